/*
 * Opens a SQLite database of weather cities that must already sit in the app's databases
 * directory, and holds it for later use. Callers call open and check its result for null. They can
 * then read the same handle through getDatabase and release it with close. The string constants
 * name the city table and its columns for queries built elsewhere.
 */
package com.taltedex.calendar.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class WeatherDBManager {
    //数据库名称
    public static final String DB_NAME = "sqllite";
    //表名
    public static final String TABLE_NAME = "t_weather_citys";

    //id
    public static final String COLUMN_ID = "id";

    //名称
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_WEATHER_CN_ID = "weathercnid";

    //province
    public static final String COLUMN_PROVINCE = "province";

    public static final String COLUMN_NAME_EN = "name_en";
    public static final String COLUMN_NAME_PY = "name_py";
    private Context context;

    /**
     * Stays null until open succeeds, and is reset to null when the file is missing or fails to
     * open.
     */
    private SQLiteDatabase database;

    public WeatherDBManager(Context context) {
        this.context = context;

    }

    public void close() {
        // Skips when open never succeeded; the field keeps the closed handle afterwards.
        if (database != null) {
            database.close();
        }

    }

    public SQLiteDatabase getDatabase() {
        // Returns null if open was not called or it failed.
        return this.database;
    }

    /**
     * Opens the db
     *
     * @return the opened database, or null if the file is missing or cannot be opened
     */
    public SQLiteDatabase open() {
        File db1 = new File("/data/data/com.taltedex.calendar/databases/" + DB_NAME);
        // The open flags below do not create a missing file, so a missing file is handled here
        // rather than by an exception.
        if (!db1.exists()) {
            database = null;
        } else {
            try {
                // Opens read-write, since OPEN_READWRITE is zero, and without the localized
                // collator, so the call needs no locale setup.
                database = SQLiteDatabase.openDatabase("/data/data/com.taltedex.calendar/databases/"
                        + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                database = null;
            }
        }

        return database;
    }
}
