/*
 * Caches news data in the "news_preferences" file: an id string, news and title info strings, a
 * view pager position and a show flag. Each getter falls back to "", 0 or false. Each setter
 * writes one key with commit().
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NewsPreferences {

    private static final String PREFS_NAME = "news_preferences";

    private static final String KEY_NEW_ID = "newid";

    private static final String KEY_NEWS_TITLE_INFO = "news_title_info";

    private static final String KEY_NEWS_INFO = "news_info";

    private static final String KEY_VIEWPAGER_POS = "viewpager_pos";

    private static final String KEY_SHOW_NEWS = "show_news";

    private SharedPreferences prefs;

    public NewsPreferences(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file after another process
        // writes it, on platform versions that honour this deprecated flag.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void clear() {
        // Removes all five keys at once, so every getter then returns its default.
        prefs.edit().clear().commit();
    }

    public boolean isShowNews() {
        // Defaults to false, so news is off until setShowNews(true) is stored.
        return prefs.getBoolean(KEY_SHOW_NEWS, false);
    }

    public String getNewId() {
        return prefs.getString(KEY_NEW_ID, "");
    }

    public String getNewsInfo() {
        return prefs.getString(KEY_NEWS_INFO, "");
    }

    public String getNewsTitleInfo() {
        return prefs.getString(KEY_NEWS_TITLE_INFO, "");
    }

    public int getViewpagerPos() {
        // Returns 0 until a position has been saved.
        return prefs.getInt(KEY_VIEWPAGER_POS, 0);
    }

    public void setNewId(String newId) {
        prefs.edit().putString(KEY_NEW_ID, newId).commit();
    }

    public void setNewsInfo(String newsInfo) {
        prefs.edit().putString(KEY_NEWS_INFO, newsInfo).commit();
    }

    public void setNewsTitleInfo(String newsTitleInfo) {
        prefs.edit().putString(KEY_NEWS_TITLE_INFO, newsTitleInfo).commit();
    }

    public void setShowNews(boolean showNews) {
        prefs.edit().putBoolean(KEY_SHOW_NEWS, showNews).commit();
    }

    public void setViewpagerPos(int pos) {
        // Stores the position as given. No range check is made against the pager's page count.
        prefs.edit().putInt(KEY_VIEWPAGER_POS, pos).commit();
    }
}
