/*
 * Keeps the status bar colour resource in a lazily created shared instance and applies it to an
 * Activity's window through MyUtils.setStatusBarColor.
 */
package com.taltedex.calendar.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.taltedex.calendar.R;

/**
 * 界面设置：状态栏颜色
 */
public class SettingUtils {

    private static SettingUtils instance;

    /**
     * Defaults to the title bar background colour, and nothing in this class changes it.
     */
    private int statusBarColorRes = R.color.title_bar_background;

    public static SettingUtils getInstance() {
        if (instance == null) {
            instance = new SettingUtils();
        }
        return instance;
    }

    public int getStatusBarColorRes() {
        return statusBarColorRes;
    }

    public static void applyStatusBarColor(SettingUtils settings, Context context) {
        // Contexts that are not Activities, such as the application context, are ignored, because
        // they have no window whose status bar could be coloured.
        if (context instanceof Activity) {
            MyUtils.setStatusBarColor((Activity) context,
                    ContextCompat.getColor(context, settings.getStatusBarColorRes()));
        }
    }
}
