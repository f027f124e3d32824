/*
 * Holds the one Gson instance shared by the schedule entities. getInstance and getGson return the
 * same object, created on first use.
 */
package com.taltedex.calendar.utils;

import com.google.gson.Gson;

public class GsonSingleInstance {

    private static Gson gson;

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static Gson getGson() {
        return getInstance();
    }
}
