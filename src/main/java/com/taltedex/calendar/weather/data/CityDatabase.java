/*
 * Opens a prebuilt SQLite city database stored under the app's database directory as "citys" and
 * names its tables and columns for WeatherManager's queries. openDatabase never creates the file:
 * when it is missing or fails to open, null is returned and kept, and callers must check for that.
 * close and getDatabase act on whatever handle the last openDatabase call stored.
 */
package com.taltedex.calendar.weather.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Package-private, so only code in this package, such as WeatherManager, can create it.
 */
class CityDatabase {

    public static final String CITYS_TABLE = "citys";
    public static final String WEATHER_CITYS_TABLE = "weather_citys";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";

    // 城市拼音
    public static final String COLUMN_PINYIN = "Fcityname_py";
    // 地点首字母拼音缩写
    public static final String COLUMN_PINYIN_SHORT = "Fcityname_pyj";
    // prarent_name -- city
    public static final String COLUMN_PARENT_NAME = "prarent_name";
    // province
    public static final String COLUMN_PROVINCE = "province";
    // country_name
    public static final String COLUMN_COUNTRY_NAME = "country_name";

    public static final String COLUMN_CITY_TYPE = "cityType";
    // 经度
    public static final String COLUMN_LON = "lon";
    // 纬度
    public static final String COLUMN_LAT = "lat";

    // city_code
    public static final String COLUMN_CITY_CODE = "city_code";

    /**
     * Null until openDatabase succeeds, and reset to null when a later open finds no file or
     * fails.
     */
    private SQLiteDatabase database;
    private Context context;

    public CityDatabase(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no handle was ever opened.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Opens read-write with NO_LOCALIZED_COLLATORS, so no locale collation setup is done; any
     * exception while opening is swallowed and reported as a null return.
     */
    public SQLiteDatabase openDatabase() {
        File f = context.getDatabasePath("citys");
        if (!f.exists()) {
            database = null;
        }
        else {
            try {
                database = SQLiteDatabase.openDatabase(
                        f.getPath(),
                        null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
                                | SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                database = null;
            }
        }
        return database;
    }
}
