/*
 * Stores calendar display preferences in a private SharedPreferences file: a global on/off flag
 * and a JSON array of per-calendar settings. Every read parses the whole array again, and every
 * change rewrites it with a synchronous commit. syncWithSystemCalendars compares the stored array
 * with the calendars from SysCalendarManager. It drops ids that no longer exist and appends new
 * ones as visible. The query methods filter the loaded list by its display flag.
 */
package com.taltedex.calendar.syscalendar.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.taltedex.calendar.syscalendar.entities.SysCalendar;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysCalendarPreferences {

	private static final String PREFERENCES_FILE = "system_calendar_preference";

	private static final String displayEnabledKey = "system_calendar_display";
	private static final String calendarListKey = "system_calendar_list";

	private static final String nameKey = "name";
	private static final String idKey = "id";
	private static final String displayKey = "display";
	
	private SharedPreferences preferences;
	
	public SysCalendarPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
	
	/**
	 * Linear scan that returns the first setting with a matching id, or null when the list is
	 * null, empty or has no match.
	 */
	private CalendarSetting findSetting(List<CalendarSetting> list, long calendarId) {
		
		if (list == null || list.size() <= 0) {
			return null;
		}
		
		for (CalendarSetting setting : list) {
			
			if (setting.id == calendarId) {
				return setting;
			}
			
		}
		
		return null;
		
	}
	
	/**
	 * A null or empty list, or a JSONException part-way through, stores the empty string, which
	 * loadCalendarList reads back as an empty list.
	 */
	private void saveCalendarList(List<CalendarSetting> list) {
		
		String listStr = "";
		
		if (list != null && list.size() > 0) {
				
			try {
				
				JSONArray listArr= new JSONArray();
				
				for (CalendarSetting setting : list) {
					
					JSONObject settingObj = new JSONObject();
					
					settingObj.put(nameKey, setting.name);
					settingObj.put(idKey, setting.id);
					settingObj.put(displayKey, setting.display);
					
					listArr.put(settingObj);
					
				}
				
				listStr = listArr.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		preferences.edit().putString(calendarListKey, listStr).commit();
		
	}
	
	/**
	 * 与系统日历列表同步。
	 */
	public void syncWithSystemCalendars(Context context) {
		
		// loadCalendarList never returns null, so only the empty case below matters.
		List<CalendarSetting> settingList = loadCalendarList();
		
		//标记是否保存列表
		boolean saveCalendarList = false;
		
		//标记是否为新建列表
		boolean isNewList = false;
		
		//系统日历列表。
		List<SysCalendar> systemCalendars = null;
		
		// An empty stored list is treated as a first run, so every system calendar is added as
		// visible.
		if (settingList == null || settingList.size() == 0) {
			
			//新建保存列表。
			settingList = new ArrayList<CalendarSetting>();
			
			//获取系统日历列表。
			systemCalendars = new SysCalendarManager(context).getCalendars();
			
			//标记为新建列表。
			isNewList = true;
			
		}
		else {
			
			// 获取系统日历列表。
			systemCalendars = new SysCalendarManager(context).getCalendars();
			
			// 循环删除不存在的日历。
			for (int i = settingList.size() - 1; i >= 0; i--) {

				// The loop runs from the end so remove(i) only shifts entries already checked. For
				// example, with stored ids [1,2,3] and system ids [1,3], i=2 keeps 3, i=1 removes
				// 2 and i=0 keeps 1.
				CalendarSetting setting = settingList.get(i);

				boolean contains = false;
				
				for (SysCalendar calendar : systemCalendars) {
					
					if (setting.id == calendar.getCalendarId()) {
						contains = true;
					}
					
				}
				
				if (!contains) {
					// 删除不存在的设置。
					settingList.remove(i);
					//标记应该保存列表。
					saveCalendarList = true;
				}
				
			}
			
			if (saveCalendarList) {
				// Removals are saved here and the flag is reset, so the save and broadcast at the
				// end happen only if new calendars are appended.
				saveCalendarList(settingList);
				//标记不用再保存了。
				saveCalendarList = false;
			}
			
		}
		
		for (SysCalendar calendar : systemCalendars) {
			
			// For a new list, findSetting is skipped because nothing stored can match yet.
			if (isNewList) {
				
				CalendarSetting setting = new CalendarSetting();
				
				// The name field is filled from the calendar's getColor() value.
				setting.id = calendar.getCalendarId();
				//记录原始颜色。
				setting.name = calendar.getColor();
				setting.display = true;
				
				settingList.add(setting);
				
				saveCalendarList = true;
				
				continue;
				
			}
			
			// Calendars that already have a setting keep their stored display choice.
			CalendarSetting setting = findSetting(settingList, calendar.getCalendarId());
			
			if (setting == null) {
				
				setting = new CalendarSetting();
				
				setting.id = calendar.getCalendarId();
				//记录原始颜色。
				setting.name = calendar.getColor();
				setting.display = true;
				
				settingList.add(setting);
				
				saveCalendarList = true;
				
			}
			
		}
		
		//应该保存
		if (saveCalendarList) {

			// The intent carries only the action string, with no extras.
			saveCalendarList(settingList);
		
			// 发送更新事件。
			context.sendBroadcast(new Intent("com.taltedex.calendar.action.schedule.update"));
			
		}
		
	}
	
	public void syncInBackground(Context context) {
		
		// Runs the sync on an AsyncTask worker thread, with the context passed as the task
		// parameter. Nothing orders this against other reads or writes of the same preferences.
		new AsyncTask<Context, Void, Void>() {

			@Override
			protected Void doInBackground(Context... params) {
				syncWithSystemCalendars(params[0]);
				return null;
			}

		}.execute(context);
		
	}
	
	public void clear() {
		// Removes both the display flag and the calendar list.
		preferences.edit().clear().commit();
	}
	
	public List<CalendarSetting> loadCalendarList() {
		
		List<CalendarSetting> list = new ArrayList<CalendarSetting>();
		
		// An empty string means no list has been saved.
		String listStr = preferences.getString(calendarListKey, "");
		
		if (listStr != null && !listStr.equals("")) {
			
			try {
				
				JSONArray listArr = new JSONArray(listStr);
				
				for (int i = 0; i < listArr.length(); i++) {
					
					JSONObject settingObj = listArr.getJSONObject(i);
					
					CalendarSetting setting = new CalendarSetting();
					
					// getString, getLong and getBoolean throw on a missing or mistyped key. The
					// catch then falls through and returns the settings parsed before the bad
					// element.
					setting.name = settingObj.getString(nameKey);
					setting.id = settingObj.getLong(idKey);
					setting.display = settingObj.getBoolean(displayKey);
					
					list.add(setting);
					
				}
				
				return list;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return list;
		
	}

	
	/**
	 * 获取要显示的日历ID列表。
	 */
	public Long[] getDisplayedCalendarIds() {
		
		// getDisplayedCalendars never returns null.
		List<CalendarSetting> settingList = getDisplayedCalendars();
		
		if (settingList != null && settingList.size() > 0) {
			
			Long[] ids = new Long[settingList.size()];
			
			for (int i = 0; i < settingList.size(); i ++) {
				ids[i] = settingList.get(i).id;
			}
			
			return ids;
			
		}
		
		// Returns null rather than an empty array when no calendar is displayed.
		return null;
		
	}
	
	/**
	 * 获取要显示的日历列表。
	 */
	public List<CalendarSetting> getDisplayedCalendars() {
		
		List<CalendarSetting> displayList = new ArrayList<CalendarSetting>();

		List<CalendarSetting> list = loadCalendarList();
		
		if (list != null && list.size() > 0) {
		
			for (CalendarSetting setting : list) {
				
				if (setting.display) {
					displayList.add(setting);
				}
				
			}
			
		}
		
		return displayList;
		
	}
	
	//是否启用日历显示。
	public boolean isDisplayEnabled() {
		// Defaults to false until setDisplayEnabled is called.
		return preferences.getBoolean(displayEnabledKey, false);
	}
	
	//设置启用状态。
	public void setDisplayEnabled(boolean enabled) {
		preferences.edit().putBoolean(displayEnabledKey, enabled).commit();
	}
	
	//设置日历显示。
	public void setCalendarDisplay(long calendarId, boolean display) {
		
		// Loads a fresh copy each time, so the change is saved only if the id is found. An unknown
		// id leaves storage untouched.
		List<CalendarSetting> list = loadCalendarList();
		
		CalendarSetting setting = findSetting(list, calendarId);
		
		if (setting != null) {
			
			setting.display = display;
			
			saveCalendarList(list);
			
		}
		
	}

}
