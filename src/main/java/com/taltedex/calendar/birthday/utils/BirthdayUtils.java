/*
 * Turns birthday records and plain year/month/day values into ages, day counts, alarm times and
 * display strings. Months are Calendar-style (0-based) and a year of 0 means the year is unknown.
 * Solar and lunar birthdays take separate paths, with lunar ones converted through LunarItem and
 * LunarParser. Day counts come from CalLeftDayService and ages from getBirthdayAgeOn, and the text
 * builders combine both into spanned or plain strings.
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
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.Calendar;
import java.util.List;

/**
 * 工具类
 */
public class BirthdayUtils {

    /**
     * Marker for "no value"; it equals the Integer.MIN_VALUE that getBirthdayAgeOn returns when
     * the birth year is not positive.
     */
    public static final int NO_VALUE = Integer.MIN_VALUE;

    /**
     * 获取从今天算起，n天后的日期
     */
    public static Calendar getCalendarAfterDays(int days) {
        // The result keeps the current time of day and only the date moves, so a negative days
        // value gives a past date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c;
    }

    /**
     * 获取当前的年龄
     */
    public static int getBirthdayAgeNow(Context context, int year, int month, int day, boolean isLunar) {
        // Passes a fresh Calendar because getBirthdayAgeOn changes the time fields of the Calendar
        // it is given.
        return getBirthdayAgeOn(context, Calendar.getInstance(), year, month, day, isLunar);
    }

    /**
     * 以end为当前日期，获得下一个生日（含当天）时的周岁
     */
    public static int getBirthdayAgeOn(
            Context context, Calendar end, int year, int month, int day, boolean isLunar) {

        // A year of 0 (unknown) or below has no age, so callers get the MIN_VALUE marker instead
        // of a number.
        if (year <= 0) {
            return Integer.MIN_VALUE;
        }

        // This changes the caller's Calendar. Moving end to 23:59:59 makes a birthday at any
        // earlier time on the same day count as not yet passed.
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);

        // Starts from the current time of day; only its date fields are replaced below.
        Calendar birthday = Calendar.getInstance();

        if (!isLunar) {

            // Calendar is lenient here, so an impossible date rolls forward; for example Feb 29 of
            // 1999 becomes Mar 1 1999.
            birthday.set(year, month, day);
            // Re-reads the year after the lenient roll, in case the date moved into the next year.
            year = birthday.get(Calendar.YEAR);

            // 将生日移到end所在的年份
            birthday.set(Calendar.YEAR, end.get(Calendar.YEAR));
            // 非闰年的2月29日生日算在2月28日
            if (isFebruary29(month, day) && !isLeapYear(end.get(Calendar.YEAR))) {
                birthday.set(end.get(Calendar.YEAR), Calendar.FEBRUARY, 28);
            }

            // 今年的阳历生日就是当天或者还没到
            if (CalendarUtils.isSameDay(end, birthday) || birthday.after(end)) {
                // The birthday is today or still ahead, so the age at it is the plain year
                // difference. Example: born 1990-05-10, end 2024-03-01, gives 2024 - 1990 = 34.
                return end.get(Calendar.YEAR) - year;
            }
            // This year's birthday has passed, so the next one falls a year later. Example: born
            // 1990-05-10, end 2024-06-01, gives 35.
            return end.get(Calendar.YEAR) - year + 1;

        } else {

            // Converts end to its lunar year, month and day so the birthday can be compared in
            // lunar terms.
            LunarItem solar = new LunarItem(end);

            // 今年的农历生日就是当天或者还没到
            if (month == solar.getLunarMonth() && day >= solar.getLunarDay() || month > solar.getLunarMonth()) {
                // Because && binds tighter than ||, this branch runs when the birthday is later in
                // the same lunar month or in a later lunar month; the age is the lunar year
                // difference.
                return solar.getLunarYear() - year;
            }
            // The lunar birthday has already passed this lunar year, so one more year is added.
            return solar.getLunarYear() - year + 1;
        }
    }

    /**
     * 获取阳历生日当天9点的毫秒数
     */
    public static long getSolarBirthdayMillis(Context context, int year, int month, int date) {
        // The month is 0-based. Only the date and the fixed 09:00:00.000 time are set, so the
        // result can serve directly as an alarm time.
        int tmpYear = year;
        if (tmpYear == 0) {
            // An unknown year is replaced by 2000, a leap year, so a Feb 29 birthday stays on Feb
            // 29 and does not roll into March.
            tmpYear = 2000;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, tmpYear);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取下一个生日时的年龄
     */
    public static int getNextBirthdayAge(Context context, int year, int month, int date, boolean isLunar) {

        // Builds a temporary Birthday so CalLeftDayService can work on plain values. A year of 0
        // or below sets the ignore-year flag, and lunar is coded as "L" and solar as "S".
        Birthday birthday = new Birthday();
        birthday.setYear(year);
        birthday.setMonth(month);
        birthday.setDay(date);
        birthday.setIsIgnoreYear(year > 0 ? 0 : 1);
        birthday.setIsLunar(isLunar ? "L" : "S");

        Calendar current = Calendar.getInstance();

        CalLeftDayService leftDayService = new CalLeftDayService(context, current, birthday);

        int days = leftDayService.getDaysLeft();

        Calendar goal = Calendar.getInstance();
        goal.add(Calendar.DATE, days);

        // The returned age comes from getBirthdayAgeOn on today's date, which already gives the
        // age at the next birthday, today included. This call also moves current to 23:59:59.
        return getBirthdayAgeOn(context, current, year, month, date, isLunar);
    }

    /**
     * 获取农历生日对应阳历日期9点的毫秒数
     */
    public static long getLunarBirthdayMillis(Context context, int year, int month, int date) {

        // The month is 0-based on input and is passed as month + 1 to the lunar routines.
        int tmpYear = year;

        // 忽略年份时按2001年计算，如果该月没有30日，则往前查找该月有30日的农历年
        if (tmpYear == 0) {
            // With no year known, 2001 is used as the reference lunar year.
            tmpYear = 2001;

            // Only day 30 needs the search, because a lunar month has 29 or 30 days. Earlier years
            // are tried one at a time until the same month has 30 days.
            if (date == 30) {
                int currentMonth = month + 1;
                int daysInMonth = LunarItem.getLunarMonthDays(tmpYear, currentMonth);

                while (daysInMonth != 30) {
                    tmpYear--;
                    daysInMonth = LunarItem.getLunarMonthDays(tmpYear, currentMonth);
                }
            }
        }

        // lunarToSolar returns {year, month, day} with a 1-based month, hence the -1 below.
        int[] ymd = LunarParser.lunarToSolar(tmpYear, month + 1, date);

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, ymd[0]);
        calendar.set(Calendar.MONTH, ymd[1] - 1);
        calendar.set(Calendar.DATE, ymd[2]);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 获取n天后的日期数字，例：【12月6日】【1月7日】
     */
    public static String getDateTextAfterDays(Context context, int daysToAdd) {

        final Calendar dest = Calendar.getInstance();
        dest.add(Calendar.DATE, daysToAdd);

        // Converts the 0-based Calendar month to the 1-based month used in the display text.
        final int month = dest.get(Calendar.MONTH) + 1;
        final int date = dest.get(Calendar.DATE);

        // The birthday_date format takes the month first and then the day.
        return String.format(context.getString(R.string.birthday_date), month, date);
    }

    /**
     * 根据剩余天数获取 “今天”、“明天”、“X天后”
     */
    public static SpannableStringBuilder getDaysLeftText(
            Context context, int daysLeftFromOne) {

        // Every branch puts one size span over the whole text. AbsoluteSizeSpan takes pixels, so
        // 22 is multiplied by the screen density to keep it the same on every screen.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        final float density = context.getResources().getDisplayMetrics().density;

        // A value of 0 means the birthday is today and 1 means tomorrow. Every other value,
        // including a negative one, takes the "N days later" form.
        if (daysLeftFromOne == 0) {
            ssb.append(context.getString(R.string.birthday_today));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (daysLeftFromOne == 1) {
            ssb.append(context.getString(R.string.birthday_tomorrow));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(daysLeftFromOne + "");
            ssb.append(context.getString(R.string.birthday_days_after));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * With a positive age the text reads "距N 周岁" followed by the day text; otherwise, including 0
     * and the MIN_VALUE marker, it reads "距生日" followed by the day text.
     */
    public static SpannableStringBuilder getAgeAndDaysText(Context context, int age, int days) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        final float density = context.getResources().getDisplayMetrics().density;

        if (age > 0) {
            ssb.append("距" + age + " ");
            ssb.append("周岁");
            // The inner builder keeps its own size span when appended, and the outer span set next
            // covers the whole combined text again.
            ssb.append(getDaysLeftText(context, days));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append("距生日");
            ssb.append(getDaysLeftText(context, days));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    /**
     * 判断是否设置了当天、提前1天、3天或7天的提醒
     */
    public static boolean hasReminderAlarm(Birthday birthday) {

        // Only offsets of 0, 1440 (one day), 4320 (three days) and 10080 (seven days) minutes
        // count. A null list, or a list with only other offsets, returns false.
        List<BirthdayAlarm> alarmList = birthday.getRemindTag();

        if (alarmList != null) {
            for (BirthdayAlarm alarm : alarmList) {
                if (alarm.getBeforeMinutes() == 1440
                        || alarm.getBeforeMinutes() == 24 * 60 * 3
                        || alarm.getBeforeMinutes() == 24 * 60 * 7
                        || alarm.getBeforeMinutes() == 0)
                    return true;
            }
        }

        return false;
    }

    //是否为2月29日
    public static boolean isFebruary29(int month, int date) {
        // The month is 0-based, so Calendar.FEBRUARY (1) is compared, not 2.
        return month == Calendar.FEBRUARY
                && date == 29;
    }

    /**
     * Gregorian rule: a year divisible by 400 is leap, otherwise a year divisible by 100 is not,
     * otherwise a year divisible by 4 is. So 2000 and 2024 are leap years and 1900 is not.
     */
    public static boolean isLeapYear(int year) {
        if ((year % 400) == 0)
            return true;
        else if ((year % 4) == 0) {
            if ((year % 100) == 0)
                return false;
            else
                return true;
        } else
            return false;
    }


    /**
     * Ages of 0 and below share the generic birthday label here. getBirthdayAgeLabel below gives
     * age 0 its own "born" label.
     */
    public static String getAgeLabelText(Context context, int age) {
        if (age > 0) {
            return String.format(context.getString(R.string.birthday_age), age);
        } else {
            return context.getString(R.string.birthday_birthday);
        }
    }

    /**
     * A positive age is formatted into the label, 0 maps to the birth text, and negatives such as
     * the MIN_VALUE marker map to the generic birthday text.
     */
    public static String getBirthdayAgeLabel(Context context, int age) {
        if (age > 0) {
            return String.format(context.getString(R.string.birthday_age), age);
        } else if (age == 0) {
            return context.getString(R.string.birthday_birth);
        } else {
            return context.getString(R.string.birthday_birthday);
        }
    }

    /**
     * Maps 1 to 7 days ahead onto fixed string resources. Any other value, 0 included, gives an
     * empty string.
     */
    private String getRelativeDayName(int days, Context context) {

        String text;

        switch (days) {
            case 1:
                text = context.getString(R.string.tomorrow);
                break;
            case 2:
                text = context. getString(R.string.after_tomorrow);
                break;
            case 3:
                text = context. getString(R.string.three_days_later);
                break;
            case 4:
                text = context. getString(R.string.four_days_later);
                break;
            case 5:
                text = context. getString(R.string.five_days_later);
                break;
            case 6:
                text = context. getString(R.string.six_days_later);
                break;
            case 7:
                text = context. getString(R.string.seven_days_later);
                break;
            default:
                text = "";
                break;
        }

        return text;
    }

    //获取n天后为星期几
    public static String getWeekdayName(Context context, int daysAfter) {

        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, daysAfter);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7 and is used directly as the array
        // index, so position 0 of the array is never read.
        int weekday = date.get(Calendar.DAY_OF_WEEK);

        String[] weekdayViews = context.getResources().getStringArray(R.array.birthday_week);

        String dateName = weekdayViews[weekday];

        return dateName;
    }

    /**
     * A year of 0 selects the formats without a year. Months are shifted to 1-based both for the
     * lunar name lookups and for the solar numbers.
     */
    public static String getBirthdayDateText(Context context, int year, int month, int date, boolean isLunar) {

        String dateText = "";

        if (isLunar) {
            if (year == 0) {
                dateText = String.format(context.getString(R.string.birthday_lunar_date_ignore_year),
                        LunarItem.getLunarMonthName(month + 1),
                        LunarItem.getLunarDayName(date));
            } else {
                dateText = String.format(context.getString(R.string.birthday_lunar_date),
                        "" + year,
                        LunarItem.getLunarMonthName(month + 1),
                        LunarItem.getLunarDayName(date));

            }
        } else {
            if (year == 0) {
                dateText = String.format(context.getString(R.string.birthday_solar_date_ignore_year),
                        "" + (month + 1),
                        "" + date);
            } else {
                dateText = String.format(context.getString(R.string.birthday_solar_date),
                        "" + year,
                        "" + (month + 1),
                        "" + date);
            }
        }

        return dateText;

    }

    public static String getBirthdayDisplayText(Context context, Birthday birthday) {

        // 是否是农历生日
        boolean isLunar = birthday.getIsLunar().equalsIgnoreCase("L");

        int year = birthday.getYear();
        int month = birthday.getMonth();
        int date = birthday.getDay();


        final Calendar startDate = Calendar.getInstance();
        CalLeftDayService leftDayService = new CalLeftDayService(context, startDate, birthday);
        // The same count is used both to pick the "today" text and as the day count shown in the
        // text otherwise.
        int daysLeftFromOne = leftDayService.getDaysLeft();

        SpannableStringBuilder sb = new SpannableStringBuilder();

        String name = birthday.getName();

        // 今天是生日，显示当前年龄
        if (daysLeftFromOne == 0) {

            // When the year is unknown this age is MIN_VALUE and takes the last branch, which
            // shows the name without an age. An age of 0 means born this very day.
            int age = getBirthdayAgeNow(context, year, month, date, isLunar);

            if (age > 0) {
                sb.append(String.format(context.getString(R.string.birthday_today_birthday_with_name_and_age), name, age));
            } else if (age == 0) {
                sb.append(String.format(context.getString(R.string.birthday_today_born_with_name), name));
            } else {
                sb.append(String.format(context.getString(R.string.birthday_today_birthday_with_name), name));
            }

        } else {
            sb.append(name);

            // Only a known year gives an age to show. Otherwise age 0 is passed so the text takes
            // its "距生日" form.
            if (year > 0) {

                int turnsOfAge = getNextBirthdayAge(context, year, month, date, isLunar);

                SpannableStringBuilder ssb2 = getAgeAndDaysText(context, turnsOfAge, daysLeftFromOne);

                // toString() drops the size spans, and the method returns plain text in any case.
                sb.append(ssb2.toString());
            } else {
                sb.append(getAgeAndDaysText(context, 0, daysLeftFromOne));
            }
        }

        return sb.toString();

    }

    /**
     * Like getDaysLeftText, the whole text is sized to 22 density-scaled pixels. An age of 0 or
     * below drops the number from the text.
     */
    public static SpannableStringBuilder getTodayBirthdayText(Context context, int age) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        float density = context.getResources().getDisplayMetrics().density;

        if (age > 0) {
            ssb.append(String.format(context.getString(R.string.birthday_today_birthday_with_age), age));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0,
                    ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb.append(context.getString(R.string.birthday_today_birthday));
            ssb.setSpan(
                    new AbsoluteSizeSpan((int) (22 * density)),
                    0,
                    ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    public static int getDaysUntilBirthday(Context mContext, Birthday birthday) {

        final Calendar current = Calendar.getInstance();
        CalLeftDayService leftDayService = new CalLeftDayService(mContext, current, birthday);
        int daysToNextBirthday = leftDayService.getDaysLeft();

        // When the birthday is today, the count is taken again from tomorrow and 1 is added back.
        // The result is then the distance to the next occurrence rather than 0.
        if (daysToNextBirthday == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);

            CalLeftDayService nextDayService = new CalLeftDayService(mContext, calendar, birthday);
            daysToNextBirthday = nextDayService.getDaysLeft() + 1;
        }

        return daysToNextBirthday;
    }


}
