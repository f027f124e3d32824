/*
 * Drives the app's start-up and main screen under Robolectric against a local server that AppHost
 * starts once for the class and stops after it. Each test builds StartActivity or MainTab, clicks
 * the agreement dialog or tab views, and then checks the stored preferences, the intent
 * StartActivity starts next, which tabs are selected, and the files, notifications and dialogs
 * that appear. Work that finishes later or on other threads is awaited with AppHost.idle or
 * AppHost.idleUntil before anything is asserted. Tests that open MainTab first reach an agreement
 * state, by accepting or declining the dialog or through AppHost.agreementAccepted, and call
 * AppHost.beginBehindTamperCheck before building it.
 */
package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.preferences.UpdatePreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start (agreement, deferred SDK set-up, visitor mode, extras) and MainTab's tabs, chores and update check. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Runs once before any test, so the holiday pictures, certificate and update data that later
     * tests wait for can be fetched from the shared server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * Runs once after every test in the class, so the server is shut down only when no test still
     * needs it.
     */
    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /**
     * The Robolectric application, the same one the activities under test run in, so preferences
     * read through it show what those activities wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the launcher with the extras and returns what it starts once it leaves the splash. */
    private static Activity main(Intent intent) throws Exception {
        // setup() takes MainTab through create, start and resume; the 1500 ms idle afterwards lets
        // work posted during start-up run before the caller looks at views.
        Activity main = Robolectric.buildActivity(MainTab.class, intent).setup().get();
        AppHost.idle(1500);
        return main;
    }

    @Test
    public void firstStartAcceptRunsDeferredSetUpAndHandsExtrasToMainTab() throws Exception {
        // Clears the flag first, so the later check that it is true proves the agreement click ran
        // the deferred set-up rather than an earlier test.
        BaseApplication.setSdkInitialized(false);
        // The extra has no meaning for StartActivity itself; it only shows whether the launcher's
        // extras are forwarded to MainTab.
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra("notify_week", true);
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // No agreement is recorded yet in this test's application, so StartActivity shows the
        // agreement dialog.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.positive).performClick();
        // the set-up BaseApplication deferred ran now, the msaoaidsec load included
        assertTrue(BaseApplication.isSdkInitialized());
        CalendarPreferences preferences = new CalendarPreferences(context);
        // Accepting clears the show-agreement flag, so a later start skips the dialog, and leaves
        // visitor mode off.
        assertFalse(preferences.isShowAgreement());
        assertFalse(preferences.isVisitorMode());
        // AppHost.leave returns the intent StartActivity started when leaving the splash.
        Intent next = AppHost.leave(start);
        assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("notify_week", false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void declineGivesVisitorModeWhereGatedTabsShowTheNotice() throws Exception {
        // No agreement is recorded, so the dialog appears and the negative button declines it.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertTrue(new CalendarPreferences(context).isVisitorMode());
        Intent next = AppHost.leave(start);
        AppHost.beginBehindTamperCheck(context);
        Activity main = main(next);
        // Keeps the previous dialog, so each click is shown to open a new notice rather than leave
        // an old one on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        // Four of the five tabs are gated; the first tab is left out and should still be selected
        // at the end.
        for (int tab : new int[]{R.id.goto_two_layuot, R.id.goto_three, R.id.holiday_layuot, R.id.goto_four_layout}) {
            main.findViewById(tab).performClick();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice != before && notice.isShowing());
            notice.dismiss();
            before = notice;
            // The notice stops the switch, so the tapped tab never becomes selected.
            assertFalse(main.findViewById(tab).isSelected());
        }
        assertTrue(main.findViewById(R.id.goto_one_layuot).isSelected());
    }

    @Test
    public void laterStartSkipsTheAgreement() throws Exception {
        // Records an accepted agreement before the start, so StartActivity goes straight on.
        AppHost.agreementAccepted(context);
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Robolectric resets shadow dialog state between tests, so null means this start showed no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainTab.class.getName(), AppHost.leave(start).getComponent().getClassName());
    }

    @Test
    public void mainTabSwitchesItsFiveTabsAndRunsItsStartUpChores() throws Exception {
        AppHost.agreementAccepted(context);
        AppHost.beginBehindTamperCheck(context);
        MainTab main = (MainTab) main(new Intent(context, MainTab.class));
        int[] tabs = {R.id.goto_one_layuot, R.id.goto_two_layuot, R.id.goto_three, R.id.holiday_layuot, R.id.goto_four_layout};
        // Clicks from the last tab back to the first, so every click changes the selection; the
        // first click moves away from the default first tab and the loop ends back on it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            for (int k = 0; k < tabs.length; k++) {
                // Exactly one tab is selected after each click: with i = 4 only the
                // goto_four_layout view reports selected.
                assertEquals(k == i, main.findViewById(tabs[k]).isSelected());
            }
            // At least one fragment is visible for the selected tab.
            assertTrue(main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.isVisible()).count() >= 1);
        }
        CalendarPreferences preferences = new CalendarPreferences(context);
        // holiday and tab pictures from the stand-in, the OAID certificate, the week notification
        AppHost.idleUntil(() -> !preferences.getHolidayImgData().isEmpty());
        assertFalse(preferences.getHolidayImgData().isEmpty());
        // The certificate file is written next to the files directory, in its parent, which is the
        // app's data directory.
        AppHost.idleUntil(() -> new File(context.getFilesDir().getParent(), "com.taltedex.calendar.cert.pem").length() > 0);
        assertTrue(new File(context.getFilesDir().getParent(), "com.taltedex.calendar.cert.pem").length() > 0);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The week notification is posted under the id R.id.notify_week_calendar_id; the wait
        // covers it being posted after start-up.
        AppHost.idleUntil(() -> shadowOf(notifications).getNotification(R.id.notify_week_calendar_id) != null);
        assertNotNull(shadowOf(notifications).getNotification(R.id.notify_week_calendar_id));
    }

    @Test
    public void updateCheckShowsTheServersTextOnlyWhenItOffersANewerVersion() throws Exception {
        AppHost.agreementAccepted(context);
        AppHost.beginBehindTamperCheck(context);
        main(new Intent(context, MainTab.class));
        // With the installed version as built, any dialog showing must not be the update dialog,
        // which is the one holding update_bt.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || latest.findViewById(R.id.update_bt) == null);
        // an older installed version: the stand-in's data file offers a newer one
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 1;
        // Zeroes the stored last prompt time before the second launch, so that launch starts with
        // no earlier prompt recorded.
        new UpdatePreferences(context).setLastPromptTime(0);
        main(new Intent(context, MainTab.class));
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_bt) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update.findViewById(R.id.update_bt));
        // The dialog text must come from the server's update data, not from a fixed string.
        assertTrue(((TextView) update.findViewById(R.id.dialog_msg)).getText().toString().contains("新增节假日安排"));
    }
}
