/*
 * Computes Chinese calendar labels for Gregorian dates: solar-term days and instants, day, month
 * and year stem-branch pairs, the zodiac animal, the nine-day winter periods and the three summer
 * fu periods. Term days come from SolarTerm24.getTermDay, and the winter and summer periods are
 * counted from terms 23, 11 and 14 with Calendar arithmetic. The constructor stores the Context
 * and the term names in static fields. An instance must therefore be built before
 * getSolarTermName, getSolarTermDates or loadCache run, and each new instance replaces what the
 * previous one set. loadCache keeps a JSON table keyed by year, month and day in a private file.
 */
package com.taltedex.calendar.huangli;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.SolarTermItem;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SolarTerm {

	public static final String FILE_NAME = "SolarTermException";
	private static String[] solarTermNames;
	/**
	 * Ordered from 鼠 so that index 0 matches (year - 4) % 12 == 0 in getZodiacIndex.
	 */
	static String[] zodiacNames = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	/**
	 * Filled by loadCache from the private file or from the built-in table; keys are strings
	 * nested as year, then month, then day.
	 */
	static JSONObject termCache;
	/**
	 * getSolarTermCalendar multiplies each entry by 60000 before adding it to a millisecond
	 * instant, so entries count minutes; index i belongs to term i.
	 */
	final static long[] termOffsets = {
			0L, 21208L, 42467L, 63836L, 85337L,
			107014L, 128867L, 150921L, 173149L, 195551L,
			218072L, 240693L, 263343L, 285989L, 308563L,
			331033L, 353350L, 375494L, 397447L, 419210L,
			440795L, 462224L, 483532L, 504758L
	};
	/**
	 * Static, so all instances and static methods share the last Context passed to a constructor.
	 */
	private static Context context;

	public SolarTerm(Context context) {
		this.context = context;
		if (context != null && context.getResources() != null) {
			// Names use the same 0 to 23 indices as the terms; getSolarTermDates sizes its result
			// from this array.
			solarTermNames = context.getResources().getStringArray(R.array.solar_term);
		}
	}

	public static void main(String[] args) throws Exception {
		int length = args.length;
	}

	/**
	 * <p>获取月节时间</p>
	 */
	public static int getSolarTermDay(int year, int month) {
		return computeSolarTermDay(year, month);
	}

	/**
	 * <p>计算节气的日期</p>
	 */
	private static int computeSolarTermDay(int year, int month) {
		return SolarTerm24.getTermDay(year, month);
	}

	/**
	 * <p>月节的下标</p>
	 */
	public int getMonthIndex(int year, int month, int day) {
		int i;
		// Index (month - 1) * 2 is the month's first term; from that day on the date moves to the
		// next slot. Example: year 1900, month 3 gives 15 % 12 = 3 on or after the term, and 14 %
		// 12 = 2 before it.
		if (day >= getSolarTermDay(year, (month - 1) * 2)) {
			i = (year - 1900) * 12 + month + 12;
		} else {
			i = (year - 1900) * 12 + month + 11;
		}
		return i % 12;
	}

	/**
	 * <p>按照日期获取干支</p>
	 */
	public String getDayGanzhi(int year, int month, int day) {
		if (month == 1 || month == 2) {
			year -= 1;
			month += 12;
		}
		int c = year / 100;
		int y = year % 100;
		int m = month;
		int d = day;
		int hh = 0;
		if (m % 2 == 0) {
			hh = 6;
		}
		// January and February count as months 13 and 14 of the previous year, c is the century, y
		// the year within it, and even months add hh = 6 to z. Example: 2000-01-01 becomes c 19, y
		// 99, m 13, d 1, so w = 76 + 4 + 495 + 24 + 8 + 1 - 3 = 605 and z = 691, giving tg[5] +
		// dz[7] = 戊午.
		int w = (int) ((4 * c + Math.floor(c / 4) + 5 * y + Math.floor(y / 4) + Math.floor(3 * (m + 1) / 5) + d - 3));

		int z = (int) (8 * c + Math.floor(c / 4) + 5 * y + Math.floor(y / 4) + Math.floor(3 * (m + 1) / 5) + d + 7 + hh);

		String[] tg;
		tg = new String[]{"癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬"};
		String[] dz;
		dz = new String[]{"亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌"};
		return tg[w % 10] + dz[z % 12];
	}

	/**
	 * <p>按照月节日期获取干支</p>
	 */
	public String getMonthGanzhi(int year, int month, int day) {
		int idx;
		// Uses the same slot rule as getMonthIndex, but passes the raw slot to getGanzhi. Example:
		// January 1900 before its first term gives slot 12, which is 丙子.
		if (day >= getSolarTermDay(year, (month - 1) * 2)) {
			idx = (year - 1900) * 12 + month + 12;
		} else {
			idx = (year - 1900) * 12 + month + 11;
		}

		return getGanzhi(idx);
	}

	/**
	 * <p>序号对应的干支</p>
	 */
	public static final String getGanzhi(int idx) {
		String[] tg = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
		String[] dz = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
		// idx % 10 and idx % 12 step through the sixty-pair cycle: 0 gives 甲子 and 36 gives 庚子. A
		// negative idx gives a negative remainder and throws ArrayIndexOutOfBoundsException.
		return tg[idx % 10] + dz[idx % 12];
	}

	/**
	 * <p>获取数九</p>
	 */
	public static String getShuJiu(int year, int month, int day) {
		String ret = "";
		Calendar calendar = Calendar.getInstance();
		// Counts from term 23 in December of this year if the date is in December on or after it,
		// otherwise from term 23 of the previous year.
		int dongZhiDay = computeSolarTermDay(year, 23);

		if (month >= 12 && day >= dongZhiDay) {
			calendar.set(year, 11, dongZhiDay);
		} else {
			calendar.set(year - 1, 11, computeSolarTermDay(year - 1, 23));
		}
		// Eight 9-day steps reach the first days of the second through ninth periods. Only an
		// exact match on one of those days returns a label, so any other day gives an empty
		// string.
		for (int i = 1; i < 9; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, 9);
			if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
				return LunarItem.getChineseNumber(i + 1) + "九";
			}
		}
		return ret;
	}

	/**
	 * <p>获取三伏</p>
	 */
	public static String getFu(int year, int month, int day) {
		String ret = "";
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, 5, computeSolarTermDay(year, 11));
		// getDayStem returns the index into getDayGanzhi's stem table, where 7 is 庚. The branch
		// turns it into the number of days until the next index-7 day, counting the solstice
		// itself: index 3 gives 4, index 9 gives 8, index 7 gives 0.
		int offset = getDayStem(year, 6, calendar.get(Calendar.DAY_OF_MONTH));
		if (offset > 7) {
			offset = 17 - offset;
		} else {
			offset = 7 - offset;
		}
		// Twenty more days reach the third such day, where 初伏 starts; 中伏 starts ten days later.
		offset += 10 + 10;
		calendar.add(Calendar.DAY_OF_MONTH, offset);

		if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
			return "初伏";
		}
		calendar.add(Calendar.DAY_OF_MONTH, 10);
		if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
			return "中伏";
		}
		// 末伏 starts on the first index-7 day on or after term 14 in August. Calendar takes the
		// 0-based month 7, while getDayStem takes the 1-based month 8.
		calendar.set(year, 7, computeSolarTermDay(year, 14));
		offset = getDayStem(year, 8, calendar.get(Calendar.DAY_OF_MONTH));
		if (offset > 7) {
			offset = 17 - offset;
		} else {
			offset = 7 - offset;
		}
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
			return "末伏";
		}
		return ret;
	}

	private static int getDayStem(int year, int month, int day) {
		if (month == 1 || month == 2) {
			year -= 1;
			month += 12;
		}
		int c = year / 100;
		int y = year % 100;
		int m = month;
		int d = day;
		// Uses the same stem formula as getDayGanzhi but returns only w % 10.
		int w = (int) (4 * c + Math.floor(c / 4) + 5 * y + Math.floor(y / 4) + Math.floor(3 * (m + 1) / 5) + d - 3);
		return w % 10;
	}

	/**
	 * <p>获取春节的日期</p>
	 */
	public static Calendar getLunarNewYear(int year) {
		Calendar calendar = Calendar.getInstance();
		// LunarParser returns a 1-based month, hence the - 1; the hour and minute keep the current
		// time.
		int[] mds = LunarParser.lunarToSolar(year, 1, 1);
		calendar.set(mds[0], mds[1] - 1, mds[2]);
		return calendar;
	}

	private static JSONObject loadCache() {

		SharedPreferences prefs = context.getSharedPreferences("jieqi_ver", Context.MODE_PRIVATE);
		int ver = prefs.getInt("ver", 0);
		// A stored version below 4 is raised to 4 and the old file is deleted, so the built-in
		// table below is rebuilt and written.
		if (ver < 4) {
			prefs.edit().putInt("ver", 4).commit();
			Context ctx = context.getApplicationContext();
			File file = ctx.getFileStreamPath(FILE_NAME);
			File oldfile = new File(file.getPath());
			if (oldfile.exists()) {
				try {
					oldfile.delete();
				} catch (Exception e) {
				}
			}
		}

		String data1 = "";
		try {
			FileInputStream fin = context.openFileInput(FILE_NAME);
			InputStreamReader inputStreamReader = new InputStreamReader(fin);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String readString = "";
			// Lines are joined without separators before parsing. Any read or parse failure leaves
			// data1 empty, which falls through to the built-in table.
			while ((readString = reader.readLine()) != null) {
				data1 += readString;
			}
			reader.close();
			inputStreamReader.close();
			fin.close();
			termCache = new JSONObject(data1);
		} catch (Exception e) {
			data1 = "";
		}

		if (data1.equals("")) {
			termCache = new JSONObject();
			try {
				// Each entry maps a year to a month to a day to an integer. Errors while writing
				// are swallowed, and the in-memory table is still returned.
				termCache.put("1990", new JSONObject().put("6", new JSONObject().put("22", 21)));
				termCache.put("2008", new JSONObject().put("2", new JSONObject().put("4", 5)));
				termCache.put("2009", new JSONObject().put("2", new JSONObject().put("3", 4)));
				termCache.put("2007", new JSONObject().put("2", new JSONObject().put("4", 5)));
				termCache.put("2004", new JSONObject().put("2", new JSONObject().put("4", 5)));
				termCache.put("2003", new JSONObject().put("2", new JSONObject().put("4", 5)));
				termCache.put("2011", new JSONObject().put("11", new JSONObject().put("22", 23)));

				termCache.put("2010", new JSONObject()
						.put("2", new JSONObject().put("5", 4))
						.put("8", new JSONObject().put("8", 7)));

				termCache.put("2000", new JSONObject().put("2", new JSONObject().put("4", 5)));

				termCache.put("2013", new JSONObject()
						.put("2", new JSONObject().put("3", 4))
						.put("7", new JSONObject().put("23", 22))
						.put("12", new JSONObject().put("21", 22)));

				termCache.put("2012", new JSONObject()
						.put("5", new JSONObject().put("21", 20))
						.put("12", new JSONObject().put("6", 7))
						.put("1", new JSONObject().put("20", 21)));

				termCache.put("2014", new JSONObject()
						.put("3", new JSONObject().put("5", 6)));

				termCache.put("2015", new JSONObject()
						.put("1", new JSONObject().put("5", 6)));

				termCache.put("2016", new JSONObject()
						.put("2", new JSONObject().put("5", 4))
						.put("12", new JSONObject().put("6", 7)));

				termCache.put("2017", new JSONObject()
						.put("7", new JSONObject().put("23", 22))
						.put("12", new JSONObject().put("21", 22)));

				termCache.put("2018", new JSONObject()
						.put("2", new JSONObject().put("18", 19))
						.put("3", new JSONObject().put("20", 21)));

				termCache.put("2019", new JSONObject()
						.put("6", new JSONObject().put("22", 21)));

				termCache.put("2020", new JSONObject()
						.put("7", new JSONObject().put("7", 6))
						.put("8", new JSONObject().put("23", 22))
						.put("12", new JSONObject().put("6", 7)));

				termCache.put("2022", new JSONObject()
						.put("2", new JSONObject().put("18", 19))
						.put("9", new JSONObject().put("8", 7)));

				termCache.put("2023", new JSONObject()
						.put("2", new JSONObject().put("18", 19))
						.put("6", new JSONObject().put("22", 21))
						.put("10", new JSONObject().put("23", 24))
						.put("11", new JSONObject().put("7", 8)));

				termCache.put("2024", new JSONObject()
						.put("8", new JSONObject().put("23", 22)));
				String data = termCache.toString();
				FileOutputStream fout = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fout);
				osw.write(data);
				osw.close();
				fout.close();
			} catch (Exception e) {
			}
		}
		return termCache;
	}

	static public Calendar getSolarTermCalendar(int year, int idx) {

		Calendar ret = Calendar.getInstance();
		// The base instant is 1900-01-06 02:05 local time. The year factor is multiplied by the
		// number of years since 1900, and termOffsets by 60000.
		ret.set(1900, 0, 6, 2, 5, 0);
		long t0 = ret.getTime().getTime();
		long t = (long) ((year - 1900) * 31556925974.7 /*365.2422*/ + termOffsets[idx] * 60000L + t0);
		Date d = new Date(t);
		ret.setTime(d);
		// The formula supplies only the year, month and time; the day is replaced by
		// SolarTerm24.getTermDay, so it always agrees with getSolarTermDay.
		ret.set(Calendar.DATE, SolarTerm24.getTermDay(year, idx));

		return ret;
	}

	static public String getSolarTermName(int year, int month, int day) {
		String ret = "";
		int solarTermIndex = (month - 1) * 2;
		// Checks the month's two terms first, then the winter nine-day periods, then the fu
		// periods. solarTermNames must already have been loaded by a constructor.
		if (day == computeSolarTermDay(year, solarTermIndex)) {
			ret = solarTermNames[solarTermIndex];
		} else if (day == computeSolarTermDay(year, solarTermIndex + 1)) {
			ret = solarTermNames[solarTermIndex + 1];
		} else {
			ret = getShuJiu(year, month, day);
			if (ret.equals("")) {
				ret = getFu(year, month, day);
			}
		}
		return ret;
	}

	static public String getSolarTermNameOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return getSolarTermName(year, month, day);
	}

	static public SolarTermItem getSolarTermItem(Context context, Calendar c) {

		SolarTermItem sti1 = null;

		int y = c.get(Calendar.YEAR);
		// 1月21日前按上一年计算
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Before 21 January the search starts from the previous year's terms.
		if (month < 2 && day < 21) {
			y -= 1;
		}

		String name[] = context.getResources().getStringArray(R.array.solar_term);
		// Constructing here also overwrites the static context and term names.
		SolarTerm solar_from_cal = new SolarTerm(context);

		// 当前年起始节气
		Calendar[] calendars = solar_from_cal.getSolarTermDates(y);
		// Takes the first of terms 2 to 23 for which CalendarUtils.getDayDiff(c, date) is
		// non-negative, then falls back to terms 0 and 1 of the next year; returns null if none
		// qualifies.
		for (int i = 2; i < 24; i++) {
			SolarTermItem sti = new SolarTermItem();
			sti.setName(name[i]);
			sti.setDate(calendars[i]);

			int rslt = CalendarUtils.getDayDiff(c, calendars[i]);
			if (rslt >= 0) {
				sti.setLatelyDate(true);
				sti1 = sti;
				break;
			}
		}
		// 下一年年起始节气
		Calendar[] calendars2 = solar_from_cal.getSolarTermDates(y + 1);
		for (int i = 0; i < 2; i++) {
			SolarTermItem sti = new SolarTermItem();
			sti.setName(name[i]);
			sti.setDate(calendars2[i]);

			int rslt = CalendarUtils.getDayDiff(c, calendars2[i]);
			if (null == sti1 && rslt >= 0) {
				sti.setLatelyDate(true);
				sti1 = sti;
				break;
			}
		}

		return sti1;
	}

	public static Calendar[] getSolarTermDates(int year) {
		// Throws NullPointerException if no instance has yet been built with a Context that has
		// resources.
		Calendar[] ret = new Calendar[solarTermNames.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = getSolarTermCalendar(year, i);
		}
		return ret;
	}

	public static String getZodiac(int year, int month, int day) {
		int idx = getZodiacIndex(year, month, day);
		return zodiacNames[idx];
	}

	public static int getZodiacIndex(int year, int month, int day) {
		// In January and February, a lunar month of 10 or 11 moves the date to the previous year.
		// Example: 2020 gives (2020 - 4) % 12 = 0, which is 鼠; years below 4 give a negative
		// index.
		if (month < 3) {
			Calendar cal = Calendar.getInstance();
			cal.set(year, month - 1, day);
			LunarItem l = new LunarItem(cal);
			int lunarMonth = l.getLunarMonth();
			if (lunarMonth == 10 || lunarMonth == 11) {
				year -= 1;
			}
		}

		int z = (year - 4) % 12;
		return z;
	}

	// 农历的年天干地支
	public static String getYearGanzhi(int year, int month, int day) {

		Calendar cal = Calendar.getInstance();

		Calendar cal1 = Calendar.getInstance();
		cal1.set(year, month, day);

		Calendar cal2 = getLunarNewYear(year);
		// cal1 gets the month argument unchanged, and cal gets the new year's 0-based month plus
		// one, so both are shifted alike. A date on or after the new year uses year - 1900 + 36;
		// for example, 1900 gives 36, which is 庚子.
		cal.set(year, cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DAY_OF_MONTH));

		long tm1 = cal1.getTime().getTime();
		long tm2 = cal.getTime().getTime();
		long diff = tm1 - tm2;
		if (diff >= 0) {
			return getGanzhi((year - 1900 + 36));
		} else {
			return getGanzhi((year - 1900 + 36) - 1);
		}
	}

	// 获取数九
	public String getShuJiuDayText(Calendar calendar) {
		String ret = "";

		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;

		Calendar dongZhi = Calendar.getInstance();
		int dongZhiDay = computeSolarTermDay(y, 23);

		// Outside December the count starts from term 23 in December of the previous year.
		if (m < 12) {
			dongZhi.set(y - 1, 11, computeSolarTermDay(y - 1, 23));
		} else {
			dongZhi.set(y, 11, dongZhiDay);
		}

		// Each pass moves to the end of period i. While CalendarUtils.getDateDiff from the date to
		// that end is not positive, the loop continues. Otherwise it steps back 9 days and reports
		// period i with the 1-based day within it, or nothing if the date falls before that start.
		for (int i = 1; i < 10; i++) {
			dongZhi.add(Calendar.DAY_OF_MONTH, 9);
			int date1 = CalendarUtils.getDateDiff(calendar.getTime(), dongZhi.getTime());
			if (date1 <= 0) {
				continue;
			}
			dongZhi.add(Calendar.DAY_OF_MONTH, -9);
			int date2 = CalendarUtils.getDateDiff(dongZhi.getTime(), calendar.getTime());
			if (date2 >= 0) {
				ret = LunarItem.getChineseNumeral(i) + "九第" + (date2 + 1) + "天";
				break;
			}
			break;
		}

		return ret;
	}

	// 跟月份获取数九
	public Map<String, String> getShuJiuByMonth(int y, int monthOfYear) {

		Map<String, String> shuJiuMap = new HashMap<>();

		Calendar dongZhi = Calendar.getInstance();
		int dongZhiDay = computeSolarTermDay(y, 23);

		if (monthOfYear < 12) {
			dongZhi.set(y - 1, 11, computeSolarTermDay(y - 1, 23));
		} else {
			dongZhi.set(y, 11, dongZhiDay);
		}

		// Keys are dates formatted with CalendarUtils.dateFormat. Only period starts in year y and
		// month monthOfYear are kept, and the start of the first period is never added.
		for (int i = 1; i < 9; i++) {
			dongZhi.add(Calendar.DAY_OF_MONTH, 9);

			if (dongZhi.get(Calendar.YEAR) == y && (dongZhi.get(Calendar.MONTH) + 1) == monthOfYear) {
				shuJiuMap.put(CalendarUtils.dateFormat.format(dongZhi.getTime()), LunarItem.getChineseNumber(i + 1) + "九");
			}
		}

		return shuJiuMap;
	}

	// 获取三伏
	public String getFuDayText(Calendar calendar) {
		String ret = "";
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);

		Calendar summer = Calendar.getInstance();
		summer.set(y, 5, computeSolarTermDay(y, 11));

		int offset0 = getDayStem(y, 6, summer.get(Calendar.DAY_OF_MONTH));
		if (offset0 > 7) {
			offset0 = 17 - offset0;
		} else {
			offset0 = 7 - offset0;
		}
		offset0 += 10 + 10;

		summer.add(Calendar.DAY_OF_MONTH, offset0);
		// S1 and S2 are the starts of 初伏 and 中伏, and S3 and S4 bound 末伏. Cloning fixes each point
		// before summer moves on.
		Calendar S1 = (Calendar) summer.clone();

		summer.add(Calendar.DAY_OF_MONTH, 10);
		Calendar S2 = (Calendar) summer.clone();

		summer.set(y, 7, computeSolarTermDay(y, 14));
		offset0 = getDayStem(y, 8, summer.get(Calendar.DAY_OF_MONTH));
		if (offset0 > 7) {
			offset0 = 17 - offset0;
		} else {
			offset0 = 7 - offset0;
		}
		summer.add(Calendar.DAY_OF_MONTH, offset0);
		Calendar S3 = (Calendar) summer.clone();

		summer.add(Calendar.DAY_OF_MONTH, 10);
		Calendar S4 = (Calendar) summer.clone();

		// The nested checks treat getDayDiff(S, calendar) >= 0 as reached and label the date by
		// the last start it has reached, with the 1-based day in that period. Dates before S1, or
		// from S4 on, give an empty string.
		int sD1 = CalendarUtils.getDayDiff(S1, calendar);
		if (sD1 >= 0) {

			int sD2 = CalendarUtils.getDayDiff(S2, calendar);

			if (sD2 >= 0) {

				int sD3 = CalendarUtils.getDayDiff(S3, calendar);

				if (sD3 >= 0) {

					int sD4 = CalendarUtils.getDayDiff(S4, calendar);
					if (sD4 < 0) {
						ret = "末伏第" + (sD3 + 1) + "天";
					}
				} else {
					ret = "中伏第" + (sD2 + 1) + "天";
				}
			} else {
				ret = "初伏第" + (sD1 + 1) + "天";
			}
		}

		return ret;
	}

	// 获取某个月中的三伏
	public Map<String, String> getFuByMonth(int y, int monthOfYear) {

		Map<String, String> fu = new HashMap<>();

		Calendar summer = Calendar.getInstance();
		summer.set(y, 5, computeSolarTermDay(y, 11));

		int offset0 = getDayStem(y, 6, summer.get(Calendar.DAY_OF_MONTH));
		if (offset0 > 7) {
			offset0 = 17 - offset0;
		} else {
			offset0 = 7 - offset0;
		}
		offset0 += 10 + 10;

		summer.add(Calendar.DAY_OF_MONTH, offset0);
		// Only starting days that fall in monthOfYear are added, keyed like getShuJiuByMonth.
		// summer is then reset from term 14 for 末伏, as in getFu.
		if (summer.get(Calendar.MONTH) + 1 == monthOfYear) {
			fu.put(CalendarUtils.dateFormat.format(summer.getTime()), "初伏");
		}

		summer.add(Calendar.DAY_OF_MONTH, 10);

		if (summer.get(Calendar.MONTH) + 1 == monthOfYear) {
			fu.put(CalendarUtils.dateFormat.format(summer.getTime()), "中伏");
		}

		summer.set(y, 7, computeSolarTermDay(y, 14));

		offset0 = getDayStem(y, 8, summer.get(Calendar.DAY_OF_MONTH));
		if (offset0 > 7) {
			offset0 = 17 - offset0;
		} else {
			offset0 = 7 - offset0;
		}
		summer.add(Calendar.DAY_OF_MONTH, offset0);

		if (summer.get(Calendar.MONTH) + 1 == monthOfYear) {
			fu.put(CalendarUtils.dateFormat.format(summer.getTime()), "末伏");
		}

		return fu;
	}


}
