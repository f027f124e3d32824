/*
 * Draws a month calendar home-screen widget (6x7 grid of solar dates with lunar text, solar terms,
 * festivals, official holiday and workday marks, schedule marks and today's highlight) plus a
 * weather summary, schedule counts and click targets. Every broadcast lands in onReceive, which
 * restores the shown month from WidgetPreferences, shifts it for the previous and next month
 * actions and then rebuilds every instance through refreshAllWidgets. Each rebuild runs
 * createRemoteViews, then updateViews (background, holiday flags, fillMonthGrid), then
 * bindClickIntents, which reads the weather fields fillMonthGrid set. A refresh click sets
 * refreshPending, so the next rebuild shows an animation and starts a thread that updates weather
 * and then rebuilds again through refreshHandler.
 */
package com.taltedex.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.WidgetActivity;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.preferences.WidgetPreferences;
import com.taltedex.calendar.weather.WeatherActivity;
import com.taltedex.calendar.weather.WeatherAddCity;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.entities.WeatherUpdateControl;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 4x4 Widget 适配器: widget_4x3_layout.xml
 */
public class Widget4x4 extends AppWidgetProvider {

    private static final String OFFSET_KEY = "offset";
    private static final String PACKAGE_NAME = "com.taltedex.calendar";
    private static final String PREF_NAME = "pref";
    private static final String FIRST_DAY_KEY = "first_day";
    private static final int ZERO_VALUE = 0;
    private static final int ONE_VALUE = 1;
    private static final String FIRST_DAY_PREF_KEY = "first_day";

    //前进一个月
    public static final String NEXT_MONTH_ACTION = "com.taltedex.calendar.widget.next.month";
    //后退一个月
    public static final String LAST_MONTH_ACTION = "com.taltedex.calendar.widget.last.month";
    /**
     * Action of the broadcast sent by the refresh area; onReceive turns it into a one-shot
     * refreshPending flag instead of a month change.
     */
    public static final String REFRESH_ACTION = "com.taltedex.calendar.weather.widget.Widget4x4.refresh";
    /**
     * Name of the preferences file whose "tag" entry is read into viewMode on every updateViews
     * call.
     */
    public static final String SHARE_NAME = "widget4x3Share";
    /**
     * Last context passed in by a callback, kept so refreshHandler, which has no context of its
     * own, can rebuild the widgets.
     */
    Context context;
    // 显示模式，读取自 SHARE_NAME 中的 "tag"
    private int viewMode = 1;
    /**
     * Created lazily or anew in several callbacks; its stored update time holds the millisecond
     * value of the month currently shown.
     */
    WidgetPreferences widgetPreferences;
    /**
     * Set only by a refresh broadcast and cleared by the first updateViews call that reads it.
     * With several widget instances, only the first one rebuilt in that pass gets the animation
     * and the background weather update.
     */
    boolean refreshPending = false;
    /**
     * Month being displayed; any day inside it works, because fillMonthGrid moves its own copy to
     * the 1st.
     */
    Calendar currentCalendar = Calendar.getInstance();

    /**
     * City choice made in fillMonthGrid and read later by bindClickIntents to pick the cityid
     * extra for the weather screen.
     */
    String weatherCityId = "";
    String locationCityId = "";
    /**
     * Weather set picked in fillMonthGrid; when it stays null, bindClickIntents opens the add-city
     * screen and updateWeatherInBackground does nothing.
     */
    WeatherSet currentWeather = null;

    // 背景样式
    private int themeType = 0;

    /**
     * Receives message 1 from the worker thread in showRefreshAnimation after the weather update
     * finishes, and redraws every widget instance with the stored context.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshAllWidgets(context);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Official holiday type per day of the displayed month, indexed by day number (index 0
     * unused); filled by loadHolidayFlags before fillMonthGrid reads it.
     */
    int[] holidayFlags = null;

    /**
     * Builds one full widget view. The order matters: updateViews runs fillMonthGrid, which picks
     * currentWeather and the city ids, and bindClickIntents needs those values to choose the
     * weather click target.
     */
    private RemoteViews createRemoteViews(Context context) {
        this.context = context;
        RemoteViews views;
        views = new RemoteViews(context.getPackageName(), R.layout.widget_4x3_layout);
        updateViews(views, context);
        bindClickIntents(views, context);
        return views;
    }

    /**
     * Fills a fresh month sub-layout for the month holding date and attaches it to the R.id.month
     * container. The six id arrays map grid cell index 0..41 (six rows of seven) to its views, and
     * start is the running cell index shared by the blank-cell, date and trailing loops.
     */
    private void fillMonthGrid(RemoteViews views, Context context, Date date) {

        int[] SolarDateIds = new int[]{R.id.solarDate0, R.id.solarDate1, R.id.solarDate2,
            R.id.solarDate3, R.id.solarDate4, R.id.solarDate5, R.id.solarDate6,
            R.id.solarDate7, R.id.solarDate8, R.id.solarDate9,
            R.id.solarDate10, R.id.solarDate11, R.id.solarDate12,
            R.id.solarDate13, R.id.solarDate14, R.id.solarDate15,
            R.id.solarDate16, R.id.solarDate17, R.id.solarDate18,
            R.id.solarDate19, R.id.solarDate20, R.id.solarDate21,
            R.id.solarDate22, R.id.solarDate23, R.id.solarDate24,
            R.id.solarDate25, R.id.solarDate26, R.id.solarDate27,
            R.id.solarDate28, R.id.solarDate29, R.id.solarDate30,
            R.id.solarDate31, R.id.solarDate32, R.id.solarDate33,
            R.id.solarDate34, R.id.solarDate35, R.id.solarDate36,
            R.id.solarDate37, R.id.solarDate38, R.id.solarDate39,
            R.id.solarDate40, R.id.solarDate41};
        int[] LunarDateIds = new int[]{R.id.lunarDate0, R.id.lunarDate1, R.id.lunarDate2,
            R.id.lunarDate3, R.id.lunarDate4, R.id.lunarDate5, R.id.lunarDate6,
            R.id.lunarDate7, R.id.lunarDate8, R.id.lunarDate9,
            R.id.lunarDate10, R.id.lunarDate11, R.id.lunarDate12,
            R.id.lunarDate13, R.id.lunarDate14, R.id.lunarDate15,
            R.id.lunarDate16, R.id.lunarDate17, R.id.lunarDate18,
            R.id.lunarDate19, R.id.lunarDate20, R.id.lunarDate21,
            R.id.lunarDate22, R.id.lunarDate23, R.id.lunarDate24,
            R.id.lunarDate25, R.id.lunarDate26, R.id.lunarDate27,
            R.id.lunarDate28, R.id.lunarDate29, R.id.lunarDate30,
            R.id.lunarDate31, R.id.lunarDate32, R.id.lunarDate33,
            R.id.lunarDate34, R.id.lunarDate35, R.id.lunarDate36,
            R.id.lunarDate37, R.id.lunarDate38, R.id.lunarDate39,
            R.id.lunarDate40, R.id.lunarDate41};
        int[] scheduleFlagIds = new int[]{R.id.scheduleFlag0, R.id.scheduleFlag1,
            R.id.scheduleFlag2, R.id.scheduleFlag3, R.id.scheduleFlag4,
            R.id.scheduleFlag5, R.id.scheduleFlag6, R.id.scheduleFlag7,
            R.id.scheduleFlag8, R.id.scheduleFlag9, R.id.scheduleFlag10,
            R.id.scheduleFlag11, R.id.scheduleFlag12, R.id.scheduleFlag13,
            R.id.scheduleFlag14, R.id.scheduleFlag15, R.id.scheduleFlag16,
            R.id.scheduleFlag17, R.id.scheduleFlag18, R.id.scheduleFlag19,
            R.id.scheduleFlag20, R.id.scheduleFlag21, R.id.scheduleFlag22,
            R.id.scheduleFlag23, R.id.scheduleFlag24, R.id.scheduleFlag25,
            R.id.scheduleFlag26, R.id.scheduleFlag27, R.id.scheduleFlag28,
            R.id.scheduleFlag29, R.id.scheduleFlag30, R.id.scheduleFlag31,
            R.id.scheduleFlag32, R.id.scheduleFlag33, R.id.scheduleFlag34,
            R.id.scheduleFlag35, R.id.scheduleFlag36, R.id.scheduleFlag37,
            R.id.scheduleFlag38, R.id.scheduleFlag39, R.id.scheduleFlag40,
            R.id.scheduleFlag41};

        int[] todayBgIds = new int[]{R.id.todayBg0, R.id.todayBg1, R.id.todayBg2,
            R.id.todayBg3, R.id.todayBg4, R.id.todayBg5, R.id.todayBg6,
            R.id.todayBg7, R.id.todayBg8, R.id.todayBg9,
            R.id.todayBg10, R.id.todayBg11, R.id.todayBg12,
            R.id.todayBg13, R.id.todayBg14, R.id.todayBg15,
            R.id.todayBg16, R.id.todayBg17, R.id.todayBg18,
            R.id.todayBg19, R.id.todayBg20, R.id.todayBg21,
            R.id.todayBg22, R.id.todayBg23, R.id.todayBg24,
            R.id.todayBg25, R.id.todayBg26, R.id.todayBg27,
            R.id.todayBg28, R.id.todayBg29, R.id.todayBg30,
            R.id.todayBg31, R.id.todayBg32, R.id.todayBg33,
            R.id.todayBg34, R.id.todayBg35, R.id.todayBg36,
            R.id.todayBg37, R.id.todayBg38, R.id.todayBg39,
            R.id.todayBg40, R.id.todayBg41};

        int[] holidayIds = new int[]{R.id.holiday0, R.id.holiday1, R.id.holiday2,
            R.id.holiday3, R.id.holiday4, R.id.holiday5, R.id.holiday6,
            R.id.holiday7, R.id.holiday8, R.id.holiday9,
            R.id.holiday10, R.id.holiday11, R.id.holiday12,
            R.id.holiday13, R.id.holiday14, R.id.holiday15,
            R.id.holiday16, R.id.holiday17, R.id.holiday18,
            R.id.holiday19, R.id.holiday20, R.id.holiday21,
            R.id.holiday22, R.id.holiday23, R.id.holiday24,
            R.id.holiday25, R.id.holiday26, R.id.holiday27,
            R.id.holiday28, R.id.holiday29, R.id.holiday30,
            R.id.holiday31, R.id.holiday32, R.id.holiday33,
            R.id.holiday34, R.id.holiday35, R.id.holiday36,
            R.id.holiday37, R.id.holiday38, R.id.holiday39,
            R.id.holiday40, R.id.holiday41};

        int[] weekIds = new int[]{R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven};

        int start = 0;
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Built fresh on every call; updateViews clears R.id.month before calling here, so only
        // one month layout is attached at a time.
        RemoteViews month = new RemoteViews(context.getPackageName(), R.layout.widget_4x3_month_layout);

        // Title reads year, a dash and the two-digit month; Calendar.MONTH is zero-based, so month
        // index 2 becomes "03".
        month.setTextViewText(R.id.title_center_button,
            c.get(Calendar.YEAR) + "-"
                + DataFormatManager.padTwoDigits(c.get(Calendar.MONTH) + 1));

        // The footer shows counts of unfinished and finished schedule items taken from the
        // filtered schedules.
        WidgetScheduleManager scheduleManager = new WidgetScheduleManager();
        scheduleManager.filterScheduleItems(context, "1,2,3,4",0,false);
        month.setTextViewText(R.id.todo_num,scheduleManager.getUnfinishedCount()+"");
        month.setTextViewText(R.id.finish_num,scheduleManager.getFinishedCount()+"");

        List<WeatherSet> weatherSets = LocalWeatherManager
            .getWeatherSetList(context);

        // Weather block runs only when some city has stored weather; otherwise the temperature
        // text becomes the add-city prompt and currentWeather keeps its earlier value.
        if (weatherSets != null && weatherSets.size() != 0) {
            // 选中的城市
            weatherCityId = new WeatherPreferences(context).getDefaultWeather();

            WeatherLocationPreferences weatherLocationPreferences = new WeatherLocationPreferences(
                context);
            // 当前定位城市
            locationCityId = weatherLocationPreferences.getCityId();

            // City choice order: the user's default city if set; otherwise the located city when
            // its id is non-empty and not "0"; otherwise, or when the chosen city has no stored
            // set, the first set in the list. The location icon shows only on the located-city
            // path.
            if (StringUtil.isEmpty(weatherCityId)) {
                if (!StringUtil.isEmpty(locationCityId) && !locationCityId.equals("0")) {
                    currentWeather = LocalWeatherManager.getWeatherSet(context, locationCityId);
                    if (currentWeather == null && weatherSets != null && weatherSets.size() > 0) {
                        currentWeather = weatherSets.get(0);
                    }
                    // 设置定位图标可见
                    month.setViewVisibility(R.id.location_img, View.VISIBLE);
                } else {
                    month.setViewVisibility(R.id.location_img, View.GONE);
                    // 没有定位或者定位有错误
                    if (weatherSets != null && weatherSets.size() > 0) {
                        currentWeather = weatherSets.get(0);
                    }
                }
            } else {
                // 根据选择的天气显示
                currentWeather = LocalWeatherManager.getWeatherSet(context, weatherCityId);
                if (currentWeather == null && weatherSets != null && weatherSets.size() > 0) {
                    currentWeather = weatherSets.get(0);
                }
                // 设置定位图标
                month.setViewVisibility(R.id.location_img, View.GONE);
            }

            // A set with an empty city name leaves the city, temperature and icon views at their
            // layout defaults.
            if (currentWeather != null && !StringUtil.isEmpty(currentWeather.getCityName())) {
                // 城市名称
                if (currentWeather.getSelected()) {
                    // 定位
                    month.setTextViewText(R.id.city,
                        weatherLocationPreferences.getCityCN());
                } else {
                    month.setTextViewText(R.id.city,
                        currentWeather.getCityName());
                }

                WeatherCurrentCondition weatherCurrentCondition = currentWeather.getCurrentConditions();

                if (weatherCurrentCondition != null) {
                    // 当前状况
                    month.setTextViewText(
                        R.id.temp,
                        weatherCurrentCondition.getTemp()
                            + context.getResources().getString(R.string.weather_c_du)
                            + "  " + weatherCurrentCondition.getWeather());

                    // 取出图标信息
                    int cw = Integer.parseInt(weatherCurrentCondition.getIconName());

                    // Icon codes above 32 are replaced by 1 before the lookup; parseInt throws on
                    // a non-numeric icon name, and that exception is not caught here.
                    if (cw > 32) {
                        cw = 1;
                    }

                    month.setInt(R.id.weather_img, "setBackgroundResource",
                        WeatherInfo.getWeatherIcon(cw));
                }
            }

        } else {
            // 没有可显示的天气
            month.setTextViewText(R.id.temp, context.getResources().getString(R.string.add_city));
        }

        // Schedule marks are read by day of month, with flags[i] used for day i in the loop below.
        ProviderControl proc = new ProviderControl(context);
        boolean[] flags = proc.getScheduleFlags(c, context);

        // From here c sits on the 1st of the month; DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday),
        // and Sunday is moved to 8 so the Monday-first layout can subtract 2.
        c.set(Calendar.DATE, 1);
        // 1:表示星期天
        int firstDay = c.get(Calendar.DAY_OF_WEEK);
        // 星期天按 8 处理
        if (firstDay == 1) {
            firstDay = 8;
        }

        // Preference value 1 means a Sunday-first header; adding 1 shifts every date one cell
        // right. Example: a month starting on Sunday gives 8 + 1 - 2 = 7 blank cells, a full empty
        // first row that is hidden further down; a Monday start gives 2 + 1 - 2 = 1 blank.
        int dayOfMonth = getFirstDayOfWeekPerference(context);
        if (dayOfMonth == 1) {
            // 设置星期标题
            firstDay += 1;
            month.setTextViewText(R.id.one, "日");
            month.setTextViewText(R.id.two, "一");
            month.setTextViewText(R.id.three, "二");
            month.setTextViewText(R.id.four, "三");
            month.setTextViewText(R.id.five, "四");
            month.setTextViewText(R.id.six, "五");
            month.setTextViewText(R.id.seven, "六");
        } else {
            // 设置星期标题
            month.setTextViewText(R.id.one, "一");
            month.setTextViewText(R.id.two, "二");
            month.setTextViewText(R.id.three, "三");
            month.setTextViewText(R.id.four, "四");
            month.setTextViewText(R.id.five, "五");
            month.setTextViewText(R.id.six, "六");
            month.setTextViewText(R.id.seven, "日");
        }
        // 设置星期标题的颜色
        if (viewMode == 2) {
            // Display mode 2 uses a grey header text colour; every other mode uses white.
            for (int i = 0; i < 7; i++) {
                month.setTextColor(weekIds[i],
                    Color.parseColor("#c3c9ce"));
            }
        } else {
            for (int i = 0; i < 7; i++) {
                month.setTextColor(weekIds[i],
                    Color.parseColor("#ffffff"));
            }
        }
        // 月初空白格子数
        firstDay -= 2;
        // 清空月初空白格子
        for (int i = 0; i < firstDay; i++, start++) {
            // 设置表示天
            month.setTextViewText(SolarDateIds[start], "");
            // 农历
            month.setTextViewText(LunarDateIds[start], "");
            // Blank leading cells keep their holiday label and today background from earlier
            // updates; only date, lunar text and schedule mark are cleared.
            month.setImageViewResource(scheduleFlagIds[start], android.R.color.transparent);

        }

        // The instance is discarded; only its construction runs before the static getSolarTermName
        // lookups below.
        new SolarTerm(context);
        // Moves c to the last day to read its lunar day, then back by the same distance so c is on
        // the 1st again before the loop.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DATE, maxDay - 1);
        LunarItem maxDayLunarItem = new LunarItem(c);
        c.add(Calendar.DATE, 1 - maxDay);

        // 当月最后一天的农历日
        int maxLunarDate = maxDayLunarItem.getLunarDay();

        // Lunar text is not computed per day; the loop adds the offset lunarDate to day, the lunar
        // day of the 1st, and rolls over using maxLunarDate.
        LunarItem lunarItem = new LunarItem(c);
        // 当月第一天的农历日
        int day = lunarItem.getLunarDay();
        lunarItem.resetLunar();

        int weekday = c.get(Calendar.DAY_OF_WEEK);
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        // 相对第一天农历日的偏移
        int lunarDate = 0;

        // Each pass handles solar day i in cell start; weekday tracks the day of week with 8
        // wrapped back to 1.
        for (int i = 1; i <= maxDay; i++) {

            if (weekday == 8) {
                // 星期天
                weekday = 1;
            }
            // 当前日期
            Calendar calendar_tmp = Calendar.getInstance();
            // 设置日程提醒
            if (flags[i]) {
                // In display mode 2, a schedule mark on today's cell uses the light mark and on
                // other days the dark one; other modes always use the light mark.
                if (viewMode == 2) {
                    if (c.get(Calendar.YEAR) == calendar_tmp
                        .get(Calendar.YEAR)
                        && c.get(Calendar.MONTH) == calendar_tmp
                        .get(Calendar.MONTH)
                        && i == calendar_tmp.get(Calendar.DAY_OF_MONTH)) {
                        month.setImageViewResource(scheduleFlagIds[start], R.drawable.widget_mark);
                    } else {
                        month.setImageViewResource(scheduleFlagIds[start], R.drawable.widget_black_mark);
                    }
                } else {
                    month.setImageViewResource(scheduleFlagIds[start], R.drawable.widget_mark);
                }

            } else {
                month.setImageViewResource(scheduleFlagIds[start], android.R.color.transparent);
            }
            // 设置法定节假日
            if (holidayFlags != null) {
                if (holidayFlags[i] == 1) {
                    month.setTextViewText(holidayIds[start], "休");
                    month.setTextColor(holidayIds[start],
                        Color.parseColor("#f4672f"));
                } else if (holidayFlags[i] == 2) {
                    month.setTextViewText(holidayIds[start], "班");
                    month.setTextColor(holidayIds[start],
                        Color.parseColor("#f4672f"));
                } else {
                    month.setTextViewText(holidayIds[start], "");
                }
            }

            // Today's cell gets the highlight background with white text; other cells get a
            // transparent background, and Saturday (7) and Sunday (1) dates get the red colour.
            if (c.get(Calendar.YEAR) == calendar_tmp.get(Calendar.YEAR)
                && c.get(Calendar.MONTH) == calendar_tmp.get(Calendar.MONTH)
                && i == calendar_tmp.get(Calendar.DAY_OF_MONTH)) {
                month.setInt(todayBgIds[start], "setBackgroundResource",
                    R.drawable.widget_4x3_today_bg);
                month.setTextColor(SolarDateIds[start],
                    Color.parseColor("#ffffff"));
                month.setTextColor(LunarDateIds[start],
                    Color.parseColor("#ffffff"));
            } else {
                month.setInt(todayBgIds[start], "setBackgroundResource",
                    android.R.color.transparent);

                month.setTextColor(LunarDateIds[start],
                    Color.parseColor("#ffffff"));
                if (weekday == 1 || weekday == 7) {
                    month.setTextColor(SolarDateIds[start],
                        Color.parseColor("#dc3c3c"));
                } else {
                    month.setTextColor(SolarDateIds[start],
                        Color.parseColor("#ffffff"));
                }
            }
            // 设置天
            month.setTextViewText(SolarDateIds[start], i + "");

            // 设置农历
            if (SolarTerm.getSolarTermName(mYear, mMonth + 1, i).length() > 1) {
                if (day + lunarDate == 1) {
                    // 农历初一
                    c.set(mYear, mMonth, i);
                    lunarItem = new LunarItem(c);
                    month.setTextViewText(LunarDateIds[start],
                        lunarItem.toString());
                    lunarItem.resetLunar();
                }

                month.setTextViewText(LunarDateIds[start],
                    SolarTerm.getSolarTermName(mYear, mMonth + 1, i));
                if (c.get(Calendar.YEAR) == calendar_tmp.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == calendar_tmp
                    .get(Calendar.MONTH)
                    && i == calendar_tmp.get(Calendar.DAY_OF_MONTH)) {
                    month.setTextColor(LunarDateIds[start],
                        Color.parseColor("#ffffff"));
                } else {
                    month.setTextColor(LunarDateIds[start],
                        Color.parseColor("#f4672f"));
                }
            } else {
                //day+lunarDate表示农历日
                month.setTextViewText(LunarDateIds[start],
                    LunarItem.getLunarDayText(day + lunarDate));
                if ((day + lunarDate) == 1) {
                    // 农历初一
                    c.set(mYear, mMonth, i);
                    LunarItem lunarItem_NewYear = new LunarItem(c);
                    // 月第一天显示
                    lunarItem_NewYear.resetLunar();
                    month.setTextViewText(LunarDateIds[start],
                        lunarItem_NewYear.toString());
                }
            }

            // Re-pins c to day i, since the branches above may have moved it, so both festival
            // lookups use this date.
            c.set(mYear, mMonth, i);
            LunarItem lunarItem_holiday = new LunarItem(c);
            HolidayManager holidayManager = new HolidayManager();
            String strFestival = holidayManager.getLunarFestival(lunarItem_holiday);
            // 阳历节日
            String festival = holidayManager.getSolarFestival(c);

            // A solar festival takes priority over a lunar festival, and either replaces the lunar
            // or solar-term text set above; an empty result from both keeps that text.
            if (!festival.equals("")) {
                // 阳历节假日优先
                month.setTextViewText(LunarDateIds[start], festival);
                if (c.get(Calendar.YEAR) == calendar_tmp.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == calendar_tmp
                    .get(Calendar.MONTH)
                    && i == calendar_tmp.get(Calendar.DAY_OF_MONTH)) {
                    month.setTextColor(LunarDateIds[start],
                        Color.parseColor("#ffffff"));

                } else {
                    month.setTextColor(LunarDateIds[start],
                        Color.parseColor("#f4672f"));
                }
            } else if (!strFestival.equals("")) {
                // 阴历节假日
                month.setTextViewText(LunarDateIds[start], strFestival);
                if (c.get(Calendar.YEAR) == calendar_tmp.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == calendar_tmp
                    .get(Calendar.MONTH)
                    && i == calendar_tmp.get(Calendar.DAY_OF_MONTH)) {
                    month.setTextColor(LunarDateIds[start],
                        Color.parseColor("#ffffff"));
                } else {
                    month.setTextColor(LunarDateIds[start],
                        Color.parseColor("#f4672f"));
                }
            }

            // Rollover: after day i, if lunarDate equals maxDay - maxLunarDate, the next day is
            // the first of the lunar month that ends this solar month. Example: a 31-day month
            // ending on lunar day 10 rolls over after day 21, and setting lunarDate to 1 - day
            // makes day 22 show 1.
            lunarDate++;
            if (lunarDate == maxDay - maxLunarDate) {
                lunarDate = 1 - day;
            }
            // Handles a 1st whose lunar day is more than 10 above the last day's: day is re-read
            // from the following date, maxLunarDate grows by one and the offset restarts at zero.
            // Example: lunar 30 on the 1st and lunar 1 on the last day gives 20 > 1 on the first
            // pass.
            if ((day - 10) > maxLunarDate) {
                c.set(mYear, mMonth, i);
                c.add(Calendar.DATE, 1);
                lunarItem = new LunarItem(c);
                day = lunarItem.getLunarDay();
                maxLunarDate += 1;
                lunarDate = 0;
            }
            start++;

            weekday++;

        }

        // Clears the cells after the last date so text from a longer month does not stay behind.
        for (int i = start; i < 42; i++) {
            month.setTextViewText(SolarDateIds[i], "");
            // 农历日期
            month.setTextViewText(LunarDateIds[i], "");
            month.setImageViewResource(scheduleFlagIds[i], android.R.color.transparent);
        }

        // 首行全为空白时隐藏
        if (firstDay >= 7) {
            month.setViewVisibility(R.id.start_row_layout, View.GONE);
        } else {
            month.setViewVisibility(R.id.start_row_layout, View.VISIBLE);
        }

        // 末行没有日期时隐藏
        if (start < 36) {
            month.setViewVisibility(R.id.end_row_layout, View.GONE);
        } else {
            month.setViewVisibility(R.id.end_row_layout, View.VISIBLE);
        }

        views.addView(R.id.month, month);
    }

    /**
     * Works on a clone set to the 1st so the shown month in currentCalendar does not move. The
     * array length 52 covers day indexes up to 31, and each call replaces the array.
     */
    private void loadHolidayFlags(Calendar currentCalendar) {
        // 法定节假日标记，按日索引
        holidayFlags = new int[32 + 20];
        HolidayManager holidayManager = new HolidayManager();
        Calendar c = (Calendar) currentCalendar.clone();
        c.set(Calendar.DATE, 1);
        for (int i = 1; i <= c.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            holidayFlags[i] = holidayManager.getHolidayTypeOf(c);
            c.add(Calendar.DATE, 1);
        }
    }

    /**
     * Binds click targets. The calendar-opening intent is shared by the week header, the month
     * grid and the title; the weather target depends on fields that fillMonthGrid must have set
     * before this runs.
     */
    private void bindClickIntents(RemoteViews views, Context context) {
        // 打开日历程序
        Intent i = new Intent(context, StartActivity.class);
        i.putExtra("widget4x3_month", true);
        i.setAction(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        WidgetManager.bindActivityClick(context, Widget4x4.class, i, views, R.id.week_layout);
        // 显示月
        WidgetManager.bindActivityClick(context, Widget4x4.class, i, views, R.id.month_layout);
        // 显示中间年月
        WidgetManager.bindActivityClick(context, Widget4x4.class, i, views, R.id.title_center_button);

        Intent schedule = new Intent(context, WidgetActivity.class);
        schedule.putExtra("widget4x3_add_schedule", true);
        schedule.setAction("widget.add.schedule");
        schedule.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        //打开添加日程界面
        WidgetManager.bindActivityClick(context, Widget4x4.class, schedule, views, R.id.add_schedule);

        // 天气
        Intent w1;
        // With no weather chosen, the weather area opens the add-city screen; otherwise it opens
        // the weather screen with the default city id, or the located city id when no default is
        // set.
        if (currentWeather == null) {

            w1 = new Intent(context, WeatherAddCity.class);
            w1.setAction("widget.main");
            w1.putExtra("isFromWidget", true);
        } else {
            w1 = new Intent(context, WeatherActivity.class);
            w1.setAction("widget.main");
            w1.putExtra("isFromWidget", true);

            if (StringUtil.isEmpty(weatherCityId)) {
                w1.putExtra("cityid", locationCityId);
            } else {
                w1.putExtra("cityid", weatherCityId);
            }
        }

        w1.addCategory(Intent.CATEGORY_LAUNCHER);
        w1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 天气
        WidgetManager.bindActivityClick(context, Widget4x4.class, w1, views, R.id.weather_layout);

        // 上一个月
        WidgetManager.setBroadcastClick(context, Widget4x4.class, LAST_MONTH_ACTION, views, R.id.left_bt);

        // 下一个月
        WidgetManager.setBroadcastClick(context, Widget4x4.class, NEXT_MONTH_ACTION, views, R.id.right_bt);

        //刷新
        WidgetManager.setBroadcastClick(context, Widget4x4.class, REFRESH_ACTION, views, R.id.refresh_layout);

    }

    /**
     * Replaces the static refresh icon with the animation layout in the views about to be pushed,
     * then starts a worker thread. After 4 seconds it updates weather and sends message 1, and
     * refreshHandler then redraws all instances, this time without the animation.
     */
    private void showRefreshAnimation(final RemoteViews views, final Context context) {

        final RemoteViews animViews = new RemoteViews(context.getPackageName(), R.layout.widget_refresh_anim_layout);
        views.removeAllViews(R.id.refresh_layout);
        views.addView(R.id.refresh_layout, animViews);
        Toast.makeText(context, "正在更新天气数据", Toast.LENGTH_LONG).show();

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Gives the worker thread a Looper if it lacks one, before the weather update runs
                // on it.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                updateWeatherInBackground(context);

                Message m = new Message();
                m.what = 1;
                m.obj = views;
                refreshHandler.sendMessage(m);

            }
        }).start();

    }

    /**
     * Chooses the background image from the saved theme: 3 clears the image (resource 0), 2 and 1
     * use their 4x4 images, and any other value uses the 4x2 background.
     */
    private void applyBackground(RemoteViews views, Context context) {
        widgetPreferences = new WidgetPreferences(context);
        themeType = widgetPreferences.getThemeType();
        if (themeType == 3) { // 无背景
            views.setImageViewResource(R.id.img, 0);
        } else if (themeType == 2) {
            views.setImageViewResource(R.id.img, R.drawable.widget_4x4_bg);
        } else if (themeType == 1) {//白色背景
            views.setImageViewResource(R.id.img, R.drawable.widget_4x4_white_bg);
        } else {
            views.setImageViewResource(R.id.img, R.drawable.widget_bg_4x2);
        }
    }

    /**
     * Redraws the dynamic parts of views. refreshPending is copied to showAnimation and cleared,
     * so one refresh broadcast triggers the animation once, and the inner condition is true every
     * time it is tested.
     */
    private void updateViews(final RemoteViews views, final Context context) {
        this.context = context;
        // 显示模式
        SharedPreferences pref = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        viewMode = pref.getInt("tag", 1);

        final boolean showAnimation = refreshPending;
        refreshPending = false;
        {
            if (!refreshPending) {
                if (widgetPreferences == null) {
                    widgetPreferences = new WidgetPreferences(this.context);
                }
                if (currentCalendar == null) {
                    currentCalendar = Calendar.getInstance();
                }
                // On a refresh the displayed month is restored from the stored update time, which
                // holds the shown month rather than a wall-clock time; a stored 0 leaves
                // currentCalendar as it is.
                if (showAnimation && widgetPreferences.getLastUpdateTime() != 0) {
                    currentCalendar.setTimeInMillis(widgetPreferences.getLastUpdateTime());
                }

                // Stored on every redraw so the next broadcast's new receiver instance, which has
                // fresh fields, can recover the shown month.
                widgetPreferences.saveUpdateTime(currentCalendar.getTimeInMillis());

                // 清空views中加载的month

                RemoteViews local_views = new RemoteViews(context.getPackageName(), R.layout.widget_refresh_layout);

                // Cleared first because fillMonthGrid attaches a new month layout with addView,
                // and stale children would otherwise pile up.
                views.removeAllViews(R.id.month);

                // 设置背景
                applyBackground(views, context);
                // 获取假期
                loadHolidayFlags(currentCalendar);
                // 填充Views的视图信息
                fillMonthGrid(views, context, currentCalendar.getTime());

                // The static refresh icon is always put back, and showRefreshAnimation swaps it
                // for the animation when showAnimation is set.
                views.removeAllViews(R.id.refresh_layout);
                local_views.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
                views.addView(R.id.refresh_layout, local_views);
                if (showAnimation) {
                    showRefreshAnimation(views, context);
                }
            }
        }

    }

    // 更新天气信息
    private void updateWeatherInBackground(Context context) {
        // 修改最后更新时间
        WeatherUpdateControl.saveLastTime(context, System.currentTimeMillis());

        try {
            if (currentWeather != null) {
                List<String> cityids = new ArrayList<String>();
                cityids.add(currentWeather.getCityId());
                boolean isBroadcast = LocalWeatherManager.updateWeather(context, cityids, System.currentTimeMillis());
                if (isBroadcast) {
                    Intent intent = new Intent(
                        "com.taltedex.calendar.weather.action.weather.update");
                    intent.putExtra("cityid", currentWeather.getCityId());
                    context.sendBroadcast(intent);
                    intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
                    context.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full view for one instance, including a possible animation start through
     * updateViews, and pushes it.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = createRemoteViews(context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Rebuilds every placed instance of this provider, each with its own createRemoteViews call.
     * It returns true only when at least one instance exists and no exception occurred; a null
     * context or a missing manager returns false.
     */
    public boolean refreshAllWidgets(final Context context) {
        if (context == null)
            return false;

        try {
            final ComponentName name = new ComponentName(context, context.getPackageName() + ".widget.Widget4x4");
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

            if (widgetManager == null)
                return false;

            final int[] ids = widgetManager.getAppWidgetIds(name);
            final int count = ids.length;
            if (ids == null) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                updateWidget(context, widgetManager, ids[i]);
            }
            return (count > 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Preferences file name and key are both "first_day"; the default 0 gives the Monday-first
     * grid, and 1 gives Sunday-first.
     */
    private int getFirstDayOfWeekPerference(Context context) {
        SharedPreferences share = context.getSharedPreferences(FIRST_DAY_PREF_KEY, Context.MODE_PRIVATE);
        return share.getInt(FIRST_DAY_PREF_KEY, ZERO_VALUE);
    }

    @Override
    public void onDisabled(Context context) {
        context
            .getPackageManager()
            .setComponentEnabledSetting(
                new ComponentName(
                    "com.taltedex.calendar",
                    "com.taltedex.calendar.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        if (widgetPreferences == null) {
            widgetPreferences = new WidgetPreferences(context);
        }

        widgetPreferences.saveUpdateTime(0L);

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onEnabled(Context context) {
        StatService.onEvent(context, "添加月视图widget4x3", "添加月视图widget4x3");
        context.getPackageManager()
            .setComponentEnabledSetting(
                new ComponentName(
                    "com.taltedex.calendar",
                    "com.taltedex.calendar.receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        super.onEnabled(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        this.context = context;

        if (intent.getAction()
            .equals(REFRESH_ACTION)) {
            // 刷新
            refreshPending = true;
            StatService.onEvent(context, "Widget4x3点击刷新", "Widget4x3点击刷新");
        } else {
            refreshPending = false;
            widgetPreferences = new WidgetPreferences(this.context);

            long milliseconds = widgetPreferences.getLastUpdateTime();
            if (milliseconds == 0) {
                currentCalendar = Calendar.getInstance();
            } else {
                currentCalendar.setTimeInMillis(milliseconds);
            }

            if (intent.getAction()
                .equals(NEXT_MONTH_ACTION)) {
                currentCalendar.add(Calendar.MONTH, 1);
            } else if (intent.getAction()
                .equals(LAST_MONTH_ACTION)) {
                currentCalendar.add(Calendar.MONTH, -1);
            }

            widgetPreferences.saveUpdateTime(currentCalendar.getTimeInMillis());
        }
        refreshAllWidgets(context);
        // The base class then dispatches system widget actions, so an update broadcast also
        // reaches onUpdate after the rebuild above.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, createRemoteViews(context));
        this.context = context;
        widgetPreferences = new WidgetPreferences(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
