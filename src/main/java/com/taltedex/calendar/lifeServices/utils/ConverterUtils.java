/*
 * Maps a currency code to a flag drawable id by looking up the resource name.
 */
package com.taltedex.calendar.lifeServices.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 汇率换算用到的小工具
 */
public class ConverterUtils {

    /**
     * 货币对应的国旗图片，图片名为 flag_货币代码（小写），如 flag_usd
     * @return 图片的资源 id，没有时为 0
     */
    public static int getFlagResId(Context context, String currencyCode) {
        if (context == null || currencyCode == null || currencyCode.length() == 0) {
            return 0;
        }
        // Locale.US keeps the lowercase name the same on every device locale, so "USD" looks up
        // flag_usd.
        return context.getResources().getIdentifier("flag_" + currencyCode.toLowerCase(Locale.US),
                "drawable", context.getPackageName());
    }
}
