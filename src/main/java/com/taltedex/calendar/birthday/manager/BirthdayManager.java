/*
 * Builds a 43-slot boolean array marking which days, counted from a start day, have a birthday. It
 * merges day flags from BirthdayService with flags from calendar schedules whose extension key is
 * "生日". Both sources get the same midnight-aligned range, so their slot i refers to the same day.
 * Slot 0 is always set.
 */
package com.taltedex.calendar.birthday.manager;

import android.content.Context;

import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.utils.ScheduleExpandToFlag;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生日管理类
 */
public class BirthdayManager {

    /**
     * A count of 0 means "the month that current lies in" (month view); any other count means
     * "count days starting at current". The result always has exactly 43 entries, whatever the
     * range length.
     */
    public static boolean[] getBirthdayFlags(Context context, Calendar current, int count) {
        int unit = 43;
        boolean[] flags = new boolean[unit];

        // With count 0 the range starts on the first day of current's month; either way it is
        // then truncated to midnight below.
        Calendar begin = (Calendar) current.clone();
        if (count == 0) {
            begin.set(Calendar.DAY_OF_MONTH, 1);
        }
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);

        // The begin Date is cloned before begin is passed on, so the schedule query keeps this
        // exact midnight value.
        Date beginDate = (Date) (begin.getTime()).clone();

        Calendar end = (Calendar) begin.clone();
        if (count == 0) {
            end.add(Calendar.MONTH, 1);
        } else {
            end.add(Calendar.DAY_OF_MONTH, count);
        }
        // Moving back one second makes end the last second of the final day, not the next
        // midnight. Example: count 7 from 1 Jan 00:00:00 gives end 7 Jan 23:59:59.
        end.add(Calendar.SECOND, -1);

        Date endDate = (Date) (end.getTime()).clone();

        boolean[] result = BirthdayService.getInstance(context).getDayMarksBetween(begin, end);

        for (int i = 0; i < result.length; i++) {
            flags[i] |= result[i];
        }

        result = getBirthdayScheduleFlags(context, current, count, beginDate, endDate);

        // This loop stops at unit, so schedule flags beyond slot 42 are dropped.
        for (int i = 0; i < result.length && i < unit; i++) {
            flags[i] |= result[i];
        }

        // Slot 0 is forced on whatever either source reported.
        flags[0] = true;

        return flags;
    }

    /**
     * Fetches every schedule in the range, keeps those whose extension key is exactly "生日", and
     * lets ScheduleExpandToFlag spread them over count days from current.
     */
    private static boolean[] getBirthdayScheduleFlags(Context context, Calendar current, int count, Date beginDate, Date endDate) {

        // 获取指定范围内的日程
        CalendarManager dataManager = new CalendarManager(context);
        List<Schedule> schedules = dataManager.getSchedulesInRange(beginDate, endDate);

        List<Schedule> scheduleList = new ArrayList<>();
        for (Schedule schedule : schedules) {
            String key = schedule.getExtensionKey();
            // Schedules with a null or empty extension key are skipped before the string
            // comparison.
            if (!StringUtil.isEmpty(key) && key.equals("生日")) {
                scheduleList.add(schedule);
            }
        }

        // The filtered schedules are written back into the queried list in place, so the same list
        // object goes to flagDaysRange.
        schedules.clear();
        schedules.addAll(scheduleList);

        // 将日程的时间转换为flags
        ScheduleExpandToFlag dateTranslate = new ScheduleExpandToFlag();

        boolean[] flags = dateTranslate.flagDaysRange(schedules, current.getTime(), count);
        return flags;
    }

}
