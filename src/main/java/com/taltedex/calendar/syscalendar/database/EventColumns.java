/*
 * Collects the table and column name strings for event rows, tied to a calendar through the
 * calendar id column. They cover start, end, duration, time zone, all-day, alarm and recurrence
 * fields, and BaseColumns supplies _ID.
 */
package com.taltedex.calendar.syscalendar.database;

import android.provider.BaseColumns;

public class EventColumns implements BaseColumns {
    public static final String TABLE_NAME = "events";

    public static final String CALENDAR_ID = "calendar_id";

    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String EVENT_LOCATION = "eventLocation";

    public static final String EVENT_COLOR = "eventColor";

    public static final String DTSTART = "dtstart";

    public static final String DTEND = "dtend";

    public static final String DURATION = "duration";

    public static final String EVENT_TIMEZONE = "eventTimezone";

    public static final String ALL_DAY = "allDay";

    public static final String HAS_ALARM = "hasAlarm";

    /**
     * Recurrence rule column; Event reads semicolon-separated KEY=VALUE parts such as FREQ out of
     * the rrule text it is given.
     */
    public static final String RRULE = "rrule";

    public static final String RDATE = "rdate";

    public static final String SELF_ATTENDEE_STATUS = "selfAttendeeStatus";
}
