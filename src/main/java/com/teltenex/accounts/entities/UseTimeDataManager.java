/*
 * Tracks how long the app is used on each calendar day and keeps the data as one JSON map in
 * AccountPreferences, keyed by "yyyy-MM-dd". Each public method reloads the whole map from
 * preferences, changes it and writes it all back, so nothing is cached between calls.
 * addTodayUseTime adds to today's total, getPastUseTimesJson exports earlier days, and
 * keepOnlyToday drops them.
 */
package com.teltenex.accounts.entities;

import android.content.Context;

import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseTimeDataManager {
	
	AccountPreferences preferences;
	
	Context context;
	
	/**
	 * Uses the device's default time zone, so "today" follows the local date when each method
	 * runs.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public UseTimeDataManager(Context context) {
		this.context = context;
		preferences = new AccountPreferences(context);
	}

	/**
	 * Returns an empty map when nothing is stored; Gson gives null for a stored literal "null",
	 * which is why callers check for null.
	 */
	public Map<String,DailyUseTime> loadUseTimes() {
		String useTimeDate = preferences.getUseTimeDate();
		if (StringUtil.isBlank(useTimeDate)) {
			return new HashMap<String,DailyUseTime>();
		}
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
		Type mapType = new TypeToken<Map<String,DailyUseTime>>(){}.getType();
		return gson.fromJson(useTimeDate,mapType);
	}
	
	/**
	 * Example: stored entries for yesterday and today leave only today's entry; if today has no
	 * entry, an empty map "{}" is saved.
	 */
	public void keepOnlyToday() {
		String dateKey = dateFormat.format(new Date());
		Map<String,DailyUseTime> map = loadUseTimes();
		if (map != null) {
			Map<String,DailyUseTime> resultMap = new HashMap<String,DailyUseTime>();
			if (map.containsKey(dateKey)) {
				resultMap.put(dateKey, map.get(dateKey));
			}
			saveUseTimes(resultMap);
		}
	}
	
	public void saveUseTimes(Map<String,DailyUseTime> maps) {
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
		String useTimeJson = gson.toJson(maps);
		preferences.setUseTimeDate(useTimeJson);
	}
	
	/**
	 * Example: today's stored time of 120 plus time 30 writes a new entry with time 150; a day
	 * with no entry starts from 0.
	 */
	public void addTodayUseTime(int time) {
		String dateKey = dateFormat.format(new Date());
		Map<String,DailyUseTime> mapUseTimes = loadUseTimes();
		int oldUseTime = 0;
		if (mapUseTimes != null && mapUseTimes.containsKey(dateKey)) {
			DailyUseTime dailyUseTime = mapUseTimes.get(dateKey);
			if (dailyUseTime != null) {
				oldUseTime = dailyUseTime.time;
			}
		}
		// use time
		DailyUseTime dailyUseTime = new DailyUseTime();
		dailyUseTime.date = dateKey;
		dailyUseTime.time = oldUseTime+time;
		mapUseTimes.put(dateKey, dailyUseTime);
		saveUseTimes(mapUseTimes);
	}
	
	/**
	 * Returns "" when no day except today is stored; the array order follows HashMap iteration,
	 * not date order.
	 */
	public String getPastUseTimesJson() {
		String dateKey = dateFormat.format(new Date());
		Map<String,DailyUseTime> mapUseTimes = loadUseTimes();
		if (mapUseTimes != null && mapUseTimes.containsKey(dateKey)) {
			mapUseTimes.remove(dateKey);
		}
		if (mapUseTimes != null && mapUseTimes.size() > 0) {
			List<DailyUseTime> useTimes = new ArrayList<DailyUseTime>(mapUseTimes.values());
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
			return gson.toJson(useTimes);
		}
		return "";
	}
	
	/**
	 * date repeats the map key so that each element in the exported array still carries its day.
	 */
	class DailyUseTime {
		@SerializedName("date")
		String date;
		
		@SerializedName("time")
		int time;
	}
}
