/*
 * Handler contract that MixedAlarmManager instantiates by class name for each stored alarm.
 */
package com.taltedex.calendar.alarm;

import android.content.Context;

public interface MixedAlarmInterface {

    void onAlarm(Context context);

    void setContent(Context context, String content);

    void onTimeChanged(Context context);
}
