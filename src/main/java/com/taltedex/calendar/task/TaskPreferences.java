/*
 * Keeps task settings in a private SharedPreferences file: the last sign-in date, the last share
 * date, the share task id, and two on/off switches. Each setter writes one key and commits
 * synchronously, so the value is on disk before the call returns. When nothing is stored, text
 * getters return an empty string and both switches return true. clearAll removes every key in the
 * file.
 */
package com.taltedex.calendar.task;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskPreferences {

    private static final String PREF_NAME = "task_preference";

    private static final String KEY_LAST_SIGN_IN_DATE = "last_sign_in_date";
    private static final String KEY_ALARM_OPEN = "task_alarm_open";
    private static final String KEY_REWARD_OPEN = "task_reward_open";
    private static final String KEY_LAST_SHARE_DATE = "last_share_date";
    private static final String KEY_SHARE_TASK_ID = "share_task_id";

    private SharedPreferences prefs;

    public TaskPreferences(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }

    public String getLastShareDate() {
        return prefs.getString(KEY_LAST_SHARE_DATE, "");
    }

    public String getShareTaskId() {
        return prefs.getString(KEY_SHARE_TASK_ID, "");
    }

    public String getLastSignInDate() {
        return prefs.getString(KEY_LAST_SIGN_IN_DATE, "");
    }

    /**
     * Defaults to true, so a fresh install or a file emptied by clearAll reports the switch as on;
     * the reward switch behaves the same way.
     */
    public boolean isAlarmOpen() {
        return prefs.getBoolean(KEY_ALARM_OPEN, true);
    }

    public boolean isRewardOpen() {
        return prefs.getBoolean(KEY_REWARD_OPEN, true);
    }

    public void setLastShareDate(String date) {
        prefs.edit().putString(KEY_LAST_SHARE_DATE, date).commit();
    }

    public void setShareTaskId(String id) {
        prefs.edit().putString(KEY_SHARE_TASK_ID, id).commit();
    }

    public void setLastSignInDate(String date) {
        prefs.edit().putString(KEY_LAST_SIGN_IN_DATE, date).commit();
    }

    public void setAlarmOpen(boolean open) {
        prefs.edit().putBoolean(KEY_ALARM_OPEN, open).commit();
    }

    public void setRewardOpen(boolean open) {
        prefs.edit().putBoolean(KEY_REWARD_OPEN, open).commit();
    }
}
