/*
 * Turns flat schedule and birthday lists into per-day ScheduleDayItem groups for the search list,
 * and maps a type label to the tag background used by ScheduleSearchAdapter. Both builders walk
 * their input once, collect consecutive entries that fall on the same day, close a group whenever
 * the day changes, and finally sort the groups by day. Because only adjacent entries are compared,
 * input must already be ordered by day.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;

import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.entities.ScheduleDayItem;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.utils.ScheduleComparator;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleUtils {

    /**
     * Matches exact labels only. A null, empty or unknown label falls back to
     * schedule_zdy_shape_corner, and two labels share the life background.
     */
    public static int getTypeBackground(String type) {

        if (!StringUtil.isEmpty(type)) {
            if (type.equals("生活")) {
                return R.drawable.schedule_life_shape_corner;
            } else if (type.equals("娱乐")) {
                return R.drawable.schedule_yl_shape_corner;
            } else if (type.equals("生日")) {
                return R.drawable.schedule_sr_shape_corner;
            } else if (type.equals("工作")) {
                return R.drawable.schedule_gz_shape_corner;
            } else if (type.equals("学习")) {
                return R.drawable.schedule_xx_shape_corner;
            } else if (type.equals("日程")) {
                return R.drawable.schedule_rc_shape_corner;
            } else if (type.equals("纪念日")) {
                return R.drawable.schedule_life_shape_corner;
            } else if (type.equals("倒数日")) {
                return R.drawable.schedule_daoshuri_shape_corner;
            }
        }

        return R.drawable.schedule_zdy_shape_corner;

    }

    public static List<ScheduleDayItem> buildScheduleDayItems(Context context, List<Schedule> schedules) {

        List<ScheduleDayItem> itemAllList = new ArrayList<>();

        List<Schedule> tempList = new ArrayList<>();

        List<ScheduleDayItem> itemList = new ArrayList<>();

        // Groups consecutive schedules by start date. Schedules on the same date that are not
        // adjacent end up in separate groups.
        for (Schedule delay : schedules) {

            if (tempList.size() > 0) {
                if (!CalendarUtils.isSameDate(tempList.get(tempList.size() - 1).getStartTime(), delay.getStartTime())) {
                    // Before a group is closed, its members are sorted with a ScheduleComparator
                    // that is passed whether the group's date is the current date. The trailing
                    // group below uses the no-argument constructor instead.
                    Collections.sort(tempList, new ScheduleComparator(CalendarUtils.isSameDate(tempList.get(tempList.size() - 1).getStartTime(),
                            Calendar.getInstance().getTime())));
                    ScheduleDayItem itemsList = new ScheduleDayItem();
                    itemsList.day = Calendar.getInstance();
                    // The group's day is the start time of its last member after sorting, so it
                    // carries that time of day.
                    itemsList.day.setTimeInMillis(tempList.get(tempList.size() - 1).getStartTime().getTime());
                    itemsList.items = InfoListItemManager.buildListItems(context, tempList, itemsList.day, false);
                    // A group for which buildListItems returns no items is dropped.
                    if (itemsList.items.size() > 0) {
                        itemList.add(itemsList);
                    }

                    tempList.clear();
                }
            }

            tempList.add(delay);

        }

        // Flushes the last group, because the loop closes a group only when the next schedule
        // starts a new date. Empty input skips this and returns an empty list.
        if (tempList.size() > 0) {
            Collections.sort(tempList, new ScheduleComparator());
            ScheduleDayItem itemsList = new ScheduleDayItem();
            itemsList.day = Calendar.getInstance();
            itemsList.day.setTimeInMillis(tempList.get(tempList.size() - 1).getStartTime().getTime());
            itemsList.items = InfoListItemManager.buildListItems(context, tempList, itemsList.day, false);
            if (itemsList.items.size() > 0) {
                itemList.add(itemsList);
            }

            tempList.clear();
        }

        itemAllList.addAll(itemList);

        Collections.sort(itemAllList, new Comparator<ScheduleDayItem>() {
            @Override
            public int compare(ScheduleDayItem items1, ScheduleDayItem items2) {
                if (items1 != null && items2 != null && items1.day.getTimeInMillis() > items2.day.getTimeInMillis()) {
                    return 1;
                } else if (items1 != null && items2 != null && items1.day.getTimeInMillis() < items2.day.getTimeInMillis()) {
                    return -1;
                }
                return 0;
            }
        });

        return itemAllList;

    }

    /**
     * Uses the same grouping as buildScheduleDayItems, but compares getBirthdayTime with isSameDay
     * and does not sort within a group. Null input returns null, which mergeItems accepts.
     */
    public static List<ScheduleDayItem> buildBirthdayDayItems(Context context, List<Birthday> birthdays) {

        if (birthdays == null) {
            return null;
        }

        List<ScheduleDayItem> itemAllList = new ArrayList<>();
        List<Birthday> tempList = new ArrayList<>();
        List<ScheduleDayItem> itemList = new ArrayList<>();

        // The two calendars are reused for every comparison. dayItem.day gets its own instance
        // because calendar1 is overwritten on the next iteration.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        for (Birthday delay : birthdays) {

            if (tempList.size() > 0) {

                calendar1.setTimeInMillis(tempList.get(tempList.size() - 1).getBirthdayTime());
                calendar2.setTimeInMillis(delay.getBirthdayTime());

                if (!CalendarUtils.isSameDay(calendar1, calendar2)) {

                    ScheduleDayItem dayItem = new ScheduleDayItem();

                    dayItem.day = Calendar.getInstance();
                    dayItem.day.setTimeInMillis(calendar1.getTimeInMillis());
                    dayItem.items = InfoListItemManager.buildAllDayBirthdayItems(context, tempList, dayItem.day);

                    if (dayItem.items.size() > 0) {
                        itemList.add(dayItem);
                    }

                    tempList.clear();

                }

            }

            tempList.add(delay);

        }

        if (tempList.size() > 0) {

            ScheduleDayItem dayItem = new ScheduleDayItem();

            dayItem.day = Calendar.getInstance();
            dayItem.day.setTimeInMillis(tempList.get(tempList.size() - 1).getBirthdayTime());
            dayItem.items = InfoListItemManager.buildAllDayBirthdayItems(context, tempList, dayItem.day);

            if (dayItem.items.size() > 0) {
                itemList.add(dayItem);
            }

            tempList.clear();

        }

        itemAllList.addAll(itemList);

        Collections.sort(itemAllList, new Comparator<ScheduleDayItem>() {
            @Override
            public int compare(ScheduleDayItem items1, ScheduleDayItem items2) {
                if (items1 != null && items2 != null && items1.day.getTimeInMillis() > items2.day.getTimeInMillis()) {
                    return 1;
                } else if (items1 != null && items2 != null && items1.day.getTimeInMillis() < items2.day.getTimeInMillis()) {
                    return -1;
                }
                return 0;
            }
        });

        return itemAllList;

    }

}
