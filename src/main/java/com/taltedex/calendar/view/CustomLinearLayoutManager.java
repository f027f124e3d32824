/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime:
 * canScrollVertically reports true only while the flag is set and the base class also allows it.
 */
package com.taltedex.calendar.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // 垂直方向是否可以滚动
        return scrollEnabled && super.canScrollVertically();
    }
}
