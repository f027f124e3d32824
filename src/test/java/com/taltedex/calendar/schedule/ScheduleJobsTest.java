package com.taltedex.calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.fragment.AlarmFragment;
import com.taltedex.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The schedule jobs as the reminders tab starts them: create, preview, edit, delete, list, search. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The reminders tab's add button (AlarmFragment) opens AllEdit on the schedule page; done saves the row. */
    private Schedule create(String title, boolean repeatAndRemind) throws Exception {
        Intent intent = new Intent(app, AllEdit.class);
        intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis() + 3_600_000L);
        intent.putExtra("hasBirthList", true);
        intent.putExtra("index", 1);
        Activity edit = Robolectric.buildActivity(AllEdit.class, intent).setup().get();
        AppHost.idle(200);
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText(title);
        if (repeatAndRemind) {
            choose(edit, R.id.repeat_layout, ScheduleRepeatActivity.class, 2, R.id.right_text);
            choose(edit, R.id.alarm_layout, ScheduleAlarmActivity.class, 1, R.id.right_text);
            choose(edit, R.id.category_layout, ScheduleCategoryActivity.class, 0, R.id.title_right_button);
        }
        edit.findViewById(R.id.title_right_text).performClick();
        AppHost.idle(200);
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(SchedulePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Schedule saved = new CalendarManager(app).getScheduleById(preview.getLongExtra("id", -1));
        assertNotNull(saved);
        return saved;
    }

    /** Opens a screen the editor starts for a result, lets the user pick, and hands the result back. */
    private void choose(Activity editor, int row, Class<? extends Activity> screen, int position, int done) {
        editor.findViewById(row).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(screen, started).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        chooser.findViewById(done).performClick();
        shadowOf(editor).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void createdScheduleWithRepeatReminderAndCategoryIsStoredListedAndFound() throws Exception {
        Schedule saved = create("周会", true);
        assertEquals(7, saved.getRepeatType());
        assertTrue(saved.getExtensionKey().length() > 0);
        List<ScheduleAlarm> alarms = new ScheduleManager().getAlarmsByUuid(app, saved.getUuid());
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getLastTriggered().getTime() > System.currentTimeMillis());
        // The month view marks its day.
        Calendar day = Calendar.getInstance();
        day.setTime(saved.getStartTime());
        assertTrue(ScheduleManager.getMonthDayFlags(app, day, 0)[day.get(Calendar.DAY_OF_MONTH)]);

        // The reminders tab (AlarmFragment) lists it on its schedule page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AlarmFragment()).commitNow();
        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppHost.idle(1500);
        assertEquals(View.GONE, host.findViewById(R.id.no_schedule_layout).getVisibility());
        assertTrue(((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        // Search finds it by a word of its title.
        Activity search = Robolectric.buildActivity(ScheduleSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_text)).setText("周");
        AppHost.idle(500);
        assertTrue(((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    /** Preview shows the schedule; its edit button opens ScheduleActivity, whose done saves; delete removes it. */
    @Test
    public void previewEditsAndDeletes() throws Exception {
        Schedule saved = create("看牙", false);
        Intent open = new Intent(app, SchedulePreviewActivity.class).putExtra("id", saved.getScheduleId());
        Activity preview = Robolectric.buildActivity(SchedulePreviewActivity.class, open).setup().get();
        AppHost.idle(200);
        assertEquals("看牙", ((TextView) preview.findViewById(R.id.tv_context)).getText().toString());

        preview.findViewById(R.id.title_right_button2).performClick();
        Intent editIntent = shadowOf(preview).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(ScheduleActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText("看牙医");
        edit.findViewById(R.id.right_button).performClick();
        assertEquals("看牙医", new CalendarManager(app).getScheduleById(saved.getScheduleId()).getTitle());

        preview.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        AppHost.idle(100);
        assertTrue(preview.isFinishing());
        assertNull(new CalendarManager(app).getScheduleById(saved.getScheduleId()));
    }

    /** A followed (shared) schedule opens in its own preview, which can take it out of my schedules. */
    @Test
    public void followedScheduleOpensInItsPreviewAndCanBeRemoved() throws Exception {
        Schedule followed = new Schedule();
        followed.setTitle("读书会");
        followed.setStartTime(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        followed.setDuration(3600);
        followed.setTimeZone(java.util.TimeZone.getDefault().getID());
        followed.setCalendarType("S");
        followed.setAccessType(91);
        followed.setUuid(java.util.UUID.randomUUID().toString());
        followed.setSyncState("n");
        long id = new CalendarManager(app).addScheduleLocal(followed);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        OpenScheduleUtils.openScheduleById(list, id, null, Long.MIN_VALUE, Long.MIN_VALUE);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FollowSchedulePreviewActivity.class.getName(), open.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(FollowSchedulePreviewActivity.class, open).setup().get();
        assertEquals("读书会", ((TextView) preview.findViewById(R.id.tv_context)).getText().toString());
        preview.findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(preview.isFinishing());
        assertNull(new CalendarManager(app).getScheduleById(id));
    }
}
