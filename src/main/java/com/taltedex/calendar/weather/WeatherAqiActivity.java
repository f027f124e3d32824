/*
 * Shows the air-quality screen for one city. onCreate reads a city id and an AQI number from the
 * launching intent, loads that city's stored weather set, and closes at once if either the id or
 * the weather set is missing. initHeader wires the back arrow and shows the city name. initPages
 * then wraps the AQI number in a single WeatherDate entry and turns it into one WeatherAqiFragment
 * page in the ViewPager. initNavigator builds a title strip from the same weatherDates list and
 * binds it to the pager, so the lists and view lookups must exist before it runs.
 */
package com.taltedex.calendar.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.R;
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
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherDate;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.fragment.WeatherAqiFragment;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherAqiActivity extends AppCompatActivity {

    Boolean enabled = true;

    String cityId;
    WeatherSet weatherSet;

    String label;
    String subtitle;

    List<WeatherDate> weatherDates;

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    /**
     * Page to select once the adapter is set. With the single AQI page, the check in initPages
     * keeps the pager on page 0.
     */
    int initialPosition = 1;
    List<Fragment> fragments;
    /**
     * AQI number from the intent extra "aqi", 0 when the extra is absent. initPages hands it to
     * the fragment by way of a string field.
     */
    int aqiValue = 0;

    /**
     * Creates new weatherDates and fragments lists on every call, so a repeated call replaces the
     * pages instead of adding to them.
     */
    private void initPages() {

        weatherDates = new ArrayList<>();
        fragments = new ArrayList<>();

        // a single page whose entry carries the AQI value
        WeatherDate weatherDate = new WeatherDate();
        // The number travels through the lunar text field. String.valueOf of an int always parses
        // back, so 85 becomes "85" and then 85 again, and the parseInt below cannot fail for this
        // entry.
        weatherDate.setLunar(String.valueOf(aqiValue));
        weatherDates.add(weatherDate);

        int aqiCount = weatherDates.size();
        for (int i = 0; i < aqiCount; i++) {

            // An entry without a lunar value gets no fragment, so fragments can end up shorter
            // than weatherDates.
            if (weatherDates.get(i) == null || weatherDates.get(i).getLunar() == null) {
                continue;
            }

            fragments.add(WeatherAqiFragment.newInstance(cityId, Integer.parseInt(weatherDates.get(i).getLunar())));

        }

        // viewPager
        viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        // Keeps setCurrentItem in range: one page with initialPosition 1 gives 1 > 1, which is
        // false, so page 0 stays shown.
        if (fragments.size() > initialPosition) {
            viewPager.setCurrentItem(initialPosition);
        }

    }

    /**
     * Builds a scrollable title strip with one title per weatherDates entry and binds it to
     * viewPager, so swipes and title taps stay in step. viewPager and magicIndicator must already
     * be looked up.
     */
    private void initNavigator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);

        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while the page list has never been built, so the strip shows no titles
                // instead of failing.
                return weatherDates == null ? 0 : weatherDates.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(WeatherAqiActivity.this);
                commonPagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView dateText = commonPagerTitleView.findViewById(R.id.date);
                final TextView weekText = commonPagerTitleView.findViewById(R.id.week);
                // Positions past the end of the list, or null entries, keep the layout's default
                // texts.
                if (weatherDates.size() > position) {

                    if (weatherDates.get(position) != null) {
                        dateText.setText(weatherDates.get(position).getDate());
                        weekText.setText(weatherDates.get(position).getWeek());
                    }
                }
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // onDeselected dims both texts to translucent white. onSelected below sets
                        // them back to opaque white, so each title switches between these two
                        // shades.
                        dateText.setTextColor(Color.parseColor("#50ffffff"));
                        weekText.setTextColor(Color.parseColor("#50ffffff"));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        dateText.setTextColor(Color.parseColor("#ffffff"));
                        weekText.setTextColor(Color.parseColor("#ffffff"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps to the page without the smooth-scroll animation.
                        viewPager.setCurrentItem(position, false);
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Line sizes are given in dp and converted to pixels: 2 high, 30 wide, and a
                // corner radius of 2.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 30.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    private void initHeader() {

        ImageView backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherAqiActivity.this.finish();
                // Called right after finish, so this close uses these animations instead of the
                // default transition.
                WeatherAqiActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        TextView cityNameText = findViewById(R.id.city_name);
        // weatherSet is non-null here, because onCreate returns before this call whenever the
        // lookup finds nothing.
        cityNameText.setText(weatherSet.getCityName());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.setStatusBarColor(WeatherAqiActivity.this, 0);
        // The layout must be set before the init methods call findViewById.
        setContentView(R.layout.weather_aqi_layout);

        Intent intent = getIntent();
        cityId = intent.getStringExtra("cityId");
        aqiValue = intent.getIntExtra("aqi", 0);

        // Without a city id there is nothing to load. Returning after finish keeps the init steps
        // from running on a closing screen.
        if (StringUtil.isBlankString(cityId)) {
            this.finish();
            return;
        }

        // A null result from the stored-weather lookup also closes the screen, which protects
        // initHeader's use of weatherSet.
        weatherSet = LocalWeatherManager.getWeatherSet(this, cityId);
        if (weatherSet == null) {
            this.finish();
            return;
        }

        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        // These steps read views from the layout set above.
        this.initHeader();
        this.initPages();
        this.initNavigator();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same animation as the header arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WeatherAqiActivity.this.finish();
            WeatherAqiActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
