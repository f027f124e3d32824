/*
 * Static helpers that turn calendar values into display strings and read fixed-layout "yyyy-MM-dd
 * HH:mm" strings by character position. The weekday tables put Sunday at slot 1 and Saturday at
 * slot 7, matching Calendar.DAY_OF_WEEK, with slot 0 left empty. The lunar range helpers build
 * numeric keys from those fields to place a date relative to a lunar month span, returning 0
 * before it, 32 after it, or a day number inside it.
 */
package com.taltedex.calendar.manager;

import android.content.Context;

import com.taltedex.calendar.weather.entities.LunarItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DataFormatManager {

    /**
     * 获取星期缩写
     * @param position
     * @return
     */
    public static final String getShortWeekDay(int position) {
        // position must be 1 to 7; 0 gives the prefix alone, and any other value throws
        // ArrayIndexOutOfBoundsException.
        String[] weekDays = {"", "日", "一", "二", "三", "四", "五", "六"};
        return "周" + weekDays[position];
    }

    /**
     * 获取星期
     * @param position
     * @return
     */
    public static final String getFullWeekDay(int position) {
        String[] weekDays = {"", "日", "一", "二", "三", "四", "五", "六"};
        return "星期" + weekDays[position];
    }

    /**
     * 农历日期格式化
     * @param solar
     * @return
     */
    public static final String formatLunarDate(LunarItem solar) {
        // LunarItem months are zero-based, hence the +1.
        return solar.getYear() + "-" + padTwoDigits(solar.getMonth() + 1) + "-"
                + padTwoDigits(solar.getDay()) + " 00:00:00";
    }

    /**
     * 阳历日期格式化
     * @param solar
     * @return
     */
    public static final String formatCalendarDate(Calendar solar) {
        return solar.get(Calendar.YEAR) + "-" + padTwoDigits(solar.get(Calendar.MONTH) + 1) + "-"
                + padTwoDigits(solar.get(Calendar.DAY_OF_MONTH)) + " 00:00:00";
    }

    /**
     * 日期月份或天数不够两位，在前面补充0
     * @param value
     * @return
     */
    public static final String padTwoDigits(int value) {
        // Pads only single digits; negative values are returned without padding.
        if (value < 10)
            return "0" + value;
        return value + "";
    }

    /**
     * 获取时间
     * @param time
     * @return
     */
    public static final String formatTime(String time) {
        // A longer string such as a date, a space and then 9:30:00 is cut to the text between the
        // first space and the last colon, giving 9:30.
        if (time.length() > 5) {
            int startIndex = time.indexOf(" ", 0);
            time = time.substring(startIndex + 1, time.lastIndexOf(":"));
        }


        // A one-digit hour gains a leading zero, so 9:30 becomes 09:30.
        if (time.indexOf(":", 0) == 1) {
            time = "0" + time;
        }

        // A one-digit minute gains a leading zero, so 9:5 becomes 09:5 in the step above and then
        // 09:05 here.
        if (time.length() - time.indexOf(":", 0) == 2) {
            time = time.substring(0, time.indexOf(":", 0) + 1) + "0"
                    + time.substring(time.indexOf(":", 0) + 1);
        }

        return time;
    }

    /**
     * 根据weekCodes转换为周
     * @param weekCodes
     * @return
     */
    public static String formatWeekDays(String weekCodes) {
        String res = "";

        if (weekCodes == null) {
            return res;
        }

        String[] weekDays = {"", "日", "一", "二", "三", "四", "五", "六"};
        // Reads only the even positions, expecting one-digit codes separated by single characters,
        // so "2,4" gives 一,三.
        for (int i = 0; i < weekCodes.length(); i = i + 2) {
            if (i > 0) {
                res += ",";
            }
            res += weekDays[weekCodes.charAt(i) - '0'];
        }
        return res;
    }

    /**
     * 阳历日期格式化
     * @param data
     * @return
     */
    public static String formatDateYmd(Long data) {
        // -1 is treated as no value, just like null.
        if (data == null || data == -1) {
            return "";
        }

        // Formats in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);
        return format.format(calendar.getTime());
    }

    /**
     * 获取日期中的天
     * @param str
     * @return
     */
    public static final int getDay(String str) {
        // The day field is at positions 8 and 9; strings shorter than 10 characters throw
        // StringIndexOutOfBoundsException.
        return Integer.parseInt(str.substring(8, 10));
    }

    /**
     * 获取开始日期
     * @param str 日期
     * @param month
     * @param year
     * @return
     */
    public static final int getStartDay(String str, int month, int year) {
        // Compares year*100+month keys, returning 0 for an earlier month and 32 for a later one,
        // so both values fall outside any real day from 1 to 31.
        if (getYear(str) * 100 + getMonth(str) < year * 100 + month) {
            return 0;
        }

        if (getYear(str) * 100 + getMonth(str) > year * 100 + month) {
            return 32;
        }

        return Integer.parseInt(str.substring(8, 10));
    }

    /**
     * 创建 日期 + 时间
     * @return
     */
    public static SimpleDateFormat createDateTimeFormat() {
        // Sets the device's current default zone explicitly.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(Calendar.getInstance().getTimeZone());
        return format;
    }

    /**
     * 获取当前日期中的时间，时
     * @param str
     * @return
     */
    public static final int getHour(String str) {
        return Integer.parseInt(str.substring(11, 13));
    }

    public static final int getLunarDayInRange(String str, LunarItem first, LunarItem last, int maxDay) {
        // Dates become yyyymmdd numbers so they can be compared, with the lunar month shifted from
        // zero-based to one-based.
        long current = getYear(str) * 10000 + getMonth(str) * 100 + getDay(str);
        long firstInt = first.getYear() * 10000 + (first.getMonth() + 1) * 100 + first.getDay();
        long lastInt = last.getYear() * 10000 + (last.getMonth() + 1) * 100 + last.getDay();

        if (current < firstInt)
            return 0;

        if (current > lastInt)
            return 32;

        // Inside the first month, the result is the 1-based offset from the first day; for
        // example, first day 20 and date day 22 give 3.
        if (str.contains(first.getYear() + "-" + padTwoDigits(first.getMonth() + 1) + "-"))
            return getDay(str) - first.getDay() + 1;

        // Inside the last month, the result counts back from maxDay; for example, maxDay 30, last
        // day 5 and date day 3 give 28.
        if (str.contains(last.getYear() + "-" + padTwoDigits(last.getMonth() + 1) + "-"))
            return maxDay - (last.getDay() - getDay(str));

        return -1;
    }

    public static final int getLunarDayInMonth(String str, LunarItem first, LunarItem last) {
        // Ignores the year. When the first month is index 11 (the twelfth month), the span wraps
        // over the year end, so 10000 is added to non-December dates and to the last key to keep
        // January after December.
        long current = getMonth(str) * 100 + getDay(str) + (first.getMonth() == 11 && getMonth(str) != 12 ? 10000 : 0);
        long firstInt = (first.getMonth() + 1) * 100 + first.getDay();
        long lastInt = (last.getMonth() + 1) * 100 + last.getDay() + (first.getMonth() == 11 ? 10000 : 0);

        if (current < firstInt)
            return 0;

        if (current > lastInt)
            return 32;

        // Only dates in the first month get an offset; any other date inside the range gives -1.
        if (str.contains("-" + padTwoDigits(first.getMonth() + 1) + "-"))
            return getDay(str) - first.getDay() + 1;

        return -1;
    }

    public static final int getLunarDayOffset(String str, LunarItem first, LunarItem last, int maxDay) {
        long current = getYear(str) * 10000 + getMonth(str) * 100 + getDay(str);
        long firstInt = first.getYear() * 10000 + (first.getMonth() + 1) * 100 + first.getDay();
        long lastInt = last.getYear() * 10000 + (last.getMonth() + 1) * 100 + last.getDay();

        // Uses the same keys as getLunarDayInRange, but checks the later bound first.
        if (current > lastInt)
            return 32;

        if (current < firstInt)
            return 0;

        if (str.contains(first.getYear() + "-" + padTwoDigits(first.getMonth() + 1) + "-"))
            return getDay(str) - first.getDay() + 1;

        if (str.contains(last.getYear() + "-" + padTwoDigits(last.getMonth() + 1) + "-"))
            return maxDay - (last.getDay() - getDay(str));

        return -1;
    }

    public static final int getLunarDayOffsetTail(String str, LunarItem first, LunarItem last, int maxDay) {
        long current = getMonth(str) * 100 + getDay(str) + (first.getMonth() == 11 && getMonth(str) != 12 ? 10000 : 0);
        long firstInt = (first.getMonth() + 1) * 100 + first.getDay();
        long lastInt = (last.getMonth() + 1) * 100 + last.getDay() + (first.getMonth() == 11 ? 10000 : 0);

        if (current > lastInt)
            return 32;

        if (current < firstInt)
            return 0;

        // Only dates in the last month get an offset, counted back from maxDay; any other date
        // inside the range gives -1.
        if (str.contains("-" + padTwoDigits(last.getMonth() + 1) + "-"))
            return maxDay - (last.getDay() - getDay(str));

        return -1;
    }

    public static final int getMinute(String str) {
        return Integer.parseInt(str.substring(14, 16));
    }

    public static final int getMonth(String str) {
        return Integer.parseInt(str.substring(5, 7));
    }

    public static final int getYear(String str) {
        return Integer.parseInt(str.substring(0, 4));
    }

    /**
     * 重新映射weekCodes
     * @param weekCodes
     * @return
     */
    public static final String mapWeekCodes(String weekCodes) {
        String res = "";

        if (weekCodes == null) {
            return "";
        }

        for (int i = 0; i < weekCodes.length(); i++) {
            if (weekCodes.charAt(i) == ',') {
                res += ",";
            } else if (weekCodes.charAt(i) == '1') {
                res += "7";
            } else {
                // Each digit code from 2 to 7 moves down by one while 1 wraps to 7, and commas are
                // kept, so "1,2,7" becomes "7,1,6".
                res += weekCodes.charAt(i) - '1';
            }
        }
        return res;
    }

    /**
     * 一年中的第几周，每周从设置的第一天（"first_day"：0 为星期一，否则星期日）开始，1月1日所在的周为第1周
     */
    public static final int getWeekOfYear(Context context, Calendar date) {
        Calendar calendar = (Calendar) date.clone();
        int firstDay = context.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
        calendar.setFirstDayOfWeek(firstDay == 0 ? Calendar.MONDAY : Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        // 年末几天落在下一年的第1周时，仍按本年计
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            week = calendar.get(Calendar.WEEK_OF_YEAR) + 1;
        }
        return week;
    }

    /**
     * 按格式格式化毫秒时间
     */
    public static final String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 天数显示文字
     */
    public static final String formatDayCount(int days) {
        return String.valueOf(days);
    }

}
