/*
 * Adds a page change listener that forwards each scroll and selection to the indicator, then
 * pushes the pager's current state once, so the indicator matches the pager before the first page
 * change.
 */
package com.taltedex.calendar.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Joins a MagicIndicator to a ViewPager.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // 指示器从 ViewPager 当前页开始
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        // A scroll at offset 0 after the selection puts the indicator exactly on the current page.
        // Each bind call adds another listener, so binding twice sends every event twice.
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0, 0);
    }
}
