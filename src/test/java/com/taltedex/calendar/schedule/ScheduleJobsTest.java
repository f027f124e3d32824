/*
 * Drives the schedule screens the way a user would, and checks what ends up in CalendarManager's
 * store and in the lists that read from it. Screens that one screen starts for a result are built
 * by hand from the intent the parent started. The child's result code and intent are then fed back
 * to the parent with receiveResult, so results travel up one level at a time. The helpers open and
 * save frame every test that creates a schedule: open fills in the editor, and save presses done,
 * follows the preview intent and loads the row by its id. Each test reads the stored schedule
 * back, either directly or through the screens.
 */
package com.taltedex.calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AlarmSelection;
import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.ScheduleRepeatEdit;
import com.taltedex.calendar.ScheduleRepeatSelection;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The schedule jobs as the reminders tab starts them: create, preview, edit, delete, list, search. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * The Robolectric application for the current test; setUp refreshes it before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test opens app screens, so the agreement is accepted once here rather than in each
        // test.
        AppHost.agreementAccepted(app);
        // Storage permissions are granted up front so the editor and list screens are not stopped
        // by a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The reminders tab's add button (AlarmFragment) opens AllEdit on the schedule page; done saves the row. */
    private Schedule create(String title, boolean repeatAndRemind) throws Exception {
        // Starting one hour from now keeps the reminder's next alarm in the future, which the
        // first test asserts.
        Activity edit = open(title, Calendar.getInstance().getTimeInMillis() + 3_600_000L);
        if (repeatAndRemind) {
            // Repeat position 2 is the choice that the first test later sees stored as repeat type
            // 7.
            choose(edit, R.id.repeat_layout, ScheduleRepeatActivity.class, 2, R.id.right_text);
            choose(edit, R.id.alarm_layout, ScheduleAlarmActivity.class, 1, R.id.right_text);
            // The category screen confirms with title_right_button, unlike the other two screens,
            // so choose takes the id of the done button as a parameter.
            choose(edit, R.id.category_layout, ScheduleCategoryActivity.class, 0, R.id.title_right_button);
        }
        return save(edit);
    }

    /**
     * Builds AllEdit on its schedule page with the given start time, waits for it to settle, and
     * types the title into the note field. It returns the editor so the caller can set more fields
     * before save.
     */
    private Activity open(String title, long start) throws Exception {
        Intent intent = new Intent(app, AllEdit.class);
        intent.putExtra("starttime", start);
        intent.putExtra("hasBirthList", true);
        // index 1 selects the schedule page of AllEdit, as the add button of the reminders tab
        // does.
        intent.putExtra("index", 1);
        Activity edit = Robolectric.buildActivity(AllEdit.class, intent).setup().get();
        // The editor finishes part of its setup after the first frame, so the test idles before it
        // touches the note field.
        AppHost.idle(200);
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText(title);
        return edit;
    }

    /**
     * Presses done and expects the editor to start SchedulePreviewActivity with the new row's id.
     * It then loads that row from CalendarManager.
     */
    private Schedule save(Activity edit) throws Exception {
        edit.findViewById(R.id.title_right_text).performClick();
        AppHost.idle(200);
        Intent preview = shadowOf(edit).getNextStartedActivity();
        // The preview intent is the only place the test can learn the new schedule's id, so its
        // target is checked before the id is read.
        assertEquals(SchedulePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A missing "id" extra yields -1, and the assertNotNull below then fails instead of
        // returning an unrelated row.
        Schedule saved = new CalendarManager(app).getScheduleById(preview.getLongExtra("id", -1));
        assertNotNull(saved);
        return saved;
    }

    /** Opens a screen the editor starts for a result, lets the user pick, and hands the result back. */
    private void choose(Activity editor, int row, Class<? extends Activity> screen, int position, int done) {
        editor.findViewById(row).performClick();
        // Robolectric does not launch the started screen itself, so the recorded intent is used to
        // build the chooser with the same extras.
        Intent started = shadowOf(editor).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(screen, started).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        // Getting a fresh view for the position and passing the position as the id mimics a tap on
        // that grid cell.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        chooser.findViewById(done).performClick();
        // Hands the chooser's result to the editor's onActivityResult, as the system would after
        // the chooser finishes.
        shadowOf(editor).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void createdScheduleWithRepeatReminderAndCategoryIsStoredListedAndFound() throws Exception {
        Schedule saved = create("周会", true);
        // 7 is the repeat type that repeat position 2 stores; RepeatExpandTest uses the same value
        // for weekly rules.
        assertEquals(7, saved.getRepeatType());
        // Choosing a category leaves the schedule with a non-empty extension key.
        assertTrue(saved.getExtensionKey().length() > 0);
        List<ScheduleAlarm> alarms = new ScheduleManager().getAlarmsByUuid(app, saved.getUuid());
        assertEquals(1, alarms.size());
        // One reminder was chosen, so exactly one alarm row is expected, and it has to lie ahead
        // of now because the start is an hour away.
        assertTrue(alarms.get(0).getNextAlarm().getTime() > System.currentTimeMillis());
        // The month view marks its day.
        Calendar day = Calendar.getInstance();
        day.setTime(saved.getStartTime());
        // The flags array is indexed by day of month, so for a start on the 15th, index 15 must be
        // true.
        assertTrue(ScheduleManager.getMonthDayFlags(app, day, 0)[day.get(Calendar.DAY_OF_MONTH)]);

        // The reminders tab (AlarmFragment) lists it on its schedule page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view pager can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AlarmFragment()).commitNow();
        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The list fills asynchronously, so the test waits for the adapter to report rows before
        // it checks the empty-state layout.
        AppHost.idleUntil(() -> ((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, host.findViewById(R.id.no_schedule_layout).getVisibility());
        assertTrue(((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        // Search finds it by a word of its title.
        Activity search = Robolectric.buildActivity(ScheduleSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_text)).setText("周");
        // Typing triggers the search; the idle gives the results time to reach the list.
        AppHost.idle(500);
        assertTrue(((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    /** Custom repeat: weekly on Mon and Thu, every 2 weeks, 3 times, typed into ScheduleRepeatEdit. */
    @Test
    public void customRepeatTakesTypedFrequencyAndCount() throws Exception {
        // The editor starts at the hour after the current one on the day it is given; make that day a Monday.
        Calendar monday = Calendar.getInstance();
        // The added hour matches the editor's own start, one hour after the current one.
        monday.add(Calendar.HOUR_OF_DAY, 1);
        // The do-while always moves at least one day forward, so even on a Monday the test uses
        // next week's Monday, which lies wholly in the future.
        do {
            monday.add(Calendar.DATE, 1);
        } while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        // Taking the added hour back off gives the current clock time on that Monday, which is the
        // day handed to the editor.
        Activity edit = open("隔周例会", monday.getTimeInMillis() - 3_600_000L);

        edit.findViewById(R.id.repeat_layout).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivity();
        Activity repeat = Robolectric.buildActivity(ScheduleRepeatActivity.class, repeatIntent).setup().get();
        GridView grid = repeat.findViewById(R.id.gridview);
        // Grid position 8 does not choose a repeat directly: it starts ScheduleRepeatEdit, whose
        // intent is read on the next line.
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
        Intent customIntent = shadowOf(repeat).getNextStartedActivity();
        Activity custom = Robolectric.buildActivity(ScheduleRepeatEdit.class, customIntent).setup().get();
        // ScheduleRepeatEdit starts its type list as soon as it is created, so the next started
        // intent already leads to ScheduleRepeatSelection.
        Intent typeIntent = shadowOf(custom).getNextStartedActivity();
        Activity selection = Robolectric.buildActivity(ScheduleRepeatSelection.class, typeIntent).setup().get();
        assertTrue(selection.findViewById(R.id.title_left_button) instanceof AppCompatTextView); // inflated with compat styling
        ListView types = selection.findViewById(R.id.setup_list);
        // Type position 1 is the one that ends up as repeat type 7 in the assertion below.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        shadowOf(custom).receiveResult(typeIntent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        // leaving the type list a second time keeps the screen and the type chosen
        custom.findViewById(R.id.repeat_type_text).performClick();
        Intent again = shadowOf(custom).getNextStartedActivity();
        // A cancelled return with no data stands for the user backing out of the list. The custom
        // screen must stay open and keep the type already chosen.
        shadowOf(custom).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertFalse(custom.isFinishing());

        custom.findViewById(R.id.repeat_time_text).performClick();
        Dialog weekDays = ShadowDialog.getLatestDialog();
        GridView days = weekDays.findViewById(R.id.foldergrid);
        // With Monday already given by the start day, adding cell 3 of the week-day dialog
        // produces the stored days MON:THU.
        days.performItemClick(days.getAdapter().getView(3, null, days), 3, 3);
        weekDays.cancel();
        // Typing a key, rather than calling setText, lets the field's own key handling run, so the
        // frequency becomes 2.
        type(custom.findViewById(R.id.repeat_frequency_text), KeyEvent.KEYCODE_2);
        // Ticking the end-count box is what makes the count field below count.
        custom.findViewById(R.id.repeat_end_count_box).performClick();
        type(custom.findViewById(R.id.repeat_end_count_text), KeyEvent.KEYCODE_3);
        custom.findViewById(R.id.title_right_button).performClick();
        // Results go back up one level at a time: from the custom screen to the repeat grid, and
        // then, after the grid's done, to the editor.
        shadowOf(repeat).receiveResult(customIntent, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        repeat.findViewById(R.id.right_text).performClick();
        shadowOf(edit).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        Schedule saved = save(edit);

        // Joining the four fields into one string makes a mismatch print every field at once.
        assertEquals("7 MON:THU every 2, 3 times", saved.getRepeatType() + " " + saved.getRepeatDay()
                + " every " + saved.getRepeatFrequency() + ", " + saved.getRepeatCount() + " times");
        Calendar last = (Calendar) monday.clone();
        // 41 days past the first Monday covers six weeks. Every second week on Monday and
        // Thursday, limited to three times, gives day 0 (Monday), day 3 (Thursday) and day 14
        // (Monday). The count stops there, so the Thursday on day 17 must not appear.
        last.add(Calendar.DATE, 41);
        List<String> dates = new ArrayList<>();
        for (Schedule s : new CalendarManager(app).getSchedulesBetween(monday.getTime(), last.getTime())) {
            // %tF prints yyyy-MM-dd, which is how the expected list below is formatted.
            dates.add(String.format("%tF", s.getStartTime()));
        }
        Calendar thursday = (Calendar) monday.clone();
        thursday.add(Calendar.DATE, 3);
        Calendar thirdMonday = (Calendar) monday.clone();
        thirdMonday.add(Calendar.DATE, 14);
        assertEquals(String.format("[%tF, %tF, %tF]", monday, thursday, thirdMonday), dates.toString());
    }

    /** The reminder pickers opened without a reminder list show their screen instead of crashing. */
    @Test
    public void reminderPickersOpenWithoutAReminderList() {
        // The intent carries only the all-day flag and no reminder list, which is the case both
        // pickers must survive.
        Intent noAlarms = new Intent().putExtra(AlarmSelection.EXTRA_ALLDAY, true);
        // isFinishing being false shows the screen stayed up after setup instead of closing
        // itself.
        assertFalse(Robolectric.buildActivity(AlarmSelection.class, noAlarms).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(ScheduleAlarmActivity.class, noAlarms).setup().get().isFinishing());
    }

    /** Cancelling the custom category's dialog keeps the category chosen before, not the custom tile's title. */
    @Test
    public void cancelledCustomCategoryKeepsTheChosenOne() {
        Activity chooser = Robolectric.buildActivity(ScheduleCategoryActivity.class).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        // Taps the first tile, then the last one. The last tile is the custom category and opens a
        // dialog instead of choosing.
        for (int position : new int[]{0, grid.getAdapter().getCount() - 1}) {
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        chooser.findViewById(R.id.title_right_button).performClick();
        // Because the dialog was cancelled, the result carries the first tile's category, the one
        // chosen before the custom tile was tapped.
        assertEquals("生活", shadowOf(chooser).getResultIntent().getStringExtra("category"));
    }

    /** Taps the field and types one digit, as the keyboard does. */
    private void type(View field, int keyCode) {
        // Focus comes first, so the key events reach this field.
        field.requestFocus();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Preview shows the schedule; its edit button opens ScheduleActivity, whose done saves; delete removes it. */
    @Test
    public void previewEditsAndDeletes() throws Exception {
        // No repeat or reminder is set, so the preview and edit paths deal with a plain single
        // schedule.
        Schedule saved = create("看牙", false);
        Intent open = new Intent(app, SchedulePreviewActivity.class).putExtra("id", saved.getScheduleId());
        Activity preview = Robolectric.buildActivity(SchedulePreviewActivity.class, open).setup().get();
        AppHost.idle(200);
        assertEquals("看牙", ((TextView) preview.findViewById(R.id.tv_context)).getText().toString());

        // title_right_button2 is the preview's edit button; it starts ScheduleActivity with the
        // schedule in its extras.
        preview.findViewById(R.id.title_right_button2).performClick();
        Intent editIntent = shadowOf(preview).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(ScheduleActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText("看牙医");
        edit.findViewById(R.id.right_button).performClick();
        // The row is read right after the tap with no idle in between, so the save on done has to
        // be written synchronously.
        assertEquals("看牙医", new CalendarManager(app).getScheduleById(saved.getScheduleId()).getTitle());

        preview.findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation first; only the dialog's positive button removes the row
        // and finishes the preview.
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
        // Set one day ahead.
        followed.setStartTime(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        followed.setDuration(3600);
        followed.setTimeZone(java.util.TimeZone.getDefault().getID());
        followed.setCalendarType("S");
        // With access type 91, the test expects openScheduleById to choose
        // FollowSchedulePreviewActivity instead of the normal preview.
        followed.setAccessType(91);
        followed.setUuid(java.util.UUID.randomUUID().toString());
        followed.setSyncState("n");
        // addScheduleLocal returns the new row id that is used to open and later look up the
        // schedule.
        long id = new CalendarManager(app).addScheduleLocal(followed);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        OpenScheduleUtils.openScheduleById(list, id, null, Long.MIN_VALUE, Long.MIN_VALUE);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(FollowSchedulePreviewActivity.class.getName(), open.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(FollowSchedulePreviewActivity.class, open).setup().get();
        assertEquals("读书会", ((TextView) preview.findViewById(R.id.tv_context)).getText().toString());
        preview.findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // No idle is needed here: confirming must finish the preview and delete the row at once.
        assertTrue(preview.isFinishing());
        assertNull(new CalendarManager(app).getScheduleById(id));
    }
}
