/*
 * Works out how many whole days remain until the next occurrence of a birthday or memorial day,
 * for either a solar or a lunar date. getDaysLeft picks the path from the "S"/"L" flag. The solar
 * path measures to 23:59:59 of the date in the current or the next year, and a 29 February date
 * uses 28 February in common years. The lunar path converts the lunar month and day to a solar
 * date through LunarParser. When that date has passed, it may count forward to the same day in a
 * leap month of that year instead of moving to next year, and it records this in lunarMatched. The
 * leap-aware path moves its today copy forward as it recurses, and nothing resets that copy
 * between calls.
 */
package com.taltedex.calendar.birthday.service;

import android.content.Context;

import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.Calendar;
import java.util.Date;

/**
 * 计算出距离生日或纪念日还剩多少天
 */
public class CalLeftDayService {

    /**
     * The caller's Calendar, held by reference as the fixed "now" that most results are measured
     * from.
     */
    private Calendar cal = null;
    /**
     * Private copy of the start time. lunarDaysLeftWithLeap adds one year to it before each
     * recursive call, and its lunar year decides which year is tried.
     */
    private Calendar today = null;
    private Birthday birthday = null;
    /**
     * Set when a lunar result comes from the repeated leap month rather than the regular month;
     * read through isLunarMatched after getDaysLeft.
     */
    private boolean lunarMatched = false;

    Context context;

    public CalLeftDayService(Context context, Calendar today, Birthday birthday) {
        this.cal = today;
        this.today = (Calendar) today.clone();
        this.birthday = birthday;
        this.context = context;
        lunarMatched = false;
    }

    /**
     * Only a day-30 lunar birthday needs the month-length checks, because a lunar month has 29 or
     * 30 days and the 30th may not exist in a given year.
     */
    private int lunarDaysLeftChecked() {
        if (birthday.getDay() == 30) {
            return lunarDaysLeftWithLeap();
        } else {
            return lunarDaysLeftSimple();
        }
    }

    private int lunarDaysLeftWithLeap() {

        // Bounds the recursion: each retry moves today one year ahead, so past this year the
        // method stops and returns 10000.
        if (today.get(Calendar.YEAR) > 2048) {
            return 10000;
        }

        int day = 0;
        int month = birthday.getMonth() + 1;
        int tempDay = birthday.getDay();

        LunarItem lunarItem = new LunarItem(today);

        // month is 1-based here because Birthday stores a zero-based month.
        int lunarMonthDays = LunarItem.getLunarMonthDays(lunarItem.getLunarYear(), month);
        int leapMonth = LunarItem.getLeapMonth(lunarItem.getLunarYear());
        int leapMonthDays = LunarItem.getLeapMonthDays(lunarItem.getLunarYear());
        int[] solarDate;

        Calendar tempCal = Calendar.getInstance();
        // The month has a 30th this lunar year, so the birthday falls on that exact day.
        if (lunarMonthDays == 30) {

            // 计算本年的该生日的公历日期
            solarDate = LunarParser.lunarToSolar(lunarItem.getLunarYear(), month, tempDay);
            tempCal.set(Calendar.YEAR, solarDate[0]);
            tempCal.set(Calendar.MONTH, solarDate[1] - 1);
            tempCal.set(Calendar.DAY_OF_MONTH, solarDate[2]);
            tempCal.set(Calendar.HOUR_OF_DAY, 23);
            tempCal.set(Calendar.MINUTE, 59);
            tempCal.set(Calendar.SECOND, 59);

            // If it has passed, a 30-day leap copy of the same month gives a second 30th later
            // this year; otherwise the next year is tried.
            if (!tempCal.after(cal)) {

                if (LunarItem.getLeapMonth(lunarItem.getLunarYear()) == month) {

                    if (LunarItem.getLeapMonthDays(lunarItem.getLunarYear()) == 30) {
                        // Measured from today, not cal; the difference is zero or negative and
                        // integer division truncates toward zero. Example: if the regular 30th
                        // ended 4.5 days ago, the difference is -4 and the result is 30 - 4 - 1 =
                        // 25.
                        day = lunarMonthDays + (int) ((tempCal.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60 * 60 * 24)) - 1;
                        lunarMatched = true;
                        return day;
                    } else {
                        today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                        return lunarDaysLeftWithLeap();
                    }

                } else {
                    today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                    return lunarDaysLeftWithLeap();
                }

            } else {
                // Whole days to 23:59:59 of the birthday, so the birthday itself yields 0.
                day = (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            }
        } else {

            // The regular month is short this year, but a 30-day leap copy of it still contains a
            // 30th.
            if (leapMonth == month && leapMonthDays == 30) {

                solarDate = LunarParser.lunarToSolar(lunarItem.getLunarYear(), month, tempDay);
                tempCal.set(Calendar.YEAR, solarDate[0]);
                tempCal.set(Calendar.MONTH, solarDate[1] - 1);
                tempCal.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                tempCal.set(Calendar.HOUR_OF_DAY, 23);
                tempCal.set(Calendar.MINUTE, 59);
                tempCal.set(Calendar.SECOND, 59);

                if (tempCal.getTimeInMillis() - today.getTimeInMillis() > 0) {
                    day = (int) ((tempCal.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                    lunarMatched = true;
                    return day;

                } else {
                    today.set(Calendar.YEAR, today.get(Calendar.YEAR) + 1);
                    return lunarDaysLeftWithLeap();
                }

            } else {

                // 计算本年的该生日的公历日期
                solarDate = LunarParser.lunarToSolar(lunarItem.getLunarYear(), month, lunarMonthDays);
                // The solar date set here is that of the month's last day (lunarMonthDays, its
                // 29th), which stands in for the 30th that this year lacks.
                tempCal.set(Calendar.YEAR, solarDate[0]);
                tempCal.set(Calendar.MONTH, solarDate[1] - 1);
                tempCal.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                tempCal.set(Calendar.HOUR_OF_DAY, 23);
                tempCal.set(Calendar.MINUTE, 59);
                tempCal.set(Calendar.SECOND, 59);

                if (tempCal.after(cal)) {

                    day = (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                } else {

                    // 计算明年的该生日的公历日期
                    solarDate = LunarParser.lunarToSolar(lunarItem.getLunarYear() + 1, month, tempDay);
                    // For next year the stored day is passed to lunarToSolar unchanged.
                    tempCal.set(Calendar.YEAR, solarDate[0]);
                    tempCal.set(Calendar.MONTH, solarDate[1] - 1);
                    tempCal.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                    tempCal.set(Calendar.HOUR_OF_DAY, 23);
                    tempCal.set(Calendar.MINUTE, 59);
                    tempCal.set(Calendar.SECOND, 59);
                    day = (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));

                }

            }

        }

        return day;

    }

    /**
     * Handles every lunar day except 30 and measures from cal. When this year's date has passed
     * and the month has a leap copy, the count runs to the same day in that leap month.
     */
    private int lunarDaysLeftSimple() {
        int day = 0;
        int month = birthday.getMonth() + 1;
        int tempDay = birthday.getDay();
        Calendar tempCal = Calendar.getInstance();

        LunarItem lunarItem = new LunarItem(cal);
        int[] solarDate = LunarParser.lunarToSolar(lunarItem.getLunarYear(), month, tempDay);
        tempCal.set(Calendar.YEAR, solarDate[0]);
        tempCal.set(Calendar.MONTH, solarDate[1] - 1);
        tempCal.set(Calendar.DAY_OF_MONTH, solarDate[2]);
        tempCal.set(Calendar.HOUR_OF_DAY, 23);
        tempCal.set(Calendar.MINUTE, 59);
        tempCal.set(Calendar.SECOND, 59);

        if (tempCal.after(cal)) {
            day = (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        } else {
            int leapMonth = LunarItem.getLeapMonth(lunarItem.getLunarYear());
            if (leapMonth == month) {
                // Example: the birthday passed 3.5 days ago and the month counts 29 days, so the
                // difference truncates to -3 and the result is 29 - 3 - 1 = 25.
                day = LunarItem.getLunarMonthDays(lunarItem.getLunarYear(), month) + (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24)) - 1;
                lunarMatched = true;
            } else {
                day = 0;
            }
            // A negative count means the leap copy's date has also passed, so the next lunar year
            // is used.
            if (leapMonth == month && day >= 0) {
                return day;
            } else {
                solarDate = LunarParser.lunarToSolar(lunarItem.getLunarYear() + 1, month, tempDay);
                tempCal.set(Calendar.YEAR, solarDate[0]);
                tempCal.set(Calendar.MONTH, solarDate[1] - 1);
                tempCal.set(Calendar.DAY_OF_MONTH, solarDate[2]);
                tempCal.set(Calendar.HOUR_OF_DAY, 23);
                tempCal.set(Calendar.MINUTE, 59);
                tempCal.set(Calendar.SECOND, 59);
                day = (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            }
        }

        return day;

    }

    /**
     * 公历生日当天0点；年份未知时按闰年2000计，使2月29日不被顺延到3月1日
     */
    private Date birthdayDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // getMonth is passed unchanged, so it is zero-based here, as Calendar expects; the lunar
        // paths add 1 to the same value.
        c.set(birthday.getYear() > 0 ? birthday.getYear() : 2000, birthday.getMonth(), birthday.getDay());
        return c.getTime();
    }

    private int solarDaysLeft() {
        Calendar birthdayCal = Calendar.getInstance();
        birthdayCal.setTime(birthdayDate());
        // MONTH 1 is February in Calendar. A known common year holding 29 February has already
        // rolled to 1 March in the lenient Calendar, so it takes the normal path.
        if (birthdayCal.get(Calendar.MONTH) == 1 && birthdayCal.get(Calendar.DAY_OF_MONTH) == 29) {
            return leapDayDaysLeft();
        } else {
            return solarDaysLeftNormal();
        }
    }

    private int leapDayDaysLeft() {

        // 非闰年的2月29日生日算在2月28日（与月历的标记一致）
        Calendar tempCal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Example: in the year before a leap year, once 28 February 23:59:59 has passed, the
        // target becomes 29 February of the following year.
        tempCal.set(year, Calendar.FEBRUARY, isLeapYear(year) ? 29 : 28, 23, 59, 59);
        if (!tempCal.after(cal)) {
            year++;
            tempCal.set(year, Calendar.FEBRUARY, isLeapYear(year) ? 29 : 28, 23, 59, 59);
        }
        return (int) ((tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));

    }

    private int solarDaysLeftNormal() {
        long day = 0;

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(birthdayDate());
        tempCal.set(Calendar.HOUR_OF_DAY, 23);
        tempCal.set(Calendar.MINUTE, 59);
        tempCal.set(Calendar.SECOND, 59);
        // Only the year is replaced; month and day stay as birthdayDate gave them. Example: at
        // 10:00 on the birthday the gap is about 14 hours and truncates to 0; at 10:00 the day
        // before it is about 38 hours, giving 1.
        tempCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));

        if (tempCal.after(cal)) {
            day = (tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        } else {
            tempCal.set(Calendar.YEAR, tempCal.get(Calendar.YEAR) + 1);
            day = (tempCal.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        }
        return (int) day;
    }

    private boolean isLeapYear(int year) {
        // && binds tighter than ||, which gives the Gregorian rule: 1900 is not a leap year, 2000
        // is.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * The comparison ignores case; any other flag value yields 0.
     */
    public int getDaysLeft() {
        if (birthday.getIsLunar().equalsIgnoreCase("S")) {
            return solarDaysLeft();
        } else if (birthday.getIsLunar().equalsIgnoreCase("L")) {
            return lunarDaysLeftChecked();
        }
        return 0;
    }

    /**
     * Stays true once set; only the constructor clears it.
     */
    public boolean isLunarMatched() {
        return lunarMatched;
    }

}
