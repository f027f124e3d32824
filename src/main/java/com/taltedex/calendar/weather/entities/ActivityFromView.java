/*
 * Walks a view's context down its chain of ContextWrapper base contexts and returns the first one
 * that is an Activity, or null if the chain ends without one.
 */
package com.taltedex.calendar.weather.entities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * 取得 View 所在的 Activity
 */
public class ActivityFromView {

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Unwrapping one level per pass lets wrappers such as themed contexts around the
            // Activity still resolve to it.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
