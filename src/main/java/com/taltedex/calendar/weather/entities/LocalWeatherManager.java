/*
 * Keeps a map of weather data per city, keyed by city id and stored as one JSON string in
 * WeatherPreferences, and refreshes it from a remote weather service. Every read goes through
 * getWeatherSetMap, which deserializes with Gson and gives an empty map when nothing is stored,
 * and every write rebuilds the whole map and saves it back through saveWeatherSetMap. Display
 * order lives in OrderUtil: an entry is added when a city first enters the map and removed when it
 * leaves. A comma-terminated list of city ids in WeatherPreferences is kept next to the map.
 * updateWeather fetches and parses through fetchWeatherSets, merges the results into the stored
 * map, saves, and broadcasts an update intent. updateAllWeather and updateWeatherAt then
 * reschedule or cancel the periodic update alarm through WeatherUpdateControl.
 */
package com.taltedex.calendar.weather.entities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalWeatherManager {

	/**
	 * Used only by the instance method saveWeatherSet; every static method takes its own Context
	 * instead.
	 */
	private Context context;

	/**
	 * This preferences file holds the main last-update stamp, and updateWeather clears the whole
	 * file when it is given no city ids.
	 */
	public static final String PREFS_NAME = "localWeatherSetting";
	public static final String KEY_MAIN_LAST_UPDATE_TIME = "mainLastUpdateTime";

	/**
	 * Both statics are rebuilt on each fetchWeatherSets call and shared by every caller of the
	 * class.
	 */
	static String weatherUrl;
	static JSONArray requestArray;

	public LocalWeatherManager(Context context) {
		super();

		this.context = context;
	}

	/**
	 * Returns false when the id is not a key in the stored map. Otherwise it updates the id list,
	 * drops the city's order entry, and rewrites the map without the city.
	 */
	public static boolean removeWeatherSet(Context context, String cityId, boolean isUpdate) {

		Map<String, WeatherSet> map = getWeatherSetMap(context);

		if (map != null && map.containsKey(cityId)) {

			WeatherPreferences preferences = new WeatherPreferences(context);
			String allCityIds = preferences.getAllCityIdExceptLocation();

			WeatherSet weatherSet = map.get(cityId);

			// A null stored set or an empty id list clears the location preferences; otherwise the
			// "id," entry is cut from the list, e.g. removing "102" from "101,102," leaves "101,".
			if (weatherSet == null || StringUtil.isEmpty(allCityIds)) {
				WeatherLocationPreferences weatherLocationPreferences = new WeatherLocationPreferences(context);
				weatherLocationPreferences.clear();
			} else {
				preferences.setAllCityIdExceptLocation(allCityIds.replace(cityId + ",", ""));
			}

			OrderUtil.removeOrder(context, cityId);

			map.remove(cityId);
			saveWeatherSetMap(context, map);

			return true;

		}

		return false;

	}

	/**
	 * Gives an empty list when nothing is stored. The first selected set is renamed to the located
	 * city name on the returned object only, so the rename is not saved.
	 */
	public static List<WeatherSet> getWeatherSetList(Context context) {

		Map<String, WeatherSet> map = getWeatherSetMap(context);
		List<WeatherSet> list = new ArrayList<>();
		if (map != null && map.size() > 0) {
			list = new ArrayList<WeatherSet>(map.values());
			WeatherLocationPreferences preferences = new WeatherLocationPreferences(context);
			String locCityName = preferences.getCityCN();
			if (!StringUtil.isEmpty(locCityName)) {
				for (WeatherSet weatherSet : list) {
					if (weatherSet.getSelected()) {
						weatherSet.setCityName(locCityName);
						break;
					}
				}
			}

			// Sorting is applied after the rename so the order comes only from OrderUtil, not from
			// map iteration order.
			OrderUtil.sortByOrder(context, list);
		}
		return list;
	}
	
	/**
	 * Returns null when the map is empty; otherwise the set with the lowest stored order.
	 */
	public static WeatherSet getFirstWeatherSet(Context context) {
		Map<String, WeatherSet> map = getWeatherSetMap(context);
		WeatherSet weatherSet = null;
		if (map != null && map.size() > 0) {
			List<WeatherSet> weatherSetList = new ArrayList<>(map.values());
			if(weatherSetList.size() > 0) {
				OrderUtil.sortByOrder(context, weatherSetList);
				weatherSet = weatherSetList.get(0);
			}
		}
		return weatherSet;
	}

	/**
	 * Returns null when the id is absent. A selected set gets the located city name, but only in
	 * the returned object.
	 */
	public static WeatherSet getWeatherSet(Context context, String cityId) {
		Map<String, WeatherSet> map = getWeatherSetMap(context);
		WeatherSet weatherSet = null;
		if (map != null && map.containsKey(cityId)) {
			weatherSet = map.get(cityId);
			if (weatherSet != null && weatherSet.getSelected()) {
				WeatherLocationPreferences preferences = new WeatherLocationPreferences(context);
				String locCityName = preferences.getCityCN();
				if (!StringUtil.isEmpty(locCityName)) {
					weatherSet.setCityName(locCityName);
				}
			}
		}

		return weatherSet;
	}

	/**
	 * The position is zero-based in display order; a position equal to or beyond the number of
	 * stored cities gives null.
	 */
	public static WeatherSet getWeatherSetAt(Context context, int position) {

		Map<String, WeatherSet> map = getWeatherSetMap(context);
		List<WeatherSet> list = new ArrayList<>();
		if (map != null && map.size() > 0) {
			list = new ArrayList<WeatherSet>(map.values());
			OrderUtil.sortByOrder(context, list);
		}

		if (list.size() > position) {
			return list.get(position);
		}

		return null;

	}

	/**
	 * Builds a request array from the ids, posts it, and turns the response into one WeatherSet
	 * per requested id. Returns null for an empty or null id list, an error while building the
	 * request, an empty response, a msg other than "OK", or any parse exception, so one malformed
	 * city makes the whole call return null.
	 */
	public static List<WeatherSet> fetchWeatherSets(Context context, List<String> cityIdList) {

		if (cityIdList != null && cityIdList.size() > 0) {

			int count = cityIdList.size();
			// Both objects read location preferences: preLLS supplies the coordinates and
			// preferences supplies the located city id.
			WeatherLocationPreferences preLLS = new WeatherLocationPreferences(context);
			WeatherLocationPreferences preferences = new WeatherLocationPreferences(context);
			String currentLocationCityId = preferences.getCityId();
			try {
				String location;
				// Each element goes to the same index as its id in cityIdList; empty ids are
				// skipped, so their slot is not filled here.
				requestArray = new JSONArray();
				for (int i = 0; i < count; i++) {
					if (StringUtil.isEmpty(cityIdList.get(i))) {
						continue;
					}
					// The located city goes in as the text of a JSON object holding the id and a
					// "longitude,latitude" string, e.g. longitude 116.4 and latitude 39.9 give
					// "116.4,39.9"; any other id goes in as a plain string.
					if (!StringUtil.isEmpty(currentLocationCityId)) {
						// the located city is requested together with its coordinates
						if (cityIdList.get(i).equals(currentLocationCityId)) {
							location = preLLS.getLongitude() + "," + preLLS.getLatitude();
							JSONObject obj = new JSONObject();
							obj.put("cityid", cityIdList.get(i));
							obj.put("location", location);
							requestArray.put(i, obj.toString());
						} else {
							requestArray.put(i, cityIdList.get(i));
						}
					} else {
						requestArray.put(i, cityIdList.get(i));
					}

				}
				weatherUrl = "https://api.weather.example/maya_https/weather/getMoJiWeather";
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				List<WeatherSet> weatherSets = new ArrayList<>();
				// The request array is sent as the body, and the reply must be a JSON object with
				// a "msg" field and one object per city id.
				String jObject = OkHttpClientManager.postJson(weatherUrl,requestArray.toString());
				if (!StringUtil.isEmpty(jObject)) {
					
					JSONObject jobj = new JSONObject(jObject);
					String msg = jobj.getString("msg");
					// Only an exact "OK" lets parsing go on.
					if (StringUtil.isEmpty(msg) || !msg.equals("OK")) {
						return null;
					}
					// Every requested id, including skipped empty ones, is looked up as a key of
					// the response; getJSONObject throws on a missing key, and the catch below
					// then makes the method return null.
					for (int k = 0; k < count; k++) {

						WeatherSet weatherSet = new WeatherSet();
						String cityId = cityIdList.get(k);
						JSONObject joData = jobj.getJSONObject(cityId);

						JSONObject joCC = joData.getJSONObject("current_conditions");
						WeatherCurrentCondition currentCondition = new WeatherCurrentCondition();

						if (joCC != null) {

							// 解析CurrentCondition部分
							currentCondition.setWeather(joCC.getString("weather"));
							currentCondition.setTemp(joCC.getString("temp"));
							currentCondition.setIcon(joCC.getString("icon"));
							currentCondition.setHumidity(joCC.getString("humidity"));
							currentCondition.setPressure(joCC.getString("pressure"));
							currentCondition.setWindspeed(joCC.getString("windspeed"));
							currentCondition.setWinddirect(joCC.getString("winddirect"));
							currentCondition.setWindpower(joCC.getString("windpower"));
							currentCondition.setConditionId(joCC.getString("conditionId"));
							currentCondition.setRealFeel(joCC.getString("realFeel"));			
							currentCondition.setTips(joCC.getString("tips"));
							currentCondition.setUvi(joCC.getString("uvi"));
							// The update time is stamped locally in milliseconds when parsing, not
							// taken from the response.
							currentCondition.setUpdateTime("" + System.currentTimeMillis());

							// The loaded flag is true only when an air block is present; inside
							// it, cityName and pubtime are required, while each pollutant, value
							// and rank field is set only if present.
							if (joCC.has("air")) {

								currentCondition.setLoaded(true);

								JSONObject joAir = joCC.getJSONObject("air");

								currentCondition.setCityName(joAir.getString("cityName"));
								currentCondition.setPubtime(joAir.getString("pubtime"));

								// 逐项判断
								if (joAir.has("pm10"))
									currentCondition.setPm10(joAir.getString("pm10"));

								if (joAir.has("pm25"))
									currentCondition.setPm2_5(joAir.getString("pm25"));

								if (joAir.has("so2"))
									currentCondition.setSo2(joAir.getString("so2"));

								if (joAir.has("no2"))
									currentCondition.setNo2(joAir.getString("no2"));

								if (joAir.has("co"))
									currentCondition.setCo(joAir.getString("co"));

								if (joAir.has("o3"))
									currentCondition.setO3(joAir.getString("o3"));

								if (joAir.has("value"))
									currentCondition.setValue(joAir.getString("value"));

								if (joAir.has("rank"))
									currentCondition.setRank(joAir.getString("rank"));

							} else {
								currentCondition.setLoaded(false);
							}

							WeatherCurrentCondition.TodaySuggest[] todaySuggestArray = null;

							String str = "";
							JSONArray suggestArray = null;
							JSONObject jo = null;
							// The index list is read as text and re-parsed as an array; a missing
							// or empty value leaves the condition's index list untouched.
							if (joCC.has("indexs")) {

								str = joCC.getString("indexs");

								if (!StringUtil.isEmpty(str)) {

									suggestArray = new JSONArray(str);

									int length = suggestArray.length();

									todaySuggestArray = new WeatherCurrentCondition.TodaySuggest[length];

									for (int i = 0; i < length; i++) {

										jo = suggestArray.getJSONObject(i);

										todaySuggestArray[i] = new WeatherCurrentCondition.TodaySuggest();
										todaySuggestArray[i].setDay(jo.getString("day"));
										todaySuggestArray[i].setName(jo.getString("name"));
										todaySuggestArray[i].setStatus(jo.getString("status"));
										todaySuggestArray[i].setDesc(jo.getString("desc"));

										currentCondition.getIndex().add(todaySuggestArray[i]);

									}
								}
							}

							weatherSet.setCurrentConditions(currentCondition);
						} else {
							weatherSet.setCurrentConditions(null);
						}

						// The id read here is overwritten later by the requested id, so map keys
						// always match what was asked for.
						if (joData != null && joData.has("forecast_information")) {
							JSONObject jo = joData.getJSONObject("forecast_information");
							weatherSet.setCityId(jo.getString("cityId"));
							weatherSet.setCityName(jo.getString("city_name"));
						}

						String str = "";
						JSONArray suggestArray = null;
						JSONObject jo;

						// Hourly, limit and alert data are parsed only inside this branch, so they
						// are skipped entirely when forecast_conditions is absent.
						if (joData != null && joData.has("forecast_conditions")) {

							// 解析ForecastCondition
							str = joData.getString("forecast_conditions");
							suggestArray = new JSONArray(str);

							int length = suggestArray.length();

							WeatherForecastCondition[] forecastConditions = new WeatherForecastCondition[length];

							for (int i = 0; i < length; i++) {

								jo = suggestArray.getJSONObject(i);

								forecastConditions[i] = new WeatherForecastCondition();
								forecastConditions[i].setDate(jo.getString("date"));
								forecastConditions[i].setUpdateTime(jo.getString("updatetime"));
								forecastConditions[i].setSunrise(jo.getString("sunrise"));
								forecastConditions[i].setSunset(jo.getString("sunset"));
								forecastConditions[i].setConditionDay(jo.getString("conditionDay"));
								forecastConditions[i].setImgDay(jo.getString("imgDay"));
								forecastConditions[i].setTempDay(jo.getString("tempDay"));
								forecastConditions[i].setWindDirectionDay(jo.getString("winddirectDay"));
								forecastConditions[i].setWindPowerDay(jo.getString("windpowerDay"));
								forecastConditions[i].setWindSpeedDay(jo.getString("windspeedDay"));
								forecastConditions[i].setConditionNight(jo.getString("conditionNight"));
								forecastConditions[i].setImgNight(jo.getString("imgNight"));
								forecastConditions[i].setMoonPhase(jo.getString("moonphase"));
								forecastConditions[i].setMoonRise(jo.getString("moonrise"));
								forecastConditions[i].setMoonSet(jo.getString("moonset"));
								forecastConditions[i].setTempNight(jo.getString("tempNight"));
								forecastConditions[i].setWindDirectionNight(jo.getString("winddirectNight"));
								forecastConditions[i].setWindPowerNight(jo.getString("windpowerNight"));
								forecastConditions[i].setWindSpeedNight(jo.getString("windspeedNight"));
								// The forecast AQI value falls back to "" when the aqiForecast
								// block or its value is missing or empty.
								if (jo.has("aqiForecast")) {
									JSONObject aqiJo = jo.getJSONObject("aqiForecast");

									if (aqiJo.has("value") && !StringUtil.isEmpty(aqiJo.getString("value")))
										forecastConditions[i].setValue(aqiJo.getString("value"));
									else
										forecastConditions[i].setValue("");
								} else {
									forecastConditions[i].setValue("");
								}

							}

							for (int i = 0; i < length; i++) {
								weatherSet.getForecastConditions().add(forecastConditions[i]);
							}

							if (joData != null && joData.has("hourly")) {

								// 解析Hourly
								str = joData.getString("hourly");
								suggestArray = new JSONArray(str);

								int hourlyLength = suggestArray.length();

								WeatherSet.Hourly[] hourly = new WeatherSet.Hourly[hourlyLength];

								for (int i = 0; i < hourlyLength; i++) {

									jo = suggestArray.getJSONObject(i);

									hourly[i] = new WeatherSet.Hourly();
									hourly[i].setCondition(jo.getString("condition"));
									hourly[i].setHour(jo.getString("hour"));
									hourly[i].setHumidity(jo.getString("humidity"));
									hourly[i].setIconDay(jo.getString("iconDay"));
									hourly[i].setIconNight(jo.getString("iconNight"));
									hourly[i].setPressure(jo.getString("pressure"));
									hourly[i].setRealFeel(jo.getString("realFeel"));
									hourly[i].setTemp(jo.getString("temp"));
									hourly[i].setUvi(jo.getString("uvi"));
									hourly[i].setWindDir(jo.getString("windDir"));
									hourly[i].setWindSpeed(jo.getString("windSpeed"));
								}

								for (int i = 0; i < hourlyLength; i++) {
									weatherSet.getHourlyList().add(hourly[i]);
								}

							}

							// An empty limit string adds nothing, and the same holds for alert
							// below.
							if (joData != null && joData.has("limit")) {
								str = joData.getString("limit");
								if (!StringUtil.isEmpty(str)) {
									suggestArray = new JSONArray(str);
									int limitLength = suggestArray.length();
									WeatherSet.Limit[] limit = new WeatherSet.Limit[limitLength];
									for (int i = 0; i < limitLength; i++) {
										jo = suggestArray.getJSONObject(i);
										limit[i] = new WeatherSet.Limit();
										limit[i].setDate(jo.getString("date"));
										limit[i].setPrompt(jo.getString("prompt"));
									}

									for (int i = 0; i < limitLength; i++) {
										weatherSet.getLimitList().add(limit[i]);
									}
								}
							}
							if (joData != null && joData.has("alert")) {
								str = joData.getString("alert");
								if (!StringUtil.isEmpty(str)) {
									suggestArray = new JSONArray(str);
									int alertLength = suggestArray.length();
									WeatherSet.Alert[] alert = new WeatherSet.Alert[alertLength];
									for (int i = 0; i < alertLength; i++) {
										jo = suggestArray.getJSONObject(i);
										alert[i] = new WeatherSet.Alert();
										alert[i].setContent(jo.getString("content"));
										alert[i].setInfoId(jo.getString("infoid"));
										alert[i].setTitle(jo.getString("title"));
										alert[i].setInfoId(jo.getString("infoid"));
										alert[i].setPubTime(jo.getString("pub_time"));
										alert[i].setLevel(jo.getString("level"));
										alert[i].setName(jo.getString("name"));
										alert[i].setType(jo.getString("type"));
									}
									for (int i = 0; i < alertLength; i++) {
										weatherSet.getAlertList().add(alert[i]);
									}
								}
							}

						}

						// Stamps the set with the local time of this fetch.
						weatherSet.setCurrentDateTime(System.currentTimeMillis());

						// A set is marked selected exactly when its requested id equals the
						// located city id; with no located id, no set is selected.
						String locationCityId = new WeatherLocationPreferences(context).getCityId();

						if (!StringUtil.isEmpty(locationCityId)) {
							for (int i = 0; i < count; i++) {
								if (cityId != null && cityId.equals(locationCityId)) {
									weatherSet.setSelected(true);
									continue;
								} else {
									weatherSet.setSelected(false);
								}
							}
						} else {
							weatherSet.setSelected(false);
						}

						// Forces the key id to the requested one, overriding any cityId from
						// forecast_information.
						weatherSet.setCityId(cityId);
						weatherSets.add(weatherSet);

					}
					return weatherSets;
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;

	}

	/**
	 * True only when the key exists and maps to a non-null set.
	 */
	public static boolean containsWeatherSet(Context context, String cityId) {

		Map<String, WeatherSet> map = getWeatherSetMap(context);
		if (map != null && map.containsKey(cityId)) {
			if (map.get(cityId) != null) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Full means nine or more stored cities; getWeatherSetMap never returns null, so size() is
	 * always callable here.
	 */
	public static boolean isFull(Context context) {
		int MaxCount = 9;
		if (getWeatherSetMap(context).size() >= MaxCount)
			return true;
		else
			return false;

	}

	/**
	 * Due when more than 30 * 60 * 1000 = 1,800,000 ms have passed since the stored stamp; with no
	 * stamp the default 0 makes it due.
	 */
	public static boolean isMainUpdateDue(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long lastUpdateTimeMillis = settings.getLong(KEY_MAIN_LAST_UPDATE_TIME, 0);
		long currentTimeMillis = System.currentTimeMillis();
		long diff = currentTimeMillis - lastUpdateTimeMillis;
		if (diff > 30 * 60 * 1000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Never returns null: an empty or missing string gives a new empty HashMap. Each call parses a
	 * fresh map, so callers edit their own copy and must call saveWeatherSetMap to keep changes.
	 */
	public static Map<String, WeatherSet> getWeatherSetMap(Context context) {

		WeatherPreferences preferences = new WeatherPreferences(context);
		String weatherJson = preferences.getLocalWeatherData();
		Map<String, WeatherSet> weatherSets = null;
		if (!StringUtil.isEmpty(weatherJson)) {
			// Uses the same Gson settings as saveWeatherSetMap, so the written and read formats
			// match.
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
			Type type = new TypeToken<Map<String, WeatherSet>>() {
			}.getType();
			weatherSets = gson.fromJson(weatherJson, type);
		}

		if (weatherSets == null) {
			weatherSets = new HashMap<>();
		}

		return weatherSets;

	}

	/**
	 * Replaces the entire stored string, so any map passed in must already hold every city to
	 * keep.
	 */
	private static void saveWeatherSetMap(Context context, Map<String, WeatherSet> weatherSets) {
		// 转换为Json格式
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
		String weatherJson = gson.toJson(weatherSets);
		WeatherPreferences preferences = new WeatherPreferences(context);
		preferences.setLocalWeatherData(weatherJson);
	}

	/**
	 * Refreshes every stored city in one request with the current time as version, then schedules
	 * or cancels the periodic alarm. The main update stamp is written even when the fetch fails or
	 * no city exists.
	 */
	public static void updateAllWeather(Context context) {

		List<String> cityIdList = new ArrayList<>();
		List<String> cityNameList = new ArrayList<String>();

		Map<String, WeatherSet> weatherSets = getWeatherSetMap(context);

		List<WeatherSet> weatherList = new ArrayList<WeatherSet>(weatherSets.values());

		if (weatherList.size() > 0) {

			for (WeatherSet weatherSet : weatherList) {

				String cityName = weatherSet.getCityName();
				cityIdList.add(weatherSet.getCityId());
				cityNameList.add(cityName);

			}

			if (cityIdList.size() > 0) {
				updateWeather(context, cityIdList, System.currentTimeMillis());
			}

		}

		// The choice depends only on whether any cities are stored, not on whether the fetch
		// succeeded.
		if (cityIdList.size() > 0) {
			WeatherUpdateControl.saveLastTime(context, System.currentTimeMillis());
			WeatherUpdateControl.scheduleUpdate(context);
		} else {
			WeatherUpdateControl.saveLastTime(context, 0);
			WeatherUpdateControl.cancelAlarm(context);
		}

		// commit writes synchronously, so isMainUpdateDue sees the new stamp as soon as this
		// returns.
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_MAIN_LAST_UPDATE_TIME, System.currentTimeMillis());
		editor.commit();

	}

	/**
	 * Returns false when offline, when the list is null or empty (after clearing the PREFS_NAME
	 * file, main stamp included), when the first id is null or empty, when the fetch gives null,
	 * or when merging throws. True means the merged map was saved and both broadcasts were sent.
	 */
	public static boolean updateWeather(Context context, List<String> cityIdList, Long version) {

		if (!NetworkControl.isNetworkAvailable(context)) {
			return false;
		}

		if (cityIdList == null || cityIdList.size() <= 0) {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
			return false;
		}

		if (cityIdList.get(0) == null || cityIdList.get(0).equals("")) {
			return false;
		}

		List<WeatherSet> weatherSets = fetchWeatherSets(context, cityIdList);

		if (weatherSets == null) {
			return false;
		}

		// The first successful fetch also starts the periodic update schedule.
		if (WeatherUpdateControl.isNeverUpdated(context)) {
			WeatherUpdateControl.saveLastTime(context, System.currentTimeMillis());
			WeatherUpdateControl.scheduleUpdate(context);
		}

		if (weatherSets != null) {

			try {

				Map<String, WeatherSet> map = getWeatherSetMap(context);
				WeatherSet weatherSet = null;

				for (int i = 0; i < weatherSets.size(); i++) {

					weatherSet = weatherSets.get(i);

					if (weatherSet == null || StringUtil.isEmpty(weatherSet.getCityId())) {
						continue;
					}

					if (map == null) {
						map = new HashMap<>();
					}
					// An existing city keeps its stored id, name and version, so the located-name
					// display and the first-added version survive a refresh.
					if (map.containsKey(weatherSet.getCityId())) {
						WeatherSet oWeatherSet = map.get(weatherSet.getCityId());
						weatherSet.setCityId(oWeatherSet.getCityId());
						weatherSet.setCityName(oWeatherSet.getCityName());
						weatherSet.setVersion(oWeatherSet.getVersion());
					} else {

						// A new city takes the given version if one is passed and is appended at
						// the next display order.
						if (version != null) {
							weatherSet.setVersion(version);
						}

						if (!map.containsKey(weatherSet.getCityId())) {
							long lastOrder = OrderUtil.getNextOrder(context);
							OrderUtil.addOrder(context, weatherSet.getCityId(), lastOrder);
						}
					}

					map.put(weatherSet.getCityId(), weatherSet);

					WeatherPreferences preferences = null;

					String allCityId = null;
					if (weatherSet != null) {
						preferences = new WeatherPreferences(context);
						allCityId = preferences.getAllCityIdExceptLocation();
						// Appends the id and a trailing comma when it is not already in the list,
						// e.g. "101," plus "102" gives "101,102,".
						if (StringUtil.isEmpty(allCityId) || !allCityId.contains(weatherSet.getCityId())) {
							preferences.setAllCityIdExceptLocation((allCityId == null ? "" : allCityId) + weatherSet.getCityId() + ",");
						}
					}

				}
				// The map is saved once, after all cities are merged, and only then are the
				// broadcasts sent.
				saveWeatherSetMap(context, map);
				// The intent carries the first requested id; the second send reuses it with an
				// explicit widget receiver component set.
				Intent intent = new Intent("com.taltedex.calendar.weather.action.weather.update");
				if (cityIdList != null && cityIdList.size() > 0) {
					intent.putExtra("cityid", cityIdList.get(0));
				}
				context.sendBroadcast(intent);

				intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
				context.sendBroadcast(intent);

			} catch (Exception e) {

				e.printStackTrace();
				return false;

			}

			return true;
		}

		return false;

	}

	/**
	 * Refreshes one city by display position. A position with no city cancels the alarm and resets
	 * the last-update time to 0, while a valid one reschedules whether or not the fetch succeeds.
	 */
	public static void updateWeatherAt(Context context, int position) {

		List<String> cityIdList = new ArrayList<String>();
		List<String> cityNameList = new ArrayList<String>();

		WeatherSet weatherSet = getWeatherSetAt(context, position);

		if (weatherSet != null) {

			String cityName = weatherSet.getCityName();
			cityIdList.add(weatherSet.getCityId());
			cityNameList.add(cityName);

			if (cityIdList.size() > 0) {

				updateWeather(context, cityIdList, System.currentTimeMillis());

			}

		}

		if (cityIdList.size() > 0) {
			WeatherUpdateControl.saveLastTime(context, System.currentTimeMillis());
			WeatherUpdateControl.scheduleUpdate(context);
		} else {
			WeatherUpdateControl.saveLastTime(context, 0);
			WeatherUpdateControl.cancelAlarm(context);
		}

	}

	/**
	 * Stores one set into the saved map and returns false only for a null set. A new city gets the
	 * current time as version and the next display order; an existing one keeps its stored id,
	 * name and version.
	 */
	public boolean saveWeatherSet(WeatherSet weatherSet) {

		if (weatherSet != null) {

			Map<String, WeatherSet> map = getWeatherSetMap(context);

			if (map == null) {
				map = new HashMap<>();
			}

			// 查找是否已经存在
			if (map.containsKey(weatherSet.getCityId())) {
				WeatherSet w = map.get(weatherSet.getCityId());
				weatherSet.setCityId(w.getCityId());
				weatherSet.setCityName(w.getCityName());
				weatherSet.setVersion(w.getVersion());
			} else {
				weatherSet.setVersion(System.currentTimeMillis());
				long lastOrder = OrderUtil.getNextOrder(context);
				OrderUtil.addOrder(context, weatherSet.getCityId(), lastOrder);
			}

			map.put(weatherSet.getCityId(), weatherSet);

			// The map is saved before the id list is updated, so both are written even for an
			// existing city.
			saveWeatherSetMap(context, map);

			String allCityId = null;

			if (weatherSet != null) {
				WeatherPreferences preferences = new WeatherPreferences(context);
				allCityId = preferences.getAllCityIdExceptLocation();
				if (StringUtil.isEmpty(allCityId) || !allCityId.contains(weatherSet.getCityId())) {
					preferences.setAllCityIdExceptLocation((allCityId == null ? "" : allCityId) + weatherSet.getCityId() + ",");
				}

			}

			return true;
		}

		return false;

	}

}
