/*
 * Blocking download of one URL into a file, to be called off the main thread. The URL goes
 * through ServerConfig. The body is written to a temporary file beside the target and renamed
 * when complete, so a failed download leaves no partial file; an HTTP error status throws.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;

import com.taltedex.calendar.utils.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownLoader {

    private static final int TIMEOUT_MILLIS = 15 * 1000;

    public static void downloadFile(Context context, String url, String dir, String name) throws Exception {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File target = new File(folder, name);
        File temp = new File(folder, name + ".tmp");

        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.apply(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed, HTTP " + code + ": " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                FileUtils.writeStream(in, temp);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
