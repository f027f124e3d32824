package com.taltedex.calendar.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller主要用来管理翻页滚动 同时值获取 滚动相关的变量数值，具体实现要靠我们自己来
 */
public class FixedSpeedScroller extends Scroller {

    int fixedDuration = 1200;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public int getFixedDuration() {
        return fixedDuration;
    }

    public void setFixedDuration(int fixedDuration) {
        this.fixedDuration = fixedDuration;
    }

    /**
     * 开始滚动
     *
     * @param startX 滚动起来的X坐标
     * @param startY Y坐标
     * @param dx     要滚动的距离
     * @param dy
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }

    // the requested duration is ignored; the fixed duration is always used
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }

    public FixedSpeedScroller(Context context,
                              Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context,
                              Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

}
