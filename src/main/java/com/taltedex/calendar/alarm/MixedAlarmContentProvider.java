/*
 * Serves the single alarm table through a content provider. onCreate opens one writable database
 * that every later call reuses. Delete, insert, query and update pass their selection and values
 * straight to that table and ignore the Uri. When SQLite throws, each operation logs the error,
 * hands the same database to MixedAlarmDbHelper's onCreate and returns its default: 0 rows, a Uri of "0", or
 * a null cursor.
 */
package com.taltedex.calendar.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import androidx.annotation.Nullable;


public class MixedAlarmContentProvider extends ContentProvider {

    public final static String AUTHORITY = "com.taltedex.mixed.alarm.database";

    /**
     * MixedAlarmModel parses this as it is; the provider never inspects the Uri, so no path is
     * needed to reach the table.
     */
    public final static String CONTENT_URI = "content://" + AUTHORITY;

    /**
     * Set once in onCreate and shared by all four operations; if opening throws it stays null and
     * onCreate reports false.
     */
    SQLiteDatabase database;

    String tableName = MixedAlarmContract.AlarmEntry.TABLE_NAME;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowCount = 0;
        try {
            rowCount = database.delete(tableName, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            createTable();
        }
        return rowCount;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = 0;
        try {
            rowId = database.insert(tableName, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            MixedAlarmDbHelper helper = new MixedAlarmDbHelper(getContext());
            helper.onCreate(database);
        }
        // The returned Uri holds only the row id as text, such as "5". It is "-1" when SQLite
        // rejects the row and "0" after an exception.
        return Uri.parse(rowId + "");
    }


    @Override
    public boolean onCreate() {
        try {
            database = new MixedAlarmDbHelper(getContext()).getWritableDatabase();
            if (database != null) {
                // Turned off right after opening, before any operation runs, so this connection
                // does not use write-ahead logging.
                database.disableWriteAheadLogging();
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            createTable();
        }
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowCount = 0;
        try {
            rowCount = database.update(tableName, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            createTable();
        }
        return rowCount;
    }

    // The table may already exist, in which case its creation fails and is only logged.
    private void createTable() {
        MixedAlarmDbHelper helper = new MixedAlarmDbHelper(getContext());
        try {
            helper.onCreate(database);
        } catch (SQLiteException createError) {
            createError.printStackTrace();
        }
    }
}
