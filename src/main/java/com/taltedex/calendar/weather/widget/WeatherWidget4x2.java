/*
 * Implements a home-screen weather widget that shows one city's current conditions, air quality
 * and the next two days' forecast from locally stored weather sets. Each render goes through
 * buildViews, which records the context and default city id in fields, fills the RemoteViews in
 * updateWeatherViews, attaches tap actions and hands the result to AppWidgetManager. A tap on the
 * refresh area broadcasts ACTION_REFRESH back to onReceive, which sets refreshRequested so the
 * next build shows a spinning icon and starts a background fetch. When the fetch finishes, the
 * worker thread posts MSG_REFRESH to the handler, which rebuilds every instance of this widget
 * with fresh data.
 */
package com.taltedex.calendar.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.WeatherActivity;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.entities.WeatherUpdateControl;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.taltedex.calendar.weather.utils.SunriseAndSunsetUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 天气 - 4*2 widget
 *
 */
public class WeatherWidget4x2 extends AppWidgetProvider {

    /**
     * Name of the SharedPreferences file that onDisabled wipes when the widget is removed.
     */
    public static final String PLUG_BG_PREFS = "widget_4x2_plug_bg";
    
	/**
	 * Broadcast action sent by the refresh area; onReceive compares incoming actions against it to
	 * decide whether a refresh was asked for.
	 */
	public static final String ACTION_REFRESH = "com.taltedex.calendar.weather.widget.WeatherWidget4x2.refresh";
	/**
	 * Package used with a fixed receiver class name to build the component toggled in onEnabled
	 * and onDisabled.
	 */
	private static final String PACKAGE_NAME = "com.taltedex.calendar";

    /**
     * Weather set chosen by the most recent updateWeatherViews call; it is reassigned on every
     * render.
     */
    private WeatherSet currentWeatherSet = null;

	/**
	 * Set by buildViews before any rendering, because the handler and the air-quality text in
	 * updateWeatherViews read this field rather than a parameter.
	 */
	Context context;

	/**
	 * Default city id read from WeatherPreferences in buildViews; it is put into the main tap
	 * intent and decides which city fetchWeatherData updates.
	 */
	String cityId;
	/**
	 * Set true only by an ACTION_REFRESH broadcast; applyRefreshState clears it on first use, so a
	 * single refresh builds the animation and starts the fetch once.
	 */
	boolean refreshRequested = false;

    /**
     * Message code posted by the refresh worker thread once fetching ends; the handler also
     * accepts codes 1, 2 and 3.
     */
    public static final int MSG_REFRESH = 4;

    /**
     * 处理保存城市、获取天气和刷新小部件的消息
     */
    private Handler handler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that created this provider, so
        // messages from the refresh worker thread are handled there. Code 1 saves a city from the
        // bundle, codes 2 and 3 fetch weather, and MSG_REFRESH redraws all widgets.
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                String cn = msg.getData().getString("city");
                String cityId = msg.getData().getString("cityid");
                boolean isLocation = msg.getData().getBoolean("isLocation", false);
                msg.getData().getBoolean("hasLocation", false);

                // Stores a new weather set holding only the name, id, current time and a selected
                // flag taken from "isLocation". A selected set later shows the located city name
                // from WeatherLocationPreferences instead of its own name.
                LocalWeatherManager manager = new LocalWeatherManager(context);
                WeatherSet weatherSet = new WeatherSet();
                weatherSet.setCityName(cn);
                weatherSet.setCityId(cityId);
                weatherSet.setCurrentDateTime(System.currentTimeMillis());
                weatherSet.setSelected(isLocation);
                manager.saveWeatherSet(weatherSet);

            } else if (msg.what == 2 || msg.what == 3) {
                // fetchWeatherData relies on the cityId field, so the city updated is the one
                // recorded by the last buildViews call.
                fetchWeatherData(context);
            } else if (msg.what == MSG_REFRESH) {
                // Uses the context field, which stays null until buildViews has run on this
                // instance; updateAllWidgets then returns false.
                updateAllWidgets(context);
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * apply data to view
     * @param root
     */
    private void updateWeatherViews(RemoteViews root, Context ctx) {

        // data
        List<WeatherSet> weatherSets = LocalWeatherManager.getWeatherSetList(ctx);

        // 是否有天气数据
        if (weatherSets == null || weatherSets.size() == 0) {

            // With no saved weather sets the add-city view replaces both the info panel and the
            // refresh area.
            root.setViewVisibility(R.id.add_weather, View.VISIBLE);
            root.setViewVisibility(R.id.weather_info_layout, View.GONE);
            root.setViewVisibility(R.id.refresh_layout, View.GONE);

        } else {

            // 小部件指定城市天气
            WeatherPreferences p = new WeatherPreferences(ctx);
            // City choice order: the widget's default city, else the located city, else the first
            // saved set. For example, with no default and a located id that has no saved set, the
            // first entry of the list is used.
            String cityId = p.getDefaultWeather();

            WeatherLocationPreferences pla = new WeatherLocationPreferences(ctx);
            String cid = pla.getCityId();

            // A located id of "0" is treated the same as having no located city.
            if (StringUtil.isEmpty(cityId)) {

                if (StringUtil.isEmpty(cid) || cid.equals("0")) {
                    if (weatherSets != null && weatherSets.size() > 0) {
                        currentWeatherSet = weatherSets.get(0);
                    }
                } else {
                    currentWeatherSet = LocalWeatherManager.getWeatherSet(ctx, cid);
                    if (currentWeatherSet == null) {
                        if (weatherSets != null && weatherSets.size() > 0) {
                            currentWeatherSet = weatherSets.get(0);
                        }
                    }
                }

            } else {
                currentWeatherSet = LocalWeatherManager.getWeatherSet(ctx, cityId);
                if (currentWeatherSet == null) {
                    if (weatherSets != null && weatherSets.size() > 0) {
                        currentWeatherSet = weatherSets.get(0);
                    }
                }
            }

            // A set without a city name or current conditions ends rendering early, which also
            // skips the visibility changes at the end of this branch.
            if (currentWeatherSet == null) {
                return;
            }

            // 如果城市回传错误，不显示
            if (StringUtil.isEmpty(currentWeatherSet.getCityName()) || currentWeatherSet.getCurrentConditions() == null) {
                return;
            }

            WeatherCurrentCondition currentCondition = currentWeatherSet.getCurrentConditions();

            // forecast conditions
            List<WeatherForecastCondition> foreCondition = currentWeatherSet.getForecastConditions();

            int m = 0;

            if (currentCondition == null ||
                    currentWeatherSet.getForecastConditions() == null ||
                    currentWeatherSet.getForecastConditions().isEmpty())
                m = 0;
            else
                m = Integer.parseInt(currentCondition.getIconName());

            // 设置城市
            if(currentWeatherSet.getSelected()) {
                // For a set saved as the located city, the name comes from the location
                // preferences rather than from the set.
                root.setTextViewText(R.id.city, pla.getCityCN());
            }else{
                root.setTextViewText(R.id.city, currentWeatherSet.getCityName());
            }
            // 温度
            root.setTextViewText(R.id.curr_temp, currentCondition.getTemp());

            root.setTextViewText(R.id.curr_condition, currentCondition.getWeather());
            // 湿度
            String humidity = ctx.getResources().getString(R.string.humidity_text) +
                    currentCondition.getHumidity() + "%";
            // Humidity text is the localized label followed by the raw value and a percent sign;
            // the wind text below joins direction, power and the localized level suffix.
            root.setTextViewText(R.id.humidity_text, humidity);
            // 风向
            String wind = currentCondition.getWinddirect() + currentCondition.getWindpower()
                    + ctx.getResources().getString(R.string.level);
            root.setTextViewText(R.id.wind_text, wind);
            // 空气质量
            if (!StringUtil.isEmpty(currentCondition.getValue())) {
                // The air quality value is parsed as an integer and mapped to a label and a
                // background color by band: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to
                // 300, 301 to 500, and above 500. For example, a value of "120" falls in the 100 <
                // v <= 150 band and shows the slightly polluted label followed by " 120".
                int v = Integer.parseInt(currentCondition.getValue());
                String quality = "";
                String qualityBgColor = "#62001e";
                if (v <= 50) {
                    quality = context.getResources().getString(R.string.excellent_text);
                    qualityBgColor = "#40c057";
                } else if (50 < v && v <= 100) {
                    quality = context.getResources().getString(R.string.good_text);
                    qualityBgColor = "#fbd029";
                } else if (100 < v && v <= 150) {
                    quality = context.getResources().getString(R.string.slightly_polluted);
                    qualityBgColor = "#fe8800";
                } else if (150 < v && v <= 200) {
                    quality = context.getResources().getString(R.string.middle_level_pollution);
                    qualityBgColor = "#f33232";
                } else if (200 < v && v <= 300) {
                    quality = context.getResources().getString(R.string.heavy_pollution);
                    qualityBgColor = "#970454";
                } else if (300 < v && v <= 500) {
                    quality = context.getResources().getString(R.string.severe_contamination);
                    qualityBgColor = "#62001e";
                } else if (v > 500) {
                    quality = context.getResources().getString(R.string.burst_table);
                    qualityBgColor = "#62001e";
                }
                root.setTextViewText(R.id.quality_text, quality + " " + currentCondition.getValue());
                // The color string goes through Color.parseColor and is applied with
                // setBackgroundColor via reflection on the TextView.
                root.setInt(R.id.quality_text, "setBackgroundColor", Color.parseColor(qualityBgColor));
            }

            // 定位图标
            if (StringUtil.isEmpty(currentWeatherSet.getCityId()) || StringUtil.isEmpty(cid)) {
                // The location icon shows only when both ids are present and the displayed set's
                // id equals the located city id.
                root.setViewVisibility(R.id.location_img, View.GONE);
            } else {
                if (currentWeatherSet.getCityId().equals(cid)) {
                    root.setViewVisibility(R.id.location_img, View.VISIBLE);
                } else {
                    root.setViewVisibility(R.id.location_img, View.GONE);
                }
            }

            // 未来三天的数据
            for (WeatherForecastCondition f : foreCondition) {
                // Forecast dates are split on "-" and need at least three parts, read as year,
                // month and day; entries that do not match are skipped.
                String date = f.getDate();
                if (!StringUtil.isEmpty(date) && date.contains("-")) {
                    String[] dates = date.split("-");
                    if (dates.length > 2) {
                        Calendar forecastCalendar = Calendar.getInstance();
                        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Months are
                        // zero-based, so a month part of 5 is stored as 4; the time of day stays
                        // at the current time.
                        forecastCalendar.set(1, Integer.parseInt(dates[0]));
                        forecastCalendar.set(2, Integer.parseInt(dates[1]) - 1);
                        forecastCalendar.set(5, Integer.parseInt(dates[2]));
                        int r = CalendarUtils.getDaysBetween(Calendar.getInstance(), forecastCalendar);
                        // The day offset from now picks the row: 0 fills today's low/high, 1 fills
                        // the tomorrow slot, and 2 fills the day-after slot.
                        if (r == 0) {
                            // 今天
                            root.setTextViewText(R.id.high_low_temp, f.getTempNight() + "/" + f.getTempDay() + "℃");
                        } else if (r == 1) {
                            // 明天
                            int weather_icon = 0;
                            String weatherStr = "";
                            String windStr = "";
                            // Sunrise and sunset of the forecast day decide between night and day
                            // fields, so the icon, condition and wind shown depend on the current
                            // time of day.
                            if (!Boolean.valueOf(SunriseAndSunsetUtils.isDayTime(f.getSunrise(), f.getSunset()))) {
                                weather_icon = Integer.valueOf(f.getImgNight());
                                weatherStr = f.getConditionNight();
                                windStr = f.getWindDirectionNight() + f.getWindPowerNight();
                            } else {
                                weather_icon = Integer.valueOf(f.getImgDay());
                                weatherStr = f.getConditionDay();
                                windStr = f.getWindDirectionDay() + f.getWindPowerDay();
                            }

                            // The numeric image code from the forecast is mapped to a drawable
                            // resource and set as the icon's background.
                            int icon = WeatherInfo.getWeatherIcon(weather_icon);
                            root.setInt(R.id.weather_icon1, "setBackgroundResource", icon);
                            root.setTextViewText(R.id.date1, ctx.getResources().getString(R.string.tomorrow));
                            root.setTextViewText(R.id.condition1, weatherStr);
                            root.setTextViewText(R.id.high_low_temp1, f.getTempNight() + "/" + f.getTempDay() + "℃");
                            root.setTextViewText(R.id.wind_text1, windStr);

                        } else if (r == 2) {
                            // 后天
                            int weather_icon = 0;
                            String weatherStr = "";
                            String windStr = "";
                            if (!Boolean.valueOf(SunriseAndSunsetUtils.isDayTime(f.getSunrise(), f.getSunset()))) {
                                weather_icon = Integer.valueOf(f.getImgNight());
                                weatherStr = f.getConditionNight();
                                windStr = f.getWindDirectionNight() + f.getWindPowerNight();
                            } else {
                                weather_icon = Integer.valueOf(f.getImgDay());
                                weatherStr = f.getConditionDay();
                                windStr = f.getWindDirectionDay() + f.getWindPowerDay();
                            }

                            int icon = WeatherInfo.getWeatherIcon(weather_icon);
                            root.setInt(R.id.weather_icon2, "setBackgroundResource", icon);
                            root.setTextViewText(R.id.date2, ctx.getResources().getString(R.string.day_after1));
                            root.setTextViewText(R.id.condition2, weatherStr);
                            root.setTextViewText(R.id.high_low_temp2, f.getTempNight() + "/" + f.getTempDay() + "℃");
                            root.setTextViewText(R.id.wind_text2, windStr);
                            // Leaving the loop after the day-after-tomorrow entry means any later
                            // forecast entries are never read.
                            break;
                        }
                    }
                }
            }

            // Reached only when a set was rendered; shows the data and refresh areas and hides the
            // add-city prompt.
            root.setViewVisibility(R.id.weather_info_layout, View.VISIBLE);
            root.setViewVisibility(R.id.refresh_layout, View.VISIBLE);
            root.setViewVisibility(R.id.add_weather, View.GONE);

        }

    }

    private RemoteViews buildViews(Context ctx) {

        // The context is stored first because updateWeatherViews and the handler read this field.
        context = ctx;
        RemoteViews root = new RemoteViews(ctx.getPackageName(), R.layout.widget_weather_4x2_layout);

        WeatherPreferences p = new WeatherPreferences(ctx);
        // The default city must be read before bindClickActions and any fetch, since both use the
        // cityId field.
        this.cityId = p.getDefaultWeather();

        // 显示刷新动画
        applyRefreshState(root, ctx);

        // Tap actions are attached after the content so the returned views carry both data and
        // click intents.
        bindClickActions(root, ctx);

        return root;
    }

    /**
     * 发送广播
     * @param context
     * @param broadcastReceiverClass
     * @param str
     * @param remoteViews
     * @param R_Id
     */
    public static void setBroadcastClick(Context context, final Class<?> broadcastReceiverClass, String str, RemoteViews remoteViews, int R_Id) {
        // Explicit component intent, so the broadcast reaches this provider class and arrives at
        // onReceive with the given action.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, broadcastReceiverClass));
        intent.setAction(str);
        remoteViews.setOnClickPendingIntent(R_Id, PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    /**
     * 绑定点击事件
     */
    private void bindClickActions(RemoteViews remoteViews, Context ctx) {

        // 跳转主界面
        Intent intentToWeather = new Intent(ctx, WeatherActivity.class);
        // Opens the weather screen for the default city; the extras tell the activity the launch
        // came from the widget.
        intentToWeather.setAction("widget.main");
        intentToWeather.putExtra("cityid", cityId);
        intentToWeather.putExtra("isFromWidget", true);
        intentToWeather.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        // getActivity also pushes this RemoteViews to every instance of the widget right away,
        // before buildViews has returned.
        getActivity(ctx, WeatherWidget4x2.class, intentToWeather, remoteViews, R.id.weather_layout);

        // 添加城市
        Intent intentToWeather1 = new Intent(ctx, WeatherActivity.class);
        intentToWeather1.setAction("widget.main");
        intentToWeather1.putExtra("isFromWidget", true);
        intentToWeather1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Same activity and action without a city id, bound to the add-city prompt shown when no
        // weather sets exist.
        getActivity(ctx, WeatherWidget4x2.class, intentToWeather1, remoteViews, R.id.add_weather);

        // 刷新
        setBroadcastClick(ctx, WeatherWidget4x2.class, ACTION_REFRESH, remoteViews, R.id.refresh_layout);

    }

    private void startRefresh(final RemoteViews root, final Context ctx) {

        // 网络不可用
        if (!NetworkControl.isNetworkAvailable(ctx)) {
            // Without a network the method returns before swapping in the animation layout or
            // starting the worker thread.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
            return;
        }

        // Swaps the refresh area's children for the animated layout; the caller then pushes root,
        // so the spinner stays visible until the handler redraws.
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_refresh_anim_layout);
        root.removeAllViews(R.id.refresh_layout);
        // 旋转动画
        remoteViews.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
        root.addView(R.id.refresh_layout, remoteViews);

        String str = "正在更新天气数据";
        Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();

        // Fetching runs on a separate thread; the handler message at its end moves the redraw back
        // onto the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // The three-second pause lets the refresh animation complete a turn before data is
                // fetched.
                try {
                    // 为了更新动画转动一圈
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs synchronously on the worker thread; its failures are caught and printed
                // inside fetchWeatherData.
                fetchWeatherData(ctx);

                // MSG_REFRESH makes the handler rebuild all widgets, and since refreshRequested is
                // already false the static refresh icon returns.
                Message msg = new Message();
                msg.what = MSG_REFRESH;
                msg.obj = root;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void applyRefreshState(RemoteViews root, Context ctx) {
        // The flag is cleared before rendering so later widgets in the same update loop and the
        // redraw after fetching show the static icon.
        if (refreshRequested) {
            refreshRequested = false;
            updateWeatherViews(root, ctx);
            // 显示刷新动画
            startRefresh(root, ctx);
        } else if (!refreshRequested) {
            // 设置最新的数据
            updateWeatherViews(root, ctx);

            // 重置刷新标示
            RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_refresh_layout);
            // Resets the refresh area to the static layout, replacing any animation left from an
            // earlier refresh.
            root.removeAllViews(R.id.refresh_layout);
            remoteViews.setImageViewResource(R.id.new_refresh, R.drawable.widget_refresh);
            root.addView(R.id.refresh_layout, remoteViews);
        }
    }

    /**
     * 获取天气
     */
    private void fetchWeatherData(Context ctx) {

        // 保存上次点击刷新的时间
        WeatherUpdateControl.saveLastTime(ctx, System.currentTimeMillis());

        // Records the refresh time first, so it is saved even when the update call fails.
        try {

            // With no default city the weather set at index 0 is updated; otherwise only the
            // default city is updated through a one-element list.
            if (StringUtil.isEmpty(this.cityId)) {
                LocalWeatherManager.updateWeatherAt(ctx, 0);
            } else {
                List<String> cs = new ArrayList<String>();
                cs.add(this.cityId);
                LocalWeatherManager.updateWeather(ctx, cs, System.currentTimeMillis());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name this binds an activity PendingIntent to viewId and pushes the views to
     * every instance of the given provider class.
     */
    public void getActivity(Context context, Class<?> clazz, Intent intent, RemoteViews remoteViews, int viewId) {
        ComponentName componentName = new ComponentName(context, clazz);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // creating a second one.
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(componentName, remoteViews);
    }

    /**
     * 更新单个 widget
     */
    public void updateWidget(Context ctx, AppWidgetManager appWidgetManager, int widgetId) {
        // Builds fresh views for each widget, so the refresh flag and field state may differ
        // between widgets updated in one loop.
        RemoteViews remoteViews = buildViews(ctx);
        if (appWidgetManager == null || remoteViews == null)
            return;
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * 更新全部widget
     * @return
     */
    public boolean updateAllWidgets(Context ctx) {

        // Returns true only when at least one widget instance exists and every update finished
        // without throwing; a missing context, manager or id list gives false.
        boolean b = false;
        try {
            if (ctx == null) {
                return false;
            }
            // 要更新的小部件
            ComponentName me = new ComponentName(ctx, ctx.getPackageName() + ".weather.widget.WeatherWidget4x2");
            // The component name is formed from the runtime package name plus a fixed class path.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            if (appWidgetManager == null) {
                return false;
            }
            // 获取所有可用的id
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(me);
            if (appWidgetIds == null) {
                return false;
            }
            int count = appWidgetIds.length;
            // 更新所有部件
            for (int i = 0; i < count; i++) {
                final int appWidgetId = appWidgetIds[i];
                updateWidget(ctx, appWidgetManager, appWidgetId);
            }
            // Set after the loop, so an exception during any update leaves the result false.
            b = count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Called when the last instance is removed; it still enables the receiver component, with
     * DONT_KILL_APP so the running process keeps going.
     */
    @Override
    public void onDisabled(Context ctx) {
        // enable receiver
        ctx.getPackageManager().setComponentEnabledSetting(
                new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver" + ".WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // commit writes synchronously, so the saved background settings are gone before this
        // method returns.
        ctx.getSharedPreferences(PLUG_BG_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Called when the first instance is placed; it enables the same receiver component as
     * onDisabled.
     */
    @Override
    public void onEnabled(Context ctx) {
        // enable receiver
        ctx.getPackageManager().setComponentEnabledSetting(
                new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver" + ".WidgetReceiver"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Any other action clears the flag, so only a refresh tap starts the animated fetch.
        if (action.equals(ACTION_REFRESH)) {
            refreshRequested = true;
        } else {
            refreshRequested = false;
        }

        // Every broadcast redraws all widgets before the base class dispatches it; an update
        // broadcast therefore builds the views again in onUpdate.
        updateAllWidgets(context);
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        // One RemoteViews, built once, is applied to all given widget ids.
        appWidgetManager.updateAppWidget(ids, buildViews(context));
        super.onUpdate(context, appWidgetManager, ids);
    }
}
