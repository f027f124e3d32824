/*
 * Creates and opens the Alarm.db database that MixedAlarmContentProvider serves, building its
 * single table from the names in MixedAlarmContract.
 */
package com.taltedex.calendar.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MixedAlarmDbHelper extends SQLiteOpenHelper {


    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "Alarm.db";

    private static final String TEXT_TYPE = " TEXT";

    private static final String COMMA_SEP = ",";

    /**
     * All four columns are declared TEXT, with _ID as the primary key; MixedAlarmModel writes a
     * long into created and reads it back with getLong.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + MixedAlarmContract.AlarmEntry.TABLE_NAME + " (" +
            MixedAlarmContract.AlarmEntry._ID + TEXT_TYPE + " PRIMARY KEY" + COMMA_SEP +
            MixedAlarmContract.AlarmEntry.COLUMN_CREATED + TEXT_TYPE + COMMA_SEP +
            MixedAlarmContract.AlarmEntry.COLUMN_MODIFIED + TEXT_TYPE + COMMA_SEP +
            MixedAlarmContract.AlarmEntry.COLUMN_CONTENT + TEXT_TYPE + " )";

    public MixedAlarmDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Empty, so raising DATABASE_VERSION leaves the existing table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
