/*
 * Binds daily forecast conditions to RecyclerView rows, showing date, relative day label, day and
 * night icons and text, wind, and a WeatherLineView segment. Each row also gets temperatures
 * averaged with its neighbouring days, so adjacent line segments meet at shared midpoints. One
 * highlighted row is tracked in selectedPosition: binding points it at today's row until
 * selectItem switches to manual selection. Clicks report the position stored on the row at bind
 * time through OnRecyclerViewListener.
 */
package com.taltedex.calendar.weather.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.view.WeatherLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherForecastItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    WeatherSet weatherSet;

    private OnRecyclerViewListener listener;

    /**
     * Replaced by the set's forecast list when weatherSet is non-null; otherwise it stays an empty
     * list.
     */
    private List<WeatherForecastCondition> conditions = new ArrayList<WeatherForecastCondition>();

    /**
     * Passed unchanged to every row's WeatherLineView.setTemperatureRange.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * -1 means no row is highlighted. manualSelection is never reset, so once selectItem runs,
     * binding no longer moves the highlight to today.
     */
    int selectedPosition = -1;
    boolean manualSelection = false;

    public WeatherForecastItemAdapter(Context context, WeatherSet weatherSet,int width,int height) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.weatherSet = weatherSet;
        this.viewWidth = width;
        this.viewHeight = height;
        if (weatherSet != null) {
            this.conditions = weatherSet.getForecastConditions();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (weatherSet != null
                && weatherSet.getForecastConditions() != null) {
            count = weatherSet.getForecastConditions().size();
            // At most 17 rows are shown, even when the set holds more days.
            count = count > 17 ? 17 : count;
        }
        return count;
    }

    public void selectItem(int position) {
        manualSelection = true;
        selectedPosition = position;
        // Rebinding every row clears the previous highlight and paints the new one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        ForecastViewHolder holder = (ForecastViewHolder) h;
        // The bound position is stored in the tag for ForecastViewHolder.onClick.
        h.itemView.setTag(position);
        if (conditions == null) {
            return;
        }

        WeatherForecastCondition condition = conditions.get(position);

        holder.dayText.setText(condition.getConditionDay());
        // Icon codes arrive as numeric strings; a non-numeric code throws NumberFormatException
        // here.
        Integer dayIcon = Integer.valueOf(condition.getImgDay());
        Integer nightIcon = Integer.valueOf(condition.getImgNight());
        holder.dayIcon.setBackgroundResource(WeatherInfo.getWeatherIcon(dayIcon));
        holder.nightIcon.setBackgroundResource(WeatherInfo.getWeatherIcon(nightIcon));

        holder.nightText.setText(condition.getConditionNight());
        holder.windText.setText(condition.getWindPowerDay());

        String s = condition.getDate();
        // Dates are split on '-' into year, month and day, and the second and third parts are
        // shown as month/day exactly as written.
        if(!StringUtil.isEmpty(s) && s.split("-").length > 2) {
            String[] _s = s.split("-");
            if(_s.length > 2 ) {
                holder.dateText.setText(_s[1] + "/" + _s[2]);
            }

            //匹配日期 今天 、明天、周五 等
            Calendar calendar = Calendar.getInstance();
            // Only year, month and day are set; the time of day stays at the current clock time.
            calendar.set(Calendar.YEAR, Integer.parseInt(_s[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(_s[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(_s[2]));
            // Mapping used here: 0 shows today, 1 shows yesterday, -1 shows tomorrow, and any
            // other value shows the short weekday name.
            int days = CalendarUtils.daysBetween(calendar, Calendar.getInstance());
            String weekText = "";
            if(days == 0) {
                weekText = context.getResources().getString(R.string.today);

            }else if(days == 1) {
                weekText = context.getResources().getString(R.string.yesterday);

            }else if(days == -1){
                weekText = context.getResources().getString(R.string.tomorrow);
            }else {
                weekText = DataFormatManager.getShortWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
            }
            // Set during binding, so only this row and rows bound later see the new value; rows
            // already on screen keep their old background until they are rebound.
            if(days == 0 && !manualSelection){
                selectedPosition = position;
            }
            holder.weekText.setText(weekText);
        }else {
            holder.dateText.setText("");
            holder.weekText.setText("");
        }

        holder.lineView.setTemperatureRange(viewWidth,viewHeight);

        // Index 1 holds this day's night (min) and day (max) temperatures. Indexes 0 and 2 hold
        // midpoints with the previous and next days, and 100 marks a missing neighbour at either
        // end. Because the sum uses a float, max 20 with a previous max of 25 gives 22.5 in
        // tempsMax[0].
        float[] tempsMin = new float[3];
        float[] tempsMax = new float[3];
        tempsMin[1] = Integer.parseInt(condition.getTempNight());
        tempsMax[1] = Integer.parseInt(condition.getTempDay());
        if (position > 0) {
            int min = Integer.parseInt(conditions.get(position - 1).getTempNight());
            int max = Integer.parseInt(conditions.get(position - 1).getTempDay());
            tempsMin[0] = (tempsMin[1] + min) / 2;
            tempsMax[0] = (tempsMax[1] + max) / 2;
        } else {
            tempsMin[0] = 100;
            tempsMax[0] = 100;
        }
        // The bound uses conditions.size(), not the capped item count, so row 16 can still average
        // with day 17's data when more days exist.
        if (position < conditions.size() - 1) {
            int min = Integer.parseInt(conditions.get(position + 1).getTempNight());
            int max = Integer.parseInt(conditions.get(position + 1).getTempDay());
            tempsMin[2] = (tempsMin[1] + min) / 2;
            tempsMax[2] = (tempsMax[1] + max) / 2;
        } else {
            tempsMin[2] = 100;
            tempsMax[2] = 100;
        }
        holder.lineView.setTemperatures(tempsMin, tempsMax);

        if(selectedPosition == position){
            // Semi-transparent white marks the selected row.
            holder.itemView.setBackgroundColor(Color.parseColor("#40ffffff"));
        }else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {
        View view = inflater.inflate(R.layout.weather_day_item, p,false);
        // The view type is stashed in the tag so the holder constructor can read it;
        // onBindViewHolder later overwrites the tag with the position.
        view.setTag(viewType);
        return new ForecastViewHolder(view);
    }

    class ForecastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView weekText;
        TextView dateText;
        TextView dayText;
        TextView divider;
        ImageView dayIcon;
        WeatherLineView lineView;
        ImageView nightIcon;
        TextView nightText;
        TextView windText;
        TextView aqiText;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            // The cast requires that onCreateViewHolder tagged the view before creating the
            // holder.
            int type =  (int) itemView.getTag();
            weekText = (TextView) itemView.findViewById(R.id.week);
            dateText = (TextView) itemView.findViewById(R.id.date);
            dayText = (TextView) itemView.findViewById(R.id.id_day_text_tv);
            dayIcon = (ImageView) itemView.findViewById(R.id.id_day_icon_iv);
            lineView = (WeatherLineView) itemView.findViewById(R.id.wea_line);
            nightIcon = (ImageView) itemView.findViewById(R.id.id_night_icon_iv);
            nightText = (TextView) itemView.findViewById(R.id.id_night_text_tv);
            windText = (TextView) itemView.findViewById(R.id.wind_level);
            aqiText = (TextView) itemView.findViewById(R.id.aqi_text);
            divider = (TextView) itemView.findViewById(R.id.line);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position comes from the bind-time tag, not from the holder's adapter
                // position.
                int position = (int) v.getTag();
                listener.onItemClick(v, position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);
    }
}
