/*
 * Orders schedules for a list by status, all-day flag and times, in a fixed priority. Two
 * schedules whose computeStatus against the current time is 3 are ordered by
 * CalendarUtils.timeBetween from now to their end, smaller first. With expiredLast set, a single
 * status-3 schedule sorts after the other. Otherwise timed schedules come before all-day ones,
 * timed ones by start ascending and all-day ones by a computed end.
 */
package com.taltedex.calendar.scheduledata.utils;

import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;

import java.util.Calendar;
import java.util.Comparator;

/**
 * 为日程列表排序
 */
public class ScheduleComparator implements Comparator<Schedule> {

    boolean expiredLast = false;

    public ScheduleComparator() {
        this.expiredLast = false;
    }

    public ScheduleComparator(boolean expiredLast) {
        this.expiredLast = expiredLast;
    }

    @Override
    public int compare(Schedule lhs, Schedule rhs) {

        // One current time is taken per comparison; since it moves between calls, a long sort can
        // see different statuses across comparisons.
        Calendar c = Calendar.getInstance();


        // 都是过期日程，计算时间跨度，时间越短越新
        if (lhs.computeStatus(lhs.getEndTime(), c.getTime()) == 3 &&
                rhs.computeStatus(rhs.getEndTime(), c.getTime()) == 3) {

            long sLong1 = CalendarUtils.timeBetween(c.getTime(), lhs.getEndTime());
            long sLong2 = CalendarUtils.timeBetween(c.getTime(), rhs.getEndTime());

            return sLong1 > sLong2 ? 1 : (sLong1 < sLong2 ? -1 : 0);
        }

        if (expiredLast) {
            if (lhs.computeStatus(lhs.getEndTime(), c.getTime()) == 3) {
                return 1;
            }
            if (rhs.computeStatus(rhs.getEndTime(), c.getTime()) == 3) {
                return -1;
            }
        }

        if (lhs.isAllDayEvent() && rhs.isAllDayEvent()) {

            // 同时为全天日程，时长不为0的排在前面
            if (lhs.getCount() != 0 && rhs.getCount() == 0) {
                return -1;
            } else if (lhs.getCount() == 0 && rhs.getCount() != 0) {
                return 1;
            } else {
                // 根据到期日期决定顺序
                long end1 = lhs.getStartTime().getTime() + lhs.getCount() * 1000L;
                long end2 = rhs.getStartTime().getTime() + rhs.getCount() * 1000L;
                // Count is treated as seconds: a start of 0 ms with count 3600 ends at 3,600,000
                // ms, so it sorts after one ending at 1,800,000 ms.
                if (end1 > end2) {
                    return 1;
                } else if (end1 < end2) {
                    return -1;
                } else {
                    // 到期日期也一样则无所谓先后
                    return 0;
                }
            }
        } else if (lhs.isAllDayEvent()) {
            // Mixed pair: the all-day schedule goes after the timed one.
            return 1;
        } else if (rhs.isAllDayEvent()) {
            return -1;
        } else {

            if (lhs.getStartTime().getTime() > rhs.getStartTime()
                    .getTime()) {
                return 1;
            } else if (lhs.getStartTime().getTime() < rhs
                    .getStartTime().getTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
