/*
 * Keeps a selected index, a temp value, the read ids and two page caches in one preferences file.
 * Strings read as "" when missing, and the index reads as -1. Every setter commits synchronously.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class XingZuoPreferences {

    private static final String PREFS_NAME = "xingzuo_preferences";

    // 选中的星座（0-11，-1 表示未选）
    private static final String KEY_SELECTED_INDEX = "selected_index";

    /**
     * Only written in this class; no getter reads it.
     */
    private static final String KEY_TEMP_VALUE = "temp_value";

    // 已读资讯 id
    private static final String KEY_READ_IDS = "read_ids";

    // 第一页与后续页的星座数据缓存
    private static final String KEY_FIRST_PAGE_DATA = "first_page_data";

    private static final String KEY_MORE_PAGE_DATA = "more_page_data";

    private SharedPreferences prefs;

    public XingZuoPreferences(Context context) {
        // MODE_MULTI_PROCESS makes the file reload when it is reopened after another process
        // changed it.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public int getSelectedIndex() {
        // -1 means nothing has been selected yet.
        return prefs.getInt(KEY_SELECTED_INDEX, -1);
    }

    public void setSelectedIndex(int index) {
        prefs.edit().putInt(KEY_SELECTED_INDEX, index).commit();
    }

    public void setTempValue(String value) {
        prefs.edit().putString(KEY_TEMP_VALUE, value).commit();
    }

    public String getReadIds() {
        return prefs.getString(KEY_READ_IDS, "");
    }

    public void setReadIds(String readIds) {
        // The whole string is stored as given, so any separator format is up to the caller.
        prefs.edit().putString(KEY_READ_IDS, readIds).commit();
    }

    public String getFirstPageData() {
        return prefs.getString(KEY_FIRST_PAGE_DATA, "");
    }

    public void setFirstPageData(String data) {
        // The two caches are independent keys, so writing one leaves the other unchanged.
        prefs.edit().putString(KEY_FIRST_PAGE_DATA, data).commit();
    }

    public String getMorePageData() {
        return prefs.getString(KEY_MORE_PAGE_DATA, "");
    }

    public void setMorePageData(String data) {
        prefs.edit().putString(KEY_MORE_PAGE_DATA, data).commit();
    }
}
