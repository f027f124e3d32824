/*
 * Copies the city database packaged in assets into the app's database directory. The copy happens
 * when the file is missing or when the version saved in WeatherPreferences is below
 * CITY_DB_VERSION. Data goes to a temporary file first and only a successful rename records the
 * new version.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;

import com.taltedex.calendar.weather.preferences.WeatherPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 城市数据库：随应用打包在 assets 中，首次使用或版本升级时复制到应用的数据库目录
 */
public class DownloadCityManager {

    public static final String DB_NAME = "citys";
    // 数据库版本，升高后覆盖已复制的文件
    private static final int CITY_DB_VERSION = 1;

    /**
     * Synchronized so concurrent callers cannot write the same temporary file at once.
     */
    public static synchronized void updateCityDatabase(Context context) {
        WeatherPreferences preferences = new WeatherPreferences(context);
        File dbFile = context.getDatabasePath(DB_NAME);
        // Both conditions must hold to skip, so a deleted database file is copied again even when
        // the saved version is current.
        if (dbFile.isFile() && preferences.getSearchCityVersion() >= CITY_DB_VERSION) {
            return;
        }
        // Writing beside the target and renaming keeps an interrupted copy from leaving a partial
        // database under DB_NAME.
        File tmpFile = new File(dbFile.getParent(), DB_NAME + ".tmp");
        try {
            dbFile.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DB_NAME);
                 OutputStream out = new FileOutputStream(tmpFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // The version is saved only after the rename succeeds, so a failed rename leads to
            // another copy on the next call.
            if (tmpFile.renameTo(dbFile)) {
                preferences.setSearchCityVersion(CITY_DB_VERSION);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The version stays unchanged here, so the next call retries the copy.
            tmpFile.delete();
        }
    }
}
