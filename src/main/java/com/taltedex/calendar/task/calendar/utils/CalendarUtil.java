/*
 * Builds the dates for a month grid made of whole weeks, starting on Sunday or Monday, and
 * converts dp to pixels.
 */
package com.taltedex.calendar.task.calendar.utils;

import android.content.Context;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到日历工具
 */
public class CalendarUtil {

    // 周日为一周的第一天
    public static final int FIRST_DAY_SUNDAY = 300;
    // 周一为一周的第一天
    public static final int FIRST_DAY_MONDAY = 301;

    /**
     * 月视图显示的日期：从包含 1 号的那一周开始，到包含最后一天的那一周结束
     *
     * @param date          月份中的任一天
     * @param firstDayType  FIRST_DAY_SUNDAY 或 FIRST_DAY_MONDAY
     * @param allSixWeeks   是否总是显示六周
     */
    public static List<LocalDate> getMonthDays(LocalDate date, int firstDayType, boolean allSixWeeks) {
        LocalDate first = date.withDayOfMonth(1);
        LocalDate last = date.dayOfMonth().withMaximumValue();
        // Any value other than FIRST_DAY_SUNDAY is treated as Monday.
        int firstWeekDay = firstDayType == FIRST_DAY_SUNDAY ? DateTimeConstants.SUNDAY : DateTimeConstants.MONDAY;
        // 向前补到一周的第一天
        int before = (first.getDayOfWeek() - firstWeekDay + 7) % 7;
        LocalDate start = first.minusDays(before);
        int days = before + last.getDayOfMonth();
        // Rounds up to whole weeks: 3 leading days plus 31 days is 34, and (34 + 6) / 7 = 5 weeks,
        // giving 35 dates; allSixWeeks always gives 42.
        int weeks = allSixWeeks ? 6 : (days + 6) / 7;
        List<LocalDate> dates = new ArrayList<>();
        for (int i = 0; i < weeks * 7; i++) {
            dates.add(start.plusDays(i));
        }
        return dates;
    }

    public static float dp2px(Context context, int dp) {
        // Returns an unrounded float.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
