/*
 * Reads and writes rows of the birthday_alarm table through the app's content provider rather than
 * through SQLite directly. One shared instance holds the application's ContentResolver. Every read
 * goes through queryAlarms, which turns each row into a BirthdayAlarm ordered by next alarm time;
 * the lookups differ only in their selection. Writes pass their conditions as bound arguments.
 */
package com.taltedex.calendar.birthday.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltedex.calendar.birthday.model.BirthdayAlarm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生日提醒表 birthday_alarm 的读写
 */
public class BirthdayAlarmDao {

	public static final String TABLE_NAME = "birthday_alarm";

	/**
	 * The provider takes the table name from the last path segment.
	 */
	private static final Uri ALARM_URI = Uri
			.parse("content://com.taltedex.calendar.birthday.provider.database/name/" + TABLE_NAME);

	private static BirthdayAlarmDao instance;

	private ContentResolver resolver;

	private BirthdayAlarmDao(Context context) {
		this.resolver = context.getApplicationContext().getContentResolver();
	}

	/**
	 * The first call fixes the instance; later calls ignore their context.
	 */
	public static BirthdayAlarmDao getInstance(Context context) {
		if (instance == null) {
			instance = new BirthdayAlarmDao(context);
		}
		return instance;
	}

	private List<BirthdayAlarm> queryAlarms(String selection, String[] selectionArgs) {
		List<BirthdayAlarm> alarms = new ArrayList<BirthdayAlarm>();
		// Rows come sorted by next_alarm ascending, earliest first. A null cursor, which the
		// provider returns after an SQLite error, gives an empty list.
		Cursor cursor = resolver.query(ALARM_URI, null, selection, selectionArgs, "next_alarm");
		if (cursor == null) {
			return alarms;
		}
		// A missing column throws IllegalArgumentException instead of reading the wrong field.
		int idIndex = cursor.getColumnIndexOrThrow("_id");
		int birthdayIdIndex = cursor.getColumnIndexOrThrow("birthday_id");
		int alarmIdIndex = cursor.getColumnIndexOrThrow("alarm_id");
		int beforeMinutesIndex = cursor.getColumnIndexOrThrow("before_minutes");
		int uuidIndex = cursor.getColumnIndexOrThrow("birthday_uuid");
		int nextAlarmIndex = cursor.getColumnIndexOrThrow("next_alarm");
		while (cursor.moveToNext()) {
			BirthdayAlarm alarm = new BirthdayAlarm();
			alarm.setId(cursor.getLong(idIndex));
			alarm.setBirthdayId(cursor.getLong(birthdayIdIndex));
			alarm.setAlarmId(cursor.getLong(alarmIdIndex));
			alarm.setBeforeMinutes(cursor.getLong(beforeMinutesIndex));
			alarm.setUuid(cursor.getString(uuidIndex));
			// next_alarm is stored as epoch milliseconds and rebuilt into a Date here.
			alarm.setNextAlarm(new Date(cursor.getLong(nextAlarmIndex)));
			alarms.add(alarm);
		}
		cursor.close();
		return alarms;
	}

	public long insertAlarm(BirthdayAlarm alarm) {
		ContentValues values = new ContentValues();
		values.put("birthday_id", alarm.getBirthdayId());
		values.put("alarm_id", alarm.getAlarmId());
		values.put("before_minutes", alarm.getBeforeMinutes());
		values.put("birthday_uuid", alarm.getUuid());
		values.put("next_alarm", alarm.getNextAlarm().getTime());
		Uri uri = resolver.insert(ALARM_URI, values);
		// The provider returns a Uri whose path is just the new row id, for example "42", so
		// parsing it gives 42. The id is also written back into the alarm.
		long id = Long.parseLong(uri.getPath());
		alarm.setId(id);
		return id;
	}

	public int updateAlarm(long id, ContentValues values) {
		return resolver.update(ALARM_URI, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteByUuid(String uuid) {
		resolver.delete(ALARM_URI, "birthday_uuid = ?", new String[] { uuid });
	}

	public void deleteByBirthdayId(long birthdayId) {
		resolver.delete(ALARM_URI, "birthday_id = ?", new String[] { String.valueOf(birthdayId) });
	}

	public void deleteAll() {
		resolver.delete(ALARM_URI, null, null);
	}

	public BirthdayAlarm getAlarmById(long id) {
		List<BirthdayAlarm> alarms = queryAlarms("_id = ?", new String[] { String.valueOf(id) });
		// Returns null when no row has that id.
		return alarms.isEmpty() ? null : alarms.get(0);
	}

	public List<BirthdayAlarm> getAlarmsByUuid(String uuid) {
		return queryAlarms("birthday_uuid = ?", new String[] { uuid });
	}

	public List<BirthdayAlarm> getAlarmsByBirthdayId(long birthdayId) {
		return queryAlarms("birthday_id = ?", new String[] { String.valueOf(birthdayId) });
	}

	/**
	 * 已错过的提醒
	 */
	public List<BirthdayAlarm> getMissedAlarms(long now) {
		// Strictly before now: an alarm due exactly at now counts as upcoming, so the missed and
		// upcoming lists never overlap.
		return queryAlarms("next_alarm < ?", new String[] { String.valueOf(now) });
	}

	/**
	 * 接下来的提醒
	 */
	public List<BirthdayAlarm> getUpcomingAlarms(long now) {
		return queryAlarms("next_alarm >= ?", new String[] { String.valueOf(now) });
	}
}
