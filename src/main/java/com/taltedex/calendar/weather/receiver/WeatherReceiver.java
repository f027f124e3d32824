/*
 * Starts a background weather refresh when certain system or app broadcasts arrive, the network is
 * up and WeatherUpdateControl reports an update is due. Connectivity, time, time-zone and date
 * changes schedule the refresh after a random delay. The app's own update action, screen-on and
 * user-present run it at once. Either way the worker updates the default weather city alone, or
 * calls LocalWeatherManager.updateWeatherAt with 0 when none is set.
 */
package com.taltedex.calendar.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherUpdateControl;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherReceiver extends BroadcastReceiver {

    /**
     * This field is replaced on every broadcast and read later by worker threads, which may still
     * be sleeping when the next broadcast arrives.
     */
    WeatherPreferences weatherPreferences;


    @Override
    public void onReceive(final Context context, Intent intent) {

        weatherPreferences = new WeatherPreferences(context);
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_DATE_CHANGED)) {

            if (NetworkControl.isNetworkAvailable(context)) {
                // The last-update time is saved before the thread starts, not after it finishes.
                // The next needsUpdate check therefore already sees it, even if the refresh is
                // still pending or fails. When no update is due, the whole broadcast is dropped.
                if (WeatherUpdateControl.needsUpdate(context)) {

                    // 保存数据,以控制下次更新时间
                    WeatherUpdateControl.saveLastTime(context,
                            System.currentTimeMillis());
                } else {
                    return;
                }
                // 随机延迟 0~4 个半小时后再更新
                final int delay = (int) (5 * Math.random());
                try {
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // delay is 0 to 4, so the wait is a multiple of 1,800,000 ms. For
                                // delay 3 it is 5,400,000 ms, or 90 minutes, and the largest wait,
                                // 7,200,000 ms, fits in an int. An interrupt only ends the wait
                                // early; the update still runs.
                                Thread.sleep(30 * 60 * 1000 * delay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (weatherPreferences == null) {
                                return;
                            }
                            // cityId is an instance field, so threads started by earlier
                            // broadcasts write the same slot as this one.
                            cityId = weatherPreferences.getDefaultWeather();
                            if (StringUtil.isEmpty(cityId)) {
                                LocalWeatherManager.updateWeatherAt(context, 0);
                            } else {
                                List<String> cityIds = new ArrayList<String>();
                                cityIds.add(cityId);
                                LocalWeatherManager.updateWeather(context, cityIds, System.currentTimeMillis());
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This check is made separately from the first group, but no action belongs to both, so at
        // most one branch runs. This branch starts the update with no delay.
        if (action.equals("com.taltedex.weather.weather.update") || action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_USER_PRESENT)) {
            if (NetworkControl.isNetworkAvailable(context)) {
                if (WeatherUpdateControl.needsUpdate(context)) {
                    WeatherUpdateControl.saveLastTime(context, System.currentTimeMillis());
                } else {
                    return;
                }

                try {
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (weatherPreferences == null) {
                                return;
                            }
                            cityId = weatherPreferences.getDefaultWeather();
                            if (StringUtil.isEmpty(cityId)) {
                                LocalWeatherManager.updateWeatherAt(context, 0);
                            } else {
                                List<String> cityIds = new ArrayList<String>();
                                cityIds.add(cityId);
                                LocalWeatherManager.updateWeather(context, cityIds, System.currentTimeMillis());
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    String cityId;
}
