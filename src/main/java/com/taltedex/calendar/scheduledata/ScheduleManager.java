/*
 * Static and instance helpers for calendar schedules. The static helpers turn a BaseRepeatObject
 * into readable repeat and time-range text. getDayFlags computes per-day marker flags by merging
 * system-calendar events, birthdays and local schedules. The instance methods read and write
 * ScheduleAlarm rows in the schedule_alarm table through a ContentResolver. Every alarm query goes
 * through parseAlarms and every insert or update goes through toContentValues, so these two must
 * keep the same field-to-column pairing. addAlarms inserts rows first and then has AlarmControl
 * reschedule on a background task.
 */
package com.taltedex.calendar.scheduledata;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.utils.AbsScheduleRepeatExpand;
import com.taltedex.calendar.scheduledata.utils.ScheduleExpandToFirst;
import com.taltedex.calendar.scheduledata.utils.ScheduleExpandToFlag;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;
import com.taltedex.calendar.syscalendar.preferences.SysCalendarPreferences;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScheduleManager {
	
	
	/**
	 * Created lazily in getDayFlags from the first caller's Context and reused by every later
	 * call.
	 */
	static BirthdayService birthdayService;
	
	/**
	 * Created lazily in getDayFlags with the first caller's Context and shared by every later
	 * call; filterSchedules builds its own local instance rather than using this one.
	 */
	static CalendarManager calendarManager;
	
	/**
	 * Returns the input in its original order, minus every schedule of access type 91 or 92 whose
	 * uuid equals the extension text of some 91/92 schedule in the same list. For example, given
	 * A(92, uuid "a") and B(91, extension "a"), A is removed and B stays. The scan is quadratic,
	 * and each 91/92 entry that gets compared needs non-null extension text.
	 */
	public static List<Schedule> filterSchedules(Context context,List<Schedule> schedulesDays){
		CalendarManager calendarManager = new CalendarManager(context);
		List<Schedule> list = new ArrayList<Schedule>();
		for(Schedule s1:schedulesDays){
			boolean isAdd = false;
			if(s1.getAccessType() == 92||s1.getAccessType() == 91){
				for(Schedule s2:schedulesDays){
					if(s2.getAccessType() == 92||s2.getAccessType() == 91){
						// The inner loop also reaches s1 itself, so a 91/92 schedule whose
						// extension text equals its own uuid is removed too.
						if(s2.getExtensionText().equals(s1.getUuid())){
							isAdd = true;
							break;
						}
					}
				}
			}
			if(!isAdd){
				list.add(s1);
			}
		}
		return list;
	}

	/**
	 * Builds one ScheduleAlarm per row and closes the cursor; a null cursor gives an empty list.
	 * Columns map as _id→id, schedule_uuid→scheduleUuid, created→created, modified→modified,
	 * sync_state→syncState, schedule_id→scheduleId, user_id→userId, alarm_id→alarmId,
	 * before_minutes→beforeMinutes, next_alarm→nextAlarm and schedule_time→scheduleTime.
	 * toContentValues must keep the same pairing.
	 */
	private List<ScheduleAlarm> parseAlarms(Cursor cursor) {

		List<ScheduleAlarm> alarms = new ArrayList<ScheduleAlarm>();

		if (cursor != null) {

			int indexColumnIndex = cursor.getColumnIndex("_id");
			int createdColumnIndex = cursor.getColumnIndex("created");
			int modifiedColumnIndex = cursor.getColumnIndex("modified");
			int syncStateColumnIndex = cursor.getColumnIndex("sync_state");
			int scheduleIdColumnIndex = cursor.getColumnIndex("schedule_id");
			int userIdColumnIndex = cursor.getColumnIndex("user_id");
			int alarmIdColumnIndex = cursor.getColumnIndex("alarm_id");
			int beforeMinutesColumnIndex = cursor
					.getColumnIndex("before_minutes");
			int nextAlarmColumnIndex = cursor.getColumnIndex("next_alarm");
			int scheduleTimeColumnIndex = cursor.getColumnIndex("schedule_time");
			int scheduleUuidColumnIndex = cursor.getColumnIndex("schedule_uuid");

			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// an empty list is returned.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				ScheduleAlarm alarm = new ScheduleAlarm();
				alarm.setId(cursor.getLong(indexColumnIndex));
				alarm.setScheduleUuid(cursor.getString(scheduleUuidColumnIndex));
				alarm.setCreated(new Date(cursor
						.getLong(createdColumnIndex)));
				alarm.setModified(new Date(cursor
						.getLong(modifiedColumnIndex)));
				alarm.setSyncState(cursor.getString(syncStateColumnIndex));
				alarm.setScheduleId(cursor.getLong(scheduleIdColumnIndex));
				alarm.setUserId(cursor.getLong(userIdColumnIndex));
				alarm.setAlarmId(cursor.getLong(alarmIdColumnIndex));
				alarm.setBeforeMinutes(cursor.getInt(beforeMinutesColumnIndex));
				alarm.setNextAlarm(new Date(cursor
						.getLong(nextAlarmColumnIndex)));
				alarm.setScheduleTime(new Date(cursor
						.getLong(scheduleTimeColumnIndex)));

				alarms.add(alarm);

				cursor.moveToNext();
			}
			// The cursor is closed here, so the caller's cursor can't be read after this method
			// returns.
			cursor.close();
		}

		return alarms;
	}
	
	/**
	 * Mirrors parseAlarms column by column. _id is never written, so inserts get an id from the
	 * provider and updates keep the existing one. created and modified must be non-null.
	 */
	private ContentValues toContentValues(ScheduleAlarm alarm) {

		ContentValues values = new ContentValues();

		values.put("created", alarm.getCreated().getTime());
		values.put("modified", alarm.getModified().getTime());
		values.put("sync_state", alarm.getSyncState());
		values.put("schedule_id", alarm.getScheduleId());
		values.put("user_id", alarm.getUserId());
		values.put("alarm_id", alarm.getAlarmId());
		values.put("schedule_uuid", alarm.getScheduleUuid());
		values.put("before_minutes", alarm.getBeforeMinutes());
		// A null date is stored as 0. That value falls outside both the upcoming query (next_alarm
		// > now) and the expired query (next_alarm > 0).
		if(alarm.getNextAlarm()!=null)
		values.put("next_alarm", alarm.getNextAlarm().getTime());
		else values.put("next_alarm", 0);
		if(alarm.getScheduleTime()!=null)
		values.put("schedule_time", alarm.getScheduleTime().getTime());
		else 
			values.put("schedule_time", 0);

		return values;
	}

	public void notifyAlarm(Context paramContext, String paramString,
			long paramLong, Handler paramHandler) {
	}

	/**
	 * Builds the long form "<start> <phrase> 重复 <stop>". The phrase is chosen by repeat type from
	 * string resources. The repeat frequency is then spliced in after the resource mei, and
	 * type-specific detail is appended: lunar date, month/day, weekday list, or day-of-month. Type
	 * 0 returns get_none at once and skips the start and stop parts.
	 */
	public static String buildRepeatText(Context context,
			BaseRepeatObject repeat, boolean showLongWeek) {
		String repeatText = new String();
		// Set to 1 only when a weekly rule matches none of the preset weekday sets. It makes the
		// explicit weekday list get appended further down.
		int k = 0;
		
		switch (repeat.getRepeatType()) {

		    case 0:
		    	return context.getString(R.string.get_none);
		    
			case 1:
				repeatText = context.getString(R.string.meitian);
				break;
			case 5:
				repeatText = context.getString(R.string.meigegongzuori);
				break;
			case 7:
				List<Integer> weekDays = AbsScheduleRepeatExpand
						.parseWeekDays(repeat.getRepeatDay());
				// The preset phrases apply only at frequency 1. For example, MON:WED:FRI every 2
				// weeks falls through to the generic meizhou branch and gets an explicit day list.
				if (weekDays.size() == 5 && !weekDays.contains(Calendar.SUNDAY)
						&& !weekDays.contains(Calendar.SATURDAY)
						&& repeat.getRepeatFrequency() == 1) {
					repeatText = context.getString(R.string.zhouyidaozhouwu);
				} else if (weekDays.size() == 3
						&& weekDays.contains(Calendar.MONDAY)
						&& weekDays.contains(Calendar.WEDNESDAY)
						&& weekDays.contains(Calendar.FRIDAY)
						&& repeat.getRepeatFrequency() == 1) {
					repeatText = context
							.getString(R.string.meizhouyizhousanhezhouwu);
				} else if (weekDays.size() == 2
						&& weekDays.contains(Calendar.TUESDAY)
						&& weekDays.contains(Calendar.THURSDAY)
						&& repeat.getRepeatFrequency() == 1) {
					repeatText = context.getString(R.string.meizhouerhesi);
				} else {
					k = 1;
					repeatText = context.getString(R.string.meizhou);
				}

				break;
			case 31:
				k = 0;
				repeatText = context.getString(R.string.meiyue);
				break;
			case 29:
				repeatText = context.getString(R.string.nongli) + context.getString(R.string.meiyue);
				break;

			case 365:
				k = 0;
				repeatText = context.getString(R.string.meinian);
				break;
			case 354:
				repeatText = context.getString(R.string.nongli)
						+ context.getString(R.string.meinian);
				break;

			default:
				break;
			}

		// Holds the start time for the later lunar, month/day and weekday-in-month text.
		// repeat.getStartTime() must be non-null here.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(repeat.getStartTime());
		LunarItem lunarItem = new LunarItem(calendar);

		// 重复周期
		if (repeat.getRepeatFrequency() > 1) {
			// index is just past the first occurrence of the resource mei; if it isn't found,
			// indexOf gives -1 and the insertion lands at position 0. Types 31 and 29 get "<n>"
			// plus ge inserted there; all other types get "隔<n>". With frequency 3, for example,
			// "…mei" becomes "…mei3ge…" for type 31.
			int index = repeatText.indexOf(context.getString(R.string.mei)) + 1;
			if (repeat.getRepeatType() == 31 || repeat.getRepeatType() == 29) {
				
				repeatText = repeatText.substring(0, index) + repeat.getRepeatFrequency()
						+ context.getString(R.string.ge)
						+ repeatText.substring(index);
				
			} else {
				repeatText = repeatText.substring(0, index) + "隔"
						+ repeat.getRepeatFrequency() + repeatText.substring(index);
			}
		}

		// 阳历或农历
		if (repeat.getRepeatType() == 354) {
			
			// For type 354, the lunar month and day of the start date follow the phrase.
			repeatText = repeatText + " " + lunarItem.getLunarMonthDayText();
			
		}
		// For type 365, the month is shown 1-based because Calendar.MONTH is 0-based. A start on
		// March 5 appends " 3" + yue + "5" + ri.
		if (repeat.getRepeatType() == 365) {
			repeatText = repeatText + " " + (calendar.get(Calendar.MONTH) + 1)
					+ context.getString(R.string.yue)
					+ calendar.get(Calendar.DATE)
					+ context.getString(R.string.ri);
		}
		
		// 农历每月
		if (repeat.getRepeatType() == 29) {
			repeatText = repeatText + " " + LunarItem.getLunarDayName(lunarItem.getLunarDay());
		}

		// 显示星期几
		if (k == 1) {
			// repeatDay is a colon-separated list of codes in the weekdayCode format. "MON:THU"
			// becomes " " + zhou + "一、" + zhou + "四". An unknown code leaves only the zhou prefix,
			// and "、" goes between entries but not after the last one.
			String[] weekDays = repeat.getRepeatDay().split(":");
			String weekDaysText = " ";
			int i;
			for (i = 0; i < weekDays.length; i++) {
				weekDaysText += context.getString(R.string.zhou);
				if (weekDays[i].equals("MON"))
					weekDaysText += "一";
				else if (weekDays[i].equals("TUE"))
					weekDaysText += "二";
				else if (weekDays[i].equals("WED"))
					weekDaysText += "三";
				else if (weekDays[i].equals("THU"))
					weekDaysText += "四";
				else if (weekDays[i].equals("FRI"))
					weekDaysText += "五";
				else if (weekDays[i].equals("SAT"))
					weekDaysText += "六";
				else if (weekDays[i].equals("SUN"))
					weekDaysText += "日";
				if (weekDays.length - i > 1) {
					weekDaysText += "、";
				}
			}
			repeatText = repeatText + weekDaysText;
		}

		// 每月第几天或第几个星期几
		if (repeat.getRepeatType() == 31) {
			
			// An explicit month day wins. Otherwise the start date is described as the Nth weekday
			// of its month. A start on the second Tuesday gives weekday=2, so the text reads zaidi
			// + the Chinese numeral for 2 + ge + the Tuesday name.
			if (repeat.getRepeatMonthDay() != null
					&& repeat.getRepeatMonthDay().length() > 0) {
				repeatText = repeatText + ", " + context.getString(R.string.zaidi)
						+ repeat.getRepeatMonthDay()
						+ context.getString(R.string.tian);
			} else {

				int weekday = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

				String weekdayWeekstring = LunarItem.toChineseNumber(weekday);

				// The "周" inside the week name is swapped for the zhou resource, so the weekday
				// wording follows the localized string.
				String weekstring = DataFormatManager.getShortWeekDay(calendar.get(Calendar.DAY_OF_WEEK)).replace(
						"周", context.getString(R.string.zhou));

				repeatText = repeatText + ", " + context.getString(R.string.zaidi)
						+ weekdayWeekstring
						+ context.getString(R.string.ge) + weekstring;

			}
		}

		// 添加阳历日期
		SimpleDateFormat groundDateFormat = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		// The start uses the short MM月dd日 form only when a stop time exists and the start is in
		// the current year; otherwise it includes the year.
		String startText = "";
		if (repeat.getStartTime() != null) {
			Calendar start = Calendar.getInstance();
			start.setTime(repeat.getStartTime());
			if (repeat.getRepeatStopTime() != null && CalendarUtils.isSameYear(start, Calendar.getInstance())) {
				startText = groundDateFormat.format(start.getTime())+"起";
			} else {
				startText = fullDateFormat.format(start.getTime())+"起";
			}
		}
		String stopText = "";
		// A stop time takes precedence over a count. With neither (count 0 or less), the stop text
		// stays empty; count 5 gives "发生5次结束".
		if (repeat.getRepeatStopTime() != null) {
			Calendar stop = Calendar.getInstance();
			stop.setTime(repeat.getRepeatStopTime());
			if (CalendarUtils.isSameYear(stop, Calendar.getInstance())) {
				stopText = "直至" + groundDateFormat.format(stop.getTime()) + "结束";
			} else {
				stopText = "直至" + fullDateFormat.format(stop.getTime()) + "结束";
			}
		} else if (repeat.getRepeatCount() > 0) {
			stopText = "发生" + repeat.getRepeatCount() + "次结束";
		}

		// The spaces are always added, so empty start and stop texts still leave a result like " X
		// 重复 ".
		repeatText = startText + " " + repeatText + " 重复 " + stopText;
		return repeatText;
	}

	/**
	 * Chooses the long form when the type is non-zero and any of these holds: frequency above 1, a
	 * non-zero count, a stop time, or more than one parsed weekday. The long form is also used for
	 * type 31 with an empty month day, because the short form parses the month day as an integer.
	 * For example, a daily rule with frequency 1 and no end gives the short text.
	 */
	public static String getRepeatDescription(Context context,
			BaseRepeatObject repeat, boolean showLongWeek) {	
		if ((repeat.getRepeatType() != 0)
			 && ((repeat.getRepeatFrequency() > 1)
			 || (repeat.getRepeatCount() != 0)
			 || (repeat.getRepeatStopTime() != null)
			 || (AbsScheduleRepeatExpand.parseWeekDays(repeat.getRepeatDay()).size() > 1))) 
		{
			return buildRepeatText(context, repeat, showLongWeek);
		} else if ((repeat.getRepeatType()== 31) && (StringUtil.isEmpty(repeat.getRepeatMonthDay()))){
			return buildRepeatText(context, repeat, showLongWeek);
		}
		return buildShortRepeatText(context, repeat, showLongWeek);
	}

	/**
	 * Expands the schedule from the start of its repeat-start day with ScheduleExpandToFirst. It
	 * returns the start millis of the first expanded occurrence, or 0 when the expansion is empty.
	 */
	public static long getFirstOccurrenceMillis(Schedule schedule) {
		if (schedule != null && schedule.getRepeatType() == 0) {
			return schedule.getStartTime().getTime();
		}

		List<Schedule> schedules = new ArrayList<Schedule>();
		schedules.add(schedule);
		
		// The expansion date is truncated to 00:00:00.000 of the start day, so the search begins
		// at that day's midnight rather than at the start time itself.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(schedule.getStartTime().getTime());
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		
		List<Schedule> expandList = new ScheduleExpandToFirst().expandFirst(
				schedules, date);
		if (expandList.size() > 0) {
			return expandList.get(0).getStartTime().getTime();
		} else {
			return 0;
		}
	}

	/**
	 * Flags for the whole month containing calendar; a flag value of 0 selects month mode in
	 * getDayFlags.
	 */
	public static boolean[] getMonthDayFlags(Context context,
			Calendar calendar, long scheduleId) {
		return getDayFlags(context, calendar, 0, scheduleId);
	}

	/**
	 * Returns 43 flags. With flag 0 it covers the month containing calendar; otherwise it covers
	 * flag days starting at calendar's date. The range runs from midnight to one second before the
	 * following midnight. Marks from system-calendar events (when enabled), birthdays and local
	 * schedules are OR-ed together. For example, calendar=Feb 15 and flag=0 give Feb 1 00:00:00 to
	 * the last Feb day 23:59:59.
	 */
	public static boolean[] getDayFlags(Context context,
			Calendar calendar, int flag, long scheduleId) {
		long now = System.currentTimeMillis();
		Calendar calendar2 = (Calendar) calendar.clone();

		if (flag == 0) {
			// Month mode starts on day 1.
			calendar2.set(Calendar.DATE, 1);
		}

		calendar2.set(Calendar.HOUR_OF_DAY, 0);
		calendar2.set(Calendar.MINUTE, 0);
		calendar2.set(Calendar.SECOND, 0);
		calendar2.set(Calendar.MILLISECOND, 0);

		Date startTime = (Date) calendar2.getTime().clone();

		if (flag == 0) {
			calendar2.add(Calendar.MONTH, 1);
		} else {
			calendar2.add(Calendar.DAY_OF_MONTH, flag);
		}
		// Stepping back one second makes stopTime the last second of the range instead of the next
		// midnight.
		calendar2.add(Calendar.SECOND, -1);
		Date stopTime = (Date) calendar2.getTime().clone();

		// The system-calendar and today branches address slots by DAY_OF_MONTH (1–31). The
		// birthday and local-schedule arrays are OR-ed in position by position.
		boolean[] flags = new boolean[43];
		
		// 系统日历
		SysCalendarPreferences sysPre = new SysCalendarPreferences(context);
		if(sysPre.isDisplayEnabled()){
			Long[] displayIds = sysPre.getDisplayedCalendarIds();
			if(displayIds!=null){
				// The lower bound passed to the query is one millisecond before startTime.
				List<Schedule>  schedules = new SysCalendarManager(context).querySchedules(new Date((startTime.getTime()-1)),stopTime,displayIds);
				
				if(schedules!=null){
					Calendar st = Calendar.getInstance(),ed = Calendar.getInstance();
					for(Schedule  sItem:schedules){
						// All-day events are read in UTC, so the stored calendar date is used
						// whatever the device zone. A start of 00:00 UTC on the 10th marks slot 10
						// even in UTC-5. With a null start time, c keeps the current instant.
						if(sItem.isAllDayEvent()){
							 Calendar c = Calendar.getInstance(); 
							 TimeZone t = TimeZone.getTimeZone("UTC"); 
		                     c.setTimeZone(t);  
		                     if(sItem.getStartTime()!=null)
		                     	c.setTime(sItem.getStartTime());  
							flags[c.get(Calendar.DAY_OF_MONTH)] = true;
						}else{
							// Timed events are clipped to the range, and every day from the
							// clipped start to the clipped end is marked. An event from the 3rd
							// 22:00 to the 5th 01:00 marks slots 3, 4 and 5. Both times must be
							// non-null.
							long startMs = Math.max(startTime.getTime(), sItem.getStartTime().getTime());
							long endMs = Math.min(stopTime.getTime(), sItem.getEndTime().getTime());
							st.setTimeInMillis(startMs);
							ed.setTimeInMillis(endMs);
							int startDay = st.get(Calendar.DAY_OF_YEAR);
							int endDay = ed.get(Calendar.DAY_OF_YEAR);
							while(startDay<=endDay){
								int day = st.get(Calendar.DAY_OF_MONTH);
								flags[day] = true;
								st.add(Calendar.DAY_OF_YEAR, 1);
								startDay++;
							}
						}
					}
				}
				
			}
		}
		
				
		if (birthdayService == null) {
			birthdayService = BirthdayService.getInstance(context);
		}
		// The loop below runs over the birthday array's length, so that array must not be longer
		// than 43.
		boolean[] birthdayFlags = birthdayService.getDayMarksInRange(startTime, stopTime);
			
		for(int f = 0;f < birthdayFlags.length;f++){
			flags[f] = flags[f]|birthdayFlags[f];
		}
		
		if (calendarManager == null)
			calendarManager = new CalendarManager(context);

		List<Schedule> schedules = calendarManager.getSchedulesInRange(
				startTime, stopTime);

		// This step gets the unmodified calendar date and the raw flag as its day count, not the
		// truncated startTime.
		boolean[] f = new ScheduleExpandToFlag().flagDaysRange(schedules,
				calendar.getTime(), flag);

		// The i < 43 bound keeps a longer result from overrunning flags.
		for (int i = 0; i < f.length && i < 43; i++) {
			flags[i] = flags[i] | f[i];
		}
		
		// 标注今日为有日程的日期
		Calendar calendarToday = Calendar.getInstance();
		// 是否含有今日的日历
		if (!flags[calendarToday.get(Calendar.DAY_OF_MONTH)]) {

			// This runs only when today's slot is still unset. Any local schedule in range with
			// status 3 then marks today's DAY_OF_MONTH slot, even when the range is another month.
			for (int i = 0; i < schedules.size(); i++) {
				Schedule schedule = schedules.get(i);
				if (schedule != null) {
					if (schedule.getStatus() == 3) {
						flags[calendarToday.get(Calendar.DAY_OF_MONTH)] = true;
						break;
					}
				}
			}
		}


		// Slot 0 matches no day of month and is always returned true.
		flags[0] = true;

		return flags;
	}

	/**
	 * The local-schedule part of getDayFlags on its own, using a fresh CalendarManager each call.
	 * It adds no system events, birthdays or today marking.
	 */
	private static boolean[] getScheduleDayFlags(Context ctx,
			Calendar calendar, int daysCount, List<Long> deleteUuids,
			Date startTime, Date stopTime) {

		// 获取所有日程
		CalendarManager instance = new CalendarManager(ctx);

		List<Schedule> schedules = instance
				.getSchedulesInRange(startTime, stopTime);

		boolean[] flags = new ScheduleExpandToFlag().flagDaysRange(schedules,
				calendar.getTime(), daysCount);
		
		return flags;
	}

	/**
	 * Builds a single phrase with no start or stop text, using the start date for lunar text. Type
	 * 7 shows only the first parsed weekday; tempWeekDays is indexed by Calendar constants
	 * (1=Sunday … 7=Saturday), and slot 0 is unused. Unknown types give get_none.
	 */
	public static String buildShortRepeatText(Context context,
			BaseRepeatObject repeat, boolean showLongWeek) {
		String text = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(repeat.getStartTime());
		LunarItem lunarItem = new LunarItem(calendar);
		switch (repeat.getRepeatType()) {
			case 1:
				text = context.getString(R.string.meitian);
				break;
			case 5:
				text = context.getString(R.string.meigegongzuori);
				break;
			case 7:
				List<Integer> weekDays = AbsScheduleRepeatExpand
						.parseWeekDays(repeat.getRepeatDay());
				String[] tempWeekDays = new String[]{"","日", "一", "二", "三", "四",
						"五", "六"};
				// At least one weekday must parse, since get(0) throws on an empty list.
				int index = weekDays.get(0);
				text = context.getString(R.string.meizhou)
						+ tempWeekDays[index];
				break;
			case 29:
				text = context.getString(R.string.nongli)+context.getString(R.string.meiyue);
				text += LunarItem.getLunarDayName(lunarItem.getLunarDay());
				break;
			case 31:
				// A positive day prints as-is, and -1 gives the last-day text. Other values print
				// their absolute value, so "-3" gives "每月倒数第3日重复".
				int day = Integer.parseInt(repeat.getRepeatMonthDay());
				if (day > 0)
					text = context.getString(R.string.meiyue)+repeat.getRepeatMonthDay() + "日";
				else if (day == -1)
					text = "每月最后一天重复";
				else
					text = "每月倒数第" + Math.abs(day) + "日重复";
				break;
			case 354:
				text = context.getString(R.string.nongli)+context.getString(R.string.meinian);
				text += lunarItem.getLunarDateText();
				break;
			// repeatMonth is stored 0-based, so "2" is shown as month 3 after the +1.
			case 365:
				text = context.getString(R.string.meinian)
						+ DataFormatManager.padTwoDigits(Integer.parseInt(repeat.getRepeatMonth())
								+ 1)
						+ "月"
						+ DataFormatManager.padTwoDigits(Integer.parseInt(repeat.getRepeatMonthDay())) + "日";
				break;
			default:
				text = context.getString(R.string.get_none);
				break;
		}
		return text;
	}

	/**
	 * The end time is the start plus the duration in seconds. When start, end and now share a
	 * year, the date is "yyy-MM-dd" plus the week name; otherwise it is the full yyyy年MM月dd日 form.
	 * Branches then choose between all-day and timed layouts and between same-day and multi-day
	 * layouts, putting a newline before a separate end date and time.
	 */
	public static String getTimeRangeText(boolean allDay, BaseRepeatObject repeat) {

		StringBuilder builder = new StringBuilder();
		
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat dateFormat;
		
		Calendar now = Calendar.getInstance();
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();
		
		startTime.setTime(repeat.getStartTime()); 
		// getDuration() is in seconds. The 1000L makes the product long, so a 5400-second duration
		// ends 90 minutes after the start.
		endTime.setTimeInMillis(repeat.getStartTime().getTime() + repeat.getDuration() * 1000L);
		
		if (CalendarUtils.isSameYear(startTime, endTime) && CalendarUtils.isSameYear(startTime, now)) {
			
			dateFormat = new SimpleDateFormat("yyy-MM-dd");
			builder.append(dateFormat.format(startTime.getTime()));
			builder.append(" ").append(DataFormatManager.getShortWeekDay(startTime.get(Calendar.DAY_OF_WEEK)));
			
		    if (allDay) {
		    	
				if (!CalendarUtils.isSameDay(startTime, endTime)) {
					builder.append(" 开始");
					builder.append(" - ");
					builder.append(dateFormat.format(endTime.getTime()));
					builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
					builder.append(" 结束");
				} else {
					builder.append(" 开始");
				}
				
		    } else {
		    	
				if (CalendarUtils.isSameDay(startTime, endTime)) {
					// A zero duration shows only the start time. A 09:00 start with 5400 s gives "
					// 09:00开始 ~ 10:30结束".
					if (startTime.getTimeInMillis() == endTime.getTimeInMillis()) {
						builder.append(" ").append(timeFormat.format(startTime.getTime()));
						builder.append(" 开始");
					} else {
						builder.append(" ").append(timeFormat.format(startTime.getTime()));
						builder.append("开始").append(" ~ ").append(timeFormat.format(endTime.getTime()));
						builder.append("结束");
					}
				} else {
					builder.append(" ").append(timeFormat.format(startTime.getTime()));
					builder.append(" 开始").append("\n").append(dateFormat.format(endTime.getTime()));
					builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
					builder.append(" ").append(timeFormat.format(endTime.getTime()));
					builder.append(" 结束");
				}
		    	
		    }

		} else {
			
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			builder.append(dateFormat.format(startTime.getTime()));
			builder.append(" ").append(DataFormatManager.getShortWeekDay(startTime.get(Calendar.DAY_OF_WEEK)));
			
			// Start and end share a year here but not the current year, so full dates are kept.
			if (CalendarUtils.isSameYear(startTime, endTime)) {
				
				if (allDay) {
					
					if (CalendarUtils.isSameMonth(startTime, endTime)) {
						if (!CalendarUtils.isSameDay(startTime, endTime)) {
							builder.append(" 开始");

							// The pattern change affects only the end date that follows, because
							// dateFormat is not used after this in the branch. The end then shows
							// just its day.
							dateFormat.applyPattern("dd日");
							builder.append(" - ");
							builder.append(dateFormat.format(endTime.getTime()));
							builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
							builder.append(" 结束");
						} else {
							builder.append(" 开始");

						}
					} else {

						builder.append(" 开始").append("\n");
						builder.append(dateFormat.format(endTime.getTime()));
						builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
						builder.append(" 结束");
					}
					
				} else {
					
					if (CalendarUtils.isSameDay(startTime, endTime)) {
						 if (startTime.getTimeInMillis() == endTime.getTimeInMillis()) {
							builder.append(" ").append(timeFormat.format(startTime.getTime()));
							builder.append("开始");
						 } else {
							builder.append(" ").append(timeFormat.format(startTime.getTime()));
							builder.append("开始").append(" - ");
							builder.append(timeFormat.format(endTime.getTime()));
							builder.append("结束");
						}
					} else {
						builder.append(" ").append(timeFormat.format(startTime.getTime()));
						builder.append(" 开始").append("\n");
						builder.append(dateFormat.format(endTime.getTime()));
						builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
						builder.append(" ").append(timeFormat.format(endTime.getTime()));
						builder.append(" 结束");
					}
					
				}
				
			} else {
				
				// When the range crosses a year, all-day entries show the two full dates without
				// times.
				if (allDay) {
					builder.append(" 开始").append("\n");
					builder.append(dateFormat.format(endTime.getTime()));
					builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
					builder.append(" 结束");
				} else {
					builder.append(" ").append(timeFormat.format(startTime.getTime()));
					builder.append(" 开始").append("\n");
					builder.append(dateFormat.format(endTime.getTime()));
					builder.append(" ").append(DataFormatManager.getShortWeekDay(endTime.get(Calendar.DAY_OF_WEEK)));
					builder.append(" ").append(timeFormat.format(endTime.getTime()));
					builder.append(" 结束");
				}
			}
		}

		return builder.toString();
	}

	/**
	 * Deserializes JSON into a Schedule through the registered ScheduleDeserializer, building a
	 * new Gson on each call. Malformed JSON makes fromJson throw.
	 */
	public static Schedule parseSchedule(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Schedule.class,
				new ScheduleDeserializer());
		Gson gson = gsonBuilder.create();
		return gson.fromJson(json, Schedule.class);
	}

	/**
	 * Builds one update per alarm, selected by the alarm row's _id, and applies them as one batch.
	 * created is dropped so the creation time is kept. Batch errors are printed and ignored.
	 */
	public void updateAlarms(Context context,
			List<ScheduleAlarm> alarms) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		ContentValues values = new ContentValues();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (ScheduleAlarm alarm : alarms) {
			values = toContentValues(alarm);
			values.remove("created");
			ops.add(ContentProviderOperation.newUpdate(uri)
					.withValues(values)
					.withSelection("_id = ?",
							new String[] { String.valueOf(alarm.getId()) }).build());
		}
		try {
			resolver.applyBatch(
					"com.taltedex.calendar.provider.database", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Runs resetAlarmControl on an AsyncTask worker. The arguments go through execute and are cast
	 * back in the same order: schedule, then context.
	 */
	public void refreshAlarmsAsync(Schedule schedule,Context context){
		
		new AsyncTask<Object, Void, Void>() {

			@Override
			protected Void doInBackground(Object... params) {
				Schedule schedule = (Schedule) params[0];
				Context context = (Context) params[1];
				resetAlarmControl(schedule, context);
			    return null;
			}

			 
			
		}.execute(schedule,context);
		
	}
	
	/**
	 * Creates one row per entry of alarmTypes, stored as beforeMinutes. The schedule id goes in
	 * schedule_id, the owner id in user_id, "n" in sync_state and 2 in alarm_id. next_alarm and
	 * schedule_time stay 0 until rescheduled. The insert finishes before the asynchronous refresh
	 * is started.
	 */
	public void addAlarms(Context context, List<Integer> alarmTypes,
			Schedule schedule) {
		List<ScheduleAlarm> scheduleAlarms = new ArrayList<ScheduleAlarm>();
		 
		for (int alarmType : alarmTypes) {
			ScheduleAlarm scheduleAlarm = new ScheduleAlarm();
			scheduleAlarm.setBeforeMinutes(alarmType);
			scheduleAlarm.setCreated(Calendar.getInstance().getTime());
			scheduleAlarm.setModified(Calendar.getInstance().getTime());
			scheduleAlarm.setScheduleId(schedule.getScheduleId());
			scheduleAlarm.setUserId(schedule.getOwnerId());
			scheduleAlarm.setSyncState("n");
			scheduleAlarm.setAlarmId(2);
			scheduleAlarm.setScheduleUuid(schedule.getUuid());
			scheduleAlarms.add(scheduleAlarm);
		}
		insertAlarms(context, scheduleAlarms);
		refreshAlarmsAsync(schedule, context);
	}

	/**
	 * Inserts every alarm in one batch. Failures are printed and ignored, so callers get no signal
	 * that the insert failed.
	 */
	public void insertAlarms(Context context,
			List<ScheduleAlarm> alarms) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		ContentValues values = new ContentValues();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (ScheduleAlarm scheduleAlarm : alarms) {
			values = toContentValues(scheduleAlarm);
			operations.add(ContentProviderOperation.newInsert(uri).withValues(values)
					.build());
		}
		try {
			resolver.applyBatch(
					"com.taltedex.calendar.provider.database", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries alarms with next_alarm after now in ascending order. It returns the earliest one
	 * plus any that follow it within 1000 ms, stopping at the first later one. With 10:00:00.000,
	 * 10:00:00.500 and 10:05, the first two are returned. getNextAlarm() holds next_alarm.
	 */
	public List<ScheduleAlarm> getUpcomingAlarms(Context context) {
		List<ScheduleAlarm> localList = new ArrayList<ScheduleAlarm>();
		List<ScheduleAlarm> temp = parseAlarms(context.getContentResolver().query(Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm"),
				null, "next_alarm > " + System.currentTimeMillis(), null,
				"next_alarm ASC "));
		
		for(int i=0;i<temp.size();i++){
			   if(i==0){
		        localList.add(temp.get(i));
			}else{
				if((temp.get(i).getNextAlarm().getTime()-temp.get(0).getNextAlarm().getTime())<1000){
					localList.add(temp.get(i));	
				}else{
					break;
				}
			}
		 }
		return localList;
	}
	
	/**
	 * Returns alarms whose next_alarm lies strictly between 0 and now, oldest first. Rows stored
	 * with 0 are excluded.
	 */
	public List<ScheduleAlarm> getExpiredAlarms(Context context) {
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm"),
				null, "next_alarm > 0" + " AND " 
		           + "next_alarm" + " < " + System.currentTimeMillis(),
				null,"next_alarm ASC ");
	    List<ScheduleAlarm> alarms = parseAlarms(cursor);
		cursor.close();
		cursor = null;
		return alarms;
	}

	/**
	 * Returns the row with this _id, or null when none matches.
	 */
	public ScheduleAlarm getAlarmById(Context context, long id) {
		List<ScheduleAlarm> alarms = parseAlarms(context
				.getContentResolver().query(
						Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm"),
						null, "_id" + " = " + id, null, null));
		if (alarms.size() > 0) {
			return alarms.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Matches the schedule_id column, which addAlarms fills with the schedule id.
	 */
	public List<ScheduleAlarm> getAlarmsByScheduleId(Context context,
			long scheduleId) {
		List<ScheduleAlarm> alarms = new ArrayList<ScheduleAlarm>();
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm"),
				null, "schedule_id" + " = " + scheduleId, null, null);
		alarms = parseAlarms(cursor);
		cursor.close();
		cursor = null;
		return alarms;
	}

	public List<ScheduleAlarm> getAlarmsByUuid(Context context,
			String uuid) {
		List<ScheduleAlarm> alarms = new ArrayList<ScheduleAlarm>();
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm"),
				null, "schedule_uuid" + " = '" + uuid + "'", null, null);
		alarms = parseAlarms(cursor);
		cursor.close();
		cursor = null;
		return alarms;
	}

	/**
	 * Deletes every alarm row of the schedule uuid in one call.
	 */
	public void deleteAlarmsByUuid(Context context, String uuid) {
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		
		context.getContentResolver().delete(
				uri, "schedule_uuid" + " = '" + uuid + "'", null);
	}

	/**
	 * updateScheduleAlarms runs before setNextAlarm, so the next alarm is chosen after this
	 * schedule's alarms are updated.
	 */
	public void resetAlarmControl(Schedule schedule, Context context) {
		AlarmControl controler = new AlarmControl();
		controler.updateScheduleAlarms(context, schedule);
		AlarmControl.setNextAlarm(context);
	}

	/**
	 * Updates every row whose schedule_uuid equals the alarm's scheduleUuid; created is left
	 * unchanged.
	 */
	public void updateAlarmByUuid(Context context,
			ScheduleAlarm alarm) {
		ContentResolver resolver = context.getContentResolver();
		
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		ContentValues values = toContentValues(alarm);
		values.remove("created");
		resolver.update(uri, values,
				"schedule_uuid" + " = '" + alarm.getScheduleUuid() + "'",
				null);
	}

	/**
	 * Selects by _id taken from getId(). Only alarms read through parseAlarms carry the
	 * row id in that field.
	 */
	public void updateAlarmById(Context context,
			ScheduleAlarm alarm) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		ContentValues values = toContentValues(alarm);
		values.remove("created");
		resolver.update(uri, values,
				 "_id" + " = " + alarm.getId(),
				null);
	}

	/**
	 * Maps a Calendar weekday constant to the code used in repeatDay strings, which
	 * buildRepeatText decodes. Any other value gives an empty string.
	 */
	public static String weekdayCode(int wd) {
		String code = "";
		switch (wd) {
		case Calendar.MONDAY:
			code = "MON";
			break;
		case Calendar.TUESDAY:
			code = "TUE";
			break;
		case Calendar.WEDNESDAY:
			code = "WED";
			break;
		case Calendar.THURSDAY:
			code = "THU";
			break;
		case Calendar.FRIDAY:
			code = "FRI";
			break;
		case Calendar.SATURDAY:
			code = "SAT";
			break;
		case Calendar.SUNDAY:
			code = "SUN";
			break;
		}
		return code;
	}
}
