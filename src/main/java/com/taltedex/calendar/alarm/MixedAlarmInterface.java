/*
 * Handler contract that MixedAlarmManager instantiates by class name for each stored alarm.
 */
package com.taltedex.calendar.alarm;

import android.content.Context;

public interface MixedAlarmInterface {

    void reschedule(Context context);

    void onTimeChanged(Context context);

    void onAlarmFired(Context context, String content);
}
