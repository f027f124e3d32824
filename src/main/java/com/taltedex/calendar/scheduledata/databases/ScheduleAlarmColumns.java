/*
 * Names the schedule alarm table and its columns as string constants, which DbHelper uses to build
 * that table's create statement and its upgrade.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class ScheduleAlarmColumns implements BaseColumns {

    public static final String scheduleAlarmTable = "schedule_alarm";

    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String syncStateColumn = "sync_state";

    public static final String scheduleIdColumn = "schedule_id";
    /**
     * user_id, alarm_id, before_minutes and next_alarm are all non-null integers in DbHelper's
     * create statement, so every insert must supply them.
     */
    public static final String userIdColumn = "user_id";
    public static final String alarmIdColumn = "alarm_id";
    public static final String beforeMinutesColumn = "before_minutes";
    public static final String nextAlarmColumn = "next_alarm";
    public static final String scheduleTimeColumn = "schedule_time";

    /**
     * DbHelper.onUpgrade adds this column to databases at versions 1 and 2 as nullable text.
     */
    public static final String scheduleUuidColumn = "schedule_uuid";
}
