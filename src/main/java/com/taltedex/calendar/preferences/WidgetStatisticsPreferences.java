/*
 * Records one boolean in its own private preferences file, saying whether the 4x3 weather-schedule
 * widget was used.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 桌面小部件使用统计
 */
public class WidgetStatisticsPreferences {

    private static final String PREFS_NAME = "widget_statistics_preference";
    private static final String KEY_WEATHER_SCHEDULE_4X3_USED = "weather_schedule_4x3_used";

    private SharedPreferences prefs;

    public WidgetStatisticsPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites any earlier value and commits synchronously.
     */
    public void setWeatherSchedule4x3Used(boolean used) {
        prefs.edit().putBoolean(KEY_WEATHER_SCHEDULE_4X3_USED, used).commit();
    }
}
