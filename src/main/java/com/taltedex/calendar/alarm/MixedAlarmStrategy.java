/*
 * Keeps alarm delivery counters in a SharedPreferences file: alarms scheduled, batches fired in
 * total, and batches fired per trigger type. Every write commits synchronously and raises a
 * data-changed flag. collectStatistics works only while that flag is set and clears it at the end.
 * The file is opened with MODE_MULTI_PROCESS.
 */
package com.taltedex.calendar.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class MixedAlarmStrategy {

    public static final String PREF_NAME = "mixed_alarm_strategy_pref";
    /**
     * Alarms scheduled by refreshAlarm, lowered by one in cancelAlarm.
     */
    public final static String KEY_SET_ALARM = "set_alarm";
    /**
     * Time of the latest alarm counted by addSetAlarmCount, so refreshing the same alarm does not
     * count it twice.
     */
    public final static String KEY_LAST_ALARM_TIME = "last_alarm_time";
    public final static String KEY_DATA_CHANGED = "data_changed";

    public final static String KEY_ALL_ALARM = "key_all_alarm";                             //总数统计
    public final static String KEY_OLD_ALARM = "key_old_alarm";                             //使用set设置的定时器
    public final static String KEY_WINDOW_ALARM = "key_window_alarm";                       //4.4开始，使用setWindow设置的定时器
    public final static String KEY_EXACT_ALARM = "key_exact_alarm";                         //4.4开始，使用setExact设置的定时器
    public final static String KEY_EXACT_ALLOW_IDLE_ALARM = "key_exact_allow_idle_alarm";   //6.0开始，使用setExactAndAllowWhileIdle设置的定时器
    public final static String KEY_PERIOD_ALARM = "key_period_alarm";                       //周期定时器触发
    public final static String KEY_SERVICE_ALARM = "key_service_alarm";
    public final static String KEY_CLOCK_ALARM = "key_clock_alarm";
    public final static String KEY_SERVICE_SET_ALARM = "key_service_set_alarm";             //设置定时器时触发
    public final static String KEY_INIT_ALARM = "key_init_alarm";                           //初始化定时器
    public final static String KEY_USER_PRESENT_ALARM = "key_user_present_alarm";           //用户解锁屏幕时触发

    SharedPreferences preferences;

    public MixedAlarmStrategy(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Needs at least one scheduled alarm and unsaved changes. Each type's share is its count times
     * 100 over all fired batches, in integer division: 3 exact of 8 gives 300/8 = 37. Device
     * fields are added when fired batches fall below 80% of scheduled ones: 7 of 10 gives 70.
     */
    public void collectStatistics(Context context) {
        int alarm = getSetAlarmCount();
        if (alarm > 0 && isDataChanged()) {
            int allAlarm = getCount(KEY_ALL_ALARM);
            Map<String, String> params = new HashMap<>();
            params.put("alarm", String.valueOf(allAlarm));
            if (allAlarm > 0) {
                params.put(KEY_OLD_ALARM, String.valueOf(getCount(KEY_OLD_ALARM) * 100 / allAlarm));
                params.put(KEY_WINDOW_ALARM, String.valueOf(getCount(KEY_WINDOW_ALARM) * 100 / allAlarm));
                params.put(KEY_EXACT_ALARM, String.valueOf(getCount(KEY_EXACT_ALARM) * 100 / allAlarm));
                params.put(KEY_EXACT_ALLOW_IDLE_ALARM, String.valueOf(getCount(KEY_EXACT_ALLOW_IDLE_ALARM) * 100 / allAlarm));
                params.put(KEY_PERIOD_ALARM, String.valueOf(getCount(KEY_PERIOD_ALARM) * 100 / allAlarm));
                params.put(KEY_SERVICE_SET_ALARM, String.valueOf(getCount(KEY_SERVICE_SET_ALARM) * 100 / allAlarm));
                params.put(KEY_CLOCK_ALARM, String.valueOf(getCount(KEY_CLOCK_ALARM) * 100 / allAlarm));
                params.put(KEY_SERVICE_ALARM, String.valueOf(getCount(KEY_SERVICE_ALARM) * 100 / allAlarm));
            }
            params.clear();
            // alarm is at least 1 here after the check above, so this division never has a zero
            // divisor; the shares above need their own allAlarm check.
            if(allAlarm * 100 / alarm < 80) {
                params.put("brand", android.os.Build.BRAND);
                params.put("model", android.os.Build.MODEL);
                params.put("manufacturer", android.os.Build.MANUFACTURER);
            }
            setDataChanged(false);
        }
    }

    /**
     * Takes a signed delta: refreshAlarm passes 1 and cancelAlarm passes -1.
     */
    public void addSetAlarmCount(int alarm) {
        preferences.edit().putInt(KEY_SET_ALARM, preferences.getInt(KEY_SET_ALARM, 0) + alarm).commit();
        setDataChanged(true);
    }

    /**
     * A missing key reads as 0, so the first call stores 1.
     */
    public void increaseCount(String column) {
        preferences.edit().putInt(column, preferences.getInt(column, 0) + 1).commit();
        setDataChanged(true);
    }

    public long getLastAlarmTime() {
        return preferences.getLong(KEY_LAST_ALARM_TIME, 0);
    }

    public int getSetAlarmCount() {
        return preferences.getInt(KEY_SET_ALARM, 0);
    }

    public int getCount(String column) {
        return preferences.getInt(column, 0);
    }

    public boolean isDataChanged() {
        return preferences.getBoolean(KEY_DATA_CHANGED, false);
    }

    public void setDataChanged(boolean changed) {
        preferences.edit().putBoolean(KEY_DATA_CHANGED, changed).commit();
    }

    /**
     * Like every setter here, it also raises the data-changed flag so the next collectStatistics
     * run proceeds.
     */
    public void setLastAlarmTime(long time) {
        preferences.edit().putLong(KEY_LAST_ALARM_TIME, time).commit();
        setDataChanged(true);
    }
}
