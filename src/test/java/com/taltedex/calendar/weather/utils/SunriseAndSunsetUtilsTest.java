/*
 * Checks SunriseAndSunsetUtils.isDayTimeAt for a given hour and minute, with both full date-time
 * strings and bare "HH:mm" strings, and checks that CalendarUtils.formatTime cuts a full time down
 * to hours and minutes.
 */
package com.taltedex.calendar.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltedex.calendar.utils.CalendarUtils;

import org.junit.Test;

public class SunriseAndSunsetUtilsTest {

    /** Daylight runs from just after sunrise until sunset, for the server's full times and the "HH:mm" fallbacks alike. */
    @Test
    public void daylightIsBetweenSunriseAndSunset() {
        String sunrise = "2026-12-18 07:33:00";
        String sunset = "2026-12-18 16:52:00";
        // Edges traced: 7:33 equals sunrise and gives false, 7:34 gives true; 16:51 gives true,
        // 16:52 equals sunset and gives false. Both boundary minutes count as night.
        assertFalse(SunriseAndSunsetUtils.isDayTimeAt(sunrise, sunset, 7, 33));
        assertTrue(SunriseAndSunsetUtils.isDayTimeAt(sunrise, sunset, 7, 34));
        assertTrue(SunriseAndSunsetUtils.isDayTimeAt(sunrise, sunset, 16, 51));
        assertFalse(SunriseAndSunsetUtils.isDayTimeAt(sunrise, sunset, 16, 52));
        assertFalse(SunriseAndSunsetUtils.isDayTimeAt(sunrise, sunset, 23, 0));
        // Bare times take the same path: 5:59 falls before 06:00, and 17:59 falls inside.
        assertFalse(SunriseAndSunsetUtils.isDayTimeAt("06:00", "18:00", 5, 59));
        assertTrue(SunriseAndSunsetUtils.isDayTimeAt("06:00", "18:00", 17, 59));
        assertEquals("07:33", CalendarUtils.formatTime(sunrise));
    }
}
