/*
 * Checks birthday rules against fixed calendar days: days left from CalLeftDayService, age and
 * date text from BirthdayUtils, lunar dates and leap months from LunarParser and LunarItem, and
 * the alarms BirthdayService arms. Each test builds Birthday models with the birthday helper and
 * compares the results with expectations computed from day calendars. The helpers use different
 * month conventions: day takes a 1-based month and birthday a 0-based one. Alarm tests reset the
 * singletons managed by BirthdayJobsTest first, then read what Robolectric's alarm manager has
 * scheduled.
 */
package com.taltedex.calendar.birthday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;


import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.weather.entities.LunarItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Days left, age, lunar dates and reminder times of birthdays. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayRulesTest {

    private Context context;

    @Before
    public void setUp() {
        // The default zone is fixed before any Calendar is built, so 10:00 days and 9:00 reminder
        // times map to the same milliseconds on every machine that runs the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Converts the 1-based month to Calendar's 0-based one at 10:00 local time; e.g. day(2026, 12,
     * 31) is GregorianCalendar(2026, 11, 31, 10, 0).
     */
    static Calendar day(int year, int month1, int day) {
        return new GregorianCalendar(year, month1 - 1, day, 10, 0);
    }

    /**
     * The month is 0-based here, unlike day; a year of 0 also sets the ignore-year flag to 1.
     * calendar goes to setIsLunar, "S" or "L" in these tests.
     */
    static Birthday birthday(int year, int month0, int day, String calendar) {
        Birthday b = new Birthday();
        b.setYear(year);
        b.setMonth(month0);
        b.setDay(day);
        b.setIsIgnoreYear(year == 0 ? 1 : 0);
        b.setIsLunar(calendar);
        return b;
    }

    /**
     * Days from today to b's next occurrence as CalLeftDayService counts them; the tests expect 0
     * on the birthday itself.
     */
    private int left(Calendar today, Birthday b) {
        return new CalLeftDayService(context, today, b).getDaysLeft();
    }

    @Test
    public void daysLeftAndAgeAcrossTheYearEnd() {
        // 1 January, month 0. On 2027-01-02 the next occurrence is 2028-01-01, which is 364 days
        // away because 2027 has 365 days.
        Birthday newYear = birthday(1990, 0, 1, "S");
        assertEquals(1, left(day(2026, 12, 31), newYear));
        assertEquals(0, left(day(2027, 1, 1), newYear));
        assertEquals(364, left(day(2027, 1, 2), newYear));
        // the age at the next birthday: 37 on 2027-01-01, seen on 2026-12-31 and on the day itself
        assertEquals(37, BirthdayUtils.getBirthdayAgeOn(context, day(2026, 12, 31), 1990, 0, 1, false));
        assertEquals(37, BirthdayUtils.getBirthdayAgeOn(context, day(2027, 1, 1), 1990, 0, 1, false));
        // The day after, the next birthday is in 2028 and brings age 38, so the age counts toward
        // the coming birthday rather than the one just past.
        assertEquals(38, BirthdayUtils.getBirthdayAgeOn(context, day(2027, 1, 2), 1990, 0, 1, false));
        // no year: no age
        assertEquals(Integer.MIN_VALUE, BirthdayUtils.getBirthdayAgeOn(context, day(2027, 1, 2), 0, 0, 1, false));
    }

    @Test
    public void february29FallsOnFebruary28InOtherYears() {
        // The same checks run with a year and with year 0 (ignore year), so both paths treat 29
        // February alike.
        for (int year : new int[]{1992, 0}) {
            Birthday leapDay = birthday(year, 1, 29, "S");
            // Month 1 is February. In 2027, which is not a leap year, the birthday falls on the
            // 28th: 0 days away on that day and 1 day away from the 27th.
            assertEquals(0, left(day(2027, 2, 28), leapDay));
            assertEquals(1, left(day(2027, 2, 27), leapDay));
            // 306 days from 1 March to the end of 2027, plus 31 in January and 28 more to reach 29
            // February, make 365.
            assertEquals(365, left(day(2027, 3, 1), leapDay));     // 2028-02-29
            assertEquals(0, left(day(2028, 2, 29), leapDay));
            // 306 days to the end of 2028 plus 31 and 27 give 364, because 2029 has no 29
            // February.
            assertEquals(364, left(day(2028, 3, 1), leapDay));     // 2029-02-28
            assertEquals(1, left(day(2028, 2, 28), leapDay));
        }
        // 1992 + 35: age 35 is held up to the 2027 birthday on 28 February; from 1 March the next
        // birthday is in 2028, so the age is 36.
        assertEquals(35, BirthdayUtils.getBirthdayAgeOn(context, day(2027, 2, 28), 1992, 1, 29, false));
        assertEquals(36, BirthdayUtils.getBirthdayAgeOn(context, day(2027, 3, 1), 1992, 1, 29, false));
    }

    @Test
    public void lunarBirthdaysFollowTheLunarYearAndItsLeapMonth() {
        // 2026: lunar new year on 2026-02-17; a birthday on 正月初一 is 1 day away on 2026-02-16
        Birthday springFestival = birthday(1980, 0, 1, "L");
        assertEquals(1, left(day(2026, 2, 16), springFestival));
        // The lunar month is 1-based, and the result {year, month, day} goes straight into day,
        // which takes a 1-based month.
        int[] next = LunarParser.lunarToSolar(2027, 1, 1);
        // From the day after the lunar new year, the next birthday is the 2027 lunar new year, so
        // the expected count is computed rather than fixed.
        assertEquals(daysBetween(day(2026, 2, 18), day(next[0], next[1], next[2])),
                left(day(2026, 2, 18), springFestival));
        // With the lunar flag set, the age is 46 (1980 + 46) before and on the 2026 lunar new year
        // and 47 from the next day, as in the solar rule.
        assertEquals(46, BirthdayUtils.getBirthdayAgeOn(context, day(2026, 2, 16), 1980, 0, 1, true));
        assertEquals(46, BirthdayUtils.getBirthdayAgeOn(context, day(2026, 2, 17), 1980, 0, 1, true));
        assertEquals(47, BirthdayUtils.getBirthdayAgeOn(context, day(2026, 2, 18), 1980, 0, 1, true));

        // 2025 has a leap sixth month: a birthday on 六月初十 comes again in 闰六月
        assertEquals(6, LunarItem.getLeapMonth(2025));
        Birthday june10 = birthday(2000, 5, 10, "L");
        int[] normal = LunarParser.lunarToSolar(2025, 6, 10);
        // A leap lunar month is addressed as 12 plus its number, so 18 is the leap sixth month.
        int[] leap = LunarParser.lunarToSolar(2025, 18, 10);
        // Starting one day after the ordinary month's tenth, the next occurrence must be the tenth
        // of the leap month rather than a date in the next year; the lenient calendar rolls an
        // overflowing day into the next month.
        Calendar afterNormal = day(normal[0], normal[1], normal[2] + 1);
        assertEquals(daysBetween(afterNormal, day(leap[0], leap[1], leap[2])), left(afterNormal, june10));
        // A LunarItem built from that solar day must report it as leap and put the leap prefix in
        // its text.
        LunarItem leapDay = new LunarItem(day(leap[0], leap[1], leap[2]));
        assertEquals(true, leapDay.isLeap());
        assertEquals("闰六月初十", leapDay.getLunarDateText());

        // the lunar date text of a birthday with and without year
        String withYear = BirthdayUtils.getBirthdayDateText(context, 1980, 11, 30, true);
        // A year of 0 keeps the year out of the text. Month 11 names the twelfth lunar month, so
        // these lunar months are 0-based too.
        String noYear = BirthdayUtils.getBirthdayDateText(context, 0, 11, 30, true);
        assertEquals(true, withYear.contains("1980") && withYear.contains("腊月") && withYear.contains("三十"));
        assertEquals(false, noYear.contains("1980"));
    }

    @Test
    public void everyReminderOfABirthdayIsArmedAtItsOwnTime() throws Exception {
        // Resets shared singletons so this test starts from its own state and not from state left
        // by earlier tests.
        BirthdayJobsTest.resetSingletons();
        Calendar birthdayThisYear = Calendar.getInstance();
        // The birthday lies 20 days ahead, so even the 7-day reminder is 13 days in the future and
        // gets armed.
        birthdayThisYear.add(Calendar.DATE, 20);
        // Calendar.MONTH is already 0-based, as the birthday helper expects.
        Birthday b = birthday(1990, birthdayThisYear.get(Calendar.MONTH), birthdayThisYear.get(Calendar.DAY_OF_MONTH), "S");
        b.setName("四个提醒");
        b.setUuid("four");
        java.util.Set<Long> expected = new java.util.TreeSet<>();
        for (int before : new int[]{0, 1, 3, 7}) {
            BirthdayAlarm alarm = new BirthdayAlarm();
            // Offsets are in minutes: 1 day is 1440, so 7 days is 10080.
            alarm.setBeforeMinutes(before * 24 * 60);
            b.getRemindTag().add(alarm);
            // Each expected trigger is the birthday moved back by the offset in days, with the
            // time set to 9:00:00.000 local.
            Calendar at = (Calendar) birthdayThisYear.clone();
            at.add(Calendar.DATE, -before);
            at.set(Calendar.HOUR_OF_DAY, 9);     // the default reminder time
            at.set(Calendar.MINUTE, 0);
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            expected.add(at.getTimeInMillis());
        }
        // Saving the birthday arms its reminders; the armed trigger times must equal the four
        // expected ones, with none extra.
        BirthdayService.getInstance(context).updateBirthday(b);

        java.util.Set<Long> armed = new java.util.TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed.add(alarm.getTriggerAtMs());
        }
        // A set comparison ignores order but would merge equal times; the four offsets differ, so
        // four distinct times are required.
        assertEquals(expected, armed);
    }

    @Test
    public void aLeapMonthThatRunsIntoJanuaryCountsInItsLunarYear() {
        // 2033 has a leap eleventh month that ends in January 2034: 十一月二十 comes again in 闰十一月
        assertEquals(11, LunarItem.getLeapMonth(2033));
        // Month 10 is the eleventh lunar month, 0-based.
        Birthday nov20 = birthday(2000, 10, 20, "L");
        // 23 encodes the leap eleventh month (12 + 11).
        int[] leap = LunarParser.lunarToSolar(2033, 23, 20);
        Calendar newYear = day(2034, 1, 1);
        // 2034-01-01 still lies in lunar year 2033, so the next occurrence is in that year's leap
        // month and not in lunar 2034.
        assertEquals(daysBetween(newYear, day(leap[0], leap[1], leap[2])), left(newYear, nov20));
    }

    @Test
    public void everyMissedReminderIsArmedAgainAfterABoot() throws Exception {
        BirthdayJobsTest.resetSingletons();
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DATE, 20);
        Birthday b = birthday(1990, soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH), "S");
        b.setName("两个提醒");
        b.setUuid("two");
        for (int before : new int[]{0, 1}) {
            BirthdayAlarm alarm = new BirthdayAlarm();
            alarm.setBeforeMinutes(before * 24 * 60);
            b.getRemindTag().add(alarm);
        }
        BirthdayService.getInstance(context).updateBirthday(b);
        // the phone was off while both reminders were due
        android.content.ContentValues past = new android.content.ContentValues();
        // Each stored next_alarm is moved one hour (3,600,000 ms) into the past, so both reminders
        // are already due when the boot is handled.
        past.put("next_alarm", System.currentTimeMillis() - 3_600_000L);
        for (BirthdayAlarm alarm : b.getRemindTag()) {
            // Each alarm's row is changed in the database through its id; the in-memory
            // BirthdayAlarm objects stay as they are.
            com.taltedex.calendar.birthday.dao.BirthdayAlarmDao.getInstance(context).updateAlarm(alarm.getId(), past);
        }
        // The boot broadcast is delivered by a direct call, with no real restart.
        new com.taltedex.calendar.birthday.receiver.BootReceiver().onReceive(context,
                new android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED));

        int missed = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Only alarms whose saved intent carries the missed-alarm action are counted; ordinary
            // future reminders are not.
            if ("com.taltedex.calendar.action.birthday.missedalarm".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                missed++;
            }
        }
        assertEquals(2, missed);
    }

    private static int daysBetween(Calendar from, Calendar to) {
        // Rounds the millisecond difference to whole days, so a value such as 0.99 days counts as
        // 1 and not 0.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
    }
}
