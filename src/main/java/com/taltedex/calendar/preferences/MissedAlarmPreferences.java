/*
 * Persists a list of schedule ids in the "missed_alarm" file as a single comma-separated string.
 * The static joinScheduleIds and parseScheduleIds convert between List<Long> and that string, and
 * the instance methods apply them when writing and reading.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MissedAlarmPreferences {

    private static final String PREFS_NAME = "missed_alarm";

    private static final String KEY_SCHEDULE_ID = "schedule_id";

    private SharedPreferences prefs;

    public MissedAlarmPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Example: "3,7,12" gives [3, 7, 12]. String.split drops trailing empty pieces, so "3,7,"
     * gives [3, 7]. A token that is not a plain long, such as a leading space or an empty middle
     * piece, makes Long.parseLong throw NumberFormatException.
     */
    public static List<Long> parseScheduleIds(String text) {

        List<Long> scheduleIds = new ArrayList<>();

        // Returns a new empty, modifiable list for empty input. StringUtil.isEmpty is shown only
        // by its use here.
        if (StringUtil.isEmpty(text)) {
            return scheduleIds;
        }

        String[] scheduleIdList = text.split(",");
        for (String scheduleId : scheduleIdList) {
            scheduleIds.add(Long.parseLong(scheduleId));
        }

        return scheduleIds;

    }

    /**
     * Example: [3, 7, 12] becomes "3,7,12". The flag adds a comma before every element except the
     * first. A null or empty list gives "", which parseScheduleIds turns back into an empty list.
     */
    public static String joinScheduleIds(List<Long> scheduleIds) {
        if (scheduleIds == null || scheduleIds.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        boolean add = false;
        for (Long scheduleId : scheduleIds) {
            if (add) {
                stringBuilder.append(",");
            } else {
                add = true;
            }
            stringBuilder.append(scheduleId);
        }
        return stringBuilder.toString();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }

    public List<Long> getScheduleIds() {
        // An unset key reads as "", so this returns an empty list.
        return parseScheduleIds(prefs.getString(KEY_SCHEDULE_ID, ""));
    }

    public void setScheduleIds(List<Long> scheduleIds) {
        // Replaces the whole stored list. Callers that want to add an id must read, modify and
        // write back the list.
        prefs.edit().putString(KEY_SCHEDULE_ID, joinScheduleIds(scheduleIds)).commit();
    }

}
