/*
 * Refreshes the weather for the located city after a location-success broadcast, provided the
 * network is up. The city id and name come from WeatherLocationPreferences and go to a
 * GetWeatherTask. Only on success does the listener announce the new data, first as a plain
 * broadcast and then addressed to the widget receiver by component.
 */
package com.taltedex.calendar.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.weather.entities.GetWeatherTask;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.utils.NetworkControl;

public class GetWeatherByLocationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {

        // Both conditions must hold. Any other action, or no network, ends the call before
        // preferences are read or a request is made.
        if (intent.getAction().equals("com.taltedex.calendar.weather.action.location.success")
                && NetworkControl.isNetworkAvailable(context)) {
            WeatherLocationPreferences weatherLocationPreferences = new WeatherLocationPreferences(context);
            String cityId = weatherLocationPreferences.getCityId();
            String cityName = weatherLocationPreferences.getCityCN();
            // 获取定位城市天气
            GetWeatherTask weatherByCityCode = new GetWeatherTask(context, false, new GetWeatherTask.OnTaskListener() {

                @Override
                public void onTaskEmpty() {

                }

                @Override
                public void onTaskComplete(Boolean success) {
                    if (success) {
                        Intent intent = new Intent();
                        intent.setAction("com.taltedex.calendar.weather.action.weather.update");
                        context.sendBroadcast(intent);
                        // The intent is reused with an explicit component, so the widget receiver
                        // gets it by class name even if it does not match the action through a
                        // filter.
                        intent.setComponent(new ComponentName(context,
                                "com.taltedex.calendar.receiver.WidgetReceiver"));
                        context.sendBroadcast(intent);
                    }
                }
            });

            weatherByCityCode.request(cityName, "", cityId);

        }
    }
}
