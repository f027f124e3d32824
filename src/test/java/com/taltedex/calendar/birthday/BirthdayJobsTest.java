/*
 * Exercises birthday and memorial-day screens and reminders under Robolectric in the Asia/Shanghai
 * zone. Entries are added through AllEdit, edited and deleted through the edit and list
 * activities, and read back from BirthdayService. Before each test, setUp accepts the agreement,
 * grants storage, contacts and notification permissions and clears four cached singletons by
 * reflection, so they are rebuilt on the current test's application. Helpers find a fragment by
 * type, drive the date-picker dialog and split stored entries by the memorial flag. Reminder tests
 * read Robolectric's shadow alarm and notification managers, fire pending intents by hand and wait
 * with AppHost.idle or idleUntil for background work.
 */
package com.taltedex.calendar.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.AlarmActivity;
import com.taltedex.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.calendar.birthday.activity.DeleteBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.view.picker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Birthdays and memorial days as a user adds, edits, deletes and is reminded of them. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayJobsTest {

    /**
     * Reassigned in setUp for each test, because Robolectric gives every test a new application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fixed default zone keeps the hour checks (9 and 8) and the date arithmetic the same on
        // any machine; setDefault changes the zone for the whole JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS);
        // Runs on every test, so the next getInstance call builds the singletons against this
        // test's application.
        resetSingletons();
    }

    /** The birthday singletons keep the context of the previous test's application. */
    public static void resetSingletons() throws Exception {
        // Each name is resolved under com.taltedex.calendar; a renamed class or field makes
        // Class.forName or getDeclaredField throw and fails setUp.
        for (String name : new String[]{"birthday.service.BirthdayService", "birthday.dao.BirthdayAlarmDao",
                "birthday.service.ContactsService", "birthday.dao.MyHelper"}) {
            Class<?> type = Class.forName("com.taltedex.calendar." + name);
            // MyHelper caches its database in writableDb, the other three classes cache themselves
            // in instance.
            java.lang.reflect.Field field = type.getDeclaredField(name.endsWith("MyHelper") ? "writableDb" : "instance");
            field.setAccessible(true);
            // The null target works because these are static fields; setting them to null forces a
            // fresh build on next use.
            field.set(null, null);
        }
    }

    /**
     * Returns the first fragment of the given type and throws AssertionError when none is
     * attached, so a wrong tab index fails loudly.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks a date in the editor's date picker: lunar or solar, with or without year. */
    static void pickDate(View editor, int headerId, boolean lunar, boolean noYear, int month0, int day1) {
        // Clicking the header opens the picker, which is then taken as the latest dialog.
        editor.findViewById(headerId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The lunar and no-year switches are set by clicking, before the wheels, so the wheels are
        // moved in the mode that will be saved.
        if (lunar) {
            picker.findViewById(R.id.lunar_select_layout).performClick();
        }
        if (noYear) {
            picker.findViewById(R.id.year_select_layout).performClick();
        }
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month0);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day1 - 1);
        // month0 is a zero-based wheel item and day1 a day of the month, hence the minus one
        // above: pickDate(..., 7, 15) selects month item 7 and day item 14.
        picker.findViewById(R.id.positive_button).performClick();
    }

    /**
     * memorial 0 selects birthdays and 1 memorial days, compared against getIsMenorial.
     */
    private List<Birthday> stored(int memorial) {
        List<Birthday> list = new java.util.ArrayList<>();
        for (Birthday b : BirthdayService.getInstance(app).getAllBirthdaysWithAlarms()) {
            if (b.getIsMenorial() == memorial) {
                list.add(b);
            }
        }
        return list;
    }

    @Test
    public void addLunarBirthdayWithoutYearThenEditAndDelete() throws Exception {
        // AlarmFragment's "+" on the birthday page opens AllEdit at tab 2
        Intent add = new Intent(app, AllEdit.class).putExtra("starttime", System.currentTimeMillis())
                .putExtra("hasBirthList", true).putExtra("index", 2);
        // Index 2 opens AllEdit on its birthday tab, which holds BirthEditFragment.
        AllEdit allEdit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        View editor = fragment(allEdit, com.taltedex.calendar.fragment.BirthEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.name)).setText("小明");
        // A lunar date without year, month item 7 and day 15.
        pickDate(editor, R.id.birthday_header_right, true, true, 7, 15);
        // title_right_text saves the entry.
        allEdit.findViewById(R.id.title_right_text).performClick();
        AppHost.idle(100);

        List<Birthday> birthdays = stored(0);
        assertEquals(1, birthdays.size());
        Birthday b = birthdays.get(0);
        assertEquals("小明", b.getName());
        assertEquals("L", b.getIsLunar());
        // Year 0 is how an entry saved without a year is stored; month 7 equals the wheel item
        // picked.
        assertEquals(0, b.getYear());
        assertEquals(7, b.getMonth());
        assertEquals(15, b.getDay());
        // Saving added one reminder although the test chose none.
        assertEquals(1, b.getRemindTag().size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().size() >= 1);

        // tap on it in the birthday list, rename and save
        Intent edit = new Intent(app, EditBirthdayActivity.class).putExtra("isFromBirthdayList", true)
                .putExtra("id", b.getId());
        // The activity loads the stored entry by the id extra.
        EditBirthdayActivity editActivity = Robolectric.buildActivity(EditBirthdayActivity.class, edit).setup().get();
        editor = fragment(editActivity, com.taltedex.calendar.fragment.BirthEditFragment.class).getView();
        TextView leftDays = editor.findViewById(R.id.birthday_left_day_content);
        assertTrue(leftDays.getText().length() > 0);
        ((EditText) editor.findViewById(R.id.name)).setText("小红");
        // After the save the count stays one, so editing updated the entry rather than adding
        // another.
        editActivity.findViewById(R.id.right_button).performClick();
        birthdays = stored(0);
        assertEquals(1, birthdays.size());
        assertEquals("小红", birthdays.get(0).getName());

        // and delete it from the editor
        editActivity = Robolectric.buildActivity(EditBirthdayActivity.class, edit).setup().get();
        editor = fragment(editActivity, com.taltedex.calendar.fragment.BirthEditFragment.class).getView();
        editor.findViewById(R.id.delete).performClick();
        // The delete only happens once the confirmation dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(0, stored(0).size());
    }

    @Test
    public void dateChangedInTheEditorSurvivesLeavingAndComingBack() throws Exception {
        // updateBirthday stores this new entry, as the single stored birthday read next shows.
        BirthdayService.getInstance(app).updateBirthday(solar("阿强", 1990, 4, 3));
        Intent edit = new Intent(app, EditBirthdayActivity.class).putExtra("isFromBirthdayList", true)
                .putExtra("id", stored(0).get(0).getId());
        org.robolectric.android.controller.ActivityController<EditBirthdayActivity> controller =
                Robolectric.buildActivity(EditBirthdayActivity.class, edit).setup();
        View editor = fragment(controller.get(), com.taltedex.calendar.fragment.BirthEditFragment.class).getView();
        // Month item 9 and day 20, in solar mode with year.
        pickDate(editor, R.id.birthday_header_right, false, false, 9, 20);
        // the user switches to another app and back, then saves
        controller.pause().stop().restart().start().resume();
        controller.get().findViewById(R.id.right_button).performClick();
        AppHost.idle(100);
        List<Birthday> birthdays = stored(0);
        assertEquals(1, birthdays.size());
        assertEquals(9, birthdays.get(0).getMonth());
        assertEquals(20, birthdays.get(0).getDay());
    }

    @Test
    public void lunarBirthdayOnTheLastDayOfAMonthAfterALeapMonth() throws Exception {
        Intent add = new Intent(app, AllEdit.class).putExtra("starttime", System.currentTimeMillis())
                .putExtra("hasBirthList", true).putExtra("index", 2);
        AllEdit allEdit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        View editor = fragment(allEdit, com.taltedex.calendar.fragment.BirthEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.name)).setText("小芳");
        editor.findViewById(R.id.birthday_header_right).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.lunar_select_layout).performClick();
        // 2023 has a leap second month; its third month (三月) has 29 days
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2023 - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(2);
        WheelView day = picker.findViewById(R.id.day);
        // Item 2 of the month wheel for lunar 2023 offers 29 days; day item 28 is the last one,
        // saved as day 29 and month 2.
        assertEquals(29, day.getAdapter().getItemsCount());
        day.setCurrentItem(28);
        picker.findViewById(R.id.positive_button).performClick();
        allEdit.findViewById(R.id.title_right_text).performClick();
        AppHost.idle(100);

        Birthday b = stored(0).get(0);
        assertEquals("L", b.getIsLunar());
        assertEquals(2023, b.getYear());
        assertEquals(2, b.getMonth());
        assertEquals(29, b.getDay());
    }

    @Test
    public void birthdayListDeletesChosenOnes() throws Exception {
        BirthdayService service = BirthdayService.getInstance(app);
        for (String name : new String[]{"甲", "乙"}) {
            Birthday b = new Birthday();
            b.setName(name);
            b.setYear(1990);
            b.setMonth(4);
            // The two entries differ only in day and name, which also serves as uuid.
            b.setDay(name.equals("甲") ? 3 : 9);
            b.setIsLunar("S");
            b.setUuid(name);
            service.updateBirthday(b);
        }
        // a long press on the birthday page opens the list, whose menu deletes
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class,
                new Intent(app, BirthdayActivity.class).putExtra("isBirthday", true)).setup().get();
        ListView listView = list.findViewById(R.id.list);
        // The list fills asynchronously, so the test waits until both entries are shown.
        AppHost.idleUntil(() -> listView.getAdapter().getCount() == 2);
        assertEquals(2, listView.getAdapter().getCount());
        // right_button opens a menu dialog whose delete_birthday item starts
        // DeleteBirthdayActivity.
        list.findViewById(R.id.right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_birthday).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeleteBirthdayActivity.class.getName(), next.getComponent().getClassName());

        DeleteBirthdayActivity delete = Robolectric.buildActivity(DeleteBirthdayActivity.class, next).setup().get();
        ListView items = delete.findViewById(R.id.delete_list);
        AppHost.idleUntil(() -> items.getAdapter().getCount() == 2);
        assertEquals(2, items.getAdapter().getCount());
        // Clicking row 0 marks that entry for deletion.
        shadowOf(items).performItemClick(0);
        delete.findViewById(R.id.right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The delete runs in the background and finishes the activity once done; one of the two
        // entries then remains.
        AppHost.idleUntil(delete::isFinishing);
        assertEquals(1, stored(0).size());
        assertTrue(delete.isFinishing());
    }

    @Test
    public void reminderFiresNotificationAndAlarmScreen() throws Exception {
        // the reminder time is the next minute; the birthday is tomorrow, reminded one day before
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        app.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit()
                .putInt("default_time", at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60).commit();
        Calendar tomorrow = (Calendar) at.clone();
        // The birthday is tomorrow and the reminder fires 24 * 60 minutes before, so it lands
        // today at default_time, one minute from now.
        tomorrow.add(Calendar.DATE, 1);
        Birthday b = new Birthday();
        b.setName("老王");
        b.setYear(1960);
        // Calendar.MONTH is zero-based, matching the month the entries store.
        b.setMonth(tomorrow.get(Calendar.MONTH));
        b.setDay(tomorrow.get(Calendar.DAY_OF_MONTH));
        b.setIsLunar("S");
        b.setUuid("wang");
        BirthdayAlarm dayBefore = new BirthdayAlarm();
        dayBefore.setBeforeMinutes(24 * 60);
        b.getRemindTag().add(dayBefore);
        BirthdayService service = BirthdayService.getInstance(app);
        service.updateBirthday(b);
        // Scheduling is asked for explicitly after storing the entry.
        service.scheduleNextAlarms();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // Only the minute is compared, against the minute stored in default_time.
        assertEquals(at.get(Calendar.MINUTE), minuteOf(alarm.getTriggerAtMs()));
        // Sending the alarm's pending intent stands for AlarmManager firing it.
        alarm.operation.send();
        AppHost.idle(200);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The reminder carries a full-screen intent that leads to AlarmActivity.
        assertNotNull(notification.fullScreenIntent);
        Intent screen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(AlarmActivity.class.getName(), screen.getComponent().getClassName());
        com.taltedex.calendar.BaseApplication.isSplashShown = false;   // a fresh process
        Activity alarmScreen = Robolectric.buildActivity(AlarmActivity.class, screen).setup().get();
        // The alarm screen shows the entry's name somewhere in its view tree.
        assertTrue(AppHost.allText(alarmScreen.getWindow().getDecorView()).contains("老王"));
        AppHost.idle(100);
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The alarm screen starts a vibration pattern.
        assertTrue(shadowOf(vibrator).getPattern().length > 0);
        // the fired alarm moved on to next year's birthday
        BirthdayAlarm moved = service.getAlarmById(b.getRemindTag().get(0).getId());
        // After firing, the reminder moves to next year's birthday: more than 300 days ahead.
        assertTrue(moved.getNextAlarm().getTime() > System.currentTimeMillis() + 300L * 86400000L);
    }

    @Test
    public void memorialDayAddEditDelete() throws Exception {
        Intent add = new Intent(app, AllEdit.class).putExtra("starttime", System.currentTimeMillis())
                .putExtra("hasBirthList", true).putExtra("index", 3);
        AllEdit allEdit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        View editor = fragment(allEdit, com.taltedex.calendar.fragment.MemorialEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.mem_name)).setText("结婚纪念日");
        allEdit.findViewById(R.id.title_right_text).performClick();
        AppHost.idle(100);
        List<Birthday> memorials = stored(1);
        assertEquals(1, memorials.size());
        // A memorial day is stored with the memorial flag set and is not listed among birthdays.
        assertEquals(0, stored(0).size());

        Intent edit = new Intent(app, EditMemorialActivity.class).putExtra("isFromBirthdayList", true)
                .putExtra("id", memorials.get(0).getId());
        EditMemorialActivity activity = Robolectric.buildActivity(EditMemorialActivity.class, edit).setup().get();
        editor = fragment(activity, com.taltedex.calendar.fragment.MemorialEditFragment.class).getView();
        ((EditText) editor.findViewById(R.id.mem_name)).setText("相识纪念日");
        activity.findViewById(R.id.right_button).performClick();
        AppHost.idle(100);
        memorials = stored(1);
        assertEquals(1, memorials.size());
        assertEquals("相识纪念日", memorials.get(0).getName());

        activity = Robolectric.buildActivity(EditMemorialActivity.class, edit).setup().get();
        editor = fragment(activity, com.taltedex.calendar.fragment.MemorialEditFragment.class).getView();
        editor.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(0, stored(1).size());
    }

    /**
     * Builds a solar entry with a zero-based month and one reminder left at BirthdayAlarm's
     * defaults; the name doubles as uuid.
     */
    private static Birthday solar(String name, int year, int month0, int day) {
        Birthday b = new Birthday();
        b.setName(name);
        b.setYear(year);
        b.setMonth(month0);
        b.setDay(day);
        b.setIsLunar("S");
        b.setUuid(name);
        BirthdayAlarm sameDay = new BirthdayAlarm();
        b.getRemindTag().add(sameDay);
        return b;
    }

    @Test
    public void bootAndClockChangeRearmReminders() throws Exception {
        // insertBirthday stores the entry without booking an alarm, as the check of zero scheduled
        // alarms shows.
        BirthdayService.getInstance(app).insertBirthday(solar("阿明", 1988, 10, 20));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The boot broadcast books the reminder; with no default_time stored it fires at 09:00.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(100);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(9, hourOf(alarms.getNextScheduledAlarm().getTriggerAtMs()));

        // the default reminder time is now 08:00; the clock change recomputes the reminder
        app.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit().putInt("default_time", 8 * 3600).commit();
        // A clock change recomputes the reminder from the new default time.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        AppHost.idle(100);
        assertEquals(8, hourOf(alarms.getNextScheduledAlarm().getTriggerAtMs()));
    }

    @Test
    public void dailyPushCountsThisMonthsBirthdays() throws Exception {
        Calendar now = Calendar.getInstance();
        BirthdayService service = BirthdayService.getInstance(app);
        service.insertBirthday(solar("一号", 1990, now.get(Calendar.MONTH), 1));
        service.insertBirthday(solar("廿八", 1991, now.get(Calendar.MONTH), 28));
        // Two entries fall in this month and one in the next; (month + 1) % 12 wraps December to
        // January.
        service.insertBirthday(solar("下月", 1992, (now.get(Calendar.MONTH) + 1) % 12, 15));

        new com.taltedex.calendar.birthday.entities.BirthdayPushAlarm().rescheduleAlarm(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // it books the alarm on a thread of its own
        AppHost.idleUntil(() -> hourOf(alarms.getNextScheduledAlarm().getTriggerAtMs()) == 9);
        assertEquals(9, hourOf(alarms.getNextScheduledAlarm().getTriggerAtMs()));

        // what the mixed alarm manager calls when the 09:00 alarm comes
        new com.taltedex.calendar.birthday.entities.BirthdayPushAlarm().onAlarmFired(app, "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.idleUntil(() -> shadowOf(nm).getNotification(R.id.birth_push_notify_id) != null);
        Notification push = shadowOf(nm).getNotification(R.id.birth_push_notify_id);
        assertNotNull(push);
        // apply inflates the notification's remote views, so its text can be read.
        android.view.View content = push.contentView.apply(app, null);
        assertTrue(AppHost.allText(content).contains("2"));
    }

    /**
     * hourOf and minuteOf read millis in the default zone, set to Asia/Shanghai in setUp.
     */
    private static int hourOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    private static int minuteOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.MINUTE);
    }

}
