/*
 * Names the schedule exception table and its columns. DbHelper creates that table with schedule_id
 * and except_date as required integers.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class ScheduleExceptionColumns implements BaseColumns {

    public static final String scheduleExceptionTable = "schedule_exception";

    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String syncStateColumn = "sync_state";

    public static final String scheduleIdColumn = "schedule_id";

    public static final String exceptDateColumn = "except_date";
}
