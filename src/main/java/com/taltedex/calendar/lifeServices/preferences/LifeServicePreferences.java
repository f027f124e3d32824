/*
 * Wraps one private preferences file holding a single string of recent life-service ids; an empty
 * string means none are saved.
 */
package com.taltedex.calendar.lifeServices.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 生活服务的最近使用记录：保存为 "[id1, id2]"，最后一个是最近打开的
 */
public class LifeServicePreferences {

    private static final String PREFS_NAME = "life_service_preferences";

    private static final String KEY_ORDER = "recent_life_ids";

    private SharedPreferences prefs;

    public LifeServicePreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getOrder() {
        return prefs.getString(KEY_ORDER, "");
    }

    public void setOrder(String order) {
        // commit writes before returning, so the calling thread waits on storage.
        prefs.edit().putString(KEY_ORDER, order).commit();
    }
}
