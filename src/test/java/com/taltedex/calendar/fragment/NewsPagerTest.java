/*
 * Loads the news section of MainTab from the local server, opens the first item and checks that it
 * is then shown as read. The pager, the list fragment and its RecyclerView are found by searching
 * the view tree and the fragment list, waiting until each appears. Opening an item starts
 * WebViewActivity and records the item's id in NewsPreferences, and the row's text color then
 * reflects that id.
 */
package com.taltedex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.preferences.NewsPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news under the calendar tab's cards: the stand-in's categories and lists; a read item stays marked. */
@RunWith(RobolectricTestRunner.class)
public class NewsPagerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    @Test
    public void newsListsLoadAndKeepReadMarks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        AppHost.beginBehindTamperCheck(app);
        MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
        // The news pager appears after MainTab starts, so the test waits for it in the decor view.
        AppHost.idleUntil(() -> AppHost.find(main.getWindow().getDecorView(), NewsViewPager.class) != null);
        NewsViewPager pager = AppHost.find(main.getWindow().getDecorView(), NewsViewPager.class);
        assertNotNull("the news pager under the cards", pager);
        assertNotNull("the full-screen news page", AppHost.find(main.getWindow().getDecorView(), NewsViewPager1.class));
        // Waits until the first list fragment with a view holds all seven items of its category.
        AppHost.idleUntil(() -> ((RecyclerView) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsItemFragment && f.getView() != null).findFirst().get()
                .getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 7);
        RecyclerView list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The list == null check keeps the first match, the same list the wait above looked
            // at.
            if (fragment instanceof NewsItemFragment && fragment.getView() != null && list == null) {
                list = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        assertNotNull(list);
        assertEquals(7, list.getAdapter().getItemCount());
        // Measure specs of 0 are unspecified; the fixed layout then creates the rows that
        // getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("立春：二十四节气之首", title.getText().toString());

        list.getChildAt(0).performClick();
        // The item is started from the application, not MainTab, so the intent is taken from the
        // application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("/news/jieqi-0.html"));
        assertTrue(new NewsPreferences(app).getNewId().contains("jieqi-0"));
        // Rebinding row 0 reads the stored ids again, which gives its title the read color.
        list.getAdapter().notifyItemChanged(0);
        list.layout(0, 0, 1000, 3000);
        assertEquals(Color.parseColor("#40383838"), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
    }
}
