/*
 * Stores a single string under "list" in the private "calendar_category" preferences file, with a
 * getter that returns "" when unset and a clear() that wipes the whole file.
 */
package com.taltedex.calendar.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class CalendarCategoryPreferences {

    private static final String PREFS_NAME = "calendar_category";

    private static final String KEY_LIST = "list";

    private SharedPreferences prefs;

    public CalendarCategoryPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Removes every key in this file, not only "list". commit() finishes the write before
        // returning.
        prefs.edit().clear().commit();
    }

    public String getList() {
        return prefs.getString(KEY_LIST, "");
    }

    public void setList(String value) {
        prefs.edit().putString(KEY_LIST, value).commit();
    }

}
