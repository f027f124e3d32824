/*
 * Copies a holiday SQLite database bundled in the app assets into the app's databases directory
 * and opens it for callers. The constructor does the copy: it runs when the file is missing or
 * when the version stored in SharedPreferences is below DB_VERSION, and it records the new version
 * only after the copy completes. openDatabase then opens the file read-write and keeps the handle
 * for getDatabase and close.
 */
package com.taltedex.calendar.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 节日信息工具类
 */
public class HolidayDBManager {

    /**
     * Raising this value forces the asset to be copied over the existing file on the next
     * construction.
     */
    private static final int DB_VERSION = 2;
    private SQLiteDatabase database;
    private Context context;
    private String databasePath;

    public static final String DB_NAME = "calendar_holi.db";
    public static final String FESTIVAL_DETAIL_TABLE = "festivalDetail";
    public static final String FESTIVAL_NAME_COLUMN = "festival_name";
    public static final String FESTIVAL_DESC_COLUMN = "festival_desc";
    public static final String FESTIVAL_DATE_COLUMN = "festival_date";
    public static final String IS_LUNAR_COLUMN = "is_lunar";

    /**
     * 初始化时如果未复制直接复制
     * @param context
     */
    public HolidayDBManager(Context context) {
        // A failed copy is only printed, so a later openDatabase can still return null.
        this.context = context;
        databasePath = context.getDatabasePath(DB_NAME).getParent() + File.separator;
        try {
            copyDatabaseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制数据库
     * @throws IOException
     */
    private void copyDatabaseFromAssets() throws IOException {

        String outFileName = databasePath + DB_NAME;
        File dirFile = new File(databasePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File destinationPath = new File(outFileName);
        // The stored version defaults to 1, so an existing file with no recorded version is still
        // replaced once.
        if (destinationPath.exists() && getDbVersion() >= DB_VERSION) {
            return;
        } else {
            if (!destinationPath.exists()) {
                destinationPath.createNewFile();
            }
            InputStream myInput;
            myInput = context.getAssets().open(DB_NAME);
            OutputStream myOutput = null;
            try {
                myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns no more data.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                try {
                    if (myOutput != null) {
                        myOutput.close();
                    }
                } finally {
                    myInput.close();
                }
            }
            // Set only after the copy has finished, so an interrupted copy is retried on the next
            // construction.
            setDbVersion(DB_VERSION);
        }
    }

    private int getDbVersion() {
        return context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE).getInt("version", 1);
    }

    private void setDbVersion(int version) {
        // commit writes synchronously, so the version is stored before the constructor returns.
        context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE).edit().putInt("version", version).commit();
    }


    /**
     * Unzip the database archive
     */
    private void unzipDatabase(File resourceFile, String databasePathFilter) throws IOException {
        File databaseDir = new File(databasePathFilter);
        if (!databaseDir.exists()) {
            databaseDir.mkdirs();
        }

        ZipFile zipFile = new ZipFile(resourceFile);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();

        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            InputStream inputStream = zipFile.getInputStream(entry);
            // Every zip entry is written to the same DB_NAME path, so the last entry overwrites
            // the earlier ones.
            String filePath = databasePathFilter + File.separator+ DB_NAME;
            filePath = new String(filePath.getBytes("8859_1"), "GB2312");

            File destinationFile = new File(filePath);
            if (!destinationFile.exists()) {
                File parent = destinationFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                destinationFile.createNewFile();
            }
            OutputStream outputStream = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.close();
        }
        zipFile.close();

    }

    /**
     * 关闭数据库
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
     * 打开数据库
     */
    public SQLiteDatabase openDatabase() {
        String databaseFilename = databasePath + DB_NAME;
        try {
            // Any failure to open leaves database null, and null is returned instead of an
            // exception.
            database = SQLiteDatabase.openDatabase(databaseFilename, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception se) {
            database = null;
        }
        return database;
    }

}
