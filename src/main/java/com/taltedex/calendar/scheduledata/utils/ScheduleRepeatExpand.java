/*
 * Expands schedules into per-day copies within a date range. expandRange stores the range in
 * fromDate and toDate, hands the schedules to the inherited expandAcrossYears, and casts each
 * returned object back to Schedule. The base class calls expandInstance per occurrence, which
 * emits one clone for each day that occurrence spans inside the window.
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
 * 用于展开指定时间区间的日程
 */
public class ScheduleRepeatExpand extends AbsScheduleRepeatExpand {

    Date fromDate;

    Date toDate;

    @Override
    public List<Object> expandInstance(BaseRepeatObject o, Calendar start,
                                       Calendar end, boolean expandTo) {

        // Every copy keeps the occurrence's first start here, while setStartTime below moves o
        // itself, leaving it at the last day emitted.
        o.setOriginalStartTime(new Date(o.getStartTime().getTime()));

        List<Object> ret = new ArrayList<Object>();

        Date dt = (Date) o.getStartTime().clone();

        Calendar ce = Calendar.getInstance();
        // End rule: start plus duration seconds, truncated to midnight, plus one day, capped at
        // toDate. A one-hour occurrence yields one copy; one lasting two days from 09:00 yields
        // three.
        ce.setTimeInMillis(dt.getTime() + o.getDuration() * 1000L);
        ce.set(Calendar.HOUR_OF_DAY, 0);
        ce.set(Calendar.MINUTE, 0);
        ce.set(Calendar.SECOND, 0);

        ce.add(Calendar.DAY_OF_MONTH, 1);
        Date dtEnd = ce.getTime();
        if (dtEnd.getTime() > toDate.getTime()) {
            dtEnd = (Date) toDate.clone();
        }

        while (dtEnd.getTime() > dt.getTime()) {

            if (dt.after(start.getTime()) && dt.before(end.getTime())) {
                o.setStartTime((Date) dt.clone());
                Schedule s = (Schedule) o.clone();
                if (expandTo) {
                    s.setCheckCompleted(true);
                }
                ret.add(s);

            }
            // Steps a fixed 86,400,000 ms, so every copy keeps the original time of day.
            dt.setTime(dt.getTime() + 86400000);
        }

        return ret;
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

    public List<Schedule> expandRange(List<Schedule> schedules, Date fromDate,
                                      Date toDate) {

        List<Schedule> result = new ArrayList<Schedule>();

        List<BaseRepeatObject> objects = new ArrayList<BaseRepeatObject>();

        for (Schedule s : schedules) {
            objects.add(s);
        }

        // The clones keep the stored window unaffected if the caller later changes its Date
        // objects.
        this.fromDate = (Date) fromDate.clone();
        this.toDate = (Date) toDate.clone();

        List<Object> ret = super.expandAcrossYears(objects, fromDate, toDate);


        for (Object obj : ret) {
            Schedule s = (Schedule) obj;
            result.add(s);
        }
        return result;
    }
}
