/*
 * Lists horoscope news articles with title, description, date and a Glide-loaded image, and dims
 * those the user has already opened. Read state is a comma-separated id string loaded from
 * XingZuoPreferences in the constructor. Each bind sets that row's text colours from the string
 * and installs a click handler that dims the row, appends the article id, saves the string back
 * and opens the article URL in WebViewActivity.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.entities.XingZuoNewsItem;
import com.taltedex.calendar.preferences.XingZuoPreferences;
import com.taltedex.calendar.view.RoundImageView;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class XZRemAdapter extends RecyclerView.Adapter<XZRemAdapter.RecyclerViewViewHolder> {


    Context context;
    XingZuoPreferences preferences;
    private List<XingZuoNewsItem> items;
    private OnRecyclerViewListener listener;
    // comma-separated ids of articles already opened
    String readIds = "";

    public XZRemAdapter(Context context, List<XingZuoNewsItem> items) {

        this.context = context;

        this.items = items;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        preferences = new XingZuoPreferences(context);

        // Loaded once, so the in-memory string is the source for every bind; later clicks update
        // it and write it back.
        readIds = preferences.getReadIds();
    }


    @Override
    public void onBindViewHolder(final RecyclerViewViewHolder holder, int position) {
        holder.itemView.setTag(position);

        final XingZuoNewsItem item = items.get(position);

        holder.title.setText(item.getTitle());
        holder.des.setText(item.getDescription());
        holder.date.setText(item.getDate());
        // Glide loads the image asynchronously into the row's RoundImageView, keyed to the view so
        // a recycled row gets the new item's image.
        Glide.with(context).load(item.getImage()).into(holder.image);

        // Wrapping both the list and the id in commas makes the match whole-id only: with readIds
        // "12,45", id 4 tests ",4," against ",12,45," and is unread, while 45 matches. An empty
        // string counts as nothing read.
        if (StringUtil.isEmpty(readIds) || !("," + readIds + ",").contains("," + item.getArticleId() + ",")) {
            holder.title.setTextColor(Color.parseColor("#383838"));
            holder.des.setTextColor(Color.parseColor("#8e8e8e"));
            holder.date.setTextColor(Color.parseColor("#a0a0a0"));
        } else {
            holder.title.setTextColor(Color.parseColor("#40383838"));
            holder.des.setTextColor(Color.parseColor("#40383838"));
            holder.date.setTextColor(Color.parseColor("#40383838"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.title.setTextColor(Color.parseColor("#40383838"));
                holder.des.setTextColor(Color.parseColor("#40383838"));
                holder.date.setTextColor(Color.parseColor("#40383838"));
                // The first append turns "" into ",7"; the comma wrapping in the read test still
                // finds ",7,". Each click appends the id again, even if it is already in the list.
                readIds += "," + item.getArticleId();
                preferences.setReadIds(readIds);

                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("titleColor", "#9b5cf9");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xz_news_item_layout, parent, false);

        v.setTag(viewType);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(v);
        return holder;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView des;
        public TextView date;
        public RoundImageView image;

        public RecyclerViewViewHolder(View v) {
            super(v);
            int viewType = (int) v.getTag();

            title = (TextView) v.findViewById(R.id.title);
            des = (TextView) v.findViewById(R.id.des);
            date = (TextView) v.findViewById(R.id.date);
            image = (RoundImageView) v.findViewById(R.id.image);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }


    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
