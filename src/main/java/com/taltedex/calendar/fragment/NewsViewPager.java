/*
 * A layout that hosts a tabbed news pager. It inflates a layout holding a ViewPager and two
 * MagicIndicator strips, creates one news fragment per category title, and links a tab navigator
 * to the pager. The three-argument constructor stores the FragmentManager and the titles before
 * calling initView, because setupPages needs both. setupPages builds the fragments and adapter,
 * then calls setupTopNavigator, whose adapter reads the same titles list. The pager's height is
 * set after the first layout, and every page selection is saved to NewsPreferences.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.NewsTitleItem;
import com.taltedex.calendar.preferences.NewsPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.calendar.view.magicindicator.buildins.UIUtil;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.taltedex.calendar.weather.adapter.FragPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsViewPager extends RelativeLayout {

    /**
     * The inflated content, added as this layout's only child.
     */
    LinearLayout rootLayout = null;

    ViewPager viewPager;

    FragmentManager fragmentManager;

    /**
     * Built in the same order as titles, so a page index and a title index always refer to the
     * same category.
     */
    List<Fragment> fragments;

    /**
     * Shared by setupPages and both navigator adapters. Tab index i shows the name of page i.
     */
    List<NewsTitleItem> titles;

    /**
     * Receives a navigator only in setupBottomNavigator.
     */
    public MagicIndicator titleIndicator;

    /**
     * Receives a navigator in setupTopNavigator.
     */
    MagicIndicator indicator;

    public NewsViewPager(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Height is the screen height minus 50, minus the indicator's height, plus 1. For example, a
     * 1920 screen with a 120 indicator gives 1920 - 50 - 120 + 1 = 1751. It is run through post so
     * that indicator.getHeight() reflects a completed layout instead of 0.
     */
    private void adjustViewPagerHeight() {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = MyUtils.getScreenHeight(getContext()) - 50 - indicator.getHeight() + 1;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Creates one fragment per title, passing each title's type id, then sets the pager adapter.
     * The navigator is built last so its tab count matches the number of pages.
     */
    private void setupPages(List<NewsTitleItem> titleItems) {
        titles = titleItems;

        fragments = new ArrayList<>();

        for (int i = 0; titleItems != null && i < titleItems.size(); i++) {
            NewsTitleItem item = titleItems.get(i);
            NewsItemFragment fragment = new NewsItemFragment(item.getTypeId());
            fragments.add(fragment);
        }

        // Uses the FragmentManager stored by the three-argument constructor.
        FragPagerAdapter adapter = new FragPagerAdapter(fragmentManager, fragments);

        viewPager.setAdapter(adapter);

        setupTopNavigator();
    }

    /**
     * Binds the navigator to indicator. The adapter builds tab views and the line indicator from
     * titles. Tab clicks switch the page without animation.
     */
    private void setupTopNavigator() {
        // 类型导航

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);  // 不自动平分宽度
        commonNavigator.setSkimOver(true);    // 是否跳过中间未活动的指示器
        commonNavigator.setRightPadding(10);   // 右侧padding
        commonNavigator.setLeftPadding(10);   // 左侧padding

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Tab count, which is 0 while titles is null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(getContext());
                pagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = (TextView) pagerTitleView.findViewById(R.id.title);

                titleText.setText(titles.get(index).getTypeName());

                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Sets a fixed hex color. Callback onSelected below sets the app's main color, so
                        // the title alternates between these two.
                        titleText.setTextColor(Color.parseColor("#354055"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(getContext().getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });

                // Passing false to setCurrentItem jumps directly to the page without a smooth
                // scroll.
                pagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });

        // The navigator is set on indicator before indicator and viewPager are handed to
        // ViewPagerHelper.bind together.
        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);
    }


    /**
     * Builds the same kind of tab strip as setupTopNavigator but binds it to titleIndicator. It
     * uses a scroll pivot of 0.65 and no padding or skim-over. Its listener colors text using the
     * context passed to c, not getContext().
     */
    private void setupBottomNavigator() {
        // 标题栏上的类型导航
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                final CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(getContext());
                pagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = (TextView) pagerTitleView.findViewById(R.id.title);

                titleText.setText(titles.get(index).getTypeName());

                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#354055"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });

                pagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });

        titleIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(titleIndicator, viewPager);
    }

    private void initView(final Context context) {
        // Inflated with no parent, then attached with addView below.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_fragment_layout, null);

        viewPager = (ViewPager) rootLayout.findViewById(R.id.view_pager1);
        titleIndicator = (MagicIndicator) rootLayout.findViewById(R.id.magic_indicator_title);
        indicator = (MagicIndicator) rootLayout.findViewById(R.id.magic_indicator);

        // Deferred so the height calculation runs once layout has measured the indicator.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustViewPagerHeight();
            }
        });

        addView(rootLayout);

        // Reads the titles and fragmentManager fields, so callers must assign both before initView
        // runs.
        setupPages(titles);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A new NewsPreferences is created on every selection, and the selected index is
                // stored each time.
                NewsPreferences preferences = new NewsPreferences(getContext());
                preferences.setViewpagerPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setCurrentItem(int index) {
        // Switches only when index is below the page count, and does nothing while fragments is
        // null. Unlike tab clicks, it uses the pager's default animated switch.
        if (fragments != null && fragments.size() > index) {
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * Assigns both fields before initView, because initView builds the pages from them
     * immediately.
     */
    public NewsViewPager(Context context, FragmentManager fragmentManager, List<NewsTitleItem> titles) {
        super(context);

        this.fragmentManager = fragmentManager;
        this.titles = titles;

        initView(context);
    }
}
