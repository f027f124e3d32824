/*
 * Runs a birthday check through MixedAlarmManager at 09:00 and re-arms it for the next morning.
 * Scheduling happens on a new thread, and `reschedule` holds a wake lock while it books tomorrow.
 * When the alarm fires, `onAlarmFired` hands off to `BirthdayPushNotify.checkBirthdays`. After a
 * clock change, `rescheduleAlarm` picks today or tomorrow depending on the current hour.
 */
package com.taltedex.calendar.birthday.entities;

import android.content.Context;

import com.taltedex.calendar.alarm.MixedAlarmInterface;
import com.taltedex.calendar.alarm.MixedAlarmManager;
import com.taltedex.calendar.birthday.notification.BirthdayPushNotify;
import com.taltedex.calendar.utils.CalendarUtils;

import java.util.Calendar;

/**
 *  生日推送的提醒（通知栏提示）
 */
public class BirthdayPushAlarm implements MixedAlarmInterface {
	
	private void scheduleAlarm(Context context) {
		Calendar now = CalendarUtils.getTomorrow();
		scheduleAlarmForDate(context, now);
	}
	
	private void scheduleAlarmForDate(Context context, Calendar now) {
		// schedule at 9am on the given day
        Calendar nextAlarm = (Calendar) now.clone();
        nextAlarm.set(Calendar.HOUR_OF_DAY, 9);
        nextAlarm.set(Calendar.MINUTE, 0);
        nextAlarm.set(Calendar.SECOND, 0);
        nextAlarm.set(Calendar.MILLISECOND, 0);

        MixedAlarmManager mixedAlarmManager = new MixedAlarmManager(context);
        // The extra string is empty, and the class tells the manager which handler gets the
        // firing.
        mixedAlarmManager.setAlarm(nextAlarm.getTimeInMillis(),
        		"", BirthdayPushAlarm.class);
	}

	@Override
	public void reschedule(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MixedAlarmManager.acquireWakeLock(context);
				scheduleAlarm(context);
				MixedAlarmManager.releaseWakeLock();
			}
		}).start();
	}

	@Override
	public void onTimeChanged(Context context) {
		rescheduleAlarm(context);
	}

	@Override
	public void onAlarmFired(Context context, String extra) {
		BirthdayPushNotify.checkBirthdays(context);
	}
	
	public void rescheduleAlarm(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Calendar now = Calendar.getInstance();
				int currentHoursInDay = now.get(Calendar.HOUR_OF_DAY);
				Calendar cur = CalendarUtils.getToday(); 
                int days = CalendarUtils.daysBetween(cur, now);
                // Uses today's 09:00 only when the current hour is 8 or earlier on the same day.
                // For example, after a change at 07:30 it schedules today 09:00, while at 10:15 it
                // schedules tomorrow 09:00.
                if (days != 0 || (days == 0 && currentHoursInDay > 8)) {
                	scheduleAlarm(context);
                } else {
                	scheduleAlarmForDate(context,now);
                }
			}
		}).start();
	}

}
