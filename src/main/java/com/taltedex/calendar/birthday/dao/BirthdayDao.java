/*
 * Reads and writes birthday and memorial-day rows through a content provider at a fixed URI, and
 * maps each row to and from the Birthday model. Write paths build ContentValues from a Birthday,
 * turn its 0-based month into the 1-based stored month and store the alarm list as Gson JSON text.
 * Read paths send a hand-built selection to the provider and pass the cursor to readBirthdays or
 * readFirstBirthday, which undo those conversions. User-facing queries leave out rows whose
 * syncstate is 'd', while the sync helpers stamp owner ids, sync states and fresh UUIDs across
 * every row. Several writes then send a birthday-update broadcast twice: once by action and once
 * aimed at the widget receiver.
 */
package com.taltedex.calendar.birthday.dao;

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

import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds one Context for broadcasts and one ContentResolver for provider calls, and caches no rows,
 * so every method goes to the provider again.
 */
public class BirthdayDao {

	private Context context;

	/**
	 * These constants feed CREATE_TABLE_SQL, but the query and write methods below spell the same
	 * column names as string literals, so renaming a column means changing both places.
	 */
	public static final String TABLE_NAME = "birthday";
	public static final String ID_COLUMN = "_id";
	public static final String UUID_COLUMN = "uuid";
	public static final String NAME_COLUMN = "name";
	public static final String BIRTHDAY_TIME_COLUMN = "birthdaytime";
	public static final String IS_LUNAR_COLUMN = "islunar";
	public static final String NOTE_COLUMN = "note";
	public static final String SYNC_STATE_COLUMN = "syncstate";
	public static final String CREATED_COLUMN = "created";
	public static final String MODIFIED_COLUMN = "modified";
	public static final String IS_IGNORE_YEAR_COLUMN = "isignoreyear";
	public static final String OWNER_ID_COLUMN = "ownerid";

	public static final String MOBILE_COLUMN = "mobile";
	public static final String SEX_COLUMN = "sex";
	public static final String YEAR_COLUMN = "year";
	public static final String MONTH_COLUMN = "month";
	public static final String DAY_COLUMN = "day";
	public static final String IS_MEMORIAL_COLUMN = "is_memorial";
	public static final String ALARMS_COLUMN = "alarms";

	/**
	 * Schema of the table behind the provider. Month holds 1 to 12 while the model holds 0 to 11,
	 * the date queries treat year 0 as matching any year, and alarms holds the JSON array text
	 * written by Gson.
	 */
	public static final String CREATE_TABLE_SQL = ""
			+ "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " (" + ID_COLUMN + " INTEGER PRIMARY KEY," + UUID_COLUMN
			+ " VARCHAR(60)," + NAME_COLUMN + " VARCHAR(60),"
			+ BIRTHDAY_TIME_COLUMN + " INTEGER," + IS_LUNAR_COLUMN
			+ " VARCHAR(5)," + NOTE_COLUMN + " VARCHAR(200)," + SYNC_STATE_COLUMN
			+ " VARCHAR(5)," + CREATED_COLUMN + " INTEGER," + MODIFIED_COLUMN
			+ " INTEGER," + IS_IGNORE_YEAR_COLUMN + " INTEGER,"
			+ OWNER_ID_COLUMN + " INTEGER," + MOBILE_COLUMN + " VARCHAR(20),"
			+ SEX_COLUMN + " INTEGER," + YEAR_COLUMN + " INTEGER,"
			+ MONTH_COLUMN + " INTEGER," + DAY_COLUMN + " INTEGER,"
			+ ALARMS_COLUMN + " VARCHAR(60)," + IS_MEMORIAL_COLUMN
			+ " INTEGER)";

	/**
	 * Each public method fetches this again from the context if it is null, so code that resets it
	 * to null only loses the cached instance.
	 */
	ContentResolver resolver;

	public BirthdayDao(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Appends one Birthday per cursor row to the caller's list and leaves the cursor open for the
	 * caller to close. Every column looked up here must be in the projection, or
	 * getColumnIndexOrThrow throws; the callers pass a null projection, which returns all columns.
	 */
	private void readBirthdays(Cursor cursor, List<Birthday> list) {
		int idIndex = cursor.getColumnIndexOrThrow("_id");
		int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
		int nameIndex = cursor.getColumnIndexOrThrow("name");
		int birthdaytimeIndex = cursor.getColumnIndexOrThrow("birthdaytime");
		int islunarIndex = cursor.getColumnIndexOrThrow("islunar");
		int noteIndex = cursor.getColumnIndexOrThrow("note");
		int syncstateIndex = cursor.getColumnIndexOrThrow("syncstate");
		int createdIndex = cursor.getColumnIndexOrThrow("created");
		int modifiedIndex = cursor.getColumnIndexOrThrow("modified");
		int isignoreyearIndex = cursor.getColumnIndexOrThrow("isignoreyear");
		int owneridIndex = cursor.getColumnIndexOrThrow("ownerid");
		int mobileIndex = cursor.getColumnIndexOrThrow("mobile");
		int sexIndex = cursor.getColumnIndexOrThrow("sex");
		int yearIndex = cursor.getColumnIndexOrThrow("year");
		int monthIndex = cursor.getColumnIndexOrThrow("month");
		int dayIndex = cursor.getColumnIndexOrThrow("day");
		int menorialIndex = cursor.getColumnIndexOrThrow("is_memorial");
		int alarmsIndex = cursor.getColumnIndexOrThrow("alarms");

		// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop never
		// runs and the list is left as it was.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Birthday birthday = new Birthday();
			birthday.setId(cursor.getLong(idIndex));
			birthday.setUuid(cursor.getString(uuidIndex));
			birthday.setName(cursor.getString(nameIndex));
			birthday.setBirthdayTime(cursor.getLong(birthdaytimeIndex));
			birthday.setIsLunar(cursor.getString(islunarIndex));
			birthday.setNote(cursor.getString(noteIndex));
			birthday.setSyncState(cursor.getString(syncstateIndex));
			birthday.setCreatedTime(cursor.getLong(createdIndex));
			birthday.setModifiedTime(cursor.getLong(modifiedIndex));
			birthday.setIsIgnoreYear(cursor.getInt(isignoreyearIndex));
			birthday.setOwnerId(cursor.getInt(owneridIndex));
			birthday.setMobile(cursor.getString(mobileIndex));
			birthday.setSex(cursor.getInt(sexIndex));
			birthday.setYear(cursor.getInt(yearIndex));
			// Converts the stored 1-based month to the model's 0-based month: a stored 3 (March)
			// becomes 2, which matches Calendar.MONTH.
			birthday.setMonth(cursor.getInt(monthIndex) - 1);
			birthday.setDay(cursor.getInt(dayIndex));
			birthday.setIsMenorial(cursor.getInt(menorialIndex));
			String alarmStr = cursor.getString(alarmsIndex);
			// Rows with empty alarm text keep the model's default alarm list. Otherwise every
			// element is cast to Integer, so the JSON must hold whole numbers in int range, for
			// example "[0,1440]". Text that is not a JSON array surfaces as a RuntimeException
			// wrapping the JSONException and stops the whole read.
			if (!StringUtil.isEmpty(alarmStr)) {
				try {
					JSONArray alarmArray = new JSONArray(alarmStr);
					List<Integer> alarms = new ArrayList<Integer>();
					for (int i = 0; i < alarmArray.length(); i++) {
						alarms.add((Integer) alarmArray.get(i));
					}
					birthday.setAlarmList(alarms);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}

			list.add(birthday);
			cursor.moveToNext();
		}
	}

	/**
	 * Returns only the first matching row and closes the cursor on both paths, so callers must not
	 * touch the cursor afterwards. Zero rows gives null. It fills the same scalar fields as
	 * readBirthdays but reads no alarms column.
	 */
	private Birthday readFirstBirthday(Cursor cursor) {

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		// Column indexes are resolved after moveToFirst; the order does not matter, because index
		// lookup depends only on the projection.
		int idIndex = cursor.getColumnIndexOrThrow("_id");
		int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
		int nameIndex = cursor.getColumnIndexOrThrow("name");
		int birthdaytimeIndex = cursor.getColumnIndexOrThrow("birthdaytime");
		int islunarIndex = cursor.getColumnIndexOrThrow("islunar");
		int noteIndex = cursor.getColumnIndexOrThrow("note");
		int syncstateIndex = cursor.getColumnIndexOrThrow("syncstate");
		int createdIndex = cursor.getColumnIndexOrThrow("created");
		int modifiedIndex = cursor.getColumnIndexOrThrow("modified");
		int isignoreyearIndex = cursor.getColumnIndexOrThrow("isignoreyear");
		int owneridIndex = cursor.getColumnIndexOrThrow("ownerid");
		int mobileIndex = cursor.getColumnIndexOrThrow("mobile");
		int sexIndex = cursor.getColumnIndexOrThrow("sex");
		int yearIndex = cursor.getColumnIndexOrThrow("year");
		int monthIndex = cursor.getColumnIndexOrThrow("month");
		int dayIndex = cursor.getColumnIndexOrThrow("day");
		int menorialIndex = cursor.getColumnIndexOrThrow("is_memorial");

		Birthday birthday = new Birthday();
		birthday.setId(cursor.getLong(idIndex));
		birthday.setUuid(cursor.getString(uuidIndex));
		birthday.setName(cursor.getString(nameIndex));
		birthday.setBirthdayTime(cursor.getLong(birthdaytimeIndex));
		birthday.setIsLunar(cursor.getString(islunarIndex));
		birthday.setNote(cursor.getString(noteIndex));
		birthday.setSyncState(cursor.getString(syncstateIndex));
		birthday.setCreatedTime(cursor.getLong(createdIndex));
		birthday.setModifiedTime(cursor.getLong(modifiedIndex));
		birthday.setIsIgnoreYear(cursor.getInt(isignoreyearIndex));
		birthday.setOwnerId(cursor.getInt(owneridIndex));
		birthday.setMobile(cursor.getString(mobileIndex));
		birthday.setSex(cursor.getInt(sexIndex));
		birthday.setYear(cursor.getInt(yearIndex));
		birthday.setMonth(cursor.getInt(monthIndex) - 1);
		birthday.setDay(cursor.getInt(dayIndex));
		birthday.setIsMenorial(cursor.getInt(menorialIndex));

		cursor.close();

		return birthday;
	}

	/**
	 * Sets ownerid on every row of the table, deleted-marked rows included, by listing all _id
	 * values and then applying one update per row in a single batch.
	 */
	public void updateOwnerId(long ownerId) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUpdateUri = Uri
				.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		// Only _id is projected, because the ids are needed only to build each operation's
		// selection.
		Cursor cursor = resolver.query(birthdayUpdateUri,
				new String[] { "_id" }, null, null, null);

		if (cursor != null) {
			ContentValues cv = new ContentValues();
			cv.put("ownerid", ownerId);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// The same ContentValues goes into each row's operation, and the selection pins each
			// operation to exactly one _id.
			while (cursor.moveToNext()) {
				ops.add(ContentProviderOperation.newUpdate(birthdayUpdateUri)
						.withValues(cv)
						.withSelection("_id = " + cursor.getLong(0), null)
						.build());
			}
			// A batch failure is printed and swallowed, so the caller gets no sign that the owner
			// ids were left unchanged; the cursor is closed in either case.
			try {
				resolver.applyBatch("com.taltedex.calendar.birthday.provider.database", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			cursor.close();
		}

	}

	/**
	 * Gives every row the same syncstate and ownerid plus a fresh random uuid. This marks all
	 * local rows for a new sync under one owner.
	 */
	public void resetSyncState(String state, long ownerId) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUpdateUri = Uri
				.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		Cursor cursor = resolver.query(birthdayUpdateUri,
				new String[] { "_id" }, null, null, null);

		if (cursor != null) {
			ContentValues cv = new ContentValues();
			cv.put("syncstate", state);
			cv.put("ownerid", ownerId);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			while (cursor.moveToNext()) {
				// A new UUID is generated for each row and put into the values just before that
				// row's operation is built, so it is tied to that row's _id.
				String uuid = UUID.randomUUID().toString();
				cv.put("uuid", uuid);
				ops.add(ContentProviderOperation.newUpdate(birthdayUpdateUri)
						.withValues(cv)
						.withSelection("_id = " + cursor.getLong(0), null)
						.build());
			}
			try {
				ContentProviderResult[] result = resolver.applyBatch(
						"com.taltedex.calendar.birthday.provider.database", ops);
				int index = result.length;
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			cursor.close();
		}

	}

	/**
	 * Writing an empty syncstate takes the row out of getSyncedBirthdays, hasSyncedBirthdays and
	 * countSyncedBirthdays, whose selections require syncstate != ''.
	 */
	public void clearSyncState(long id) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUpdateUri = Uri
				.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		ContentValues cv = new ContentValues();
		cv.put("syncstate", "");

		resolver.update(birthdayUpdateUri, cv, "_id = " + id, null);

	}

	/**
	 * Counts live rows with the same name, date, calendar type and memorial flag, so a caller can
	 * detect a duplicate before inserting. The month is 0-based here and converted with month + 1
	 * to match storage.
	 */
	public int countBirthdays(String name, int year, int month, int day,
			String isLunar, int isMemorial) {

		// isLunar must not be null. It is upper-cased, and the column is wrapped in UPPER, so 's'
		// and 'S' match the same rows.
		isLunar = isLunar.toUpperCase();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		// Single quotes are removed from the name before it is put inside the SQL literal, so
		// "O'Neil" is compared as "ONeil" and will not match a stored name that keeps the quote.
		Cursor cursor = resolver.query(birthdayUri, null, "name = '"
				+ name.replaceAll("'", "") + "' and year=" + year + " and month="
				+ (month + 1) + " and is_memorial=" + isMemorial + " and day="
				+ day + " and LOWER(syncstate) <> 'd' and UPPER(islunar) = ?",
				new String[] { isLunar }, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;

	}

	/**
	 * Inserts a row from the model without sending any broadcast, and returns the id parsed from
	 * the provider's result URI.
	 */
	public long insertBirthday(Birthday birthday) {

		// add birthday
		ContentValues values = new ContentValues();
		values.put("uuid", birthday.getUuid());
		values.put("name", birthday.getName());
		values.put("birthdaytime", birthday.getBirthdayTime());
		values.put("islunar", birthday.getIsLunar());
		values.put("note", birthday.getNote());
		values.put("syncstate", birthday.getSyncState());
		// A created time of 0 means unset and is replaced by the current time in milliseconds; any
		// other value, for example one from a sync, is kept as given.
		if (birthday.getCreatedTime() == 0) {
			values.put("created", new Date().getTime());
		} else {
			values.put("created", birthday.getCreatedTime());
		}
		values.put("modified", birthday.getModifiedTime());
		values.put("isignoreyear", birthday.getIsIgnoreYear());
		values.put("ownerid", birthday.getOwnerId());
		values.put("mobile", birthday.getMobile());
		values.put("sex", birthday.getSex());
		values.put("year", birthday.getYear());
		// The model's 0-based month becomes the stored 1-based month: December (11) is stored as
		// 12.
		values.put("month", birthday.getMonth() + 1);
		values.put("day", birthday.getDay());
		values.put("is_memorial", birthday.getIsMenorial());
		Gson gson = new Gson();
		// The alarm list is stored as Gson JSON text, which readBirthdays later parses back with
		// JSONArray.
		String alarmStr = gson.toJson(birthday.getAlarmList());
		values.put("alarms", alarmStr);

		Uri uri = context.getContentResolver().insert(
				Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday"), values);
		// The provider's returned URI path must be a bare number, or parseLong throws
		// NumberFormatException.
		long id = Long.parseLong(uri.getPath());
		return id;
	}

	/**
	 * Removes every row, including rows marked 'd' for sync, and then notifies listeners.
	 */
	public void deleteAll() {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		resolver.delete(birthdayUri, null, null);

		// The first broadcast reaches receivers registered for the action.
		Intent intent = new Intent("com.taltedex.calendar.action.birthday.update");
		context.sendBroadcast(intent);

		// The second copy names the widget receiver class as its component, so it is delivered by
		// class rather than by action matching.
		Intent birthdayWidgetIntent = new Intent("com.taltedex.calendar.action.birthday.update");
		birthdayWidgetIntent.setComponent(new ComponentName(context,
				"com.taltedex.calendar.receiver.WidgetReceiver"));
		context.sendBroadcast(birthdayWidgetIntent);

	}

	/**
	 * Deletes one row by primary key without broadcasting, unlike deleteAll.
	 */
	public void deleteById(long id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		resolver.delete(birthdayUri, "_id = " + id, null);
	}

	/**
	 * The uuid is passed as a bound argument, so its text is never read as SQL. No broadcast is
	 * sent.
	 */
	public void deleteByUuid(String uuid) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		resolver.delete(birthdayUri, "uuid = ?", new String[] { uuid });

	}

	/**
	 * Returns the first row whose memorial flag is 1, or null. Rows marked 'd' are not excluded
	 * here.
	 */
	public Birthday getMemorialBirthday() {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		Cursor cursor = resolver.query(birthdayUri, null, "is_memorial = '1'",
				null, null);

		return readFirstBirthday(cursor);

	}

	/**
	 * Returns the row with this uuid, or null. Deleted-marked rows can still be returned.
	 */
	public Birthday getByUuid(String uuid) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		Cursor cursor = resolver.query(birthdayUri, null,
				"uuid = ?", new String[] { uuid }, null);

		return readFirstBirthday(cursor);

	}

	public Birthday getById(long id) {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		Cursor cursor = resolver.query(birthdayUri, null, "_id = " + id, null,
				null);

		return readFirstBirthday(cursor);

	}

	/**
	 * Finds live rows whose name contains the text anywhere, because the argument is wrapped in %.
	 * Any % or _ inside the name also works as a LIKE wildcard.
	 */
	public List<Birthday> searchByName(String name) {

		List<Birthday> birthdays = new ArrayList<Birthday>();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		String selection = "name like ? and LOWER(syncstate) <> 'd' ";

		String[] selectionArgs = { "%" + name + "%" };
		Cursor cursor = resolver.query(birthdayUri, null, selection,
				selectionArgs, null, null);
		if (cursor == null)
			return birthdays;

		readBirthdays(cursor, birthdays);

		cursor.close();

		return birthdays;

	}

	/**
	 * 查询某一天的阳历生日
	 */
	public List<Birthday> getSolarBirthdays(int year, int month, int day) {

		List<Birthday> birthdays = new ArrayList<Birthday>();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		// The month is compared directly with the stored column, so the caller must pass it
		// 1-based. The year test keeps birthdays with no year (0) and births no later than the
		// given year. For example, year 2020, month 5, day 1 matches a solar row born 2015-05-01
		// but not one born 2021-05-01.
		String selection = " ( ( ";
		selection += "(year = 0 or year <= " + year + ") ";
		selection += " and month = " + month;
		selection += " and day = " + day;
		selection += " and UPPER(islunar) = 'S') ";
		selection += " ) ";
		// A NULL syncstate fails the <> test under SQL three-valued logic, so rows with NULL
		// syncstate are left out along with the 'd' rows.
		selection += " and LOWER(syncstate) <> 'd' ";

		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor == null)
			return birthdays;

		readBirthdays(cursor, birthdays);

		cursor.close();

		return birthdays;

	}

	/**
	 * 查询某一天的农历生日
	 */
	public List<Birthday> getLunarBirthdays(int year, int month, int day) {

		List<Birthday> birthdays = new ArrayList<Birthday>();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		// Same as the solar query, but matches only rows marked 'L'. The year, month and day are
		// compared with the stored lunar values, so the caller must pass lunar ones, with a
		// 1-based month.
		String selection = " ( ( ";
		selection += "(year = 0 or year <= " + year + ") ";
		selection += " and month = " + month;
		selection += " and day = " + day;
		selection += " and UPPER(islunar) = 'L') ";
		selection += " ) ";
		selection += " and LOWER(syncstate) <> 'd' ";

		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor == null)
			return birthdays;

		readBirthdays(cursor, birthdays);

		cursor.close();

		return birthdays;

	}

	/**
	 * Returns every row with a non-empty syncstate, including 'd' rows, so the sync code can push
	 * both pending changes and deletions.
	 */
	public List<Birthday> getSyncedBirthdays() {

		List<Birthday> birthdays = new ArrayList<Birthday>();
		if (resolver == null)
			resolver = context.getContentResolver();

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		String selection = "syncstate != '' AND syncstate NOT NULL";

		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor != null) {

			readBirthdays(cursor, birthdays);

			cursor.close();

		}

		return birthdays;

	}

	/**
	 * True when at least one row is neither marked 'd' nor has a NULL syncstate.
	 */
	public boolean hasBirthdays() {

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		String selection = "LOWER(syncstate) <> 'd' ";
		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);

		if (cursor != null) {
			boolean b = cursor.getCount() > 0;
			cursor.close();
			return b;
		}

		return false;

	}

	/**
	 * True when any row has a non-empty syncstate. The text "LIMIT 1" is appended to the
	 * selection, so the provider receives it as part of the WHERE text.
	 */
	public boolean hasSyncedBirthdays() {

		if (resolver == null)
			resolver = context.getContentResolver();

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		String selection = "syncstate != '' AND syncstate NOT NULL LIMIT 1";

		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		int result = cursor.getCount();
		cursor.close();

		return result > 0;

	}

	/**
	 * Counts rows with a non-empty syncstate. A NULL syncstate makes != '' evaluate to NULL, so
	 * those rows are not counted.
	 */
	public int countSyncedBirthdays() {
		if (resolver == null)
			resolver = context.getContentResolver();

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		String selection = "syncstate != ''";

		int result = 0;
		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor != null) {
			result = cursor.getCount();
			cursor.close();
		}

		return result;
	}

	/**
	 * 插入生日
	 */
	public long insertBirthdayAndNotify(Birthday birthday) {

		// Builds the same values as insertBirthday, including the default created time and the
		// month + 1 conversion, but sends the update broadcasts when the insert succeeds.
		ContentValues values = new ContentValues();
		values.put("uuid", birthday.getUuid());
		values.put("name", birthday.getName());
		values.put("birthdaytime", birthday.getBirthdayTime());
		values.put("islunar", birthday.getIsLunar());
		values.put("note", birthday.getNote());
		values.put("syncstate", birthday.getSyncState());

		if (birthday.getCreatedTime() == 0) {
			values.put("created", new Date().getTime());
		} else {
			values.put("created", birthday.getCreatedTime());
		}

		values.put("modified", birthday.getModifiedTime());
		values.put("isignoreyear", birthday.getIsIgnoreYear());
		values.put("ownerid", birthday.getOwnerId());
		values.put("mobile", birthday.getMobile());
		values.put("sex", birthday.getSex());
		values.put("year", birthday.getYear());
		values.put("month", birthday.getMonth() + 1);
		values.put("day", birthday.getDay());
		Gson gson = new Gson();
		String alarmStr = gson.toJson(birthday.getAlarmList());
		values.put("alarms", alarmStr);

		// 是否为纪念日
		values.put("is_memorial", birthday.getIsMenorial());

		Uri uri = context.getContentResolver().insert(
				Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday"), values);
		// The path of the returned URI is parsed as the new row id, which must be a bare number;
		// only a positive id triggers the broadcasts.
		long id = Long.parseLong(uri.getPath());

		if (id > 0) {
			context.sendBroadcast(new Intent("com.taltedex.calendar.action.birthday.update"));

			Intent birthdayWidgetIntent = new Intent(
					"com.taltedex.calendar.action.birthday.update");
			birthdayWidgetIntent.setComponent(new ComponentName(context,
					"com.taltedex.calendar.receiver.WidgetReceiver"));
			context.sendBroadcast(birthdayWidgetIntent);
		}

		return id;
	}

	/**
	 * 获取所有数据
	 */
	public List<Birthday> getAllBirthdays() {

		// Returns every row except those with syncstate 'd' or NULL, in the provider's default
		// order.
		List<Birthday> birthdays = new ArrayList<Birthday>();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		String selection = "LOWER(syncstate) <> 'd' ";
		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor == null)
			return birthdays;

		readBirthdays(cursor, birthdays);
		cursor.close();

		return birthdays;

	}

	/**
	 * Returns live birthdays whose month and day fall between date1 and date2, in the solar or
	 * lunar calendar according to each row. Rows with a birth year after the range end are then
	 * removed.
	 */
	public List<Birthday> getBirthdaysBetween(Calendar date1, Calendar date2) {

		List<Birthday> birthdays = new ArrayList<Birthday>();

		// Calendar.MONTH is 0-based, so one is added to match the stored 1 to 12 months.
		int startMonth = date1.get(Calendar.MONTH) + 1;
		int startDay = date1.get(Calendar.DAY_OF_MONTH);
		int endYear = date2.get(Calendar.YEAR);
		int endMonth = date2.get(Calendar.MONTH) + 1;
		int endDay = date2.get(Calendar.DAY_OF_MONTH);

		// The lunar month from LunarItem is shifted by one in the same way, so both ends are
		// compared with the stored 1-based lunar month.
		LunarItem startLunarItem = new LunarItem(date1);
		int stratLunarMonth = startLunarItem.getLunarMonth() + 1;
		int stratLunarDay = startLunarItem.getLunarDay();
		LunarItem endLunarItem = new LunarItem(date2);
		int endLunarYear = endLunarItem.getLunarYear();
		int endLunarMonth = endLunarItem.getLunarMonth() + 1;
		int endLunarDay = endLunarItem.getLunarDay();

		// in a leap month, widen the lunar day range to the whole month
		int leapMonth = LunarItem.getLeapMonth(endLunarItem.getLunarYear());
		// When the end falls in a leap lunar month, the lunar day range becomes 1 to 30, so every
		// lunar day is accepted within the matched months.
		if ((endLunarMonth == leapMonth && leapMonth > 0)
				|| endLunarItem.isLeapMonth()) {
			stratLunarDay = 1;
			endLunarDay = 30;
		}

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		String selection = "(";

		// If the range does not wrap past the year end, both bounds must hold (AND). For example,
		// Mar 5 to Apr 10 gives (month=3 and day>=5 or month>3) and (month=4 and day<=10 or
		// month<4).
		if (startMonth <= endMonth
				&& (startMonth != endMonth || startDay <= endDay)) {
			selection += "( (";
			selection += "(month = " + startMonth + " and day >= " + startDay
					+ ") or (month > " + startMonth + ")) and ";
			selection += "  ((month = " + endMonth + " and day <= " + endDay
					+ ") or (month < " + endMonth + ")) ";
			selection += "and UPPER(islunar) = 'S' ) ";
		} else {
			selection += "( (";
			selection += "(month = " + startMonth + " and day >= " + startDay
					+ ") or (month > " + startMonth + ")) or ";
			selection += " (";
			selection += "(month = " + endMonth + " and day <= " + endDay
					+ ") or (month < " + endMonth + ")) ";
			selection += "and UPPER(islunar) = 'S' ) ";
		}

		selection += " or ";

		// The lunar clause uses the same AND and OR choice on the lunar bounds, and is joined to
		// the solar clause by OR, so each row is tested only against its own calendar type.
		if (stratLunarMonth <= endLunarMonth
				&& (stratLunarMonth != endLunarMonth || stratLunarDay <= endLunarDay)) {
			selection += "( (";
			selection += "(month = " + stratLunarMonth + " and day >= "
					+ stratLunarDay + ") or (month>" + stratLunarMonth + ")) "
					+ "and ";
			selection += "  ((month = " + endLunarMonth + " and day <= "
					+ endLunarDay + ") or (month < " + endLunarMonth + ")) "
					+ "and UPPER(islunar) = 'L') ";
		} else {
			selection += "( (";
			selection += "(month = " + stratLunarMonth + " and day >= "
					+ stratLunarDay + ") or (month>" + stratLunarMonth + ")) "
					+ "or ";
			selection += " ";
			selection += " (";
			selection += "(month = " + endLunarMonth + " and day <= "
					+ endLunarDay + ") or (month < " + endLunarMonth + ")) "
					+ "and UPPER(islunar) = 'L') ";
		}

		selection += ")";

		// The deleted filter sits outside the combined parentheses, so it applies to both the
		// solar and the lunar matches.
		selection += " and LOWER(syncstate) <> 'd' ";

		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor == null)
			return birthdays;

		readBirthdays(cursor, birthdays);

		// Walks backwards so that remove(i) never shifts an element that is still to be checked.
		// Rows with year 0 are always kept; the others are dropped when their year, then month,
		// then day comes after the range end in their own calendar.
		for (int i = birthdays.size() - 1; i >= 0; i--) {
			Birthday birthday = birthdays.get(i);
			if (birthday.getYear() != 0) {
				if (birthday.getIsLunar().equalsIgnoreCase("L")) {
					if (birthday.getYear() > endLunarYear
							|| (birthday.getYear() == endLunarYear && birthday
									.getMonth() > endLunarMonth)
							|| (birthday.getYear() == endLunarYear
									&& birthday.getMonth() == endLunarMonth && birthday
									.getDay() > endLunarDay)) {
						birthdays.remove(i);
					}
				} else {
					if (birthday.getYear() > endYear
							|| (birthday.getYear() == endYear && birthday
									.getMonth() > endMonth)
							|| (birthday.getYear() == endYear
									&& birthday.getMonth() == endMonth && birthday
									.getDay() > endDay)) {
						birthdays.remove(i);
					}
				}
			}
		}

		cursor.close();

		return birthdays;

	}

	/**
	 * 获取某一天的生日
	 */
	public List<Birthday> getBirthdaysOn(Calendar date) {

		// Returns live birthdays that fall on this date, matching solar rows against the solar
		// date and lunar rows against the lunar date of the same day.
		List<Birthday> birthdays = new ArrayList<Birthday>();

		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);

		LunarItem lunarItem = new LunarItem(date);
		int lunarYear = lunarItem.getLunarYear();
		int lunarMonth = lunarItem.getLunarMonth() + 1;
		int lunarDay = lunarItem.getLunarDay();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}

		Uri birthdayUri = Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");

		// Both branches keep rows with year 0 or a birth year no later than the date's year in
		// that calendar. For example, a lunar row born in lunar 2022 is not returned on a date
		// whose lunar year is 2021.
		String selection = " ( ( ";
		selection += "(year = 0 or year <= " + year + ") ";
		selection += " and month = " + month;
		selection += " and day = " + day;
		selection += " and UPPER(islunar) = 'S') ";
		selection += " or ";
		selection += "( ";
		selection += "(year = 0 or year <= " + lunarYear + ") ";
		selection += " and month = " + lunarMonth;
		selection += " and day = " + lunarDay;
		selection += " and UPPER(islunar) = 'L') ";
		selection += " ) ";
		selection += " and LOWER(syncstate) <> 'd' ";

		Cursor cursor = resolver.query(birthdayUri, null, selection, null, null);
		if (cursor == null)
			return birthdays;

		readBirthdays(cursor, birthdays);

		cursor.close();

		return birthdays;

	}

	/**
	 * 更新生日
	 */
	public void updateBirthday(Birthday birthday) {

		// Writes every editable field to the row with this _id, leaving uuid and created
		// unchanged, and broadcasts only if a row changed.
		ContentValues values = new ContentValues();
		values.put("name", birthday.getName());
		values.put("birthdaytime", birthday.getBirthdayTime());
		values.put("islunar", birthday.getIsLunar());
		values.put("note", birthday.getNote());
		// The modified time is stamped with the current time on the caller's object as well, so
		// the caller sees the value that was stored.
		birthday.setModifiedTime(new Date().getTime());
		values.put("modified", birthday.getModifiedTime());

		values.put("isignoreyear", birthday.getIsIgnoreYear());
		values.put("ownerid", birthday.getOwnerId());
		values.put("syncstate", birthday.getSyncState());
		values.put("mobile", birthday.getMobile());
		values.put("sex", birthday.getSex());
		values.put("year", birthday.getYear());
		values.put("month", birthday.getMonth() + 1);
		values.put("day", birthday.getDay());
		values.put("is_memorial", birthday.getIsMenorial());

		Gson gson = new Gson();
		String alarmStr = gson.toJson(birthday.getAlarmList());
		values.put("alarms", alarmStr);

		// update returns the number of rows changed; 0 means no row had this _id, and then no
		// broadcast is sent.
		int id = this.context.getContentResolver().update(
				Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday"), values,
				"_id = " + birthday.getId(), null);
		if (id > 0) {
			this.context
					.sendBroadcast(new Intent("com.taltedex.calendar.action.birthday.update"));

			Intent birthdayWidgetIntent = new Intent(
					"com.taltedex.calendar.action.birthday.update");
			birthdayWidgetIntent.setComponent(new ComponentName(context,
					"com.taltedex.calendar.receiver.WidgetReceiver"));
			context.sendBroadcast(birthdayWidgetIntent);
		}

	}

	/**
	 * 更新生日（根据uuid更新数据）
	 */
	public void updateBirthdayByUuid(Birthday birthday) {

		// Overwrites the row that has this uuid. It keeps the caller's modified time instead of
		// stamping a new one, and sends no broadcast.
		ContentValues values = new ContentValues();
		values.put("name", birthday.getName());
		values.put("birthdaytime", birthday.getBirthdayTime());
		values.put("islunar", birthday.getIsLunar());
		values.put("note", birthday.getNote());
		values.put("modified", birthday.getModifiedTime());

		values.put("isignoreyear", birthday.getIsIgnoreYear());
		values.put("ownerid", birthday.getOwnerId());
		values.put("syncstate", birthday.getSyncState());
		values.put("mobile", birthday.getMobile());
		values.put("sex", birthday.getSex());
		values.put("year", birthday.getYear());
		values.put("month", birthday.getMonth() + 1);
		values.put("day", birthday.getDay());
		values.put("is_memorial", birthday.getIsMenorial());
		values.put("uuid", birthday.getUuid());

		Gson gson = new Gson();
		String alarmStr = gson.toJson(birthday.getAlarmList());
		values.put("alarms", alarmStr);

		this.context.getContentResolver().update(
				Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday"), values,
				"uuid = ?", new String[] { birthday.getUuid() });

	}

	/**
	 * 通过UUID更新给定的字段
	 */
	public void updateValuesByUuid(String uuid, ContentValues values) {
		// A null values map returns at once without touching the provider. Otherwise only the
		// given columns change, and the broadcasts are sent when at least one row matched the
		// uuid.
		if (values == null)
			return;
		if (resolver == null)
			resolver = context.getContentResolver();
		Uri birthdayUri = Uri
				.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday");
		int result = resolver.update(birthdayUri, values, "uuid = ?", new String[] { uuid });
		if (result > 0) {
			context.sendBroadcast(new Intent("com.taltedex.calendar.action.birthday.update"));
			Intent birthdayWidgetIntent = new Intent(
					"com.taltedex.calendar.action.birthday.update");
			birthdayWidgetIntent.setComponent(new ComponentName(context,
					"com.taltedex.calendar.receiver.WidgetReceiver"));
			context.sendBroadcast(birthdayWidgetIntent);
		}
	}

	/**
	 * 更新生日，不发送生日更新广播，只做一般性更新数据操作
	 */
	public void updateBirthdayQuietly(Birthday birthday) {

		// Same writes as updateBirthday, including the new modified time on the caller's object,
		// and it also writes uuid. It sends no broadcast whether or not a row changed.
		ContentValues values = new ContentValues();
		values.put("name", birthday.getName());
		values.put("birthdaytime", birthday.getBirthdayTime());
		values.put("islunar", birthday.getIsLunar());
		values.put("note", birthday.getNote());
		birthday.setModifiedTime(new Date().getTime());
		values.put("modified", birthday.getModifiedTime());

		values.put("isignoreyear", birthday.getIsIgnoreYear());
		values.put("ownerid", birthday.getOwnerId());
		values.put("syncstate", birthday.getSyncState());
		values.put("mobile", birthday.getMobile());
		values.put("sex", birthday.getSex());
		values.put("year", birthday.getYear());
		values.put("month", birthday.getMonth() + 1);
		values.put("day", birthday.getDay());
		values.put("is_memorial", birthday.getIsMenorial());
		values.put("uuid", birthday.getUuid());

		Gson gson = new Gson();
		String alarmStr = gson.toJson(birthday.getAlarmList());
		values.put("alarms", alarmStr);

		this.context.getContentResolver().update(
				Uri.parse("content://com.taltedex.calendar.birthday.provider.database/name/birthday"), values,
				"_id = " + birthday.getId(), null);

	}

}
