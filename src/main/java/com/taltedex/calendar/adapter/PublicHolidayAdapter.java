/*
 * Lists year headers and holidays. Items of type 0 use a header layout showing the year with its
 * ganzhi and zodiac text. Every other type uses a holiday row with the name, days-until text,
 * weekday, an MM.dd start date, and either lunar text or the stored date. getItemViewType returns
 * each item's type (0 for null), onCreateViewHolder inflates the matching layout and tags it with
 * that type, and onBindViewHolder retags the row with its position. Tapping a type-1 item parses
 * its date and reports its name and a month-day string to the listener.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.PublicHolItem;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublicHolidayAdapter extends RecyclerView.Adapter<PublicHolidayAdapter.RecyclerViewViewHolder> {

    Context context;
    private List<PublicHolItem> items;
    private OnRecyclerViewListener listener;



    public PublicHolidayAdapter(Context context, List<PublicHolItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<PublicHolItem>();
        }

    }

    public class RecyclerViewViewHolder  extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleView;
        TextView subtitleView;
        TextView dateView;
        TextView dayAfterView;
        TextView nameView;
        TextView startDateView;
        TextView weekView;

        public RecyclerViewViewHolder(View view) {
            super(view);

            // Type 0 gets the header views. Any other type gets the holiday views, and the unused
            // set stays null.
            int type = (int) view.getTag();
            if (type == 0) {
                titleView = view.findViewById(R.id.title);
                subtitleView = view.findViewById(R.id.title2);
            } else {
                nameView = view.findViewById(R.id.name);
                startDateView = view.findViewById(R.id.start_date);
                dateView = view.findViewById(R.id.date);
                dayAfterView = view.findViewById(R.id.day_after);
                weekView = view.findViewById(R.id.week);
            }
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Position tag set in onBindViewHolder.
            int pos = (int) v.getTag();
            if (listener != null) {
                if (items.size() > pos) {
                    PublicHolItem holItem = items.get(pos);
                    if (holItem == null) {
                        return;
                    }
                    // Only type-1 items report a tap. Headers and any other types are ignored.
                    if (holItem.getType() != 1) {
                        return;
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    String dateStr = "";
                    try {
                        d = dateFormat.parse(holItem.getDate());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(d);

                        // Lunar items give LunarItem's month-day text. Others give a zero-padded
                        // Gregorian string, so 2024-03-05 becomes "03月05日".
                        if (holItem.isLunar()) {
                            LunarItem lunarItem = new LunarItem(calendar);
                            dateStr = lunarItem.getLunarMonthDayText();
                        } else {

                            int month = calendar.get(Calendar.MONTH) + 1;
                            dateStr = DataFormatManager.padTwoDigits(month)
                                    + "月" + DataFormatManager.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "日";

                        }
                    } catch (ParseException e) {
                        // If parsing fails, dateStr stays "" and the listener is still called,
                        // with an empty time.
                        e.printStackTrace();
                    }

                    listener.onHolidayClick(holItem.getName(), dateStr);

                }
            }

        }
    }

    private void bindSolarTermItem(RecyclerViewViewHolder holder, PublicHolItem item) {

        new SolarTerm(context);
        // Header items carry the year as their name. A name that is not an integer makes parseInt
        // throw NumberFormatException.
        int year = Integer.parseInt(item.getName());
        String ganzhiYear = SolarTerm.getYearGanzhi(year, 6, 1);
        String zodiacYear = SolarTerm.getZodiac(year, 6, 1);
        holder.titleView.setText(item.getName());
        holder.subtitleView.setText(ganzhiYear + "[" + zodiacYear + "]" + UIUtils.getStringById(R.string.nian));
    }

    private void bindHolidayItem(RecyclerViewViewHolder holder, PublicHolItem item, int position) {

        holder.nameView.setText(item.getName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = dateFormat.parse(item.getDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            // Only the row at position 1 gets the red days-after colour. All other rows get
            // #444759.
            if (position == 1) {
                holder.dayAfterView.setTextColor(Color.parseColor("#dc3c3c"));
            } else {
                holder.dayAfterView.setTextColor(Color.parseColor("#444759"));
            }
            // The days-until text comes from CalendarUtils, comparing against the parsed date.
            holder.dayAfterView.setText(CalendarUtils.getDaysAfterText(context, calendar));

            int weedDay = calendar.get(Calendar.DAY_OF_WEEK);
            holder.weekView.setText(DataFormatManager.getShortWeekDay(weedDay));
            int month = calendar.get(Calendar.MONTH) + 1;
            // The start date shows as MM.dd, so 2024-03-05 becomes "03.05".
            holder.startDateView.setText(DataFormatManager.padTwoDigits(month)
                    + "." + DataFormatManager.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));

            // Lunar items show LunarItem's lunar date text. Others show the raw yyyy-MM-dd string.
            if (item.isLunar()) {
                LunarItem lunarItem = new LunarItem(calendar);
                holder.dateView.setText(lunarItem.getLunarDateText());
            } else {
                holder.dateView.setText(item.getDate());
            }


        } catch (ParseException e) {
            // If parsing fails, only the name has been set, and the other views keep whatever they
            // showed before.
            e.printStackTrace();
        }

    }

    private void bindItem(RecyclerViewViewHolder holder, int position) {

        PublicHolItem holItem = items.get(position);
        // Null items bind nothing.
        if (holItem != null) {
            if (holItem.getType() == 0) {
                bindSolarTermItem(holder, holItem);
            } else {
                bindHolidayItem(holder, holItem, position);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        PublicHolItem holItem = items.get(position);
        if (holItem != null) {
            return holItem.getType();
        }
        // A null item maps to type 0, so it gets the header layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Case 0 is the header layout. Every other type falls to the holiday layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.public_holiday_first_item_layout, parent,
                                false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.public_holiday_item_layout, parent,
                                false);
                break;
        }

        // The holder constructor casts this tag to int, so it must be set before the holder is
        // created.
        view.setTag(viewType);

        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(view);

        return holder;
    }

    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public static interface OnRecyclerViewListener {
        /**
         * Receives the holiday name and the formatted month-day string, which is empty if the date
         * could not be parsed.
         */
        void onHolidayClick(String name, String time);
    }



}
