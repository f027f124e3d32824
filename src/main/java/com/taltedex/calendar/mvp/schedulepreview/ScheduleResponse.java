/*
 * Carries a loaded Schedule and its alarm type ids from the model to the presenter's success
 * callback; the fields are package-visible and are set through setters.
 */
package com.taltedex.calendar.mvp.schedulepreview;

import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.List;

public class ScheduleResponse {

    Schedule schedule;

    List<Integer> alarmIds;

    public List<Integer> getAlarmIds() {
        return alarmIds;
    }

    public Schedule getSchedule() {
        return schedule;
    }


    public void setAlarmIds(List<Integer> alarmIds) {
        this.alarmIds = alarmIds;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }
}
