/*
 * Orders schedule items with all-day ones first, two all-day items counting as equal, and timed
 * items by start time ascending. This reverses ScheduleComparator's placement of all-day
 * schedules.
 */
package com.taltedex.calendar.scheduledata.utils;

import com.taltedex.calendar.scheduledata.entities.ScheduleItem;

import java.util.Comparator;

public class ScheduleItemComparator implements Comparator<ScheduleItem> {

    @Override
    public int compare(ScheduleItem lhs, ScheduleItem rhs) {
        if (lhs.schedule.isAllDayEvent() && rhs.schedule.isAllDayEvent()) {
            return 0;
        } else if (lhs.schedule.isAllDayEvent()) {
            return -1;
        } else if (rhs.schedule.isAllDayEvent()) {
            return 1;
        } else {
            // Comparing the long start times by branches avoids the overflow a subtraction could
            // produce.
            if (lhs.schedule.getStartTime().getTime() > rhs.schedule.getStartTime().getTime()) {
                //返回大于0，两个元素互换位置
                return 1;
            } else if (lhs.schedule.getStartTime().getTime() < rhs.schedule.getStartTime().getTime()) {
                return -1;
            } else {
                return 0;
            }
        }

    }

}
