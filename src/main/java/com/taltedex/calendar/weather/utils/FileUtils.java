/*
 * File helpers: copy a file or an asset, delete a file or a whole directory tree, check external
 * storage, and recreate the image directories that ImageUtils.initImageDirectories chose.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes file; a directory is emptied first. A missing file is ignored.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Creates the cache and image directories of ImageUtils again if they were removed. Does
     * nothing for a path that initImageDirectories left null.
     */
    public static void ensureAppDirs() {
        String[] paths = {ImageUtils.cachePath, ImageUtils.imagePath};
        for (String path : paths) {
            if (path != null) {
                File dir = new File(path);
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            writeStream(in, target);
        } finally {
            in.close();
        }
    }

    /**
     * Copies the asset called name into the directory dir under the same name.
     */
    public static void copyAssetFile(Context context, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        InputStream in = context.getAssets().open(name);
        try {
            writeStream(in, new File(folder, name));
        } finally {
            in.close();
        }
    }

    static void writeStream(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }
}
