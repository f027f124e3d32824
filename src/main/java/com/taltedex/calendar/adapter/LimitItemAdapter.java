/*
 * Shows at most six restriction entries in a RecyclerView, each as a label and a day caption. The
 * constructor copies the caller's entries into the adapter's own list. onCreateViewHolder tags
 * each inflated row with its view type before building the holder. onBindViewHolder turns the
 * entry's prompt into a label through LivingIndexDialog.getLimitLabel, and turns its yyyy-MM-dd
 * date into either the "tomorrow" string or a short weekday name.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.LivingIndexDialog;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LimitItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the adapter's own list. The constructor adds the caller's entries to it, so adding to
     * or removing from the caller's list later does not change what this adapter shows.
     */
    private List<WeatherSet.Limit> limits = new ArrayList<>();
    /**
     * One parser is shared by every bind on this adapter. Each entry's date string must match
     * yyyy-MM-dd.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public LimitItemAdapter(Context context, List<WeatherSet.Limit> limits) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.limits.clear();
        if (limits != null) {
            this.limits.addAll(limits);
        }
    }

    class LimitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView dateView;

        public LimitViewHolder(@NonNull View itemView) {
            super(itemView);
            // This reads the tag that onCreateViewHolder set on the view, which is the view type.
            // It is not an adapter position.
            int position = (int)itemView.getTag();
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public int getItemCount() {
        if (limits == null) {
            return 0;
        }
        // The row count is capped at six. A list of 9 entries shows 6 rows, and a list of 4 shows
        // 4.
        return limits.size() < 6 ? limits.size() : 6;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LimitViewHolder limitViewHolder = (LimitViewHolder) holder;
        holder.itemView.setTag(position);

        WeatherSet.Limit limit = limits.get(position);

        String value = limit.getPrompt();
        // A prompt of two or more characters keeps only its first two characters, with two spaces
        // between them. For example, "12" and "123" both become "1  2". "W", single characters and
        // empty values pass through unchanged.
        if (!StringUtil.isEmpty(value) && !value.equals("W")) {
            if (value.length() > 1) {
                value = value.charAt(0) + "  " + value.charAt(1);
            }
        }

        limitViewHolder.titleView.setText(LivingIndexDialog.getLimitLabel(context, value));

        Date date = null;
        try {
            date = dateFormat.parse(limit.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar today = Calendar.getInstance();
        // The caption depends on the day difference from now. A difference of exactly 1 shows the
        // "tomorrow" string; every other difference, including 0, falls through to the weekday
        // name.
        int day = CalendarUtils.getDaysBetween(today, calendar);
        if (day == 1) {
            limitViewHolder.dateView.setText(context.getResources().getString(R.string.tomorrow));
        } else {
            // DAY_OF_WEEK uses Calendar numbering, where 1 is Sunday and 7 is Saturday.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            limitViewHolder.dateView.setText(DataFormatManager.getShortWeekDay(weekDay));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.limit_item_layout, parent, false);
        // The holder constructor reads this tag back, so it must be set before the holder is
        // created.
        itemView.setTag(viewType);

        return new LimitViewHolder(itemView);
    }
}
