/*
 * Hosts a four-page ViewPager of child fragments, with an icon-and-text tab strip above it and an
 * add button that opens the AllEdit screen. onCreateView inflates the layout once, then calls
 * initViews to find the views and wire the add button. It then calls setupPages, which fills the
 * pager and calls setupIndicator to build the tabs and bind them to the pager. The arrays
 * titleIcons, titleIconsSelected and titles are read by tab index, so their order must match the
 * order in which setupPages adds pages. The inflated rootView is kept and returned again when the
 * view is recreated.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.R;
import com.taltedex.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.taltedex.calendar.weather.adapter.FragPagerAdapter;
import com.taltedex.calendar.weather.entities.ActivityFromView;
import com.taltedex.calendar.weather.view.ViewPagerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmFragment extends ViewPagerFragment {

    /**
     * Assigned in initViews and read by setupPages, setupIndicator and the add button's click
     * handler, so initViews must run before any of them.
     */
    ViewPager viewPager;
    MagicIndicator magicIndicator;

    List<Fragment> fragments;

    TextView addScheduleView;

    /**
     * Page shown when the view is first built; at 0 the first page opens.
     */
    int currentIndex = 0;

    /**
     * Holds the inflated layout; once set, onCreateView returns it instead of inflating and wiring
     * a new one.
     */
    View rootView;

    /**
     * Unselected tab icons, one per page in page order; getCount returns this array's length, 4,
     * so it decides how many tabs exist.
     */
    int[] titleIcons = {
            R.drawable.title_img_daoshuri,
            R.drawable.title_img_schedule,
            R.drawable.title_img_birth,
            R.drawable.title_img_memorial,
    };


    /**
     * Selected-state icons, indexed the same way as titleIcons.
     */
    int[] titleIconsSelected = {
            R.drawable.title_img_daoshuri_sel,
            R.drawable.title_img_schedule_sel,
            R.drawable.title_img_birth_sel,
            R.drawable.title_img_memorial_sel,
    };

    /**
     * Tab captions, indexed like titleIcons.
     */
    String[] titles = {"倒数日", "日程", "生日", "纪念日"};


    private void setupPages() {

        // This order sets the indexes used by the tabs, the icon arrays and the "index" extra sent
        // to AllEdit; it matches the TAB_ constants 0 to 3 in AllEditFragmentBase.
        fragments = new ArrayList<Fragment>();

        fragments.add(new CountBackwardsfragment());
        fragments.add(new ScheduleListFragment());
        // Pages 2 and 3 are both Birthdayfragment and differ only in the flag passed to
        // newInstance.
        fragments.add(Birthdayfragment.newInstance(true));
        fragments.add(Birthdayfragment.newInstance(false));

        // The child fragment manager is used because the pages are nested inside this fragment.
        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(adapter);


        // Tabs are built after the adapter is set, so the pager already has its pages when the
        // tabs are bound to it.
        this.setupIndicator();
    }

    private void setupIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count comes from titleIcons, not from fragments; both hold 4 entries, and a
                // page added without an icon would get no tab.
                return titleIcons == null ? 0 : titleIcons.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                // A white triangular marker points at the selected tab.
                indicator.setLineColor(Color.parseColor("#ffffff"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getContext());
                commonPagerTitleView.setContentView(R.layout.simple_pager_title_img_layout);
                // Each tab inflates its own layout and keeps its own ImageView and TextView, which
                // the listener below updates.
                final ImageView iconView = (ImageView) commonPagerTitleView.findViewById(R.id.img);
                iconView.setBackgroundResource(titleIcons[index]);
                final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.text);
                titleText.setText(titles[index]);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int i, int i1) {
                        // The first argument is used as the tab index, so tab 1 goes back to
                        // titleIcons[1] and black text when another tab takes the selection.
                        iconView.setBackgroundResource(titleIcons[i]);
                        titleText.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {
                    }

                    @Override
                    public void onSelected(int i, int i1) {
                        // On selection the tab switches to its highlighted icon and main_color
                        // text; for example, tab 2 shows titleIconsSelected[2].
                        iconView.setBackgroundResource(titleIconsSelected[i]);
                        titleText.setTextColor(context.getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {
                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab jumps straight to its page with no scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, which in turn
        // fires the title listeners above.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    private void initViews() {

        RelativeLayout layoutTitle = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        // The title bar uses main_color, the same color as the selected tab's text.
        layoutTitle.setBackgroundColor(getResources().getColor(R.color.main_color));

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator_title);

        addScheduleView = (TextView) rootView.findViewById(R.id.add_schedule);
        addScheduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 编辑日程
                Intent intent = new Intent(getActivity(), AllEdit.class);
                // The new entry starts at the current time in milliseconds, and the shown page's
                // index goes along as "index", for example 1 while the second page is visible.
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("hasBirthList", true);
                intent.putExtra("index", viewPager.getCurrentItem());
                // The activity is found from the clicked view, and request code 123 identifies
                // this request when that activity receives the result.
                ActivityFromView.getActivity(view).startActivityForResult(intent, 123);
                // Replaces the default transition with the app's own animations for opening the
                // edit screen.
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A reused rootView may still be attached to the container from the previous view
            // creation; it is removed first because adding a view that already has a parent throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

            return rootView;
        } else {

            rootView = inflater.inflate(R.layout.alarm_frament_layout1, container, false);

            // initViews must run before setupPages, since setupPages uses the viewPager that
            // initViews assigns.
            this.initViews();
            this.setupPages();

            // 初始化为当前页
            viewPager.setCurrentItem(currentIndex);

            return rootView;
        }
    }
}
