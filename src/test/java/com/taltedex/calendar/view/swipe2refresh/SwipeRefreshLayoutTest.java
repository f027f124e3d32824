/*
 * Places a SwipeRefreshLayout, 400 by 800 px, in a Robolectric activity with one clickable child.
 * It records the direction passed to the refresh listener on each call, and drags by 200 dp to
 * check which pulls start a refresh. The direction is changed between gestures to check that pulls
 * from the wrong side are ignored and that a pull during an active refresh fires nothing. After
 * refreshing ends, a pull from the top on a two-sided layout must report TOP.
 */
package com.taltedex.calendar.view.swipe2refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {

    private SwipeRefreshLayout layout;

    /**
     * Sends a DOWN, four MOVEs each a quarter of the way and 100 ms apart, then the UP at 500 ms.
     * For example, 50 to 50 plus pull moves by pull / 4 per step. Idling then runs posted work.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            float y = fromY + (toY - fromY) * i / 4;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullsOnlyFromTheAllowedSideRefreshOnceAndTellWhichSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SwipeRefreshLayout(activity);
        View list = new View(activity);
        list.setClickable(true);
        layout.addView(list);
        activity.setContentView(layout, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();
        List<SwipeRefreshLayoutDirection> calls = new ArrayList<>();
        layout.setOnRefreshListener(calls::add);
        float density = activity.getResources().getDisplayMetrics().density;
        // A full pull distance of 200 dp, converted to pixels with the display density.
        float pull = 200 * density;

        layout.setDirection(SwipeRefreshLayoutDirection.BOTTOM);
        // With only BOTTOM allowed, a downward pull from near the top must not refresh.
        drag(50, 50 + pull);
        assertTrue(calls.isEmpty());
        // An upward pull of just 20 dp is too short to trigger.
        drag(700, 700 - 20 * density);
        assertTrue(calls.isEmpty());
        drag(700, 700 - pull);
        assertEquals(Arrays.asList(SwipeRefreshLayoutDirection.BOTTOM), calls);
        assertTrue(layout.isRefreshing());
        // A second full pull while already refreshing must not call the listener again, so the
        // count stays 1.
        drag(700, 700 - pull);
        assertEquals(1, calls.size());

        layout.setRefreshing(false);
        assertFalse(layout.isRefreshing());
        layout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        // After refreshing is turned off, BOTH allows the downward pull, and the listener is told
        // TOP.
        drag(50, 50 + pull);
        assertEquals(SwipeRefreshLayoutDirection.TOP, calls.get(1));
    }
}
