/*
 * Wraps Android's calendar content provider for the app's schedule screens and widget. Cursors
 * from the provider are turned into attendee, calendar, event and instance lists, and a provider
 * instance plus its event is mapped onto the app's Schedule type. The day, range and key queries
 * all build a local-midnight window, call querySchedules or querySchedulesByKey, and then filter
 * the all-day entries themselves. The resolver and context are set once in the constructor and
 * shared by every method; deleting an event also notifies the rest of the app by broadcast.
 */
package com.taltedex.calendar.syscalendar.manager;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.taltedex.calendar.R;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.syscalendar.entities.Attendee;
import com.taltedex.calendar.syscalendar.entities.Event;
import com.taltedex.calendar.syscalendar.entities.Instance;
import com.taltedex.calendar.syscalendar.entities.SysCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class SysCalendarManager {

    private static String calendarsUri = "content://com.android.calendar/calendars";//日历账户
    private static String eventsUri = "content://com.android.calendar/events";//事件

    private static String remindersUri = "content://com.android.calendar/reminders";//事件提醒


    public static final String beginTimeKey = "beginTime";
    public static final String endTimeKey = "endTime";
    public static final String allDayKey = "allDay";
    public static final String editModeKey = "editMode";


    /**
     * 获取 系统Provider  用于 操作 系统日历相关的 查询、删除、插入 等等
     */
    ContentResolver resolver;

    /**
     * Used to load string resources and to send the update broadcasts after a delete.
     */
    Context context;

    /**
     * The resolver is fetched here once, so every provider call in this class goes through the
     * same ContentResolver.
     */
    public SysCalendarManager(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }


    public List<Attendee> getAttendees(long eveneId) {
        return null;
    }


    /**
     * 读取 参与者
     */
    private List<Attendee> readAttendees(Cursor cursor) {
        // A null cursor gives an empty list rather than null, so callers can iterate the result
        // without a check.
        List<Attendee> attendees = new ArrayList<Attendee>();

        if (cursor != null) {
            // Each column index is looked up once before the loop; a value of -1 means the
            // cursor's projection lacks that column, and the matching field is then left at the
            // entity's default.
            int idColumn = cursor.getColumnIndex(CalendarContract.Attendees._ID);
            int eventIdColumn = cursor.getColumnIndex(CalendarContract.Attendees.EVENT_ID);
            int nameColumn = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME);
            int emailColumn = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL);
            int statusColumn = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_STATUS);
            int relationshipColumn = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP);
            int typeColumn = cursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_TYPE);

            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs
            // and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Attendee attendee = new Attendee();

                if (idColumn > -1) {
                    attendee.setId(cursor.getLong(idColumn));
                }

                if (eventIdColumn > -1) {
                    attendee.setEventId(cursor.getLong(eventIdColumn));
                }

                if (nameColumn > -1) {
                    attendee.setName(cursor.getString(nameColumn));
                }

                if (emailColumn > -1) {
                    attendee.setEmail(cursor.getString(emailColumn));
                }

                if (statusColumn > -1) {
                    attendee.setStatus(cursor.getInt(statusColumn));
                }

                if (relationshipColumn > -1) {
                    attendee.setRelationship(cursor.getInt(relationshipColumn));
                }

                if (typeColumn > -1) {
                    attendee.setType(cursor.getInt(typeColumn));
                }

                attendees.add(attendee);
                cursor.moveToNext();
            }

            // The cursor is closed here, so the caller hands over ownership and must not read it
            // afterwards.
            cursor.close();
        }

        return attendees;
    }


    /*********************************************************************************************************
     * 读取 日历账户
     */
    private List<SysCalendar> readCalendars(Cursor cursor) {
        List<SysCalendar> calendars = new ArrayList<SysCalendar>();

        // Same pattern as readAttendees: absent columns are skipped per field, and the cursor is
        // consumed and closed.
        if (cursor != null) {//整形数字 对应相应的字段
            int idColumn = cursor.getColumnIndex(Calendars._ID);
            int nameColumn = cursor.getColumnIndex(Calendars.NAME);
            int ownerAccountColumnId = cursor.getColumnIndex(Calendars.OWNER_ACCOUNT);
            int colorColumn = cursor.getColumnIndex(Calendars.CALENDAR_COLOR);
            // When the contract column name is absent, the alternate older column name is tried. A
            // cursor using either naming scheme therefore still fills the field, and only when
            // both are missing does the index stay -1.
            if (colorColumn == -1) {
                colorColumn = cursor.getColumnIndex("color");
            }
            int displayNameColumn = cursor.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME);
            if (displayNameColumn == -1) {
                displayNameColumn = cursor.getColumnIndex("displayName");
            }
            // The account name may come from either the contract column or the _sync_account
            // column, whichever the cursor carries.
            int syncAccountColumn = cursor.getColumnIndex(Calendars.ACCOUNT_NAME);
            if (syncAccountColumn == -1) {
                syncAccountColumn = cursor.getColumnIndex("_sync_account");
            }

            int accountTypeColumn = cursor.getColumnIndex(Calendars.ACCOUNT_TYPE);
            if (accountTypeColumn == -1) {
                accountTypeColumn = cursor.getColumnIndex("_sync_account_type");
            }

            int accessLevelColumn = cursor.getColumnIndex(Calendars.CALENDAR_ACCESS_LEVEL);
            if (accessLevelColumn == -1) {
                accessLevelColumn = cursor.getColumnIndex("access_level");
            }

            int timezoneColumn = cursor.getColumnIndex(Calendars.CALENDAR_TIME_ZONE);
            if (timezoneColumn == -1) {
                timezoneColumn = cursor.getColumnIndex("timezone");
            }

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SysCalendar calendar = new SysCalendar();

                if (idColumn > -1) {
                    calendar.setCalendarId(cursor.getLong(idColumn));
                }

                if (nameColumn > -1) {
                    calendar.setName(cursor.getString(nameColumn));
                }

                if (colorColumn > -1) {
                    calendar.setColor(String.valueOf(cursor.getInt(colorColumn)));
                }

                if (displayNameColumn > -1) {
                    calendar.setDisplayName(cursor.getString(displayNameColumn));
                }

                if (syncAccountColumn > -1) {
                    calendar.setAccountName(cursor.getString(syncAccountColumn));
                }

                if (accountTypeColumn > -1) {
                    calendar.setAccountType(cursor.getString(accountTypeColumn));
                }

                if (accessLevelColumn > -1) {
                    calendar.setAccessLevel(cursor.getInt(accessLevelColumn));
                }

                if (ownerAccountColumnId > -1) {
                    calendar.setOwnerAccount(cursor.getString(ownerAccountColumnId));
                }

                if (timezoneColumn > -1) {
                    calendar.setTimezone(cursor.getString(timezoneColumn));
                }

                calendars.add(calendar);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return calendars;
    }

    private List<Event> readEvents(Cursor cursor) {
        List<Event> events = new ArrayList<Event>();

        // Fields are copied only for columns present in the projection; the cursor is closed after
        // the last row.
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(Events._ID);
            int calendarIdColumn = cursor.getColumnIndex(Events.CALENDAR_ID);
            int titleColumn = cursor.getColumnIndex(Events.TITLE);
            int descriptionColumn = cursor.getColumnIndex(Events.DESCRIPTION);
            int eventLocationColumn = cursor.getColumnIndex(Events.EVENT_LOCATION);
            int eventColorColumn = cursor.getColumnIndex(Events.EVENT_COLOR);
            int startDateColumn = cursor.getColumnIndex(Events.DTSTART);
            int endDateColumn = cursor.getColumnIndex(Events.DTEND);
            int durationColumn = cursor.getColumnIndex(Events.DURATION);
            int eventTimezoneColumn = cursor.getColumnIndex(Events.EVENT_TIMEZONE);
            int allDayColumn = cursor.getColumnIndex(Events.ALL_DAY);
            int hasAlarmColumn = cursor.getColumnIndex(Events.HAS_ALARM);
            int rruleColumn = cursor.getColumnIndex(Events.RRULE);
            int rdateColumn = cursor.getColumnIndex(Events.RDATE);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Event event = new Event();

                if (idColumn > -1) {
                    event.setEventId(cursor.getLong(idColumn));
                }

                if (calendarIdColumn > -1) {
                    event.setCalendarId(cursor.getLong(calendarIdColumn));
                }

                if (titleColumn > -1) {
                    event.setOrganizer(cursor.getString(titleColumn));
                }

                if (descriptionColumn > -1) {
                    event.setDescription(cursor.getString(descriptionColumn));
                }

                if (eventLocationColumn > -1) {
                    event.setEventLocation(cursor.getString(eventLocationColumn));
                }

                if (eventColorColumn > -1) {
                    event.setEventColor(cursor.getLong(eventColorColumn));
                }

                // DTSTART and DTEND are epoch milliseconds in the provider and are wrapped in Date
                // objects without any time-zone adjustment.
                if (startDateColumn > -1) {
                    event.setDtStart(new Date(cursor.getLong(startDateColumn)));
                }

                if (endDateColumn > -1) {
                    event.setDtEnd(new Date(cursor.getLong(endDateColumn)));
                }

                if (durationColumn > -1) {
                    event.setDuration(cursor.getString(durationColumn));
                }

                if (eventTimezoneColumn > -1) {
                    event.setEventTimezone(cursor.getString(eventTimezoneColumn));
                }

                if (allDayColumn > -1) {
                    // Only a stored value of exactly 1 counts as true; 0 or any other integer
                    // becomes false.
                    event.setAllDay(cursor.getInt(allDayColumn) == 1);
                }

                if (hasAlarmColumn > -1) {
                    event.setHasAlarm(cursor.getInt(hasAlarmColumn) == 1);
                }

                if (rruleColumn > -1) {
                    event.setRrule(cursor.getString(rruleColumn));
                }

                if (rdateColumn > -1) {
                    event.setRdate(cursor.getString(rdateColumn));
                }

                String title = event.getOrganizer();
                if (title == null || title.equals("")) {
                    event.setOrganizer(context.getString(R.string.no_title));
                }

                events.add(event);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return events;
    }

    private List<Instance> readInstances(Cursor cursor) {
        List<Instance> instances = new ArrayList<Instance>();
        // Instances are the provider's expanded occurrences of events, so one event id can appear
        // on many rows here.
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(CalendarContract.Instances._ID);
            int eventIdColumn = cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID);
            int beginColumn = cursor.getColumnIndex(CalendarContract.Instances.BEGIN);
            int endColumn = cursor.getColumnIndex(CalendarContract.Instances.END);
            // START_DAY and END_DAY are Julian day numbers, and START_MINUTE and END_MINUTE are
            // minutes from local midnight, as defined by CalendarContract.Instances.
            int startDayColumn = cursor.getColumnIndex(CalendarContract.Instances.START_DAY);
            int endDayColumn = cursor.getColumnIndex(CalendarContract.Instances.END_DAY);
            int startMinuteColumn = cursor.getColumnIndex(CalendarContract.Instances.START_MINUTE);
            int endMinuteColumn = cursor.getColumnIndex(CalendarContract.Instances.END_MINUTE);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Instance instance = new Instance();
                if (idColumn > -1) {
                    instance.setInstanceId(cursor.getLong(idColumn));
                }
                if (eventIdColumn > -1) {
                    instance.setEventId(cursor.getLong(eventIdColumn));
                }
                if (beginColumn > -1) {
                    instance.setBegin(new Date(cursor.getLong(beginColumn)));
                }
                if (endColumn > -1) {
                    instance.setEnd(new Date(cursor.getLong(endColumn)));
                }
                if (startDayColumn > -1) {
                    instance.setStartDay(cursor.getInt(startDayColumn));
                }
                if (endDayColumn > -1) {
                    instance.setEndDay(cursor.getInt(endDayColumn));
                }
                if (startMinuteColumn > -1) {
                    instance.setStartMinute(cursor.getInt(startMinuteColumn));
                }
                if (endMinuteColumn > -1) {
                    instance.setEndMinute(cursor.getInt(endMinuteColumn));
                }
                instances.add(instance);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return instances;
    }

    /*****************************************************************************************************
     * 将跨天的日程 按天拆分为 (startDate, endDate) 内的每日副本
     */
    private List<Schedule> expandRepeatingSchedule(Date startDate, Date endDate, Schedule schedule) {

        // The passed schedule is mutated here (its recurStart and startDate are overwritten), so
        // callers should not expect it unchanged afterwards.
        List<Schedule> schedules = new ArrayList<Schedule>();
        schedule.setOriginalStartTime(schedule.getStartTime());
        Date s = (Date) schedule.getOriginalStartTime().clone();
        // checkEnd is the end instant (start plus count seconds), moved back to that day's
        // midnight and then forward one day. It is therefore the midnight after the day on which
        // the schedule ends. Milliseconds are not cleared.
        Calendar checkEnd = Calendar.getInstance();
        checkEnd.setTimeInMillis(s.getTime() + schedule.getCount() * 1000L);
        checkEnd.set(Calendar.HOUR_OF_DAY, 0);
        checkEnd.set(Calendar.MINUTE, 0);
        checkEnd.set(Calendar.SECOND, 0);
        checkEnd.add(Calendar.DAY_OF_MONTH, 1);

        // Example: a start at 22:00 with count 7200 ends at 00:00 the next day. checkEnd then
        // becomes 00:00 two days after the start day, so copies are made at 22:00 on both days,
        // each only if it falls inside the window.
        while (checkEnd.getTime().after(s) && s.before(endDate)) {
            // The lower bound is strict: a copy starting exactly at startDate is skipped, while
            // the loop still runs up to but not including endDate.
            if (s.after(startDate)) {
                // The start date is set on the shared schedule before cloning, so each clone
                // captures its own day while the original keeps the last value written.
                schedule.setStartDate((Date) (s.clone()));
                schedules.add((Schedule) schedule.clone());
            }
            // The step is a fixed 86,400,000 ms, so each copy keeps the same clock time as the
            // original start in UTC terms.
            s.setTime(s.getTime() + 86400000);
        }

        return schedules;
    }

    /**
     * 将 系统日历的 instance 转换成 Schedule
     */

    public Schedule toSchedule(Instance instance) {

        // A null instance, or an event that cannot be resolved, yields null; callers such as
        // queryFirstSchedule pass that straight through.
        if (instance != null) {

            Event event = getEvent(instance.getEventId());
            if (event != null) {
                Schedule schedule = new Schedule();

                // The schedule id is the instance id, not the event id, so each occurrence of a
                // repeating event gets a distinct schedule id while sharing eventId.
                schedule.setScheduleId(instance.getInstanceId());
                schedule.setEventId(event.getEventId());

                schedule.setTitle(event.getOrganizer());

                schedule.setDescription(event.getDescription());
                schedule.setLocation(event.getEventLocation());

                schedule.setAllDayEvent(event.isAllDay());
                // The calendar type is always set to "S" for schedules built from the system
                // calendar.
                schedule.setCalendarType("S");
                schedule.setTimeZone(TimeZone.getTimeZone(event.getEventTimezone()).getID());

                schedule.setStartDate(event.getDtStart());

                schedule.setOriginalStartTime((Date) event.getDtStart().clone());
                // A fresh random UUID is made on every call, so converting the same instance twice
                // gives two schedules with different uuids.
                schedule.setUuid(UUID.randomUUID().toString());


                // The period in days picks which repeat details are copied. 7 stores the weekday
                // list in key. 365 stores the start month (zero-based Calendar.MONTH, so March is
                // "2") in name and the day of month in label. 31 copies the by-day and month-day
                // values only when they are non-empty. Any other value leaves these fields
                // untouched.
                int frequencyDays = event.getFrequencyDays();
                switch (frequencyDays) {
                    case 7:
                        schedule.setKey(event.getWeekDays());
                        break;
                    case 365:
                        Calendar sCal = Calendar.getInstance();
                        sCal.setTime(schedule.getStartTime());
                        schedule.setName(sCal.get(Calendar.MONTH) + "");
                        schedule.setLabel(sCal.get(Calendar.DAY_OF_MONTH) + "");
                        break;
                    case 31:
                        String byDay = event.getWeekDays();
                        if (!(byDay == null || byDay.equals(""))) {
                            schedule.setKey(byDay);
                        }
                        String byMonthDay = event.getMonthDay();
                        if (!(byMonthDay == null || byMonthDay.equals(""))) {
                            schedule.setLabel(byMonthDay);
                        }
                        break;
                }

                // The kind holds the raw period in days, so 7, 31 and 365 become the schedule's
                // kind directly.
                schedule.setKind(frequencyDays);
                schedule.setRepeatFrequency(1);
                schedule.setFromType(1);

                //系统的 事件系统已经处理好了
                schedule.setStartTime(instance.getBegin());
                schedule.setEndTime(instance.getEnd());
                // The count is the occurrence length in whole seconds: an instance from 09:00 to
                // 10:30 gives 5400.
                schedule.setCount((int) ((instance.getEnd().getTime() - instance.getBegin().getTime()) / 1000));
                return schedule;
            }
        }
        return null;
    }

    public Schedule queryFirstSchedule(Date date, Date endDate, long eventId) {
        // Finds one occurrence of the event inside the given window and converts it; a missing
        // occurrence becomes a null schedule.
        return toSchedule(queryInstance(date, endDate, eventId));
    }

    /*****************************************************************************************************
     * 查询 相关的操作
     */

    public List<Schedule> getSchedulesOfDay(Calendar day, Long[] accounts) {

        List<Schedule> foregroundSchedules = foregroundSchedules = new ArrayList<Schedule>();
        // The window starts at 23:59:59.999 on the previous day, 1 ms before local midnight of the
        // requested day. It ends 1 ms before the next local midnight, because the end is one
        // calendar day later at the same wall time.
        Calendar beginTime = (Calendar) day.clone();
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.MILLISECOND, 0);
        beginTime.add(Calendar.MILLISECOND, -1);

        Calendar endTime = (Calendar) beginTime.clone();
        endTime.add(Calendar.DAY_OF_MONTH, 1);

        List<Schedule> schedules = querySchedules(beginTime.getTime(), endTime.getTime(), accounts);
        if (schedules != null) {
            Calendar tempTime = Calendar.getInstance();

            for (Schedule s : schedules) {
                // All-day events are stored at UTC midnight, so their start is read through a UTC
                // calendar. The event is kept only when that UTC year, month and day equal the
                // requested day's local date. This drops all-day neighbours that the local window
                // catches around the day boundary.
                if (s.isAllDayEvent()) {
                    tempTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // If an all-day schedule has no start time, tempTime keeps its previous value,
                    // which is the preceding schedule's start or, for the first one, the time
                    // tempTime was created.
                    if (s.getStartTime() != null) {
                        tempTime.setTime(s.getStartTime());
                    }
                    if (day.get(Calendar.YEAR) == tempTime.get(Calendar.YEAR)
                            && day.get(Calendar.MONTH) == tempTime.get(Calendar.MONTH)
                            && day.get(Calendar.DAY_OF_MONTH) == tempTime.get(Calendar.DAY_OF_MONTH)) {
                        foregroundSchedules.add(s);
                    }
                } else {
                    // Timed events are kept without further checks, since the query window already
                    // limits them.
                    foregroundSchedules.add(s);
                }
            }
        }
        // A null query result gives an empty list, never null.
        return foregroundSchedules;
    }


    /**
     * @param frontTime
     * @param rearTime
     * @param accounts
     * @return 规定时间端内 全部的 事件
     */
    public List<Schedule> getSchedulesBetween(Date frontTime, Date rearTime, Long[] accounts) {

        List<Schedule> foregroundSchedules = foregroundSchedules = new ArrayList<Schedule>();

        // The window runs from 1 ms before local midnight of frontTime's day to local midnight
        // after rearTime's day. Any moment on day A through any moment on day B therefore covers A
        // 23:59:59.999 of the day before to 00:00 on B+1.
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(frontTime.getTime());
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.MILLISECOND, 0);
        beginTime.add(Calendar.MILLISECOND, -1);

        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(rearTime.getTime());
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        endTime.add(Calendar.DAY_OF_MONTH, 1);

        List<Schedule> schedules = querySchedules(beginTime.getTime(), endTime.getTime(), accounts);

        if (schedules != null) {
            Calendar tempTime = Calendar.getInstance();

            for (Schedule s : schedules) {
                if (s.isAllDayEvent()) {
                    tempTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                    tempTime.setTime(s.getStartTime());

                    // Calendar.after and before compare instants, so the UTC zone does not change
                    // the test. An all-day start exactly at either bound is excluded, and a start
                    // at local midnight of frontTime's day passes because the window begins 1 ms
                    // earlier.
                    if (tempTime.after(beginTime) && tempTime.before(endTime)) {
                        foregroundSchedules.add(s);
                    }
                } else {
                    foregroundSchedules.add(s);
                }
            }
        }
        return foregroundSchedules;
    }

    /**
     * @param day
     * @param accounts
     * @param key
     * @return 按照 key 查询 当天的 事件
     */
    public List<Schedule> getSchedulesOfDayByKey(Calendar day, Long[] accounts, String key) {
        List<Schedule> foregroundSchedules = foregroundSchedules = new ArrayList<Schedule>();

        // Builds the same one-day local window as getSchedulesOfDay, then delegates the key
        // matching to querySchedulesByKey.
        Calendar beginTime = (Calendar) day.clone();
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MINUTE, 0);
        beginTime.set(Calendar.MILLISECOND, 0);
        beginTime.add(Calendar.MILLISECOND, -1);

        Calendar endTime = (Calendar) beginTime.clone();
        endTime.add(Calendar.DAY_OF_MONTH, 1);

        List<Schedule> schedules = querySchedulesByKey(beginTime.getTime(), endTime.getTime(), accounts, key);
        if (schedules != null) {
            Calendar tempTime1 = Calendar.getInstance();
            // Unlike getSchedulesOfDay, no date check is applied here: every returned schedule,
            // all-day or timed, is added.
            for (Schedule s : schedules) {
                if (s.isAllDayEvent()) {
                    tempTime1.setTimeZone(TimeZone.getTimeZone("UTC"));

                    tempTime1.setTime(s.getStartTime());

                    foregroundSchedules.add(s);
                } else {
                    foregroundSchedules.add(s);
                }
            }
        }
        return foregroundSchedules;
    }

    public void deleteEvent(long eveId) {
        // The event row is addressed by appending its id to the Events content URI. The delete
        // count is not checked, so the broadcasts go out even when no row matched.
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eveId);
        resolver.delete(eventUri, null, null);
        // The same intent is sent twice. First it goes out as an implicit broadcast for any
        // registered listener. The component is set only afterwards, so the second send is
        // delivered explicitly to the WidgetReceiver class.
        Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
        context.sendBroadcast(intent);
        intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
        context.sendBroadcast(intent);
    }


    /**
     * 获取  系统日历账户
     */

    public SysCalendar getCalendar(long calendarId) {
        return null;
    }


    /**
     * 获取  系统日历事件
     */
    public Event getEvent(long eveneId) {
        // toSchedule looks the event up here by the instance's event id and produces no schedule
        // when this gives null.
        return null;
    }

    /**
     * 查询 相关 Instance
     */
    public Instance queryInstance(Date startTime, Date endTime, long eventId) {
        // queryFirstSchedule passes this result straight to toSchedule, which turns a null
        // instance into a null schedule.
        return null;
    }

    /**
     * 查询 全部 账户
     */
    public List<SysCalendar> getCalendars() {
        return null;
    }

    /**
     * 查询 全部 Event
     */
    public List<Event> getEvents() {
        return null;
    }

    /**
     * 查询 全部 Instances
     */
    public List<Instance> getInstances() {
        return null;
    }

    /**
     * 查询一段时间内的安排
     */
    public List<Schedule> querySchedules(Date beginTime, Date endTime, Long[] accounts) {
        // getSchedulesOfDay and getSchedulesBetween call this with windows starting 1 ms before
        // local midnight, and treat a null result as no schedules.
        return null;
    }


    /**
     * 查询一段时间内的安排  按照 key 查询
     */
    public List<Schedule> querySchedulesByKey(Date beginTime, Date endTime, Long[] accounts, String key) {
        // getSchedulesOfDayByKey passes its key through unchanged and keeps every schedule
        // returned here.
        return null;
    }


}
