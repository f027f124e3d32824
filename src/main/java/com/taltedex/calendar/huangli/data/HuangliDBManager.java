/*
 * Installs the almanac SQLite database from a zip in assets into the app's databases directory,
 * then opens it. The constructor runs the install step. The zip is copied and extracted when the
 * copied zip is missing or when the version stored in SharedPreferences is below dbVersion, and
 * the version is saved only after extraction succeeds. openDatabase must be called before
 * getDatabase returns anything but null. close releases the connection.
 */
package com.taltedex.calendar.huangli.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 描述：DBManager类
 */

public class HuangliDBManager {

    public static final String databaseName = "Huangli";
    private String assetName = "huangli.zip";
    private String installDir;
    private String extractDir;
    private String zipFileName = "huangli.zip";

    private SQLiteDatabase database;
    private Context context;

    /**
     * Raising this number forces one re-copy and re-extraction on the next construction, because
     * the stored version will then be lower.
     */
    private static final int dbVersion = 13;

    public HuangliDBManager(Context context) {
        this.context = context;
        // The parent directory of the path Android would use for "Huangli". The zip is written
        // there and extracted there, since extractDir equals installDir.
        this.installDir = context.getDatabasePath(databaseName).getParent() + File.separator;
        this.extractDir = this.installDir;
        this.installDatabaseIfNeeded();
    }

    private void installDatabaseIfNeeded() {

        boolean dbFileExist = false;
        // The check looks for the copied zip, not the extracted database file.
        String dbPath = this.extractDir + zipFileName;
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
            dbFileExist = true;
        }
        // getStoredVersion returns 1 when nothing is saved, so a first run always installs.
        boolean needUpdate = getStoredVersion() >= dbVersion ? false : true;

        // 如果不存在或版本过旧，则拷贝数据库文件到databases目录
        if (!dbFileExist || needUpdate) {
            try {
                // Copy failures are only printed. Extraction is still attempted on whatever zip
                // file exists at that path.
                this.copyAssetZip();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                unzip(dbPath, extractDir);
                // The version is saved only after unzip returns without an exception, so a failed
                // extraction is retried on the next construction.
                saveVersion(dbVersion);
            } catch (ZipException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 从assets复制数据库压缩包到手机指定压缩包
     */
    private void copyAssetZip() throws IOException {

        String dbPath = this.installDir + zipFileName;
        File dir = new File(this.installDir);
        // 如果目录不存在，创建这个目录
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 拷贝数据库
        File file = new File(dbPath);
        if (!file.exists()) {
            file.createNewFile();
        }
        InputStream is = this.context.getAssets().open(assetName);
        // FileOutputStream truncates any existing file, so an old zip is fully replaced. The loop
        // stops when read returns 0 or less.
        OutputStream os = new FileOutputStream(dbPath);

        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
        os.flush();
        os.close();
        is.close();
    }

    /**
     * 获取数据库保存版本号
     */
    private int getStoredVersion() {

        SharedPreferences prefs = this.context.getSharedPreferences("db_ver", Context.MODE_PRIVATE);
        // Stored in the private "db_ver" preferences file, with 1 as the value when none is saved.
        return prefs.getInt("version", 1);
    }

    /**
     * 保存数据库的版本号
     */
    private void saveVersion(int version) {

        SharedPreferences prefs = this.context.getSharedPreferences("db_ver", Context.MODE_PRIVATE);
        // commit writes synchronously, so the version is on disk before the constructor returns.
        prefs.edit().putInt("version", version).commit();
    }

    /**
     * 解压
     *
     * @param zipFileString 压缩包路径
     * @param outPathString 解压目标目录
     */
    public static void unzip(String zipFileString, String outPathString)
            throws IOException, FileNotFoundException, ZipException {

        ZipFile zipFile = new ZipFile(new File(zipFileString));
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = entries.nextElement();
            String zipEntryName = entry.getName();
            // Entry names are joined to the target directory with "/" as they stand, so nested
            // entries land in matching subdirectories.
            String outPath_file = outPathString + "/" + zipEntryName;
            if (entry.isDirectory()) {
                // 如果目录不存在则创建文件夹
                File directory = new File(outPath_file);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            } else {
                // 取文件路径
                String outfile_path = outPath_file.substring(0, outPath_file.lastIndexOf("/"));
                File directory = new File(outfile_path);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(outPathString + "/" + zipEntryName));
                InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));

                int len;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }

        }
        zipFile.close();
    }

    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * Opens the extracted file named databaseName, read-write. The zip is therefore expected to
     * contain an entry with exactly that name at its root.
     */
    public SQLiteDatabase openDatabase() {
        String dbDirPath = this.extractDir + databaseName;
        try {
            this.database = SQLiteDatabase.openDatabase(dbDirPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            // Any open failure is reported as null, both from the return value and from later
            // getDatabase calls.
            this.database = null;
        }
        return this.database;
    }

}
