/*
 * Binds feedback entries to rows that show a title, a date and a status image, and passes each row
 * tap to an optional onToolsListener along with the tapped entry. The row's adapter position
 * travels through the item view's tag: onBindViewHolder writes it, and the holder's click handler
 * reads it back.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.FeedBackBean;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<FeedBackBean> items;
    private Context context;
    onToolsListener listener;

    public FeedBackAdapter(Context context, List<FeedBackBean> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<FeedBackBean>();
        }
    }

    public void setListener(onToolsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        RecyclerViewViewHolder viewHolder = (RecyclerViewViewHolder) holder;
        holder.itemView.setTag(position);
        FeedBackBean item = items.get(position);
        viewHolder.titleText.setText(item.getTitle());
        viewHolder.numText.setText(item.getDate());
        // getStatus() is used as a drawable resource id for the icon's background.
        viewHolder.iconView.setBackgroundResource(item.getStatus());
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.feed_back_item_layout, parent, false);
        // The holder constructor unboxes this tag, so it must be set before the holder is created;
        // without it the cast would throw NullPointerException.
        view.setTag(viewType);

        RecyclerViewViewHolder viewHolder = new RecyclerViewViewHolder(view);
        return viewHolder;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView titleText;
        public ImageView iconView;
        public TextView numText;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);

            int position = (Integer) itemView.getTag();

            titleText = (TextView) itemView.findViewById(R.id.title_text);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            numText = (TextView) itemView.findViewById(R.id.num_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // The tag holds the position from the latest bind. The size check drops taps on a
                // row whose index lies past the current end of the list.
                int position = (int) v.getTag();
                if (position < items.size()) {
                    listener.onToolClick(items.get(position));
                }
            }
        }
    }


    public interface onToolsListener {
        void onToolClick(FeedBackBean item);
    }

}
