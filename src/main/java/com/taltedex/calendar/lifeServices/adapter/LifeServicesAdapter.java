/*
 * Shows life-service entries in a RecyclerView, with an optional trimmed mode that keeps the first
 * seven entries and appends a synthetic "more" entry. Each bind stores the adapter position in the
 * row view's tag, and the holder's click handler reads that tag back to look up the item and
 * notify the OnRecyclerViewListener. An entry whose id is "more" gets a bundled drawable, while
 * others load their icon through Glide with a placeholder.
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

public class LifeServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    /**
     * The constructor and setItemsWithMore replace this list outright; neither notifies the
     * RecyclerView, so code changing it has to trigger the refresh.
     */
    List<LifeServicesItem> items = new ArrayList<>();

    private OnRecyclerViewListener clickListener;

    public LifeServicesAdapter(Context context,List<LifeServicesItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Needs at least seven input items, since subList(0,7) throws otherwise. Copying into a new
     * ArrayList keeps the later add from writing through to the caller's list. For example, 12
     * items in give 8 rows: indices 0 to 6 plus "more" at index 7.
     */
    public void setItemsWithMore(List<LifeServicesItem> items) {
        // 前7个从0到6
        this.items = new ArrayList<>(items.subList(0,7));
        LifeServicesItem moreItem = new LifeServicesItem();
        moreItem.setItemId("more");
        moreItem.setItemName("更多");
        moreItem.setAppType("MORE");
        moreItem.setIcon("");
        this.items.add(moreItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        RecyclerViewViewHolder vh = (RecyclerViewViewHolder) holder;
        // The click handler reads this tag back to find which item was tapped.
        vh.itemView.setTag(position);

        // 名称
        LifeServicesItem item = items.get(position);
        String name = item.getItemName();
        // Turns a literal backslash-n in the name into a real line break, so a name can span two
        // lines.
        vh.name.setText(name.replace("\\n", "\n"));
        // 图标
        String itemId = item.getItemId();
        // A blank id skips icon setting entirely; only non-blank ids reach the "more" check or
        // Glide.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_services_item_layout, parent, false);
        view.setTag(viewType);
        return new RecyclerViewViewHolder(view);
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView name;

        public ImageView icon;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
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
