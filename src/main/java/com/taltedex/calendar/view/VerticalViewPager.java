/*
 * Turns ViewPager's horizontal paging into vertical paging by swapping each touch event's x and y,
 * each rescaled to the other axis, before ViewPager sees it. The constructor also swaps in a
 * FixedSpeedScroller through reflection and turns off overscroll effects.
 */
package com.taltedex.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);

        try {
            // mScroller is private in ViewPager, so it is reached through reflection; if the
            // lookup or assignment throws, the trace is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            scroller.setFixedDuration(400);
            mScroller.set(this, scroller);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 事件交换，对调x，y轴
     * 将横向滑动转为纵向滑动
     */
    private MotionEvent swapEventAxes(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();

        // Each coordinate is scaled from its own axis onto the other: in a 100x200 view, touch
        // (50, 150) becomes (75, 100).
        float swappedX = (event.getY() / (float) height) * (float) width;
        float swappedY = (event.getX() / (float) width) * (float) height;

        event.setLocation(swappedX, swappedY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截事件的时候对事件进行交换
        boolean intercepted = super.onInterceptTouchEvent(swapEventAxes(ev));

        //再次交换，还原事件坐标
        swapEventAxes(ev);

        return intercepted;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapEventAxes(ev));
    }


}
