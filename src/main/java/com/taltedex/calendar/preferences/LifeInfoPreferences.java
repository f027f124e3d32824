/*
 * Stores life-info data in the "life_info_preferences" file: a holiday data version, a
 * measure-info string, a first-visit flag, and generic boolean flags addressed by key. isEnabled
 * and setFlag accept any key, and the public KEY_WEATHER and KEY_HOLIDAY_VERSION constants name
 * keys in this file. Writes use commit().
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class LifeInfoPreferences {

    private static final String PREFS_NAME = "life_info_preferences";

    private static final String KEY_IS_FIRST_IN_HOLI = "is_first_in_holi";

    private static final String KEY_MEASURE_INFO = "measure_info";

    public static final String KEY_WEATHER = "WEATHER";

    public static final String KEY_HOLIDAY_VERSION = "holiday_version";

    private SharedPreferences prefs;

    public LifeInfoPreferences(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file if another process changed
        // it, on platform versions that honour this deprecated flag.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void clear() {
        // Wipes the whole file, including the generic flags written by setFlag.
        prefs.edit().clear().commit();
    }

    public int getHolidayVersion() {
        // Returns 0 until setHolidayVersion stores a value.
        return prefs.getInt(KEY_HOLIDAY_VERSION, 0);
    }

    public String getMeasureInfo() {
        return prefs.getString(KEY_MEASURE_INFO, "");
    }

    public boolean isFirstInHoli() {
        return prefs.getBoolean(KEY_IS_FIRST_IN_HOLI, true);
    }

    public boolean isEnabled(String key) {
        // Any key that has never been set reports as enabled (true).
        return prefs.getBoolean(key, true);
    }

    public void setFlag(String key, boolean flag) {
        prefs.edit().putBoolean(key, flag).commit();
    }

    public void setHolidayVersion(int value) {
        prefs.edit().putInt(KEY_HOLIDAY_VERSION, value).commit();
    }

    public void setFirstInHoli(boolean isFirstInHoli) {
        prefs.edit().putBoolean(KEY_IS_FIRST_IN_HOLI, isFirstInHoli).commit();
    }

    public void setMeasureInfo(String measureInfo) {
        prefs.edit().putString(KEY_MEASURE_INFO, measureInfo).commit();
    }
}
