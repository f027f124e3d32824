/*
 * Lists built-in portraits by drawable name in square image cells built in code, and keeps one
 * selected position marked by a blue background. A tap moves the selection, redraws the old and
 * new cells, and reports the position to the listener.
 */
package com.teltenex.accounts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.accounts.R;

import java.lang.reflect.Field;

/**
 * 内置头像列表：按名称取 com.teltenex.accounts.R.drawable 中的头像，选中项加背景
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final String[] iconNames;
    private OnRecyclerViewListener listener;
    /**
     * -1 means nothing is selected, so the first tap has no old cell to redraw.
     */
    private int selectedPosition = -1;

    public IconAdapter(Context context, String[] iconNames) {
        this.context = context;
        this.iconNames = iconNames;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        IconViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp at density 3.0 gives 168 px, and padding of 168/10 = 16 px leaves a band where the
        // selection colour shows around the image.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        int padding = size / 10;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new IconViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        int resId;
        try {
            // Names missing from R.drawable fall back to account_head_portrait1 instead of failing
            // the bind.
            Field field = R.drawable.class.getField(iconNames[position]);
            resId = field.getInt(null);
        } catch (Exception e) {
            resId = R.drawable.account_head_portrait1;
        }
        holder.imageView.setImageResource(resId);
        holder.imageView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#3e9dff") : Color.TRANSPARENT);
        final int index = position;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing only the previous and the new cell moves the highlight without
                // rebinding the whole list.
                int old = selectedPosition;
                selectedPosition = index;
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null name array gives an empty list.
        return iconNames == null ? 0 : iconNames.length;
    }
}
