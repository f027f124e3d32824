/*
 * Builds and refreshes a home-screen widget that shows today's date, the weather for one chosen
 * city and a list of schedule items, split into completed and uncompleted. Every path ends in
 * buildRemoteViews, which reads stored settings, fills the views (schedule visibility, date,
 * paging or a remote list adapter, background, weather, icons, counts, refresh button) and then
 * binds click intents. Button taps come back as broadcasts to onReceive, which updates paging,
 * refresh and completed state and then redraws every instance through updateAllWidgets. Settings
 * that must outlive a single broadcast, such as page offset, layout size and style, are kept in
 * the PREFS_NAME preferences, while the completed flag and the schedule manager are static.
 */
package com.taltedex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WidgetActivity;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.preferences.WidgetStatisticsPreferences;
import com.taltedex.calendar.weather.WeatherActivity;
import com.taltedex.calendar.weather.WeatherAddCity;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 天气日程小部件
 */
public class WeatherScheduleWidget4x3 extends AppWidgetProvider {

    /**
     * Index of the page of five schedule items shown on legacy devices; it is reloaded from the
     * "pageoffset" preference on each legacy broadcast.
     */
    private int pageOffset = 0;// 页条目偏移量
    /**
     * Number of pages on legacy devices, rounded up from the item count and stored as "pagecount"
     * so onReceive can bound pageOffset.
     */
    private int pageCount = 1;
    private List<WidgetScheduleManager.ScheduleItem> scheduleItems = new ArrayList<WidgetScheduleManager.ScheduleItem>();
    private static final int ITEMS_PER_PAGE = 5;
    /**
     * Background style from the "selectedPosition" preference; 0, 1 and 2 each pick a drawable
     * set, and any other value leaves the background image as it is.
     */
    private int selectedPosition = 1;
    /**
     * When false, applyBackground is skipped; onReceive clears it while paging and sets it for any
     * other legacy action.
     */
    private boolean runInBackground = true;
    private String calendarIds;
    /**
     * Shared by getScheduleItems and updateCounts; updateScheduleVisibility replaces it on every
     * redraw, so counts always come from the most recent filtering.
     */
    private static WidgetScheduleManager scheduleManager;
    /**
     * Static so the tab chosen with ACTION_COMPLETED or ACTION_UNCOMPLETED stays in effect for
     * later provider instances and for getScheduleItems while the process lives.
     */
    private static boolean completed;

    public static final String PREFS_NAME = "widgetScheduleWeather4x3";
    public static final String ACTION_REFRESH = "com.taltedex.calendar.widget.WeatherScheduleWidget4x3.refresh";
    private static final String APP_PACKAGE = "com.taltedex.calendar";//应用包名
    public static final int API_LEVEL_ICE_CREAM_SANDWICH = 14;
    public static final String ACTION_UPDATE_WIDGET_DOWN_DAY = "com.taltedex.calendar.widget.WeatherScheduleWidget4x3.UPDATE_WIDGET_DOWN_DAY";
    public static final String ACTION_UPDATE_WIDGET_UP_DAY = "com.taltedex.calendar.widget.WeatherScheduleWidget4x3.UPDATE_WIDGET_UP_DAY";
    public static final String ACTION_COMPLETED = "com.taltedex.calendar.widget.WeatherScheduleWidget4x3.completed";
    public static final String ACTION_UNCOMPLETED = "com.taltedex.calendar.widget.WeatherScheduleWidget4x3.uncompleted";
    public static final int SCHEDULE_ITEM_VIEW_TYPE = 1;
    public static final String EXTRA_COLLECTION_VIEW = "com.taltedex.calendar.widget.COLLECTION_VIEW_EXTRA";

    String weatherCityId = "";//默认城市ID
    String locationId = "";//定位城市ID
    WeatherSet currentWeather = null;
    Context context;
    boolean refreshing = false;
    /**
     * Devices below API 14 use the paged layout filled by WidgetManager.fillScheduleViews; newer
     * ones use a scrolling list backed by MyRemoteViewsService.
     */
    public boolean isLegacyApi = WidgetManager.getSdkVersion() < API_LEVEL_ICE_CREAM_SANDWICH;
    private ComponentName widgetComponent;//小部件组件
    private int uncompletedCount = 0;//未完成日程数
    private int completedCount = 0;// 已完成日程数
    /**
     * 2 selects the compact 4x2 layout and anything else the big layout; it is overwritten from
     * preferences in buildRemoteViews.
     */
    private int layoutSize = 3;

    @SuppressLint("NewApi")
    private void setupRemoteAdapter(RemoteViews views, Context context, int appWidgetId) {
        // The service is given the widget id so its adapter can load items for this instance.
        Intent intent = new Intent(context, MyRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        //RemoteView的适配器
        views.setRemoteAdapter(R.id.schedule_list, intent);
        // Scrolls the list back to the top on each rebuild.
        views.setScrollPosition(R.id.schedule_list, 0);
        //视图为空时展示的内容
        views.setEmptyView(R.id.date, R.id.note);

        // 设置模版，子view只处理点击事件，没有数据请求，数据都是widget的adpater请求。

        Intent templateIntent = new Intent(context, WidgetActivity.class);
        // Each list row adds its own fill-in data to this template, so tapping a row opens
        // WidgetActivity with that row's data merged into this intent; FLAG_UPDATE_CURRENT
        // replaces the extras of any earlier matching PendingIntent.
        templateIntent.setAction("widget.schedule_id");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, templateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.schedule_list, pendingIntent);
    }

    private void updateWeatherViews(RemoteViews updateViews, Context context) {

        context.getResources().getString(R.string.weather_no_data);
        // 未设置默认城市时展示定位城市
        // 天气数据库
        List<WeatherSet> list = LocalWeatherManager
                .getWeatherSetList(context);

        // With no stored weather data there is no city to show, so only the add-city prompt is set
        // and the rest of the weather area keeps its previous content.
        if (list == null || list.size() == 0) {
            updateViews.setTextViewText(R.id.temp, context.getResources().getString(R.string.add_city));
            return;
        }

        // 默认城市
        WeatherPreferences weatherPreferences = new WeatherPreferences(context);
        weatherCityId = weatherPreferences.getDefaultWeather();

        // 定位城市
        WeatherLocationPreferences locationPreferences = new WeatherLocationPreferences(
                context);
        locationId = locationPreferences.getCityId();

        // City choice: a default city wins; without one, the located city is used when its id is
        // neither empty nor "0"; otherwise the first stored entry is used. Whenever a lookup by id
        // returns null the first stored entry is used in its place.
        if (StringUtil.isEmpty(weatherCityId)) {
            if (!StringUtil.isEmpty(locationId) && !"0".equals(locationId)) {

                currentWeather = LocalWeatherManager.getWeatherSet(context, locationId);
                if (currentWeather == null) {
                    if (list != null && list.size() > 0) {
                        currentWeather = list.get(0);
                    }
                }
                // The location marker is shown only when the located city was chosen, even if the
                // fallback entry was used.
                updateViews.setViewVisibility(R.id.location_img, View.VISIBLE);
            } else {
                if (list != null && list.size() > 0) {
                    currentWeather = list.get(0);
                }
                updateViews.setViewVisibility(R.id.location_img, View.GONE);
            }
        } else {

            currentWeather = LocalWeatherManager.getWeatherSet(context, weatherCityId);
            if (currentWeather == null) {
                if (list != null && list.size() > 0) {
                    currentWeather = list.get(0);
                }
            }
            updateViews.setViewVisibility(R.id.location_img, View.GONE);

        }

        if (currentWeather != null
                && !StringUtil.isEmpty(currentWeather.getCityName())) {
            // A selected entry shows the Chinese city name stored in the location preferences
            // instead of the entry's own name.
            if (currentWeather.getSelected()) {
                updateViews.setTextViewText(R.id.city, locationPreferences.getCityCN());
            } else {
                updateViews.setTextViewText(R.id.city, currentWeather.getCityName());
            }
            // 当前天气
            WeatherCurrentCondition currentConditions = currentWeather
                    .getCurrentConditions();
            if (currentConditions != null) {
                updateViews.setViewVisibility(R.id.current_temperature, View.VISIBLE);
                updateViews.setViewVisibility(R.id.condition_temperature, View.VISIBLE);
                updateViews.setTextViewText(R.id.current_temperature, currentConditions.getWeather() + "    " +
                        currentConditions.getTemp() + context.getResources().getString(R.string.weather_c_du));

                // The icon name must be a numeric string, because parseInt throws otherwise; codes
                // above 32 are shown with icon 1, so for example 40 is drawn as 1.
                int iconRes = Integer
                        .parseInt(currentConditions.getIconName());
                if (iconRes > 32) {
                    iconRes = 1;
                }
                updateViews.setInt(R.id.weather_img, "setBackgroundResource",
                        WeatherInfo.getWeatherIcon(iconRes));
                updateViews.setViewVisibility(R.id.weather_img, View.VISIBLE);
            }
            // 预报数据
            List<WeatherForecastCondition> forecastList = currentWeather
                    .getForecastConditions();
            if (forecastList != null && forecastList.size() > 0) {

                for (int i = 0; i < forecastList.size(); i++) {

                    WeatherForecastCondition forecastCondition = forecastList.get(i);
                    if (forecastCondition != null) {
                        String dateString = forecastCondition.getDate();
                        // Forecast dates are split on "-" into at least three parts read as year,
                        // month and day; the month part is reduced by one because Calendar months
                        // start at 0, so a month part of 5 is set as Calendar.MONTH 4.
                        if (!StringUtil.isEmpty(dateString) && dateString.contains("-")) {

                            String[] dateArray = dateString.split("-");
                            if (dateArray.length > 2) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR,
                                        Integer.parseInt(dateArray[0]));
                                calendar.set(Calendar.MONTH,
                                        Integer.parseInt(dateArray[1]) - 1);
                                calendar.set(Calendar.DAY_OF_MONTH,
                                        Integer.parseInt(dateArray[2]));

                                int status = CalendarUtils.daysBetween(Calendar
                                        .getInstance(), calendar);
                                // Only the forecast for which daysBetween against the current time
                                // returns 0 fills the night-to-day temperature range, and the loop
                                // stops at the first such entry.
                                if (status == 0) { // 当天预报
                                    updateViews.setTextViewText(R.id.condition_temperature, forecastCondition.getTempNight()
                                            + "℃ ~ " + forecastCondition.getTempDay() + "℃");
                                    break;
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    private RemoteViews buildRemoteViews(Context context, int appWidgetId) {

        // Records in the statistics preferences that this widget type has been used.
        new WidgetStatisticsPreferences(context).setWeatherSchedule4x3Used(true);

        this.context = context;
        // Layout size is read from preferences because onAppWidgetOptionsChanged stores it there;
        // the field value is only the fallback.
        layoutSize = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("layoutSize", layoutSize);
        RemoteViews updateViews = null;
        if (isLegacyApi) {
            updateViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget_4x3_weather_schedule_layout);
        } else {
            if (layoutSize == 2) {
                updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x3_weather_schedule_4x2_layout);
            } else {
                updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x3_weather_schedule_layout_big);
            }
        }

        // updateViews must run before bindClickIntents because the weather click target depends on
        // currentWeather, which updateWeatherViews sets.
        updateViews(updateViews, context, appWidgetId);
        bindClickIntents(updateViews, context);

        return updateViews;
    }

    /**
     * 获取日程数据
     */
    public static List<WidgetScheduleManager.ScheduleItem> getScheduleItems(Context context, String calendarId) {

        // Created lazily so this static entry point works even before any widget has been drawn;
        // items are filtered by the current completed flag.
        if (scheduleManager == null) {
            scheduleManager = new WidgetScheduleManager();
        }
        return scheduleManager.filterScheduleItems(context, calendarId, 2, completed);
    }

    /**
     * 应用背景
     */
    private void applyBackground(RemoteViews updateViews) {

        if (selectedPosition == 0) {
            if (completed) {
                updateViews.setImageViewResource(R.id.img, R.drawable.widget_weather_schedule_4x3_completed_bg);
            } else {
                updateViews.setImageViewResource(R.id.img, R.drawable.widget_weather_schedule_4x3_uncompleted_bg);
            }
        } else if (selectedPosition == 1) {
            if (completed) {
                updateViews.setImageViewResource(R.id.img, R.drawable.widget_weather_schedule_4x3_white_completed_bg);
            } else {
                updateViews.setImageViewResource(R.id.img, R.drawable.widget_weather_schedule_4x3_white_uncompleted_bg);
            }
        } else if (selectedPosition == 2) {
            if (completed) {
                updateViews.setImageViewResource(R.id.img, R.drawable.widget_weather_schedule_4x3_blue_completed_bg);
            } else {
                updateViews.setImageViewResource(R.id.img, R.drawable.widget_weather_schedule_4x3_blue_uncompleted_bg);
            }
        }

        // The active tab label gets the orange highlight colour and the other label gets white.
        if (completed) {
            updateViews.setTextColor(R.id.uncompleted_text, Color.parseColor("#ffffff"));
            updateViews.setTextColor(R.id.completed_text, Color.parseColor("#f89142"));
        } else {
            updateViews.setTextColor(R.id.uncompleted_text, Color.parseColor("#f89142"));
            updateViews.setTextColor(R.id.completed_text, Color.parseColor("#ffffff"));
        }
    }

    /**
     * 更新已完成和未完成条目数量
     */
    private void updateCounts(RemoteViews updateViews) {
        // Reads counts from the manager that updateScheduleVisibility just created, so this must
        // run after it or scheduleManager may still be null.
        completedCount = scheduleManager.getFinishedCount();
        uncompletedCount = scheduleManager.getUnfinishedCount();

        // Counts above 99 are shortened: 120 shows as "99+", while 99 still shows as "99".
        String completedStr = completedCount > 99 ? "99+" : String.valueOf(completedCount);
        String uncompletedStr = uncompletedCount > 99 ? "99+" : String.valueOf(uncompletedCount);
        updateViews.setTextViewText(R.id.completed_text, "已完成(" + completedStr + ")");
        updateViews.setTextViewText(R.id.uncompleted_text, "未完成(" + uncompletedStr + ")");
    }

    /**
     * 刷新日程
     */
    private void updateScheduleVisibility(RemoteViews updateViews, Context context) {

        // A fresh manager is made on every redraw, and its filtering with the current calendar ids
        // and completed flag decides whether the list or the empty placeholder is shown.
        scheduleManager = new WidgetScheduleManager();
        List<WidgetScheduleManager.ScheduleItem> scheduleItems = scheduleManager.filterScheduleItems(context, calendarIds, 2, completed);
        if (scheduleItems != null && scheduleItems.size() > 0) {
            updateViews.setViewVisibility(R.id.no_schedule_layout, View.GONE);
            updateViews.setViewVisibility(R.id.schedule_layout, View.VISIBLE);
        } else {
            updateViews.setViewVisibility(R.id.no_schedule_layout, View.VISIBLE);
            updateViews.setViewVisibility(R.id.schedule_layout, View.GONE);

            // Style 2 gets the blue placeholder icon with grey text; styles 0 and 1 both get the
            // white icon with white text.
            if (selectedPosition == 2) {
                updateViews.setImageViewResource(R.id.no_schedule_icon, R.drawable.widget_no_schedule_blue_icon);
                updateViews.setTextColor(R.id.no_schedule_text, Color.parseColor("#a2aab0"));
            } else if (selectedPosition == 1) {
                updateViews.setImageViewResource(R.id.no_schedule_icon, R.drawable.widget_no_schedule_white_icon);
                updateViews.setTextColor(R.id.no_schedule_text, Color.parseColor("#ffffff"));
            } else {
                updateViews.setImageViewResource(R.id.no_schedule_icon, R.drawable.widget_no_schedule_white_icon);
                updateViews.setTextColor(R.id.no_schedule_text, Color.parseColor("#ffffff"));
            }

        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickIntents(RemoteViews updateViews, Context context) {

        //小部件设置界面
        Intent setIntent = new Intent();
        ComponentName comp = new ComponentName(APP_PACKAGE,
                APP_PACKAGE + ".WidgetWeatherScheduleSetup");
        setIntent.setComponent(comp);
        // Using the current time as the action makes this intent differ from earlier ones, because
        // intents with different actions never compare equal.
        setIntent.setAction(String.valueOf(System.currentTimeMillis()));
        setIntent.putExtra("scheduleWidget4x3_setup", true);
        WidgetManager.bindActivityClick(context, this.getClass(), setIntent, updateViews, R.id.right_setup_bt);
        
        //日程
        Intent scheduleIntent = new Intent(context, MainTab.class);
        scheduleIntent.putExtra("scheduleWidget4x3_schedule", true);
        scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // One intent is reused for the five slots; giving each slot its own action keeps the five
        // intents distinct from one another.
        scheduleIntent.setAction("widget.schedule_1");
        WidgetManager.bindActivityClick(context, this.getClass(), scheduleIntent,
                updateViews, R.id.schedule_1);

        scheduleIntent.setAction("widget.schedule_2");
        WidgetManager.bindActivityClick(context, this.getClass(), scheduleIntent,
                updateViews, R.id.schedule_2);

        scheduleIntent.setAction("widget.schedule_3");
        WidgetManager.bindActivityClick(context, this.getClass(), scheduleIntent,
                updateViews, R.id.schedule_3);

        scheduleIntent.setAction("widget.schedule_4");
        WidgetManager.bindActivityClick(context, this.getClass(), scheduleIntent,
                updateViews, R.id.schedule_4);

        scheduleIntent.setAction("widget.schedule_5");
        WidgetManager.bindActivityClick(context, this.getClass(), scheduleIntent,
                updateViews, R.id.schedule_5);

        //新建日程
        Intent addScheduleIntent = new Intent(context, WidgetActivity.class);
        addScheduleIntent.putExtra("widget4x3_add_schedule", true);
        addScheduleIntent.setAction("widget.add.schedule");
        addScheduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        WidgetManager.bindActivityClick(context, this.getClass(), addScheduleIntent, updateViews, R.id.right_add_schedule_bt);
        //天气
        Intent weather_it;
        // Opens the weather screen when updateWeatherViews found a city, or the add-city screen
        // when it did not.
        if (currentWeather != null) {

            weather_it = new Intent(context, WeatherActivity.class);
            weather_it.putExtra("widget_faxian", true);
        } else {
            weather_it = new Intent(context, WeatherAddCity.class);
        }

        weather_it.putExtra("scheduleWidget4x3_weather", true);
        weather_it.setAction("widget.weather");
        WidgetManager.bindActivityClick(context, this.getClass(), weather_it,
                updateViews, R.id.weather_layout);

        //日历
        Intent intentDate = new Intent(context, MainTab.class);
        intentDate.putExtra("scheduleWidget4x3_date", true);
        intentDate.setAction("widget.login");
        intentDate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        WidgetManager.bindActivityClick(context, this.getClass(), intentDate,
                updateViews, R.id.time_information_layout);

        //左右翻日程数据
        WidgetManager.setBroadcastClick(context, this.getClass(), ACTION_UPDATE_WIDGET_UP_DAY,
                updateViews, R.id.left_bt);
        WidgetManager.setBroadcastClick(context, this.getClass(), ACTION_UPDATE_WIDGET_DOWN_DAY,
                updateViews, R.id.right_bt);
        //刷新
        WidgetManager.setBroadcastClick(context, this.getClass(), ACTION_REFRESH,
                updateViews, R.id.refresh_layout);

        //已完成未完成
        WidgetManager.setBroadcastClick(context, this.getClass(), ACTION_COMPLETED, updateViews, R.id.completed_bt);
        WidgetManager.setBroadcastClick(context, this.getClass(), ACTION_UNCOMPLETED, updateViews, R.id.uncompleted_bt);
    }

    /**
     * Message 1 is posted by showRefreshAnimation once its delay ends and causes a full redraw of
     * every instance.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                updateAllWidgets(context);
            }

            super.handleMessage(msg);

        }

    };

    /**
     * 刷新动画
     */
    private void showRefreshAnimation(RemoteViews updateViews, Context context) {
        // The refresh area is swapped for the animated layout now; the redraw that follows the
        // delay rebuilds it with the static layout.
        RemoteViews refreshViews = new RemoteViews(context.getPackageName(), R.layout.widget4x3_refresh_anim_layout);
        updateViews.removeAllViews(R.id.refresh_layout);
        refreshViews.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
        updateViews.addView(R.id.refresh_layout, refreshViews);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a looper for the worker thread if it has none; the thread then only
                // sleeps and posts to the handler.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                try {
                    // Keeps the refresh animation visible for four seconds before the redraw.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = updateViews;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 设置icon图标
     */
    private void setIconResources(RemoteViews updateViews) {
        updateViews.setImageViewResource(R.id.refresh, R.drawable.widget_refresh);
        updateViews.setImageViewResource(R.id.right_setup_bt, R.drawable.widget_setup);
        updateViews.setImageViewResource(R.id.right_add_schedule_bt, R.drawable.widget_add_schedule);
    }

    private void updateViews(RemoteViews updateViews, Context context, int appWidgetId) {

        // 从Preferences取出存储信息
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Style and calendar ids are read afresh on every redraw so changes made on the settings
        // screen take effect.
        selectedPosition = preferences.getInt("selectedPosition", 0);
        calendarIds = preferences.getString("cids", "");

        {
            //根据设置显示条目
            updateScheduleVisibility(updateViews, context);

            // 获取当前时间
            Calendar calendar = Calendar.getInstance();
            // The lunar date is used by WidgetManager.getDescription to build the festival or
            // solar-term text.
            LunarItem lunarItem = new LunarItem(calendar);

            // 月及日
            String dataString = DataFormatManager
                    .padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                    + "-"
                    + DataFormatManager.padTwoDigits(calendar
                    .get(Calendar.DATE));
            updateViews.setTextViewText(R.id.day_text, dataString);

            String dateWeek = WidgetManager.getWeekName(calendar);
            updateViews.setTextViewText(R.id.week_and_lunarday, dateWeek);

            String ld = WidgetManager.getDescription(context, calendar, lunarItem);
            updateViews.setTextViewText(R.id.solarday_festival, ld);

            // 计算页数
            if (isLegacyApi) {

                if (!StringUtil.isEmpty(calendarIds)) {

                    // On legacy devices pages are counted by rounding up: 12 items give 12 / 5 + 1
                    // = 3 pages, and 10 items give exactly 2.
                    scheduleItems = WidgetScheduleManager.getScheduleItems(context, calendarIds, 2);
                    if (scheduleItems != null && scheduleItems.size() > 0) {
                        pageCount = scheduleItems.size() % ITEMS_PER_PAGE == 0 ? scheduleItems.size() / ITEMS_PER_PAGE : (scheduleItems.size() / ITEMS_PER_PAGE) + 1;
                    }
                }
                // Saved so onReceive can keep pageOffset inside the pages that exist.
                preferences.edit().putInt("pagecount", pageCount).commit();
                // 填充内容
                WidgetManager.fillScheduleViews(updateViews, context, calendar, scheduleItems, calendarIds, pageOffset);
            } else {

                // Newer devices skip paging; the list view pulls its rows through the remote
                // adapter.
                setupRemoteAdapter(updateViews, context, appWidgetId);
            }

            //判断是否更新背景
            runInBackground = preferences.getBoolean("runBackground", true);
            if (runInBackground) {
                applyBackground(updateViews);
            }

            updateWeatherViews(updateViews, context);
            setIconResources(updateViews);
            updateCounts(updateViews);

            // Puts the static refresh button back on each redraw, which also ends an animation
            // started earlier.
            RemoteViews resetViews = new RemoteViews(context.getPackageName(), R.layout.widget4x3_refresh_layout);
            updateViews.removeAllViews(R.id.refresh_layout);
            resetViews.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
            updateViews.addView(R.id.refresh_layout, resetViews);
            // The flag is cleared before the animation starts, so the redraw that follows the
            // delay does not start the animation again.
            if (refreshing) {
                refreshing = false;
                showRefreshAnimation(updateViews, context);
            }
        }

    }

    @SuppressLint("NewApi")
    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        // Legacy devices are updated per id; newer ones update every instance of the provider at
        // once and then tell the list to reload its data.
        if (isLegacyApi) {
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context, appWidgetId));
        } else {

            widgetComponent = new ComponentName(context, WeatherScheduleWidget4x3.class);
            RemoteViews views = buildRemoteViews(context, appWidgetId);
            appWidgetManager.updateAppWidget(widgetComponent, views);
            // Without this call the list keeps the rows its adapter loaded earlier.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.schedule_list);

        }
    }

    /**
     * Returns true only when at least one instance was redrawn; a null context or manager, a null
     * id array, no instances, or any exception thrown while updating gives false.
     */
    public boolean updateAllWidgets(Context context) {
        if (null == context) {
            return false;
        }
        try {
            // The provider is looked up by its class name under the app package, so the component
            // name must match where this class is declared.
            ComponentName cpn = new ComponentName(context, context.getPackageName() + ".widget.WeatherScheduleWidget4x3");
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            if (null == gm) {
                return false;
            }
            int[] ids = gm.getAppWidgetIds(cpn);
            if (null == ids) {
                return false;
            }
            int len = ids.length;
            for (int i = 0; i < len; i++) {
                updateWidget(context, gm, ids[i]);
            }
            return len > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        // A minimum height in the range 110 up to but not including 180 picks the compact layout:
        // 150 gives 2, while 100 or 180 give 3.
        if (110 <= minHeight && minHeight < 180) {

            layoutSize = 2;
        } else {
            layoutSize = 3;
        }

        // Stored so buildRemoteViews picks up the new size when it redraws.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("layoutSize", layoutSize).commit();
        updateAllWidgets(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onDisabled(Context context) {
        // 只有当widget全部被删除时才调用此函数
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(APP_PACKAGE,
                        APP_PACKAGE + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // Clearing the preferences means the next onEnabled finds no calendar ids and writes the
        // defaults again.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .clear().commit();
    }

    @Override
    public void onEnabled(Context context) {

        // 判断日程分类信息是否存储，如果没有，则存储默认值
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String cids = preferences.getString("cids", "");

        // Defaults are written only when no calendar ids are stored, so any settings already saved
        // are kept.
        if (StringUtil.isEmpty(cids)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("selectedPosition", 0);
            editor.putBoolean("runBackground", true);
            editor.putBoolean("isFrist", true);
            // Default calendar category id list used by schedule filtering.
            editor.putString("cids", "1,2,22,");
            editor.commit();
        }

        // enable receiver
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(APP_PACKAGE, APP_PACKAGE + ".receiver.WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // Paging state lives in preferences, so it is read at the start of each broadcast and
        // written back before the redraw.
        if (isLegacyApi) {

            SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            pageOffset = preferences.getInt("pageoffset", 0);
            pageCount = preferences.getInt("pagecount", 1);

            SharedPreferences.Editor editor = preferences.edit();

            if (intent.getAction().equals(ACTION_UPDATE_WIDGET_DOWN_DAY)) {

                // Offsets stay within 0 to pageCount - 1; with 3 pages and an offset of 2, a down
                // tap leaves the offset at 2.
                if (pageOffset < pageCount - 1) {
                    pageOffset++;
                    runInBackground = false;
                }
            } else if (intent.getAction().equals(ACTION_UPDATE_WIDGET_UP_DAY)) {

                if (pageOffset > 0) {
                    pageOffset--;
                    runInBackground = false;
                }
            } else {
                // Any action other than paging sends the view back to the first page and turns
                // background updating back on.
                runInBackground = true;
                pageOffset = 0;
            }

            editor.putInt("pageoffset", pageOffset);
            editor.putBoolean("runBackground", runInBackground);
            editor.commit();
        }


        // Only a refresh broadcast turns on the animation; every other action turns it off.
        if (intent.getAction().equals(ACTION_REFRESH)) {
            refreshing = true;
        } else {
            refreshing = false;
        }

        // The completed flag changes only on the two tab actions; all other actions keep the
        // current tab.
        if (intent.getAction().equals(ACTION_COMPLETED)) {
            completed = true;
        }

        if (intent.getAction().equals(ACTION_UNCOMPLETED)) {
            completed = false;
        }

        // Every received action, including the system's update broadcasts, leads to a redraw here
        // before the base class dispatches to onUpdate and the other callbacks.
        updateAllWidgets(context);

        super.onReceive(context, intent);
    }

    @Override
    @SuppressLint("NewApi")
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        this.context = context;

        if (isLegacyApi) {
            // The views are built once using the first id and then applied to every id, so at
            // least one id is expected.
            appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context, appWidgetIds[0]));
            super.onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            widgetComponent = new ComponentName(context, WeatherScheduleWidget4x3.class);
            RemoteViews views = buildRemoteViews(context, appWidgetIds[0]);
            appWidgetManager.updateAppWidget(widgetComponent, views);
            // As in updateWidget, the list is told to reload its rows after the views are
            // replaced.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.schedule_list);

        }
    }
}
