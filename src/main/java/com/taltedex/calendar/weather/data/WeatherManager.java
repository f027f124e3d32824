/*
 * Runs read and update queries against the weather_citys table and maps result rows into
 * SearchCity objects. Each public method creates a CityDatabase, opens it, returns null straight
 * away if it cannot be opened, runs one private query into the shared cursor field, converts it
 * with readCities, then closes the cursor and the database. Because the database and cursor are
 * instance fields rather than locals, readCities depends on the cursor set just before it, and one
 * instance should not run two of these methods at the same time.
 */
package com.taltedex.calendar.weather.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.taltedex.calendar.weather.entities.SearchCity;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherManager {

	/**
	 * Reassigned by every public method on each call.
	 */
	private SQLiteDatabase database;
	/**
	 * Set by the query step and read by readCities.
	 */
	private Cursor cursor;

	/**
	 * Projection shared by all queries; readCities looks each column up by name, so every column
	 * it reads must appear here.
	 */
	private String[] columns = { CityDatabase.COLUMN_ID,
			CityDatabase.COLUMN_NAME, CityDatabase.COLUMN_PINYIN,
			CityDatabase.COLUMN_PINYIN_SHORT, CityDatabase.COLUMN_PARENT_NAME,
			CityDatabase.COLUMN_PROVINCE, CityDatabase.COLUMN_CITY_CODE,
			CityDatabase.COLUMN_COUNTRY_NAME, CityDatabase.COLUMN_CITY_TYPE,
			CityDatabase.COLUMN_LON, CityDatabase.COLUMN_LAT };

	private Cursor queryAllCitys(SQLiteDatabase db) throws SQLException {
		Cursor mCursor = db.query(CityDatabase.WEATHER_CITYS_TABLE,
				columns, null, null, null, null, null, null);
		return mCursor;
	}

	private Cursor queryByPinyin(String pinyin, SQLiteDatabase db)
			throws SQLException {
		// Substring match on the full pinyin or the abbreviation; e.g. input "abc" is bound as
		// "%abc%" to both placeholders, and a row matches if either column contains it.
		String selection = CityDatabase.COLUMN_PINYIN + " like ? or "
				+ CityDatabase.COLUMN_PINYIN_SHORT + " like ?";
		String[] selectionArgs = new String[] { "%" + pinyin + "%",
				"%" + pinyin + "%" };
		Cursor mCursor = db.query(CityDatabase.WEATHER_CITYS_TABLE,
				columns, selection, selectionArgs, null, null, null, null);
		return mCursor;
	}

	private Cursor queryByProvinceOrName(String province_or_name_or_parent_name, SQLiteDatabase db)
			throws SQLException {
		// One term is matched as a substring against province, name and parent name, so a row
		// matches if any of the three contains it.
		String selection = CityDatabase.COLUMN_PROVINCE + " like ? or "
				+ CityDatabase.COLUMN_NAME + " like ? or "
				+ CityDatabase.COLUMN_PARENT_NAME + " like ?";

		String[] selectionArgs = new String[] {
				"%" + province_or_name_or_parent_name + "%",
				"%" + province_or_name_or_parent_name + "%",
				"%" + province_or_name_or_parent_name + "%", };
		Cursor mCursor = db.query(CityDatabase.WEATHER_CITYS_TABLE,
				columns, selection, selectionArgs, null, null, null, null);
		return mCursor;
	}

	private Cursor queryById(String id, SQLiteDatabase db) throws SQLException {
		String selection = CityDatabase.COLUMN_ID + " = ?";
		// Compared with =, so only exact id text matches; a null id becomes the text "null".
		String[] selectionArgs = new String[] { String.valueOf(id) };
		Cursor mCursor = db.query(CityDatabase.WEATHER_CITYS_TABLE,
				columns, selection, selectionArgs, null, null, null, null);
		return mCursor;
	}

	/**
	 * Two-step lookup: with a non-empty cityName it first needs both parent_name and name to
	 * match. If that finds no rows, or cityName is empty, it falls back to province plus
	 * parent_name. E.g. parent "A", city "B" with no hit closes the empty cursor and retries with
	 * province "P" and parent "A". The fallback cursor is returned even when it is empty too.
	 */
	private Cursor queryByProvinceAndParent(String province, String parent_name,
								   String cityName, SQLiteDatabase db) throws SQLException {
		Cursor mCursor = null;

		if(!StringUtil.isEmpty(cityName)){
			String selection = CityDatabase.COLUMN_PARENT_NAME  + " like ? AND " + CityDatabase.COLUMN_NAME  + " like ?";
			String[] selectionArgs = new String[] { "%" + parent_name + "%", "%" + cityName + "%" };
			mCursor = db.query(CityDatabase.WEATHER_CITYS_TABLE, columns, selection, selectionArgs, null, null, null, null);

		}
		// The first cursor is closed before being replaced so that it is not left open.
		if(mCursor == null || mCursor.getCount() == 0){
			if (mCursor != null) {
				mCursor.close();
			}
			String selection = CityDatabase.COLUMN_PROVINCE  + " like ? AND " + CityDatabase.COLUMN_PARENT_NAME  + " like ?";
			String[] selectionArgs = new String[] { "%" + province + "%", "%" + parent_name + "%"  };
			mCursor = db.query(CityDatabase.WEATHER_CITYS_TABLE, columns, selection, selectionArgs, null, null, null, null);
		}
		return mCursor;
	}

	/**
	 * Reads from the shared cursor field, which must already hold a query result. On an empty
	 * cursor moveToFirst moves past the end, so the loop is skipped and an empty list comes back.
	 */
	private List<SearchCity> readCities() {

		List<SearchCity> cities = new ArrayList<SearchCity>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			SearchCity city = new SearchCity();
			// Columns go to setters whose names differ from them: name to provinceName, province
			// to pinyin, lat to englishName, lon to shortName, country_name to spell, pinyin to
			// cityName, pinyin abbreviation to districtName, parent_name to areaCode. Readers of
			// SearchCity depend on this mapping.
			int provinceName = cursor.getColumnIndex(CityDatabase.COLUMN_NAME);
			city.setProvinceName(cursor.getString(provinceName));

			int cityId = cursor.getColumnIndex(CityDatabase.COLUMN_ID);
			city.setCityId(cursor.getString(cityId));

			int provinceInt = cursor
					.getColumnIndex(CityDatabase.COLUMN_PROVINCE);
			city.setPinyin(cursor.getString(provinceInt));

			int cityType = cursor
					.getColumnIndex(CityDatabase.COLUMN_CITY_TYPE);
			// cityType is the only column read as an int.
			city.setLevel(cursor.getInt(cityType));

			int lat = cursor.getColumnIndex(CityDatabase.COLUMN_LAT);
			city.setEnglishName(cursor.getString(lat));

			int lon = cursor.getColumnIndex(CityDatabase.COLUMN_LON);
			city.setShortName(cursor.getString(lon));

			int countryName = cursor
					.getColumnIndex(CityDatabase.COLUMN_COUNTRY_NAME);
			city.setSpell(cursor.getString(countryName));

			int cityPinyin = cursor
					.getColumnIndex(CityDatabase.COLUMN_PINYIN);
			city.setCityName(cursor.getString(cityPinyin));

			int cityPinyin_j = cursor
					.getColumnIndex(CityDatabase.COLUMN_PINYIN_SHORT);
			city.setDistrictName(cursor.getString(cityPinyin_j));

			int parentName = cursor
					.getColumnIndex(CityDatabase.COLUMN_PARENT_NAME);
			city.setAreaCode(cursor.getString(parentName));

			int cityCode = cursor
					.getColumnIndex(CityDatabase.COLUMN_CITY_CODE);
			city.setCode(cursor.getString(cityCode));

			cities.add(city);
			cursor.moveToNext();
		}

		return cities;

	}

	/**
	 * Returns null only when the database cannot be opened; otherwise it returns a list, which may
	 * be empty.
	 */
	public List<SearchCity> getAllCities(Context context) {

		List<SearchCity> cities = new ArrayList<SearchCity>();
		CityDatabase dbHelper = new CityDatabase(context);
		database = dbHelper.openDatabase();
		if (database == null) {
			return null;
		}
		try {
			cursor = queryAllCitys(database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cities.clear();
			cities.addAll(readCities());
			cursor.close();
		}
		// The query result has already been copied into plain objects, so closing here leaves the
		// returned list usable.
		database.close();
		dbHelper.close();
		return cities;
	}

	/**
	 * One term matched against province, name or parent name, with the same open/read/close flow
	 * as getAllCities.
	 */
	public List<SearchCity> searchByName(Context context,
			String provinceOrName) {
		List<SearchCity> cities = new ArrayList<SearchCity>();
		CityDatabase dbHelper = new CityDatabase(context);
		database = dbHelper.openDatabase();
		if (database == null) {
			return null;
		}
		try {
			cursor = queryByProvinceOrName(provinceOrName, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cities.clear();
			cities.addAll(readCities());
			cursor.close();
		}
		database.close();
		dbHelper.close();
		return cities;
	}

	/**
	 * Matches the term against either pinyin column.
	 */
	public List<SearchCity> searchByPinyin(Context context, String pinyin) {
		List<SearchCity> cities = new ArrayList<SearchCity>();
		CityDatabase dbHelper = new CityDatabase(context);
		database = dbHelper.openDatabase();
		if (database == null) {
			return null;
		}
		try {
			cursor = queryByPinyin(pinyin, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cities.clear();
			cities.addAll(readCities());
			cursor.close();
		}
		database.close();
		dbHelper.close();
		return cities;
	}

	/**
	 * Returns a list rather than a single city; it is empty when no id matches and null when the
	 * database cannot be opened.
	 */
	public List<SearchCity> getCityById(Context context, String id) {
		List<SearchCity> cities = new ArrayList<SearchCity>();
		CityDatabase dbHelper = new CityDatabase(context);
		database = dbHelper.openDatabase();
		if (database == null) {
			return null;
		}
		try {
			cursor = queryById(id, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cities.clear();
			cities.addAll(readCities());
			cursor.close();
		}
		database.close();
		dbHelper.close();
		return cities;
	}

	/**
	 * Delegates to queryByProvinceAndParent, so results can come from the province-level fallback
	 * when the parent-and-name match finds nothing.
	 */
	public List<SearchCity> searchByLocation(Context context,
			String province, String parentName, String cityName) {
		List<SearchCity> cities = new ArrayList<>();
		CityDatabase dbHelper = new CityDatabase(context);
		database = dbHelper.openDatabase();
		if (database == null) {
			return null;
		}
		try {
			cursor = queryByProvinceAndParent(province, parentName, cityName, database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			cities.clear();
			cities.addAll(readCities());
			cursor.close();
		}
		database.close();
		dbHelper.close();
		return cities;
	}


	/**
	 * Writes only city_code, for the row whose id equals searchCity's cityId; no matching row
	 * means nothing changes, and a missing database returns silently.
	 */
	public void updateCityCode(Context context, SearchCity searchCity) {
		CityDatabase dbHelper = new CityDatabase(context);
		database = dbHelper.openDatabase();
		if (database == null) {
			return;
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put(CityDatabase.COLUMN_CITY_CODE, searchCity.getCode());
			String whereClause = CityDatabase.COLUMN_ID + " = ?";
			String[] whereArgs = new String[] { String.valueOf(searchCity.getCityId()) };
			database.update(CityDatabase.WEATHER_CITYS_TABLE, cv, whereClause, whereArgs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		database.close();
		dbHelper.close();
		return;
	}

}
