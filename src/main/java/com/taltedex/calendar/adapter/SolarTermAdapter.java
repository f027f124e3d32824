/*
 * Lays out pairs of consecutive solar terms in a RecyclerView, one row per month, and reports taps
 * on either half of a row to a listener. Row p shows items 2p and 2p+1 under monthNames[p], so
 * getItemCount is half the list size. bindItem highlights whichever term of the pair is flagged
 * isLatelyDate and otherwise restores the background the holder captured at creation. A listener
 * set through setListener receives the tapped term's name and date.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.SolarTermItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SolarTermAdapter extends RecyclerView.Adapter<SolarTermAdapter.RecyclerViewViewHolder> {

    Context context;
    private List<SolarTermItem> items;
    /**
     * Indexed by row position: row 0 is February and row 11 is January, matching the order in
     * which the list supplies term pairs.
     */
    private String[] monthNames = {
            "2月·孟春",
            "3月·仲春",
            "4月·季春",
            "5月·孟夏",
            "6月·仲夏",
            "7月·季夏",
            "8月·孟秋",
            "9月·仲秋",
            "10月·季秋",
            "11月·孟冬",
            "12月·仲冬",
            "1月·季冬"};

    /**
     * A null list becomes an empty one, so getItemCount returns 0.
     */
    public SolarTermAdapter(Context context, List<SolarTermItem> items) {

        this.context = context;
        this.items = items;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Row 3, for example, shows items 6 and 7 under monthNames[3], the May label.
     */
    private void bindItem(final RecyclerViewViewHolder holder, final int position) {

        holder.monthNickName.setText(monthNames[position]);

        // each row shows two consecutive solar terms
        final int index = position * 2;
        SolarTermItem item = items.get(index);
        SolarTermItem item2 = items.get(index + 1);

        holder.name.setText(item.getName());
        holder.name2.setText(item2.getName());

        Calendar cal = (Calendar) item.getDate().clone();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        holder.date.setText(sdf.format(cal.getTime()));

        Calendar cal2 = (Calendar) item2.getDate().clone();
        holder.date2.setText(sdf.format(cal2.getTime()));

        // Every branch sets all four colours and the background because holders are recycled, and
        // a row that was highlighted must be reset when it is reused. The first term wins if both
        // terms of a pair are flagged.
        if (item.isLatelyDate()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.date.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.name2.setTextColor(Color.parseColor("#000000"));
            holder.date2.setTextColor(Color.parseColor("#707070"));
            holder.itemAll.setBackgroundResource(R.drawable.solar_term_bg);
        } else if (item2.isLatelyDate()) {
            holder.name.setTextColor(Color.parseColor("#000000"));
            holder.date.setTextColor(Color.parseColor("#707070"));
            holder.itemAll.setBackgroundResource(R.drawable.solar_term_bg);
            holder.name2.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.date2.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.itemAll.setBackground(holder.defaultBg);
            holder.name.setTextColor(Color.parseColor("#000000"));
            holder.date.setTextColor(Color.parseColor("#707070"));
            holder.name2.setTextColor(Color.parseColor("#000000"));
            holder.date2.setTextColor(Color.parseColor("#707070"));
        }

        // New listeners are created on each bind so they capture this row's index; the size checks
        // skip the tap if the list has since shrunk.
        holder.firstRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && items.size() > index) {
                    SolarTermItem solarTermItem = items.get(index);
                    listener.onSolarTermClick(solarTermItem.getName(), solarTermItem.getDate());
                }
            }
        });

        holder.secondRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && items.size() > index + 1) {
                    SolarTermItem solarTermItem = items.get(index + 1);
                    listener.onSolarTermClick(solarTermItem.getName(), solarTermItem.getDate());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one solar-term layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Integer division drops an unpaired last item; 25 items give 12 rows.
        return items.size() / 2;
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.solar_term_item_layout, parent, false);

        v.setTag(viewType);
        RecyclerViewViewHolder holder = new RecyclerViewViewHolder(v);
        return holder;
    }


    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView monthNickName;

        TextView name;
        TextView date;
        TextView name2;
        TextView date2;
        LinearLayout itemAll;
        RelativeLayout firstRelative;
        RelativeLayout secondRelative;
        /**
         * The layout's own background, captured once, so rows without a highlighted term can go
         * back to it after solar_term_bg was applied.
         */
        Drawable defaultBg;

        public RecyclerViewViewHolder(View v) {
            super(v);
            int viewType = (int) v.getTag();

            monthNickName = (TextView) v.findViewById(R.id.month_nickName);
            name = (TextView) v.findViewById(R.id.name);
            date = (TextView) v.findViewById(R.id.date);
            name2 = (TextView) v.findViewById(R.id.name_2);
            date2 = (TextView) v.findViewById(R.id.date_2);

            firstRelative = (RelativeLayout) v.findViewById(R.id.relative_first);
            secondRelative = (RelativeLayout) v.findViewById(R.id.relative_second);
            itemAll = (LinearLayout) v.findViewById(R.id.relative_item_all);
            defaultBg = itemAll.getBackground();
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                SolarTermItem item = items.get(position);
                listener.onSolarTermClick(item.getName(), item.getDate());
            }
        }
    }

    private OnRecyclerViewListener listener;

    /**
     * While no listener is set, the tap handlers do nothing, since each checks for null.
     */
    public void setListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }


    public interface OnRecyclerViewListener {
        void onSolarTermClick(String termNmae, Calendar date);
    }
}
