/*
 * Exposes one SQLite database through a ContentProvider, using the last path segment of each URI
 * as the table name, so a URI ending in /name/foo reads or writes table foo. onCreate opens the
 * database once through DbHelper, and every operation shares that handle. Batches run inside one
 * transaction. After a SQLiteException, the insert, update and delete paths rerun DbHelper's
 * onCreate on the open database and then rethrow, while query returns null instead.
 */
package com.taltedex.calendar.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.taltedex.calendar.scheduledata.databases.DbHelper;

import java.util.ArrayList;

public class DatabaseProvider extends ContentProvider {


    public final static String AUTHORITY = "com.taltedex.calendar.provider.database";
    /**
     * Prefix for client URIs; only the segment appended after "name/" is read back, as the table
     * name.
     */
    public static final String BASE_CONTENT_URI = "content://" + AUTHORITY + "/" + "name" + "/";

    /**
     * Set in onCreate and left null if opening failed; shared by every operation and by the batch
     * transaction.
     */
    SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // super.applyBatch dispatches each operation to this provider's insert, update or delete,
        // so they all join this transaction. endTransaction in finally rolls everything back
        // unless setTransactionSuccessful was reached, so one failing operation undoes the whole
        // batch.
        ContentProviderResult[] result = null;
        database.beginTransaction();
        try {
            result = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // Wraps the SQLite error in the checked exception that batch callers receive.
            throw new OperationApplicationException(e);
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String table = uri.getLastPathSegment();
        int count = 0;
        try {
            count = database.delete(table, where, whereArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Runs the helper's schema creation against the current handle before the caller sees
            // the error.
            new DbHelper(getContext()).onCreate(database);
            throw e;
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        long id = 0;
        try {
            id = database.insert(table, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new DbHelper(getContext()).onCreate(database);
            throw e;
        }
        // The row id becomes a bare URI such as "42"; SQLiteDatabase.insert returns -1 on failure,
        // which gives "-1".
        return Uri.parse(id + "");
    }

    @Override
    public boolean onCreate() {
        try {
            DbHelper sh = new DbHelper(getContext());
            database = sh.getWritableDatabase();
            if (database != null) {
                // Returns true only when a writable database was obtained; a SQLiteException or a
                // null handle yields false.
                database.disableWriteAheadLogging();
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String table = uri.getLastPathSegment();
        try {
            cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            // Unlike the other operations, the error is not rethrown, so callers get a null
            // cursor.
            e.printStackTrace();
            new DbHelper(getContext()).onCreate(database);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String table = uri.getLastPathSegment();
        int count = 0;
        try {
            count = database.update(table, values, where, whereArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new DbHelper(getContext()).onCreate(database);
            throw e;
        }
        return count;
    }
}
