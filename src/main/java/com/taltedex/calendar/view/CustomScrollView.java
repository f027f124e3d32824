/*
 * A ScrollView placed inside parentScrollView that passes a drag to the parent only when its own
 * content has reached the edge in that direction. On ACTION_DOWN it stops the parent from
 * intercepting. During ACTION_MOVE it compares the previous Y with the current one, and at the top
 * (finger moving down) or the bottom (finger moving up) it lets the parent intercept again and
 * returns false. scrollToView scrolls by an amount stored in scrollOffset, which resetOverScroll
 * then scrolls back.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Must be set by the caller; while it is null, both touch overrides act like a plain
     * ScrollView.
     */
    public ScrollView parentScrollView;
    int lastTouchY;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Distance moved by the last scrollToView call, reversed and reset to 0 by resetOverScroll.
     */
    private int scrollOffset = 0;
    /**
     * Gap in pixels left above the child that scrollToView brings into view.
     */
    int topOffset = 10;

    private int getScrollRange() {

        if (getChildCount() > 0) {
            // For example, a 1500-pixel child in a 1000-pixel view gives a range of 500; the range
            // is never below 0.
            return Math.max(0, getChildAt(0).getHeight() - getHeight());
        }
        return 0;
    }

    private void setParentScrollAble(boolean flag) {
        // true lets the parent intercept; false asks it and its ancestors not to.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    public void resetOverScroll() {
        // maxOverScrollY is 0, so the move is clamped to the range 0 to getScrollRange().
        overScrollBy(0, -scrollOffset, 0, getScrollY(), 0, getScrollRange(), 0, 0,
                true);
        scrollOffset = 0;
    }

    public void scrollToView(View child) {

        int oldScrollY = getScrollY();
        // For example, child top 600, topOffset 10 and scrollY 100 give an offset of 490, which
        // puts the child 10 pixels below the top edge.
        scrollOffset = child.getTop() - topOffset - oldScrollY;
        overScrollBy(0, scrollOffset, 0, getScrollY(), 0, getScrollRange(), 0, 0,
                true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            setParentScrollAble(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        View contentView = getChildAt(0);

        if (parentScrollView != null) {
            if ((ev.getAction() == MotionEvent.ACTION_MOVE)) {
                // The scroll position at which the content bottom is reached.
                int endY = contentView.getMeasuredHeight() - getMeasuredHeight();
                int NowY = getScrollY();
                int currentY = (int) ev.getY();
                if (lastTouchY < currentY) { // 手指向下滑动
                    if (NowY <= 0) { // 已经滑到头
                        setParentScrollAble(true);
                        return false;
                    } else { // 还没到头时
                        setParentScrollAble(false);
                    }
                } else if (lastTouchY > currentY) { // 手指向上滑动
                    if (NowY >= endY) { // 已经滑到低
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                }
                // Updated only when the move stays inside this view; at an edge the early return
                // leaves the old value.
                lastTouchY = currentY;
            }
        }
        return super.onTouchEvent(ev);
    }

}
