/*
 * Checks the background refresh scheduling around WeatherUpdateControl: a fetch records the last
 * update time in its preferences and books an alarm one interval later. When that alarm fires, the
 * default city's weather is fetched again. A connectivity change at a time when an update is due
 * also brings the stored time up to date. The fetch time is read from the stored set's current
 * date-time.
 */
package com.taltedex.calendar.weather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherUpdateControl;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherReceiverTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    private static long fetched(Context context) {
        // The stored set's current date-time serves as the time of the last fetch.
        return LocalWeatherManager.getWeatherSet(context, "39").getCurrentDateTime();
    }

    /** The first fetch sets the half-hourly alarm; when it fires the default city is fetched again. */
    @Test
    public void alarmAndConnectivityRefreshTheDefaultCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fetching two cities records the update time and schedules the next alarm.
        LocalWeatherManager.updateWeather(context, Arrays.asList("2", "39"), System.currentTimeMillis());
        new WeatherPreferences(context).setDefaultWeather("39");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long last = context.getSharedPreferences(WeatherUpdateControl.PREFS_NAME, Context.MODE_PRIVATE).getLong(WeatherUpdateControl.KEY_LAST_TIME, 0);
        // The alarm triggers exactly one UPDATE_INTERVAL after the recorded time.
        assertEquals(last + WeatherUpdateControl.UPDATE_INTERVAL, alarm.triggerAtTime);

        // half an hour later the alarm fires
        long before = fetched(context);
        // Moving the recorded time back by one interval plus 1 ms makes the update count as due
        // when the alarm fires; with a 30-minute interval the stored time lies 30 minutes and 1 ms
        // before the real fetch.
        WeatherUpdateControl.saveLastTime(context, last - WeatherUpdateControl.UPDATE_INTERVAL - 1);
        // Sending the alarm's pending intent stands for the alarm firing.
        alarm.operation.send();
        AppHost.idleUntil(() -> fetched(context) > before);
        assertTrue(fetched(context) > before);

        // a new connection half an hour later books the next refresh
        WeatherUpdateControl.saveLastTime(context, 1);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle(100);
        // needsUpdate is false afterwards because the connectivity broadcast made a fetch and
        // stored a fresh time.
        assertTrue(!WeatherUpdateControl.needsUpdate(context));
    }
}
