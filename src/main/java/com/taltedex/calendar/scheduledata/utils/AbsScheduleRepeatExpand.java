/*
 * Expands stored repeating schedule items into concrete occurrences inside a date window. A caller
 * passes items and a window to expandList or expandAcrossYears; for each item the included and
 * excluded day sets are rebuilt from its day offsets, then its repeat type code selects one
 * expander (once, daily, workdays, weekly, solar or lunar monthly and yearly). Each expander walks
 * candidate start times forward from the item's start in the item's time zone. It stops at the
 * repeat stop time or the repeat count, and hands every surviving occurrence, as a clone with a
 * moved start time, to the subclass's expandInstance. The returned objects are concatenated in
 * walk order. Subclasses also supply the workday and holiday map, which is loaded once into a
 * static field shared by all instances.
 */
package com.taltedex.calendar.scheduledata.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public abstract class AbsScheduleRepeatExpand {


    /**
     * Value in the day-type map that expandWorkdays compares against: a weekday whose entry equals
     * this is skipped.
     */
    public static final int WORKDAY = 1;
    /**
     * Value in the day-type map that expandWorkdays compares against: a Saturday or Sunday is
     * emitted only when its entry equals this.
     */
    public static final int HOLIDAY = 2;
    /**
     * Shared by every instance and keyed by yyyy-MM-dd strings; filled from loadDayTypes on the
     * first expandWorkdays call and not reloaded while it stays non-null.
     */
    static Map<String, Integer> dayTypes;


    public static int repeatCount;

    /**
     * Supplies the date-string to day-type map read by expandWorkdays; keys must use the
     * yyyy-MM-dd form that method formats.
     */
    public abstract Map<String, Integer> loadDayTypes();

    /**
     * Turns one occurrence into output objects. itemData is a clone whose start time is already
     * the occurrence start, start is the window start minus one second, end is midnight after the
     * window end, and excluded tells whether the day is in excludedDays. Returning null makes the
     * calling expander stop and return only what it has collected so far for that item.
     */
    public abstract List<Object> expandInstance(BaseRepeatObject itemData, Calendar start, Calendar end, boolean excluded);


    /**
     * Day keys, packed as yyyyMMdd ints, built from the current item's included-day offsets; the
     * repeating expanders skip any candidate whose day is in this set. The set is rebuilt per
     * item, so it only holds the item loaded most recently.
     */
    HashSet<Integer> includedDays = new HashSet<>();
    /**
     * Day keys from the current item's excluded-day offsets; a matching occurrence is still
     * emitted, but expandInstance receives excluded = true.
     */
    HashSet<Integer> excludedDays = new HashSet<>();

    /**
     * Same dispatch as expandList, used by expandAcrossYears for each yearly slice. Repeat type
     * codes not listed add nothing, and every element must be a Schedule or the cast throws
     * ClassCastException.
     */
    private List<Object> expandSchedules(List<BaseRepeatObject> mDataList,Date start,Date end){
        List<Object> result = new ArrayList<Object>();
        for (BaseRepeatObject itemData : mDataList) {
            Schedule schedule = (Schedule) itemData;
            // Both sets must be loaded before the switch because every repeating expander reads
            // them through isIncludedDay and isExcludedDay.
            loadIncludedDates(schedule);
            loadExcludedDates(schedule);
            switch (itemData.getRepeatType()) {
                case 0:
                    result.addAll(expandOnce(itemData, start, end));
                    break;
                case 1:
                    result.addAll(expandDaily(itemData, start, end));
                    break;
                case 5:
                    result.addAll(expandWorkdays(itemData, start, end));
                    break;
                case 7:
                    result.addAll(expandWeekly(itemData, start, end));
                    break;
                case 31:
                    result.addAll(expandMonthly(itemData, start, end));
                    break;
                case 365:
                    result.addAll(expandYearly(itemData, start, end));
                    break;
                case 29:
                    result.addAll(expandLunarMonthly(itemData, start, end));
                    break;
                case 354:
                    result.addAll(expandLunarYearly(itemData, start, end));
                    break;
            }
        }
        return result;
    }

    /**
     * Each offset is a day count from the item's start date. Adding it with Calendar.DATE in the
     * item's zone rolls over month and year ends, so an offset of 3 from the 30th of a 31-day
     * month gives the 2nd of the next month.
     */
    private void loadIncludedDates(Schedule schedule) {
        includedDays.clear();
        for (int delta : schedule.getExtension().getDeleteList()) {
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone(schedule.getTimezone()));
            date.setTime(schedule.getStartTime());
            date.add(Calendar.DATE, delta);
            // Packs the date as year*10000 + month*100 + day with a one-based month, so month
            // index 2, day 5 of year Y becomes Y*10000 + 305. The same formula in isIncludedDay
            // and isExcludedDay keeps keys comparable.
            int dateValue = date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DATE);
            includedDays.add(dateValue);
        }
    }

    private void loadExcludedDates(Schedule schedule) {
        excludedDays.clear();
        for (int delta : schedule.getExtension().getDoneList()) {
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone(schedule.getTimezone()));
            date.setTime(schedule.getStartTime());
            date.add(Calendar.DATE, delta);
            int dateValue = date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DATE);
            excludedDays.add(dateValue);
        }
    }

    /**
     * Looks up the candidate's calendar date in its own zone; the time of day does not matter.
     */
    private boolean isIncludedDay(Calendar date) {
        int dateValue = date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DATE);
        return includedDays.contains(dateValue);
    }

    // Parses week days such as MON:TUE into Calendar day-of-week values
    public static List<Integer> parseWeekDays(String repeatDayString) {
        // Input order is kept and duplicate tokens give duplicate entries.
        List<Integer> result = new ArrayList<Integer>(7);

        // Null or blank input yields an empty list, and then expandWeekly never matches a day.
        if (repeatDayString == null || repeatDayString.trim().equals("")) {
            return result;
        }
        // Tokens are colon-separated and case-sensitive; "MON:FRI" gives MONDAY then FRIDAY.
        List<String> repeatDayStringArray = Arrays.asList(repeatDayString.split(":"));

        for (String s : repeatDayStringArray) {
            if ("MON".equals(s)) {
                result.add(Calendar.MONDAY);
            } else if ("TUE".equals(s)) {
                result.add(Calendar.TUESDAY);
            } else if ("WED".equals(s)) {
                result.add(Calendar.WEDNESDAY);
            } else if ("THU".equals(s)) {
                result.add(Calendar.THURSDAY);
            } else if ("FRI".equals(s)) {
                result.add(Calendar.FRIDAY);
            } else if ("SAT".equals(s)) {
                result.add(Calendar.SATURDAY);
            } else if ("SUN".equals(s)) {
                result.add(Calendar.SUNDAY);
            } else {
                // Unknown tokens, including lowercase names or the empty token produced by "::",
                // are logged and dropped instead of failing the parse.
                Log.e("AbsScheduleRepeatExpand", "Wrong week day: " + s);
            }
        }
        return result;

    }

    // Monthly or yearly
    public static List<WeekdayOrdinal> parseWeekOrdinals(String repeatDayString) {
        // Builds the weekday-and-ordinal list that the weekday branches of expandMonthly and
        // expandYearly test with contains, so matching depends on WeekdayOrdinal's equals.
        List<WeekdayOrdinal> result = new ArrayList<WeekdayOrdinal>(7);

        if (repeatDayString == null || repeatDayString.trim().equals("")) {
            return result;
        }
        List<String> repeatDayStringArray = Arrays.asList(repeatDayString.split(":"));

        for (String s : repeatDayStringArray) {
            WeekdayOrdinal weekdayOrdinal = new WeekdayOrdinal();
            // A token that starts with a digit or '-' carries an ordinal before a three-letter
            // day: "2TUE" gives ordinal 2 and TUESDAY, "-1FRI" gives -1 and FRIDAY. An empty token
            // makes charAt(0) throw StringIndexOutOfBoundsException.
            if (s.charAt(0) == '-' || (s.charAt(0) >= '0' && s.charAt(0) <= '9')) {
                // [0-9]{wd}
                weekdayOrdinal.ordinal = Integer.parseInt(s.substring(0, s.length() - 3));
                // {wd}
                s = s.substring(s.length() - 3);
            }else {
                // Every week.
                weekdayOrdinal.ordinal = 0;
                // {wd}
            }

            if ("MON".equals(s)) {
                weekdayOrdinal.weekday = Calendar.MONDAY;
            } else if ("TUE".equals(s)) {
                weekdayOrdinal.weekday = Calendar.TUESDAY;
            } else if ("WED".equals(s)) {
                weekdayOrdinal.weekday = Calendar.WEDNESDAY;
            } else if ("THU".equals(s)) {
                weekdayOrdinal.weekday = Calendar.THURSDAY;
            } else if ("FRI".equals(s)) {
                weekdayOrdinal.weekday = Calendar.FRIDAY;
            } else if ("SAT".equals(s)) {
                weekdayOrdinal.weekday = Calendar.SATURDAY;
            } else if ("SUN".equals(s)) {
                weekdayOrdinal.weekday = Calendar.SUNDAY;
            } else {
                Log.e("AbsScheduleRepeatExpand", "Wrong week day: " + s);
            }
            // A bare day such as "WED" becomes six entries with ordinals 0 to 5, so it matches
            // that weekday in every week of the month as counted by DAY_OF_WEEK_IN_MONTH. No
            // negative ordinals are generated for it.
            if (weekdayOrdinal.ordinal == 0) {
                for (int i = 0; i < 6; i++) {
                    WeekdayOrdinal w = (WeekdayOrdinal) weekdayOrdinal.clone();
                    w.ordinal = i;
                    result.add(w);
                }
            } else {
                result.add(weekdayOrdinal);
            }
        }
        return result;
    }

    /**
     * Splits a colon-separated integer list. The yearly expanders compare these values directly
     * with the zero-based Calendar.MONTH or with the lunar month index, so stored months must use
     * that base. Null input throws NullPointerException from split.
     */
    public static List<Integer> parseMonths(String repeatMonthsString) {
        List<Integer> result = new ArrayList<Integer>();
        String[] months = repeatMonthsString.split(":");
        for (String month : months) {
            try {
                // A non-numeric entry is printed and skipped, so an empty string yields an empty
                // list.
                result.add(Integer.parseInt(month));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same parsing as parseMonths, for day numbers. Negative values count from the month end, -1
     * being the last day, and are matched through the expanders' lineDay.
     */
    public static List<Integer> parseDays(String repeatDaysString) {
        List<Integer> result = new ArrayList<Integer>();
        String[] days = repeatDaysString.split(":");
        for (String month : days) {
            try {
                result.add(Integer.parseInt(month));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Handles a non-repeating item. It makes at most one call to expandInstance, when the item
     * overlaps the window; includedDays and excludedDays are not consulted, and excluded is always
     * false.
     */
    public List<Object> expandOnce(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);

        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);

        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // Moving the window start back one second lets the strict greater-than test below accept
        // an item that ends exactly at the window start.
        endRecur.add(Calendar.SECOND, -1);

        // Really ugly needs to set hours to 0.
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);
        // endLimit becomes midnight after the window's last day, in the item's zone, so anything
        // starting on that day counts.
        endLimit.add(Calendar.DATE, 1);
        // Overlap test: the item's end, start plus duration seconds, must pass the shifted window
        // start, and the item's start must precede endLimit. With a 09:00 start, duration 3600 and
        // a window opening at 10:00, the end 10:00 is later than 09:59:59, so the item is kept.
        if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur.getTimeInMillis()
                && endLimit.after(itemDataStartTime)) {

            BaseRepeatObject cloned = (BaseRepeatObject) itemData.clone();
            List<Object> expanded = expandInstance(cloned, endRecur, endLimit, false);
            if (expanded != null) {
                result.addAll(expanded);
            }
        }
        return result;
    }

    /**
     * Splits a window that crosses year boundaries into per-calendar-year slices, runs the
     * dispatch on each and concatenates the results in year order. Null or empty input returns an
     * empty list, and a window inside one year goes straight to the dispatch.
     */
    public List<Object> expandAcrossYears(List<BaseRepeatObject> itemDatas, Date start, Date end) {
        List<Object> result = new ArrayList<Object>();
        if (itemDatas == null || itemDatas.size() == 0) {
            return result;
        }
        // Years come from Date.getYear, which reads the date in the JVM default zone, while the
        // slices below are built in the first item's zone.
        int startYear = start.getYear() + 1900;
        int endYear = end.getYear() + 1900;
        if (startYear == endYear) {
            return expandSchedules(itemDatas, start, end);
        }

        // Every slice boundary is computed in the first item's time zone, even though each item is
        // then expanded in its own zone.
        Calendar begin = Calendar.getInstance(TimeZone.getTimeZone(itemDatas.get(0).getTimezone()));
        begin.setTime(start);
        Calendar beginNextYear = (Calendar) begin.clone();
        beginNextYear.add(Calendar.YEAR, 1);
        beginNextYear.set(Calendar.MONTH, 0);
        beginNextYear.set(Calendar.DAY_OF_MONTH, 1);
        beginNextYear.set(Calendar.HOUR_OF_DAY, 0);
        beginNextYear.set(Calendar.MINUTE, 0);
        beginNextYear.set(Calendar.SECOND, 0);
        beginNextYear.set(Calendar.MILLISECOND, 0);
        // Going back one second from the next January 1 gives 23:59:59 on December 31 as the first
        // slice's end; each expander then pushes the end to the following midnight.
        beginNextYear.add(Calendar.SECOND, -1);
        result.addAll(expandSchedules(itemDatas, begin.getTime(), beginNextYear.getTime()));

        // Covers full years strictly between the first and the last; with a start in year Y and an
        // end in Y+3 it runs for Y+1 and Y+2.
        for (int year = startYear + 1; year < endYear; year++) {
            Calendar anotherYear = Calendar.getInstance(TimeZone.getTimeZone(itemDatas.get(0).getTimezone()));
            anotherYear.set(Calendar.YEAR, year);
            anotherYear.set(Calendar.MONTH, 0);
            anotherYear.set(Calendar.DAY_OF_MONTH, 1);
            anotherYear.set(Calendar.HOUR_OF_DAY, 0);
            anotherYear.set(Calendar.MINUTE, 0);
            anotherYear.set(Calendar.SECOND, 0);
            Calendar anotherYearNextYear = (Calendar) anotherYear.clone();
            anotherYearNextYear.add(Calendar.YEAR, 1);
            anotherYearNextYear.add(Calendar.SECOND, -1);
            result.addAll(expandSchedules(itemDatas, anotherYear.getTime(), anotherYearNextYear.getTime()));
        }

        // The last slice runs from January 1 00:00 of the end's year up to the original end.
        Calendar lastYear = Calendar.getInstance(TimeZone.getTimeZone(itemDatas.get(0).getTimezone()));
        lastYear.setTime(end);
        Calendar lastYearCur = (Calendar) lastYear.clone();
        lastYearCur.set(Calendar.MONTH, 0);
        lastYearCur.set(Calendar.DAY_OF_MONTH, 1);
        lastYearCur.set(Calendar.HOUR_OF_DAY, 0);
        lastYearCur.set(Calendar.MINUTE, 0);
        lastYearCur.set(Calendar.SECOND, 0);
        lastYearCur.set(Calendar.MILLISECOND, 0);
        result.addAll(expandSchedules(itemDatas, lastYearCur.getTime(), lastYear.getTime()));
        return result;
    }


    /**
     * Main entry point. For each item it rebuilds includedDays and excludedDays from that item,
     * then dispatches on the repeat type code: 0 once, 1 daily, 5 workdays, 7 weekly, 31 monthly,
     * 365 yearly, 29 lunar monthly and 354 lunar yearly. Other codes add nothing. The window is
     * passed through unchanged, so a multi-year window is walked in one pass.
     */
    public List<Object> expandList(List<BaseRepeatObject> itemDatas, Date start, Date end) {
        List<Object> result = new ArrayList<Object>();
        for (BaseRepeatObject itemData : itemDatas) {
            Schedule schedule = (Schedule) itemData;
            loadIncludedDates(schedule);
            loadExcludedDates(schedule);
            switch (itemData.getRepeatType()) {
                case 0:
                    result.addAll(expandOnce(itemData, start, end));
                    break;
                case 1:
                    result.addAll(expandDaily(itemData, start, end));
                    break;
                case 5:
                    result.addAll(expandWorkdays(itemData, start, end));
                    break;
                case 7:
                    result.addAll(expandWeekly(itemData, start, end));
                    break;
                case 31:
                    result.addAll(expandMonthly(itemData, start, end));
                    break;
                case 365:
                    result.addAll(expandYearly(itemData, start, end));
                    break;
                case 29:
                    result.addAll(expandLunarMonthly(itemData, start, end));
                    break;
                case 354:
                    result.addAll(expandLunarYearly(itemData, start, end));
                    break;
            }
        }
        return result;
    }

    /**
     * Returns a copy set to 00:00:00.000 of the same day in the calendar's zone and leaves the
     * argument unchanged. Expanders compare it with exceptDates through Date equality, so an
     * except date matches only when it is stored as that exact local midnight.
     */
    protected Calendar startOfDay(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    /**
     * Counterpart of isIncludedDay; its result is only forwarded to expandInstance as the excluded
     * flag.
     */
    protected boolean isExcludedDay(Calendar date) {
        int dateValue = date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DATE);
        return excludedDays.contains(dateValue);
    }


    /**
     * Repeats on lunar days of the month every repeat-frequency lunar months. repeatMonthDay lists
     * lunar day numbers, with negatives counting from the lunar month end. The walk moves one day
     * at a time until the first matching day, then by the length of the current lunar month.
     */
    public List<Object> expandLunarMonthly(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        // A finished item, or one with a frequency below 1, yields nothing; a frequency below 1
        // would also keep the dim cycle below from ever resetting.
        if (itemData.isRepeatFinished()) {
            return result;
        }
        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);

        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);


        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());

        // 用于判断事务的重复结束时间
        Calendar curNow = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curNow.setTime(start);
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);
        // A stop time before the item's own start means no occurrence can exist; otherwise the
        // walk limit is cut to the earlier of the stop time and the window end.
        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }

        }
        // As in expandOnce, the one-second shift lets an occurrence that ends exactly at the
        // window start still count as overlapping.
        endRecur.add(Calendar.SECOND, -1);
        // endLimit is midnight after the window's last day; an occurrence must start before it to
        // be emitted.
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        // curLimit, the loop bound, is rounded up the same way, so the stop day itself is still
        // walked.
        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);
        // Skipping ahead is allowed only without a repeat count and with frequency 1, because
        // counting and the dim cycle both need every earlier occurrence to be walked.
        if (itemData.getRepeatCount() == 0 && itemDataStartTime.before(endRecur)
                && itemData.getRepeatFrequency() == 1) {
            // Epoch milliseconds truncated to a multiple of 86400000 give the window start's UTC
            // day, and the item's UTC time of day is added, so the date moves to the window start
            // day while the time of day is kept.
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            // Steps back one day per whole day of duration, so multi-day occurrences that began
            // before the window are still found; a duration of 90000 seconds steps back one day.
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));

            // Never begins earlier than the stored start, which would create occurrences before
            // the item's first one.
            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }

        // repeatMonthDay must be non-null here, because parseDays splits it directly.
        List<Integer> repeatDays = parseDays(itemData.getRepeatMonthDay());

        List<Date> exceptDates = itemData.getExceptDates();
        int dim = 0;
        int step = 1;
        int count = 0;
        while (itemDataStartTime.before(curLimit)) {
            // Each pass converts the current solar date into a LunarItem to read its lunar year,
            // month and day.
            LunarItem lunarItem = new LunarItem(itemDataStartTime);
            int lineDay = lunarItem.getLunarDay();
            int year = lunarItem.getLunarYear();
            int monthValue = lunarItem.getLunarMonth() + 1;
            // 这里存的是农历月份，所以月份要转为按照农历计算，农历的月份是按0到11计算的，需要+1
            int day = LunarItem.getMonthDays(year, monthValue);
            if (lunarItem.isLeapMonth()) {
                day = LunarItem.getLeapMonthDays(year);
            }
            // A day matches by its lunar day number or by the from-end form lineDay - day - 1: in
            // a 30-day lunar month, day 30 gives -1 and day 29 gives -2.
            if (repeatDays.contains(lineDay) || repeatDays.contains(lineDay - day - 1)) {
                if (dim == 0) {
                    // With a positive repeat count, every occurrence the cycle reaches is counted,
                    // even one outside the window, so the count runs from the item's first
                    // occurrence, and reaching it ends the whole expansion.
                    if (itemData.getRepeatCount() > 0) {
                        if (count >= itemData.getRepeatCount()) {
                            return result;
                        }
                        count++;
                    }

                    // startOfDay is only used to compare the occurrence's day with exceptDates.
                    Calendar startOfDay = startOfDay(itemDataStartTime);
                    // Emits only if the occurrence overlaps the window, is not an except date and
                    // its day is not in includedDays.
                    if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur
                            .getTimeInMillis()
                            && itemDataStartTime.before(endLimit)
                            && !exceptDates.contains(startOfDay.getTime())
                            && !isIncludedDay(itemDataStartTime)) {

                        // The clone gets its own copy of the occurrence start, so later moves of
                        // itemDataStartTime do not change it.
                        BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                        itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());

                        boolean excluded = isExcludedDay(itemDataStartTime);
                        List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                        // A null from expandInstance aborts this item's expansion and returns what
                        // was collected.
                        if (expanded == null) {
                            return result;
                        }
                        result.addAll(expanded);
                    }
                }
                // dim counts matched months within the current frequency cycle, and only dim 0
                // emits; with frequency 3 the first matching month emits, the next two are passed
                // over, and so on.
                dim++;
                // after the first match, step by whole lunar months
                step = day;
                if (dim == itemData.getRepeatFrequency()) {
                    dim = 0;
                }

            }
            itemDataStartTime.add(Calendar.DATE, step);
        }
        return result;
    }

    /**
     * Repeats on given lunar month and day pairs every repeat-frequency lunar years. Before the
     * first match the walk moves one day at a time; after each match it jumps straight to the next
     * candidate, computed from LunarItem month lengths.
     */
    public List<Object> expandLunarYearly(BaseRepeatObject itemData, Date start, Date end) {

        List<Object> result = new ArrayList<>();

        if (itemData.isRepeatFinished()) {
            return result;
        }

        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);
        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);


        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // 用于判断事务的重复结束时间
        Calendar curNow = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curNow.setTime(start);
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);
        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }
        }

        endRecur.add(Calendar.SECOND, -1);
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);
        if (itemData.getRepeatCount() == 0 && itemDataStartTime.before(endRecur)
                && itemData.getRepeatFrequency() == 1) {
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));
            // 如果小于开始时间的话，就直接让其等于开始时间
            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }

        // Both the month list and the day list are required; if either is null or blank, the
        // result is empty.
        if (itemData.getRepeatMonth() == null || itemData.getRepeatMonth().trim().equals("")
                || itemData.getRepeatMonthDay() == null
                || itemData.getRepeatMonthDay().trim().equals("")) {
            return result;
        }
        List<Integer> repeatDays = parseDays(itemData.getRepeatMonthDay());
        // Months are compared with getLunarMonth directly, which expandLunarMonthly's comment
        // describes as counting from 0, so stored months use that base.
        List<Integer> repeatMonth = parseMonths(itemData.getRepeatMonth());

        List<Date> exceptDates = itemData.getExceptDates();
        int count = 0;
        int dim = 0;
        int step = 1;
        while (itemDataStartTime.before(curLimit)) {
            LunarItem lunarItem = new LunarItem(itemDataStartTime);
            int lineDay = lunarItem.getLunarDay();
            int month = lunarItem.getLunarMonth();
            // Month and day are tested independently, so months 0:4 with days 1:15 match every
            // combination of those months and days.
            if (repeatMonth.contains(month) && repeatDays.contains(lineDay)) {
                int leapMonth = LunarItem.getLeapMonth(lunarItem.getLunarYear());
                int currentMonth = month + 1;
                // When this lunar year's leap month repeats the current month number and the walk
                // is in the ordinary month, the step covers just this month and lands on the same
                // day inside the leap month.
                if (leapMonth == currentMonth && !lunarItem.isLeapMonth()) {
                    // 闰月
                    step = LunarItem.getMonthDays(lunarItem.getLunarYear(), lunarItem.getLunarMonth() + 1);
                } else {
                    // days until the same lunar date next year
                    int day = 0;
                    // Sums twelve consecutive lunar month lengths starting from the current month;
                    // when the walk is inside a leap month, that month's length stands in for the
                    // first term.
                    for (int i = 0; i < 12; i++) {
                        if (i == 0 && lunarItem.isLeapMonth()) {
                            day += LunarItem.getLeapMonthDays(lunarItem.getLunarYear());
                        } else {
                            // currentMonth + i reaching 13 moves to the next lunar year, and
                            // (month + i) % 12 + 1 wraps the month number: with month index 10 and
                            // i = 2, currentMonth + i is 13, so this selects month 1 of the next
                            // year.
                            day += LunarItem.getMonthDays(lunarItem.getLunarYear() + (currentMonth + i) / 13, (lunarItem.getLunarMonth() + i) % 12 + 1);
                        }
                    }
                    int leapDays;
                    // Adds this year's leap month when it comes after the current month and next
                    // year's leap month when it comes before it, since those fall inside the
                    // twelve-month span.
                    if (LunarItem.getLeapMonth(lunarItem.getLunarYear()) > currentMonth) {
                        leapDays = LunarItem.getLeapMonthDays(lunarItem.getLunarYear());
                    } else {
                        leapDays = 0;
                    }
                    if (LunarItem.getLeapMonth(lunarItem.getLunarYear() + 1) < currentMonth) {
                        leapDays += LunarItem.getLeapMonthDays(lunarItem.getLunarYear() + 1);
                    }
                    // The step is the day count from this lunar date to the same lunar date a year
                    // later.
                    step = day + leapDays;
                }

                // dim and count work as in expandLunarMonthly, here once per matched date.
                if (dim == 0) {
                    if (itemData.getRepeatCount() > 0) {
                        if (count >= itemData.getRepeatCount()) {
                            return result;
                        }
                        count++;
                    }

                    Calendar startOfDay = startOfDay(itemDataStartTime);
                    if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur
                            .getTimeInMillis()
                            && itemDataStartTime.before(endLimit)
                            && !exceptDates.contains(startOfDay.getTime())
                            && !isIncludedDay(itemDataStartTime)) {

                        BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                        itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());

                        boolean excluded = isExcludedDay(itemDataStartTime);
                        List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                        if (expanded == null) {
                            return result;
                        }
                        result.addAll(expanded);

                    }
                }
                dim++;
                if (dim == itemData.getRepeatFrequency()) {
                    dim = 0;
                }
            }
            // step stays 1 until the first match, so the walk scans day by day until it lands on
            // one.
            itemDataStartTime.add(Calendar.DATE, step);
        }
        return result;
    }

    /**
     * Repeats every repeat-frequency days from the item's start. The step uses Calendar.DATE, so a
     * daylight-saving change keeps the local time of day.
     */
    public List<Object> expandDaily(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        if (itemData.isRepeatFinished()) {
            return result;
        }
        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);
        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);

        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // 用于判断事务的重复结束时间
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);
        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }

        }
        endRecur.add(Calendar.SECOND, -1);
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);
        if (itemData.getRepeatCount() == 0 && itemData.getRepeatFrequency() == 1
                && start.after(itemData.getStartTime())) {
            // Same skip-ahead as in expandLunarMonthly, entered here when the window starts after
            // the item; it needs no count and frequency 1, so no earlier day has to be walked.
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));
            // 如果小于开始时间的话，就直接让其等于开始时间
            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }
        List<Date> exceptDates = itemData.getExceptDates();
        int count = 0;
        // The loop stops at curLimit, the earlier of the window end and the repeat stop, rounded
        // up to midnight.
        while (itemDataStartTime.before(curLimit)) {
            // The count is spent on every walked day, including days before the window and except
            // dates, so it limits the total number of occurrences from the start.
            if (itemData.getRepeatCount() > 0) {
                if (count >= itemData.getRepeatCount()) {
                    return result;
                }
                count++;
            }
            Calendar startOfDay = startOfDay(itemDataStartTime);
            if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur
                    .getTimeInMillis()
                    && itemDataStartTime.before(endLimit)
                    && !exceptDates.contains(startOfDay.getTime())
                    && !isIncludedDay(itemDataStartTime)) {

                BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());

                boolean excluded = isExcludedDay(itemDataStartTime);
                List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                if (expanded == null) {
                    return result;
                }
                result.addAll(expanded);
            }

            // With frequency 3 from day D, the walk visits D, D+3, D+6 and so on.
            itemDataStartTime.add(Calendar.DATE, itemData.getRepeatFrequency());
        }
        return result;
    }


    /**
     * Solar monthly repeats, either on listed days of the month or on listed weekday ordinals, in
     * every repeat-frequency-th month. The walk always advances one day, and a month boundary is
     * detected on day 1, which drives the dim cycle.
     */
    public List<Object> expandMonthly(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        if (itemData.isRepeatFinished()) {
            return result;
        }
        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);

        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);

        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // 用于判断事务的重复结束时间
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);
        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }

        }
        endRecur.add(Calendar.SECOND, -1);
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);

        if (itemData.getRepeatCount() == 0 && itemDataStartTime.before(endRecur)
                && itemData.getRepeatFrequency() == 1) {
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));
            // 如果小于开始时间的话，就直接让其等于开始时间
            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }
        List<Date> exceptDates = itemData.getExceptDates();

        // repeatMonthDay takes precedence; repeatDay is used only when repeatMonthDay is null or
        // blank.
        if (itemData.getRepeatMonthDay() != null && !itemData.getRepeatMonthDay().trim().equals("")) {
            List<Integer> repeatDays = parseDays(itemData.getRepeatMonthDay());
            int dim = 0;
            int doNotRepeatInThisMonth = 0;
            int count = 0;
            while (itemDataStartTime.before(curLimit)) {
                int day = itemDataStartTime.get(Calendar.DAY_OF_MONTH);
                // From-end day number: in a 31-day month the 31st is -1 and the 30th is -2; in a
                // 28-day month the 28th is -1.
                int lineDay = day
                        - itemDataStartTime.getActualMaximum(Calendar.DATE) - 1;
                // The empty branch lets non-matching days fall through to the month-boundary
                // check.
                if (!repeatDays.contains(day) && !repeatDays.contains(lineDay)) {
                } else if (doNotRepeatInThisMonth == 0) {
                    if (itemData.getRepeatCount() > 0) {
                        if (count >= itemData.getRepeatCount()) {
                            return result;
                        }
                        count++;
                    }
                    Calendar startOfDay = startOfDay(itemDataStartTime);
                    if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur
                            .getTimeInMillis()
                            && itemDataStartTime.before(endLimit)
                            && !exceptDates.contains(startOfDay.getTime())
                            && !isIncludedDay(itemDataStartTime)) {
                        BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                        itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());

                        boolean excluded = isExcludedDay(itemDataStartTime);
                        List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                        if (expanded == null) {
                            return result;
                        }
                        result.addAll(expanded);
                    }
                }
                // Each 1st advances dim, and the gate opens again only when dim reaches the
                // frequency; with frequency 2, passing one 1st closes the gate and passing the
                // next one reopens it.
                if (day == 1) { // month changed
                    dim++;
                    if (dim == itemData.getRepeatFrequency()) {
                        dim = 0;
                        doNotRepeatInThisMonth = 0;
                    } else {
                        doNotRepeatInThisMonth = 1;
                    }
                }
                itemDataStartTime.add(Calendar.DATE, 1);
            }
        } else {
            if (itemData.getRepeatDay() != null
                    && !itemData.getRepeatDay().trim().equals("")) {
                // Ordinals follow parseWeekOrdinals: "2TUE" matches the second Tuesday, and
                // "-1FRI" matches the last Friday.
                List<WeekdayOrdinal> wos = parseWeekOrdinals(itemData.getRepeatDay());
                int dim = 0;
                int doNotRepeatInThisMonth = 0;
                int count = 0;
                while (itemDataStartTime.before(curLimit)) {
                    WeekdayOrdinal wp = new WeekdayOrdinal();
                    wp.weekday = itemDataStartTime.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK_IN_MONTH is 1 for days 1 to 7, 2 for days 8 to 14, and so on.
                    wp.ordinal = itemDataStartTime.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    WeekdayOrdinal wpn = new WeekdayOrdinal();
                    wpn.weekday = itemDataStartTime.get(Calendar.DAY_OF_WEEK);
                    // From-end ordinal: in a month with five Fridays the fifth is 5 - 5 - 1 = -1
                    // and the fourth is -2.
                    wpn.ordinal = itemDataStartTime.get(Calendar.DAY_OF_WEEK_IN_MONTH)
                            - itemDataStartTime.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) - 1;
                    // A day matches if either its forward or its from-end ordinal is in the list.
                    if (!wos.contains(wp) && !wos.contains(wpn)) {
                    } else if (doNotRepeatInThisMonth == 0) {
                        if (itemData.getRepeatCount() > 0) {
                            if (count >= itemData.getRepeatCount()) {
                                return result;
                            }
                            count++;
                        }
                        if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur
                                .getTimeInMillis()
                                && itemDataStartTime.before(endLimit)
                                && !exceptDates.contains(startOfDay(itemDataStartTime).getTime())
                                && !isIncludedDay(itemDataStartTime)) {
                            BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                            itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());
                            boolean excluded = isExcludedDay(itemDataStartTime);

                            List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                            if (expanded == null) {
                                return result;
                            }
                            result.addAll(expanded);
                        }
                    }
                    if (itemDataStartTime.get(Calendar.DAY_OF_MONTH) == 1) { // month
                        // changed
                        dim++;
                        if (dim == itemData.getRepeatFrequency()) {
                            dim = 0;
                            doNotRepeatInThisMonth = 0;
                        } else {
                            doNotRepeatInThisMonth = 1;
                        }
                    }
                    itemDataStartTime.add(Calendar.DATE, 1);
                }
            }
        }
        return result;
    }

    /**
     * Repeats on the listed weekdays in every repeat-frequency-th week, walking one day at a time.
     * Weeks are delimited by Sunday: the gate changes after a Sunday is processed, so that Sunday
     * belongs to the week before it.
     */
    public List<Object> expandWeekly(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        if (itemData.isRepeatFinished()) {
            return result;
        }
        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);

        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);


        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // 用于判断事务的重复结束时间
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);

        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }

        }
        endRecur.add(Calendar.SECOND, -1);
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);
        if (itemData.getRepeatCount() == 0 && itemDataStartTime.before(endRecur)
                && itemData.getRepeatFrequency() == 1) {
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));
            // 如果小于开始时间的话，就直接让其等于开始时间
            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }
        // repeatDay holds colon-separated three-letter day names; if it is blank, nothing ever
        // matches.
        List<Integer> wds = parseWeekDays(itemData.getRepeatDay());
        List<Date> exceptDates = itemData.getExceptDates();
        int dim = 0;
        int doNotRepeatInThisMonth = 0;
        int count = 0;
        while (itemDataStartTime.before(curLimit)) {
            int wd = itemDataStartTime.get(Calendar.DAY_OF_WEEK);
            // doNotRepeatInThisMonth gates whole weeks here, not months.
            if (wds.contains(wd) && doNotRepeatInThisMonth == 0) {
                if (itemData.getRepeatCount() > 0) {
                    if (count >= itemData.getRepeatCount()) {
                        return result;
                    }
                    count++;
                }
                Calendar startOfDay = startOfDay(itemDataStartTime);
                if (itemDataStartTime.getTimeInMillis() + itemData.getDuration() * 1000L > endRecur
                        .getTimeInMillis()
                        && itemDataStartTime.before(endLimit)
                        && !exceptDates.contains(startOfDay.getTime())
                        && !isIncludedDay(itemDataStartTime)) {
                    BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                    itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());

                    boolean excluded = isExcludedDay(itemDataStartTime);
                    List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                    if (expanded == null) {
                        return result;
                    }
                    result.addAll(expanded);
                }
            }
            // With frequency 2, the first Sunday passed sets dim to 1 and closes the gate for the
            // following week; the next Sunday resets dim to 0 and reopens it.
            if (wd == Calendar.SUNDAY) { // week changed
                dim++;
                if (dim == itemData.getRepeatFrequency()) {
                    dim = 0;
                    doNotRepeatInThisMonth = 0;
                } else {
                    doNotRepeatInThisMonth = 1;
                }

            }
            itemDataStartTime.add(Calendar.DATE, 1);
        }
        return result;
    }


    /**
     * Emits one occurrence for each walked day that passes the weekday and dayTypes rules.
     * repeatFrequency only has to be at least 1 and does not change the one-day step.
     */
    public List<Object> expandWorkdays(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        if (itemData.isRepeatFinished()) {
            return result;
        }
        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }

        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);

        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);

        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // 用于判断事务的重复结束时间
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);
        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }

        }
        endRecur.add(Calendar.SECOND, -1);
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);
        if (itemData.getRepeatCount() == 0 && itemDataStartTime.before(endRecur)
                && itemData.getRepeatFrequency() == 1) {
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));

            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }

        // Loaded lazily and shared by all instances through the static field.
        if (dayTypes == null) {
            dayTypes = loadDayTypes();
        }
        // Keys are formatted in the item's zone, so they name the same local date the walk is on.
        SimpleDateFormat longDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        longDateFormat1.setTimeZone(TimeZone.getTimeZone(itemData.getTimezone()));
        List<Date> exceptDates = itemData.getExceptDates();
        int count = 0;
        while (itemDataStartTime.before(curLimit)) {
            // Days in includedDays and except dates are skipped before any weekday or map lookup.
            if (!isIncludedDay(itemDataStartTime) && !exceptDates.contains(startOfDay(itemDataStartTime).getTime())) {
                int wd = itemDataStartTime.get(Calendar.DAY_OF_WEEK);
                String date = longDateFormat1.format(itemDataStartTime.getTime());
                // Saturdays and Sundays produce an occurrence only when the map marks them
                // HOLIDAY.
                if (wd == Calendar.SATURDAY || wd == Calendar.SUNDAY) {
                    if (dayTypes.containsKey(date) && dayTypes.get(date) == HOLIDAY) {
                        if (itemData.getRepeatCount() > 0) {
                            if (count >= itemData.getRepeatCount()) {
                                return result;
                            }
                            count++;
                        }
                        // No overlap or endLimit test is made on this path, so every qualifying
                        // day from the walk's start up to curLimit reaches expandInstance.
                        BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                        itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());
                        boolean excluded = isExcludedDay(itemDataStartTime);
                        List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                        if (expanded == null) {
                            return result;
                        }
                        result.addAll(expanded);
                    }
                } else {
                    // Monday to Friday produce an occurrence unless the map marks them WORKDAY, so
                    // a weekday missing from the map is emitted.
                    if (!dayTypes.containsKey(date) || dayTypes.get(date) != WORKDAY) {
                        if (itemData.getRepeatCount() > 0) {
                            if (count >= itemData.getRepeatCount()) {
                                return result;
                            }
                            count++;
                        }
                        BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                        itemDataClone.setStartTime((Date) itemDataStartTime.getTime().clone());
                        boolean excluded = isExcludedDay(itemDataStartTime);
                        List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                        if (expanded == null) {
                            return result;
                        }
                        result.addAll(expanded);
                    }
                }
            }
            itemDataStartTime.add(Calendar.DATE, 1);
        }

        return result;
    }

    /**
     * Solar yearly repeats, either on listed month and day numbers or on listed months with
     * weekday ordinals, every repeat-frequency years.
     */
    public List<Object> expandYearly(BaseRepeatObject itemData, Date start, Date end) {
        List<Object> result = new ArrayList<>();

        if (itemData.isRepeatFinished()) {
            return result;
        }

        if (itemData.getRepeatFrequency() < 1) {
            return result;
        }


        Calendar endRecur = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endRecur.setTime(start);

        Calendar endLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        endLimit.setTime(end);


        // 以防万一，重事务的起始时间开始
        Calendar itemDataStartTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        itemDataStartTime.setTime(itemData.getStartTime());
        // 用于判断事务的重复结束时间
        Calendar curLimit = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
        curLimit.setTime(end);
        if (itemData.getRepeatStopTime() != null) {
            Calendar itemDataStopTime = Calendar.getInstance(TimeZone.getTimeZone(itemData.getTimezone()));
            itemDataStopTime.setTime(itemData.getRepeatStopTime());
            if (itemDataStopTime.before(itemDataStartTime)) {
                return result;
            }
            if (itemDataStopTime.before(curLimit)) {
                curLimit.setTime(itemDataStopTime.getTime());
            }

        }
        endRecur.add(Calendar.SECOND, -1);
        endLimit.add(Calendar.DATE, 1);
        endLimit.set(Calendar.HOUR_OF_DAY, 0);
        endLimit.set(Calendar.MINUTE, 0);
        endLimit.set(Calendar.SECOND, 0);

        curLimit.add(Calendar.DATE, 1);
        curLimit.set(Calendar.HOUR_OF_DAY, 0);
        curLimit.set(Calendar.MINUTE, 0);
        curLimit.set(Calendar.SECOND, 0);
        if (itemData.getRepeatCount() == 0 && itemDataStartTime.before(endRecur)
                && itemData.getRepeatFrequency() == 1) {
            itemDataStartTime.setTime(new Date(start.getTime() / 86400000L
                    * 86400000L + itemData.getStartTime().getTime()
                    % 86400000L));
            itemDataStartTime.add(Calendar.DATE, itemData.getDuration() / 86400 * (-1));
            // 如果小于开始时间的话，就直接让其等于开始时间
            if (itemDataStartTime.getTime().before(itemData.getStartTime())) {
                itemDataStartTime.setTime(itemData.getStartTime());
            }
        }
        // Month and day-of-month pairs take precedence over month and weekday ordinals; both forms
        // need repeatMonth.
        if (itemData.getRepeatMonth() != null && !itemData.getRepeatMonth().trim().equals("")
                && itemData.getRepeatMonthDay() != null && !itemData.getRepeatMonthDay().trim().equals("")) {
            List<Integer> repeatDays = parseDays(itemData.getRepeatMonthDay());
            // Months are zero-based to match Calendar.MONTH, so 0 is January.
            List<Integer> repeatMonth = parseMonths(itemData.getRepeatMonth());
            List<Date> exceptDates = itemData.getExceptDates();
            int dim = 0;
            int doNotRepeatInThisMonth = 0;
            int count = 0;
            while (itemDataStartTime.before(curLimit)) {
                int month = itemDataStartTime.get(Calendar.MONTH);
                int day = itemDataStartTime.get(Calendar.DAY_OF_MONTH);
                int lineDay = day
                        - itemDataStartTime.getActualMaximum(Calendar.DATE) - 1;
                // Month and day lists are independent, so months 0:6 with day 1 match both 1
                // January and 1 July.
                if (repeatMonth.contains(month)
                        && (repeatDays.contains(day) || repeatDays.contains(lineDay))) {
                    if (doNotRepeatInThisMonth == 0) {
                        if (itemData.getRepeatCount() > 0) {
                            if (count >= itemData.getRepeatCount()) {
                                return result;
                            }
                            count++;
                        }
                        Calendar startOfDay = startOfDay(itemDataStartTime);
                        if (itemDataStartTime.getTimeInMillis() + itemData.getDuration()
                                * 1000L > endRecur.getTimeInMillis()
                                && itemDataStartTime.before(endLimit)
                                && !exceptDates.contains(startOfDay.getTime())
                                && !isIncludedDay(itemDataStartTime)) {
                            BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData.clone();
                            itemDataClone.setStartTime((Date) itemDataStartTime.getTime()
                                    .clone());
                            boolean excluded = isExcludedDay(itemDataStartTime);
                            List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                            if (expanded == null) {
                                return result;
                            }
                            result.addAll(expanded);

                        }
                    }
                    // dim counts matched dates, not calendar years, so with several listed dates
                    // the frequency cycle advances once per match.
                    dim++;
                    if (dim == itemData.getRepeatFrequency()) {
                        dim = 0;
                        doNotRepeatInThisMonth = 0;
                    } else {
                        doNotRepeatInThisMonth = 1;
                    }
                    // After a match the walk goes on to the next day, so the other listed dates
                    // of the same year are reached too.
                    itemDataStartTime.add(Calendar.DATE, 1);
                } else {
                    // A day that doesn't match advances the walk one day as well.
                    itemDataStartTime.add(Calendar.DATE, 1);
                }
            }
        } else if (itemData.getRepeatMonth() != null && !itemData.getRepeatMonth().trim().equals("")
                && itemData.getRepeatDay() != null && !itemData.getRepeatDay().trim().equals("")) {
            // Only the forward ordinal is built below, so entries with negative ordinals such as
            // "-1FRI" do not match in this branch.
            List<WeekdayOrdinal> wos = parseWeekOrdinals(itemData.getRepeatDay());
            List<Integer> repeatMonths = parseMonths(itemData.getRepeatMonth());

            int doNotRepeatInThisMonth = 0;
            int dim = 0;
            int count = 0;
            while (itemDataStartTime.before(curLimit)) {
                int mon = itemDataStartTime.get(Calendar.MONTH);
                if (repeatMonths.contains(mon)) {
                    WeekdayOrdinal wp = new WeekdayOrdinal();
                    wp.weekday = itemDataStartTime.get(Calendar.DAY_OF_WEEK);
                    wp.ordinal = itemDataStartTime.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    if (wos.contains(wp) && doNotRepeatInThisMonth == 0) {
                        if (itemData.getRepeatCount() > 0) {
                            if (count >= itemData.getRepeatCount()) {
                                return result;
                            }
                            count++;
                        }
                        if (itemDataStartTime.getTimeInMillis() + itemData.getDuration()
                                * 1000L > endRecur.getTimeInMillis()
                                && itemDataStartTime.before(endLimit)
                                && !itemData.getExceptDates().contains(startOfDay(itemDataStartTime).getTime())
                                && !isIncludedDay(itemDataStartTime)) {
                            BaseRepeatObject itemDataClone = (BaseRepeatObject) itemData
                                    .clone();
                            itemDataClone.setStartTime((Date) itemDataStartTime.getTime()
                                    .clone());
                            boolean excluded = isExcludedDay(itemDataStartTime);
                            List<Object> expanded = expandInstance(itemDataClone, endRecur, endLimit, excluded);
                            if (expanded == null) {
                                return result;
                            }
                            result.addAll(expanded);
                        }
                    }
                }
                // The year boundary is 1 January; the gate changes after that day is checked, so
                // dim counts years from the first 1 January walked.
                if (itemDataStartTime.get(Calendar.DAY_OF_MONTH) == 1
                        && itemDataStartTime.get(Calendar.MONTH) == 0) {
                    // year changed
                    dim++;
                    if (dim == itemData.getRepeatFrequency()) {
                        dim = 0;
                        doNotRepeatInThisMonth = 0;
                    } else {
                        doNotRepeatInThisMonth = 1;
                    }

                }
                itemDataStartTime.add(Calendar.DATE, 1);
            }
        } else if (itemData.getRepeatWeekNumber() != null) {
            itemData.getRepeatDay();
        }
        return result;
    }

}
