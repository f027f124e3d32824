/*
 * Static helpers for the birthday and memorial screens. They compute ages, days until the next
 * occurrence and alarm times for solar or lunar dates, and format these as localized text. Dates
 * are passed as year, zero-based month and day, and year 0 stands for an unknown year. Day counts
 * come from CalLeftDayService built on the current time. getBirthdayText and getAgeOfBirthday
 * combine those counts with getAgeAt and the span builders. Lunar dates are converted through
 * LunarItem and LunarParser.
 */
package com.taltedex.calendar.birthday.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.Calendar;
import java.util.List;

public class MemorialUtils {

	/**
	 * getAgeAt returns it when no birth year is known, and callers that test age > 0 or age == 0
	 * treat it as the no-age case.
	 */
	public static final int INVALID_AGE = Integer.MIN_VALUE;

	/**
	 * Returns a new Calendar at the current time, shifted by the given number of days; a negative
	 * value goes back, and month or year boundaries roll over, e.g. January 30 plus 3 gives
	 * February 2.
	 */
	public static Calendar getCalendarAfterDays(int day) {

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, day);

		return calendar;
	}

	public static int getAge(Context context, int year, int month, int day,
			boolean isLunar) {

		// Uses a fresh Calendar because getAgeAt overwrites the time of the calendar it is given.
		Calendar calendar = Calendar.getInstance();
		return getAgeAt(context, calendar, year, month, day, isLunar);
	}

	public static int getAgeAt(Context context, Calendar calendar, int year,
			int month, int day, boolean isLunar) {

		// Returns completed years between the birth date and the reference calendar, or
		// INVALID_AGE when year is 0 or negative; the calendar argument is modified in place.
		if (year <= 0) {
			return INVALID_AGE;
		}

		// Pushing the reference to the end of its day makes a birthday that falls on that same day
		// count as already reached.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		Calendar calendarNow = Calendar.getInstance();

		// 阳历
		if (!isLunar) {
			// Calendar is lenient, so birthdayYear is read back after the date has been
			// normalized.
			calendarNow.set(year, month, day);
			int birthdayYear = calendarNow.get(Calendar.YEAR);
			// Moves the birthday into the reference year and subtracts one if it is still ahead,
			// e.g. born 1990-05-10 with reference 2024-03-01 gives 2024 - 1990 - 1 = 33, while
			// reference 2024-05-10 gives 34.
			calendarNow.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			if (!calendarNow.after(calendar)) {
				return calendar.get(Calendar.YEAR) - birthdayYear;
			} else {
				return calendar.get(Calendar.YEAR) - birthdayYear - 1;
			}
		} else {// 阴历

			// Compares the stored month and day with the lunar month and day of the reference
			// date, and drops one from the lunar-year difference while that month and day are
			// still ahead.
			LunarItem lunarItem = new LunarItem(calendar);
			if (month > lunarItem.getLunarMonth()
					|| (month == lunarItem.getLunarMonth() && day > lunarItem.getLunarDay())) {
				return lunarItem.getLunarYear() - year - 1;
			} else {
				return lunarItem.getLunarYear() - year;
			}
		}
	}

	public static SpannableStringBuilder getAnniversaryText(Context context,
			int age) {

		SpannableStringBuilder anniversaryText = new SpannableStringBuilder();

		// A positive age selects the age-formatted text; zero, negative and INVALID_AGE all fall
		// back to the plain memorial text.
		if (age > 0) {

			anniversaryText.append(String.format(
					context.getString(R.string.anniversary_today_anniversary_with_age), age));
		} else {

			anniversaryText.append(context
					.getString(R.string.memorial_today_memorial));
		}

		return anniversaryText;
	}

	public static String getMemorialAgeText(Context context, int age) {

		if (age > 0) {
			return String.format(
					context.getString(R.string.memorial_age), age);
		} else {
			return context.getString(R.string.memorial_text);
		}
	}

	/**
	 * 生成农历或者阳历日期
	 */
	public static String getLunarOrSolarDateText(Context context, int year,
			int month, int day, boolean isLunar) {

		// Year 0 selects the template without a year; the zero-based month is shifted by one for
		// both the lunar month name and the solar number, e.g. solar 2020, month 0, day 5 formats
		// "2020", "1", "5".
		if (isLunar) {

			if (year == 0) {

				return String.format(
						context.getString(R.string.birthday_lunar_date_ignore_year), LunarItem
								.getLunarMonthName(month + 1), LunarItem.getLunarDayName(day));
			} else {

				return String.format(
						context.getString(R.string.birthday_lunar_date), "" + year,
						LunarItem.getLunarMonthName(month + 1), LunarItem.getLunarDayName(day));
			}
		} else {
			if (year == 0) {

				return String.format(
						context.getString(R.string.birthday_solar_date_ignore_year), "" + (month + 1),
						"" + day);
			} else {

				return String.format(
						context.getString(R.string.birthday_solar_date), "" + year,
						"" + (month + 1), "" + day);
			}
		}
	}

	public static String getBirthdayText(Context context, Birthday birthday) {

		// "L" in any letter case means lunar and anything else means solar, matching the "L"/"S"
		// written by getAgeOfBirthday.
		boolean isLunar = birthday.getIsLunar().equalsIgnoreCase("L");
		int year = birthday.getYear();
		int month = birthday.getMonth();
		int day = birthday.getDay();
		Calendar calendarNow = Calendar.getInstance();
		CalLeftDayService calLeftDayService = new CalLeftDayService(context,
				calendarNow, birthday);

		// 到今天还差多少天
		int daysLeft = calLeftDayService.getDaysLeft();
		SpannableStringBuilder birthdayContent = new SpannableStringBuilder();
		String name = birthday.getName();
		// 如果是今天
		if (daysLeft == 0) {
			// On the day itself a positive age adds the age, exactly 0 uses the born-today text,
			// and INVALID_AGE for a yearless birthday uses the name-only text.
			int age = getAge(context, year, month, day, isLunar);
			if (age > 0) {
				birthdayContent
						.append(String
								.format(context
										.getString(R.string.birthday_today_birthday_with_name_and_age),
										name, age));
			} else {
				if (age == 0) {
					birthdayContent
							.append(String.format(context
									.getString(R.string.birthday_today_born_with_name),
									name));
				} else {
					birthdayContent.append(String.format(
							context.getString(R.string.birthday_today_birthday_with_name),
							name));
				}
			}
		} else {
			// On other days the name is followed by the age reached at the next occurrence; with
			// no year, buildAgeSpan gets age 0 and returns nothing, so only the name remains.
			birthdayContent.append(name);
			if (year > 0) {// Add age;
				birthdayContent
						.append(buildAgeSpan(
								context,
								getAgeOfBirthday(context, year, month, day,
										isLunar), daysLeft));
			}
			else {
				birthdayContent.append(buildAgeSpan(context, 0, daysLeft));
			}
		}
		// toString drops the spans, so callers get plain text.
		return birthdayContent.toString();
	}

	/**
	 * 生成标题上的日期
	 */
	public static String getDateText(Context context, int itemLeftDay) {

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, itemLeftDay);

		// Calendar.MONTH is zero-based, hence the +1; e.g. today January 30 with itemLeftDay 3
		// formats month 2, day 2.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String dateText = String.format(
				context.getString(R.string.birthday_date), month, day);

		return dateText;
	}

	public static SpannableStringBuilder getDaysLeftSpan(Context context,
			int daysLeft) {

		SpannableStringBuilder daysLeftString = new SpannableStringBuilder();

		// Every branch sizes the whole text at 22 density-independent pixels converted to pixels,
		// e.g. 66 px at density 3.
		float density = context.getResources().getDisplayMetrics().density;

		if (daysLeft == 0) { // 今天
			daysLeftString.append(context.getString(R.string.birthday_today));
			daysLeftString.setSpan(new AbsoluteSizeSpan((int) (22 * density)),
					0, daysLeftString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (daysLeft == 1) { // 明天
			daysLeftString.append(context.getString(R.string.birthday_tomorrow));
			daysLeftString.setSpan(new AbsoluteSizeSpan((int) (22 * density)),
					0, daysLeftString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else { // 之后的
			// Any other value, including a negative one, is shown as the number followed by the
			// days-after suffix.
			daysLeftString.append(daysLeft + "");
			daysLeftString.append(context.getString(R.string.birthday_days_after));
			daysLeftString.setSpan(new AbsoluteSizeSpan((int) (22 * density)),
					0, daysLeftString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return daysLeftString;
	}

	public static int getDaysUntilBirthday(Context context, Birthday birthday) {

		Calendar calendarNow = Calendar.getInstance();
		CalLeftDayService calLeftDayService = new CalLeftDayService(context,
				calendarNow, birthday);

		// 到今天还差多少天
		int daysLeft = calLeftDayService.getDaysLeft();

		// When the occurrence is today, the count is redone from tomorrow and one day is added
		// back, so the result points to the following occurrence, e.g. 364 from tomorrow becomes
		// 365.
		if (daysLeft == 0) {
			calendarNow.add(Calendar.DAY_OF_MONTH, 1);
			calLeftDayService = new CalLeftDayService(context, calendarNow,
					birthday);
			daysLeft = calLeftDayService.getDaysLeft() + 1;
		}

		return daysLeft;
	}

	public static long getLunarBirthdayMillis(int year, int month, int day) {

		// 未设置年份时，取一个该农历月份有30天的年份
		if (year == 0) {
			year = 2001;
			// Only day 30 needs a search: the year steps down from 2001 until LunarItem reports 30
			// days for that month, while other days use 2001 directly.
			if (day == 30) {
				while (LunarItem.getLunarMonthDays(year, month + 1) != 30) {
					year--;
				}
			}
		}

		// The month is shifted by one on the way in, and data[1] is read back as one-based, hence
		// data[1] - 1 for Calendar.MONTH.
		int[] data = LunarParser.lunarToSolar(year, month + 1, day);
		Calendar calendarTemp = Calendar.getInstance();
		calendarTemp.set(Calendar.YEAR, data[0]);
		calendarTemp.set(Calendar.MONTH, data[1] - 1);
		calendarTemp.set(Calendar.DAY_OF_MONTH, data[2]);
		calendarTemp
				.set(Calendar.HOUR_OF_DAY, 9);
		calendarTemp.set(Calendar.MINUTE, 0);
		calendarTemp.set(Calendar.SECOND, 0);
		calendarTemp.set(Calendar.MILLISECOND, 0);

		long millis = calendarTemp.getTimeInMillis();

		return millis;
	}

	public static long getSolarBirthdayMillis(int year, int month, int day) {
		// The given solar date at 09:00:00.000 local time; since 2000 is a leap year, a yearless
		// February 29 stays on February 29 instead of rolling into March.
		if (year == 0) {
			year = 2000;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long millis = calendar.getTimeInMillis();

		return millis;
	}

	public static int getAgeOfBirthday(Context context, int year, int month,
			int day, boolean isLunar) {

		// Returns the age reached at the next occurrence: a temporary Birthday lets
		// CalLeftDayService count the days left, today is moved forward by that count, and
		// getAgeAt runs on that date, e.g. born 1990-05-10, today 2024-03-01, 70 days left gives
		// 2024-05-10 and age 34.
		Birthday birthday = new Birthday();
		birthday.setYear(year);
		birthday.setMonth(month);
		birthday.setDay(day);
		birthday.setIsIgnoreYear(year > 0 ? 0 : 1);
		birthday.setIsLunar(isLunar ? "L" : "S");

		Calendar calendarNow = Calendar.getInstance();
		CalLeftDayService calLeftDayService = new CalLeftDayService(context,
				calendarNow, birthday);

		// 到今天还差多少天
		int daysLeft = calLeftDayService.getDaysLeft();

		Calendar currentDay = Calendar.getInstance();
		currentDay.add(Calendar.DAY_OF_MONTH, daysLeft);

		return getAgeAt(context, currentDay, year, month, day, isLunar);
	}

	/**
	 * 生成显示的年龄
	 */
	public static SpannableStringBuilder buildAgeSpan(Context context, int age,
			int daysLeft) {

		SpannableStringBuilder ageSpan = new SpannableStringBuilder();
		// Only positive ages produce text, and 0 or a negative age returns an empty builder;
		// joining the days-left builder to a String keeps only its characters, so its size span is
		// lost.
		if (age > 0) {
			ageSpan.append("距" + age);
			ageSpan.append(context.getString(R.string.anniversary_text));
			ageSpan.append("还有" + getDaysLeftSpan(context, daysLeft));
		}
		return ageSpan;
	}

	public static String getMemorialAgeString(Context context, int age) {

		if (age > 0) {

			return String.format(
					context.getString(R.string.memorial_age), age);
		} else {
			return context.getString(R.string.memorial_text);
		}
	}

	private String getRelativeDayName(int day, Context context) {

		String temp = "";

		// Maps 1 to 7 days ahead to relative-day names; any other value returns the empty string.
		switch (day) {
		case 1:
			temp = context.getString(R.string.tomorrow);
			break;
		case 2:
			temp = context.getString(R.string.after_tomorrow);
			break;
		case 3:
			temp = context.getString(R.string.three_days_later);
			break;
		case 4:
			temp = context.getString(R.string.four_days_later);
			break;
		case 5:
			temp = context.getString(R.string.five_days_later);
			break;
		case 6:
			temp = context.getString(R.string.six_days_later);
			break;
		case 7:
			temp = context.getString(R.string.seven_days_later);
			break;
		default:
			break;
		}

		return temp;
	}

	public static String getWeekdayName(Context context, int daysLeft) {

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysLeft);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used directly as the index, so
		// birthday_week needs eight entries, with index 0 unused.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);

		String[] weekStrings = context.getResources().getStringArray(
				R.array.birthday_week);

		return weekStrings[weekday];
	}

	// 是否包含当天、提前1天、3天或7天的提醒
	public static boolean hasDayBeforeAlarm(Birthday birthday) {

		List<BirthdayAlarm> alarms = birthday.getRemindTag();

		// A null reminder list means no alarm; offsets must match 0, 1440, 4320 or 10080 minutes
		// exactly, so a two-day lead of 2880 does not count.
		if (alarms != null) {
			for (BirthdayAlarm alarm : alarms) {
				long time = alarm.getBeforeMinutes();
				if (time == 1440L || time == 4320L
						|| time == 10080L || time == 0) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isLeapYear(int year) {
		// Gregorian rule, e.g. 2000 and 2024 are leap years, 1900 is not.
		return year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
	}

	public static boolean isFebruary29(int month, int day) {
		// Month is zero-based, so 1 is February.
		return month == 1 && day == 29;
	}
}
