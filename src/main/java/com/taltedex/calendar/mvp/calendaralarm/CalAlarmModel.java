/*
 * Fetches the data behind an alarm alert, meaning a schedule by id and the alarms of a schedule by
 * UUID, and reports each result to an OnCalAlarmListener. Each load calls the listener directly
 * before returning, so the caller's callback runs inside its own load call. Saving goes straight
 * to ScheduleManager and reports nothing back.
 */
package com.taltedex.calendar.mvp.calendaralarm;

import android.content.Context;

import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

public class CalAlarmModel {

    private Context context;
    private ScheduleManager scheduleManager;
    private OnCalAlarmListener listener;

    public CalAlarmModel(Context context, OnCalAlarmListener listener) {
        this.context = context;
        this.listener = listener;
        scheduleManager = new ScheduleManager();
    }

    /**
     * Builds a new CalendarManager on each call and passes the lookup result, possibly null, to
     * onScheduleLoaded.
     */
    public void loadSchedule(long scheduleId) {
        CalendarManager calendarManager = new CalendarManager(context);
        Schedule schedule = calendarManager.getScheduleById(scheduleId);
        listener.onScheduleLoaded(schedule);
    }

    /**
     * Each alarm method recreates scheduleManager if it is null before using it.
     */
    public void loadAlarm(long alarmId) {
        if (scheduleManager == null)
            scheduleManager = new ScheduleManager();
        ScheduleAlarm scheduleAlarm = scheduleManager.getAlarmById(context, alarmId);
        listener.onAlarmLoaded(scheduleAlarm);
    }

    /**
     * Hands the alarm list for the given schedule UUID to onAlarmsLoaded.
     */
    public void loadAlarms(String uuid) {
        if (scheduleManager == null)
            scheduleManager = new ScheduleManager();
        List<ScheduleAlarm> scheduleAlarms = scheduleManager.getAlarmsByUuid(context, uuid);
        listener.onAlarmsLoaded(scheduleAlarms);
    }

    /**
     * Writes the alarm back through updateAlarmByUuid and notifies no listener.
     */
    public void saveAlarm(ScheduleAlarm scheduleAlarm) {
        if (scheduleManager == null)
            scheduleManager = new ScheduleManager();
        scheduleManager.updateAlarmByUuid(context, scheduleAlarm);
    }

    /**
     * Implemented by the presenter, which chains one load into the next from inside these
     * callbacks.
     */
    public interface OnCalAlarmListener {

        void onAlarmLoaded(ScheduleAlarm alarm);

        void onScheduleLoaded(Schedule schedule);

        void onAlarmsLoaded(List<ScheduleAlarm> scheduleAlarms);

    }
}
