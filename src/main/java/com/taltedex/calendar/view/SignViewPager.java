/*
 * A ViewPager whose height follows the page at the current position, and whose swiping can be
 * switched off. Callers register page views by position with addPageView. onMeasure measures the
 * registered view for currentPosition without a height limit and forces the pager to exactly that
 * height, and setCurrentPosition writes the last measured height into RelativeLayout params. Touch
 * handling defers to ViewPager only while scrollable is true.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SignViewPager extends ViewPager {

    private int currentPosition;

    private int pageHeight = 0;

    private boolean scrollable = true;

    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    public SignViewPager(Context context) {
        super(context);
    }

    public SignViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isScrollable() {
        return scrollable;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (pageViews.size() > currentPosition) {
            // The cast expects the pager to sit in a RelativeLayout; setLayoutParams requests a
            // new layout, and that onMeasure pass measures the page now at currentPosition.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        pageHeight);
            } else {
                layoutParams.height = pageHeight;
            }
            setLayoutParams(layoutParams);
        }
    }

    public void addPageView(View pageView, int position) {
        pageViews.put(position, pageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > currentPosition) {
            //测量当前的View
            View pageView = pageViews.get(currentPosition);
            // UNSPECIFIED lets the page report its full content height, which then becomes an
            // EXACTLY spec for the pager itself.
            pageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pageHeight = pageView.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, consuming every touch keeps ViewPager from paging.
        if (!scrollable) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves touches to the child pages instead of the pager.
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setScrollble(boolean isScrollable) {
        scrollable = isScrollable;
    }
}
