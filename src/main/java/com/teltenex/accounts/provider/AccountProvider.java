/*
 * Serves one SQLite table of saved accounts through a ContentProvider that accepts a single URI
 * path. Every operation calls checkUri first, so any other URI throws IllegalArgumentException.
 * Writes then notify observers of that same URI. onCreate only builds the helper; the database
 * file is opened when it is first read or written.
 */
package com.teltenex.accounts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 账号库：content://com.taltedex.calendar.accounts.provider.database/name/account
 * 一张account表，列与MyAccountManager.toContentValues/fromCursor一致；insert返回只含行号的Uri（如"5"）。
 */
public class AccountProvider extends ContentProvider {

    public static final String AUTHORITY = "com.taltedex.calendar.accounts.provider.database";
    public static final String TABLE_ACCOUNT = "account";
    private static final String DATABASE_NAME = "accounts.db";
    private static final int DATABASE_VERSION = 1;
    private static final int ACCOUNT = 1;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the exact path name/account under the authority matches. There is no per-row id
        // path, so callers pick rows through selection and selectionArgs.
        uriMatcher.addURI(AUTHORITY, "name/" + TABLE_ACCOUNT, ACCOUNT);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Integer flags and times default to 0, so a row inserted without them reads back 0
            // for those columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "memberId TEXT, memberName TEXT, nickname TEXT, password TEXT, email TEXT, "
                    + "mobile TEXT, loginType TEXT, sex INTEGER DEFAULT 0, iconUrl TEXT, removeAdDay TEXT, "
                    + "qqOpenId TEXT, qqName TEXT, qqbind TEXT, wxOpenId TEXT, wxName TEXT, wxbind TEXT, "
                    + "modifiedAccount INTEGER DEFAULT 0, accessToken TEXT, tokenType TEXT, "
                    + "expiresIn INTEGER DEFAULT 0, newCreated INTEGER DEFAULT 0, scope TEXT, "
                    + "loginTime INTEGER DEFAULT 0, emptyPwd INTEGER DEFAULT 0, themeIds TEXT, extension TEXT)");
        }

        /**
         * With DATABASE_VERSION at 1 this is never called. Raising the version runs this method,
         * which changes nothing, so an existing table keeps its old columns.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private void checkUri(Uri uri) {
        if (uriMatcher.match(uri) != ACCOUNT) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        // Rows come back in _id order unless the caller passes a sort order. Under AUTOINCREMENT,
        // _id order is insertion order.
        return helper.getReadableDatabase().query(TABLE_ACCOUNT, projection, selection, selectionArgs, null, null,
                sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        // A directory MIME type, because the one accepted URI always names the whole table.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE_ACCOUNT;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        // rowId stays 0 if insert throws. SQLiteDatabase.insert returns -1 on other failures, so
        // only a positive id sends a change notification.
        long rowId = 0;
        try {
            rowId = helper.getWritableDatabase().insert(TABLE_ACCOUNT, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // MyAccountManager.saveAccount按数字解析返回的Uri
        return Uri.parse(rowId + "");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        // selection passes straight to SQLite, so a null selection deletes every row. Observers
        // are notified even when the count is 0.
        int count = helper.getWritableDatabase().delete(TABLE_ACCOUNT, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        // A null selection updates every row. Observers are notified whatever the count.
        int count = helper.getWritableDatabase().update(TABLE_ACCOUNT, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
