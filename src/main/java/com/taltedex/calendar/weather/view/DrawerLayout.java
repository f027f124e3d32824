/*
 * Adds no behaviour to the AndroidX DrawerLayout. Its three constructors only pass their arguments
 * on, so layouts can name this class in place of the library one.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 天气页的侧滑抽屉（城市管理菜单）
 */
public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
