/*
 * Converts a lunar date to a Gregorian one by counting the days from lunar New Year with
 * LunarItem's month lengths, then adding that count to the Gregorian date of that New Year on a
 * UTC calendar.
 */
package com.taltedex.calendar.huangli;

import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历转公历
 */
public class LunarParser {

    /**
     * <p>农历日期转公历日期</p>
     * lunarMonth 从 1 开始，闰月传 月份+12；日数超过当月天数时顺延到下个月。
     * 返回 {年, 月(从1开始), 日}
     */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
        int leapMonth = LunarItem.getLeapMonth(lunarYear);
        // A month above 12 counts as leap only if it matches the year's leap month; otherwise the
        // value minus 12 is read as the ordinary month. With leap month 4, passing 16 means leap
        // 4.
        boolean leap = lunarMonth > 12 && leapMonth == lunarMonth - 12;
        int month = lunarMonth > 12 ? lunarMonth - 12 : lunarMonth;

        // 从正月初一起累加之前各月（含闰月）的天数
        int offset = lunarDay - 1;
        for (int m = 1; m < month; m++) {
            offset += LunarItem.getMonthDays(lunarYear, m);
        }
        // A leap month that comes before the target month adds its days. When the target is the
        // leap month itself, the ordinary month of the same number precedes it, so its days are
        // added too.
        if (leapMonth > 0 && leapMonth < month) {
            offset += LunarItem.getLeapMonthDays(lunarYear);
        }
        if (leap) {
            offset += LunarItem.getMonthDays(lunarYear, month);
        }

        int[] newYear = LunarItem.getNewYearDate(lunarYear);
        // UTC avoids daylight-saving shifts while days are added; an offset past the month's end
        // simply rolls into the next month.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(newYear[0], newYear[1] - 1, newYear[2]);
        calendar.add(Calendar.DATE, offset);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
