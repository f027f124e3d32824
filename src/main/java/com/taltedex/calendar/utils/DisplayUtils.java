/*
 * Screen metrics read from the display metrics of a Context. getInstance stores the metrics of
 * the given context; getWidthPixels and getDensity then return them (the schedule screens call
 * them both on the instance and statically). px2dip converts a pixel length to dp.
 */
package com.taltedex.calendar.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static DisplayUtils instance;
    private static DisplayMetrics metrics;

    private DisplayUtils() {
    }

    public static synchronized DisplayUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        metrics = context.getResources().getDisplayMetrics();
        return instance;
    }

    public static int getWidthPixels() {
        return metrics.widthPixels;
    }

    public static float getDensity() {
        return metrics.density;
    }

    // 1080 px at density 3.0 gives 360 dp.
    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
