/*
 * Names a schedule share table and its columns as string constants, with BaseColumns adding _ID.
 * Each row ties a schedule_id to a contact's fullname, mobile and send_state.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class ScheduleShareColumns implements BaseColumns {

    public static final String scheduleShareTable = "schedule_share";

    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String syncStateColumn = "sync_state";

    public static final String scheduleIdColumn = "schedule_id";

    public static final String contactIdColumn = "contact_id";
    public static final String fullnameColumn = "fullname";
    public static final String mobileColumn = "mobile";
    public static final String sendStateColumn = "send_state";
}
