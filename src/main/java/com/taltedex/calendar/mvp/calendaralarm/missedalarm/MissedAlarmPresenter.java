/*
 * Connects the missed-alarm screen to MissedAlarmModel: loadMissedAlarms starts the model query,
 * and the model calls back onMissedAlarmsLoaded with the result. That callback adjusts multi-day
 * schedules whose alarm falls on a later day, sorts them by alarm time, filters them through
 * ScheduleManager and hands day-grouped items to the view. If the result is null or empty, the
 * view is told there is nothing to show instead. dismissMissedAlarms clears the stored
 * missed-alarm record.
 */
package com.taltedex.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import com.taltedex.calendar.schedule.ScheduleUtils;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MissedAlarmPresenter implements MissedAlarmContract.MissedAlarmPresenter, MissedAlarmModel.OnMissedAlarmListener {

    /**
     * Orders schedules by alarm time, earliest first. A null schedule on either side compares as
     * equal.
     */
    Comparator<Schedule> scheduleComparator = new Comparator<Schedule>() {
        @Override
        public int compare(Schedule oldSchdule, Schedule newSchdule) {
            if (oldSchdule != null && newSchdule != null) {
                if (oldSchdule.getStartTime().getTime() > newSchdule.getStartTime().getTime()) {
                    return 1;
                } else if (oldSchdule.getStartTime().getTime() <
                         newSchdule.getStartTime().getTime()) {
                    return -1;
                }
            }
            return 0;
        }
    };

    private Context context;
    private MissedAlarmContract.MissedAlarmView view;
    private MissedAlarmModel model;

    public MissedAlarmPresenter(Context context, MissedAlarmContract.MissedAlarmView view) {
        this.context = context;
        this.view = view;
        this.model = new MissedAlarmModel(context, this);
    }

    @Override
    public void loadMissedAlarms() {
        model.queryMissedAlarms();
    }

    @Override
    public void dismissMissedAlarms() {
        model.clearMissedAlarmPreferences(context);
    }

    @Override
    public void onMissedAlarmsLoaded(List<Schedule> missedAlarms) {
        if (missedAlarms != null && missedAlarms.size() != 0) {
            for (Schedule schedule : missedAlarms) {
                Date startDate = schedule.getOriginalStartTime();
                // getCount is treated as a duration in seconds, so the end is start plus
                // count*1000 milliseconds. The 1000L keeps the product in long arithmetic.
                Date endDate = new Date(startDate.getTime() + schedule.getCount() * 1000L);
                // 跨天日程且提醒不在开始当天
                if (schedule.getCount() != 0 && !CalendarUtils.isSameDay(startDate, endDate)
                        && !CalendarUtils.isSameDay(startDate, schedule.getStartTime())) {
                    // For a multi-day schedule whose alarm is on its last day, the start is moved
                    // to midnight of the alarm day and the schedule stays timed. When the alarm
                    // falls on a middle day instead, the schedule is marked all-day.
                    if (CalendarUtils.isSameDay(endDate, schedule.getStartTime())) {
                        // 提醒在结束当天：开始时间改为提醒当天零点
                        Calendar fromCalendar = Calendar.getInstance();
                        fromCalendar.setTime(schedule.getStartTime());
                        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        fromCalendar.set(Calendar.MINUTE, 0);
                        fromCalendar.set(Calendar.SECOND, 0);
                        fromCalendar.set(Calendar.MILLISECOND, 0);
                        schedule.setStartDate(fromCalendar.getTime());
                        continue;
                    }
                    schedule.setAllDayEvent(true);
                }
            }
            // Sorting runs after the start-date adjustments and reorders the list the model
            // delivered in place.
            Collections.sort(missedAlarms, scheduleComparator);

            List<Schedule> schedules = ScheduleManager.filterSchedules(context, missedAlarms);

            view.showMissedAlarms(ScheduleUtils.buildScheduleDayItems(context, schedules));
        } else {
            view.onNoMissedAlarms();
        }
    }

}
