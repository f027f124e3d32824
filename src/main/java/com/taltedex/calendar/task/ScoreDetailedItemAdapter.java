/*
 * Renders the activity's record list as two row kinds: month headers for records of type 0 and
 * score rows for all others. onCreateViewHolder inflates a layout by row kind and tags the view
 * with it, so ItemViewHolder knows which child views to look up. onBindViewHolder then fills
 * either the header's month or the row's title, time, signed score and status styling. A click
 * reports the row position to an optional listener.
 */
package com.taltedex.calendar.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.task.entities.ScoreRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreDetailedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These double as the record type tested in getItemViewType, so a record of type 0 is shown as
     * a header.
     */
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    private final LayoutInflater inflater;


    /**
     * Holds the same list instance the activity passes in. The activity refills it and calls
     * notifyDataSetChanged.
     */
    private List<ScoreRecord> records = new ArrayList<>();
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    private Context context;

    private OnRecyclerViewListener listener;

    public ScoreDetailedItemAdapter(Context context, List<ScoreRecord> records) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 只有月份标题行是 0，其他类型的记录都按普通记录显示
        return records.get(position).getType() == VIEW_TYPE_GROUP ? VIEW_TYPE_GROUP : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder builds every holder as ItemViewHolder.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The position replaces the view-type tag set at creation, and ItemViewHolder.onClick
        // reports it.
        holder.itemView.setTag(position);
        ScoreRecord record = records.get(position);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(record.getTime());

        int itemViewType = getItemViewType(position);

        switch (itemViewType) {

            case VIEW_TYPE_GROUP:
                // One is added because Calendar.MONTH counts from 0, so January shows as month 1.
                itemHolder.dateText.setText(calendar.get(Calendar.YEAR) + "-" + DataFormatManager.padTwoDigits(calendar.get(Calendar.MONTH) + 1));
                break;

            case VIEW_TYPE_ITEM:

                itemHolder.titleText.setText(record.getTitle());
                itemHolder.dateText.setText(timeFormat.format(calendar.getTime()));
                // Exchange and Withdraw records are shown as deductions with a minus sign, and all
                // others as gains with a plus sign.
                if (!record.getCategory().equals("Exchange") && !record.getCategory().equals("Withdraw")) {
                    itemHolder.scoreText.setText("+" + record.getScore());
                } else {
                    itemHolder.scoreText.setText("-" + record.getScore());
                }

                // Status 4 greys the row and shows both overlay lines. The else branch resets
                // lines and colours, because holders are reused for other records.
                if (record.getStatus() == 4) {
                    itemHolder.scoreText.setTextColor(Color.parseColor("#949494"));
                    itemHolder.titleText.setTextColor(Color.parseColor("#949494"));
                    itemHolder.titleLine.setVisibility(View.VISIBLE);
                    itemHolder.scoreLine.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.titleLine.setVisibility(View.GONE);
                    itemHolder.scoreLine.setVisibility(View.GONE);
                    itemHolder.titleText.setTextColor(Color.BLACK);
                    if (!record.getCategory().equals("Exchange") && !record.getCategory().equals("Withdraw")) {
                        itemHolder.scoreText.setTextColor(Color.parseColor("#fdb758"));
                    } else {
                        itemHolder.scoreText.setTextColor(Color.parseColor("#8BC34A"));
                    }

                }
                break;
            default:
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        switch (viewType) {

            case VIEW_TYPE_GROUP:
                view = inflater.inflate(R.layout.task_detailed_group_item_layout, parent, false);
                break;
            case VIEW_TYPE_ITEM:
                view = inflater.inflate(R.layout.task_detailed_item_layout, parent, false);
                break;
            default:
                break;
        }

        if (view == null) {
            return null;
        }

        // The tag must be set before the holder is built, because its constructor reads it.
        view.setTag(viewType);

        return new ItemViewHolder(view);

    }

    // ItemViewHolder
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // 标题
        TextView titleText;
        // 日期
        TextView dateText;

        TextView scoreText;

        FrameLayout titleLine;
        FrameLayout scoreLine;

        public ItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            // Header views only look up dateText. Their other fields stay null, and the group case
            // in onBindViewHolder touches only dateText.
            int viewType = (Integer) view.getTag();
            switch (viewType) {
                case VIEW_TYPE_GROUP:
                    dateText = view.findViewById(R.id.date);
                    break;
                case VIEW_TYPE_ITEM:
                    titleLine = view.findViewById(R.id.title_line);
                    scoreLine = view.findViewById(R.id.score_line);
                    titleText = view.findViewById(R.id.title_text);
                    dateText = view.findViewById(R.id.date_text);
                    scoreText = view.findViewById(R.id.score_text);
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // By the time a click arrives, the tag holds the position from the last bind, not
                // the view type.
                listener.onItemClick((Integer) view.getTag());
            }
        }
    }


}
