/*
 * Declares the operations a schedule store provides: adding, fetching, updating and deleting by
 * id, querying by calendar id for a date range or a single day, and reporting a schedule change
 * with its date and an action code. Implementations decide how storage and notification work.
 */
package com.taltedex.calendar.scheduledata;

import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.Date;
import java.util.List;

public interface ScheduleManagerInterface {
    public void notifyScheduleChanged(Schedule current, Date startDate, int action);

    public long addScheduleLocal(Schedule scheduleData);

    public Schedule getScheduleById(long scheduleId);

    public void deleteScheduleById(long scheduleId);

    public void updateAndNotify(Schedule scheduleData);

    public List<Schedule> getSchedulesBetweenDates(long calendarId, Date start, Date end);

    public List<Schedule> getSchedulesForRange(long calendarId, Date start, Date end);

    public List<Schedule> getDaySchedules(long calendarId, Date day);
}
