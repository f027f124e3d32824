/*
 * Converts reminder alarms into sorted lists of advance minutes and turns one minute count into
 * its display label.
 */
package com.taltedex.calendar.manager;

import com.taltedex.calendar.scheduledata.ScheduleAlarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmManager {

    public List<Integer> getAlarmMinutes(List<ScheduleAlarm> alarms) {

        List<Integer> minutes = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) {
            ScheduleAlarm alarm = alarms.get(i);
            if (alarm == null) {
                continue;
            }
            // Null entries are skipped, so the result can be shorter than the input.
            minutes.add(alarm.getBeforeMinutes());
        }

        Collections.sort(minutes);

        return minutes;
    }

    public String formatAlarmLabel(int alarmMinute) {

        if (alarmMinute == 0) {
            return "正点提醒";
        }


        // Uses minutes below one hour, whole hours below one day (integer division, so 90 becomes
        // 1 hour), and whole days otherwise (2880 becomes 2 days).
        if (alarmMinute < 60) {
            return alarmMinute + "分钟前提醒";
        }

        if (alarmMinute < 24 * 60) {
            return alarmMinute / 60 + "小时前提醒";
        }


        return alarmMinute / 60 / 24 + "天前提醒";
    }

    public void sortAlarmMinutes(List<Integer> alarmMinutes) {
        Collections.sort(alarmMinutes, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Ascending order, the same as Integer's natural ordering.
                return o1.compareTo(o2);
            }
        });
    }

}
