package com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * A View drawn under the titles of a CommonNavigator that marks the current page.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The title views, in the indicator's own coordinates. */
    void onPositionDataProvide(List<View> titleViews);
}
