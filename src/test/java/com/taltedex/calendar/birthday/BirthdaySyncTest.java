/*
 * Runs a full save-and-sync round: it logs a new account in, fetches a device id and the sync
 * switch as after a login, then saves a birthday through EditBirthdayActivity and waits until
 * AppHost's server holds a backup with it. Each asynchronous step is awaited with
 * AppHost.idleUntil before the next one begins, so login finishes before the sync calls, and sync
 * is on with a device id before the save.
 */
package com.taltedex.calendar.birthday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.fragment.BirthEditFragment;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.teltenex.accounts.entities.MyAccountManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** A birthday saved while logged in is uploaded to the member server's backups. */
@RunWith(RobolectricTestRunner.class)
public class BirthdaySyncTest {

    @BeforeClass
    public static void start() throws Exception {
        // One server is shared by every test in the class and stopped after the last one.
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    @Test
    public void savedBirthdayIsUploadedWhenLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BirthdayJobsTest.resetSingletons();
        MyAccountManager accounts = new MyAccountManager(app);
        // A random login name gives each run a new account.
        accounts.login("qq" + UUID.randomUUID(), null, null, "", "qqLogin", null);
        AppHost.idleUntil(() -> MyAccountManager.isLoggedIn(app));
        assertTrue(MyAccountManager.isLoggedIn(app));
        // as MainTab does after a login: the device's id, and an account the server holds no setting for syncs
        new SyncManager<Birthday>(app).fetchDeviceId();
        new SyncManager<Birthday>(app).querySynSwitch(null);
        // Waits for two results: sync switched on for the account, and a device id of 0 or more in
        // the preferences.
        AppHost.idleUntil(() -> accounts.getAccount().getSyncSetting().isSyncOn()
                && new CalendarPreferences(app).getDeviceId() >= 0);

        // The extra opens the editor in the add flow reached from the birthday list.
        Intent add = new Intent(app, EditBirthdayActivity.class).putExtra("isFromBirthdayList", true);
        EditBirthdayActivity activity = Robolectric.buildActivity(EditBirthdayActivity.class, add).setup().get();
        View editor = BirthdayJobsTest.fragment(activity, BirthEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.name)).setText("小芳");
        BirthdayJobsTest.pickDate(editor, R.id.birthday_header_right, false, false, 2, 8);
        // The right button saves the birthday.
        activity.findViewById(R.id.right_button).performClick();

        // what the stand-in member server holds for this account
        java.lang.reflect.Field store = Class.forName("server.Backups").getDeclaredField("STORE");
        // setAccessible lets the test read the static STORE map whatever its visibility.
        store.setAccessible(true);
        // Backups are keyed by member id and data kind, joined by a slash.
        String key = accounts.getAccount().getMemberId() + "/calbirth";
        // The upload runs in the background, so the test polls the stored value; String.valueOf
        // turns a missing entry into the text null instead of throwing.
        AppHost.idleUntil(() -> String.valueOf(((java.util.Map<?, ?>) store.get(null)).get(key)).contains("小芳"));
        String backups = String.valueOf(((java.util.Map<?, ?>) store.get(null)).get(key));
        assertTrue(backups, backups.contains("小芳"));
    }
}
