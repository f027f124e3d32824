package com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of a CommonNavigator, told when its page is selected or scrolled to or away from.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
