/*
 * A GridLayoutManager whose vertical scrolling can be turned off and on at runtime. While it is
 * off, canScrollVertically reports false and the RecyclerView does not scroll vertically.
 */
package com.taltedex.calendar.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
