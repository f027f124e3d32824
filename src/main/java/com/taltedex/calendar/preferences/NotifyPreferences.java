/*
 * Keeps notification settings and timestamps in the private "notify_preference" file, along with a
 * per-key quota limiting how many times a notification may fire. Each quota has an on/off flag
 * stored under the key itself and a counter stored under "time_" plus the key. consumeNotifyQuota
 * counts uses and turns the flag off once the cap is reached, and resetNotifyCount restores both.
 * Every write uses commit().
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPreferences {

    /**
     * Cap on the number of times consumeNotifyQuota returns true for one key before it switches
     * that key off.
     */
    public static final int MAX_NOTIFY_TIMES = 5;

    public static final String PREFS_NAME = "notify_preference";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_INTERVAL = "interval";
    /**
     * Counter key prefix. For example, key "solarTerm" keeps its count under "time_solarTerm".
     */
    public static final String KEY_TIME_PREFIX = "time_";
    public static final String KEY_SOLAR_TERM = "solarTerm";

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MESSAGE_TIMESTAMP = "messageTimestamp";

    public final static long DEFAULT_TIMESTAMP = 0L;

    public static final String KEY_NOTIFY_WEEK_CALENDAR = "notify_week_calendar";

    public static final String KEY_NOTIFY_WEATHER = "notify_weather";

    /**
     * Public, so other code can read or edit this file directly, bypassing the quota logic.
     */
    public SharedPreferences prefs;

    public NotifyPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    public int getInterval() {
        // Default of 1000 * 60 * 60 = 3,600,000 ms, which is one hour.
        return prefs.getInt(KEY_INTERVAL, 1000 * 60 * 60);
    }

    public long getMessageTimestamp() {
        return prefs.getLong(KEY_MESSAGE_TIMESTAMP, DEFAULT_TIMESTAMP);
    }

    public long getTimestamp() {
        return prefs.getLong(KEY_TIMESTAMP, DEFAULT_TIMESTAMP);
    }

    public boolean shouldNotify(String key) {
        // Passes true as the default, so a key with no stored flag counts as enabled.
        return consumeNotifyQuota(key, true);
    }

    public boolean consumeNotifyQuota(String key, boolean defaultValue) {
        // Trace with a fresh key: calls one to five see counts 0 to 4, store 1 to 5, and return
        // true. The sixth call sees 5 >= 5, stores false in the flag, and returns false. After
        // that, every call returns false without touching the counter.
        if (prefs.getBoolean(key, defaultValue)) {
            int times = prefs.getInt(KEY_TIME_PREFIX + key, 0);
            if (times >= MAX_NOTIFY_TIMES) {
                prefs.edit().putBoolean(key, false).commit();
                return false;
            } else {
                prefs.edit().putInt(KEY_TIME_PREFIX + key, times + 1).commit();
                return true;
            }
        }
        return false;
    }

    public boolean isNotifyWeather() {
        return prefs.getBoolean(KEY_NOTIFY_WEATHER, false);
    }

    public boolean isNotifyWeekCalendar() {
        return prefs.getBoolean(KEY_NOTIFY_WEEK_CALENDAR, true);
    }

    public void setInterval(int millisecond) {
        prefs.edit().putInt(KEY_INTERVAL, millisecond).commit();
    }

    public void resetNotifyCount(String key) {
        // The counter is reset in a separate commit before the flag. If only the first write
        // lands, the key stays disabled but with a zero count.
        prefs.edit().putInt(KEY_TIME_PREFIX + key, 0).commit();
        prefs.edit().putBoolean(key, true).commit();
    }

    public void disableNotify(String key) {
        // Leaves the "time_" counter as it is. Only resetNotifyCount sets it back to 0.
        prefs.edit().putBoolean(key, false).commit();
    }

    public void setMessageTimestamp(long timestamp) {
        prefs.edit().putLong(KEY_MESSAGE_TIMESTAMP, timestamp).commit();
    }

    public void setNotifyWeather(boolean isNotify) {
        prefs.edit().putBoolean(KEY_NOTIFY_WEATHER, isNotify).commit();
    }

    public void setNotifyWeekCalendar(boolean isNotify) {
        prefs.edit().putBoolean(KEY_NOTIFY_WEEK_CALENDAR, isNotify).commit();
    }

    public void setTimestamp(long timestamp) {
        prefs.edit().putLong(KEY_TIMESTAMP, timestamp).commit();
    }

}
