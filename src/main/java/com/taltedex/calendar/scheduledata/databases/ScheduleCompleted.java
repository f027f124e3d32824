/*
 * Names the schedule completed table and its columns. DbHelper creates that table with
 * schedule_id, completed_start and completed_end all as required integers.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class ScheduleCompleted implements BaseColumns {

    public static final String scheduleCompletedTable = "schedule_completed";

    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String syncStateColumn = "sync_state";

    public static final String scheduleIdColumn = "schedule_id";

    public static final String completedStartColumn = "completed_start";
    public static final String completedEndColumn = "completed_end";
}
