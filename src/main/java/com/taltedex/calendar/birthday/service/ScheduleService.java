/*
 * Turns the app's stored, non-deleted schedules into the same {title, date, type} arrays that
 * contact birthdays use. Each of the three flags adds a selection rule, and a schedule is kept if
 * any rule matches. yearless also switches dates to a yearless "--month-day" form. Solar schedules
 * are formatted from their start time; the others are converted to a lunar date through LunarItem.
 */
package com.taltedex.calendar.birthday.service;

import android.content.Context;

import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 将系统的日程读为生日的格式
 */
public class ScheduleService {

    private Context context;
    private CalendarManager calendarManager;
    private ScheduleManager scheduleManager;

    public ScheduleService(Context ctx) {
        this.context = ctx;
        calendarManager = new CalendarManager(ctx);
        scheduleManager = new ScheduleManager();
    }

    /**
     * One alarm lookup per call, by the schedule's uuid; a null or empty list means no alarm.
     */
    private boolean hasAlarm(Schedule schedule) {
        List<ScheduleAlarm> alarms = scheduleManager.getAlarmsByUuid(context, schedule.getUuid());
        return alarms != null && alarms.size() != 0;
    }

    /**
     * Same 50-character cut as ContactsService.truncateName.
     */
    private String truncateName(String name) {
        if(name != null && name.length() >= 50) {
            name = name.substring(0, 50);
        }
        return name;
    }

    public List<String[]> getBirthdayEntries(boolean yearless, boolean onlyWithAlarm, boolean onlyBirthday) {

        List<String[]> birthdays = new ArrayList<String[]>();
        List<Schedule> schedules = calendarManager.getNonDeletedSchedules();

        for (Schedule schedule : schedules) {

            boolean selected = false;
            int kind = schedule.getKind();
            // The rules are OR-ed: selected is only ever set to true, so passing several flags
            // widens the result.
            if (yearless) {
                if (kind == 354 || kind == 365) {
                    selected = true;
                }
            }

            // The alarm lookup runs only for kind 29 schedules.
            if (onlyWithAlarm) {
                if (kind == 29) {
                    if (hasAlarm(schedule)) {
                        selected = true;
                    }
                }
            }

            if (onlyBirthday) {
                String title = schedule.getTitle();
                // Plain substring match that is case-sensitive, so "Birthday" with a capital B
                // does not match.
                if (title.contains("生日") || title.contains("birthday")) {
                    selected = true;
                }
            }

            if (selected) {
                String calendarType = schedule.getCalendarType();
                String[] values;

                // Any calendar type other than "S" goes to the lunar branch.
                if (calendarType.equals("S")) {
                    SimpleDateFormat dateFormat;
                    String title;
                    String date;
                    if (yearless) {
                        // SimpleDateFormat uses the default time zone and locale; "--MM-dd" pads,
                        // so 5 January becomes "--01-05".
                        dateFormat = new SimpleDateFormat("--MM-dd");
                        date = dateFormat.format(schedule.getStartTime());
                    } else {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        date = dateFormat.format(schedule.getStartTime());
                    }
                    title = schedule.getTitle();
                    values = new String[]{truncateName(title), date, "S"};

                } else {
                    String date;
                    String title;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(schedule.getStartTime());
                    LunarItem item = new LunarItem(calendar);

                    // month + 1 below turns LunarItem's month value into the 1-based number
                    // written to the date string.
                    int year = item.getLunarYear();
                    int month = item.getLunarMonth();
                    int day = item.getLunarDay();

                    if (yearless) {
                        // Unpadded, unlike the solar branch: month value 0 and day 5 give "--1-5",
                        // or "year-1-5" with a year.
                        date = "--" + (month + 1) + "-" + day;
                    } else {
                        date = year + "-" + (month + 1) + "-" + day;
                    }
                    title = schedule.getTitle();
                    values = new String[]{truncateName(title), date, "L"};
                }

                birthdays.add(values);

            }

        }

        return birthdays;

    }

}
