/*
 * Puts a ten-item WheelView, five item heights tall, in a Robolectric activity and records each
 * change as an old and new index pair in a shared list. The tests check index wrapping for cyclic
 * and plain wheels, vertical drags, locking and the direction of an animated cyclic move. Every
 * test starts from a new wheel on item 0, with an empty change list, because setUp runs before
 * each one.
 */
package com.taltedex.calendar.view.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    /**
     * Item height in pixels, computed as 40 times the display density; drags and the view height
     * are measured in it, for example 40 px at density 1.
     */
    private float itemHeight;
    /**
     * Each entry is {oldValue, newValue} as handed to the changing listener.
     */
    private final List<int[]> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        itemHeight = 40 * activity.getResources().getDisplayMetrics().density;
        wheel = new WheelView(activity, null);
        wheel.setAdapter(new ArrayWheelAdapter<>(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}));
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));
        activity.setContentView(wheel, new ViewGroup.LayoutParams(200, (int) (5 * itemHeight)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Vertical gesture at x 50 with a midpoint MOVE at 500 ms and the end MOVE at 1000 ms. The UP
     * comes 3000 ms after the down. Idling two seconds lets the scroll finish before assertions.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void cyclicWheelWrapsIndexesAndPlainWheelIgnoresThemOutOfRange() {
        // On a plain wheel index 12 is out of range, so the item stays 0 and nothing is recorded;
        // the later size check of 2 depends on this.
        wheel.setCurrentItem(12);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCyclic(true);
        // Cyclic wrap: 12 maps to 12 mod 10, which is 2, and -1 maps to 9. That gives two changes,
        // 0 to 2 and 2 to 9.
        wheel.setCurrentItem(12);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(9, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertArrayEquals(new int[]{2, 9}, changes.get(1));
    }

    @Test
    public void draggingMovesByWholeItemsStopsAtTheEndAndIsOffWhenLocked() {
        // Dragging up by two item heights from item 0 lands on 2. The last pair being {1, 2} shows
        // the change is reported one item at a time.
        drag(3 * itemHeight, itemHeight);
        assertEquals(2, wheel.getCurrentItem());
        assertArrayEquals(new int[]{1, 2}, changes.get(changes.size() - 1));

        // A 24-item upward drag from item 2 stops at the last item, 9, because the wheel is not
        // cyclic.
        drag(4 * itemHeight, -20 * itemHeight);
        assertEquals(9, wheel.getCurrentItem());

        wheel.setIsScroll(false);
        drag(itemHeight, 4 * itemHeight);
        assertEquals(9, wheel.getCurrentItem());
    }

    @Test
    public void animatedCyclicMoveTakesTheShortWayRound() {
        wheel.setCyclic(true);
        // From 0 to 8 with animation on a cyclic wheel; the two recorded changes mean it stepped
        // backwards through 9.
        wheel.setCurrentItem(8, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(8, wheel.getCurrentItem());
        // 0 -> 9 -> 8, not through 1..7
        assertEquals(2, changes.size());
    }
}
