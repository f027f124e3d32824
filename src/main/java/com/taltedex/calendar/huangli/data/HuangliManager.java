/*
 * Reads almanac data from a local SQLite database, one lookup per public method. Each call builds
 * its own HuangliDBManager, opens the database into the shared database field, and runs one or two
 * queries. Once the open has succeeded, it closes both the database and the manager before
 * returning. The date-based lookups work in two steps: the date finds a row in IndexTable, and
 * that row's jx and gz values then key a second table. When nothing matches, the string methods
 * return an empty string and queryShichen returns an empty list; the string lookups read only the
 * first matching row.
 */
package com.taltedex.calendar.huangli.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HuangliManager {
	
	/**
	 * Every query method overwrites this with a newly opened database and closes it before
	 * returning, so it holds nothing usable between calls.
	 */
	private SQLiteDatabase database;
	
	/**
	 * queryYiJi reads jx and gz by position 1 and 2, so this order must stay _Date, jx, gz or that
	 * method will read the wrong columns.
	 */
	private static final String[] indexColumns = { "_Date", "jx", "gz" };
	private static final String[] yjColumns = { "jx", "gz", "ji", "yi" };
	private static final String[] adviceColumns = { "AutoCode", "Code", "dayGz", "fetus" };
	private static final String[] jixiongColumns = { "id", "jx", "gz", "js", "xs" };
	private static final String[] baihuaColumns = { "key", "value" };
	private static final String[] shichenColumns = { "id", "gz", "sc", "ji", "yi" };

	// 通过key查询黄历白话，string
	public String queryBaihua(String key, Context context) {
		HuangliDBManager dbManager = new HuangliDBManager(context);
		this.database = dbManager.openDatabase();
		if (this.database == null) {
			return "";
		}
		String value = "";
		// An empty key skips the query and returns an empty string; otherwise the value column of
		// the first row with a matching key is returned, and no match leaves value empty.
		if (!StringUtil.isEmpty(key)) {
			Cursor cursor = this.database.query("huanglibaihua", baihuaColumns, "key = ?", new String[] { key }, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex("value"));

			}
			if (cursor != null) {
				cursor.close();
			}
		}
		this.database.close();
		dbManager.close();
		return value;
	}

	// 通过日期查询吉神凶煞，格式为 吉神|凶煞
	public String queryJixiong(String date, Context context) {
		HuangliDBManager dbManager = new HuangliDBManager(context);
		this.database = dbManager.openDatabase();
		if (this.database == null) {
			return "";
		}
		String jixiongStr = "";
		String jx = "";
		String gz = "";
		Cursor _cursor = this.database.query("IndexTable", indexColumns, "_Date = ?", new String[] { String.valueOf(date) }, null, null, null);
		if (_cursor != null && _cursor.getCount() != 0) {
			if (_cursor.moveToFirst()) {
				int column = _cursor.getColumnIndexOrThrow("jx");
				jx = _cursor.getString(column);
				column = _cursor.getColumnIndexOrThrow("gz");
				gz = _cursor.getString(column);
			}
			_cursor.close();

			// Both keys must be non-empty to reach the second table; if either is missing, the
			// method still closes everything and returns the empty jixiongStr.
			if (!StringUtil.isEmpty(jx) && !StringUtil.isEmpty(gz)) { // 神煞
				Cursor cursor = this.database.query("huanglijixiong", jixiongColumns, "jx = ? AND gz = ?", new String[] { jx, gz },
						null, null, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					// Joins the js and xs columns around a bar, so a row with js A and xs B gives
					// A|B.
					jixiongStr = cursor.getString(cursor.getColumnIndex("js")) + "|" + cursor.getString(cursor.getColumnIndex("xs"));

				}
				if (cursor != null) {
					cursor.close();
				}

			}

			this.database.close();
			dbManager.close();
			return jixiongStr;
		}
		if (_cursor != null) {
			_cursor.close();
		}

		this.database.close();
		dbManager.close();
		return "";
	}

	// 通过日期查询宜忌，格式为 宜|忌
	public String queryYiJi(String date, Context context) {
		HuangliDBManager dbManager = new HuangliDBManager(context);
		this.database = dbManager.openDatabase();
		if (this.database == null) {
			return "";
		}
		String yijiStr = "";
		String jx = "";
		String gz = "";
		Cursor _cursor = this.database.query("IndexTable", indexColumns, "_Date = ?", new String[] { String.valueOf(date) }, null, null, null);
		if (_cursor != null && _cursor.getCount() != 0) {
			if (_cursor.moveToFirst()) {
				// Positional reads: index 1 is jx and index 2 is gz because of the indexColumns
				// order, and _Date at index 0 is not used.
				jx = _cursor.getString(1);
				gz = _cursor.getString(2);
			}
			_cursor.close();

			if (!StringUtil.isEmpty(jx) && !StringUtil.isEmpty(gz)) { // 宜忌
				Cursor cursor = this.database.query("YJData", yjColumns, "jx = ? AND gz = ?", new String[] { jx, gz }, null, null,
						null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					// Puts yi before ji, although yjColumns lists ji first, so callers must split
					// the result as yi|ji.
					yijiStr = cursor.getString(cursor.getColumnIndex("yi")) + "|" + cursor.getString(cursor.getColumnIndex("ji"));

				}
				if (cursor != null) {
					cursor.close();
				}

			}

			this.database.close();
			dbManager.close();
			return yijiStr;
		}
		if (_cursor != null) {
			_cursor.close();
		}

		this.database.close();
		dbManager.close();
		return "";
	}

	// 通过日期查询各时辰的宜忌
	public List<HuangliShichen> queryShichen(String date, Context context) {
		List<HuangliShichen> list = new ArrayList<HuangliShichen>();
		HuangliDBManager dbManager = new HuangliDBManager(context);
		this.database = dbManager.openDatabase();
		if (this.database == null) {
			return list;
		}
		String gz = "";
		// Only the day's gz is needed for the hour lookup; jx from the same row is ignored.
		Cursor _cursor = this.database.query("IndexTable", indexColumns, "_Date = ?", new String[] { String.valueOf(date) }, null, null, null);
		if (_cursor != null && _cursor.getCount() != 0) {
			if (_cursor.moveToFirst()) {
				int column = _cursor.getColumnIndexOrThrow("gz");
				gz = _cursor.getString(column);
			}
			_cursor.close();

			if (!StringUtil.isEmpty(gz)) { // 时辰
				// The query has no ORDER BY, so list order follows the rows as SQLite returns
				// them, and every row for this gz becomes one entry.
				Cursor cursor = this.database.query("shichen", shichenColumns, "gz = ?", new String[] { gz }, null, null, null);
				if (cursor != null) {
					int count = cursor.getCount();
					for (int i = 0; i < count; i++) {
						cursor.moveToPosition(i);
						// Only yi, ji and sc are filled on each entry; all its other fields stay
						// null.
						HuangliShichen shichen = new HuangliShichen();
						int index = cursor.getColumnIndexOrThrow("yi");
						String yi = cursor.getString(index);

						index = cursor.getColumnIndexOrThrow("ji");
						String ji = cursor.getString(index);

						index = cursor.getColumnIndexOrThrow("sc");
						String sc = cursor.getString(index);

						shichen.setYi(yi);
						shichen.setJi(ji);
						shichen.setSc(sc);
						list.add(shichen);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			this.database.close();
			dbManager.close();
			return list;
		}
		if (_cursor != null) {
			_cursor.close();
		}

		this.database.close();
		dbManager.close();
		return list;
	}

	// 通过编号和日干支查询建议，string
	public String queryAdvice(int code, String dayGz, Context context) {
		HuangliDBManager dbManager = new HuangliDBManager(context);
		this.database = dbManager.openDatabase();
		if (this.database == null) {
			return "";
		}
		String adviceStr = "";
		if (!StringUtil.isEmpty(dayGz)) {
			// code is bound as its decimal text through String.valueOf, so 5 is matched as 5. Only
			// the fetus column of the first matching row is returned.
			Cursor cursor = this.database.query("advices", adviceColumns, "Code = ? AND dayGz = ?", new String[] { String.valueOf(code), dayGz },
					null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				adviceStr = cursor.getString(cursor.getColumnIndex("fetus"));
			}
			if (cursor != null) {
				cursor.close();
			}

		}

		this.database.close();
		dbManager.close();
		return adviceStr;

	}

}
