/*
 * Holds the app's version name, server endpoint URLs and a local cache path as string constants.
 * Each of the three getters returns the primary constant for its endpoint. Two of those endpoints,
 * the star sign data and doWhat, also have a separate backup constant.
 */
package com.taltedex.calendar.entities;

public class GlobalAttributes {

	public static final String VERSION_NAME = "1.1.3";
	public static final String WEATHER_CITY_URL = "https://www.calendar-app.example/static/weather/weathercity";
	public static final String MOJI_WEATHER_URL = "https://www.calendar-api.example/maya_https/weather/getMoJiWeather";
	public static final String MOJI_HOT_CITYS_URL = "https://www.calendar-api.example/maya_https/weather/MoJiHotCitys";
	/**
	 * Ends with '?' so callers can append query parameters directly, as do the star sign,
	 * saveAndPush, news list and update URLs. NEWS_MENU_URL has no '?', and GetNewsTitleDataTask
	 * adds it itself.
	 */
	public static final String MOJI_CITY_ID_URL = "https://www.calendar-api.example/maya_https/weather/getMoJiCityId?";

	public static final String HOLIDAY_CACHE_PATH = "data/data/com.taltedex.calendar/files/holiday_data_cache";
	
	public static final String XINGZUO_DATA_URL = "https://www.calendar-api.example/calendar/xingzuo/getXzData?";
	/**
	 * The backup points at another host and port 8181; getXingzuoDataUrl returns only the primary.
	 */
	public static final String XINGZUO_DATA_BACKUP_URL = "https://git.calendar-api.example:8181/calendar/xingzuo/getXzData?";

	public static String getXingzuoDataUrl(){
		 return XINGZUO_DATA_URL;
	}

	public static final String DANMU_LIST_URL = "https://www.calendar-app.example/maya/weather/getDanmuList";
	public static final String SAVE_AND_PUSH_URL = "https://www.calendar-app.example/maya/weather/saveAndPush?";

	public static final String HUANGLI_EXTEND_URL = "https://www.calendar-app.example/calendar/huangli/getExtendList";
	public static final String NEWS_MENU_URL = "https://www.calendar-app.example/ddn_app/news/dfMenuList";
	public static final String	NEWS_LIST_URL = "https://www.calendar-app.example/ddn_app/news/getDfNews?";

	public static final String APP_UPDATE_URL = "https://www.calendar-app.example/ddn_app/AppUpdate?";

	public static String getCheckUpdateUrl(){
		return APP_UPDATE_URL;
	}

	/*启动页的广告配置*/
	public static final String AD_CONFIG_URL = "https://www.calendar-app.example/ddn_app/adConfig";
	public static final String POLICY_URL = "http://www.calendar-app.example/ddn/ddnPolicy.html";
	public static final String DO_WHAT_URL = "https://www.calendar-app.example/ddn_app/doWhat";
	public static final String DO_WHAT_BACKUP_URL = "http://git.calendar-api.example/ddn_app/doWhat";

	public static String getDoWhatUrl(){
		return DO_WHAT_URL;
	}
}
