/*
 * Holds the weather city lists, the default city, cached weather data strings, first-run flags and
 * the city-search version in the "weatherPre" SharedPreferences file, opened with
 * MODE_MULTI_PROCESS. Each getter returns its stored value or a default: null for the list
 * strings, "" for the default city and the weather data, true for both first-run flags, and 0 for
 * the search version. Every setter writes with commit() except setSearchCityVersion, which uses
 * apply().
 */
package com.taltedex.calendar.weather.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 天气城市列表本地数据<br>
 * 
 */
public class WeatherPreferences {

	public static final String ALL_CITY = "all_city";
	/**
	 * The stored key strings differ from their constant names, here and for IS_FIRST_IN_WEATHER.
	 * Changing these string values would orphan data already saved under the old keys.
	 */
	public static final String ALL_CITY_CODE = "all_citcode";
	/**
	 * The trailing comment says this holds the ids of all cities except the located one.
	 */
	public static final String ALL_CITY_ID_EXCEPT_LOCATION = "all_cityid_except_location";// 除定位城市的所有城市id
	public static final String DEFAULT_WEATHER = "default_weather";
	public static final String HOT_CITY = "hot_city";
	public static final String HOT_CITY_CODE = "hot_city_code";
	public static final String IS_FIRST_IN_WEATHER = "isFirthInWeather";
	public static final String IS_FIRST_LOCATION = "is_first_location";
	public static final String LOCAL_WEATHER_DATA = "local_weather_data";
	public static final String LOCATION_WEATHER_DATA = "location_weather_data";
	public static final String PREFS_NAME = "weatherPre";
	public static final String PROVINCE = "province";
	public static final String SEARCH_CITY_VERSION = "search_city_version";
	public static final String VERSION = "ver";

	private Context context;
	private SharedPreferences preferences;

	public WeatherPreferences(Context context) {
		this.context = context;
		preferences = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	public void setSearchCityVersion(int value) {
		preferences.edit().putInt(SEARCH_CITY_VERSION, value).apply();
	}

	public void clear() {
		preferences.edit().clear().commit();
	}

	public String getAllCity() {
		return preferences.getString(ALL_CITY, null);
	}

	public String getAllCityCode() {
		return preferences.getString(ALL_CITY_CODE, null);
	}

	public String getAllCityIdExceptLocation() {
		return preferences.getString(ALL_CITY_ID_EXCEPT_LOCATION, null);
	}

	public String getDefaultWeather() {
		// The empty-string default is what WeatherNotify checks to decide that no default city is
		// chosen, and it then uses the located city.
		return preferences.getString(DEFAULT_WEATHER, "");
	}

	public String getHotCity() {
		return preferences.getString(HOT_CITY, null);
	}

	public String getHotCityCode() {
		return preferences.getString(HOT_CITY_CODE, null);
	}

	public String getVersion() {
		return preferences.getString(VERSION, null);
	}

	/**
	 * Both weather data getters default to "" rather than null, so callers receive a non-null
	 * string when nothing is stored.
	 */
	public String getLocalWeatherData() {
		return preferences.getString(LOCAL_WEATHER_DATA, "");
	}

	public String getLocationWeatherData() {
		return preferences.getString(LOCATION_WEATHER_DATA, "");
	}

	public String getProvince() {
		return preferences.getString(PROVINCE, null);
	}

	public int getSearchCityVersion() {
		return preferences.getInt(SEARCH_CITY_VERSION, 0);
	}

	public boolean isFirstInWeather() {
		// Both first-run flags read true until a setter stores false.
		return preferences.getBoolean(IS_FIRST_IN_WEATHER, true);
	}

	public boolean isFirstLocation() {
		return preferences.getBoolean(IS_FIRST_LOCATION, true);
	}

	public void setAllCity(String value) {
		preferences.edit().putString(ALL_CITY, value).commit();
	}

	public void setAllCityCode(String value) {
		preferences.edit().putString(ALL_CITY_CODE, value).commit();
	}

	public void setAllCityIdExceptLocation(String value) {
		preferences.edit().putString(ALL_CITY_ID_EXCEPT_LOCATION, value)
				.commit();
	}

	public void setDefaultWeather(String value) {
		preferences.edit().putString(DEFAULT_WEATHER, value).commit();
	}

	public void setFirstInWeather(boolean value) {
		preferences.edit().putBoolean(IS_FIRST_IN_WEATHER, value).commit();
	}

	public void setFirstLocation(boolean value) {
		preferences.edit().putBoolean(IS_FIRST_LOCATION, value).commit();
	}

	public void setHotCity(String value) {
		preferences.edit().putString(HOT_CITY, value).commit();
	}

	public void setHotCityCode(String value) {
		preferences.edit().putString(HOT_CITY_CODE, value).commit();
	}

	public void setVersion(String value) {
		preferences.edit().putString(VERSION, value).commit();
	}

	public void setLocalWeatherData(String value) {
		preferences.edit().putString(LOCAL_WEATHER_DATA, value).commit();
	}

	public void setLocationWeatherData(String value) {
		preferences.edit().putString(LOCATION_WEATHER_DATA, value).commit();
	}

	public void setProvince(String value) {
		preferences.edit().putString(PROVINCE, value).commit();
	}
}
