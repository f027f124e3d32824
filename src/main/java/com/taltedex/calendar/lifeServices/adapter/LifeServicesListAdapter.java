/*
 * Renders a sectioned list of life-service entries: items whose appType is "title_type" become
 * header rows from a separate layout, all others become icon-and-name rows. getItemViewType picks
 * the type, onCreateViewHolder inflates the matching layout, and one holder class looks up the
 * views of either layout. Binding stores the position in the row's tag, and the holder's click
 * handler uses it to pass the item to OnRecyclerViewListener.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.LifeServicesItem;

import java.util.ArrayList;
import java.util.List;

public class LifeServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and compared in onCreateViewHolder; any value other than
     * TYPE_TITLE inflates the item layout.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;

    private final Context context;

    List<LifeServicesItem> items;

    private OnRecyclerViewListener clickListener;

    public LifeServicesListAdapter(Context context, List<LifeServicesItem> items) {
        this.context = context;
        this.items = items;
        // A null list is swapped for an empty one, so getItemCount returns 0 instead of throwing.
        if(this.items == null) this.items = new ArrayList<>();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must have a non-null appType, since equals is called on it here and again in
        // onBindViewHolder.
        String appType = items.get(position).getAppType();
        if(appType.equals("title_type")) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder vh = (RecyclerViewViewHolder) holder;
        vh.itemView.setTag(position);

        // 名称
        LifeServicesItem item = items.get(position);
        String appType = items.get(position).getAppType();
        if(appType.equals("title_type")) {
            vh.titleText.setText(item.getItemName());
            // Title rows stop here, so the name and icon fields are only used for item rows.
            return;
        }

        String name = item.getItemName();
        String itemId = item.getItemId();

        vh.name.setText(name.replace("\\n", "\n"));
        // 图标
        Glide.with(context).clear(vh.icon);
        if (!StringUtil.isBlank(itemId)) {
            if(itemId.equals("more")) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.life_img_more);
                vh.icon.setImageDrawable(drawable);
            } else {
                Glide.with(context)
                        .load(item.getIcon())
                        .placeholder(R.drawable.life_head_portrait)
                        .into(vh.icon);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType != TYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_title_layout, parent, false);
        }
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView name;

        public ImageView icon;

        public TextView titleText;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            // One holder serves both layouts; a field whose id is absent from the inflated layout
            // stays null.
            titleText = itemView.findViewById(R.id.title_text);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // The size check keeps a tag from an earlier, longer list from indexing past the
            // current one.
            if (clickListener != null && items.size() > position) {
                clickListener.onItemClick(position,items.get(position));
            }
        }
    }

    // 声明一个内部接口
    public interface OnRecyclerViewListener {
        void onItemClick(int position,LifeServicesItem item);
    }
}
