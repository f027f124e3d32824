/*
 * Names the schedule table and its columns as string constants, from which DbHelper builds the
 * schedule table. Implementing BaseColumns supplies _ID, which DbHelper declares as the
 * autoincrement primary key. Several constants here are not part of that create statement, and two
 * of them hold the same column name.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.provider.BaseColumns;

public class ScheduleColumns implements BaseColumns {

    public static final String scheduleTable = "schedule";

    public static final String createdColumn = "created";
    public static final String modifiedColumn = "modified";
    public static final String syncStateColumn = "sync_state";

    public static final String ownerIdColumn = "owner_id";

    /**
     * Declared integer not null, so every insert needs a start value.
     */
    public static final String startTimeColumn = "start_time";
    public static final String timezoneColumn = "timezone";
    /**
     * A nullable integer. Schedule treats its duration as seconds when it derives an end time.
     */
    public static final String durationColumn = "duration";

    /**
     * DbHelper stores this flag and the other boolean-like fields as integers, most with default
     * 0.
     */
    public static final String allDayEventColumn = "allday_event";
    public static final String accessTypeColumn = "access_type";
    public static final String statusBusyColumn = "status_busy";

    public static final String titleColumn = "title";
    public static final String locationColumn = "location";
    public static final String descriptionColumn = "description";
    public static final String urlColumn = "url";
    public static final String checkCompletedColumn = "check_completed";
    public static final String completedColumn = "completed";

    public static final String repeatTypeColumn = "repeat_type";
    public static final String repeatFinishedColumn = "repeat_finished";
    public static final String repeatStopTimeColumn = "repeat_stop_time";
    public static final String repeatCountColumn = "repeat_count";
    public static final String repeatFrequencyColumn = "repeat_frequency";
    public static final String repeatMonthColumn = "repeat_month";
    public static final String repeatMonthdayColumn = "repeat_monthday";
    public static final String repeatDayColumn = "repeat_day";
    public static final String repeatWeeknoColumn = "repeat_weekno";
    public static final String repeatYeardayColumn = "repeat_yearday";

    public static final String uuidColumn = "uuid";

    public static final String extensionColumn = "extension";  //扩展属性
    public static final String suuidColumn = "suuid";
    public static final String scidColumn = "scid";
    public static final String countdownColumn = "countdown";
    public static final String needCheckedRepeatColumn = "need_checked_repeat";

    /**
     * Holds the same string as ownerIdColumn, so both constants address the one owner_id column.
     */
    public static final String ownerIdAltColumn="owner_id";
    public static final String shortNameColumn = "n";
    public static final String shortUrlColumn = "u";
    public static final String shortLabelColumn = "d";

    /**
     * DbHelper.onUpgrade adds this column to version 1 databases as an integer with default 0.
     */
    public static final String countBackwardsColumn = "count_backwards";

    /**
     * A text column, also added by the version 1 upgrade. Schedule keeps "S" or "L" in its
     * calendarType field.
     */
    public static final String calendarTypeColumn = "calendar_type";  // 阴历、公历

}
