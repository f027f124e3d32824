/*
 * Drives a 4x2 countdown widget with three parts: the days left until the weekend, up to four
 * upcoming festivals found by scanning the next 200 days, and the nearest statutory holiday period
 * read from a stored per-year JSON description. Each update runs buildRemoteViews, then
 * populateViews, then setClickIntent. populateViews first loads the background choice, which also
 * decides textColor, and the festival list, and only then fills any text. Instance fields carry
 * state between these steps, so getBgType must run before colours are applied and loadHolidayItems
 * must run before the festival slots are filled. A tap on the holiday area opens MainTab with the
 * gotoHoliday extra set.
 */
package com.taltedex.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.calendar.InfoList.InfoListItemHoliday;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.preferences.WidgetPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 	Widget  4*2 倒数日
 */
public class WidgetDaysMatter4x2 extends AppWidgetProvider {

	private static final String PACKAGE_NAME = "com.taltedex.calendar";
	/**
	 * Created lazily in populateViews and in onDisabled, and anew in onUpdate; getBgType always
	 * replaces it with a new instance.
	 */
	WidgetPreferences preferences;
	Context context;
	CalendarPreferences calendarPreferences;

	/**
	 * Set by getBgType through getColor and applied to every text view in populateViews.
	 */
	int textColor;
	/**
	 * Background choice read from WidgetPreferences: values 0, 1 and 4 select drawables, while 0
	 * and 2 give white text and every other value gives black text.
	 */
	private int bgType = 0;

	/**
	 * Parses the parts of a holiday range, which hold a month and day but no year;
	 * SimpleDateFormat fills the missing year with 1970, and the code then overwrites it with
	 * holDescYear.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("M月d日");
	/**
	 * Parses the id field of each holiday entry as a full date.
	 */
	SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Filled by parseHolidayJson for the selected year and cleared at the start of each
	 * populateViews.
	 */
	List<HolidayModel> holidayModels = new ArrayList<>();

	/**
	 * Upcoming festivals collected by loadHolidayItems, in the order the day-by-day scan finds
	 * them.
	 */
	List<InfoListItemHoliday.HolidayItem> items=new ArrayList<>();

	/**
	 * 获取背景设置
	 */
	private void getBgType(RemoteViews rv, Context context) {
		// 设置背景
		preferences = new WidgetPreferences(context);
		// For example, bgType 4 shows widget_white_alpha_bg_corner, and because 4 is neither 0 nor
		// 2, getColor then returns black text.
		bgType = preferences.getWidgetBg();
		if (bgType == 0) {
			rv.setImageViewResource(R.id.widget_img, R.drawable.widget_black_bg_corner);
		} else if (bgType == 1) {
			rv.setImageViewResource(R.id.widget_img, R.drawable.widget_white_bg_corner);
		} else if (bgType == 4) {
			rv.setImageViewResource(R.id.widget_img, R.drawable.widget_white_alpha_bg_corner);
		}else {
			// Resource id 0 clears the image, so values 2, 3 and any others show no background
			// drawable.
			rv.setImageViewResource(R.id.widget_img, 0);
		}
		// 设置前景色
		textColor = getColor(context);
	}

	/**
	 * RemoteViews
	 */
	private RemoteViews buildRemoteViews(Context context) {
		// Kept for methods that read this.context, such as the CalendarPreferences built in
		// populateViews.
		this.context = context;
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_days_matter_4x2_layout);
		populateViews(rv, context);
		setClickIntent(rv, context);
		return rv;
	}

	/**
	 * Slot ids for the four festival rows; index k in populateViews selects the same row in each
	 * of the three arrays.
	 */
	int[] holiNameIds = new int[] { R.id.holi_name1, R.id.holi_name2, R.id.holi_name3, R.id.holi_name4 };
	int[] xiuTextIds = new int[] { R.id.xiu_text1, R.id.xiu_text2, R.id.xiu_text3, R.id.xiu_text4 };
	int[] holiDateIds = new int[] { R.id.holi_date1, R.id.holi_date2, R.id.holi_date3, R.id.holi_date4 };

	/**
	 * 更新日历Widget 显示效果
	 */
	private void populateViews(RemoteViews views, Context context) {
		this.context = context;
		// preferences can still be null on a new provider instance; getBgType below replaces it in
		// any case.
		if (preferences == null) {
			preferences = new WidgetPreferences(context);
		}
		calendarPreferences = new CalendarPreferences(this.context);
		// Removes all child views of the month container so that repeated updates do not stack
		// them.
		views.removeAllViews(R.id.month);
		// Must come before the setTextColor calls, which use the textColor that getBgType
		// computes.
		getBgType(views, context);
		loadHolidayItems(context);
		views.setTextColor(R.id.week_title, textColor);
		views.setTextColor(R.id.count_down_day, textColor);
		// 法定假期
		views.setTextColor(R.id.holiday_text, textColor);
		views.setTextColor(R.id.holiday_count_down, textColor);
		views.setTextColor(R.id.holiday_count_down_num, textColor);
		views.setTextColor(R.id.holiday_state, textColor);
		// 节假日
		views.setTextColor(R.id.holi_num, textColor);
		views.setTextColor(R.id.holi_date, textColor);
		views.setTextColor(R.id.holi_name1, textColor);
		views.setTextColor(R.id.holi_date1, textColor);
		views.setTextColor(R.id.holi_name2, textColor);
		views.setTextColor(R.id.holi_date2, textColor);
		views.setTextColor(R.id.holi_name3, textColor);
		views.setTextColor(R.id.holi_date3, textColor);
		views.setTextColor(R.id.holi_name4, textColor);
		views.setTextColor(R.id.holi_date4, textColor);

		/**
		 * 距离周末
		 */
		Calendar nowCalendar = Calendar.getInstance();
		// 获得本周内的某一天
		int weekDate = nowCalendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so both weekend days show the weekend
		// message and icon instead of a count.
		if (weekDate == Calendar.SUNDAY || weekDate == Calendar.SATURDAY) {
			views.setTextViewText(R.id.week_title, "周末到了");
			views.setViewVisibility(R.id.count_down_text, View.GONE);
			views.setViewVisibility(R.id.count_down_day, View.GONE);
			views.setViewVisibility(R.id.week_icon, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.count_down_text, View.VISIBLE);
			views.setViewVisibility(R.id.count_down_day, View.VISIBLE);
			views.setViewVisibility(R.id.week_icon, View.GONE);
			views.setTextViewText(R.id.week_title, "距离周末还有");
			// Weekdays count down to Saturday: Monday (2) gives 7 - 2 = 5 and Friday (6) gives 1.
			views.setTextViewText(R.id.count_down_text, String.valueOf(7 - weekDate));
		}

		// The slots are filled only when at least four festivals were found; with three or fewer,
		// none of the row texts are set.
		if (items != null && items.size() > 3) {
			int k = 0;
			for (int i = 0; i < items.size(); i++) {
				InfoListItemHoliday.HolidayItem holidayItem = items.get(i);
				// k counts the filled slots, so only the first four items are shown even when the
				// scan found five or six.
				if (k < 4) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(holidayItem.getDate());

					String name = holidayItem.getName();
					views.setTextViewText(holiNameIds[k], name);
					// The date text is the month, passed through DataFormatManager.formatTime,
					// plus the day, passed through padTwoDigits, each followed by its unit
					// character.
					views.setTextViewText(holiDateIds[k], (DataFormatManager
							.formatTime((calendar.get(Calendar.MONTH) + 1) + "月"))
							+ DataFormatManager.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "日");

					// The row's rest marker is shown only when the name contains one of the seven
					// listed holiday names; every other festival hides it.
					if (name.contains("元旦") || name.contains("春节") || name.contains("清明") || name.contains("劳动")
							|| name.contains("端午") || name.contains("中秋") || name.contains("国庆")) {
						views.setViewVisibility(xiuTextIds[k], View.VISIBLE);
					} else {
						views.setViewVisibility(xiuTextIds[k], View.GONE);
					}
					k++;

				}

			}
		}

		// 法定节假日
		int holDescYear = calendarPreferences.getHolDescYear();
		// The stored map is keyed by year as text, and only the entry equal to holDescYear is
		// parsed; a year of 0 skips the whole lookup and leaves holidayModels empty.
		Map<String, String> holidayDescMap = HolidayManager
				.loadHolidayMap(context, "holiday_desc_key");
		holidayModels.clear();
		if (holDescYear != 0) {
			if (holidayDescMap != null && holidayDescMap.size() > 0) {
				Iterator<String> iterator = holidayDescMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals(String.valueOf(holDescYear))) {
						String holidayDesJson = holidayDescMap.get(key);
						if (!StringUtil.isEmpty(holidayDesJson)) {
							parseHolidayJson(String.valueOf(holDescYear), holidayDesJson);
						}
						break;
					}
				}
			}
		}

		Calendar thisCalendar = Calendar.getInstance();
		// Hidden first so that it stays hidden unless some holiday below is still under way or
		// still to come.
		views.setViewVisibility(R.id.holiday_bottom_layout, View.GONE);
		if (holidayModels != null && holidayModels.size() > 0) {
			for (int i = 0; i < holidayModels.size(); i++) {
				HolidayModel holidayModel = holidayModels.get(i);
				Calendar calendar = Calendar.getInstance();
				try {
					// days counts from now to the holiday's id date and is the number the
					// countdown text shows.
					calendar.setTime(mSimpleDateFormat.parse(holidayModel.getDate()));
					// 获取两个时间相差的天数。
					int days = CalendarUtils.daysBetween(thisCalendar.getTime(), calendar.getTime());
					String holsDescription = holidayModel.getHolsDescription();
					Calendar holsCalendar = Calendar.getInstance();
					Calendar breakCalendar = Calendar.getInstance();
					if (!StringUtil.isEmpty(holsDescription)) {
						// A range with a dash gives separate start and end days; a single day uses
						// the same date for both. holsCalendar takes the first part and
						// breakCalendar the second, and both are moved into holDescYear.
						if (holsDescription.contains("-")) {
							String[] split = holsDescription.split("-");
							holsCalendar.setTime(mDateFormat.parse(split[0]));
							holsCalendar.set(Calendar.YEAR, holDescYear);
							breakCalendar.setTime(mDateFormat.parse(split[1]));
							breakCalendar.set(Calendar.YEAR, holDescYear);
						} else {
							holsCalendar.setTime(mDateFormat.parse(holsDescription));
							holsCalendar.set(Calendar.YEAR, holDescYear);
							breakCalendar.setTime(mDateFormat.parse(holsDescription));
							breakCalendar.set(Calendar.YEAR, holDescYear);
						}

						int hols = CalendarUtils.daysBetween(thisCalendar.getTime(), holsCalendar.getTime());
						int breakDays = CalendarUtils.daysBetween(thisCalendar.getTime(), breakCalendar.getTime());
						// 假期已结束
						if (breakDays < 0) {
							// A negative breakDays skips this holiday and moves to the next one;
							// entries with an empty range are also passed over without being
							// shown.
							continue;
						}
						views.setViewVisibility(R.id.holiday_bottom_layout, View.VISIBLE);
						views.setTextViewText(R.id.holiday_text, holidayModel.getTitle());
						views.setTextViewText(R.id.holiday_count_down, String.valueOf(days));
						views.setTextViewText(R.id.holi_num, "共" + holidayModel.getHolidayNum() + "天");
						views.setTextViewText(R.id.holi_date, holidayModel.getHolsDescription());
						// hols <= 0 means the start day has arrived, and with breakDays >= 0 the
						// period is under way, so the state text replaces the countdown.
						if (hols <= 0 && breakDays >= 0) {

							views.setViewVisibility(R.id.holiday_count_down, View.GONE);
							views.setViewVisibility(R.id.holiday_count_down_num, View.GONE);
							views.setViewVisibility(R.id.holiday_state, View.VISIBLE);
						} else {
							// 未开始
							views.setViewVisibility(R.id.holiday_state, View.GONE);
							views.setViewVisibility(R.id.holiday_count_down, View.VISIBLE);
							views.setViewVisibility(R.id.holiday_count_down_num, View.VISIBLE);
						}
						// Only the first holiday, in JSON order, that is under way or still to
						// come is shown; returning here also ends populateViews.
						return;
					}
				} catch (ParseException e) {
					// A date that fails to parse skips only that entry, and the loop continues
					// with the next.
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * 解析json
	 */
	private void parseHolidayJson(String date, String holidayDesJson) {
		// Malformed JSON is logged and leaves holidayModels as populateViews already cleared it;
		// an empty array also leaves it empty.
		try {
			JSONArray jsonArray = new JSONArray(holidayDesJson);
			if (jsonArray.length() > 0) {
				if (holidayModels == null) {
					return;
				}
				holidayModels.clear();
				for (int i = 0, len = jsonArray.length(); i < len; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HolidayModel holidayModel = new HolidayModel();
					// Keys map as follows: name to the title, range to the holiday period,
					// exchange to the breakdown text, id to the date string parsed as yyyy-MM-dd,
					// and days to the count; optString and optInt return empty text and 0 for
					// missing keys.
					holidayModel.setTitle(jsonObject.optString("name"));
					holidayModel.setHolsDescription(jsonObject.optString("range"));
					holidayModel.setBreakdownDescription(jsonObject.optString("exchange"));
					holidayModel.setDate(jsonObject.optString("id"));
					holidayModel.setHolidayNum(String.valueOf(jsonObject.optInt("days")));
					holidayModels.add(holidayModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 构建 PendingIntent
	 */
	private void setClickIntent(RemoteViews rv, Context context) {
		// WidgetManager.bindActivityClick attaches this intent to R.id.holiday_layout; NEW_TASK
		// lets MainTab start from a non-activity context.
		Intent stockIntent = new Intent(context, MainTab.class);
		stockIntent.putExtra("gotoHoliday", true);
		stockIntent.setAction("android.intent.action.MAIN");
		stockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		WidgetManager.bindActivityClick(context, WidgetDaysMatter4x2.class, stockIntent, rv, R.id.holiday_layout);
	}

	/**
	 * Walks forward one day at a time from today for up to 200 days, checking each day first for a
	 * lunar festival and then for a solar one, and adds every non-null item that
	 * InfoListItemManager builds. The count check runs at the top of each day, so the scan stops
	 * once count passes 4, and a day with both kinds of festival can bring the list to six.
	 */
	private void loadHolidayItems(Context context){
		items.clear();

		Calendar calendar = Calendar.getInstance();

		int count = 0;
		for (int i = 0; i < 200; i++) {
			if(count > 4){
				break;
			}
			String holidayStr = new HolidayManager().getLunarFestivalWithLeap(new LunarItem(calendar));
			if (!StringUtil.isEmpty(holidayStr)) {
				InfoListItemHoliday.HolidayItem holidayItem = InfoListItemManager.buildHolidayItem(context, calendar, holidayStr);
				if (holidayItem != null) {
					items.add(holidayItem);
					count++;
				}
			}
			holidayStr = new HolidayManager().getFestivalTextOf(calendar);
			if (!StringUtil.isEmpty(holidayStr)) {
				InfoListItemHoliday.HolidayItem holidayItem = InfoListItemManager.buildHolidayItem(context, calendar, holidayStr);
				if (holidayItem != null) {
					items.add(holidayItem);
					count++;
				}
			}
			// calendar is advanced in place, so the same object serves the next day's LunarItem
			// and festival lookup.
			calendar.add(Calendar.DATE, 1);
		}
	}

	/**
	 * Reads the field bgType, so the result is only correct after getBgType has set it: 0 and 2
	 * give white, every other value gives black.
	 */
	private int getColor(Context context) {
		if (bgType == 0 || bgType == 2 ) {
			return context.getResources().getColor(R.color.white);
		} else {
			return context.getResources().getColor(R.color.black);
		}
	}

	/**
	 * 更新时调用
	 * 
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = buildRemoteViews(context);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}

	/**
	 * 更新（全部）
	 * 
	 * @param ctx
	 */
	public boolean updateAllWidgets(Context ctx) {
		// Returns false when there is no context or no manager; any exception during the lookup or
		// the updates is logged and also gives false.
		if (ctx == null) {
			return false;
		}
		try {
			// The provider is named by the application package plus a fixed class path given as
			// text, so it refers to this class only when the two packages match.
			ComponentName cn = new ComponentName(ctx, ctx.getPackageName() + ".widget.WidgetDaysMatter4x2");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
			if (appWidgetManager == null) {
				return false;
			}
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
			int numWidgets = appWidgetIds.length;
			if (appWidgetIds == null) {
				return false;
			}
			for (int i = 0; i < numWidgets; i++) {
				updateWidget(ctx, appWidgetManager, appWidgetIds[i]);
			}
			// True only if at least one instance was updated.
			return numWidgets > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 当删除widget时调用
	 * 
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

	}

	/**
	 * 当删除最后一个widget时调用
	 * 
	 */
	@Override
	public void onDisabled(Context context) {
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		if (preferences == null) {
			preferences = new WidgetPreferences(context);
		}
		// Resets the stored update time to 0 once the last instance has been removed.
		preferences.setUpdateTime(0L);
	}

	/**
	 * 当第一次创建widget时调用
	 * 
	 */
	@Override
	public void onEnabled(Context context) {
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(PACKAGE_NAME, "com.taltedex.calendar.receiver.WidgetReceiver"),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		super.onEnabled(context);
	}

	/**
	 * 接收系统广播
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		// Every broadcast refreshes all instances before super.onReceive dispatches it to the
		// matching callback.
		updateAllWidgets(context);
		super.onReceive(context, intent);
	}

	/**
	 * 当Widget更新时调用
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews rv = buildRemoteViews(context);
		// One RemoteViews is applied to all the given ids because nothing in it depends on the id.
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
		this.context = context;
		// Replaces preferences after the views were built; populateViews had already obtained its
		// own instance through getBgType.
		preferences = new WidgetPreferences(this.context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
