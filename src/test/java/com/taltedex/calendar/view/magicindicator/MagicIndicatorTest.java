/*
 * Binds a three-page ViewPager to a MagicIndicator whose CommonNavigator builds one title per
 * page. Each title's selected and deselected callbacks write into a three-character string, one
 * slot per index. The pager is already on page 1 before the navigator exists, so the first
 * assertion checks that binding alone marks title 1 selected. The second checks that a later page
 * change moves the mark. Both the pager adapter and the navigator adapter report 3, and the string
 * is three characters long, so every index the callbacks receive is a valid slot.
 */
package com.taltedex.calendar.view.magicindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {

    @Test
    public void titlesFollowThePagerFromTheStartAndOnEachPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ViewPager viewPager = new ViewPager(activity);
        // Each page is a bare View added to the container, and isViewFromObject compares by
        // identity because instantiateItem returns that same view as the page key.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Jumps straight to page 1 without smooth scrolling, before anything is bound, so there is
        // no animation to wait for.
        viewPager.setCurrentItem(1, false);
        // Slot i holds 'S' when title i was last reported selected and '-' when deselected. An
        // index of 3 or more would make setCharAt throw, so the count here and in both adapters
        // must stay in step.
        final StringBuilder state = new StringBuilder("---");

        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView title = new CommonPagerTitleView(context);
                // Only selection changes are recorded; leave and enter progress is ignored because
                // no assertion looks at scroll fractions.
                title.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        state.setCharAt(index, 'S');
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        state.setCharAt(index, '-');
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The navigator adapter must supply an indicator; a LinePagerIndicator is returned
                // but its drawing is not checked.
                return new LinePagerIndicator(context);
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // No looper idle runs before this assertion, so the initial selection must already have
        // been delivered by the time bind returns.
        assertEquals("-S-", state.toString());

        viewPager.setCurrentItem(2, false);
        // Idling runs any posted work from the page change, after which title 1 is expected
        // deselected and title 2 selected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--S", state.toString());
    }
}
