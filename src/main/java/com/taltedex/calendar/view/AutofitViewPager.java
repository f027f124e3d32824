/*
 * A ViewPager that sizes its height to the page on screen rather than keeping one fixed height.
 * When a page is selected, the listener requests a new layout. onMeasure then measures the child
 * whose view id equals the current position and takes its height. measureHeight applies the
 * parent's height constraint to that height.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AutofitViewPager extends ViewPager {

    private static final String TAG = AutofitViewPager.class.getSimpleName();

    public AutofitViewPager(Context context) {
        this(context, null);
    }

    public AutofitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selecting a page only triggers a re-measure, so the height can change to match the newly
        // shown page.
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The lookup is by view id equal to the page index, not by child order; if no child has
        // that id, view is null and the height falls back in measureHeight.
        View view = findViewById(getCurrentItem());
        if (view != null) {
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int width = getMeasuredWidth();
        int height = measureHeight(heightMeasureSpec, view);
        setMeasuredDimension(width, height);
    }

    /**
     * An EXACTLY spec returns its size unchanged. Otherwise the page's measured height is used,
     * capped by an AT_MOST size. For example, AT_MOST 500 with a 620 px page gives 500, and
     * UNSPECIFIED with no page gives 0.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // set the height from the base view if available
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
