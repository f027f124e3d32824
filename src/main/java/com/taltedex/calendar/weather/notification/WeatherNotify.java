/*
 * Builds and posts the ongoing weather notification from locally stored weather data.
 * buildNotification picks one city's WeatherSet, finds the forecast for today, and fills a custom
 * RemoteViews layout with the city, icon, current and ranged temperatures, and an air-quality
 * badge. It then wraps the layout in a notification that opens WeatherActivity. showNotification
 * posts the result and cancelWeatherNotify removes it, and both use R.id.weather_notify_id.
 * buildNotification cancels the notification and returns null when the notify preference is off or
 * no weather data is stored.
 */
package com.taltedex.calendar.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.NotifyPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.WeatherActivity;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

public class WeatherNotify {

    /**
     * These static fields are reassigned on every buildNotification call and only hold values from
     * the most recent build.
     */
    static WeatherPreferences weatherPreferences;
    static String defaultWeather = "";

    private static String tickerText = "";
    private static String conditionText = "";
    private static int weatherCode = 0;

    /**
     * 取消天气通知信息
     */
    public static void cancelWeatherNotify(Context context){
        // Uses the same id that showNotification posts under, so this removes exactly that
        // notification.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(R.id.weather_notify_id);
    }

    /**
     * 获得天气通知信息
     */
    public static Notification buildNotification(Context context) {

        // 是否通过通知栏显示天气信息
        boolean isNotifyWeather =  new NotifyPreferences(context).isNotifyWeather();

        // Turning the preference off also clears any notification already shown, and the null
        // return makes showNotification post nothing.
        if (!isNotifyWeather) {
            cancelWeatherNotify(context);
            return null;
        }

        WeatherSet weatherSet = null;

        List<WeatherSet> weatherSetList = LocalWeatherManager.getWeatherSetList(context);

        if (weatherSetList == null || weatherSetList.size() == 0) {
            cancelWeatherNotify(context);
            return null;
        }

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notify_weather_layout);

        weatherPreferences = new WeatherPreferences(context);

        defaultWeather = weatherPreferences.getDefaultWeather();

        WeatherForecastCondition forecastCondition = null;

        WeatherLocationPreferences locationPreferences = new WeatherLocationPreferences(context);
        String cityid = locationPreferences.getCityId();

        // City choice: a non-empty default city id is looked up first, otherwise the located city
        // id, otherwise the first stored set. A lookup that finds nothing also falls back to the
        // first set. Example: default "" and located id "0" selects weatherSetList.get(0).
        if (StringUtil.isEmpty(defaultWeather)) {
            // getCityId returns "0" when no location has been saved, so "0" is treated like no
            // located city.
            if (StringUtil.isEmpty(cityid) || cityid.equals("0")) {
                if (weatherSetList != null && weatherSetList.size() > 0) {
                    weatherSet = weatherSetList.get(0);
                }
            } else {
                weatherSet = LocalWeatherManager.getWeatherSet(context, cityid);
                if (weatherSet == null && weatherSetList != null && weatherSetList.size() > 0) {
                    weatherSet = weatherSetList.get(0);
                }
            }
        } else {
            weatherSet = LocalWeatherManager.getWeatherSet(context, defaultWeather);
            if (weatherSet == null && weatherSetList != null && weatherSetList.size() > 0) {
                weatherSet = weatherSetList.get(0);
            }
        }

        // The set needs at least two forecasts, because the fallback below reads index 1.
        if (weatherSet != null && weatherSet.getForecastConditions() != null && weatherSet.getForecastConditions().size() > 1) {

            boolean isLocationCity = false;
            // This controls the location marker. It is shown only when the chosen set's city id
            // equals the saved located city id.
            if (!StringUtil.isEmpty(weatherSet.getCityId()) && !StringUtil.isEmpty(cityid) && weatherSet.getCityId().equals(cityid)) {
                isLocationCity = true;
            }
            // 判断预报条件
            boolean inCurrentDate = false;
            List<WeatherForecastCondition> weatherForecastConditions = weatherSet.getForecastConditions();
            // Scans for the forecast dated today. Entries with a missing date or a date without
            // '-' are skipped. Only dates that split into three or more parts are compared.
            for (int w = 0; w < weatherForecastConditions.size(); w++) {
                forecastCondition = weatherForecastConditions.get(w);
                String weatherDate = forecastCondition.getDate();
                if (StringUtil.isEmpty(weatherDate) || !weatherDate.contains("-")) {
                    continue;
                }
                String[] weatherDatyy = weatherDate.split("-");
                if (weatherDatyy.length > 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, Integer.parseInt(weatherDatyy[0]));
                    // Calendar months count from zero. A month part of 7 becomes 6.
                    calendar.set(Calendar.MONTH, Integer.parseInt(weatherDatyy[1]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(weatherDatyy[2]));
                    // A result of 0 against the current time marks the entry as today's forecast.
                    // The loop stops there, so forecastCondition keeps that entry.
                    int d = CalendarUtils.daysBetween(calendar, Calendar.getInstance());
                    if (d == 0) {
                        inCurrentDate = true;
                        break;
                    }
                }
            }

            // Without a match, forecastCondition would still hold the last entry scanned. It is
            // replaced by the entry at index 1.
            if (!inCurrentDate) {
                forecastCondition = weatherSet.getForecastConditions().get(1);
            }
            WeatherCurrentCondition currentCondition = weatherSet.getCurrentConditions();
            if (forecastCondition != null && currentCondition != null) {
                // The icon name is parsed as an integer code, which picks the notification icon
                // below.
                weatherCode = Integer.valueOf(currentCondition.getIconName());
                conditionText = currentCondition.getWeather();
                if (isLocationCity) {
                    remoteView.setViewVisibility(R.id.location_img, View.VISIBLE);
                } else {
                    remoteView.setViewVisibility(R.id.location_img, View.GONE);
                }

                // 是否定位城市
                if(weatherSet.getSelected()){
                    remoteView.setTextViewText(R.id.city, locationPreferences.getCityCN());
                }else{
                    remoteView.setTextViewText(R.id.city, weatherSet.getCityName());
                }
                remoteView.setImageViewResource(R.id.icon, WeatherInfo.getWeatherNotifyIcon(weatherCode));
                remoteView.setTextViewText(R.id.curr_temp, currentCondition.getTemp() + context.getResources().getString(R.string.weather_du));
                remoteView.setTextViewText(R.id.condition, conditionText);
                // Shows the night temperature first and the day temperature second, each with the
                // degree string appended.
                remoteView.setTextViewText(R.id.temp,
                        forecastCondition.getTempNight() + context.getResources().getString(R.string.weather_du) + " ~ "
                                + forecastCondition.getTempDay() + context.getResources().getString(R.string.weather_du));

                // 空气质量
                int value = 0;
                // When no air-quality value is stored, value stays 0 and lands in the first band.
                // The badge is then hidden at the end.
                boolean hasValue = !StringUtil.isEmpty(currentCondition.getValue());
                if(hasValue){
                    value = Integer.parseInt(currentCondition.getValue());
                }
                String qualityText = context.getResources().getString(R.string.burst_table);
                String colorValue = "#62001e";
                // Each band sets both a label and a badge colour. Example: a value of 120 falls in
                // 100<value<=150, giving slightly_polluted on #fe8800.
                if(value<=50){
                    qualityText = context.getResources().getString(R.string.excellent_text);
                    colorValue = "#40c057";
                } else if(50<value&&value<=100){
                    qualityText = context.getResources().getString(R.string.good_text);
                    colorValue = "#fbd029";
                } else if(100<value&&value<=150){
                    qualityText = context.getResources().getString(R.string.slightly_polluted);
                    colorValue = "#fe8800";
                } else if(150<value&&value<=200){
                    qualityText = context.getResources().getString(R.string.middle_level_pollution);
                    colorValue = "#f33232";
                } else if(200<value&&value<=300){
                    qualityText = context.getResources().getString(R.string.heavy_pollution);
                    colorValue = "#970454";
                } else if(300<value&&value<=500){
                    qualityText = context.getResources().getString(R.string.severe_contamination);
                }
                remoteView.setTextViewText(R.id.qualityText, qualityText);
                remoteView.setInt(R.id.qualityText, "setBackgroundColor", Color.parseColor(colorValue));
                remoteView.setViewVisibility(R.id.qualityText, hasValue ? View.VISIBLE : View.GONE);

            } else {
                // No usable forecast or current data: the condition text becomes the no-data
                // string and the icon uses code 0.
                conditionText = "";
                remoteView.setTextViewText(R.id.condition, context.getResources().getString(R.string.weather_no_data));
                remoteView.setImageViewResource(R.id.icon, WeatherInfo.getWeatherNotifyIcon(0));
            }
        } else {
            conditionText = "";
            remoteView.setTextViewText(R.id.condition, context.getResources().getString(R.string.weather_no_data));
            remoteView.setImageViewResource(R.id.icon, WeatherInfo.getWeatherIcon(0));
        }

        // The extras give the activity a send timestamp, a from-notification marker and, when a
        // set was chosen, its city id. ACTION_MAIN with CATEGORY_LAUNCHER and RESET_TASK_IF_NEEDED
        // start it like a launcher entry.
        Intent backIntent = new Intent();
        backIntent.setClass(context, WeatherActivity.class);
        backIntent.putExtra("weatherMsgPush", Calendar.getInstance().getTimeInMillis());
        backIntent.putExtra("isFromNotify", true);
        if(weatherSet != null) {
            backIntent.putExtra("cityid", weatherSet.getCityId());
        }
        backIntent.setAction(Intent.ACTION_MAIN);
        backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The request code and FLAG_UPDATE_CURRENT reuse one PendingIntent across builds, with its
        // extras replaced by the latest ones. The same intent serves both the layout click and the
        // notification's content intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.weather_notify_id, backIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.notify_layout, pendingIntent);

        tickerText = context.getResources().getString(R.string.app_name1);

        // Channels exist only from Android O on. Creating the channel with an id that already
        // exists leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "weather_channel_id";
            String NOTIFICATION_CHANNEL_NAME = "玛雅日历_天气";
            nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }

        // The id here must match the channel id created above, or the notification has no channel
        // on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"weather_channel_id");
        builder.setContentIntent(pendingIntent)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContent(remoteView)
                .setSmallIcon(R.drawable.notify_logo);
        Notification notification = builder.build();
        // The assignment replaces any flags set by build(). The notification is made non-clearable
        // unless the manifest channel meta-data read through MyUtils equals the one value tested
        // here.
        String market = MyUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");
        if(StringUtil.isEmpty(market) || !market.equals("huawei")) {
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        return notification;
    }

    /**
     * 显示天气通知信息
     */
    public static void showNotification(Context context){

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null result means the notification was already cancelled inside buildNotification, so
        // nothing is posted.
        Notification notification = WeatherNotify.buildNotification(context);
        if (notification != null) {
            nm.notify(R.id.weather_notify_id, notification);
        }
    }
}
