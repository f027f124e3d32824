/*
 * Builds the one-line reminder text for a schedule alarm in the form "scheduleText,title".
 * buildAlarmText first reduces the gap between now and the item's alarm date to a signed minute
 * count, alarmTime. It then uses that count to pick a date prefix and a relative-time title from
 * string resources. All-day schedules only ever get 0, one day or three days, taken from the
 * item's minutes before the schedule. Timed schedules get exact minute, hour and day wording,
 * and negative counts are phrased as time already past.
 */
package com.taltedex.calendar.mvp.calendaralarm;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.CalendarAlarmItem;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日程提醒信息工具类
 */
public class ScheduleTextUtils {

    public static String buildAlarmText(Context context, CalendarAlarmItem item, Schedule s) {

        Calendar today = Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String title = "倒数日即将";
        // The default text is the schedule's own alarm time in 24-hour HH:mm. Timed schedules keep
        // it, possibly with a date prefix, while all-day schedules replace it.
        String scheduleText = format.format(s.getStartTime());
        String rizhi = "";
        // For all-day schedules these minutes before are compared against minute thresholds to
        // choose between the one-day and the three-day wording.
        int time = item.getBeforeMinutes();

        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(item.getAlarmDate().getTime());
        int alarmTime = 0;
        if (!s.isAllDayEvent()) {
            // 非全天日程
            int hour = tempCalendar.get(Calendar.HOUR_OF_DAY)
                    - today.get(Calendar.HOUR_OF_DAY);
            int minute = tempCalendar.get(Calendar.MINUTE)
                    - today.get(Calendar.MINUTE);
            int day = CalendarUtils.daysBetween(today, tempCalendar);
            // Signed minutes until the alarm, ignoring seconds. The partial differences may be
            // negative and still sum correctly: now 10:50 and alarm 11:20 with a day count of 0
            // give 1*60 + (-30) + 0 = 30.
            alarmTime = hour * 60 + minute + day * 24 * 60;
        } else {
            // 对于全天日程没有精确的时间提醒，只有天数的提醒
            if (time != 0) {
                // Only values in [1440, 2880) map to one day, and values of 4320 or more map to
                // three days. Anything else, such as 1000 or 3000, leaves alarmTime at 0 and
                // produces the today wording.
                if (60 * 24 <= time && time < 60 * 48) {
                    alarmTime = 60 * 24;
                } else if (3 * 24 * 60 <= time) {
                    alarmTime = 3 * 24 * 60;
                }
            }
        }

        // rizhi is an unpadded year-month-day string. It is today's date moved forward by exactly
        // one or three days when alarmTime equals those values, and the alarm's date otherwise. MONTH
        // is zero-based, hence the +1.
        if (alarmTime == 60 * 24) {
            today.add(Calendar.DAY_OF_MONTH, 1);
            rizhi = today.get(Calendar.YEAR) + "-"
                    + (today.get(Calendar.MONTH) + 1) + "-"
                    + today.get(Calendar.DAY_OF_MONTH);
        } else if (alarmTime == 3 * 24 * 60) {
            today.add(Calendar.DAY_OF_MONTH, 3);
            rizhi = today.get(Calendar.YEAR) + "-"
                    + (today.get(Calendar.MONTH) + 1) + "-"
                    + today.get(Calendar.DAY_OF_MONTH);
        } else {
            rizhi = tempCalendar.get(Calendar.YEAR) + "-"
                    + (tempCalendar.get(Calendar.MONTH) + 1) + "-"
                    + tempCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // 赋值
        if (s.isAllDayEvent()) {
            // For all-day schedules, alarmTime 0 uses the today wording, and the title becomes the
            // about-to-begin string only when the schedule is not counting backwards. The one-day
            // and three-day cases pair rizhi with a relative label.
            if (alarmTime == 0) {
                if (s.isCountBackwards()) {
                    scheduleText = getResourceString(context, R.string.today) + "全天倒数日";
                } else {
                    scheduleText = getResourceString(context, R.string.today) + "全天日程";
                    title = getResourceString(context, R.string.schedule_about_to_begin);
                }
            } else if (alarmTime == 60 * 24) {
                // 明天
                scheduleText = rizhi + "(明天)";//"(明天)";
                title = getResourceString(context, R.string.tomorrow);
            } else if (alarmTime == 3 * 24 * 60) {
                // 三天后
                scheduleText = rizhi + "(三天后)";//"(三天后)";
                title = getResourceString(context, R.string.three_days_later);
            } else {
                scheduleText = "";
                title = "";
            }
        } else {

            //显示日程
            if (alarmTime > 60) {
                // 超过一小时则在时间前显示日期
                scheduleText = rizhi + " " + scheduleText;
            }

            // 以下几种情形为时间提醒
            if (alarmTime == 0) {
                // At alarmTime 0 a count-backwards schedule keeps the initial countdown title; any
                // other schedule reads as about to begin.
                if (!s.isCountBackwards()) {
                    title = getResourceString(context, R.string.schedule_about_to_begin);
                }
            } else if (alarmTime == 5) {
                // 5分钟后
                title = getResourceString(context, R.string.after_five_minutes);
            } else if (alarmTime == 10) {
                // 10分钟后
                title = getResourceString(context, R.string.after_ten_minutes);
            } else if (alarmTime == 30) {
                // 30分钟后
                title = getResourceString(context, R.string.half_an_hour_later);
            } else if (alarmTime == 60) {
                // 一小时后
                title = getResourceString(context, R.string.an_hour_later);
            } else if (alarmTime == 60 * 24) {
                // 明天
                title = "1天后";
            } else if (alarmTime == 3 * 24 * 60) {
                // 三天后
                title = getResourceString(context, R.string.three_days_later);
            } else if (alarmTime < 0) {
                // 日程已过期
                int overtime = -(alarmTime);
                // Overdue by more than a day, the gap is split into days, hours and minutes:
                // overtime 1530 gives 1 day with 90 left, so 1 hour 30 minutes ago. Exactly 1440
                // fails this test and falls to the hour branch, reading as 24 hours ago.
                if (1440 < overtime) {
                    int tian = overtime / 1440;
                    overtime = overtime - tian * 24 * 60;
                    int hour = overtime / 60;
                    int minute = overtime % 60;
                    if (hour > 0 && minute > 0) {
                        // 天时分钟
                        title = tian + getResourceString(context, R.string.tian) + hour + getResourceString(context, R.string.hour) +
                                minute + getResourceString(context, R.string.minutes_ago);
                    } else if (hour > 0 && minute == 0) {
                        // 天时
                        title = tian + getResourceString(context, R.string.tian) + hour + getResourceString(context, R.string.hour_ago);
                    } else if (hour == 0 && minute > 0) {
                        // 天分钟
                        title = tian + getResourceString(context, R.string.tian) + minute + getResourceString(context, R.string.minutes_ago);
                    } else {
                        // 天
                        title = tian + getResourceString(context, R.string.day_ago);
                    }
                } else if (overtime >= 60) {
                    // Overdue by 60 to 1440 minutes, the gap is shown as whole hours plus the
                    // remaining minutes: 125 gives 2 hours 5 minutes ago, and 60 gives 1 hour ago.
                    int hour = overtime / 60;
                    int minute = overtime % 60;
                    if (minute > 0) {
                        // 小时分钟
                        title = hour
                                + context.getResources().getString(R.string.hour)
                                + minute
                                + context.getResources().getString(
                                R.string.minutes_ago);
                    } else {
                        // 小时
                        title = hour
                                + context.getResources().getString(R.string.hour_ago);
                    }
                } else {
                    // Under an hour overdue, exactly 30 uses the half-hour string and any other
                    // count is shown as plain minutes.
                    if (overtime == 30) {
                        // 半小时
                        title = context.getResources().getString(
                                R.string.half_an_hour_age);
                    } else {
                        // 分钟
                        title = overtime
                                + context.getResources()
                                .getString(R.string.minutes_ago);
                    }
                }
            } else {
                // 未过期
                if (1440 < alarmTime) {
                    // 大于明天的时间，以天为单位
                    int tian = alarmTime / 1440;
                    // Future gaps over a day keep only the remainder after whole days: 1500 gives
                    // tian 1 with 60 left, which reads as 1 day 1 hour later. Exactly 1440 never
                    // reaches here because the fixed-title check above catches it.
                    alarmTime = alarmTime - tian * 24 * 60;
                    int hour = alarmTime / 60;
                    int minute = alarmTime % 60;
                    if (hour > 0 && minute > 0) {
                        // 天时分钟
                        title = tian + getResourceString(context, R.string.tian) + hour + getResourceString(context, R.string.hour) +
                                minute + getResourceString(context, R.string.minutes_after);
                    } else if (hour > 0 && minute == 0) {
                        // 天时
                        title = tian + getResourceString(context, R.string.tian) + hour + getResourceString(context, R.string.hour_after);
                    } else if (hour == 0 && minute > 0) {
                        // 天分钟
                        title = tian + getResourceString(context, R.string.tian) + minute + getResourceString(context, R.string.minutes_after);
                    } else {
                        // 天
                        title = tian + getResourceString(context, R.string.day_after);
                    }
                } else if (alarmTime > 60) {
                    // 大于一个小时
                    int hour = alarmTime / 60;
                    // Reached for 61 to 1439 minutes: 125 gives 2 hours 5 minutes later. Exactly
                    // 60 was already given the fixed one-hour title.
                    int minute = alarmTime % 60;
                    if (minute > 0) {
                        // 小时分钟
                        title = hour
                                + getResourceString(context, R.string.hour)
                                + minute
                                + getResourceString(
                                context, R.string.minutes_after);
                    } else {
                        // 小时
                        title = hour
                                + getResourceString(context, R.string.hour_after);
                    }
                } else {
                    // 分钟
                    title = alarmTime
                            + getResourceString(context, R.string.minutes_after);
                }
            }
        }

        // The comma always separates the two parts, even when one of them is empty.
        return scheduleText + "," + title;
    }

    /**
     * Looks up a string resource through the context passed to buildAlarmText.
     */
    private static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

}
