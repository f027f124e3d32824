/*
 * Stores widget settings in the private widget_preference file, one int or long per key. Missing
 * ints read as 0 and missing times as 0L. Every setter commits synchronously. The 4x4 style and
 * time, the month widget theme and the days-matter skin have getters here; the month widget time
 * and days-matter time only have setters.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 桌面小部件设置：4x4 月视图的背景样式和显示月份，4x2 月视图主题，4x2 倒数日皮肤
 */
public class WidgetPreferences {

    private static final String PREFS_NAME = "widget_preference";

    // 4x4 背景样式（配置界面写入，widget 读取）
    private static final String KEY_WIDGET_4X4_STYLE = "widget_4x4_style";
    // 4x4 当前显示的月份
    private static final String KEY_WIDGET_4X4_TIME = "widget_4x4_time";
    private static final String KEY_MONTH_WIDGET_THEME = "month_widget_theme";
    private static final String KEY_MONTH_WIDGET_TIME = "month_widget_time";
    // 倒数日皮肤（配置界面写入，widget 读取）
    private static final String KEY_DAYS_MATTER_SKIN = "days_matter_widget_skin";
    private static final String KEY_DAYS_MATTER_TIME = "days_matter_widget_time";

    private SharedPreferences prefs;

    public WidgetPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the style saved by setWidget4x4Style.
     */
    public int getThemeType() {
        return prefs.getInt(KEY_WIDGET_4X4_STYLE, 0);
    }

    public void setWidget4x4Style(int style) {
        prefs.edit().putInt(KEY_WIDGET_4X4_STYLE, style).commit();
    }

    /**
     * Pairs with saveUpdateTime and returns 0 when nothing was saved.
     */
    public long getLastUpdateTime() {
        return prefs.getLong(KEY_WIDGET_4X4_TIME, 0L);
    }

    public void saveUpdateTime(long time) {
        prefs.edit().putLong(KEY_WIDGET_4X4_TIME, time).commit();
    }

    public int getMonthWidgetTheme() {
        return prefs.getInt(KEY_MONTH_WIDGET_THEME, 0);
    }

    public void setMonthWidgetTheme(int theme) {
        prefs.edit().putInt(KEY_MONTH_WIDGET_THEME, theme).commit();
    }

    /**
     * Written to its own key and not read by any getter in this class.
     */
    public void setMonthWidgetTime(long time) {
        prefs.edit().putLong(KEY_MONTH_WIDGET_TIME, time).commit();
    }

    /**
     * Returns the skin saved by setDaysMatterWidgetSkin, or 0.
     */
    public int getWidgetBg() {
        return prefs.getInt(KEY_DAYS_MATTER_SKIN, 0);
    }

    public void setDaysMatterWidgetSkin(int skin) {
        prefs.edit().putInt(KEY_DAYS_MATTER_SKIN, skin).commit();
    }

    /**
     * Writes the days-matter time key, not the 4x4 key that getLastUpdateTime reads.
     */
    public void setUpdateTime(long time) {
        prefs.edit().putLong(KEY_DAYS_MATTER_TIME, time).commit();
    }
}
