/*
 * Lets a NestedScrollView handle upward drags without waiting for a child to pass them on. Both
 * touch hooks store the raw Y of ACTION_DOWN in lastRawY and measure each ACTION_MOVE from it
 * against the system touch slop. For an upward move past the slop, onInterceptTouchEvent declines
 * to intercept. dispatchTouchEvent, while the scroll offset is in range, sends the event straight
 * to onTouchEvent and skips the children.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that handles upward drags itself while its scroll offset
 * is still below the maximum slide distance.
 */
public class CustomNestedScrollView extends NestedScrollView {

    /**
     * Default limit of 200 pixels of scroll offset; change it with setMaxSlideDis.
     */
    private float maxSlideDistance = 200.0f;

    /**
     * Every constructor sets this from ViewConfiguration, so it is scaled for the screen.
     */
    private float touchSlop;

    /**
     * This is not updated on ACTION_MOVE, so each distance is measured from the down point.
     */
    private float lastRawY;

    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isWithinSlideRange() {
        // For example, scrollY 150 with the default 200 is in range, and scrollY 200 is not.
        return getScrollY() < maxSlideDistance;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative value means the finger moved up; for example, down at 800 and a move
                // at 780 gives -20, which is taken when the slop is at most 20 and the offset is
                // in range.
                float moveDistance = event.getRawY() - lastRawY;
                if (moveDistance < 0 && Math.abs(moveDistance) >= touchSlop && isWithinSlideRange()) {
                    // Returning true without calling super keeps this event away from the
                    // children.
                    onTouchEvent(event);
                    return true;
                }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveDistance = event.getRawY() - lastRawY;
                // Returning false leaves the gesture with the children instead of intercepting it.
                if (moveDistance < 0 && Math.abs(moveDistance) >= touchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setMaxSlideDis(float maxSlideDis) {
        this.maxSlideDistance = maxSlideDis;
    }
}
