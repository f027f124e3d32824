// Stand-in for the Baidu Mobile Statistics SDK: records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void setOaid(Context context, String oaid) {
    }

    public static void enableAppList(Context context, boolean enable) {
    }

    public static void browseMode(boolean browseMode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
