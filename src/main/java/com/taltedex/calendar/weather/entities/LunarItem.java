/*
 * The Chinese lunar date of one solar day. Month indexes kept by an item are 0-based (0 = 正月),
 * days are 1-based; the static helpers take 1-based month numbers. The month structure of each
 * lunar year (the solar day of its new year, its leap month and the length of every month) is
 * reckoned by the rules of the present calendar: a month starts on the Beijing day of a new moon,
 * the month holding the winter solstice is 冬月, and a suì of 13 months makes its first month
 * without a major solar term the leap month. New moons and solar terms come from SolarTerm24; the
 * structure is kept per lunar year, so later look-ups of the same year are plain arithmetic.
 */
package com.taltedex.calendar.weather.entities;

import com.taltedex.calendar.huangli.SolarTerm24;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class LunarItem {

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] NUMERALS = {"零", "一", "二", "三", "四", "五", "六", "七", "八",
            "九", "十"};
    private static final String[] DAY_PREFIXES = {"初", "十", "廿", "三"};
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final Map<Integer, YearInfo> years = new HashMap<>();

    private Calendar calendar;
    private int year;
    private int month;
    private int day;
    private boolean leap;

    public LunarItem(Calendar solarDate) {
        setCalendar(solarDate);
    }

    public void setCalendar(Calendar solarDate) {
        calendar = (Calendar) solarDate.clone();
        Calendar utc = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(solarDate.get(Calendar.YEAR), solarDate.get(Calendar.MONTH), solarDate.get(Calendar.DAY_OF_MONTH));
        long epochDay = Math.floorDiv(utc.getTimeInMillis(), DAY_MILLIS);
        int y = solarDate.get(Calendar.YEAR);
        YearInfo info = yearInfo(y);
        if (epochDay < info.newYearDay) {
            y--;
            info = yearInfo(y);
        }
        int offset = (int) (epochDay - info.newYearDay);
        int i = 0;
        while (i < info.lengths.length - 1 && offset >= info.lengths[i]) {
            offset -= info.lengths[i];
            i++;
        }
        year = y;
        leap = info.leapMonth > 0 && i == info.leapMonth;
        month = info.leapMonth > 0 && i >= info.leapMonth ? i - 1 : i;
        day = offset + 1;
    }

    /** Reads the lunar date again from the solar day the item was made for. */
    public void resetLunar() {
        setCalendar(calendar);
    }

    public int getLunarYear() {
        return year;
    }

    public int getYear() {
        return year;
    }

    /** 0-based lunar month; a leap month has the index of the month it repeats. */
    public int getLunarMonth() {
        return month;
    }

    public int getMonth() {
        return month;
    }

    public int getMonthIndex() {
        return month;
    }

    public int getLunarDay() {
        return day;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeap() {
        return leap;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    /** Month and day, e.g. "闰二月初一", "腊月三十". */
    public String getLunarDateText() {
        return getMonthText() + getDayText();
    }

    public String getLunarMonthDayText() {
        return getLunarDateText();
    }

    public String getLunarDate() {
        return getLunarDateText();
    }

    public String getLunarString() {
        return getLunarDateText();
    }

    public String getLunarText() {
        return getLunarDateText();
    }

    /** Month name with the 闰 prefix of a leap month. */
    public String getMonthText() {
        return getMonthName(month + 1, leap);
    }

    /** Name of the given 1-based month, leap when this item lies in a leap month. */
    public String getMonthText(int month1) {
        return getMonthName(month1, leap);
    }

    public String getDayText() {
        return getDayName(day);
    }

    public String getLunarDayText() {
        return getDayName(day);
    }

    public String getLunarDayName() {
        return getDayName(day);
    }

    /** Name of the solar term that falls on this item's solar day, or "". */
    public String getSolarTerm() {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = m * 2; i <= m * 2 + 1; i++) {
            if (SolarTerm24.getTermDay(y, i) == d) {
                return SolarTerm24.TERM_NAMES[i];
            }
        }
        return "";
    }

    /** Month name without the 闰 prefix, e.g. "正月". */
    @Override
    public String toString() {
        return MONTH_NAMES[month];
    }

    /** 0 when the lunar year has no leap month, else the number (1..12) of the month it repeats. */
    public static int getLeapMonth(int lunarYear) {
        return yearInfo(lunarYear).leapMonth;
    }

    public static int leapMonth(int lunarYear) {
        return getLeapMonth(lunarYear);
    }

    /** Days of the leap month, 0 when the year has none. */
    public static int getLeapMonthDays(int lunarYear) {
        YearInfo info = yearInfo(lunarYear);
        return info.leapMonth == 0 ? 0 : info.lengths[info.leapMonth];
    }

    public static int leapDays(int lunarYear) {
        return getLeapMonthDays(lunarYear);
    }

    public static int leapMonthDays(int lunarYear) {
        return getLeapMonthDays(lunarYear);
    }

    /** Days (29 or 30) of the ordinary month month1 (1..12) of the lunar year; 0 for no such month. */
    public static int getMonthDays(int lunarYear, int month1) {
        if (month1 < 1 || month1 > 12) {
            return 0;
        }
        YearInfo info = yearInfo(lunarYear);
        int i = info.leapMonth > 0 && month1 > info.leapMonth ? month1 : month1 - 1;
        return info.lengths[i];
    }

    public static int monthDays(int lunarYear, int month1) {
        return getMonthDays(lunarYear, month1);
    }

    public static int getLunarMonthDays(int lunarYear, int month1) {
        return getMonthDays(lunarYear, month1);
    }

    /** "初一" .. "初十", "十一" .. "二十", "廿一" .. "三十"; "" outside 1..30. */
    public static String getDayName(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_PREFIXES[day / 10] + NUMERALS[day % 10];
    }

    public static String getLunarDayName(int day) {
        return getDayName(day);
    }

    public static String getLunarDayText(int day) {
        return getDayName(day);
    }

    public static String getDayText(int day) {
        return getDayName(day);
    }

    /** "正月" .. "腊月", with "闰" in front for a leap month. */
    public static String getMonthName(int month1, boolean leap) {
        if (month1 < 1 || month1 > 12) {
            return "";
        }
        return (leap ? "闰" : "") + MONTH_NAMES[month1 - 1];
    }

    public static String getLunarMonthName(int month1) {
        return getMonthName(month1, false);
    }

    /** Chinese numeral of 0..10 ("零" .. "十"), the digits in order above 10. */
    public static String getChineseNumber(int n) {
        if (n >= 0 && n <= 10) {
            return NUMERALS[n];
        }
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(n).toCharArray()) {
            sb.append(Character.isDigit(c) ? NUMERALS[c - '0'] : String.valueOf(c));
        }
        return sb.toString();
    }

    public static String getChineseNumeral(int n) {
        return getChineseNumber(n);
    }

    public static String toChineseNumber(int n) {
        return getChineseNumber(n);
    }

    private static synchronized YearInfo yearInfo(int lunarYear) {
        YearInfo info = years.get(lunarYear);
        if (info == null) {
            info = new YearInfo(lunarYear);
            years.put(lunarYear, info);
        }
        return info;
    }

    /** Solar date {year, month (1-based), day} of the first day (正月初一) of a lunar year. */
    public static int[] getNewYearDate(int lunarYear) {
        Calendar utc = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(yearInfo(lunarYear).newYearDay * DAY_MILLIS);
        return new int[]{utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH)};
    }

    /** Day number (Julian day at local noon) of a Beijing-time Julian date. */
    private static long dayNumber(double jd) {
        return (long) Math.floor(jd + 0.5);
    }

    /** Index of the last new moon that begins on or before the given day number. */
    private static int newMoonOnOrBefore(long dayNumber) {
        int k = (int) Math.floor((dayNumber - 2451550.1) / 29.530588861);
        while (dayNumber(SolarTerm24.getNewMoonTime(k + 1)) <= dayNumber) {
            k++;
        }
        while (dayNumber(SolarTerm24.getNewMoonTime(k)) > dayNumber) {
            k--;
        }
        return k;
    }

    /**
     * Months of the suì from the month holding the winter solstice of gregorianYear-1 up to the one
     * holding that of gregorianYear: {start day number, month number 1..12, 1 when leap}. A suì of
     * 13 months makes its first month without a major solar term (中气) the leap month.
     */
    private static long[][] suiMonths(int gregorianYear) {
        long solstice1 = dayNumber(SolarTerm24.getTermTime(gregorianYear - 1, 23));
        long solstice2 = dayNumber(SolarTerm24.getTermTime(gregorianYear, 23));
        int k = newMoonOnOrBefore(solstice1);
        int n = newMoonOnOrBefore(solstice2) - k;
        long[] starts = new long[n + 1];
        for (int i = 0; i <= n; i++) {
            starts[i] = dayNumber(SolarTerm24.getNewMoonTime(k + i));
        }
        int leapIndex = -1;
        if (n == 13) {
            long[] majorTerms = new long[12];
            for (int term = 1; term < 24; term += 2) {
                majorTerms[term / 2] = dayNumber(SolarTerm24.getTermTime(gregorianYear, term));
            }
            for (int i = 1; i < n && leapIndex < 0; i++) {
                boolean hasMajorTerm = false;
                for (long d : majorTerms) {
                    hasMajorTerm |= d >= starts[i] && d < starts[i + 1];
                }
                if (!hasMajorTerm) {
                    leapIndex = i;
                }
            }
        }
        long[][] months = new long[n][];
        long number = 11;
        for (int i = 0; i < n; i++) {
            if (i > 0 && i != leapIndex) {
                number = number % 12 + 1;
            }
            months[i] = new long[]{starts[i], number, i == leapIndex ? 1 : 0};
        }
        return months;
    }

    /** Month structure of one lunar year, months in order with the leap month after its namesake. */
    private static class YearInfo {
        final long newYearDay;
        final int leapMonth;
        final int[] lengths;

        YearInfo(int lunarYear) {
            // 正月 of this year lies in the suì ending at this year's winter solstice; 冬月 and 腊月
            // lie in the next one, up to the 正月 of the following year
            java.util.List<long[]> months = new java.util.ArrayList<>();
            boolean started = false;
            for (long[] month : suiMonths(lunarYear)) {
                started |= month[1] == 1 && month[2] == 0;
                if (started) {
                    months.add(month);
                }
            }
            long end = 0;
            for (long[] month : suiMonths(lunarYear + 1)) {
                if (month[1] == 1 && month[2] == 0) {
                    end = month[0];
                    break;
                }
                months.add(month);
            }
            int leap = 0;
            lengths = new int[months.size()];
            for (int i = 0; i < lengths.length; i++) {
                long next = i + 1 < lengths.length ? months.get(i + 1)[0] : end;
                lengths[i] = (int) (next - months.get(i)[0]);
                if (months.get(i)[2] == 1) {
                    leap = (int) months.get(i)[1];
                }
            }
            leapMonth = leap;
            // day number 2440588 is 1970-01-01
            newYearDay = months.get(0)[0] - 2440588;
        }
    }
}
