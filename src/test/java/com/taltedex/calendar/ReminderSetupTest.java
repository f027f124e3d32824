/*
 * Checks two reminder settings screens on their own. ScheduleAlertSetup's all-day reminder time
 * moves the alarms already stored for all-day schedules. SetupAlarmRingsActivity's ring choice is
 * stored in AlarmPreferences and announced by a broadcast. Each test accepts the agreement first,
 * and neither starts the server.
 */
package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.view.picker.BaseWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/** The reminder settings of the "我的"/settings screens: all-day reminder time and the alarm ring. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSetupTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
    }

    @Test
    public void allDayReminderTimeMovesTheStoredReminders() throws Exception {
        // An all-day schedule tomorrow with a reminder on the day.
        Calendar day = Calendar.getInstance();
        // Tomorrow at 00:00:00.000 local time. The final assert adds the reminder time to this
        // midnight.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Schedule s = new Schedule();
        s.setTitle("体检");
        s.setStartTime(day.getTime());
        s.setDuration(86400);
        s.setAllDayEvent(true);
        s.setTimeZone(TimeZone.getDefault().getID());
        s.setCalendarType("S");
        s.setUuid(UUID.randomUUID().toString());
        s.setSyncState("n");
        // addScheduleLocal returns the row id, and the schedule must carry it before alarms are
        // added for it.
        s.setScheduleId(new CalendarManager(app).addScheduleLocal(s));
        // Adds one alarm with offset 0, on the day itself. The wait makes sure its next alarm time
        // has been computed before the setting changes.
        new ScheduleManager().addAlarms(app, Collections.singletonList(0), s);
        AppHost.idleUntil(() -> new ScheduleManager().getAlarmsByUuid(app, s.getUuid()).get(0).getNextAlarm().getTime() > 0);

        Activity setup = Robolectric.buildActivity(ScheduleAlertSetup.class).setup().get();
        // top_layout opens the time picker. Hour item 7 and minute item 30 select 07:30.
        setup.findViewById(R.id.top_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((BaseWheelView) picker.findViewById(R.id.hour)).setCurrentItem(7);
        ((BaseWheelView) picker.findViewById(R.id.min)).setCurrentItem(30);
        picker.findViewById(R.id.positive_button).performClick();
        // The title's right button saves and finishes. The default time is stored in seconds: 7 ×
        // 3600 + 30 × 60 = 27000.
        setup.findViewById(R.id.title_right_button).performClick();
        AppHost.idleUntil(setup::isFinishing);
        assertTrue(setup.isFinishing());
        assertEquals(7 * 3600 + 30 * 60, new AlarmPreferences(app).getDefaultTime());
        List<ScheduleAlarm> alarms = new ScheduleManager().getAlarmsByUuid(app, s.getUuid());
        // The stored alarm moves to tomorrow's midnight plus (7 × 60 + 30) minutes, that is 450 ×
        // 60000 ms = 27,000,000 ms.
        assertEquals(day.getTimeInMillis() + (7 * 60 + 30) * 60_000L, alarms.get(0).getNextAlarm().getTime());
    }

    @Test
    public void choosingASystemBellStoresItAndTellsTheApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A different name is stored first, so the assert shows that the tap wrote the default
        // ring's name.
        new AlarmPreferences(app).setAlertRingName("旧铃声");
        Activity rings = Robolectric.buildActivity(SetupAlarmRingsActivity.class).setup().get();
        AppHost.idle(300);
        ListView list = rings.findViewById(R.id.listView);
        // Tapping row 0 picks the default ring. The last broadcast sent must carry the
        // ring-setting action.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(app.getString(R.string.alarm_default_ring), new AlarmPreferences(app).getAlertRingName());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.taltedex.calendar.system.ring.setting", sent.get(sent.size() - 1).getAction());
    }
}
