/*
 * Stores the birthday reminder switch in a private SharedPreferences file, and AlarmReceiver reads
 * it to decide whether a due reminder is shown.
 */
package com.taltedex.calendar.birthday.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 生日-各种配置
 */
public class BirthPreferences {

    /** birthday shared preference名称 */
    private static final String preferenceName = "birthday_preference";

    /** 生日响铃key */
    private static final String alarmKey = "birthday_alarm";

    /** SharedPreferences */
    private SharedPreferences preferences;

    public BirthPreferences(Context context) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        preferences.edit().clear().commit();
    }

    /**
     * 获取生日提醒
     */
    public boolean isAlarmEnabled() {
        // Defaults to true, so reminders stay on until setAlarmEnabled(false) has been stored.
        return preferences.getBoolean(alarmKey, true);
    }

    /**
     * 设置是否开启生日提醒
     */
    public void setAlarmEnabled(boolean enabled) {
       // commit writes synchronously, so a read made right after this call sees the new value.
       preferences.edit().putBoolean(alarmKey, enabled).commit();
    }
}
