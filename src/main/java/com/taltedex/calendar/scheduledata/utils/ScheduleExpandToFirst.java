/*
 * Collects occurrences of schedules that start after a given date, using the repeat expansion
 * inherited from AbsScheduleRepeatExpand. expandFirstFiltered resets the shared results, fromDate
 * and skipCompleted fields, then calls expandList. expandList calls back expandInstance for each
 * candidate, which copies qualifying occurrences into results for the method to return. The fields
 * are overwritten on every call, so one instance cannot serve two expansions at the same time.
 */
package com.taltedex.calendar.scheduledata.utils;

import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于展开日程并查找第一个指定日程
 */
public class ScheduleExpandToFirst extends AbsScheduleRepeatExpand {

    List<Schedule> results;

    Date fromDate;

    boolean skipCompleted;

    /**
     * Clones the stop time so that raising maxRepeatEndTime never shares a Date with the schedule.
     */
    private Date getRepeatEnd(Schedule sc) {

        if (sc.getRepeatStopTime() != null) {
            return (Date) sc.getRepeatStopTime().clone();
        } else {
            return null;
        }
    }

    @Override
    public List<Object> expandInstance(BaseRepeatObject o, Calendar start,
                                       Calendar end, boolean expandTo) {

        List<Object> result = new ArrayList<Object>();

        // 已经完成的日程跳过
        if (expandTo && skipCompleted) {
            // When skipping completed schedules, occurrences passed with expandTo set yield
            // nothing.
            return result;
        }
        // 只查找一个日程
        if (o.getStartTime().after(fromDate)
                && o.getStartTime().before(end.getTime())) {
            // The match is strict on both ends, so an occurrence starting exactly at fromDate is
            // not collected. After adding the copy, the method returns null rather than the list.
            Schedule s = (Schedule) o.clone();
            if (expandTo) {
                s.setCheckCompleted(true);
            }
            results.add(s);
            return null;
        }

        return result;
    }

    @Override
    public Map<String, Integer> loadDayTypes() {

        Map<String, HolidayModel> hm = new HolidayManager().loadThreeYearHolidays();

        Map<String, Integer> dayTypes = new HashMap<String, Integer>();

        if (hm != null) {
            Iterator iter1 = hm.entrySet().iterator();
            while (iter1.hasNext()) {
                Map.Entry holiday = (Map.Entry) iter1.next();

                HolidayModel model = (HolidayModel) holiday.getValue();

                dayTypes.put((String) holiday.getKey(), model.getStatus());
            }
        }

        return dayTypes;
    }

    public List<Schedule> expandFirst(List<Schedule> schedules, Date fromDate) {
        return expandFirstFiltered(schedules, fromDate, false);
    }

    public List<Schedule> expandFirstFiltered(List<Schedule> schedules, Date fromDate, boolean isSkipCompleted) {

        results = new ArrayList<Schedule>();

        this.fromDate = (Date) fromDate.clone();

        this.skipCompleted = isSkipCompleted;

        // A fresh copy, so widening it below never alters the caller's fromDate.
        Date maxRepeatEndTime = new Date(fromDate.getTime());

        List<BaseRepeatObject> objects = new ArrayList<BaseRepeatObject>();

        for (Schedule s : schedules) {

            if (skipCompleted && s.isCheckCompleted()) {
                continue;
            }

            objects.add(s);

            Date end = getRepeatEnd(s);

            if (end == null) {
                continue;
            }

            if (end.after(maxRepeatEndTime)) {
                maxRepeatEndTime = end;
            }
        }

        // If no schedule repeats past fromDate, the window is widened by 10*24*3600*1000*1000 ms,
        // that is 864,000,000,000 ms or 10,000 days.
        if (maxRepeatEndTime.getTime() == fromDate.getTime()) {
            maxRepeatEndTime.setTime(maxRepeatEndTime.getTime() + 10 * 24 * 3600
                    * 1000 * 1000L);
        }

        super.expandList(objects, fromDate, maxRepeatEndTime);

        return results;
    }
}
