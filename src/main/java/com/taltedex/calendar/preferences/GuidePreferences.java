/*
 * Records which on-screen guides have been dismissed, plus a few guide-related flags, in the
 * private "guide_preference" file. isGuideShown and setGuideDismissed accept any key, and the
 * public constants name the guides. A guide counts as shown until it is dismissed.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePreferences {

    public static final int GUIDE_INDEX_FIRST = 0;
    public static final int GUIDE_INDEX_SECOND = 1;
    public static final int GUIDE_INDEX_THIRD = 2;

    /**
     * The public key names are meant to be passed as the guideName argument of isGuideShown and
     * setGuideDismissed.
     */
    public static final String KEY_MAIN_LIST_HINT = "main_list_hint";
    public static final String KEY_DEFAULT_SCHEDULE = "default_schedule";
    public static final String KEY_MY_HUODONG = "my_huodong";
    public static final String KEY_FOLLOW_SCHEDULE = "follow_schedule";
    public static final String KEY_ADD_SCHEDULE_BUTTON = "add_schedule_button";
    public static final String KEY_SCHEDULE_MORE_BUTTON = "schedule_more_button";
    public static final String KEY_SCHEDULE_DATE_BUTTON = "schedule_date_button";
    public static final String KEY_SCHEDULE_ALARM_DATE_BUTTON = "schedule_alarm_date_button";
    public static final String KEY_SCHEDULE_START_GUIDE_BUTTON = "schedule_start_guide_button";
    public static final String KEY_SCHEDULE_END_GUIDE_BUTTON = "schedule_end_guide_button";
    public static final String KEY_SHOW_SCHEDULE_GUIDE = "show_schedule_guide";
    public static final String KEY_GROUP_DETAIL_BUTTON = "group_detail_button";
    public static final String KEY_GROUP_SCHEDULE_CONTACT = "group_schedule_contact";
    public static final String KEY_GROUP_DETAIL_MANAGEMENT_BUTTON = "group_detail_management_button";
    public static final String KEY_ALARM_WHITE_LIST = "alarm_white_list";

    private static final String PREFS_NAME = "guide_preference";
    private static final String KEY_CALENDAR_SUB = "calendar_sub";

    private SharedPreferences prefs;

    public GuidePreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isGuideShown(String guideName) {
        // Defaults to true, so any key never dismissed reports the guide as still to be shown.
        // Both the public key constants and any other string work as keys.
        return prefs.getBoolean(guideName, true);
    }

    public boolean isMyHuodong() {
        // This reads the same key as isGuideShown(KEY_MY_HUODONG) but with a default of false.
        // When the key is unset, the two calls return opposite answers.
        return prefs.getBoolean(KEY_MY_HUODONG, false);
    }

    public boolean isShowScheduleGuide() {
        return prefs.getBoolean(KEY_SHOW_SCHEDULE_GUIDE, false);
    }

    public void setCalendarSub() {
        // Always stores true. There is no parameter for clearing the flag.
        prefs.edit().putBoolean(KEY_CALENDAR_SUB, true).commit();
    }

    public void setGuideDismissed(String guideName) {
        // Stores false, so isGuideShown returns false for this name from then on.
        prefs.edit().putBoolean(guideName, false).commit();
    }

    public void setMyHuodong(boolean myHuodong) {
        prefs.edit().putBoolean(KEY_MY_HUODONG, myHuodong).commit();
    }

    public void setShowScheduleGuide(boolean showScheduleGuide) {
        prefs.edit().putBoolean(KEY_SHOW_SCHEDULE_GUIDE, showScheduleGuide).commit();
    }

}
