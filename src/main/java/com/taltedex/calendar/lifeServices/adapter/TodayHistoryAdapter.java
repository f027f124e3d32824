/*
 * Shows a list of history entries, one row each with a title and a date, and reports row taps by
 * position to an optional listener. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills the texts and stores the adapter position in the row's tag. The holder's
 * click handler reads that tag back, so a row must be bound before a tap on it can be reported.
 * The backing list is fixed in the constructor.
 */
package com.taltedex.calendar.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.entities.TodayHistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TodayHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is stored as passed, so the caller's later changes show up once the
     * adapter is notified. A null list becomes an empty one, so getItemCount returns 0 instead of
     * throwing.
     */
    List<TodayHistoryItem> items;
    /**
     * While null, taps are ignored.
     */
    private OnRecyclerViewListener listener;
    SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy年M月d日");
    public TodayHistoryAdapter(Context context, List<TodayHistoryItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RecyclerViewViewHolder recyclerViewViewHolder = (RecyclerViewViewHolder) holder;
        // onClick reads this tag, and it replaces the viewType tag set in onCreateViewHolder.
        holder.itemView.setTag(position);
        TodayHistoryItem item = items.get(position);
        recyclerViewViewHolder.titleText.setText(item.getTitle());
        recyclerViewViewHolder.dateText.setText(item.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_today_history_item_layout, parent, false);
        // This tag is temporary: onBindViewHolder overwrites it with the position before the row
        // is shown.
        layout.setTag(viewType);
        RecyclerViewViewHolder recyclerViewViewHolder = new RecyclerViewViewHolder(layout);
        return recyclerViewViewHolder;
    }


    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText, dateText, desText;

        public RecyclerViewViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date_text);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            desText = (TextView) itemView.findViewById(R.id.des_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Drops a tag that points past the end after the list has shrunk. For example, a tag
            // of 5 with only 3 items gives no callback.
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }

    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
