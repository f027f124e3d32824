/*
 * Runs one Baidu location fix and resolves it to a weather city id, then reports the outcome to
 * the given Handler. The SDK callback stops the client, checks the coordinates and address, and
 * hands off to a new thread. That thread tries the local city database first, then an HTTP lookup,
 * builds a display name and compares the id with the one stored in WeatherLocationPreferences. It
 * sends MSG_LOCATION_CACHED when the id is unchanged, MSG_LOCATION_UPDATED when it changes, and
 * MSG_LOCATION_FAILED on any rejection or exception. The fields are shared between the callback
 * and that thread.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.taltedex.calendar.weather.data.WeatherManager;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class AutoLocation {

    /**
     * Message.what codes; UPDATED and CACHED messages carry "cityid", "city" and "isLocation" in
     * their data Bundle, and UPDATED adds "hasLocation" and "oldCity".
     */
    public static final int MSG_LOCATION_UPDATED = 1;
    public static final int MSG_LOCATION_FAILED = 2;
    public static final int MSG_LOCATION_CACHED = 3;

    Context context;
    Handler handler;

    /**
     * Written by the callback and later stored to preferences together with the resolved city id.
     */
    private float longitude;
    private float latitude;
    String cityId;
    String cityDisplayName;

    /**
     * Keeps the city as the SDK returned it, while city itself has 市 stripped on the worker
     * thread; the database lookup and preferences use this copy.
     */
    private String cityName;
    String city;
    String district;
    public LocationClient locationClient = null;
    boolean located = false;
    String poiName;
    String street;
    String province;

    public AutoLocation(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Creates a new LocationClient on each call, using the application context.
     */
    public void startLocation(final Context context) {
        located = false;
        try {
            locationClient = new LocationClient(context.getApplicationContext());
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Stopping on the first callback makes this a one-shot fix rather than
                    // continuous tracking.
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                    if (bdLocation != null) {
                        latitude = (float) bdLocation.getLatitude();
                        longitude = (float) bdLocation.getLongitude();
                        String lat = String.valueOf(latitude);
                        // Parsed as (non-empty and contains "E") or (both zero). Float.toString
                        // switches to scientific notation for magnitudes below 1e-3 or at least
                        // 1e7, so a near-zero latitude such as 0.0001f prints as "1.0E-4" and is
                        // rejected along with the 0,0 point.
                        if (!StringUtil.isEmpty(lat) && lat.contains("E")
                                || (latitude == 0 && longitude == 0)) {
                            Message msg = new Message();
                            msg.what = MSG_LOCATION_FAILED;
                            handler.sendMessage(msg);
                            return;
                        }
                        located = true;
                        district = bdLocation.getDistrict();
                        city = bdLocation.getCity();
                        cityName = city;
                        province = bdLocation.getProvince();
                        street = bdLocation.getStreet();
                        poiName = null;
                        // Prefers the POI region name and falls back to the first POI in the list
                        // when there is no region name.
                        if (bdLocation.getPoiRegion() != null) {
                            poiName = bdLocation.getPoiRegion().getName();
                        }
                        List<Poi> list = bdLocation.getPoiList();
                        if (StringUtil.isEmpty(poiName) && list != null && list.size() > 0) {
                            poiName = list.get(0).getName();
                        }
                        // Both city and province are needed for the database lookup and for the
                        // HTTP query below.
                        if (StringUtil.isEmpty(city)
                                || StringUtil.isEmpty(province)) {
                            Message msg = new Message();
                            msg.what = MSG_LOCATION_FAILED;
                            handler.sendMessage(msg);
                            return;
                        }
                        // Database and network calls block, so they run off the callback thread;
                        // results come back through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // replace removes every occurrence, not only a trailing one;
                                    // e.g. "X省" becomes "X".
                                    if (province != null
                                            && province.contains("省")) {
                                        province = province.replace("省", "");
                                    }
                                    if (province != null
                                            && province.contains("市")) {
                                        province = province.replace("市", "");
                                    }
                                    if (city != null
                                            && city.contains("市")) {
                                        city = city.replace("市", "");
                                    }
                                    WeatherManager wm = new WeatherManager();
                                    // Passes the unstripped cityName as the parent name and
                                    // district as the city name, so the lookup tries parent plus
                                    // district first, then province plus parent.
                                    List<SearchCity> cities = wm.searchByLocation(context,
                                            province, cityName, district);
                                    // Cleared first so an id from an earlier fix is not reused
                                    // when this lookup finds nothing.
                                    cityId = null;
                                    if (cities != null && cities.size() > 0) {
                                        cityId = cities.get(0).getCityId();
                                    }
                                    if (StringUtil.isEmpty(cityId)) {
                                        // Server fallback; the query string is built by plain
                                        // concatenation, and a success response must have msg "OK"
                                        // with data.cityId.
                                        String request = "https://cn.weather-app.example/maya_https/weather/getMoJiCityId?district=" + district + "&city=" + city + "&province=" + province;
                                        String result = OkHttpClientManager.getString(request);
                                        if (result != null) {
                                            JSONObject json = new JSONObject(result.toString());
                                            String msg = json.optString("msg");
                                            if ("OK".equals(msg)) {
                                                JSONObject data = json.getJSONObject("data");
                                                cityId = data.optString("cityId", "");
                                                // Any name taken here is replaced below once cityId
                                                // is non-empty; if cityId comes back empty, failure
                                                // is reported.
                                                cityDisplayName = data.optString("name", null);
                                            }
                                        }
                                    }
                                    if (!StringUtil.isEmpty(cityId)) {

                                        // Display name is district (or city) plus the POI name, or
                                        // the street when there is no POI; e.g. district "D" with
                                        // POI "P" gives "DP".
                                        if (!StringUtil.isEmpty(district)) {
                                            cityDisplayName = district;
                                        } else {
                                            cityDisplayName = city;
                                        }

                                        if (!StringUtil.isEmpty(poiName)) {
                                            cityDisplayName = cityDisplayName + poiName;
                                        } else if (!StringUtil.isEmpty(street)) {
                                            cityDisplayName = cityDisplayName + street;
                                        }
                                        WeatherLocationPreferences map = new WeatherLocationPreferences(context);

                                        // Same id as stored: the stored fields are still rewritten
                                        // so that the name and coordinates reflect this fix.
                                        if (map.getCityId().equals(cityId)) {
                                            map.setCityId(cityId);
                                            map.setCityCN(cityDisplayName);
                                            map.setCity(cityName);
                                            map.setProvince(province);
                                            map.setLatitude(latitude);
                                            map.setLongitude(longitude);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("cityid", cityId);
                                            bundle.putString("city", cityDisplayName);
                                            bundle.putBoolean("isLocation", true);

                                            Message msg = new Message();
                                            msg.setData(bundle);
                                            msg.what = MSG_LOCATION_CACHED;
                                            handler.sendMessage(msg);
                                        } else {
                                            // Captured before setCityId overwrites it, so it can
                                            // be sent as "oldCity".
                                            String oldCityId = map.getCityId();
                                            WeatherPreferences pre = new WeatherPreferences(context);
                                            String cityid = pre.getDefaultWeather();
                                            // If the default weather city was the old located
                                            // city, it moves to the new id; a different default is
                                            // left alone.
                                            if (!StringUtil.isEmpty(cityid) && cityid.equals(oldCityId)) {
                                                pre.setDefaultWeather(cityId);
                                            }
                                            Bundle bundle = new Bundle();
                                            // A stored id of "0" is treated as no earlier
                                            // location.
                                            if (!map.getCityId().equals("0")) {
                                                // 用户已经有了地址
                                                bundle.putBoolean("hasLocation", true);
                                            } else {
                                                bundle.putBoolean("hasLocation", false);
                                            }
                                            map.setCityId(cityId);
                                            map.setCityCN(cityDisplayName);
                                            map.setLatitude(latitude);
                                            map.setLongitude(longitude);
                                            map.setCity(cityName);
                                            map.setProvince(province);

                                            Message msg = Message.obtain();
                                            bundle.putString("cityid", cityId);
                                            bundle.putString("oldCity", oldCityId);
                                            bundle.putString("city", cityDisplayName);
                                            bundle.putBoolean("isLocation", true);
                                            msg.setData(bundle);
                                            msg.what = MSG_LOCATION_UPDATED;
                                            handler.sendMessage(msg);
                                        }
                                    } else {
                                        Message msg = new Message();
                                        msg.what = MSG_LOCATION_FAILED;
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    Message msg = new Message();
                                    msg.what = MSG_LOCATION_FAILED;
                                    handler.sendMessage(msg);
                                }
                            }
                        }).start();

                    } else {
                        // A null fix from the SDK also reports failure.
                        Message msg = new Message();
                        msg.what = MSG_LOCATION_FAILED;
                        handler.sendMessage(msg);
                        located = true;
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // Requests bd09mc coordinates; the stored latitude and longitude are in that system.
            option.setCoorType("bd09mc");
            // Address detail is required because province, city and district drive the lookup
            // above.
            option.setIsNeedAddress(true);
            /**
             * 在网络定位时，是否需要设备方向 true:需要 false:不需要
             */
            option.setNeedDeviceDirect(true);
            /**
             * 是否打开GPS
             */
            option.setOpenGps(true);
            /**
             * 是否当gps有效时按照1S/1次频率输出GPS结果 true:当gps有效时按照1S/1次频率输出GPS结果
             * false：当gps有效时按照3S/1次频率输出GPS结果
             */
            option.setLocationNotify(true);
            /**
             * 设置是否需要POI结果，可以在BDLocation
             * .getPoiList里得到 true:需要false:不需要
             */
            // 需要位置+位置信息列表
            option.setIsNeedLocationPoiList(true);
            // Asks the SDK for a location description in addition to the address and POI list.
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = MSG_LOCATION_FAILED;
            handler.sendMessage(msg);
        }
    }

}
