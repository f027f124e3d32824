/*
 * Keeps the birthday database open through one cached writable connection, and creates or upgrades
 * the `birthday` and `birthday_alarm` tables. It also works out when each reminder should next
 * fire and books it with AlarmManager. Upgrade helpers rewrite derived columns row by row.
 * `updateBirthdaysAndAlarms` goes in a fixed order: date fields first, then the Birthday objects
 * built from them feed `computeNextAlarmTime`, which stores `next_alarm`. Only the alarms sharing
 * the earliest time are then passed to `startNextAlarm`.
 */
package com.taltedex.calendar.birthday.dao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.receiver.AlarmReceiver;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.utils.MyLog;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHelper extends SQLiteOpenHelper {

	// 默认的数据库名和版本号
	public static final String DB_NAME = "birthdaydb";
	public static final int DB_VERSION = 3;

	/**
	 * Shared by every caller. It is opened once by the first `getDatabase` call and never closed
	 * here, so later context arguments are ignored.
	 */
	private static SQLiteDatabase writableDb;

	private Context context;
	/**
	 * Used only to format times for log output; the `>>>` and `<<<` markers are literal text.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(">>>yyyy-MM-dd/HH:mm<<<");

	private MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Lazily opens the database. Opening it runs `onCreate` or `onUpgrade` as needed, and
	 * write-ahead logging is turned off on the returned connection.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (writableDb == null) {
			MyHelper helper = new MyHelper(context, DB_NAME, null, DB_VERSION);
			writableDb = helper.getWritableDatabase();
			writableDb.disableWriteAheadLogging();
		}
		return writableDb;
	}

	// 初始化纪念日标识
	private void initMemorialFlags(SQLiteDatabase db){
		// Visits every birthday row and sets `is_memorial` to 0, one update per row. Only `_id` is
		// read, although the other columns are queried.
		Cursor cursor = db.query("birthday",
				new String[] { "_id", "birthdaytime",
						"islunar",
						"isignoreyear" },
				null, null, null, null, null);

		if (cursor != null) {
			int idIndex = cursor.getColumnIndex("_id");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long birthdayId = cursor.getLong(idIndex);

				int isMemorial = 0;
				ContentValues values = new ContentValues();
				values.put("is_memorial", isMemorial);
				db.update("birthday", values,
						"_id" + " = " + birthdayId, null);
				cursor.moveToNext();
			}
			cursor.close();
		}

	}

	// 根据 birthdaytime、islunar、isignoreyear 来更新 birthday 表中的 sex、year、month、day 字段；
	// 更新 birthday_alarm 的下一次提醒时间，并设置最早的提醒；
	private void updateBirthdaysAndAlarms(SQLiteDatabase db) {
		// 更新 birthday
		Map<Long, Birthday> map = new HashMap<Long, Birthday>();
		// First pass: turns each stored `birthdaytime` instant into year, month and day fields and
		// keeps a Birthday per id for the alarm pass.
		Cursor cursor = db.query(
				"birthday",
				new String[] { "_id", "birthdaytime", "islunar", "isignoreyear" },
				null, null, null, null, null);

		if (cursor != null) {
			int idIndex = cursor.getColumnIndex("_id");
			int birthdaytimeIndex = cursor.getColumnIndex("birthdaytime");
			int islunarIndex = cursor.getColumnIndex("islunar");
			int isignoreyearIndex = cursor.getColumnIndex("isignoreyear");
			cursor.moveToFirst();
			Calendar calendar = null;
			while (!cursor.isAfterLast()) {
				long birthdayId = cursor.getLong(idIndex);
				long birthdayTime = cursor.getLong(birthdaytimeIndex);

				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(birthdayTime);

				int year = 0, month = 0, day = 0;
				// A value of "L" in any case means lunar; anything else is treated as solar and
				// stored back as "S".
				boolean isLunar = cursor.getString(islunarIndex).equalsIgnoreCase("L");
				int isIgnoreYear = cursor.getInt(isignoreyearIndex) == 1 ? 1 : 0;

				if (isLunar) {
					// 阴历
					LunarItem lunar = new LunarItem(calendar);
					year = lunar.getLunarYear();
					// Stored months are 1-based, while the Birthday object below gets the 0-based
					// value. For example, a lunar month index of 7 is stored as 8, and the object
					// gets 7 again.
					month = lunar.getLunarMonth() + 1;
					day = lunar.getLunarDay();
				} else {
					// 阳历
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH) + 1;
					day = calendar.get(Calendar.DAY_OF_MONTH);
				}
				if (isIgnoreYear == 1) {
					// A year of 0 marks a birthday whose year is ignored, both in the table and in
					// the Birthday object.
					year = 0;
				}

				ContentValues values = new ContentValues();
				values.put("sex", 2);
				values.put("year", year);
				values.put("month", month);
				values.put("day", day);
				db.update("birthday", values, "_id" + " = " + birthdayId, null);


				Birthday birthday = new Birthday();
				birthday.setId(birthdayId);
				birthday.setIsIgnoreYear(isIgnoreYear);
				birthday.setIsLunar(isLunar ? "L" : "S");
				birthday.setYear(year);
				birthday.setMonth(month - 1);
				birthday.setDay(day);

				map.put(birthdayId, birthday);
				cursor.moveToNext();
			}

			cursor.close();
		}

		// 更新生日提醒
		List<BirthdayAlarm> earlyNextAlarmList = new ArrayList<BirthdayAlarm>();
		// Long.MIN_VALUE means no alarm has been seen yet. If no alarm matches a birthday, the
		// list stays empty and nothing is scheduled.
		long earlyNextAlarm = Long.MIN_VALUE;

		cursor = db.query(
				"birthday_alarm",
				new String[] { "_id", "birthday_id",
						"alarm_id", "before_minutes",
						"next_alarm" },
				null, null, null, null, null);
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex("_id");
			int birthdayIdIndex = cursor.getColumnIndex("birthday_id");
			int alarmIdIndex = cursor.getColumnIndex("alarm_id");
			int beforeMinutesIndex = cursor.getColumnIndex("before_minutes");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BirthdayAlarm birthdayAlarm = new BirthdayAlarm();
				birthdayAlarm.setId(cursor.getLong(idIndex));
				birthdayAlarm.setBirthdayId(cursor.getLong(birthdayIdIndex));
				birthdayAlarm.setAlarmId(cursor.getLong(alarmIdIndex));
				birthdayAlarm.setBeforeMinutes(cursor.getLong(beforeMinutesIndex));

				// 设置下一次的提醒时间、更新数据
				Birthday birthday = map.get(birthdayAlarm.getBirthdayId());
				// Alarms whose birthday_id has no matching birthday row are skipped and keep their
				// old `next_alarm`.
				if (birthday != null) {

					// 设置下一次的提醒时间
					long nextAlarm = computeNextAlarmTime(db, birthday, birthdayAlarm);

					birthdayAlarm.setNextAlarm(new Date(nextAlarm));

					if (earlyNextAlarm == Long.MIN_VALUE) {
						earlyNextAlarmList.add(birthdayAlarm);
						earlyNextAlarm = nextAlarm;
					}

					// A strictly earlier time replaces the whole list, so only alarms that share
					// the minimum time get scheduled.
					if (earlyNextAlarm > nextAlarm) {
						earlyNextAlarmList.clear();
						earlyNextAlarmList.add(birthdayAlarm);
						earlyNextAlarm = nextAlarm;
					}

					if (earlyNextAlarm == nextAlarm) {
						earlyNextAlarmList.add(birthdayAlarm);
					}

				}

				cursor.moveToNext();
			}
			cursor.close();
		}

		// 设置下一个提醒
		MyLog.printConsole(">>>earlyNextAlarm = " + dateFormat.format(new Date(earlyNextAlarm)));
		startNextAlarm(earlyNextAlarmList);

	}

	/**
	 * For each `birthday_alarm` row, writes a `birthday_uuid` found through the map built from
	 * BirthdayDao, keyed by the alarm row's `_id`. Rows with no match are updated with empty
	 * values.
	 */
	private void fillBirthdayUuids(SQLiteDatabase db){
		BirthdayDao dao = new BirthdayDao(context);
		List<Birthday> birthdays = dao.getAllBirthdays();
		if(birthdays==null||birthdays.size()==0){
			return;
		}
		Map<Long,Birthday> map = new HashMap<>();
		for(int i=0;i<birthdays.size();i++){
			Birthday birthday = birthdays.get(i);
			map.put(birthday.getId(),birthday);
		}
		// 更新生日提醒
		Cursor cursor = db.query(
				"birthday_alarm",
				new String[] { "_id", "birthday_id",
						"alarm_id", "birthday_uuid",
						"before_minutes",
						"next_alarm" },
				null, null, null, null, null);
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex("_id");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long id = cursor.getLong(idIndex);
				ContentValues values = new ContentValues();
				Birthday birthday = map.get(id);
				if(birthday!=null){
					values.put("birthday_uuid",birthday.getUuid());
				}
				db.update("birthday_alarm", values,
						"_id" + " = " + id, null);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Works out how far the next occurrence after the upcoming one lies from that upcoming
	 * occurrence. For example, if the birthday is today (0 days), the second count starts
	 * tomorrow; if that gives 364, the method returns 365. Added to a date that already sits on
	 * today's occurrence, that lands on next year's.
	 */
	private int calcDaysToNextBirthday(Birthday birthday) {

		int days = 0;
		Calendar currentDate = Calendar.getInstance();
		days = new CalLeftDayService(context, currentDate, birthday).getDaysLeft();

		currentDate = Calendar.getInstance();
		currentDate.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH) + days + 1);
		days = new CalLeftDayService(context, currentDate, birthday).getDaysLeft();

		return days + 1;
	}

	/*
	 * 根据默认的提醒时间，计算下一次生日提醒
	 */
	public long computeNextAlarmTime(SQLiteDatabase db,Birthday birthday,BirthdayAlarm birthdayAlarm) {
		AlarmPreferences preferences = new AlarmPreferences(context);
		// The default reminder time is seconds after midnight. For example, 32400 gives hour 9 and
		// minute 0.
		int defaultTime = preferences.getDefaultTime();
		int defaultHour = defaultTime / 3600;
		int defaultMinute = (defaultTime % 3600) / 60;

		// 计算距离生日的天数
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, defaultHour);
		calendar.set(Calendar.MINUTE, defaultMinute);
		// The days-left count is taken from one minute before the default reminder time today.
		calendar.add(Calendar.MINUTE, -1);

		CalLeftDayService leftDayService = new CalLeftDayService(context,
				calendar, birthday);
		int daysLeft = leftDayService.getDaysLeft();

		// 设置生日当天的日期，包括时和分
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.HOUR_OF_DAY, defaultHour);
		currentDate.set(Calendar.MINUTE, defaultMinute);
		currentDate.set(Calendar.SECOND, 0);
		currentDate.set(Calendar.MILLISECOND, 0);
		// Calendar is lenient, so a day of month past the month's end rolls into the next month.
		currentDate.set(Calendar.DAY_OF_MONTH,
				currentDate.get(Calendar.DAY_OF_MONTH) + daysLeft);

		Calendar nextAlarm = (Calendar) currentDate.clone();

		// 如果需要提前提醒
		if (birthdayAlarm.getBeforeMinutes() > 0) {
			// Subtracting past zero minutes borrows from hours and days. For example, 09:00 with
			// 1440 minutes before gives 09:00 on the previous day.
			nextAlarm.set(Calendar.MINUTE,
					nextAlarm.get(Calendar.MINUTE) - (int) birthdayAlarm.getBeforeMinutes());
		}

		// 如果时间已经过去，那么计算出下一次提醒的准确时间
		if (nextAlarm.before(Calendar.getInstance())) {
			daysLeft = calcDaysToNextBirthday(birthday);
			nextAlarm.set(Calendar.DAY_OF_MONTH,
					nextAlarm.get(Calendar.DAY_OF_MONTH) + daysLeft);
		}

		ContentValues values = new ContentValues();
		values.put("next_alarm", nextAlarm.getTimeInMillis());
		// Saves the computed time on the alarm row, so callers only need to pass the in-memory
		// objects.
		db.update("birthday_alarm", values,
				"_id" + " = " + birthdayAlarm.getId(), null);
		MyLog.printConsole(">>>create a new alarm = " + dateFormat.format(nextAlarm.getTime()));
		return nextAlarm.getTimeInMillis();
	}

	/**
	 * Each alarm must already have `nextAlarm` set, since it is read without a null check.
	 */
	public void startNextAlarm(List<BirthdayAlarm> birthdayAlarmList) {

		MyLog.printConsole(">>>MyHelper.startNextAlarm");
		for (BirthdayAlarm birthdayAlarm : birthdayAlarmList) {
			if (birthdayAlarm != null) {
				MyLog.printConsole(">>>MyHelper.startNextAlarm - alarm!=null,alarmId="+birthdayAlarm.getId()+",birthdayId="+birthdayAlarm.getBirthdayId());
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.setAction("com.taltedex.calendar.action.birthday.nextalarm");
				// Putting the birthday id in a category makes the pending intents for different
				// birthdays distinct. Request code 0 with FLAG_UPDATE_CURRENT means a new alarm
				// for the same birthday replaces the earlier one.
				intent.addCategory(String.valueOf(birthdayAlarm.getBirthdayId()));

				// 设置参数
				Bundle bundle = new Bundle();
				bundle.putLong("alarmId", birthdayAlarm.getId());
				bundle.putLong("birthdayId", birthdayAlarm.getBirthdayId());
				bundle.putLong("alarmTime", birthdayAlarm.getNextAlarm().getTime());
				intent.putExtras(bundle);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
						0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP fires at wall-clock time and wakes the device.
				alarmManager.set(AlarmManager.RTC_WAKEUP, birthdayAlarm.getNextAlarm().getTime(), pendingIntent);
				MyLog.printConsole(">>>next alarm = " + dateFormat.format(birthdayAlarm.getNextAlarm()));
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created in one transaction, so a failure leaves neither half-made.
		db.beginTransaction();

		db.execSQL("CREATE TABLE IF NOT EXISTS birthday"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "uuid VARCHAR(60),"
				+ "name VARCHAR(60),"
				+ "birthdaytime INTEGER,"
				+ "islunar VARCHAR(5),"
				+ "note VARCHAR(200),"
				+ "syncstate VARCHAR(5),"
				+ "created INTEGER,"
				+ "modified INTEGER,"
				+ "isignoreyear INTEGER,"
				+ "ownerid INTEGER,"
				+ "mobile VARCHAR(20),"
				+ "sex INTEGER,"
				+ "year INTEGER,"
				+ "month INTEGER,"
				+ "day INTEGER,"
				+ "alarms VARCHAR(60),"
				+ "is_memorial INTEGER"
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS birthday_alarm"
				+ " (_id INTEGER PRIMARY KEY,"
				+ "birthday_id INTEGER,"
				+ "alarm_id INTEGER,"
				+ "before_minutes INTEGER,"
				+ "birthday_uuid VARCHAR(60),"
				+ "next_alarm INTEGER"
				+ ")");

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases at version 1 lack `is_memorial`. The column is added with default 0, and
		// then every row is set to 0 explicitly.
		if(oldVersion==1){
			db.execSQL("ALTER TABLE birthday"
					+ " ADD is_memorial INTEGER default 0 ");
			initMemorialFlags(db);
		}

		// Databases at version 1 and version 2 both gain the `alarms` and `birthday_uuid` columns.
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE birthday" + " ADD alarms VARCHAR(60) ");
			db.execSQL("ALTER TABLE birthday_alarm" + " ADD birthday_uuid VARCHAR(60) ");
		}
	}
}
