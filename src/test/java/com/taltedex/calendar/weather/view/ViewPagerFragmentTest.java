/*
 * Hosts a ViewPagerFragment subclass in a Robolectric FragmentActivity and logs each
 * onVisibilityChanged call as one letter, V or H. The test then checks that the callback follows
 * changes in the user-visible hint, in the fragment's hidden state and in the activity's resumed
 * state.
 */
package com.taltedex.calendar.weather.view;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerFragmentTest {

    public static class PageFragment extends ViewPagerFragment {
        /**
         * Call log with one letter per callback, read back as a string by the test.
         */
        final StringBuilder calls = new StringBuilder();

        @Override
        protected void onVisibilityChanged(boolean visible) {
            calls.append(visible ? 'V' : 'H');
        }
    }

    @Test
    public void isVisibleOnlyWhileResumedShownAndTheCurrentPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PageFragment page = new PageFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // Adding the page to an already resumed activity makes it visible at once, so the log
        // starts with V.
        assertEquals("V", page.calls.toString());

        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        controller.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        controller.pause();
        controller.resume();
        // Trace: hint false adds H, hint true adds V, hide adds H. Pause and resume while hidden
        // add nothing, because the page is already invisible.
        assertEquals("VHVH", page.calls.toString());
    }
}
