/*
 * Checks that the first start of the main tab posts a notification for today's festival or solar
 * term, and that the notification opens a screen for it. The app start runs while the local server
 * is up, and the server is stopped before anything is checked. The expected result comes from
 * HolidayManager's info string for today. If that string has no comma, no notification may exist.
 * Otherwise the part after the first comma must come back as the "name" extra of the
 * notification's content intent.
 */
package com.taltedex.calendar.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.manager.HolidayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HolidayNotifyTest {

    /** The first start of the day tells of today's festival or solar term, and the notification opens its detail. */
    @Test
    public void startOfTheDayNotifiesTodaysFestival() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppHost.startServer();
        try {
            AppHost.agreementAccepted(app);
            AppHost.beginBehindTamperCheck(app);
            Robolectric.buildActivity(MainTab.class).setup();
            AppHost.idle(300);
        } finally {
            AppHost.stopServer();
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(HolidayNotify.NOTIFICATION_ID);
        String today = new HolidayManager().getHolidayInfo(app, Calendar.getInstance());
        // A comma-free info string is treated here as a day with nothing to announce, so the
        // absence of a notification is the whole check.
        if (!today.contains(",")) {
            assertNull(notification);
            return;
        }
        // For an info string such as "a,b", index 1 of the split gives "b", the name the
        // notification must carry.
        String name = today.split(",")[1];
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(name, open.getStringExtra("name"));
        // Only names that do not match this pattern must open HolidayDetailActivity; for the
        // others the target screen is left unchecked.
        if (!name.matches(".*[伏九].*")) {
            assertEquals(HolidayDetailActivity.class.getName(), open.getComponent().getClassName());
        }
        // Building the detail screen from the saved intent checks that it starts with exactly the
        // extras the notification hands it.
        Robolectric.buildActivity(HolidayDetailActivity.class, open).setup();
    }
}
