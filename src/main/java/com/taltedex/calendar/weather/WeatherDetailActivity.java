/*
 * Shows day-by-day weather details for one city as swipeable pages, with a date strip above them.
 * onCreate takes a city id and a starting page from the launching intent, loads the city's stored
 * weather set, and closes if either the id or the weather set is missing. initPages turns each
 * forecast condition's year-month-day string into a date label and a day word. It creates one
 * WeatherDetailFragment for each label, indexed by its position, sets the pager adapter, builds
 * the navigator from the same list, and then moves to the requested page. The header arrow and the
 * hardware back key both close the screen with the same exit animation.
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
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherDate;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.fragment.WeatherDetailFragment;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherDetailActivity extends AppCompatActivity {

    Boolean enabled = true;

    String cityId;
    WeatherSet weatherSet;

    String label;
    String subtitle;

    List<WeatherDate> weatherDates;

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    /**
     * Starting page from the intent extra "pos", default 1. It is applied only when enough pages
     * exist.
     */
    int initialPosition = 1;
    List<Fragment> fragments;

    /**
     * Rebuilds weatherDates first, then fragments. The page count and the navigator's title count
     * both come from weatherDates, so the two always match.
     */
    private void initPages() {

        weatherDates = new ArrayList<>();
        List<WeatherForecastCondition> conditions = weatherSet.getForecastConditions();
        // A null or empty forecast list leaves zero pages and an empty title strip.
        if (conditions != null && conditions.size() > 0) {
            for (WeatherForecastCondition condition : conditions) {
                String date = condition.getDate();
                // A condition whose date is blank or has no dash is skipped, so it gets neither a
                // label nor a page.
                if (!StringUtil.isBlankString(date) && date.contains("-")) {
                    WeatherDate weatherDate = new WeatherDate();

                    // The date is split as year-month-day: parts yyyy, 07 and 09 give the label
                    // 07/09. With fewer than three parts the label text stays unset.
                    String[] dates = date.split("-");
                    if (dates.length > 2) {
                        weatherDate.setDate(dates[1] + "/" + dates[2]);
                    }

                    // Parsing expects numeric year, month and day parts. Calendar.MONTH counts
                    // from 0, hence the minus one, so 07 is stored as 6. The time of day stays
                    // that of getInstance.
                    if (dates.length > 2) {
                        Calendar forecastDate = Calendar.getInstance();
                        forecastDate.set(Calendar.YEAR, Integer.parseInt(dates[0]));
                        forecastDate.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
                        forecastDate.set(Calendar.DATE, Integer.parseInt(dates[2]));
                        int diff = CalendarUtils.getDayDiff(forecastDate, Calendar.getInstance());
                        // A diff of 0 gives the today text, 1 gives yesterday, and -1 gives tomorrow.
                        // Any other distance falls back to the weekday name for DAY_OF_WEEK.
                        weatherDate.setWeek(diff == 0 ? getResources().getString(R.string.today) :
                                diff == 1 ? getResources().getString(R.string.yesterday) :
                                        diff == (-1) ? getResources().getString(R.string.tomorrow) :
                                                DataFormatManager.getShortWeekDay(forecastDate.get(Calendar.DAY_OF_WEEK)));
                    }
                    weatherDates.add(weatherDate);
                }
            }
        }

        fragments = new ArrayList<>();
        int dayCount = weatherDates.size();
        // Each fragment gets its position in weatherDates as its day index, so page i and title i
        // describe the same entry.
        for (int i = 0; i < dayCount; i++) {
            fragments.add(WeatherDetailFragment.newInstance(cityId, i));
        }

        // viewPager
        viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));

        // navigator
        this.initNavigator();

        // This runs after initNavigator has bound the strip to the pager, so the strip is told
        // about the jump. With 3 pages, pos 1 opens the second page. With pos 5 the check fails
        // and page 0 shows.
        if (fragments.size() > initialPosition) {
            viewPager.setCurrentItem(initialPosition);
        }

    }

    /**
     * Builds the date strip with one title per weatherDates entry, each showing its MM/dd text and
     * day word. The strip is joined to viewPager, so swipes move the indicator and title taps move
     * the pager.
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
                final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(WeatherDetailActivity.this);
                commonPagerTitleView.setContentView(R.layout.weather_pager_title_layout);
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
                        // them back to opaque white.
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
                        // Passing false jumps to the tapped day without the smooth-scroll
                        // animation.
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
                WeatherDetailActivity.this.finish();
                // Called right after finish, so this close uses these animations instead of the
                // default transition.
                WeatherDetailActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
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

        MyUtils.setStatusBarColor(WeatherDetailActivity.this, 0);
        // The layout must be set before the init methods look up views.
        setContentView(R.layout.weather_detail_layout);

        Intent intent = getIntent();
        cityId = intent.getStringExtra("cityId");
        // Any int is accepted here. initPages uses it only when it is below the page count.
        initialPosition = intent.getIntExtra("pos", 1);

        // Without a city id nothing can be loaded. Returning after finish keeps the init steps
        // from running on a closing screen.
        if (StringUtil.isBlankString(cityId)) {
            this.finish();
            return;
        }

        // A null result from the stored-weather lookup also closes the screen, which protects
        // initHeader and initPages from a missing weatherSet.
        weatherSet = LocalWeatherManager.getWeatherSet(this, cityId);
        if (weatherSet == null) {
            this.finish();
            return;
        }

        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        // Pages are built after the header. initPages also builds the navigator, so this one call
        // sets up both the pager and the strip.
        this.initHeader();
        this.initPages();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same animation as the header arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WeatherDetailActivity.this.finish();
            WeatherDetailActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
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
