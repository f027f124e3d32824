package com.taltedex.calendar.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmChainTest {
    @Test
    public void probe() throws Exception {
        long a = System.currentTimeMillis();
        long b = com.taltedex.calendar.utils.CalendarUtils.class.getName().length();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        System.out.println("PROBE " + a + " -> " + System.currentTimeMillis() + " cal " + java.util.Calendar.getInstance().getTimeInMillis() + " sc " + SystemClock.currentThreadTimeMillis());
    }
}
