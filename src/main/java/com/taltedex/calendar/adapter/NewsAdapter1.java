/*
 * Shows news items in a one-image layout for items with exactly one tag and a three-image layout
 * for every other item, and dims titles whose ids are in the read list. getItemViewType chooses
 * the type, and onCreateViewHolder inflates the matching layout and tags it with that type for the
 * holder constructor. onBindViewHolder tags the row with its position and dispatches to
 * bindSingleItem or bindThreeItem. Both bind methods read the comma-joined read ids from
 * NewsPreferences to colour the title. Their tap handlers append the item's id, dim the title and
 * open the item's URL in WebViewActivity.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.entities.NewsItem;
import com.taltedex.calendar.preferences.NewsPreferences;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter1 extends RecyclerView.Adapter<NewsAdapter1.RecyclerViewViewHolder> {

    Context context;
    private List<NewsItem> items;
    private NewsAdapter1.OnRecyclerViewListener listener;
    NewsPreferences preferences;
    /**
     * A copy of the preferences string, refreshed on each bind before the read check.
     */
    String readIds = "";

    private static final int TYPE_SINGLE = 0;   //单独显示
    private static final int TYPE_THREE = 1;   //三图

    public NewsAdapter1(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<NewsItem>();
        }
        preferences = new NewsPreferences(context);

    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleView;
        TextView dateView;
        ImageView imageView1, imageView2, imageView3;
        TextView descView;
        ImageView imageView;

        public RecyclerViewViewHolder(View v) {
            super(v);

            // The view-type tag selects the child views. The one-image holder leaves imageView1 to
            // imageView3 null, and the three-image holder leaves imageView and descView null.
            int type = (int) v.getTag();
            if (type == TYPE_SINGLE) {
                titleView = v.findViewById(R.id.title);
                descView = v.findViewById(R.id.des);
                dateView = v.findViewById(R.id.date);
                imageView = v.findViewById(R.id.image);
            } else {
                titleView = v.findViewById(R.id.title);
                dateView = v.findViewById(R.id.date);
                imageView1 = v.findViewById(R.id.image1);
                imageView2 = v.findViewById(R.id.image2);
                imageView3 = v.findViewById(R.id.image3);
            }
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindViewHolder. The bind methods replace
            // this listener with their own, so this handler only applies until a row is first
            // bound.
            int pos = (int) v.getTag();
            if (listener != null) {
                // Ignores taps whose position is beyond the current list, for example after
                // setItems gives a shorter list.
                if (items.size() > pos) {
                    listener.onItemClick(pos);
                }
            }
        }
    }

    private void bindSingleItem(NewsAdapter1.RecyclerViewViewHolder holder, int position) {

        final NewsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getPublishTime() + "     " + item.getSource());

        readIds = preferences.getNewId();
        // Wrapping both strings in commas makes the substring test match whole ids only. For
        // example, ",a1,b2" becomes ",,a1,b2,", so ",a1," is found while id "a" searches ",a," and
        // is not found.
        if (("," + readIds + ",").contains("," + item.getNewsId() + ",")) {
            // #40383838 is the normal #383838 with alpha 0x40, so read titles draw at about a
            // quarter opacity.
            holder.titleView.setTextColor(Color.parseColor("#40383838"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#383838"));
        }

        // The one-image layout loads the only tag as the image URL. getItemViewType routes only
        // single-tag items here.
        Glide.with(context).load(item.getTags().get(0)).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.titleView.setTextColor(Color.parseColor("#40383838"));
                // Each tap appends ",id" to the stored string, even if that id is already present.
                preferences.setNewId(preferences.getNewId() + "," + item.getNewsId());

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", item.getUrl());
                // The main colour travels to WebViewActivity as the "titleColor" extra.
                intent.putExtra("titleColor", context.getResources().getColor(R.color.main_color));
                context.startActivity(intent);
            }
        });

    }

    private void bindThreeItem(NewsAdapter1.RecyclerViewViewHolder holder, int position) {

        final NewsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getPublishTime() + "     " + item.getSource());

        readIds = preferences.getNewId();
        if (("," + readIds + ",").contains("," + item.getNewsId() + ",")) {
            holder.titleView.setTextColor(Color.parseColor("#40383838"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#383838"));
        }
        // Images load only when there are at least three tags.
        if (item != null && item.getTags() != null && item.getTags().size() > 2) {
            Glide.with(context).load(item.getTags().get(0)).into(holder.imageView1);
            Glide.with(context).load(item.getTags().get(1)).into(holder.imageView2);
            Glide.with(context).load(item.getTags().get(2)).into(holder.imageView3);
        } else {
            Glide.with(context).clear(holder.imageView1);
            Glide.with(context).clear(holder.imageView2);
            Glide.with(context).clear(holder.imageView3);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.titleView.setTextColor(Color.parseColor("#40383838"));
                preferences.setNewId(preferences.getNewId() + "," + item.getNewsId());

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("titleColor", context.getResources().getColor(R.color.main_color));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        final NewsItem item = items.get(position);
        // Null items, null or empty tag lists and lists with two or more tags all fall to
        // TYPE_THREE.
        if (item != null && item.getTags() != null && item.getTags().size() == 1) {
            return TYPE_SINGLE;
        } else {
            return TYPE_THREE;
        }
    }

    @Override
    public void onBindViewHolder(NewsAdapter1.RecyclerViewViewHolder holder, int position) {

        // The holder's onClick reads this position tag.
        holder.itemView.setTag(position);
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_SINGLE:
                bindSingleItem(holder, position);
                break;
            case TYPE_THREE:
                bindThreeItem(holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public NewsAdapter1.RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_SINGLE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.xz_news_item_layout, parent,
                                false);
                break;
            case TYPE_THREE:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.news_three_item_layout, parent,
                                false);
                break;
            default:
                break;
        }
        // The holder constructor casts this tag to int, so it has to be set before the holder is
        // built.
        view.setTag(viewType);

        NewsAdapter1.RecyclerViewViewHolder holder = new NewsAdapter1.RecyclerViewViewHolder(view);

        return holder;
    }

    public void setItems(List<NewsItem> items) {
        // Keeps the caller's list reference and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(NewsAdapter1.OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the adapter position of a tapped row, from the holder's own click handler.
     */
    public static interface OnRecyclerViewListener {
        void onItemClick(int pos);
    }

}
