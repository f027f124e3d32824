/*
 * Reads and writes calendar schedules through the app's content provider and turns rows into
 * Schedule objects and back. Every query builds an SQL selection string, hands the Cursor to
 * cursorToSchedules (which always closes it), and day or range queries then pass the rows to
 * ScheduleRepeatExpand.expandRange so repeating schedules yield one entry per occurrence in the
 * window. Writes go through toContentValues or toUpdateValues, and most of them broadcast a
 * schedule-update Intent, often a second time aimed at the widget receiver. A sync_state column
 * records sync status: 'd' marks a row deleted only logically, a non-empty value marks it
 * unsynced, and most read queries filter out 'd' rows.
 */
package com.taltedex.calendar.scheduledata;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.utils.ScheduleRepeatExpand;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CalendarManager implements ScheduleManagerInterface {

	/**
	 * Used to get the ContentResolver, send broadcasts and read CalendarPreferences in
	 * deleteScheduleById.
	 */
	Context context;
	/**
	 * Set in the constructor; every method still refetches it from context when it is null before
	 * use.
	 */
	protected ContentResolver resolver;
	/**
	 * Base provider URI with a table name as the last segment; clearTable and the alarm deletions
	 * build sibling URIs the same way.
	 */
	protected Uri calendarUri = Uri.parse("content://com.taltedex.calendar.provider.database/name/calendar");
	protected Uri scheduleUri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule");

	/**
	 * Keeps rows whose sync_state is NULL or anything but 'd'. The ISNULL branch is needed because
	 * in SQL the comparison NULL != 'd' gives NULL, not true, so those rows would otherwise drop
	 * out.
	 */
	public static final String SYNC_FILTER_COPY = "( sync_state ISNULL OR sync_state != 'd' )" ;
	public final static String SYNC_FILTER = SYNC_FILTER_COPY;
	/**
	 * Rows with a negative access_type are left out of every query that appends this filter.
	 */
	public final static String ACCESS_FILTER = "(access_type >= 0)";

	/**
	 * Column subset used only by getSchedulesInRange. It has no _id, title or description, so
	 * schedules built from it keep their default id and empty text fields, because
	 * cursorToSchedules skips absent columns.
	 */
	private static final String[] PROJECTION_COLUMNS = {
		"start_time",
		"duration",
		"timezone",
		"repeat_type",
		"repeat_finished",
		"repeat_stop_time",
		"repeat_count",
		"repeat_frequency",
		"repeat_month",
		"repeat_monthday",
		"repeat_day",
		"repeat_weekno",
		"repeat_yearday",
		"extension",
		"countdown",
		"check_completed",
		"count_backwards",
		"calendar_type"
	};

	/**
	 * Builds insert values and also mutates the argument: a negative duration is clamped to 0, and
	 * created or modified is stamped with the current time when it is 0. A modified time that is
	 * already set is kept, unlike toUpdateValues. The start time must be non-null because
	 * getTime() is called on it. Booleans are stored as 1 or 0, and a null repeat stop time is
	 * stored as 0, which cursorToSchedules reads back as null.
	 */
	public static ContentValues toContentValues(Schedule schedule) {
		ContentValues values = new ContentValues();
		values.put("allday_event", schedule.isAllDayEvent() == true ? 1 : 0);
		values.put("check_completed", schedule.isCheckCompleted() == true ? 1 : 0);
		values.put("repeat_finished", schedule.isRepeatFinished() == true ? 1 : 0);
		values.put("status_busy", schedule.isStatusBusy() == true ? 1 : 0);
		values.put("description", schedule.getDescription());
		values.put("location", schedule.getLocation());
		values.put("repeat_day", schedule.getRepeatDay());
		values.put("repeat_month", schedule.getRepeatMonth());
		values.put("repeat_monthday", schedule.getRepeatMonthDay());
		values.put("repeat_weekno", schedule.getRepeatWeekNumber());
		values.put("repeat_yearday", schedule.getRepeatYearDay());
		values.put("title", schedule.getTitle());
		values.put("url", schedule.getUrl());
		values.put("access_type", schedule.getAccessType());
		if (schedule.getDuration() < 0) schedule.setDuration(0);
		values.put("duration", schedule.getDuration());
		values.put("owner_id", schedule.getOwnerId());
		values.put("repeat_count", schedule.getRepeatCount());
		values.put("repeat_frequency", schedule.getRepeatFrequency());
		values.put("repeat_type", schedule.getRepeatType());
		if(schedule.getCreated() == 0){
			schedule.setCreated(Calendar.getInstance().getTimeInMillis());
		}
		values.put("created", schedule.getCreated());
		if(schedule.getModified() == 0){  // Uses current time if last modification time not set
			schedule.setModified(Calendar.getInstance().getTimeInMillis());
		}
		values.put("modified",
				schedule.getModified());
		if (schedule.getRepeatStopTime() != null)
			values.put("repeat_stop_time", schedule.getRepeatStopTime().getTime());
		else values.put("repeat_stop_time", 0);
		values.put("start_time", schedule.getStartTime().getTime());
		values.put("sync_state", schedule.getSyncState());
		values.put("timezone", schedule.getTimezone());
		// completed mirrors check_completed; both columns get the same flag.
		values.put("completed", (schedule.isCheckCompleted()? 1 : 0));
		values.put("uuid", schedule.getUuid());
		values.put("extension", schedule.getExtension().toJsonString());
		values.put("suuid", schedule.getExtensionText());
		values.put("scid", schedule.getExtensionId());
		values.put("countdown", schedule.getExtensionCount());
		values.put("need_checked_repeat", schedule.isNeedCheckedRepeat() == true ? 1 : 0);
		values.put("count_backwards", schedule.isCountBackwards() == true ? 1 : 0);
		values.put("calendar_type", schedule.getCalendarType());
		return values;
	}

	/**
	 * Maps every row to a new Schedule and returns an empty list for a null or empty cursor.
	 * Column indexes are looked up once, and any column that getColumnIndex reports as -1 is
	 * skipped, so narrow projections still work. A non-null cursor is closed here in every case,
	 * so callers must not read it afterwards.
	 */
	public static List<Schedule> cursorToSchedules(Cursor cursor) {
		List<Schedule> list = new ArrayList<Schedule>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				int idCol = cursor.getColumnIndex("_id");
				int accessTypeCol = cursor.getColumnIndex("access_type");
				int allDayCol = cursor.getColumnIndex("allday_event");
				int completedCol = cursor.getColumnIndex("check_completed");

				int createdCol = cursor.getColumnIndex("created");
				int descriptionCol = cursor.getColumnIndex("description");
				int durationCol = cursor.getColumnIndex("duration");
				int locationCol = cursor.getColumnIndex("location");
				int lastModifiedCol = cursor.getColumnIndex("modified");
				int ownerCol = cursor.getColumnIndex("owner_id");

				int repeatCountCol = cursor.getColumnIndex("repeat_count");
				int repeatDayCol = cursor.getColumnIndex("repeat_day");
				int repeatFinishedCol = cursor.getColumnIndex("repeat_finished");
				int repeatFreqCol = cursor.getColumnIndex("repeat_frequency");
				int repeatMonthCol = cursor.getColumnIndex("repeat_month");
				int repeatMonthDayCol = cursor.getColumnIndex("repeat_monthday");
				int repeatStopCol = cursor.getColumnIndex("repeat_stop_time");
				int repeatTypeCol = cursor.getColumnIndex("repeat_type");
				int repeatWeekNoCol = cursor.getColumnIndex("repeat_weekno");
				int repeatYearDayCol = cursor.getColumnIndex("repeat_yearday");
				int startTimeCol = cursor.getColumnIndex("start_time");
				int statusCol = cursor.getColumnIndex("status_busy");
				int timeZoneCol = cursor.getColumnIndex("timezone");
				int titleCol = cursor.getColumnIndex("title");
				int urlCol = cursor.getColumnIndex("url");
				int syncStateCol = cursor.getColumnIndex("sync_state");
				int uuidCol = cursor.getColumnIndex("uuid");
				int extensionCol = cursor.getColumnIndex("extension");
				int suuidCol = cursor.getColumnIndex("suuid");
				int scidCol = cursor.getColumnIndex("scid");
				int countdownCol = cursor.getColumnIndex("countdown");
				int repeatedCheckCol = cursor.getColumnIndex("need_checked_repeat");
				int countdownBackwardsCol = cursor.getColumnIndex("count_backwards");
				int calendarTypeCol = cursor.getColumnIndex("calendar_type");
				// The loop reads from the first row to past the last no matter where the caller
				// left the cursor.
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					Schedule schedule = new Schedule();
					if (idCol != -1) schedule.setScheduleId(cursor.getLong(idCol));
					if (accessTypeCol != -1) schedule.setAccessType(cursor.getInt(accessTypeCol));
					if (allDayCol != -1) schedule.setAllDayEvent(cursor.getInt(allDayCol) == 1);
					if (completedCol != -1) schedule.setCheckCompleted(cursor.getInt(completedCol) == 1);

					if (createdCol != -1) schedule.setCreated(cursor.getLong(createdCol));
					if (descriptionCol != -1) schedule.setDescription(cursor.getString(descriptionCol));
					if (durationCol != -1) schedule.setDuration(cursor.getInt(durationCol));
					if (locationCol != -1) schedule.setLocation(cursor.getString(locationCol));
					if (lastModifiedCol != -1) schedule.setModified(cursor.getLong(lastModifiedCol));
					if (ownerCol != -1) schedule.setOwnerId(cursor.getInt(ownerCol));

					if (repeatCountCol != -1) schedule.setRepeatCount(cursor.getInt(repeatCountCol));
					if (repeatDayCol != -1) schedule.setRepeatDay(cursor.getString(repeatDayCol));
					if (repeatFinishedCol != -1) schedule.setRepeatFinished(cursor.getInt(repeatFinishedCol) == 1);
					if (repeatFreqCol != -1) schedule.setRepeatFrequency(cursor.getInt(repeatFreqCol));
					if (repeatMonthCol != -1) schedule.setRepeatMonth(cursor.getString(repeatMonthCol));
					if (repeatMonthDayCol != -1) schedule.setRepeatMonthDay(cursor.getString(repeatMonthDayCol));
					// A stored 0 means no stop time, so the field stays null rather than holding a
					// Date at the epoch.
					if (repeatStopCol != -1 && cursor.getLong(repeatStopCol) != 0)
						schedule.setRepeatStopTime(new Date(cursor.getLong(repeatStopCol)));
					if (repeatTypeCol != -1) schedule.setRepeatType(cursor.getInt(repeatTypeCol));
					if (repeatWeekNoCol != -1) schedule.setRepeatWeekNumber(cursor.getString(repeatWeekNoCol));
					if (repeatYearDayCol != -1) schedule.setRepeatYearDay(cursor.getString(repeatYearDayCol));
					// The stored start is copied into both start and original start. Expansion or
					// the today shift in the countdown queries may later change the start, while
					// the original keeps the stored value.
					if (startTimeCol != -1) {
						schedule.setStartTime(new Date(cursor.getLong(startTimeCol)));
						schedule.setOriginalStartTime(new Date(cursor.getLong(startTimeCol)));
					}

					if (statusCol != -1) schedule.setStatusBusy(cursor.getInt(statusCol) == 1);
					if (timeZoneCol != -1) schedule.setTimezone(cursor.getString(timeZoneCol));
					if (titleCol != -1) schedule.setTitle(cursor.getString(titleCol));
					if (urlCol != -1) schedule.setUrl(cursor.getString(urlCol));
					if (syncStateCol != -1) schedule.setSyncState(cursor.getString(syncStateCol));
					if (uuidCol != -1) schedule.setUuid(cursor.getString(uuidCol));
					if (extensionCol != -1) schedule.setExtensionJson(cursor.getString(extensionCol));
					if (suuidCol != -1) schedule.setExtensionText(cursor.getString(suuidCol));
					if (scidCol != -1) schedule.setExtensionId(cursor.getLong(scidCol));
					if (countdownCol != -1) schedule.setExtensionNumber(cursor.getInt(countdownCol));
					if (repeatedCheckCol != -1) schedule.setNeedCheckedRepeat(cursor.getInt(repeatedCheckCol) == 1);
					if (countdownBackwardsCol != -1) schedule.setCountBackwards(cursor.getInt(countdownBackwardsCol) == 1);
					if (calendarTypeCol != -1) schedule.setCalendarType(cursor.getString(calendarTypeCol));
					list.add(schedule);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Same mapping as toContentValues, with two differences. modified is always overwritten with
	 * the current time. created goes into the values only when it was 0, so an update never sends
	 * the created column of an existing row. Used by insertSchedule, updateByUuid and updateById,
	 * and like toContentValues it mutates the schedule passed in.
	 */
	public static ContentValues toUpdateValues(Schedule schedule) {
		ContentValues values = new ContentValues();
		values.put("allday_event", schedule.isAllDayEvent() == true ? 1 : 0);
		values.put("check_completed", schedule.isCheckCompleted() == true ? 1 : 0);
		values.put("repeat_finished", schedule.isRepeatFinished() == true ? 1 : 0);
		values.put("status_busy", schedule.isStatusBusy() == true ? 1 : 0);
		values.put("description", schedule.getDescription());
		values.put("location", schedule.getLocation());
		values.put("repeat_day", schedule.getRepeatDay());
		values.put("repeat_month", schedule.getRepeatMonth());
		values.put("repeat_monthday", schedule.getRepeatMonthDay());
		values.put("repeat_weekno", schedule.getRepeatWeekNumber());
		values.put("repeat_yearday", schedule.getRepeatYearDay());
		values.put("title", schedule.getTitle());
		values.put("url", schedule.getUrl());
		values.put("access_type", schedule.getAccessType());
		if (schedule.getDuration() < 0) schedule.setDuration(0);
		values.put("duration", schedule.getDuration());
		values.put("owner_id", schedule.getOwnerId());
		values.put("repeat_count", schedule.getRepeatCount());
		values.put("repeat_frequency", schedule.getRepeatFrequency());
		values.put("repeat_type", schedule.getRepeatType());
		if(schedule.getCreated() == 0) {
			schedule.setCreated(Calendar.getInstance().getTimeInMillis());
			values.put("created", schedule.getCreated());
		}
		schedule.setModified(Calendar.getInstance().getTimeInMillis());
		values.put("modified",
				schedule.getModified());
		if (schedule.getRepeatStopTime() != null)
			values.put("repeat_stop_time", schedule.getRepeatStopTime().getTime());
		else values.put("repeat_stop_time", 0);
		values.put("start_time", schedule.getStartTime().getTime());
		values.put("sync_state", schedule.getSyncState());
		values.put("timezone", schedule.getTimezone());
		values.put("completed", (schedule.isCheckCompleted()? 1 : 0));
		values.put("uuid", schedule.getUuid());
		values.put("extension", schedule.getExtension().toJsonString());
		values.put("suuid", schedule.getExtensionText());
		values.put("scid", schedule.getExtensionId());
		values.put("countdown", schedule.getExtensionCount());
		values.put("need_checked_repeat", schedule.isNeedCheckedRepeat() == true ? 1 : 0);
		values.put("count_backwards", schedule.isCountBackwards() == true ? 1 : 0);
		values.put("calendar_type", schedule.getCalendarType());
		return values;
	}

	/**
	 * Only the resolver is fetched here; no query runs until a method is called.
	 */
	public CalendarManager(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * Returns non-deleted schedules with count_backwards = 1. It does no access filter and no
	 * expansion, so a repeating schedule appears once as its stored row.
	 */
	public List<Schedule> getCountBackwardSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null,
				"count_backwards = 1 AND (sync_state ISNULL OR sync_state != 'd' )",
				null,
				null);
		schedules.addAll(cursorToSchedules(cursor));
		return schedules;
	}

	/**
	 * Returns every visible all-day schedule as a stored row, with no date window and no repeat
	 * expansion.
	 */
	public List<Schedule> getAllDaySchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null, SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "allday_event = 1",
				null,
				null);
		schedules.addAll(cursorToSchedules(cursor));
		return schedules;
	}

	/**
	 * Returns all rows that pass both the deletion and the access filter, unexpanded;
	 * getDaySchedules builds on it.
	 */
	public List<Schedule> getNonDeletedSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null,
				SYNC_FILTER_COPY +
						" AND " + ACCESS_FILTER,
				null, null);
		schedules.addAll(cursorToSchedules(cursor));
		return schedules;
	}

	/**
	 * Filters only on count_backwards = 0, so rows marked deleted and rows with negative
	 * access_type are included.
	 */
	public List<Schedule> getCountForwardSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null, "count_backwards = 0 ", null, null);
		schedules = cursorToSchedules(cursor);
		return schedules;
	}

	/**
	 * Returns every row in the table, including rows marked 'd', with no expansion.
	 */
	public List<Schedule> getAllSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null, null, null, null);
		return cursorToSchedules(cursor);
	}

	/**
	 * The window runs from one second before local midnight of the date to 24 hours later. For
	 * example, any time on a day gives start = 23:59:59 of the previous day and end = 23:59:59 of
	 * the date. Only count_backwards = 1 rows are queried. The milliseconds of the input are not
	 * reset, so both bounds carry them.
	 */
	public List<Schedule> getSchedulesOnDate(Date date) {
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> schedules = new ArrayList<Schedule>();
		// Non-repeating rows must overlap the window: they start before end and start_time +
		// duration*1000 is after start, so duration is in seconds. For example, a row starting at
		// 23:00 the day before with duration 7200 ends at 01:00, after the window start, and is
		// kept. Repeating rows only need to start before end; expandRange decides which
		// occurrences fall inside.
		String selection = "count_backwards = 1 AND "
				+ SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ end.getTimeInMillis() + " AND (start_time + duration*1000) > "
				+ start.getTimeInMillis() + " ) "
				+ "OR (repeat_type != 0 AND start_time < " + end.getTimeInMillis()
				+ "))";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		return expand.expandRange(schedules, start.getTime(), end.getTime());
	}

	/**
	 * Same one-day window and overlap rule as getSchedulesOnDate, but with no count_backwards
	 * condition, so both directions are returned. The scheduleId argument takes no part in the
	 * query.
	 */
	public List<Schedule> getSchedulesForDay(Date date, long scheduleId) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(date.getTime());
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> schedules = new ArrayList<Schedule>();
		String selection = SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ end.getTimeInMillis() + " AND (start_time + duration*1000) > "
				+ start.getTimeInMillis() + " ) "
				+ "OR (repeat_type != 0 AND start_time < " + end.getTimeInMillis()
				+ "))";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		return expand.expandRange(schedules, start.getTime(), end.getTime());
	}

	/**
	 * One-day window query limited to count_backwards = 0, expanded with expandRange. The location
	 * argument and the bare currentTimeMillis call have no effect on the result.
	 */
	public List<Schedule> getForwardSchedulesByDate(Date date, String location) {
		System.currentTimeMillis();
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		String selection = "count_backwards = 0 AND "
				+ SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ end.getTimeInMillis() + " AND (start_time + duration*1000) > "
				+ start.getTimeInMillis() + " ) "
				+ "OR (repeat_type != 0 AND start_time < " + end.getTimeInMillis()
				+ "))";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		// The cursor result is copied into a new list before expansion; cursorToSchedules has
		// already closed the cursor.
		List<Schedule> s = new ArrayList<Schedule>(cursorToSchedules(cursor));
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		return expand.expandRange(s, start.getTime(), end.getTime());
	}

	/**
	 * Same as getSchedulesOnDate and getForwardSchedulesByDate combined: backward selects
	 * count_backwards = 1, otherwise 0.
	 */
	public List<Schedule> getSchedulesByDateAndType(Date date, boolean backward) {
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> schedules = new ArrayList<Schedule>();
		String selection = (backward? "count_backwards = 1 AND " : "count_backwards = 0 AND ")
				+ SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ end.getTimeInMillis() + " AND (start_time + duration*1000) > "
				+ start.getTimeInMillis() + " ) "
				+ "OR (repeat_type != 0 AND start_time < " + end.getTimeInMillis()
				+ "))";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		return expand.expandRange(schedules, start.getTime(), end.getTime());
	}

	/**
	 * Day query for count_backwards = 0 rows that also pulls in non-repeating countdown rows
	 * starting after the window end and not yet checked completed. The result puts the getType()
	 * == 3 rows first, with their start moved onto today, followed by the expanded occurrences of
	 * everything else in the day window.
	 */
	public List<Schedule> getSchedulesWithCountdown(Date date) {
		System.currentTimeMillis();
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(date.getTime());
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> schedules = new ArrayList<Schedule>();
		String selection = "count_backwards = 0 AND "
				+ SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ end.getTimeInMillis() + " AND (start_time + duration*1000) > "
				+ start.getTimeInMillis() + " ) "
				+ "OR (repeat_type != 0 AND start_time < " + end.getTimeInMillis()
				+ ") OR (countdown = 1 AND start_time > " + end.getTimeInMillis()
				+ " AND check_completed = 0 AND repeat_type = 0"
				+ "))";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		// Type 3 schedules are shown on today's date instead of being expanded
		List<Schedule> cfSchedules = new ArrayList<Schedule>();
		// The iterator's remove() is used so type 3 rows can be taken out while the list is being
		// walked; they are therefore not passed to expandRange.
		for (Iterator<Schedule> s = schedules.iterator(); s.hasNext();) {
			Schedule schedule = s.next();
			if (schedule != null && schedule.getStatus() == 3) {
				cfSchedules.add(schedule);
				s.remove();
			}
		}
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		List<Schedule> rSchedules = expand.expandRange(schedules, start.getTime(), end.getTime());
		Calendar todayCalendar = Calendar.getInstance();
		// Only the year, month and day are replaced with today's, so the time of day is kept. The
		// unchanged start is saved first as the original start. These objects are the ones read
		// from the cursor and are changed in place.
		for (int i = 0; i < cfSchedules.size(); i++) {
			Schedule schedule = cfSchedules.get(i);
			if(schedule != null) {
				schedule.setOriginalStartTime(schedule.getStartTime());
				Calendar cfCalendar = Calendar.getInstance();
				cfCalendar.setTime(schedule.getStartTime());
				cfCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
				cfCalendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
				cfCalendar.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH));
				schedule.setStartTime(cfCalendar.getTime());
			}
		}
		rSchedules.addAll(0, cfSchedules);
		return rSchedules;
	}

	/**
	 * Returns every row flagged need_checked_repeat = 1, including deleted ones. The scheduleId
	 * argument is not used.
	 */
	public List<Schedule> getNeedCheckedRepeatSchedules(long scheduleId) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null, "need_checked_repeat = 1 ", null, null);
		schedules = cursorToSchedules(cursor);
		return schedules;
	}

	/**
	 * The range runs from 23:59:59 of the day before begin to 23:59:59 of end's day. endCalendar
	 * moves forward a day, goes to midnight, then steps back a second. For example, begin on a
	 * Monday at 10:00 and end on Wednesday at 18:00 give Sunday 23:59:59 to Wednesday 23:59:59.
	 */
	public List<Schedule> getSchedulesBetween(Date begin, Date end) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(begin.getTime());
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(end.getTime());
		endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		endCalendar.set(Calendar.HOUR_OF_DAY, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.add(Calendar.SECOND, -1);

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		// todayCalendar is the next local midnight, where the countdown branch starts; compareCal
		// is today's midnight, used to test whether today lies in the range.
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);
		todayCalendar.add(Calendar.DAY_OF_MONTH, 1);

		Calendar compareCal = Calendar.getInstance();
		compareCal.set(Calendar.HOUR_OF_DAY, 0);
		compareCal.set(Calendar.MINUTE, 0);
		compareCal.set(Calendar.SECOND, 0);
		compareCal.set(Calendar.MILLISECOND, 0);

		List<Schedule> schedules = new ArrayList<Schedule>();
		String selection = "";
		// Today counts as outside the range when its midnight is after the range end or no later
		// than the start. Only when it is inside does the selection add future countdown rows.
		if (compareCal.getTime().getTime() > endCalendar.getTime().getTime() || compareCal.getTime().getTime() <= start.getTime().getTime()) {
			selection = SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
					+ "count_backwards = 0 "
					+ " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ endCalendar.getTimeInMillis() + " AND (start_time + duration*1000) > "
					+ start.getTimeInMillis() + " ) "
					+ "OR (repeat_type != 0 AND start_time < " + endCalendar.getTimeInMillis()
					+ "))";
		} else {
			// Today lies within the range: also include unfinished countdowns from tomorrow on
			selection = SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
					+ "count_backwards = 0 "
					+ " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ endCalendar.getTimeInMillis() + " AND (start_time + duration*1000) > "
					+ start.getTimeInMillis() + " ) "
					+ "OR (repeat_type != 0 AND start_time < " + endCalendar.getTimeInMillis()
					+ ") OR (countdown = 1 AND start_time >= " + todayCalendar.getTimeInMillis()
					+ " AND check_completed = 0 " + ")"
					+ ")";
		}
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));

		// Unlike getSchedulesWithCountdown, type 3 rows are cloned here and the originals stay in
		// the list passed to expandRange. Only the clones, with their date moved to today and the
		// time of day kept, are appended after the expanded list.
		Calendar cfCal = Calendar.getInstance();
		List<Schedule> daysSche = new ArrayList<Schedule>();
		for (int i = 0; i < schedules.size(); i++) {
			Schedule schedule = schedules.get(i);
			if(schedule != null && schedule.getStatus() == 3) {
				Schedule sc = (Schedule) schedule.clone();
				sc.setOriginalStartTime(schedule.getStartTime());
				Calendar cfCalendar = Calendar.getInstance();
				cfCalendar.setTime(schedule.getStartTime());
				cfCalendar.set(Calendar.YEAR, cfCal.get(Calendar.YEAR));
				cfCalendar.set(Calendar.MONTH, cfCal.get(Calendar.MONTH));
				cfCalendar.set(Calendar.DAY_OF_MONTH, cfCal.get(Calendar.DAY_OF_MONTH));
				sc.setStartTime(cfCalendar.getTime());
				daysSche.add(sc);
			}
		}

		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		List<Schedule> everyDaySchedules = expand.expandRange(schedules, start.getTime(), endCalendar.getTime());
		if(daysSche.size() > 0) {
			everyDaySchedules.addAll(daysSche);
		}
		return everyDaySchedules;
	}

	/**
	 * Returns an empty list at once for null or empty input. The IN list is built by appending
	 * each id with ", " and cutting at the last comma. For example, ids 4 and 9 give "(4, 9, " and
	 * then "(4, 9)". The ids are longs, so the list holds only digits, commas and spaces.
	 */
	public List<Schedule> getSchedulesByIds(List<Long> scIds) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (scIds == null || scIds.size()	== 0)
			return schedules;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		String arg = "(";
		for (long id : scIds) {
			arg += id + ", ";
		}
		arg = arg.substring(0, arg.lastIndexOf(",")) + ")";
		Cursor cursor = resolver.query(scheduleUri, null, "_id in " + arg ,
				null,
				null);
		return cursorToSchedules(cursor);
	}

	/**
	 * Matches rows with the exact same start millisecond, repeat type and title, including rows
	 * marked deleted. A null schedule returns an empty list, and the start time must be non-null.
	 * The title is bound as a parameter. Because of String.valueOf, a null title is matched as the
	 * text "null". The scheduleId argument is not used.
	 */
	public List<Schedule> findSameRepeatSchedules(long scheduleId, Schedule schedule) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (schedule == null)
			return schedules;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		String selection = "start_time = " + schedule.getStartTime().getTime() + " AND " +
							"repeat_type = " + schedule.getRepeatType() + " AND " +
							"title = ?";
		Cursor cursor = resolver.query(scheduleUri, null, selection,
				new String[] { String.valueOf(schedule.getTitle()) },
				null);
		return cursorToSchedules(cursor);
	}

	/**
	 * Uses the given bounds as is, with no day rounding. The comparisons here are inclusive (>=
	 * start for the row end, <= end for repeating starts), unlike the day queries. Countdown rows
	 * after today's midnight are added only when today's midnight lies strictly between start and
	 * end. The rows are not expanded and are read through PROJECTION_COLUMNS only.
	 */
	public List<Schedule> getSchedulesInRange(Date start, Date end) {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		todayCalendar.set(Calendar.MILLISECOND, 0);

		String selection = "";

		if (todayCalendar.getTime().getTime() >= end.getTime() || todayCalendar.getTime().getTime() <= start.getTime()) {
			selection = SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ end.getTime() + " AND (start_time + duration*1000) >= "
					+ start.getTime() + " )"
					+ " OR (repeat_type != 0 AND start_time <= " + end.getTime()
					+ "))";
		} else {
			selection = SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
					+ "(( repeat_type = 0 AND start_time < "
					+ end.getTime() + " AND (start_time + duration*1000) >= "
					+ start.getTime() + " )"
					+ " OR (repeat_type != 0 AND start_time <= " + end.getTime()
					+ ") OR (countdown = 1 AND start_time > " + todayCalendar.getTimeInMillis()
					+ " AND check_completed = 0 AND repeat_type = 0" + "))";
		}
		Cursor cursor = resolver.query(scheduleUri, PROJECTION_COLUMNS, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		return schedules;
	}

	/**
	 * Clears sync_state so the new row does not count as unsynced, writes it with toUpdateValues,
	 * and broadcasts the update action once, without the widget-targeted second send. The
	 * provider's returned URI must print as a bare number, or Long.parseLong throws
	 * NumberFormatException.
	 */
	public long insertSchedule(Schedule schedule) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		schedule.setSyncState("");
		ContentValues values = toUpdateValues(schedule);
		long longId = Long.parseLong(resolver.insert(scheduleUri, values).toString());
		Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
		context.sendBroadcast(intent);
		return longId;
	}

	/**
	 * Updates every row whose uuid matches and returns the row count, with no broadcast.
	 * toUpdateValues refreshes modified on the schedule passed in.
	 */
	public int updateByUuid(Schedule schedule) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues values = toUpdateValues(schedule);
		return resolver.update(scheduleUri, values, "uuid = ?", new String[] { String.valueOf(schedule.getUuid()) });
	}

	/**
	 * Updates the row with the schedule's id, returns the number of rows changed and sends no
	 * broadcast; updateAndNotify adds the notifications.
	 */
	public int updateById(Schedule schedule) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues values = toUpdateValues(schedule);
		return resolver.update(scheduleUri, values, "_id = " + schedule.getScheduleId(), null);
	}

	/**
	 * Loads all visible schedules and expands them over a window whose start and end are both the
	 * given instant; the scheduleId argument is not used.
	 */
	@Override
	public List<Schedule> getDaySchedules(long scheduleId, Date day) {
		List<Schedule> schedules = getNonDeletedSchedules();
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		return expand.expandRange(schedules, day, day);
	}

	@Override
	public void updateAndNotify(Schedule schedule) {
		// Broadcasts only when at least one row changed. The same Intent is sent once without a
		// target and then again after setComponent, so the second send goes only to the widget
		// receiver class.
		int delta = updateById(schedule);
		if (delta > 0) {
			Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
			context.sendBroadcast(intent);
			// Notify widgets
			intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
			context.sendBroadcast(intent);
		}
	}

	@Override
	public long addScheduleLocal(Schedule schedule) {
		// The "n" sync state makes the new row match the unsynced queries below. Unlike
		// insertSchedule, it writes through toContentValues, so an existing modified time is kept.
		schedule.setSyncState("n");
		long id = insertRecord(schedule);
		Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
		context.sendBroadcast(intent);
		// Notify widgets
		intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
		context.sendBroadcast(intent);
		return id;
	}

	/**
	 * Returns null when no row has that id, otherwise the first mapped row. This lookup does not
	 * apply the deletion filter, so a row marked 'd' is still returned.
	 */
	@Override
	public Schedule getScheduleById(long id) {
		List<Schedule> schedules = null;
		Cursor cursor;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		cursor = resolver.query(scheduleUri, null, "_id = " + id , null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				schedules = cursorToSchedules(cursor);
			}
			cursor.close();
		}
		if (schedules != null && schedules.size() > 0) {
			return schedules.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Does nothing if the id is unknown. When an account exists, the row is only marked with
	 * sync_state 'd' and a new modified time, so a sync can send the deletion and the filtered
	 * queries hide it. Without an account, the row is removed.
	 */
	@Override
	public void deleteScheduleById(long scheduleId) {
		int scRows;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Schedule sc = getScheduleById(scheduleId);
		if (sc == null)
			return;
		if (new CalendarPreferences(context).hasAccount()) {
			// Only mark as deleted so the deletion can be synced
			sc.setModified(Calendar.getInstance().getTimeInMillis());
			ContentValues values = new ContentValues();
			values.put("sync_state", "d");
			values.put("modified",
					sc.getModified());
			scRows = resolver.update(scheduleUri, values, "_id = " + scheduleId, null);
		} else {
			scRows = resolver.delete(scheduleUri, "_id = " + scheduleId, null);
		}
		// Alarm rows for the schedule are deleted and both broadcasts sent only if the schedule
		// row was updated or deleted.
		if (scRows > 0) {
			Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
			resolver.delete(uri, "schedule_id = " + scheduleId, null);
			Intent intent = new Intent("com.taltedex.calendar.action.schedule.update");
			context.sendBroadcast(intent);
			// Notify widgets
			intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Always returns null without querying.
	 */
	@Override
	public List<Schedule> getSchedulesForRange(long scheduleId, Date start, Date end) {
		return null;
	}

	/**
	 * Same window rule as getSchedulesBetween, from 23:59:59 before firstDate to 23:59:59 of
	 * lastDate, limited to count_backwards = 0 and expanded. There is no countdown clause and no
	 * today shift. The scheduleId argument is not used.
	 */
	@Override
	public List<Schedule> getSchedulesBetweenDates(long scheduleId, Date firstDate, Date lastDate) {
		System.currentTimeMillis();
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(firstDate.getTime());
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.add(Calendar.SECOND, -1);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(lastDate.getTime());
		endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		endCalendar.set(Calendar.HOUR_OF_DAY, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.add(Calendar.SECOND, -1);
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		List<Schedule> schedules = new ArrayList<Schedule>();
		String selection = "count_backwards = 0 AND "
				+ SYNC_FILTER_COPY + " AND " + ACCESS_FILTER + " AND "
				+ "(( repeat_type = 0 AND start_time < "
				+ endCalendar.getTimeInMillis() + " AND (start_time + duration*1000) > "
				+ start.getTimeInMillis() + " ) "
				+ "OR (repeat_type != 0 AND start_time < " + endCalendar.getTimeInMillis()
				+ "))";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		ScheduleRepeatExpand expand = new ScheduleRepeatExpand();
		return expand.expandRange(schedules, start.getTime(), endCalendar.getTime());
	}

	@Override
	public void notifyScheduleChanged(Schedule schedule, Date firstDate, int type) {
		// Empty
	}

	/**
	 * Empties sync_state for one row unless it is marked 'd', so a pending logical deletion stays
	 * visible to the unsynced queries.
	 */
	public void clearSyncState(long schedId) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues values = new ContentValues();
		values.put("sync_state", "");
		resolver.update(scheduleUri, values, "_id = " + schedId + " AND sync_state != 'd'", null);

	}
	
	/**
	 * Deletes every row in the named table, then sets that table's seq in SQLite's sqlite_sequence
	 * table to 0 so AUTOINCREMENT ids start again from 1. The table name is pasted straight into
	 * the URI.
	 */
	public void clearTable(String tableName) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/" + tableName);
		resolver.delete(uri, null, null);
		ContentValues clearFlag = new ContentValues();
		clearFlag.put("seq", 0);
		Uri seqUri = Uri.parse("content://com.taltedex.calendar.provider.database/name/sqlite_sequence");
		resolver.update(seqUri, clearFlag, "name = ?", new String[] { tableName });
	}
	
	/**
	 * Empties both the schedule and the alarm tables without any broadcast; no sync_state marking
	 * is done, even when an account exists.
	 */
	public void clearSchedules() {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		clearTable("schedule");
		clearTable("schedule_alarm");
	}

	/**
	 * 向数据库中加入一条记录，返回新插入记录的id
	 */
	public long insertRecord(Schedule schedule) {
		// Uses toContentValues, keeping the schedule's own sync_state and modified time. It sends
		// no broadcast, and like insertSchedule it needs the returned URI to be a bare number.
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ContentValues values = toContentValues(schedule);
		return Long.parseLong(resolver.insert(scheduleUri, values).toString());
	}

	/**
	 * 批量插入操作
	 */
	public long[] batchInsertSchedules(List<Schedule> schedules) {
		// All inserts go to the provider as one applyBatch call. The returned ids are in the same
		// order as the input list.
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Schedule schedule : schedules) {
			ContentValues values = toContentValues(schedule);
			ContentProviderOperation operation = ContentProviderOperation.newInsert(scheduleUri).withValues(values).build();
			ops.add(operation);
		}
		long[] newIds = null;
		// On RemoteException or OperationApplicationException the trace is printed and null is
		// returned instead of an array. If parsing a result URI throws, that error is not caught
		// here.
		try {
			ContentProviderResult[] results = resolver.applyBatch("com.taltedex.calendar.provider.database", ops);
			newIds = new long[results.length];
			for (int i = 0; i < results.length; i++) {
				newIds[i] = Long.parseLong(results[i].uri.toString());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return newIds;
	}

	/**
	 * Always removes the row, whatever the account state, and then its alarm rows, without
	 * broadcasting.
	 */
	public void deleteById(long id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		resolver.delete(scheduleUri, "_id = " + id , null);
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		resolver.delete(uri, "schedule_id = " + id, null);
	}

	/**
	 * Removes rows by uuid but removes alarm rows by sc.getId(), so the schedule passed in needs
	 * its id set for its alarms to go.
	 */
	public void deleteByUuid(Schedule sc) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		resolver.delete(scheduleUri, "uuid = ?", new String[] { String.valueOf(sc.getUuid()) });
		Uri uri = Uri.parse("content://com.taltedex.calendar.provider.database/name/schedule_alarm");
		resolver.delete(uri, "schedule_id = " + sc.getScheduleId(), null);
	}

	/**
	 * Returns null for an empty suuid or when nothing matches; otherwise the first matching row,
	 * deleted ones included. The non-empty branch relies on cursorToSchedules to close the cursor.
	 */
	public Schedule getScheduleBySuuid(String schedUuid) {
		if (StringUtil.isEmpty(schedUuid))
			return null;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor c = resolver.query(
				scheduleUri, null,
				"suuid = ?",
				new String[] { String.valueOf(schedUuid) },
				null);
		if (c != null && c.getCount() != 0) {
			return cursorToSchedules(c).get(0);
		} else {
			if (c != null) c.close();
		}
		return null;
	}

	/**
	 * Wraps the search text in % so LIKE matches it anywhere in the title, excluding rows marked
	 * 'd'. It returns null, not an empty list, both for empty input and for no match.
	 */
	public List<Schedule> searchSchedulesByTitle(String search) {
		if (StringUtil.isEmpty(search))
			return null;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		String [] selectArgs = new String[] {"%" + search + "%"};
		Cursor c = resolver.query(scheduleUri, null, SYNC_FILTER + " AND title like ?",
				selectArgs,
				null, null);
		if (c != null && c.getCount() != 0) {
			return cursorToSchedules(c);
		} else {
			if (c != null) c.close();
		}
		return null;
	}

	/**
	 * Returns the first row with that uuid, or null; the deletion filter is not applied, so the
	 * sync code can see rows marked 'd'.
	 */
	public Schedule getScheduleByUuid(String schedUuid) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor c = resolver.query(scheduleUri, null, "uuid = ?", new String[] { String.valueOf(schedUuid) }, null);
		List<Schedule> schedules = null;
		if (c != null) {
			if (c.getCount() > 0) {
				schedules =  cursorToSchedules(c);
			}
			c.close();
		}
		if (schedules != null && schedules.size() > 0) {
			return schedules.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Rows with a non-empty, non-null sync_state are unsynced. That covers "n" from
	 * addScheduleLocal and 'd' from deleteScheduleById, so deleted rows are included on purpose.
	 * Limited to count_backwards = 1.
	 */
	public List<Schedule> getUnsyncedBackwardSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(scheduleUri, null,
				"count_backwards = 1 AND "
						+ "sync_state != '' AND sync_state NOT NULL",
				null, null
		);
		schedules.addAll(cursorToSchedules(cursor));
		return schedules;
	}

	/**
	 * Same unsynced rule for count_backwards = 0 rows. A null cursor yields an empty list.
	 */
	public List<Schedule> getUnsyncedForwardSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cursor = resolver.query(
				scheduleUri, null,
				"count_backwards = 0 AND "
						+ "sync_state != '' AND sync_state NOT NULL",
				null, null
		);
		if (cursor != null) {
			schedules.addAll(cursorToSchedules(cursor));
			cursor.close();
		}
		return schedules;
	}

	/**
	 * True when the query returns at least one row with a non-empty, non-null sync_state,
	 * including rows marked 'd'.
	 */
	public boolean hasUnsyncedSchedules() {
		int count = 0;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cc = resolver.query(
				scheduleUri, null,
				"sync_state != '' AND sync_state NOT NULL" + " LIMIT "
						+ 1,
				null, null
		);
		if (cc != null) {
			count = cc.getCount();
			cc.close();
		}
		return (count > 0);
	}

	/**
	 * In SQL a NULL sync_state makes != '' NULL rather than true, so NULL rows are not counted
	 * even without an explicit NOT NULL test. The result matches the rows that
	 * hasUnsyncedSchedules looks for.
	 */
	public int countUnsyncedSchedules() {
		int count = 0;
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Cursor cc = resolver.query(
				scheduleUri, null,
				"sync_state != ''",
				null, null
		);
		if (cc != null) {
			count = cc.getCount();
			cc.close();
		}
		return count;
	}

	/**
	 * Returns visible rows that start after the current instant plus every repeating row whatever
	 * its start. The rows are not expanded, so callers get the stored start times, not the next
	 * occurrence.
	 */
	public List<Schedule> getUpcomingSchedules() {
		List<Schedule> schedules = new ArrayList<Schedule>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		final long now = System.currentTimeMillis();
		String selection = SYNC_FILTER_COPY +
				" AND " + ACCESS_FILTER +
				" AND (" +
				"start_time > " + now + " OR " +
				"repeat_type != 0" +
				")";
		Cursor cursor = resolver.query(scheduleUri, null, selection, null, null);
		schedules.addAll(cursorToSchedules(cursor));
		return schedules;
	}

	/**
	 * The countdowns (countdown = 1) still ahead of the date, by their own start (getSchedulesWithCountdown moves
	 * them onto today); the day's own schedules, countdowns on that day included, come from getSchedulesByDateAndType.
	 */
	public List<Schedule> getCountdownSchedules(Date date) {
		Calendar end = Calendar.getInstance();
		end.setTime(date);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		List<Schedule> countdowns = new ArrayList<Schedule>();
		for (Schedule schedule : getSchedulesWithCountdown(date)) {
			if (schedule.getExtensionCount() == 1 && schedule.getOriginalStartTime().after(end.getTime())) {
				countdowns.add(schedule);
			}
		}
		return countdowns;
	}
}
