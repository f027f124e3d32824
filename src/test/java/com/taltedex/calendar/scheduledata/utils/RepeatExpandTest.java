/*
 * Checks how stored repeat rules expand into concrete days through
 * CalendarManager.getSchedulesBetween. Each case builds one schedule with rule, stores it alone
 * with days, and compares the expanded start dates, printed as yyyy-MM-dd, with a fixed list.
 * Completed occurrences are marked with "*". The default time zone is pinned to Asia/Shanghai for
 * each test and restored afterwards, so the parsed dates and the lunar dates do not depend on the
 * machine.
 */
package com.taltedex.calendar.scheduledata.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The repeat rules as the stored schedules expand into the days of a range (CalendarManager.getSchedulesBetween). */
@RunWith(RobolectricTestRunner.class)
public class RepeatExpandTest {

    /**
     * Reformats each occurrence's start. setUp sets its zone to the pinned default.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private TimeZone zone;
    private Application app;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Pinning the zone keeps the 09:00 parse times and the day boundaries the same wherever
        // the tests run.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        day.setTimeZone(TimeZone.getDefault());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the zone saved in setUp so tests that run later see the machine's own default
        // again.
        TimeZone.setDefault(zone);
    }

    private Date at(String date) throws Exception {
        // Parses in the current default zone, which setUp has set to Shanghai, so every date given
        // as a string means 09:00 there.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " 09:00");
    }

    private Schedule rule(int type, String start, String monthDay, String weekDays) throws Exception {
        Schedule s = new Schedule();
        s.setTitle("rule " + type);
        s.setStartTime(at(start));
        s.setDuration(3600);
        s.setTimeZone(TimeZone.getDefault().getID());
        s.setCalendarType("S");
        s.setRepeatType(type);
        s.setRepeatFrequency(1);
        s.setRepeatMonthDay(monthDay);
        s.setRepeatDay(weekDays);
        s.setSyncState("n");
        return s;
    }

    private List<String> days(Schedule s, String from, String to) throws Exception {
        CalendarManager manager = new CalendarManager(app);
        // days runs several times within one test, so the store is cleared each time and every
        // list reflects only the rule passed in.
        manager.clearSchedules();
        manager.insertSchedule(s);
        List<String> days = new ArrayList<>();
        for (Schedule o : manager.getSchedulesBetween(at(from), at(to))) {
            // A trailing "*" marks an occurrence the expansion reports as completed, as the except
            // date in the workday test does.
            days.add(day.format(o.getStartTime()) + (o.isCheckCompleted() ? "*" : ""));
        }
        return days;
    }

    @Test
    public void solarRulesExpandAcrossMonthsUpToTheirEnd() throws Exception {
        Schedule daily = rule(1, "2025-01-30", null, null);
        // The stop time is 2025-02-02 09:00, the same instant as that day's occurrence, and the
        // expected list includes it, so the stop is inclusive.
        daily.setRepeatStopTime(at("2025-02-02"));
        assertEquals("[2025-01-30, 2025-01-31, 2025-02-01, 2025-02-02]",
                days(daily, "2025-01-01", "2025-02-28").toString());

        Schedule weekly = rule(7, "2025-03-03", null, "MON:FRI");
        weekly.setRepeatCount(3);
        // The count stops the weekly rule after three occurrences, even though March has more
        // Mondays and Fridays in range.
        assertEquals("[2025-03-03, 2025-03-07, 2025-03-10]", days(weekly, "2025-03-01", "2025-03-31").toString());

        // Monthly on day 31 skips the months without a 31st: in January 1 to April 15 that leaves
        // only January 31 and March 31.
        assertEquals("[2025-01-31, 2025-03-31]", days(rule(31, "2025-01-31", "31", null),
                "2025-01-01", "2025-04-15").toString());
        // An empty month day with "2TUE" means the second Tuesday of each month.
        assertEquals("[2025-01-14, 2025-02-11, 2025-03-11]", days(rule(31, "2025-01-14", "", "2TUE"),
                "2025-01-01", "2025-03-31").toString());

        Schedule yearly = rule(365, "2024-03-01", "1", null);
        // The month list is zero-based: "2:8" gives March and September, as the expected list
        // shows.
        yearly.setRepeatMonth("2:8");
        assertEquals("[2024-03-01, 2024-09-01, 2025-03-01, 2025-09-01, 2026-03-01, 2026-09-01]",
                days(yearly, "2024-01-01", "2026-12-31").toString());
    }

    @Test
    public void lunarRulesFollowTheLunarCalendar() throws Exception {
        // Type 29 follows lunar months, so the days drift against the solar calendar, 29 or 30
        // days apart.
        assertEquals("[2025-01-29, 2025-02-28, 2025-03-29, 2025-04-28]",
                days(rule(29, "2025-01-29", "1", null), "2025-01-01", "2025-05-10").toString());
        Schedule springFestival = rule(354, "2024-02-10", "1", null);
        // Month "0" with day "1" is the first day of the first lunar month, which falls on a
        // different solar date each year.
        springFestival.setRepeatMonth("0");
        assertEquals("[2024-02-10, 2025-01-29, 2026-02-17]",
                days(springFestival, "2024-01-01", "2026-12-31").toString());
    }

    @Test
    public void workdaysFollowTheHolidayDataAndExceptionsShowDone() throws Exception {
        // 2026-10-01 (Thursday) is a day off, Saturday 2026-10-03 a working day (1 休, 2 班 as the server sends).
        HolidayManager.saveHolidayData(app, "2026",
                "{\"2026-10-01\":{\"status\":1},\"2026-10-03\":{\"status\":2}}");
        // The expansion keeps the day types in a static field; clearing it makes the next
        // expansion read the holiday data just saved.
        AbsScheduleRepeatExpand.dayTypes = null;
        Schedule workdays = rule(5, "2026-09-28", null, null);
        // The except date still appears, but marked "*", instead of being dropped.
        workdays.addExceptDate(at("2026-09-30"));
        // October 1 is missing as a day off, Saturday October 3 is included as a working day, and
        // Sunday October 4 is missing.
        assertEquals("[2026-09-28, 2026-09-29, 2026-09-30*, 2026-10-02, 2026-10-03]",
                days(workdays, "2026-09-28", "2026-10-04").toString());
    }
}
