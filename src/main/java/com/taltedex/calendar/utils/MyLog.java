/*
 * Debug log of the birthday alarm chain. printConsole writes the message to logcat under the tag
 * "MyLog" at debug level.
 */
package com.taltedex.calendar.utils;

import android.util.Log;

public class MyLog {

    private static final String TAG = "MyLog";

    public static void printConsole(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
