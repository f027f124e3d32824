/*
 * Checks the ongoing weather notification built by WeatherNotify from stored weather and
 * NotifyPreferences. showNotification posts the notification under the resource id
 * weather_notify_id while the setting is on and removes it when the setting is off.
 * buildNotification returns it without posting. Its RemoteViews are applied into a real view so
 * the tests can read the city, temperature and air quality fields.
 */
package com.taltedex.calendar.weather.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.NotifyPreferences;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotifyTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /** With the setting on, the status bar shows the first city's weather; with it off the notification goes. */
    @Test
    public void showsTheWeatherWhileTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the notification permission lets the post go through on platform levels that
        // require it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // City 1185 is stored; the notification shows it as "杭州".
        LocalWeatherManager.updateWeather(app, Arrays.asList("1185"), System.currentTimeMillis());
        WeatherSet set = LocalWeatherManager.getWeatherSet(app, "1185");
        new NotifyPreferences(app).setNotifyWeather(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        WeatherNotify.showNotification(app);
        // The notification is looked up by the same resource id it is posted under.
        Notification shown = shadowOf(manager).getNotification(R.id.weather_notify_id);
        // Applying the RemoteViews inflates the layout the status bar would show.
        View view = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("杭州", ((TextView) view.findViewById(R.id.city)).getText().toString());
        // The temperature is the stored value followed by the degree string; for a stored "20" the
        // view reads "20" plus weather_du.
        assertEquals(set.getCurrentConditions().getTemp() + app.getString(R.string.weather_du),
                ((TextView) view.findViewById(R.id.curr_temp)).getText().toString());

        new NotifyPreferences(app).setNotifyWeather(false);
        WeatherNotify.showNotification(app);
        // With the setting off the same call cancels the notification instead of posting it.
        assertNull(shadowOf(manager).getNotification(R.id.weather_notify_id));
    }

    /** A city stored without an air quality value gets no air quality badge, not "excellent" in green. */
    @Test
    public void noAirQualityBadgeWithoutAValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalWeatherManager.updateWeather(app, Arrays.asList("1185"), System.currentTimeMillis());
        WeatherSet set = LocalWeatherManager.getWeatherSet(app, "1185");
        // The cleared value is saved back because the notification reads the stored set, not this
        // object.
        set.getCurrentConditions().setValue(null);
        new LocalWeatherManager(app).saveWeatherSet(set);
        new NotifyPreferences(app).setNotifyWeather(true);

        // Built without posting, so no permission is granted in this test.
        View view = WeatherNotify.buildNotification(app).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, view.findViewById(R.id.qualityText).getVisibility());
    }
}
