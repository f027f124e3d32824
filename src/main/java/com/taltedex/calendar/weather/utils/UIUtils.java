/*
 * Thin static wrappers over Android resource, view and text calls. Most resolve resources through
 * the application-wide context from BaseApplication.getContext(), so callers pass no Context, but
 * every such call depends on that context being available.
 */
package com.taltedex.calendar.weather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.calendar.BaseApplication;

public class UIUtils {

    public static int getColorById(int id) {
        return getResources().getColor(id);
    }

    public static float getDimensionById(int id) {
        return getResources().getDimension(id);
    }

    public static String getEditTextString(EditText editText) {
        return editText.getText().toString();
    }

    public static String getAppPackageName() {
        return getContext().getPackageName();
    }

    public static float toPixels(Context context, int unit, float value) {
        // A null context falls back to system resources. With TypedValue.COMPLEX_UNIT_DIP and 16
        // at density 2.0 the result is 32 px.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dip2Px(Context context, int dp) {
        return toPixels(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static String getStringById(int id) {
        return getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static Context getContext(){
        return BaseApplication.getContext();
    }

    public static boolean isEmptyString(String s){
        return TextUtils.isEmpty(s);
    }

    public static void setImageResourceById(ImageView view, int id) {
        view.setImageResource(id);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static void setTextOrDefault(TextView view, String text, String def) {
        // Null or empty text shows def instead.
        view.setText(isEmptyString(text) ? def : text);
    }

    public static String[] getStringArrayById(int id) {
        return getResources().getStringArray(id);
    }

    public static void startActivityInNewTask(Intent intent) {
        // A new task is needed because the activity is started from the application context rather
        // than an activity. setFlags replaces any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public static void measureTextBounds(Paint paint, String text, Rect bounds) {
        // Writes the bounding box of the whole string into bounds, measured from the text origin.
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public static String getTextViewString(TextView textView) {
        return textView.getText().toString();
    }
}
