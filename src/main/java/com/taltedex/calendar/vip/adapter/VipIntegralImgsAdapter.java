/*
 * Shows a row of VIP images whose placeholder depends on how many items there are. Items with
 * `state` 0 get a light overlay that sweeps across them once. Each holder stores its position in
 * the item view's tag during binding. The holder's click handler reads that tag back to hand the
 * matching `ImgsInfo` to the registered listener. `playLightAnimation` lets the owner replay the
 * sweep on a given holder.
 */
package com.taltedex.calendar.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.R;
import com.taltedex.calendar.vip.data.ImgsInfo;

import java.util.ArrayList;
import java.util.List;

public class VipIntegralImgsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * Package-private and never null after construction, because a null argument is replaced by an
     * empty list.
     */
    List<ImgsInfo> imgs;

    private OnRecyclerViewListener listener;

    public VipIntegralImgsAdapter(Context context, List<ImgsInfo> imgs) {
        this.context = context;
        this.imgs = imgs;
        if (this.imgs == null) {
            this.imgs = new ArrayList<>();
        }
    }

    /**
     * 移动动画
     */
    private void startBlinkAnimation(View view) {
        // Moves the view horizontally from one own-width to the left to one own-width to the
        // right, so the light crosses the image from left to right.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.RESTART);
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden once the sweep finishes, so it only appears while moving.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }


    /**
     * A null holder is ignored, e.g. when the caller's lookup found no visible item.
     */
    public void playLightAnimation(RecyclerViewViewHolder holder) {
        if (holder != null) {
            startBlinkAnimation(holder.lightLeft);
        }
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        // The click handler reads this tag, so it must be set on every bind, before the early
        // return below.
        holder.itemView.setTag(position);

        ImgsInfo imgsInfo = imgs.get(position);

        // A null entry keeps its tag but skips image loading and light setup.
        if (imgsInfo == null) {
            return;
        }

        // Count 1 uses vip_img1, count 3 or more than 4 uses vip_img3, and 2 or 4 uses vip_img2.
        int itemCount = getItemCount();
        int defaultRes;
        if (itemCount == 1) {
            defaultRes = R.drawable.vip_img1;
        } else if (itemCount == 3) {
            defaultRes = R.drawable.vip_img3;
        } else if (itemCount > 4) {
            defaultRes = R.drawable.vip_img3;
        } else {
            defaultRes = R.drawable.vip_img2;
        }

        Glide.with(context)
                .load(imgsInfo.drawingUrl)
                .placeholder(defaultRes)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(viewHolder.vipImage);

        // The same binding step sets the light to visible or gone, so a rebind can switch the
        // effect off.
        if (imgsInfo.state == 0) {
            viewHolder.lightLeft.setVisibility(View.VISIBLE);
            startBlinkAnimation(viewHolder.lightLeft);
        } else {
            viewHolder.lightLeft.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int layoutId = R.layout.vip_integral_imgs_item_layout;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        if (view != null) {
            // The view type is the position, and this tag is overwritten with the position again
            // during binding.
            view.setTag(viewType);
        }

        return new RecyclerViewViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder built for one position is not reused
        // for another.
        return position;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        public ImageView vipImage;
        public ImageView lightLeft;

        public RecyclerViewViewHolder(View v) {

            super(v);

            vipImage = v.findViewById(R.id.vip_img);
            lightLeft = v.findViewById(R.id.light_left);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int pos = (int) view.getTag();
                // The bounds check skips the callback if the list shrank after binding and the
                // stored position is now out of range.
                if (imgs != null && imgs.size() > pos) {
                    listener.onItemClick(imgs.get(pos));
                }
            }
        }
    }

    /**
     * Receives the tapped item's data, not its position.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(ImgsInfo imgsInfo);
    }

}
