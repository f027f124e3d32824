/*
 * Stores the located city's names, ids and coordinates in the "location" SharedPreferences file,
 * opened with MODE_MULTI_PROCESS. Each getter returns its stored value or a fixed default. The
 * city id defaults to "0" and the coordinates default to 0.0. Most setters write with commit(),
 * which saves before returning. setCity and setProvince use apply(), which saves in the
 * background.
 */
package com.taltedex.calendar.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 定位城市基本信息<br>
 * 
 */
public class WeatherLocationPreferences {

	public static final String CITY_CN = "cityCN";
	public static final String CITY_CODE = "cityCode";
	public static final String CITY_ID = "cityId";
	private static final String CITY = "city";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	private static final String PREFS_NAME = "location";
	private static final String PROVINCE = "province";

	private Context context;
	private SharedPreferences preferences;

	public WeatherLocationPreferences(Context context) {
		this.context = context;
		// All instances open the same named file, so a value written through one instance is read
		// by the others.
		preferences = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	public void clear() {
		// Removes every key, so getCityId goes back to "0" and the other strings go back to null.
		preferences.edit().clear().commit();
	}

	public String getCityCN() {
		return preferences.getString(CITY_CN, null);
	}

	public String getCityCode() {
		return preferences.getString(CITY_CODE, null);
	}

	public String getCityId() {
		// Other code treats "0" as meaning no located city. WeatherNotify then falls back to the
		// first stored weather set.
		return preferences.getString(CITY_ID, "0");
	}

	public String getCity() {
		return preferences.getString(CITY, null);
	}

	public float getLatitude() {
		return preferences.getFloat(LATITUDE, 0.0F);
	}

	public float getLongitude() {
		return preferences.getFloat(LONGITUDE, 0.0F);
	}

	public String getProvince() {
		return preferences.getString(PROVINCE, null);
	}

	public void setCityCN(String value) {
		preferences.edit().putString(CITY_CN, value).commit();
	}

	public void setCityCode(String value) {
		preferences.edit().putString(CITY_CODE, value).commit();
	}

	public void setCityId(String value) {
		preferences.edit().putString(CITY_ID, value).commit();
	}

	public void setCity(String value) {
		preferences.edit().putString(CITY, value).apply();
	}

	public void setLatitude(float value) {
		preferences.edit().putFloat(LATITUDE, value).commit();
	}

	public void setLongitude(float value) {
		preferences.edit().putFloat(LONGITUDE, value).commit();
	}

	public void setProvince(String value) {
		preferences.edit().putString(PROVINCE, value).apply();
	}
}
