/*
 * Runs one countdown through its whole life against the CalendarManager store. AllEdit's countdown
 * editor saves it, the list fragment and CountDownDetailActivity show its days left, and
 * CountBackwardsEditActivity renames it. Each step's activity is built from the intent the
 * previous one started, so the extras passed between screens are part of what is checked. The
 * expected day count is worked out by the test from the fixed time zone and todayMidnight.
 */
package com.taltedex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.CountBackwardsEditActivity;
import com.taltedex.calendar.CountDownDetailActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Countdowns ("倒数日"): added in AllEdit, listed, shown with the days left, edited. */
@RunWith(RobolectricTestRunner.class)
public class CountBackwardsTest {

    private Application app;

    @Before
    public void setUp() {
        // Fixes the default zone so the app's dates and the test's own Calendar arithmetic share
        // the same midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        // Granted up front so permission checks along the save path report granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void addListShowAndEditCountdown() throws Exception {
        // the countdown page's "+" opens AllEdit at tab 0
        Intent add = new Intent(app, AllEdit.class).putExtra("index", 0)
                .putExtra("starttime", System.currentTimeMillis()).putExtra("isFromBirthdayList", true);
        AllEdit allEdit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        // The loop keeps the last CountBackwardsEditFragment found; with none, editor stays null
        // and the next view lookup throws.
        CountBackwardsEditFragment editor = null;
        for (androidx.fragment.app.Fragment f : allEdit.getSupportFragmentManager().getFragments()) {
            if (f instanceof CountBackwardsEditFragment) {
                editor = (CountBackwardsEditFragment) f;
            }
        }
        ((EditText) editor.getView().findViewById(R.id.note_edit_text)).setText("考试");
        // the target day: 15 January next year
        editor.getView().findViewById(R.id.start_time_text).performClick();
        // The start-time click shows the date picker, which is then the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = picker.findViewById(R.id.year);
        // Wheel positions are indices: the year wheel moves one past the current year, month 0 is
        // January and day index 14 is the 15th.
        year.setCurrentItem(year.getCurrentItem() + 1);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(14);
        picker.findViewById(R.id.positive_button).performClick();
        // The title bar's right text saves from the tab AllEdit is on, here the countdown.
        allEdit.findViewById(R.id.title_right_text).performClick();

        List<Schedule> countdowns = new CalendarManager(app).getCountBackwardSchedules();
        assertEquals(1, countdowns.size());
        Schedule saved = countdowns.get(0);
        assertEquals("考试", saved.getTitle());
        Calendar target = Calendar.getInstance();
        target.set(target.get(Calendar.YEAR) + 1, Calendar.JANUARY, 15, 0, 0, 0);
        // set() leaves the current milliseconds in target, so the difference is whole days plus
        // under a second, and round() drops the rest. From 1 December to 15 January of the next
        // year that gives 45.
        int daysLeft = (int) Math.round((target.getTimeInMillis() - todayMidnight()) / 86400000.0);

        // the list shows it with its days left; a tap opens the detail
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountBackwardsfragment list = new CountBackwardsfragment();
        // Sets the hint a pager gives its shown page, before the fragment is attached.
        list.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The rows arrive after the fragment starts, so the test idles until the saved countdown
        // is listed.
        AppHost.idleUntil(() -> ((ListView) list.getView().findViewById(R.id.list)).getAdapter().getCount() == 1);
        ListView listView = list.getView().findViewById(R.id.list);
        assertEquals(1, listView.getAdapter().getCount());
        // Builds row 0 straight from the adapter, so no layout pass of the ListView is needed.
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("考试", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        // The row adds 天 to the count; the detail shows the bare number.
        assertEquals(daysLeft + "天", ((TextView) row.findViewById(R.id.left_days)).getText().toString());
        shadowOf(listView).performItemClick(0);
        // The click starts the detail from the host activity, so the host's shadow holds the
        // intent.
        Intent detailIntent = shadowOf(host).getNextStartedActivity();
        CountDownDetailActivity detail = Robolectric.buildActivity(CountDownDetailActivity.class, detailIntent)
                .setup().get();
        assertEquals(String.valueOf(daysLeft), ((TextView) detail.findViewById(R.id.left_days)).getText().toString());

        // edit from the detail
        detail.findViewById(R.id.edit_layout).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        CountBackwardsEditActivity edit = Robolectric.buildActivity(CountBackwardsEditActivity.class, editIntent)
                .setup().get();
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText("期末考试");
        edit.findViewById(R.id.right_button).performClick();
        // Still one entry after the rename: the edit updates the stored countdown rather than
        // adding one, and the activity finishes after saving.
        countdowns = new CalendarManager(app).getCountBackwardSchedules();
        assertEquals(1, countdowns.size());
        assertEquals("期末考试", countdowns.get(0).getTitle());
        assertTrue(edit.isFinishing());
    }

    /**
     * Today at 00:00:00.000 in the default zone, the base the day count is measured from.
     */
    private static long todayMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
