/*
 * Answers a single read-only query. For a URI of the form num/<millis>, it returns a one-row
 * cursor with a "count" column holding how many schedules CalendarManager finds for that date with
 * its type flag set to true. Any other URI makes query throw, and insert, update and delete do
 * nothing, returning null or 0.
 */
package com.taltedex.calendar.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.taltedex.calendar.scheduledata.CalendarManager;

import java.sql.Date;
import java.util.HashMap;

/**
 * 用于内容提供
 */
public class ScheduleProvider extends ContentProvider {

    public static final String AUTHORITY = "com.taltedex.calendar.provider.database";

    /**
     * The # wildcard matches only a numeric segment, so Long.parseLong in query receives digits.
     */
    public static final String NUM_PATH_PATTERN = "num/#";

    private static final int MATCH_NUM = 1;

    private static UriMatcher uriMatcher;

    private static HashMap<String, String> projectionMap;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, NUM_PATH_PATTERN, MATCH_NUM);
        projectionMap = new HashMap<String, String>();
        projectionMap.put(BaseColumns._ID, BaseColumns._ID);
    }

    CalendarManager calendarManager;

    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues arg1) {
        return null;
    }

    @Override
    public boolean onCreate() {
        calendarManager = new CalendarManager(getContext());
        // A constructor call never yields null, so this returns true unless CalendarManager's
        // constructor throws.
        return calendarManager != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        if (uriMatcher.match(uri) != MATCH_NUM) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] cursorColumns = {"count"};
        MatrixCursor cursor = new MatrixCursor(cursorColumns);
        // The segment is epoch milliseconds; for example, .../num/0 queries the epoch instant
        // itself.
        Date date = new Date(Long.parseLong(uri.getLastPathSegment()));
        cursor.addRow(new Integer[]{calendarManager.getSchedulesByDateAndType(date, true).size()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues arg1, String arg2, String[] arg3) {
        return 0;
    }

}
