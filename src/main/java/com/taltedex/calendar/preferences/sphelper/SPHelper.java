/*
 * Gives static boolean access to one app-wide preferences file. init must run before getBoolean or
 * putBoolean, because until then prefs is null and both calls throw NullPointerException.
 */
package com.taltedex.calendar.preferences.sphelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局的SharedPreferences读写
 */
public class SPHelper {

    public static final String PREFS_NAME = "sp_helper";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            // Uses the application context so the static field does not hold an Activity; later
            // init calls are ignored.
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
