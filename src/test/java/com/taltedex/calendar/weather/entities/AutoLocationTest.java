/*
 * Checks automatic location on startup: with a fixed position in a system property, the agreement
 * accepted and location consent given, opening the main tab locates the device. It then stores the
 * district's id and name in WeatherLocationPreferences and fetches that id's weather, so the
 * calendar's weather card carries the located id. The position maps to district id 10000201 and
 * the name "东城区故宫", which is the district plus the place.
 */
package com.taltedex.calendar.weather.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.InfoList.InfoListItemWeather;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AutoLocationTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
        System.clearProperty("calendar.location");
    }

    /** The main screen locates the device, stores the district's weather and the weather card opens it. */
    @Test
    public void mainTabLocatesTheCity() throws Exception {
        // Latitude, longitude, province, city, district, street and place, read in place of a real
        // location fix.
        System.setProperty("calendar.location", "39.9163,116.3972,北京市,北京市,东城区,景山前街,故宫");
        Application app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        LocationClient.setAgreePrivacy(true); // as the app does once the agreement is accepted
        AppHost.beginBehindTamperCheck(app);
        // The main tab is created and given window focus; the location work is then awaited
        // through the stored preferences.
        Robolectric.buildActivity(MainTab.class).setup().windowFocusChanged(true);
        AppHost.idleUntil(() -> "东城区故宫".equals(new WeatherLocationPreferences(app).getCityCN()));

        WeatherLocationPreferences location = new WeatherLocationPreferences(app);
        assertEquals("10000201", location.getCityId());
        assertEquals("东城区故宫", location.getCityCN());
        // The weather is fetched after the location is stored, so it is awaited on its own.
        AppHost.idleUntil(() -> LocalWeatherManager.getWeatherSet(app, "10000201").getCurrentConditions() != null);
        assertNotNull(LocalWeatherManager.getWeatherSet(app, "10000201").getCurrentConditions());
        // The card's intent is checked for the located id as well, since that is what the weather
        // screen opens.
        Intent card = ((InfoListItemWeather) InfoListItemManager.buildWeatherItems(app, Calendar.getInstance()).get(0)).getIntent();
        assertEquals("10000201", card.getStringExtra("cityid"));
    }
}
