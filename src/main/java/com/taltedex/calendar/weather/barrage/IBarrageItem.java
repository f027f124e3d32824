/*
 * Contract BarrageView drives each frame: reset to a row start, move, test entered and out, then
 * draw at the current position.
 */
package com.taltedex.calendar.weather.barrage;

import android.graphics.Canvas;

/**
 * 一条弹幕
 */
public interface IBarrageItem {

    int getWidth();

    int getHeight();

    /**
     * 放到某一行的起点（屏幕右侧之外）
     */
    void reset(float y);

    /**
     * 向左移动一帧
     */
    void move();

    /**
     * 是否已完全移出左侧
     */
    boolean isOut();

    /**
     * 尾部是否已进入屏幕（同一行的下一条可以出发）
     */
    boolean isEntered();

    void draw(Canvas canvas);
}
