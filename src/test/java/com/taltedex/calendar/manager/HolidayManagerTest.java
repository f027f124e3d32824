/*
 * Checks the day data HolidayManager serves. The first test starts the local server, opens MainTab
 * and waits until this year's data is in the holidayData preferences. It then compares every
 * listed day off and working day with stubs/server/data/holidays.json, through both HolidayManager
 * and ScheduleRepeatExpand. The second test checks festivals computed for the coming year against
 * their weekday rules, fixed Qingming day results and day labels for 2025. The third checks the
 * order and date ranges of the 24 solar terms.
 */
package com.taltedex.calendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.PublicHolItem;
import com.taltedex.calendar.scheduledata.utils.AbsScheduleRepeatExpand;
import com.taltedex.calendar.scheduledata.utils.ScheduleRepeatExpand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HolidayManagerTest {

    /**
     * Builds midnight of the given date. month1 is 1-based and is turned into Calendar's 0-based
     * month, and clear() drops the current time fields so only the date remains.
     */
    private static Calendar day(int year, int month1, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month1 - 1, day);
        return calendar;
    }

    @Test
    public void startSyncsThisYearsDaysOffAndWorkingDays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Started before MainTab so its launch sync can reach the server; the finally block stops
        // it even if idleUntil fails.
        AppHost.startServer();
        try {
            AppHost.agreementAccepted(app);
            AppHost.beginBehindTamperCheck(app);
            Robolectric.buildActivity(MainTab.class).setup();
            // the year's days off, stored as the stand-in answers
            AppHost.idleUntil(() -> app.getSharedPreferences("holidayData", Context.MODE_PRIVATE)
                    .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        } finally {
            AppHost.stopServer();
        }
        // the stand-in's published schedule of this year, as the month view reads it (休 1, 班 2)
        JsonObject all = JsonParser.parseReader(new FileReader("stubs/server/data/holidays.json")).getAsJsonObject();
        // The current year as a string is both the preferences key awaited above and the key into
        // the JSON file.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        HolidayManager manager = new HolidayManager();
        // what workday repeats skip (a weekday off) and add (a weekend working day)
        Map<String, Integer> dayTypes = new ScheduleRepeatExpand().loadDayTypes();
        int checked = 0;
        // A year absent from the file iterates an empty array, so the loop body never runs.
        for (JsonElement element : all.has(year) ? all.getAsJsonObject(year).getAsJsonArray("holidays") : new JsonArray()) {
            JsonObject holiday = element.getAsJsonObject();
            // Each holiday's from date must be a public-holiday day; the holiday's JSON is the
            // failure message.
            assertEquals(holiday.toString(), HolidayManager.TYPE_PUBLIC,
                    manager.getHolidayType(format.parse(holiday.get("from").getAsString())));
            assertEquals(Integer.valueOf(AbsScheduleRepeatExpand.WORKDAY), dayTypes.get(holiday.get("from").getAsString()));
            for (JsonElement work : holiday.getAsJsonArray("work")) {
                // Each listed working day must be a special day and map to the HOLIDAY constant in
                // the repeat day types.
                assertEquals(work.toString(), HolidayManager.TYPE_SPECIAL, manager.getHolidayType(format.parse(work.getAsString())));
                assertEquals(Integer.valueOf(AbsScheduleRepeatExpand.HOLIDAY), dayTypes.get(work.getAsString()));
            }
            checked++;
        }
        // checked is above zero exactly when the file has this year. A year entry with an empty
        // holidays list fails, and an absent year passes with nothing checked.
        assertEquals(all.has(year), checked > 0);
    }

    @Test
    public void festivalsAreUpcomingWithinAYearOnTheirRuleDays() throws Exception {
        Calendar today = Calendar.getInstance();
        // Today is truncated to midnight, so an item dated today gives a difference of 0 days
        // rather than a negative one.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int found = 0;
        for (PublicHolItem item : new HolidayManager().getPublicHolidays()) {
            // Skips items whose date is null or not in yyyy-MM-dd form, since only those can be
            // parsed below.
            if (item.getDate() == null || !item.getDate().matches("\\d{4}-\\d{2}-\\d{2}")) {
                continue;
            }
            Calendar date = Calendar.getInstance();
            date.setTime(format.parse(item.getDate()));
            // Integer division floors the day count, so any date from today through 365 days ahead
            // passes.
            long days = (date.getTimeInMillis() - today.getTimeInMillis()) / 86400000L;
            assertTrue(item.getName() + " " + item.getDate(), days >= 0 && days < 366);
            int weekday = date.get(Calendar.DAY_OF_WEEK);
            int dom = date.get(Calendar.DAY_OF_MONTH);
            if (item.getName().equals("母亲节")) {
                // A Sunday between the 8th and the 14th of May is that month's second Sunday.
                assertTrue(date.get(Calendar.MONTH) == Calendar.MAY && weekday == Calendar.SUNDAY && dom >= 8 && dom <= 14);
                found++;
            } else if (item.getName().equals("父亲节")) {
                // A Sunday between the 15th and the 21st of June is the third Sunday.
                assertTrue(date.get(Calendar.MONTH) == Calendar.JUNE && weekday == Calendar.SUNDAY && dom >= 15 && dom <= 21);
                found++;
            } else if (item.getName().equals("感恩节")) {
                // A Thursday between the 22nd and the 28th of November is the fourth Thursday.
                assertTrue(date.get(Calendar.MONTH) == Calendar.NOVEMBER && weekday == Calendar.THURSDAY && dom >= 22 && dom <= 28);
                found++;
            }
        }
        // Each matching item adds one, so the three rule branches together must match exactly
        // three items.
        assertEquals(3, found);
        assertEquals(4, HolidayManager.getQingmingDay(2024));
        assertEquals(4, HolidayManager.getQingmingDay(2025));
        assertEquals(5, HolidayManager.getQingmingDay(2026));
        Context app = RuntimeEnvironment.getApplication();
        HolidayManager manager = new HolidayManager();
        // A labelled day yields "false," followed by its name; a day with no label, as on
        // 2025-10-09, yields an empty string.
        assertEquals("false,国庆节", manager.getHolidayInfo(app, day(2025, 10, 1)));
        assertEquals("false,中秋节", manager.getHolidayInfo(app, day(2025, 10, 6)));
        assertEquals("false,冬至", manager.getHolidayInfo(app, day(2025, 12, 21)));
        assertEquals("", manager.getHolidayInfo(app, day(2025, 10, 9)));
    }

    @Test
    public void solarTermListRunsFromLiChunToNextYearsDaHan() {
        Context app = RuntimeEnvironment.getApplication();
        String[] names = app.getResources().getStringArray(R.array.solar_term);
        List<PublicHolItem> items = new HolidayManager().getSolarTermItems(app);
        assertEquals(24, items.size());
        for (int i = 0; i < 24; i++) {
            // Item i carries resource entry (i + 2) % 24, so item 0 is entry 2, and items 22 and
            // 23 wrap to entries 0 and 1.
            assertEquals(names[(i + 2) % 24], items.get(i).getName());
        }
        assertEquals("立春", items.get(0).getName());
        // Dates are MM月dd日 text, and each check accepts the few days a term can fall on.
        assertTrue(items.get(0).getDate(), items.get(0).getDate().matches("02月0[3-5]日"));
        assertTrue(items.get(21).getDate(), items.get(21).getDate().matches("12月2[1-3]日"));
        assertTrue(items.get(23).getDate(), items.get(23).getDate().matches("01月2[0-1]日"));
    }
}
