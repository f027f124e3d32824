/*
 * Wraps the private "alarm" preferences file and keeps the alarm defaults there: a default time,
 * the ring's path and display name, and a repeat flag. Each getter falls back to a fixed default
 * when nothing is stored. Each setter writes one key with commit(), which writes to disk before it
 * returns.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.calendar.R;

public class AlarmPreferences {

    /**
     * Name of the SharedPreferences file. Changing it would leave values saved under the old name
     * unread.
     */
    private static final String PREFS_NAME = "alarm";

    private static final String KEY_DEFAULT_TIME = "default_time";
    public static final String KEY_ALERT_RING_PATH = "alert_ring_path";
    public static final String KEY_ALERT_RING_NAME = "alert_ring_name";
    public static final String KEY_IS_ALERT_REPEAT = "is_alert_repeat";

    private SharedPreferences prefs;
    private Context context;

    /**
     * The context is kept because getAlertRingName reads a string resource on every call.
     */
    public AlarmPreferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getDefaultTime() {
        // When no value is stored this returns 60 * 60 * 9 = 32400.
        return prefs.getInt(KEY_DEFAULT_TIME, 60 * 60 * 9);
    }

    public String getAlertRingName() {
        // The default passed to getString is used only when the key is absent. A stored empty
        // string is returned as is, so the check below maps "" to the same resource default as
        // well.
        String name = prefs.getString(KEY_ALERT_RING_NAME, context.getString(R.string.alarm_default_ring));
        if (name.equals("")) {

            name = context.getString(R.string.alarm_default_ring);

        }
        return name;
    }

    public String getAlertRingPath() {
        // Returns "" when no ring path has been saved.
        return prefs.getString(KEY_ALERT_RING_PATH, "");
    }

    public boolean isAlertRepeat() {
        return prefs.getBoolean(KEY_IS_ALERT_REPEAT, false);
    }

    public void setAlertRepeat(boolean isAlertRepeat) {
        prefs.edit().putBoolean(KEY_IS_ALERT_REPEAT, isAlertRepeat).commit();
    }

    public void setDefaultTime(int time) {
        prefs.edit().putInt(KEY_DEFAULT_TIME, time).commit();
    }

    public void setAlertRingName(String ringName) {
        prefs.edit().putString(KEY_ALERT_RING_NAME, ringName).commit();
    }

    public void setAlertRingPath(String ringPath) {
        prefs.edit().putString(KEY_ALERT_RING_PATH, ringPath).commit();
    }
}
