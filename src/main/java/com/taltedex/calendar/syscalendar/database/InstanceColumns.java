/*
 * Names the columns of event occurrence rows (begin and end, day and minute numbers, owning event
 * id) and the relative path segment used to reach them; no table name is defined.
 */
package com.taltedex.calendar.syscalendar.database;

import android.provider.BaseColumns;

public class InstanceColumns implements BaseColumns {
	public static final String WHEN_PATH = "instances/when";

    public static final String BEGIN = "begin";

    public static final String END = "end";

    public static final String EVENT_ID = "event_id";

    public static final String START_DAY = "startDay";

    public static final String END_DAY = "endDay";

    public static final String START_MINUTE = "startMinute";

    public static final String END_MINUTE = "endMinute";

}
