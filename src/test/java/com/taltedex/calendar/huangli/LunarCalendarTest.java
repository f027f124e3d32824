/*
 * Tests the calendar math with no screen. It covers solar-to-lunar conversion around a leap month
 * and a new year, and lunar-to-solar conversion with the month-plus-twelve leap encoding. It also
 * covers solar-term days and the gan-zhi they switch, the almanac structure built from a day's
 * stem and branch, and the day and row counts of CalendarUtils. Robolectric supplies the
 * application that SolarTerm is built with.
 */
package com.taltedex.calendar.huangli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.taltedex.calendar.huangli.data.HuangliStructure;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    /**
     * clear() zeroes every field, so the time is 00:00:00.000; month1 is one-based and is turned
     * into Calendar's zero-based month.
     */
    private static Calendar day(int year, int month1, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month1 - 1, day);
        return calendar;
    }

    @Test
    public void solarDatesBecomeLunarDatesAcrossLeapMonthsAndNewYear() {
        LunarItem leap = new LunarItem(day(2023, 3, 22));
        assertEquals(2023, leap.getLunarYear());
        // getLunarMonth is zero-based here: 1 is the second month, flagged as leap.
        assertEquals(1, leap.getLunarMonth());
        assertTrue(leap.isLeapMonth());
        assertEquals("闰二月初一", leap.getLunarDateText());
        LunarItem beforeLeap = new LunarItem(day(2023, 3, 21));
        assertFalse(beforeLeap.isLeap());
        assertEquals("二月三十", beforeLeap.getLunarDateText());
        // getLeapMonth is one-based, and 0 means the year has no leap month, as for 2024.
        assertEquals(2, LunarItem.getLeapMonth(2023));
        assertEquals(30, LunarItem.getMonthDays(2023, 2));
        assertEquals(29, LunarItem.getLeapMonthDays(2023));
        assertEquals(4, LunarItem.getLeapMonth(2020));
        assertEquals(0, LunarItem.getLeapMonth(2024));

        LunarItem eve = new LunarItem(day(2024, 2, 9));
        assertEquals(2023, eve.getYear());
        // getMonth is zero-based too: 11 is 腊月, and 2024-02-09 still belongs to lunar year 2023.
        assertEquals(11, eve.getMonth());
        assertEquals("腊月三十", eve.getLunarDateText());
        LunarItem newYear = new LunarItem(day(2024, 2, 10));
        assertEquals(2024, newYear.getYear());
        assertEquals("正月", newYear.toString());
        assertEquals("初一", newYear.getDayText());
        assertEquals("廿一", LunarItem.getDayName(21));
    }

    @Test
    public void lunarDatesBecomeSolarDatesWithLeapMonthsPassedAsMonthPlusTwelve() {
        // A leap month is passed as its number plus 12, so 14 is the leap second month; the result
        // is year, one-based month, day.
        assertArrayEquals(new int[]{2023, 3, 22}, LunarParser.lunarToSolar(2023, 2 + 12, 1));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarParser.lunarToSolar(2023, 2, 1));
        assertArrayEquals(new int[]{2020, 5, 23}, LunarParser.lunarToSolar(2020, 4 + 12, 1));
        assertArrayEquals(new int[]{2020, 6, 21}, LunarParser.lunarToSolar(2020, 5, 1));
        // day 30 of a 29-day 腊月 rolls over to the next new year, as the 除夕 lookup expects
        assertArrayEquals(new int[]{2025, 1, 29}, LunarParser.lunarToSolar(2024, 12, 30));
        assertEquals(2025, SolarTerm.getLunarNewYear(2025).get(Calendar.YEAR));
        assertEquals(29, SolarTerm.getLunarNewYear(2025).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void solarTermsFallOnTheirDatesAndDriveTheGanZhi() {
        // Term indices are zero-based; index 2 of 2024 falls on the 4th, the 立春 day checked below.
        assertEquals(4, SolarTerm24.getTermDay(2024, 2));
        assertEquals(4, SolarTerm24.getTermDay(2024, 6));
        assertEquals(21, SolarTerm24.getTermDay(2024, 23));
        assertEquals(6, SolarTerm24.getTermDay(1900, 0));
        SolarTerm solarTerm = new SolarTerm(RuntimeEnvironment.getApplication());
        assertEquals("立春", SolarTerm.getSolarTermName(2024, 2, 4));
        assertEquals("立春", new LunarItem(day(2024, 2, 4)).getSolarTerm());

        assertEquals("丙寅", solarTerm.getMonthGanzhi(2024, 2, 4));
        // The month pillar turns at 立春: 3 February is still 乙丑, and 4 February is 丙寅.
        assertEquals("乙丑", solarTerm.getMonthGanzhi(2024, 2, 3));
        assertEquals("戊戌", solarTerm.getDayGanzhi(2024, 2, 4));
        // The year pillar and zodiac turn at the lunar new year, 10 February 2024, not at 立春.
        assertEquals("癸卯", SolarTerm.getYearGanzhi(2024, 2, 9));
        assertEquals("甲辰", SolarTerm.getYearGanzhi(2024, 2, 10));
        assertEquals("兔", SolarTerm.getZodiac(2024, 2, 9));
        assertEquals("龙", SolarTerm.getZodiac(2024, 2, 10));
    }

    @Test
    public void almanacDayIsBuiltFromTheDayGanZhi() throws Exception {
        // Stem 戊 and branch 戌 are the day pillar of 2024-02-04 checked above.
        HuangliStructure day = HuangLiUtils.buildDayStructure(day(2024, 2, 4), "戊", "戌");
        assertEquals("东南", day.getXiongSha());
        assertEquals("正北", day.getJiShen());
        assertEquals("冲龙   煞北", day.getYi());
        assertEquals("平地木", day.getPengzu());
        assertEquals("成", day.getDayGz());
        assertTrue(day.getSha().startsWith("[星]"));
        assertEquals("戊不受田田主不祥 戌不吃犬作怪上床", day.getChong());
        // getFetus holds a JSON array of twelve hour verdicts, 子 first.
        JSONArray hours = new JSONArray(day.getFetus());
        assertEquals(12, hours.length());
        assertEquals("凶", hours.getString(0));
        assertEquals("吉", hours.getString(2));
        assertEquals("丙", HuangLiUtils.stemFiveOffset("壬"));
        assertEquals("午", HuangLiUtils.zodiacToBranch("马"));
    }

    @Test
    public void dayCountsRunFromTheFirstDateToTheSecondAndRangeIsKept() {
        Calendar from = day(2024, 12, 30);
        from.set(Calendar.HOUR_OF_DAY, 23);
        // from is at 23:00, yet the count is 3: whole calendar days with the hour ignored.
        // Reversing the arguments flips the sign.
        assertEquals(3, CalendarUtils.daysBetween(from, day(2025, 1, 2)));
        assertEquals(-3, CalendarUtils.daysBetween(day(2025, 1, 2).getTime(), from.getTime()));
        // March 2024 starts on a Friday and has 31 days. Monday-first it needs 4 + 31 = 35 cells,
        // which is 5 rows; Sunday-first it needs 5 + 31 = 36 cells, which is 6 rows.
        assertEquals(5, CalendarUtils.getWeekRows(day(2024, 3, 1), Calendar.MONDAY));
        assertEquals(6, CalendarUtils.getWeekRows(day(2024, 3, 1), Calendar.SUNDAY));
        // The first argument picks the end checked: +1 the upper end, -1 the lower. 2050-01-01 is
        // past the range, and 1901-01-01 is inside it.
        assertTrue(CalendarUtils.isBeyondLimit(1, day(2050, 1, 1)));
        assertFalse(CalendarUtils.isBeyondLimit(-1, day(1901, 1, 1)));
    }
}
