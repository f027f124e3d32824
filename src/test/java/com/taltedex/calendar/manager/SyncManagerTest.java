/*
 * Checks a schedule's round trip through the member server. A random account logs in, the sync
 * switch is queried and a device id fetched, and a schedule is saved through the AllEdit screen.
 * The test waits for the upload to clear the row's sync state, then deletes local schedules and
 * runs syncRecords. The same uuid and start time must come back as a single row. The server runs
 * once for the class.
 */
package com.taltedex.calendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.teltenex.accounts.entities.MyAccountManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** Schedules saved while logged in go to the member server (stand-in) and come back on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the class and stopped in stop(), so every test shares one running
        // server.
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    @Test
    public void savedScheduleIsUploadedAndPulledBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyAccountManager accounts = new MyAccountManager(app);
        // A random user name makes each run a new account, so the later pull can only return this
        // run's schedule.
        accounts.login("qq" + UUID.randomUUID(), null, null, "", "qqLogin", null);
        AppHost.idleUntil(() -> MyAccountManager.isLoggedIn(app));
        // as MainTab does after a login: the sync switch, then the device id
        new SyncManager<Schedule>(app).querySynSwitch(null);
        new SyncManager<Schedule>(app).fetchDeviceId();
        CalendarPreferences preferences = new CalendarPreferences(app);
        // Both conditions are awaited, since the device id and the sync switch arrive from
        // separate requests.
        AppHost.idleUntil(() -> preferences.getDeviceId() >= 0 && accounts.getAccount().getSyncSetting().isSyncOn());
        assertTrue(preferences.getDeviceId() >= 0);

        Intent intent = new Intent(app, AllEdit.class).putExtra("starttime", System.currentTimeMillis())
                .putExtra("index", 1);
        Activity edit = Robolectric.buildActivity(AllEdit.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText("同步测试");
        // Tapping the title bar's right text saves the edited schedule.
        edit.findViewById(R.id.title_right_text).performClick();
        CalendarManager calendar = new CalendarManager(app);
        // get(0) assumes the title search already finds the new row right after the save.
        Schedule saved = calendar.searchSchedulesByTitle("同步测试").get(0);
        // the upload's answer clears the row's sync state
        AppHost.idleUntil(() -> "".equals(calendar.getScheduleByUuid(saved.getUuid()).getSyncState()));
        assertEquals("", calendar.getScheduleByUuid(saved.getUuid()).getSyncState());

        // A fresh install of the same account pulls it.
        calendar.clearSchedules();
        new SyncManager<Schedule>(app).syncRecords(false);
        // The search returns null while nothing matches, so null is the condition that is polled.
        AppHost.idleUntil(() -> calendar.searchSchedulesByTitle("同步测试") != null);
        List<Schedule> pulled = calendar.searchSchedulesByTitle("同步测试");
        assertNotNull(pulled);
        // Exactly one row must come back, so the pull does not duplicate the schedule.
        assertEquals(1, pulled.size());
        assertEquals(saved.getUuid(), pulled.get(0).getUuid());
        assertEquals(saved.getStartTime(), pulled.get(0).getStartTime());
    }
}
