/*
 * Schedules and handles reminder alarms for calendar schedules, acting as the MixedAlarmInterface
 * callback for reschedule, onTimeChanged and onAlarmFired. Each callback recomputes the
 * ScheduleAlarm trigger times through updateAlarmTimes and computeAlarmTime, saves them with
 * ScheduleManager, and then calls setNextAlarm, which registers one system alarm for the first
 * upcoming alarm whose schedule still exists. On each ScheduleAlarm, nextAlarm holds the
 * reminder moment and scheduleTime holds that moment plus the advance minutes; epoch 0 in both
 * means no future reminder. When an alarm fires, recent alarms are shown as notifications or an
 * alert screen, and older ones are recorded as missed schedule ids.
 */
package com.taltedex.calendar.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taltedex.calendar.alarm.MixedAlarmInterface;
import com.taltedex.calendar.alarm.MixedAlarmManager;
import com.taltedex.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.calendar.notification.AlarmNotificationUtils;
import com.taltedex.calendar.notification.ScheduleAlarmNotify;
import com.taltedex.calendar.notification.ScheduleMissedAlarmNotify;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.MissedAlarmPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.utils.ScheduleExpandToFirst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmControl implements MixedAlarmInterface {

    public static final String ALARM_ID = "alarm_id";

    /**
     * 设置闹钟状态
     *
     * @param context
     * @param id
     * @param date
     */
    static void setAlarm(Context context, long id, long date) {
        // Registers one alarm at the given epoch milliseconds, tagged with the id as a string and
        // with this class as the handler.
        MixedAlarmManager mixedAlarmManager = new MixedAlarmManager(context);
        mixedAlarmManager.setAlarm(date, String.valueOf(id), AlarmControl.class);

    }

    public static Date getAlarmDate(Context context, Schedule schedule, int alarmTypes) {

        // Returns the next future reminder if there is one; otherwise it falls back to a reminder
        // worked out from the schedule's own start date, even if that moment is already past.
        Date alarmDate = new Date(computeAlarmTime(context, schedule, alarmTypes));
        // computeAlarmTime returns 0 when no occurrence has a reminder after now, so 0 selects the
        // fallback branch.
        if (alarmDate.getTime() == 0) {
            Calendar alarmtime = Calendar.getInstance();
            alarmtime.setTimeInMillis(schedule.getStartTime().getTime());

            AlarmPreferences alarmPreferences = new AlarmPreferences(context);

            // All-day events take their reminder from midnight of the start day plus
            // getDefaultTime seconds; for example, a default of 28800 gives 08:00.
            if (schedule.isAllDayEvent()) {
                alarmtime.set(Calendar.HOUR_OF_DAY, 0);
                alarmtime.set(Calendar.MINUTE, 0);
                alarmtime.set(Calendar.SECOND, 0);
                alarmtime.set(Calendar.MILLISECOND, 0);
                alarmtime.add(Calendar.SECOND, alarmPreferences.getDefaultTime());
            }


            // Subtracts the advance minutes; for example, 15 minutes removes 900000 ms.
            alarmtime.setTimeInMillis(alarmtime.getTimeInMillis() - alarmTypes * 60 * 1000L);

            alarmDate.setTime(alarmtime.getTimeInMillis());
        }

        return alarmDate;
    }

    /**
     * 获取闹钟时间
     *
     * @param context
     * @param schedule 日程
     * @param alarms   提前提醒的分钟数
     * @return
     */
    private static long computeAlarmTime(Context context, Schedule schedule, int alarms) {
        // Returns the earliest reminder time strictly after now among the schedule's expanded
        // occurrences, or 0 if there is none; now is read once so every occurrence is compared
        // against the same instant.
        Date now = (Date) Calendar.getInstance().getTime().clone();


        AlarmPreferences alarmPreferences = new AlarmPreferences(context);

        if (schedule.isAllDayEvent()) {
            Calendar alarmtime = Calendar.getInstance();
            alarmtime.setTimeInMillis(schedule.getStartTime().getTime());

            alarmtime.set(Calendar.HOUR_OF_DAY, 0);
            alarmtime.set(Calendar.MINUTE, 0);
            alarmtime.set(Calendar.SECOND, 0);
            alarmtime.set(Calendar.MILLISECOND, 0);
            alarmtime.add(Calendar.SECOND, alarmPreferences.getDefaultTime());


            // For all-day events, this overwrites the start date on the caller's Schedule object
            // with midnight plus the default time, so the change is visible after the call
            // returns.
            schedule.setStartDate(alarmtime.getTime());
        }


        List<Schedule> originalList = new ArrayList<Schedule>();
        originalList.add(schedule);
        Date toDate = new Date();
        // The bound passed to the expansion is now plus the advance minutes.
        toDate.setTime(toDate.getTime() + alarms * 60 * 1000L);

        List<Schedule> expanded = new ScheduleExpandToFirst()
                .expandFirstFiltered(originalList, toDate, true);


        long time = 0;

        Calendar alarmtime = Calendar.getInstance();

        if (expanded.size() > 0) {
            alarmFor:
            for (Schedule item : expanded) {
                alarmtime.setTimeInMillis(item.getStartTime().getTime());

                if (item.isAllDayEvent()) {
                    alarmtime.set(Calendar.HOUR_OF_DAY, 0);
                    alarmtime.set(Calendar.MINUTE, 0);
                    alarmtime.set(Calendar.SECOND, 0);
                    alarmtime.set(Calendar.MILLISECOND, 0);
                    alarmtime.add(Calendar.SECOND, alarmPreferences.getDefaultTime());
                }


                alarmtime.setTimeInMillis(alarmtime.getTimeInMillis() - alarms * 60 * 1000L);

                if (alarmtime.getTime().after(now)) {
                    // A time below now counts as not yet chosen, which covers the initial 0, and
                    // the second test keeps the smaller candidate. Example: at 10:00 with a
                    // 15-minute advance, occurrences at 10:00, 10:45 and 11:30 give reminders at
                    // 9:45 (past, skipped), 10:30 and 11:15, so the result is 10:30.
                    if (time < now.getTime() || time > alarmtime.getTimeInMillis()) {
                        time = alarmtime.getTimeInMillis();
                    }
                } else {
                    if (time < now.getTime()) {
                        continue alarmFor;
                    }
                }


            }
        }

        return time;

    }


    /**
     * 定下一个闹钟
     *
     * @param context
     */
    public static void setNextAlarm(Context context) {

        List<ScheduleAlarm> alarms = new ScheduleManager().getUpcomingAlarms(context);
        // With no upcoming alarms, the pending system alarm for this class is cancelled so a stale
        // reminder cannot fire.
        if (alarms.size() == 0) {

            MixedAlarmManager mixedAlarmManager = new MixedAlarmManager(context);
            mixedAlarmManager.cancelAlarm(AlarmControl.class);

            return;
        }

        CalendarManager calendarManager = new CalendarManager(context);
        for (ScheduleAlarm alarm : alarms) {
            // The schedule is looked up by getScheduleId, the same key onAlarmFired and
            // updateAlarm use; alarms whose schedule is gone or whose sync state is "d" are passed
            // over.
            Schedule schedule = calendarManager.getScheduleById(alarm.getScheduleId());
            if (schedule == null || schedule.getSyncState().equals("d")) {
                continue;
            }
            // Only the first usable alarm in list order is registered, with getId as the
            // alarm id and nextAlarm as its time, and break stops the loop after it.
            setAlarm(context, alarm.getId(),
                    alarm.getNextAlarm().getTime());
            break;

        }
    }

    private void updateAlarmTimes(Context context, Schedule schedule, List<ScheduleAlarm> alarms) {
        ScheduleManager scheduleManager = new ScheduleManager();
        for (ScheduleAlarm alarm : alarms) {
            // beforeMinutes is the number of advance minutes used to compute this alarm's
            // reminder.
            long nextTime = computeAlarmTime(context, schedule, alarm.getBeforeMinutes());
            if (nextTime == 0) {
                // With no future reminder, both dates become epoch 0.
                alarm.setNextAlarm(new Date(0));
                alarm.setScheduleTime(new Date(0));
                continue;
            }
            alarm.setNextAlarm(new Date(nextTime));
            // scheduleTime is the reminder moment plus the advance minutes; for example, a
            // 15-minute alarm at 9:45 gives 10:00.
            alarm.setScheduleTime(new Date(nextTime
                    + 60 * alarm.getBeforeMinutes() * 1000L));
        }
        // All alarms are saved in one call only after every time has been recomputed.
        scheduleManager.updateAlarms(context, alarms);
    }

    @Override
    public void reschedule(final Context context) {
        // Runs off the calling thread and holds a wake lock so the device stays awake until the
        // work finishes.
        new Thread(new Runnable() {
            public void run() {
                MixedAlarmManager.acquireWakeLock(context);
                // Expired alarms are moved to their next times first, so setNextAlarm does not
                // pick an alarm that has already fired.
                new AlarmControl().checkExpiredAlarms(context, "Alarm tick");
                setNextAlarm(context);
                MixedAlarmManager.releaseWakeLock();
            }
        }).start();
    }


    @Override
    public void onTimeChanged(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                MixedAlarmManager.acquireWakeLock(context);
                CalendarManager calendarManager = new CalendarManager(context);
                List<Schedule> schedules = calendarManager
                        .getUpcomingSchedules();
                ScheduleManager scheduleManager = new ScheduleManager();
                // For every upcoming schedule, the stored times are cleared and then recomputed
                // against the new clock.
                for (Schedule schedule : schedules) {

                    //reset trigger time for alarms of this schedule
                    List<ScheduleAlarm> scheduleAlarms = scheduleManager
                            .getAlarmsByUuid(context, schedule.getUuid());
                    for (ScheduleAlarm scheduleAlarm : scheduleAlarms) {
                        // Times are zeroed and saved before the recomputation, so an alarm with no
                        // future reminder ends at epoch 0 rather than keeping its old time.
                        scheduleAlarm.setNextAlarm(new Date(0));
                        scheduleAlarm.setScheduleTime(new Date(0));
                    }
                    scheduleManager.updateAlarms(context, scheduleAlarms);
                    //update the next trigger time for the schedule
                    updateScheduleAlarms(context, schedule);
                }

                //set alarm triggered
                setNextAlarm(context);

                MixedAlarmManager.releaseWakeLock();
            }
        }).start();
    }

    @Override
    public void onAlarmFired(Context context, String alarmID) {
        System.out.println("The mixed alarm deal alarm is: " + alarmID);

        //checking expired alarms
        ScheduleManager scheduleManager = new ScheduleManager();
        // Runs on the caller's thread, and showAlarmNotifications may sleep there for up to 1.5 s.
        List<ScheduleAlarm> expiredAlarms = scheduleManager
                .getExpiredAlarms(context);

        List<ScheduleAlarm> alarms = new ArrayList<>();
        MissedAlarmPreferences missedAlarmPreferences = new MissedAlarmPreferences(context);
        List<Long> scheduleids = missedAlarmPreferences.getScheduleIds();

        CalendarManager calendarManager = new CalendarManager(context);
        for (ScheduleAlarm alarm : expiredAlarms) {
            Schedule schedule = calendarManager.getScheduleById(alarm.getScheduleId());

            // Skips alarms whose schedule is missing or has sync state "d"; they are neither shown
            // nor recorded as missed.
            if (schedule == null || schedule.getSyncState().equals("d")) {
                continue;
            }

            // alarms older than two hours count as missed
            boolean recent = System.currentTimeMillis() - alarm.getNextAlarm().getTime() < 2 * 3600 * 1000;



            // recent is true when the reminder time was less than two hours ago. An alarm 30
            // minutes late is shown, while one three hours late only adds its schedule id to the
            // missed list.
            if (recent) {
                alarms.add(alarm);
            } else {
                scheduleids.add(alarm.getScheduleId());
            }
        }

        // Saves the existing missed ids together with any new ones.
        missedAlarmPreferences.setScheduleIds(scheduleids);

        if (scheduleids != null && scheduleids.size() > 0) {
            ScheduleMissedAlarmNotify.showMissedAlarmNotification(context);
        }


        if (alarms.size() == 0) {
            return;
        }

        showAlarmNotifications(context, alarms);
    }

    public synchronized void syncAlarms(final Context context) {

    }


    /**
     * Performs the same clear-and-recompute pass as onTimeChanged, but over getAllDaySchedules,
     * synchronously and without a wake lock.
     */
    public void resetAllAlarms(Context context) {
        CalendarManager calendarManager = new CalendarManager(context);
        ScheduleManager scheduleManager = new ScheduleManager();

        List<Schedule> schedules = calendarManager.getAllDaySchedules();
        for (Schedule schedule : schedules) {
            //reset trigger time for alarms of this schedule
            List<ScheduleAlarm> scheduleAlarms = scheduleManager
                    .getAlarmsByUuid(context, schedule.getUuid());
            for (ScheduleAlarm scheduleAlarm : scheduleAlarms) {
                scheduleAlarm.setNextAlarm(new Date(0));
                scheduleAlarm.setScheduleTime(new Date(0));
            }
            scheduleManager.updateAlarms(context, scheduleAlarms);
            //update the next trigger time for the schedule
            updateScheduleAlarms(context, schedule);
        }

        //set alarm triggered
        setNextAlarm(context);
    }

    /**
     * Check expired alarms and return the number of missed alarms
     *
     * @param context
     * @param source
     * @return
     */
    public int checkExpiredAlarms(Context context, String source) {
        // Every expired alarm is recomputed; only those more than 120000 ms (2 minutes) past their
        // reminder time add to the returned count.
        int result = 0;
        ScheduleManager scheduleManager = new ScheduleManager();
        List<ScheduleAlarm> alarms = scheduleManager.getExpiredAlarms(context);
        for (ScheduleAlarm alarm : alarms) {
            long now = System.currentTimeMillis();
            if (now - alarm.getNextAlarm().getTime() > 2 * 60 * 1000) {//count alarms missed by more than 2 minutes
                result++;
            }
            updateAlarm(context, alarm);
        }

        return result;
    }

    /**
     * Update next alarm time and schedule time within alarm object with
     * current time
     *
     * @param context
     * @param alarm
     */
    public void updateAlarm(Context context, ScheduleAlarm alarm) {
        CalendarManager calendarManager = new CalendarManager(context);
        // An alarm whose schedule no longer exists keeps its stored times.
        Schedule schedule = calendarManager.getScheduleById(alarm.getScheduleId());

        if (schedule == null) {
            return;
        }

        //recompute nextAlarm time and scheduleTime after a tick
        List<ScheduleAlarm> tickedAlarms = new ArrayList<ScheduleAlarm>();
        tickedAlarms.add(alarm);

        updateAlarmTimes(context, schedule, tickedAlarms);
    }

    /**
     * Update trigger time for schedule alarms
     *
     * @param context
     * @param schedule
     */
    public void updateScheduleAlarms(Context context, Schedule schedule) {
        ScheduleManager scheduleManager = new ScheduleManager();
        List<Schedule> schedules = new ArrayList<Schedule>();
        // Recomputes every alarm that shares the schedule's uuid; for all-day events this also
        // rewrites the passed schedule's start date through computeAlarmTime.
        List<ScheduleAlarm> alarms = scheduleManager.getAlarmsByUuid(context, schedule.getUuid());

        schedules.add((Schedule) schedule.clone());
        updateAlarmTimes(context, schedule, alarms);
    }

    /**
     * Show appropriate UI representation for the given list of alarms.
     * Depending on OS version,
     * displays a notification or shows the alarm list.
     *
     * @param context
     * @param alarms
     */
    protected synchronized void showAlarmNotifications(Context context, List<ScheduleAlarm> alarms) {

        // On Android 10 (Q) and later, alarms are shown as notifications; earlier versions open
        // the CalendarAlert screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            if (alarms != null && alarms.size() > 0) {
                try {
                    // Waits 1.5 s before notifying, blocking the calling thread.
                    Thread.sleep(1000 + 500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AlarmNotificationUtils alarmNotificationUtils = new AlarmNotificationUtils(context);
                alarmNotificationUtils.showAlarmNotification(context, alarms);

                // The next system alarm is registered before the remaining alarms from index 1
                // onward get their own notifications.
                setNextAlarm(context);
                if (alarms.size() > 1) {
                    for (int i = 1; i < alarms.size(); i++) {
                        ScheduleAlarmNotify.showAlarmNotification(context, alarms.get(i));
                    }
                }
            }

        } else {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(context, CalendarAlert.class);
            intent.putExtra("alarm_list", alarms.toArray());
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // SINGLE_TOP reuses an alert screen that is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("is_schedule", true);
            context.startActivity(intent);
        }
    }
}
