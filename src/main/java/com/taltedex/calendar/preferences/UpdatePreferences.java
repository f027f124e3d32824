/*
 * Wraps the private update_preference file with typed getters and setters, one key each. Missing
 * keys read as 0 or "", and each setter commits synchronously. Getter and setter names for one key
 * can differ: getUpdateMessage pairs with setUpdateDesc, getUpdateInterval with setUpdateRate,
 * getMaxPromptCount with setUpdateTimes, getUpdateUrl with setDownloadUrl, and getUpdateState with
 * setChannelVersion.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本更新提示参数：CheckUpdateTask 写入，MainTab.checkUpdate 读取
 */
public class UpdatePreferences {

    public static final String PREFS_NAME = "update_preference";
    public static final String KEY_LAST_PROMPT_TIME = "lastPromptTime";
    public static final String KEY_PROMPT_COUNT = "promptCount";
    public static final String KEY_UPDATE_DESC = "updateDesc";
    public static final String KEY_UPDATE_RATE = "updateRate";
    public static final String KEY_UPDATE_TIMES = "updateTimes";
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";
    public static final String KEY_CHANNEL_VERSION = "channelVersion";

    /**
     * Opened in the constructor from the app-private file named by PREFS_NAME.
     */
    public SharedPreferences prefs;

    public UpdatePreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getLastPromptTime() {
        return prefs.getLong(KEY_LAST_PROMPT_TIME, 0L);
    }

    public void setLastPromptTime(long value) {
        // commit writes to disk before returning; its success flag is not used.
        prefs.edit().putLong(KEY_LAST_PROMPT_TIME, value).commit();
    }

    public int getPromptCount() {
        return prefs.getInt(KEY_PROMPT_COUNT, 0);
    }

    public void setPromptCount(int value) {
        prefs.edit().putInt(KEY_PROMPT_COUNT, value).commit();
    }

    /**
     * 更新说明
     */
    public String getUpdateMessage() {
        // Returns "" when no description has been stored.
        return prefs.getString(KEY_UPDATE_DESC, "");
    }

    public void setUpdateDesc(String value) {
        prefs.edit().putString(KEY_UPDATE_DESC, value).commit();
    }

    /**
     * 提示间隔（天）
     */
    public int getUpdateInterval() {
        // Returns 0 when no interval has been stored.
        return prefs.getInt(KEY_UPDATE_RATE, 0);
    }

    public void setUpdateRate(int value) {
        prefs.edit().putInt(KEY_UPDATE_RATE, value).commit();
    }

    /**
     * 最多提示次数
     */
    public int getMaxPromptCount() {
        // Returns 0 when no limit has been stored.
        return prefs.getInt(KEY_UPDATE_TIMES, 0);
    }

    public void setUpdateTimes(int value) {
        prefs.edit().putInt(KEY_UPDATE_TIMES, value).commit();
    }

    public String getUpdateUrl() {
        // Returns "" when no URL has been stored.
        return prefs.getString(KEY_DOWNLOAD_URL, "");
    }

    public void setDownloadUrl(String value) {
        prefs.edit().putString(KEY_DOWNLOAD_URL, value).commit();
    }

    /**
     * 服务器上的渠道版本号
     */
    public String getUpdateState() {
        // Returns the value written by setChannelVersion, or "" when it is absent.
        return prefs.getString(KEY_CHANNEL_VERSION, "");
    }

    public void setChannelVersion(String value) {
        prefs.edit().putString(KEY_CHANNEL_VERSION, value).commit();
    }
}
