/*
 * Opens the app's SQLite database through Android's SQLiteOpenHelper. On first open it creates the
 * schedule, schedule exception, schedule completed and schedule alarm tables, and when an older
 * schema version is found it adds columns. Table and column names come from the matching Columns
 * classes in this package, so renaming a constant there changes the SQL here too. SQLiteOpenHelper
 * decides which callback runs: onCreate when the database has no version yet, and onUpgrade when
 * the stored version is below databaseVersion.
 */
package com.taltedex.calendar.scheduledata.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private final static String databaseName = "ddnDatabase";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. onUpgrade
     * handles stored versions 1 and 2, so a new version needs its own case there as well as any
     * change to the create statements.
     */
    private final static int databaseVersion = 3;

    /**
     * Column order and types must match what the upgrade path produces. count_backwards and
     * calendar_type come last because onUpgrade appends them with ALTER TABLE for version 1
     * databases. Timestamps and flags are integer columns and the repeat detail fields are text.
     * Because of "if not exists", rerunning the statement leaves an existing table as it is.
     */
    private static final String createScheduleTableSql =
            "create table if not exists "
                    + ScheduleColumns.scheduleTable
                    + " ( "
                    + ScheduleColumns._ID + " integer primary key autoincrement, "
                    + ScheduleColumns.ownerIdColumn + " integer not null, "
                    + ScheduleColumns.createdColumn + " integer not null, "
                    + ScheduleColumns.modifiedColumn + " integer not null, "
                    + ScheduleColumns.startTimeColumn + " integer not null, "
                    + ScheduleColumns.timezoneColumn + " text null, "
                    + ScheduleColumns.durationColumn + " integer null, "
                    + ScheduleColumns.allDayEventColumn + " integer default 0, "
                    + ScheduleColumns.accessTypeColumn + " integer default 0, "
                    + ScheduleColumns.statusBusyColumn + " integer, "
                    + ScheduleColumns.titleColumn + " text, "
                    + ScheduleColumns.locationColumn + " text default null, "
                    + ScheduleColumns.descriptionColumn + " text null, "
                    + ScheduleColumns.urlColumn + " text default null, "
                    + ScheduleColumns.checkCompletedColumn + " integer default 0, "
                    + ScheduleColumns.completedColumn + " integer default 0, "
                    + ScheduleColumns.repeatTypeColumn + " integer default 0, "
                    + ScheduleColumns.repeatFinishedColumn + " integer default 0, "
                    + ScheduleColumns.repeatStopTimeColumn + " integer null, "
                    + ScheduleColumns.repeatCountColumn + " integer null, "
                    + ScheduleColumns.repeatFrequencyColumn + " integer null, "
                    + ScheduleColumns.repeatMonthColumn + " text null, "
                    + ScheduleColumns.repeatMonthdayColumn + " text null, "
                    + ScheduleColumns.repeatDayColumn + " text null, "
                    + ScheduleColumns.repeatWeeknoColumn + " text null, "
                    + ScheduleColumns.repeatYeardayColumn + " text null, "
                    + ScheduleColumns.uuidColumn + " text null, "
                    + ScheduleColumns.syncStateColumn + " text null, "
                    + ScheduleColumns.extensionColumn + " text null, "
                    + ScheduleColumns.suuidColumn + " text null, "
                    + ScheduleColumns.scidColumn + " integer default 0, "
                    + ScheduleColumns.countdownColumn + " integer default 0, "
                    + ScheduleColumns.needCheckedRepeatColumn + " integer default 0, "
                    + ScheduleColumns.countBackwardsColumn + " integer default 0, "
                    + ScheduleColumns.calendarTypeColumn + " text null "
                    + ");";

    /**
     * Holds one row per excluded date. schedule_id refers to a schedule row by value only, since
     * no foreign key is declared, and except_date is a non-null integer.
     */
    private static final String createScheduleExceptionTableSql =
            "create table if not exists "
                    + ScheduleExceptionColumns.scheduleExceptionTable
                    + " ( "
                    + ScheduleExceptionColumns._ID + " integer primary key autoincrement, "
                    + ScheduleExceptionColumns.createdColumn + " integer not null, "
                    + ScheduleExceptionColumns.modifiedColumn + " integer not null, "
                    + ScheduleExceptionColumns.scheduleIdColumn + " integer not null, "
                    + ScheduleExceptionColumns.exceptDateColumn + " integer not null, "
                    + ScheduleExceptionColumns.syncStateColumn + " text null "
                    + ");";

    /**
     * Records completed spans per schedule; completed_start and completed_end are both required
     * integers.
     */
    private static final String createScheduleCompletedTableSql =
            "create table if not exists "
                    + ScheduleCompleted.scheduleCompletedTable
                    + " ( "
                    + ScheduleCompleted._ID + " integer primary key autoincrement, "
                    + ScheduleCompleted.createdColumn + " integer not null, "
                    + ScheduleCompleted.modifiedColumn + " integer not null, "
                    + ScheduleCompleted.scheduleIdColumn + " integer not null, "
                    + ScheduleCompleted.completedStartColumn + " integer not null, "
                    + ScheduleCompleted.completedEndColumn + " integer not null, "
                    + ScheduleCompleted.syncStateColumn + " text null "
                    + ");";

    /**
     * Alarm rows are tied to a schedule by schedule_id, and schedule_time and schedule_uuid are
     * nullable text. schedule_uuid is the last column because databases at versions 1 and 2
     * receive it by ALTER TABLE.
     */
    private static final String createScheduleAlarmTableSql =
            "create table if not exists "
                    + ScheduleAlarmColumns.scheduleAlarmTable
                    + " ( "
                    + ScheduleAlarmColumns._ID + " integer primary key autoincrement, "
                    + ScheduleAlarmColumns.createdColumn + " integer not null, "
                    + ScheduleAlarmColumns.modifiedColumn + " integer not null, "
                    + ScheduleAlarmColumns.scheduleIdColumn + " integer not null, "
                    + ScheduleAlarmColumns.userIdColumn + " integer not null, "
                    + ScheduleAlarmColumns.alarmIdColumn + " integer not null, "
                    + ScheduleAlarmColumns.beforeMinutesColumn + " integer not null, "
                    + ScheduleAlarmColumns.nextAlarmColumn + " integer not null, "
                    + ScheduleAlarmColumns.syncStateColumn + " text null, "
                    + ScheduleAlarmColumns.scheduleTimeColumn + " text null, "
                    + ScheduleAlarmColumns.scheduleUuidColumn + " text null "
                    + ");";


    private Context context;

    public DbHelper(Context context) {
        // Passing null for the cursor factory selects the default cursor. The database is opened,
        // and onCreate or onUpgrade run, only on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, databaseName, null, databaseVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a database with no version yet. No create statement references another
        // table.
        db.execSQL(createScheduleTableSql);
        db.execSQL(createScheduleExceptionTableSql);
        db.execSQL(createScheduleCompletedTableSql);
        db.execSQL(createScheduleAlarmTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case brings its version straight to the current shape and then breaks, with no
        // fall-through: version 1 lacks three columns and version 2 lacks one. For example, an
        // upgrade from 1 to 3 runs only case 1, which already includes the schedule_uuid column
        // that case 2 adds.
        switch (oldVersion){
            case 1:
                // The statements share one try block. If one ALTER throws, for instance because
                // the column already exists, the statements after it in this block do not run. The
                // exception is printed and the upgrade still finishes with the new version
                // recorded.
                try {
                    db.execSQL("ALTER TABLE " + ScheduleColumns.scheduleTable + " ADD " + ScheduleColumns.countBackwardsColumn + " integer default 0; ");
                    db.execSQL("ALTER TABLE " + ScheduleColumns.scheduleTable + " ADD " + ScheduleColumns.calendarTypeColumn + " text null; ");
                    db.execSQL("ALTER TABLE " + ScheduleAlarmColumns.scheduleAlarmTable + " ADD " + ScheduleAlarmColumns.scheduleUuidColumn + " text null; ");
                } catch (SQLiteException se) {
                    se.printStackTrace();
                }
                break;
            case 2:
                try {
                    db.execSQL("ALTER TABLE " + ScheduleAlarmColumns.scheduleAlarmTable + " ADD " + ScheduleAlarmColumns.scheduleUuidColumn + " text null; ");
                } catch (SQLiteException se) {
                    se.printStackTrace();
                }
                break;
            // Any other old version, including one already at databaseVersion, leaves the schema
            // unchanged.
            default:
                break;

        }

    }
}
