/*
 * Takes a persistable read and write grant on a document Uri from the system file picker, then
 * copies an existing local file into that document. It reports the outcome with a toast.
 */
package com.taltedex.calendar.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统文件选择器（SAF）选中的文件：保留访问权限，并把待保存的文件写进去
 */
public class DocumentsUtils {

    public static void handleDocumentUri(Activity activity, String path, Uri uri) {
        try {
            // A SecurityException here is only logged, so the copy is still tried with whatever
            // access the Uri already grants.
            activity.getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // With a null or empty path, or a missing file, only the grant is attempted and no toast
        // appears.
        if (path == null || path.length() == 0 || !new File(path).exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = activity.getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The success toast shows only after the whole file is written. Any exception,
            // including one from a null output stream, leads to the failure toast instead.
            Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
