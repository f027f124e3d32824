/*
 * Lists holiday entries, each row showing the holiday's name, holiday description, optional
 * breakdown text, day count, and start date with its weekday. Every row also binds a year header,
 * taken from the title set through setTitle or else from the current year, and two SolarTerm
 * strings for that year. Only the first row shows the header block and the divider. Taps are
 * passed by adapter position, read back from the row's tag, to an optional OnRecyclerViewListener.
 */
package com.taltedex.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.RecyclerViewViewHolder> {

    Context context;
    private List<HolidayModel> holidays;
    private OnRecyclerViewListener listener;
    /**
     * Year label; empty means the current calendar year. A non-empty value must parse as an
     * integer, or binding throws NumberFormatException.
     */
    String title = "";

    public HolidayAdapter(Context context, List<HolidayModel> holidays) {
        this.context = context;
        this.holidays = holidays;
        if (holidays == null) {
            this.holidays = new ArrayList<HolidayModel>();
        }
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, final int position) {

        holder.itemView.setTag(position);
        bindHolidayItem(holder, position);

    }

    private void bindHolidayItem(RecyclerViewViewHolder viewHolder, int position) {

        HolidayModel model = holidays.get(position);
        if (model == null) {
            return;
        }

        new SolarTerm(context);
        int year = StringUtil.isEmpty(title) ? Calendar.getInstance().get(Calendar.YEAR) : Integer.parseInt(title);
        // Both lookups use the resolved year with month 6 and day 1, so every row gets the same
        // header strings.
        String yearDzColorLunar = SolarTerm.getYearGanzhi(year, 6, 1);
        String short12Zodiac = SolarTerm.getZodiac(year, 6, 1);

        if (StringUtil.isEmpty(title)) {
            Calendar calendar = Calendar.getInstance();
            viewHolder.titleText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        } else {
            viewHolder.titleText.setText(title);
        }
        viewHolder.title2Text.setText(yearDzColorLunar + "[" + short12Zodiac + "]年");
        viewHolder.nameText.setText(model.getTitle());
        viewHolder.jiaqiText.setText("假期：" + model.getHolsDescription());

        // The breakdown label and text are hidden together when the description is empty or is the
        // literal string "null". Both must be made visible again here because holders are reused
        // between rows.
        if (StringUtil.isEmpty(model.getBreakdownDescription()) || model.getBreakdownDescription().equals("null")) {
            viewHolder.tiaoxiuText.setVisibility(View.GONE);
            viewHolder.tiaoxiuDesText.setVisibility(View.GONE);
        } else {
            viewHolder.tiaoxiuText.setVisibility(View.VISIBLE);
            viewHolder.tiaoxiuDesText.setVisibility(View.VISIBLE);
            viewHolder.tiaoxiuDesText.setText(model.getBreakdownDescription());
        }

        viewHolder.holNumText.setTextColor(Color.parseColor("#444759"));
        viewHolder.holNumText.setText("共" + model.getHolidayNum() + "天");

        // Dates are expected as yyyy-MM-dd. On a ParseException, the start date and weekday views
        // keep whatever text an earlier bind left in them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(model.getDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, hence the +1 before the value is padded to two digits.
            String month = DataFormatManager.padTwoDigits(calendar.get(Calendar.MONTH) + 1);
            String day = DataFormatManager.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            viewHolder.startDateText.setText(month + "." + day);
            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and
            // getShortWeekDay maps it to the label.
            String iweek = DataFormatManager.getShortWeekDay(calendar.get((Calendar.DAY_OF_WEEK)));
            viewHolder.weekText.setText(iweek);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the first row shows the year header and the divider, so the list reads as one
        // header followed by the entries.
        if (position == 0) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLayout.setVisibility(View.GONE);
            viewHolder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holiday_item_layout, parent, false);
        // The holder constructor unboxes this tag, so it has to be set before the holder is built.
        view.setTag(viewType);

        RecyclerViewViewHolder viewHolder = new RecyclerViewViewHolder(view);
        return viewHolder;
    }

    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleText;
        TextView title2Text;
        TextView nameText;
        TextView jiaqiText;
        TextView tiaoxiuText;
        TextView tiaoxiuDesText;
        TextView startDateText;
        TextView weekText;
        TextView holNumText;
        LinearLayout topLayout;
        FrameLayout lineView;

        public RecyclerViewViewHolder(View itemView) {

            super(itemView);

            int position = (Integer) itemView.getTag();

            titleText = (TextView) itemView.findViewById(R.id.title);
            title2Text = (TextView) itemView.findViewById(R.id.title2);
            nameText = (TextView) itemView.findViewById(R.id.name);
            startDateText = (TextView) itemView.findViewById(R.id.start_date);
            tiaoxiuText = (TextView) itemView.findViewById(R.id.tiaoxiu_text);
            tiaoxiuDesText = (TextView) itemView.findViewById(R.id.tiaoxiu_des);
            jiaqiText = (TextView) itemView.findViewById(R.id.jiaqi_text);
            holNumText = (TextView) itemView.findViewById(R.id.hol_num);
            weekText = (TextView) itemView.findViewById(R.id.week);
            topLayout = (LinearLayout) itemView.findViewById(R.id.top_layout);
            lineView = (FrameLayout) itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position comes from the tag written in onBindViewHolder. The size check skips
            // taps on rows beyond the current list.
            int position = (Integer) v.getTag();

            if (listener != null && holidays.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Does not notify the adapter; the new year appears only on rows bound after this call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 列表项点击监听
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
