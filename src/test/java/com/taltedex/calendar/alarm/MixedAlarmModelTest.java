/*
 * Checks MixedAlarmModel's alarm store: a second save for the same handler replaces the first, and
 * takeDueAlarms returns and removes the alarms due at the given time.
 */
package com.taltedex.calendar.alarm;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixedAlarmModelTest {

    @Test
    public void alarmsAreKeptOnePerHandlerAndTakenWhenDue() {
        Application app = RuntimeEnvironment.getApplication();
        MixedAlarmModel model = MixedAlarmModel.getInstance(app);
        long now = System.currentTimeMillis();

        model.saveAlarm(now + 3_600_000L, "first", "Handler");
        // Same handler as "first", so it replaces it and two alarms remain.
        model.saveAlarm(now - 1000L, "second", "Handler");
        model.saveAlarm(now + 7_200_000L, "later", "Other");
        assertEquals(2, model.getAllAlarms().size());
        assertEquals("later", model.getNextAlarm().extra);

        // Only "second", already past, is due; taking it leaves "later" alone.
        List<MixedAlarmModel.Alarm> due = model.takeDueAlarms(now);
        assertEquals(1, due.size());
        assertEquals("second", due.get(0).extra);
        assertEquals(1, model.getAllAlarms().size());
        model.deleteAlarm("Other");
        // Deleting the only remaining handler empties the model.
        assertNull(model.getNextAlarm());
    }
}
