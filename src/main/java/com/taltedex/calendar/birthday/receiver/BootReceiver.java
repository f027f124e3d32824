/*
 * After a broadcast, it first re-arms alarms whose stored time has already passed, each set to
 * fire eight seconds later, then registers every upcoming alarm with AlarmManager.
 */
package com.taltedex.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.utils.MyLog;

public class BootReceiver extends BroadcastReceiver {

    private BirthdayService birthdayService;

    @Override
    public void onReceive(Context context, Intent intent) {

        MyLog.printConsole(">>>BootReceiver.onReceive");
        
        // The service is a singleton, so this reuses any instance created earlier in the process.
        birthdayService = BirthdayService.getInstance(context);
        birthdayService.rescheduleMissedAlarms();
        birthdayService.scheduleNextAlarms();
    }
}
