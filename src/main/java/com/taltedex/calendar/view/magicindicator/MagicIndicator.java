/*
 * A FrameLayout that holds at most one CommonNavigator, sized to fill it, and forwards page scroll
 * and selection calls to that navigator. Calls made before a navigator is set are dropped.
 * setNavigator replaces any previous child, adds the new one, and then calls its
 * onAttachToMagicIndicator hook.
 */
package com.taltedex.calendar.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Tab strip container: holds one CommonNavigator and passes the pager's scroll and selection on
 * to it (ViewPagerHelper.bind joins it to a ViewPager).
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again does nothing, so it is not removed, re-added or
        // attached twice.
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        // Added before onAttachToMagicIndicator so the navigator is already a child when the hook
        // runs.
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.onAttachToMagicIndicator();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
