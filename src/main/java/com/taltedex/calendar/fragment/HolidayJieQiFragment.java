/*
 * Hosts three pages, public holidays, solar terms and statutory holidays, in a ViewPager with a
 * tab strip above it. setupFragments fills the titles and fragments lists in matching order and
 * attaches them through the child fragment manager. setupNavigator then builds tab views from
 * titles and binds the indicator to the pager, so it depends on viewPager and magicIndicator being
 * found first. The view tree is built once and reused on later onCreateView calls.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.R;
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
import com.taltedex.calendar.weather.view.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 节假日/节气
 */
public class HolidayJieQiFragment extends ViewPagerFragment {

    ViewPager viewPager;
    MagicIndicator magicIndicator;
    List<Fragment> fragments;
    /**
     * An untyped list of String titles, indexed in step with fragments.
     */
    List titles = new ArrayList<>();

    int currentTab = 0;
    public static final int REQUEST_CODE = 100;

    private void setupFragments() {
        // Cleared first so the list cannot hold duplicate titles if this runs again.
        titles.clear();
        titles.add("公众节日");
        titles.add("节气");
        titles.add("节假日");

        fragments = new ArrayList<>();
        // The order must match titles, because tab index i selects pager page i.
        fragments.add(new PublicHolidayFragment());
        fragments.add(new SolarTermFragment());
        fragments.add(new HolidayFragment());

        // The child fragment manager is used because the pages are nested inside this fragment.
        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        setupNavigator();
    }

    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the tabs across the navigator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // CommonNavigator单个Tab内容在CommonPagerTitleView中
            @Override
            public int getCount() {
                // The tab count comes from titles, so it must stay equal to the number of pages.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(getContext());

                pagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                //当时使用暴露的外部变量,所以需要加final修饰
                final TextView titleText = (TextView) pagerTitleView.findViewById(R.id.title);
                titleText.setText(titles.get(index).toString());
                // Only selection changes the text color; onEnter and onLeave are left empty, so
                // colors switch at once, not during a swipe.
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // 选中
                        titleText.setTextColor(getResources().getColor(R.color.main_bg_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        //未选中
                        titleText.setTextColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps to its page without the scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed 30dp width; the two interpolators move
                // its ends at different speeds during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                return indicator;
            }
        });
        // 初始化
        magicIndicator.setNavigator(commonNavigator);

        // Binding makes the indicator follow the pager's scroll and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused root view is detached from its old parent and returned without rebuilding the
        // pages.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.holiday_layout, container, false);
            findViews();
            setupFragments();
            // 设置默认状态
            viewPager.setCurrentItem(currentTab);
        }

        return rootView;
    }

    View rootView;

    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator_title);

        ImageView back = (ImageView) rootView.findViewById(R.id.back);
        // The back arrow is hidden, and the title bar takes the app's main color.
        back.setVisibility(View.GONE);

        RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
    }

}
