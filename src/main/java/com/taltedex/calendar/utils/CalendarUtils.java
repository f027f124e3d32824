/*
 * Date helpers shared by the whole app. Every "between", "diff" and "compare" method counts whole
 * calendar days from its first argument to its second (later second argument = positive), ignoring
 * the time of day. The supported range of the calendar (the years the pickers and the lunar tables
 * offer) is 1901-01-01 to 2049-12-31.
 */
package com.taltedex.calendar.utils;

import android.content.Context;

import com.taltedex.calendar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarUtils {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2049;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    /** Day number of the local date of a calendar (days since 1970-01-01). */
    private static long dayNumber(Calendar calendar) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return Math.floorDiv(utc.getTimeInMillis(), DAY_MILLIS);
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static int daysBetween(Calendar from, Calendar to) {
        return (int) (dayNumber(to) - dayNumber(from));
    }

    public static int daysBetween(Date from, Date to) {
        return daysBetween(toCalendar(from), toCalendar(to));
    }

    public static int daysBetweenDates(Date from, Date to) {
        return daysBetween(from, to);
    }

    public static int getDaysBetween(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static int getDayDiff(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static int getDateDiff(Date from, Date to) {
        return daysBetween(from, to);
    }

    public static int getDayInterval(Date from, Date to) {
        return daysBetween(from, to);
    }

    public static int compareDay(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static int compareDay(Date from, Date to) {
        return daysBetween(from, to);
    }

    public static int compareDays(Calendar from, Calendar to) {
        return daysBetween(from, to);
    }

    public static int compareDate(Date from, Date to) {
        return daysBetween(from, to);
    }

    public static int compareDates(Date from, Date to) {
        return daysBetween(from, to);
    }

    /** Length in milliseconds of the span between two instants, whichever comes first. */
    public static long timeBetween(Date from, Date to) {
        return Math.abs(to.getTime() - from.getTime());
    }

    public static long minutesBetween(long fromMillis, long toMillis) {
        return (toMillis - fromMillis) / (60 * 1000);
    }

    public static int getDays(long millis) {
        return (int) (millis / DAY_MILLIS);
    }

    /** Whole hours of a duration (a countdown shows hh:mm:ss). */
    public static int getHours(long millis) {
        return (int) (millis / (60 * 60 * 1000));
    }

    public static int getMinutes(long millis) {
        return (int) (millis / (60 * 1000) % 60);
    }

    public static int getSeconds(long millis) {
        return (int) (millis / 1000 % 60);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return daysBetween(a, b) == 0;
    }

    public static boolean isSameDay(Date a, Date b) {
        return daysBetween(a, b) == 0;
    }

    public static boolean isSameDate(Calendar a, Calendar b) {
        return isSameDay(a, b);
    }

    public static boolean isSameDate(Date a, Date b) {
        return isSameDay(a, b);
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return isSameYear(a, b) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public static boolean isSameYear(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    public static boolean isSameYear(Date a, Date b) {
        return isSameYear(toCalendar(a), toCalendar(b));
    }

    public static boolean isToday(Calendar calendar) {
        return isSameDay(calendar, Calendar.getInstance());
    }

    public static boolean isToday(Date date) {
        return isToday(toCalendar(date));
    }

    public static boolean isBeforeToday(Calendar calendar) {
        return daysBetween(calendar, Calendar.getInstance()) > 0;
    }

    /** Days of a solar month (month 1..12). */
    public static int getMonthDays(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Day of the year (1 = 1 January) of a solar date given with a 1-based month. */
    public static int getDayOfYear(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_YEAR);
    }

    /** Rows a month grid needs when weeks start on firstDayOfWeek (Calendar.SUNDAY/MONDAY...). */
    public static int getWeekRows(Calendar month, int firstDayOfWeek) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int leading = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        return (leading + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    public static Calendar getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getTomorrow() {
        Calendar calendar = getToday();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /** First day of the current month, 00:00:00. */
    public static Calendar getMonthBegin() {
        Calendar calendar = getToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /** Last day of the current month, 23:59:59. */
    public static Calendar getMonthEnd() {
        Calendar calendar = getMonthBegin();
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.SECOND, -1);
        return calendar;
    }

    /** The midnight right after the last supported day. */
    public static Calendar getRangeEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(MAX_YEAR + 1, Calendar.JANUARY, 1);
        return calendar;
    }

    private static Calendar getRangeBegin() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(MIN_YEAR, Calendar.JANUARY, 1);
        return calendar;
    }

    public static boolean isWithinRange(Calendar date) {
        int year = date.get(Calendar.YEAR);
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /** Whether a month the month view would page to lies outside the supported range. */
    public static boolean isBeyondLimit(int scrollDelta, Calendar targetMonth) {
        return !isWithinRange(targetMonth);
    }

    /** Whether a day the week view would page to lies outside the supported range. */
    public static boolean isOutOfRange(int xOffset, Calendar date) {
        return !isWithinRange(date);
    }

    /** Narrows from/to in place to the supported range. */
    public static void adjustRange(Calendar from, Calendar to) {
        Calendar begin = getRangeBegin();
        if (from.before(begin)) {
            from.setTimeInMillis(begin.getTimeInMillis());
        }
        Calendar end = getRangeEnd();
        end.add(Calendar.SECOND, -1);
        if (to.after(end)) {
            to.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Parses "yyyy-MM-dd[ HH:mm[:ss]]" or a bare "HH:mm[:ss]" (today's date is not added). */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    public static Date stringToDate(String text) {
        return parseDate(text);
    }

    /** "HH:mm" of a time text such as a sunrise, or the text itself when it is no time. */
    public static String formatTime(String text) {
        Date date = parseDate(text);
        return date == null ? text : new SimpleDateFormat("HH:mm").format(date);
    }

    public static String formatUpdateTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis)) + " 更新";
    }

    /** Today's date, e.g. "12月18日". */
    public static String getDateString() {
        return new SimpleDateFormat("M月d日").format(new Date());
    }

    public static String getDateText() {
        return getDateString();
    }

    /** Today's weekday, e.g. "星期五". */
    public static String getWeekString() {
        return getWeekText(Calendar.getInstance());
    }

    public static String getWeekText() {
        return getWeekString();
    }

    public static String getWeekText(Calendar calendar) {
        return "星期" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static String getWeekdayText(Calendar calendar) {
        return getWeekText(calendar);
    }

    /** 今天 / 明天 / 昨天, else "N天后" or "N天前". */
    public static String getDayLabel(Context context, Calendar calendar) {
        int days = daysBetween(Calendar.getInstance(), calendar);
        if (days == 0) {
            return context.getString(R.string.today);
        } else if (days == 1) {
            return context.getString(R.string.tomorrow);
        } else if (days == -1) {
            return context.getString(R.string.yesterday);
        }
        return days > 0 ? days + "天后" : -days + "天前";
    }

    public static String getDayAfterText(Context context, Calendar calendar) {
        return getDayLabel(context, calendar);
    }

    public static String getDaysAfterText(Context context, Calendar calendar) {
        return getDayLabel(context, calendar);
    }

    /** The name of a festival as shown in the given year. */
    public static String getFestivalOfYear(String festival, int year) {
        return festival == null ? "" : festival;
    }

    public static String formatFestival(String festival, int year) {
        return getFestivalOfYear(festival, year);
    }
}
