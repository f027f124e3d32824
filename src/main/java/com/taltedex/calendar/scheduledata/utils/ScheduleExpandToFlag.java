/*
 * Marks which days of a month, or of a run of days, have at least one schedule occurrence.
 * flagDaysRange fixes the window in startDate and endDate, allocates a fresh flags array and calls
 * the inherited expandAcrossYears. For each occurrence the base class passes to expandInstance,
 * the days it covers are set in flags, indexed by day of month. expandInstance returns no
 * occurrences; only the array changes.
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
 * 用于展开指定时间范围内的日程并返回日历所需标记
 */
public class ScheduleExpandToFlag extends AbsScheduleRepeatExpand {

    private final static List<Object> EMPTY_LIST = new ArrayList<Object>();

    /**
     * 43 slots; indexes come from Calendar.DAY_OF_MONTH, so only 1 to 31 are ever set.
     */
    boolean flags[] = null;

    Date startDate;

    Date endDate;

    @Override
    public List<Object> expandInstance(BaseRepeatObject o, Calendar start,
                                       Calendar end, boolean expandTo) {

        Calendar cl = Calendar.getInstance();
        cl.setTime((Date) o.getStartTime().clone());


        Calendar ce = Calendar.getInstance();
        // The exclusive end is midnight after the day the occurrence ends. For example, a start on
        // day 10 at 09:00 with duration 172800 s ends on day 12 at 09:00, giving day 13 at 00:00,
        // so days 10, 11 and 12 are flagged.
        ce.setTimeInMillis(cl.getTimeInMillis() + o.getDuration() * 1000L);

        ce.set(Calendar.HOUR_OF_DAY, 0);
        ce.set(Calendar.MINUTE, 0);
        ce.set(Calendar.SECOND, 0);

        ce.add(Calendar.DAY_OF_MONTH, 1);
        Date dtEnd = ce.getTime();
        if (dtEnd.getTime() > endDate.getTime()) {
            dtEnd = (Date) endDate.clone();
        }

        while (dtEnd.getTime() > cl.getTimeInMillis()) {
            // 计算当月范围内需要标记的日期
            if (cl.after(start) && cl.before(end)) {
                // Days outside the strict start–end window are skipped, and the cap to endDate
                // stops the walk at the window's end.
                this.flags[cl.get(Calendar.DAY_OF_MONTH)] = true;
            }
            cl.add(Calendar.DAY_OF_MONTH, 1);
        }

        return EMPTY_LIST;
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

    public boolean[] flagDays(List<Schedule> schedules, Date month) {
        return this.flagDaysRange(schedules, month, 0);
    }

    public boolean[] flagDaysRange(List<Schedule> schedules, Date startFrom,
                                   int duration) {

        flags = new boolean[43];

        Calendar c = Calendar.getInstance();
        c.setTime(startFrom);
        /*duration为0时用作月视图，是日视图则不影响*/
        if (duration == 0) {
            // Month view starts on day 1 and ends one second before the next month begins. For
            // example, any day of a 31-day month gives day 1 00:00:00 through day 31 23:59:59.
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date from = c.getTime();
        this.startDate = (Date) from.clone();
        if (duration == 0) {
            c.add(Calendar.MONTH, 1);
        } else {
            c.add(Calendar.DAY_OF_MONTH, duration);
        }
        c.add(Calendar.SECOND, -1);
        Date to = c.getTime();

        this.endDate = (Date) to.clone();
        List<BaseRepeatObject> objects = new ArrayList<BaseRepeatObject>();

        for (Schedule s : schedules) {
            objects.add(s);
        }

        super.expandAcrossYears(objects, from, to);

        return flags;
    }
}
