/*
 * Builds an EcoGallery 300 px wide in a Robolectric activity and fills it with five items, each
 * 100 px wide. It records every position the selection listener reports, then drives the gallery
 * with synthetic touch gestures and checks which item ends up selected. The touch helper posts its
 * events straight to the shared gallery field, so the test must assign that field before the first
 * gesture.
 */
package com.taltedex.calendar.view.ecogallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcoGalleryTest {

    private EcoGallery gallery;

    /**
     * Sends a DOWN at fromX and, when the points differ, a MOVE halfway at 500 ms and a MOVE at
     * toX at 1000 ms. It then sends an UP at 3000 ms, all at y 20 with one down time. Equal
     * coordinates skip the moves and give a plain tap. Idling the main looper for two seconds lets
     * any settling scroll and posted selection callbacks finish before the caller asserts.
     */
    private void touch(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        if (fromX != toX) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, toX, 20, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, toX, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void selectsTheItemThatComesToRestInTheMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        gallery = new EcoGallery(activity, null);
        // With 300 px of width and 100 px items, three items fit, and a centred item spans x 100
        // to 200.
        activity.setContentView(gallery, new ViewGroup.LayoutParams(300, 50));
        final List<Integer> selections = new ArrayList<>();
        gallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                selections.add(position);
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
            }
        });
        // Resource id 0 is never inflated because getView is overridden to return a fresh 100 by
        // 50 TextView each time, ignoring convertView.
        gallery.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"a", "b", "c", "d", "e"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return item;
            }
        });
        gallery.setSelection(3);
        // Idling flushes the posted selection notice, so the listener has seen 3 exactly once
        // before the gestures start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[3]", selections.toString());

        // 向左拖动略多于半个项宽：下一项停在中间
        touch(200, 140);
        // The 60 px move is more than the 50 px half width, so the gallery settles on position 4
        // rather than snapping back to 3.
        assertEquals(4, gallery.getSelectedItemPosition());
        // 点击中间左边的项
        touch(60, 60);
        // The exact list shows that each settle reports one selection with no repeats: 3 at start,
        // 4 after the drag, 3 after tapping the item at x 60, which lies left of the centred one.
        assertEquals("[3, 4, 3]", selections.toString());
    }
}
