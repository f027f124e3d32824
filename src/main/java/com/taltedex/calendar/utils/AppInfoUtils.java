/*
 * Returns the version code, version name and channel compiled into BuildConfig, so the values are
 * fixed per build and need no Context.
 */
package com.taltedex.calendar.utils;

import com.taltedex.calendar.BuildConfig;

/**
 * 应用的版本与渠道信息
 */
public class AppInfoUtils {

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getChannel() {
        return BuildConfig.CHANNEL;
    }
}
