/*
 * Maps an air-quality index to a label string resource and a hex color, using the same integer
 * brackets: up to 50, 51–100, 101–150, 151–200 and 201–300. getAirQualityText also splits higher
 * values into 301–500 and above 500. Zero and negative values fall into the first bracket.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;

import com.taltedex.calendar.R;

public class WeatherUtils {

    public static String getAirQualityText(Context context,int airQuality) {
        if (airQuality <= 50) {
            return context.getResources().getString(R.string.excellent_text);
        } else if (50 < airQuality && airQuality <= 100) {
            return context.getResources().getString(R.string.good_text);
        } else if (100 < airQuality && airQuality <= 150) {
            return context.getResources().getString(R.string.slightly_polluted);
        } else if (150 < airQuality && airQuality <= 200) {
            return context.getResources().getString(R.string.middle_level_pollution);
        } else if (200 < airQuality && airQuality <= 300) {
            return context.getResources().getString(R.string.heavy_pollution);
        } else if (300 < airQuality && airQuality <= 500) {
            return context.getResources().getString(R.string.severe_contamination);
        } else {
            return context.getResources().getString(R.string.burst_table);
        }
    }

    /**
     * Returns a "#rrggbb" string, for example 120 gives "#fe8800". Every value above 300 shares
     * "#62001e".
     */
    public static String getAirQualityColor(int airQuality) {
        if (airQuality <= 50) {
            return "#40c057";
        } else if (50 < airQuality && airQuality <= 100) {
            return "#fbd029";//淡黄色
        } else if (100 < airQuality && airQuality <= 150) {
            return "#fe8800";//橙色
        } else if (150 < airQuality && airQuality <= 200) {
            return "#f33232";//红色
        } else if (200 < airQuality && airQuality <= 300) {
            return "#970454";//紫红色
        } else {
            return "#62001e";//红褐色
        }
    }

}
