/*
 * Tests the schedule reminder path end to end under Robolectric. save() stores a schedule with one
 * reminder, then waits until the background refresh has stored the reminder time and armed a
 * system alarm. Each test then either fires that alarm through the shadow AlarmManager or
 * overwrites the stored time and calls AlarmControl.onAlarmFired itself. Notifications are picked
 * by their title extra, and their saved intents are launched as activities to check the screen the
 * user would get. All tests share the Robolectric application and its database, and setUp runs
 * AppHost.agreementAccepted before each one.
 */
package com.taltedex.calendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.alarm.MixedAlarmReceiver;
import com.taltedex.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.taltedex.calendar.preferences.MissedAlarmPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.services.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/** The reminder chain: AlarmControl → MixedAlarmManager → AlarmManager → MixedAlarmReceiver → notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmChainTest {

    /**
     * One minute in milliseconds, used to round reminder times to whole minutes and to express
     * offsets.
     */
    private static final long MINUTE = 60_000L;
    /**
     * Set again in setUp before every test, so helpers and tests always read the current
     * Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, ahead of any schedule save or activity launch.
        AppHost.agreementAccepted(app);
    }

    /** Saves a schedule with one reminder as the editor does (CalendarManager + ScheduleManager.addAlarms). */
    private Schedule save(String title, long start, int minutesBefore) throws Exception {
        Schedule s = new Schedule();
        s.setTitle(title);
        s.setStartTime(new Date(start));
        s.setDuration(1800);
        s.setTimeZone(TimeZone.getDefault().getID());
        s.setCalendarType("S");
        s.setUuid(UUID.randomUUID().toString());
        s.setSyncState("n");
        // The id returned by the local insert is written back, so addAlarms and later lookups
        // point at the stored row.
        s.setScheduleId(new CalendarManager(app).addScheduleLocal(s));
        ScheduleManager manager = new ScheduleManager();
        // Exactly one offset is passed, in minutes before the start, so
        // getAlarmsByUuid(...).get(0) in the tests is always this reminder.
        manager.addAlarms(app, Collections.singletonList(minutesBefore), s);
        // addAlarms's background refresh has stored this reminder's time (so it can't overwrite what a test sets
        // later) and armed the system alarm.
        AppHost.idleUntil(() -> manager.getAlarmsByUuid(app, s.getUuid()).get(0).getNextAlarm().getTime() != 0
                && shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm() != null);
        return s;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    @Test
    public void reminderFiresThroughAlarmManagerToTheAlertScreen() throws Exception {
        // If under five seconds remain in the current minute, this waits six seconds so that
        // remindAt is still comfortably in the future once the save finishes. For example, at 57 s
        // past the minute it sleeps until 3 s into the next minute.
        if (System.currentTimeMillis() % MINUTE > 55_000L) {
            Thread.sleep(6000);
        }
        // A reminder ten minutes before a schedule, falling just after the next minute starts.
        long remindAt = (System.currentTimeMillis() / MINUTE + 1) * MINUTE + 500;
        save("交报告", remindAt + 10 * MINUTE, 10);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm armed = alarmManager.peekNextScheduledAlarm();
        // The armed trigger equals remindAt to the millisecond, so start minus offset is used
        // unrounded.
        assertEquals(remindAt, armed.getTriggerAtMs());
        // The pending operation's saved intent carries the receiver's alarm action, which routes
        // the alarm to MixedAlarmReceiver.
        assertEquals(MixedAlarmReceiver.ACTION_ALARM, shadowOf(armed.operation).getSavedIntent().getAction());
        // The alarm service runs in the foreground with the week notification.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the recorded intent is used to
        // create the service and deliver one start command.
        AlarmService service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Sleeps until 200 ms past the reminder time, because fireAlarm delivers the alarm without
        // advancing the real clock and the reminder must already be due.
        Thread.sleep(remindAt + 200 - System.currentTimeMillis());
        alarmManager.fireAlarm(armed);
        // Lets the work started by the receiver finish before the notifications are read.
        AppHost.idle(2500);
        Notification shown = null;
        // Keeps the last notification with this title; others, such as the service's foreground
        // notification, are passed over.
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if ("交报告".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                shown = n;
            }
        }
        assertNotNull(shown);
        // The full-screen intent's saved Intent is launched directly, standing in for the system
        // showing the alert.
        Intent alert = shadowOf(shown.fullScreenIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(CalendarAlert.class, alert).setup().get();
        assertEquals("交报告", ((TextView) screen.findViewById(R.id.note)).getText().toString());
        screen.findViewById(R.id.ignore_layout).performClick();
        assertTrue(screen.isFinishing());
        // Nothing is left to remind: the handler's reschedule thread cancels the system alarms.
        AppHost.idleUntil(() -> alarmManager.getScheduledAlarms().isEmpty());
        assertEquals(0, alarmManager.getScheduledAlarms().size());
    }

    @Test
    public void reminderMissedByMoreThanTwoHoursIsRecordedAndShown() throws Exception {
        long now = System.currentTimeMillis();
        // An offset of 0 with a start an hour away makes the stored reminder time start time
        // itself, before it is overwritten below.
        Schedule s = save("早会", now + 60 * MINUTE, 0);
        // The phone was off: the stored reminder time passed three hours ago.
        ScheduleManager manager = new ScheduleManager();
        List<ScheduleAlarm> rows = manager.getAlarmsByUuid(app, s.getUuid());
        // Moves the only reminder 180 minutes into the past, more than the two hours the test name
        // refers to.
        rows.get(0).setNextAlarm(new Date(now - 180 * MINUTE));
        manager.updateAlarms(app, rows);

        // Calls the firing path directly with the reminder row's id; no system alarm is involved.
        new AlarmControl().onAlarmFired(app, String.valueOf(rows.get(0).getId()));
        // The missed schedule's id must be the only id recorded.
        assertEquals(Collections.singletonList(s.getScheduleId()), new MissedAlarmPreferences(app).getScheduleIds());
        // The missed-alarm notification is looked up by its fixed resource id rather than by its
        // title.
        Notification missed = shadowOf(notifications()).getNotification(R.id.miss_alarm_push_notify_id);
        Intent open = shadowOf(missed.contentIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(ScheduleMissedAlarm.class, open).setup().get();
        // The list loads asynchronously, so the item count is polled before it is asserted.
        AppHost.idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // One day group holding the missed schedule.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        screen.findViewById(R.id.close_bt).performClick();
        // Closing the screen empties the recorded missed ids.
        assertTrue(new MissedAlarmPreferences(app).getScheduleIds().isEmpty());
    }

    /** Marks a saved schedule's reminder as due a minute ago, as when its system alarm goes off. */
    private void due(Schedule s, long minutesAgo) {
        ScheduleManager manager = new ScheduleManager();
        List<ScheduleAlarm> rows = manager.getAlarmsByUuid(app, s.getUuid());
        rows.get(0).setNextAlarm(new Date(System.currentTimeMillis() - minutesAgo * MINUTE));
        manager.updateAlarms(app, rows);
    }

    @Test
    public void reminderTwoDaysAheadShowsTheScheduleDate() throws Exception {
        // The current minute is floored, then two days and five minutes are added. With an offset
        // of 2880 minutes, the reminder falls five minutes from now, and due() then moves it to a
        // minute ago.
        long start = (System.currentTimeMillis() / MINUTE) * MINUTE + (2 * 1440 + 5) * MINUTE;
        Schedule s = save("体检", start, 2 * 1440);
        due(s, 1);

        // The notification is then found by title, not by the id passed here.
        new AlarmControl().onAlarmFired(app, "1");
        Notification shown = null;
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if ("体检".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                shown = n;
            }
        }
        assertNotNull(shown);
        Activity screen = Robolectric.buildActivity(CalendarAlert.class, shadowOf(shown.fullScreenIntent).getSavedIntent()).setup().get();
        // The expected text uses the same pattern the alert's start-date field is checked against;
        // contains() allows other text around it.
        String day = new java.text.SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(start));
        assertTrue(((TextView) screen.findViewById(R.id.start_date)).getText().toString().contains(day));
    }

    @Test
    public void secondReminderDueAtOnceOpensItsScheduleWhenTapped() throws Exception {
        long start = System.currentTimeMillis() + 60 * MINUTE;
        Schedule first = save("晨跑", start, 30);
        // The second schedule starts a minute after the first, and both have 30-minute reminders.
        Schedule second = save("买菜", start + MINUTE, 30);
        due(first, 2);
        // The first reminder is two minutes overdue and the second one minute, so both are due
        // when the alarm fires once.
        due(second, 1);

        new AlarmControl().onAlarmFired(app, "1");
        Notification shown = null;
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if ("买菜".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                shown = n;
            }
        }
        assertNotNull(shown);
        assertNotNull(shown.contentIntent);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(com.taltedex.calendar.WidgetActivity.class.getName(), open.getComponent().getClassName());
        // A default of -1 makes an absent scheduleId extra fail the comparison.
        assertEquals(second.getScheduleId(), open.getLongExtra("scheduleId", -1));
    }
}
