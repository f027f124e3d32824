/*
 * Holds the table name and column name strings for attendee rows, each linked to an event through
 * the event id column; BaseColumns adds the _ID and _COUNT names.
 */
package com.taltedex.calendar.syscalendar.database;

import android.provider.BaseColumns;

public class AttendeeColumns implements BaseColumns {
    public static final String TABLE_NAME = "attendees";

    public static final String EVENT_ID = "event_id";

    public static final String ATTENDEE_NAME = "attendeeName";

    public static final String ATTENDEE_EMAIL = "attendeeEmail";

    public static final String ATTENDEE_STATUS = "attendeeStatus";

    public static final String ATTENDEE_RELATIONSHIP = "attendeeRelationship";

    public static final String ATTENDEE_TYPE = "attendeeType";
}
