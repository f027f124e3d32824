/*
 * Builds up to 24 hourly items from the WeatherSet at construction. After the entry whose hour
 * matches the clock, it inserts an extra "now" item carrying the current conditions. Rows show an
 * hour label, an icon and a temperature. On each bind, sunset and sunrise are read from the second
 * forecast condition, and the row's hour picks the day or night icon. The current hour is captured
 * once in the constructor, so the "now" item never moves as time passes.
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
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherHourItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    WeatherSet weatherSet;
    /**
     * Captured once when the adapter is created and never refreshed.
     */
    int currentHour;
    int currentMinute;

    /**
     * Overwritten on every bind from the same forecast entry.
     */
    int sunsetHour;
    int sunsetMinute;
    int sunriseHour;
    int sunriseMinute;

    private List<HourItem> hourItems = new ArrayList<HourItem>();

    public WeatherHourItemAdapter(Context context, WeatherSet weatherSet) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.weatherSet = weatherSet;
        Calendar calendar = Calendar.getInstance();
        currentHour =  calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        // weatherSet and its hourly list must both be non-null here.
        this.hourItems = buildHourItems(weatherSet.getHourlyList(),currentHour);
    }

    /**
     * The 24-item cap applies to the input entries, and a "now" item is added after every entry
     * whose hour matches, so the result can exceed 24. Example: current hour 14 with entries 13,
     * 14, 15 yields 13, 14, now, 15. When current conditions are null, no "now" item is added.
     */
    public List<HourItem> buildHourItems(List<WeatherSet.Hourly> hourlyList,int currentHour){
        List<HourItem> hourItems =  new ArrayList<HourItem>();
        int size = hourlyList.size() >24?24:hourlyList.size();
        for(int index =0; index<size;index++){
            WeatherSet.Hourly hourly = hourlyList.get(index);
            // The hour must be a numeric string; anything else throws NumberFormatException.
            int hour =Integer.parseInt(hourly.getHour());
            HourItem hourItem = new HourItem();
            hourItem.setHour(hour);
            hourItem.setDayIcon(hourly.getIconDay());
            hourItem.setNightIcon(hourly.getIconNight());
            hourItem.setTemperature(hourly.getTemp());
            hourItem.setCurrent(false);
            hourItems.add(hourItem);
            if(hour == currentHour) {
                WeatherCurrentCondition weatherCurrentCondition = weatherSet.getCurrentConditions();
                if (weatherCurrentCondition != null) {
                    HourItem currentHourItem = new HourItem();
                    currentHourItem.setHour(currentHour);
                    currentHourItem.setDayIcon(weatherCurrentCondition.getIconName());
                    currentHourItem.setNightIcon(weatherCurrentCondition.getIconName());
                    currentHourItem.setTemperature(weatherCurrentCondition.getTemp());
                    currentHourItem.setCurrent(true);
                    hourItems.add(currentHourItem);
                }
            }
        }
        return hourItems;
    }

    @Override
    public int getItemCount() {
        return hourItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        HourViewHolder holder = (HourViewHolder) h;
        h.itemView.setTag(position);

        Calendar current = Calendar.getInstance();
        // Reads index 1 of the forecast list, so at least two forecast conditions must exist for
        // binding to work.
        current.setTime(CalendarUtils.parseDate(weatherSet.getForecastConditions().get(1).getSunset()));

        sunsetHour = current.get(Calendar.HOUR_OF_DAY);
        sunsetMinute = current.get(Calendar.MINUTE);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(CalendarUtils.parseDate(weatherSet.getForecastConditions().get(1).getSunrise()));
        sunriseHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        sunriseMinute = endCalendar.get(Calendar.MINUTE);

        HourItem hourItem = hourItems.get(position);
        int hour = hourItem.getHour();
        // The inserted item shows the now text in yellow; all other items show the hour plus the
        // hour suffix in white.
        if(hourItem.isCurrent()) {
            holder.hourText.setTextColor(Color.parseColor("#fcdc2b"));
            holder.hourText.setText(context.getResources().getString(R.string.now_text));
        }else {
            holder.hourText.setTextColor(Color.parseColor("#ffffff"));
            holder.hourText.setText(hour + context.getResources().getString(R.string.hour_text));
        }

        // The range check compares whole hours, inclusive at both ends, and ignores minutes.
        // Example: with sunrise at 6:10 and sunset at 18:50, hours 6 and 18 get day icons and hour
        // 19 gets a night icon.
        if(hour <= sunsetHour && hour >=sunriseHour) {
            holder.iconView.setImageResource(WeatherInfo.getWeatherIcon(Integer.parseInt(hourItem.getDayIcon())));
        }else {
            holder.iconView.setImageResource(WeatherInfo.getWeatherIcon(Integer.parseInt(hourItem.getNightIcon())));
        }
        holder.tempText.setText(hourItem.getTemperature() + "°");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int viewType) {
        View view = inflater.inflate(R.layout.weather_day_hour_item, p,false);
        view.setTag(viewType);
        return new HourViewHolder(view);
    }

    class HourViewHolder extends RecyclerView.ViewHolder {

        TextView hourText;
        TextView tempText;
        ImageView iconView;

        public HourViewHolder(View itemView) {
            super(itemView);
            // The cast requires that onCreateViewHolder tagged the view before creating the
            // holder.
            int type =  (int) itemView.getTag();
            hourText = (TextView) itemView.findViewById(R.id.hour);
            tempText = (TextView) itemView.findViewById(R.id.temp);
            iconView = (ImageView) itemView.findViewById(R.id.hour_icon);
        }
    }

    /**
     * Plain value holder for one row; isCurrent marks the inserted "now" item, whose day and night
     * icons are the same current icon.
     */
    class HourItem{
        private int hour;
        private String dayIcon = null;
        private String nightIcon = null;
        private String temperature = null;
        private boolean isCurrent = false;

        public int getHour() {
            return hour;
        }

        public String getDayIcon() {
            return dayIcon;
        }

        public String getNightIcon() {
            return nightIcon;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setDayIcon(String dayIcon) {
            this.dayIcon = dayIcon;
        }

        public void setNightIcon(String nightIcon) {
            this.nightIcon = nightIcon;
        }

        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }
}
