/*
 * On a broadcast, it recomputes every birthday's stored alarm times from the current clock and the
 * default reminder time, then registers the upcoming alarms with AlarmManager again.
 */
package com.taltedex.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.birthday.service.BirthdayService;

public class TimeSetReceiver extends BroadcastReceiver {

    private BirthdayService birthdayService;

    @Override
    public void onReceive(Context context, Intent intent) {

        birthdayService = BirthdayService.getInstance(context);
        birthdayService.refreshAllAlarms();
    }
}
