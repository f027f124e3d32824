/*
 * Hosts two lottery calculator pages in a ViewPager with a tab strip above it. initViewPager
 * creates one LotteryCalculatorFragment for "ssq" and one for "dlt", each given the latest issue
 * number LotteryActivity stored in its static fields, so both get empty strings if this screen
 * opens before those details load. It then calls initIndicator, which builds the tab strip from
 * tabTitles and binds it to the pager, so the titles array and the fragment list must match in
 * length and order. A missing network only produces a toast after the pages are built.
 */
package com.taltedex.calendar.lifeServices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.fragment.LotteryCalculatorFragment;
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

public class LotteryCalculatorActivity extends FragmentActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    /**
     * Titles by page position: index 0 matches the "ssq" fragment and index 1 the "dlt" fragment.
     */
    String[] tabTitles = new String[]{"双色球", "大乐透"};
    private List<Fragment> fragments;

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, tabs keep their own width instead of splitting the strip evenly,
        // with 10 padding on each side.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows tabTitles, so adding a title without adding a fragment breaks
                // the match with the pager.
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 50.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.golden_title_line));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(LotteryCalculatorActivity.this);
                commonPagerTitleView.setContentView(R.layout.life_golden_pager_title_layout);
                final TextView titleText = commonPagerTitleView.findViewById(R.id.title_text);
                // Guards the index so a tab without a title keeps the layout's default text.
                if (tabTitles.length > index && tabTitles[index] != null) {
                    titleText.setText(tabTitles[index]);
                }
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab takes the indicator line colour and deselected tabs the
                        // normal title colour.
                        titleText.setTextColor(getResources().getColor(R.color.golden_title_line));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.golden_title_text));
                    }

                    // No effect while swiping; colours change only on selection.
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab jumps straight to its page without a scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return commonPagerTitleView;
            }
        });

        // The navigator is set first, then bound to the pager so page changes drive the tab
        // selection.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Fragment order must match tabTitles: "ssq" at 0, "dlt" at 1.
        fragments.add(LotteryCalculatorFragment.newInstance("ssq", LotteryActivity.ssqLatestIssue));
        fragments.add(LotteryCalculatorFragment.newInstance("dlt", LotteryActivity.dltLatestIssue));

        viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 covers both pages, so switching tabs does not recreate either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        initIndicator();
    }

    @OnClick({R.id.back_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_lottery_calculator_layout);
        ButterKnife.bind(this);

        // Pages are built before the network check, and the check only warns; it does not stop the
        // screen.
        initViewPager();

        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
