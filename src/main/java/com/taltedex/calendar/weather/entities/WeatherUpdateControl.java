/*
 * Stores the time of the last weather update in a private SharedPreferences file and schedules a
 * broadcast with a fixed action for when the next update is due. needsUpdate and isNeverUpdated
 * read the stored time, saveLastTime writes it, and scheduleUpdate derives the alarm from it.
 * saveLastTime should therefore run before scheduleUpdate, so the alarm lands one interval after
 * the newest update. cancelAlarm and scheduleUpdate build matching PendingIntents, so cancelAlarm
 * removes the alarm that scheduleUpdate set.
 */
package com.taltedex.calendar.weather.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class WeatherUpdateControl {
    public static final String PREFS_NAME = "weather_update";
    public static final String UPDATE_ACTION = "com.taltedex.weather.weather.update";
    public static final String KEY_LAST_TIME = "lasttime";

    /**
     * 1000 × 60 × 30 = 1,800,000 ms, or 30 minutes. As a public non-final static, any code can
     * change it, and the change affects both needsUpdate and scheduleUpdate.
     */
    public static long UPDATE_INTERVAL = 1000 * 60 * 30;

    /**
     * 是否需要更新天气
     */
    public static boolean needsUpdate(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastTime = sharedPrefs.getLong(KEY_LAST_TIME, 0);
        long now = System.currentTimeMillis();
        // A missing time reads as 0, so the first check is true. A save 29 minutes ago gives
        // false, and one 31 minutes ago gives true. A clock moved backwards gives a negative gap
        // and so false.
        return (now - lastTime) > UPDATE_INTERVAL;
    }

    /**
     * 取消定时器
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // setPackage limits the broadcast to this app. The intent and request code 0 must match
        // those in scheduleUpdate, or cancel finds nothing to remove.
        Intent intent = new Intent(UPDATE_ACTION).setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);
    }

    /**
     * 返回天气是否从未更新过
     */
    public static boolean isNeverUpdated(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 is also the default for a missing key, so a time of 0 stored through saveLastTime
        // counts as never updated.
        return sharedPrefs.getLong(KEY_LAST_TIME, 0) == 0;
    }

    /**
     * 设置最后一次更新天气时间
     */
    public static void saveLastTime(Context context, long time) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE);
        // commit writes synchronously and blocks until the file is written, unlike apply.
        sharedPrefs.edit().putLong(KEY_LAST_TIME, time).commit();
    }

    /**
     * 注册天气广播定时器
     */
    public static void scheduleUpdate(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long time = sharedPrefs.getLong(KEY_LAST_TIME, 0);
        cancelAlarm(context);
        // With no saved time, next is 1,800,000 ms after the epoch, a moment long past, so the
        // alarm fires at once.
        long next = time + UPDATE_INTERVAL;
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(UPDATE_ACTION).setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // setExact exists from KITKAT on, where plain set may be deferred and batched with
            // other alarms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            }
        } catch (Exception e) {
            try {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
            } catch (Exception ignored) {

            }
        }
    }

}
