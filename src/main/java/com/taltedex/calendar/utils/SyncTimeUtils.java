/*
 * Stores and reads last pull-sync timestamps for schedules, birthdays and countdowns. They live in
 * a SharedPreferences file named by the uid argument, with one long key per kind. A getter
 * returns 0 when nothing was stored. A setter and its getter must use the same name to see each
 * other's value.
 */
package com.taltedex.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncTimeUtils {

    public static long getScheduleSyncTime(Context context, String uid) {
        // MODE_PRIVATE: the file is readable only by this app.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        // A default of 0 means this kind has never been synced for that file.
        long lastSyncTime = mSharedPreferences.getLong("schedule_pull_lastSyncTime", 0);
        return lastSyncTime;
    }

    public static void setScheduleSyncTime(Context context, String uid, long syncTime) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("schedule_pull_lastSyncTime", syncTime);
        // commit writes to disk synchronously and blocks the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }

    public static long getBirthdaySyncTime(Context context, String uid) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        long lastSyncTime = mSharedPreferences.getLong("birthday_pull_lastSyncTime", 0);
        return lastSyncTime;
    }

    public static void setBirthdaySyncTime(Context context, String uid, long syncTime) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("birthday_pull_lastSyncTime", syncTime);
        editor.commit();
    }

    public static long getCountdownSyncTime(Context context, String uid) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        long lastSyncTime = mSharedPreferences.getLong("countdown_pull_lastSyncTime", 0);
        return lastSyncTime;
    }

    public static void setCountdownSyncTime(Context context, String uid, long syncTime) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong("countdown_pull_lastSyncTime", syncTime);
        editor.commit();
    }

}
