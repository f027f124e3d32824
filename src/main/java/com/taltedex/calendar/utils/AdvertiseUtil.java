/*
 * Reports ad events by a form POST run on the application's shared thread pool, resubmitting after
 * a non-200 response. Each report carries the event, the ad id, the time, a device identifier
 * chosen by getDeviceIds, the version code and the network type. The remaining helpers read device
 * details for callers.
 */
package com.taltedex.calendar.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 自家广告的事件上报（req/dis/cli/down/ins/open）与设备标识
 */
public class AdvertiseUtil {

    public static final String AD_EVENT_URL = "https://www.calendar-app.example/ddn_app/adEvent";

    /**
     * 在后台线程上报一次广告事件
     *
     * @param event  事件名，见 entities.Constant
     * @param adId   广告id
     * @param time   事件时间（毫秒）
     * @param retry  已重试次数
     */
    public static void sendEventAsync(final Context context, final String event, final String adId, final long time, final int retry) {
        // Only the application context is captured by the background task, so the caller's context
        // is not held by it.
        final Context appContext = context.getApplicationContext();
        BaseApplication.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String[] ids = getDeviceIds(appContext);
                    // The event, ad id and identifier are URL-encoded, and a null adId is sent as
                    // an empty value.
                    String body = "aidx=13&event=" + URLEncoder.encode(event, "UTF-8")
                            + "&adId=" + URLEncoder.encode(adId == null ? "" : adId, "UTF-8")
                            + "&time=" + time
                            + "&idType=" + ids[0] + "&uuid=" + URLEncoder.encode(ids[1], "UTF-8")
                            + "&appVer=" + getAppVersionCode(appContext)
                            + "&netType=" + getNetworkType(appContext);
                    connection = (HttpURLConnection) new URL(ServerConfig.apply(AD_EVENT_URL)).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // retry counts the attempts already made. Starting from 0, non-200 responses
                    // resubmit with 1 and then 2, so at most three requests go out; an exception
                    // is only logged and not retried.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && retry < 2) {
                        sendEventAsync(appContext, event, adId, time, retry + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * @return {标识类型, 标识}：1 OAID，2 ANDROID_ID
     */
    public static String[] getDeviceIds(Context context) {
        String oaid = new CalendarPreferences(context).getOaid();
        // A non-blank stored OAID wins. Otherwise ANDROID_ID is used, with null mapped to an empty
        // string, so ids[1] is never null when it is encoded.
        if (!StringUtil.isBlankString(oaid)) {
            return new String[]{"1", oaid};
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[]{"2", androidId == null ? "" : androidId};
    }

    public static int getAppVersionCode(Context context) {
        return MyUtils.getVersionCode(context);
    }

    /**
     * @return 运营商代码（MCC+MNC），取不到时为空
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both give an empty string.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getNetworkType(Context context) {
        return NetUtil.getNetworkType(context);
    }

    public static String getScreenResolution(Context context) {
        return NetUtil.getScreenSize(context);
    }
}
