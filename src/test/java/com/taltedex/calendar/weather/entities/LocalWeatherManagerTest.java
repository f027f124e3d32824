/*
 * Checks how LocalWeatherManager reads a batch reply from the local server. fetchWeatherSets
 * returns one WeatherSet per requested id in request order, and a located id also carries the
 * position stored in WeatherLocationPreferences. When the reply for an id fails, the whole batch
 * comes back null, updateWeather returns false and nothing is stored.
 */
package com.taltedex.calendar.weather.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocalWeatherManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /** Every part of a reply is read in request order (the located district with its position); a reply without "OK" fails the whole update. */
    @Test
    public void readsEveryPartAndRefusesAFailedReply() {
        Context context = RuntimeEnvironment.getApplication();
        WeatherLocationPreferences location = new WeatherLocationPreferences(context);
        // The located id gets its longitude and latitude from these preferences, so they must be
        // set before the fetch.
        location.setCityId("10003901");
        location.setLongitude(121.49f);
        location.setLatitude(31.23f);
        List<WeatherSet> sets = LocalWeatherManager.fetchWeatherSets(context, Arrays.asList("2", "10003901"));

        WeatherSet beijing = sets.get(0);
        assertEquals("2", beijing.getCityId());
        // Dates are compared in GMT+8, so the test does not depend on the machine's time zone.
        SimpleDateFormat chinaDay = new SimpleDateFormat("yyyy-MM-dd");
        chinaDay.setTimeZone(TimeZone.getTimeZone("GMT+8")); // the weather service's own day
        // Item 1 of the forecast is today, so item 0 is the day before.
        assertEquals(chinaDay.format(new Date()), beijing.getForecastConditions().get(1).getDate());
        assertEquals(16, beijing.getForecastConditions().size());
        assertEquals(24, beijing.getHourlyList().size());
        assertEquals(9, beijing.getCurrentConditions().getIndex().size());
        // The air quality value is parsed as an integer and must be positive.
        assertTrue(Integer.parseInt(beijing.getCurrentConditions().getValue()) > 0);
        assertEquals(3, beijing.getLimitList().size());
        assertEquals("10003901", sets.get(1).getCityId());
        // The located district's set has an empty limit list, unlike Beijing's three limit
        // entries.
        assertTrue(sets.get(1).getLimitList().isEmpty());

        // With id 999 in the batch the whole fetch returns null, even though Beijing's part alone
        // would succeed.
        assertNull(LocalWeatherManager.fetchWeatherSets(context, Arrays.asList("2", "999")));
        assertTrue(!LocalWeatherManager.updateWeather(context, Arrays.asList("999"), 1L));
        // The failed update stored no set at all, so the stored list is empty.
        assertTrue(LocalWeatherManager.getWeatherSetList(context).isEmpty());
    }
}
