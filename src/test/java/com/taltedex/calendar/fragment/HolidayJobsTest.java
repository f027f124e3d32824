/*
 * Checks the three pages of MainTab's holidays tab, each reached through openPage. That helper
 * starts a new MainTab, switches to the tab, turns the inner pager to the page and lays out the
 * wanted child fragment's view. A local server, started once for the class, feeds the app while
 * these tests run. The days-off page is compared with the entries of holidays.json. The MainTab
 * from the latest openPage is kept in main so the tests can take the intents it starts.
 */
package com.taltedex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.Calendar;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HolidayJobsTest {

    /**
     * Set by each openPage call and read afterwards for the activities the page starts.
     */
    private MainTab main;

    /**
     * Runs once before all tests of the class, so all three share one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /** The holidays tab of MainTab, on the page of the given fragment (0 festivals, 1 solar terms, 2 days off). */
    private View openPage(int page, Class<? extends Fragment> type) throws Exception {
        // a fresh process: no preferences object of an earlier test's application
        HolidayFragment.preferences = null;
        AppHost.agreementAccepted(RuntimeEnvironment.getApplication());
        AppHost.beginBehindTamperCheck(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainTab.class).setup().get();
        // Gives MainTab's start-up work 1.5 s of looper time before the tab is clicked.
        AppHost.idle(1500);
        main.findViewById(R.id.holiday_layuot).performClick();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the visible HolidayJieQiFragment is the one the tab click just showed.
            if (fragment instanceof HolidayJieQiFragment && fragment.isVisible()) {
                ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
                // No smooth scroll, so the page changes before the idle that lets its fragment
                // start.
                pager.setCurrentItem(page, false);
                AppHost.idle(300);
                View view = null;
                for (Fragment shown : fragment.getChildFragmentManager().getFragments()) {
                    // Keeps the last child fragment of the wanted type; if none matches, view
                    // stays null and the measure below throws.
                    view = type.isInstance(shown) ? shown.getView() : view;
                }
                // An exact 1080 by 4000 pass makes the RecyclerViews bind and attach their rows,
                // which getChildAt needs.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 4000);
                return view;
            }
        }
        // Reached when no HolidayJieQiFragment is visible after the click.
        throw new AssertionError("the holidays tab is not shown");
    }

    @Test
    public void festivalsShowDaysLeftAndOpenTheirDetail() throws Exception {
        View page = openPage(0, PublicHolidayFragment.class);
        // Any run of digits followed by 天后, as in 12天后, shows a count of days left.
        assertTrue(Pattern.compile("\\d+天后").matcher(AppHost.allText(page)).find());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // row 0 is the year header, row 1 the nearest festival
        String name = ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString();
        // The click starts HolidayDetailActivity from MainTab, with the row's name as the "name"
        // extra.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(name, intent.getStringExtra("name"));
        Activity detail = Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
        AppHost.idle(300);
        String shown = AppHost.allText(detail.getWindow().getDecorView());
        // the festival's cards from calendar_holi.db
        assertTrue(shown, shown.contains(name) && shown.contains("简介"));
    }

    @Test
    public void solarTermsOfTheYearWithDates() throws Exception {
        View page = openPage(1, SolarTermFragment.class);
        String shown = AppHost.allText(page);
        // Every name of the solar_term array must appear, so the page lists the whole year.
        for (String term : main.getResources().getStringArray(R.array.solar_term)) {
            assertTrue(term, shown.contains(term));
        }
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // The first grid cell holds its term in relative_first; the intent it starts is marked
        // with is_solar_term.
        grid.getChildAt(0).findViewById(R.id.relative_first).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("is_solar_term", false));
        Activity detail = Robolectric.buildActivity(HolidayDetailActivity.class, intent).setup().get();
        assertTrue(AppHost.allText(detail.getWindow().getDecorView()).contains(intent.getStringExtra("name")));
    }

    @Test
    public void daysOffDescriptionsComeFromTheServer() throws Exception {
        View page = openPage(2, HolidayFragment.class);
        AppHost.idleUntil(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        // Laid out again because the pass in openPage ran before the server's items arrived, when
        // the list had no rows.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 4000);
        String shown = AppHost.allText(page);
        // the stand-in's published schedule of this year: each holiday with its days off
        JsonObject all = JsonParser.parseReader(new FileReader("stubs/server/data/holidays.json")).getAsJsonObject();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Without an entry for the current year, nothing beyond the load is asserted.
        if (all.has(year)) {
            for (JsonElement holiday : all.getAsJsonObject(year).getAsJsonArray("holidays")) {
                assertTrue(shown, shown.contains(holiday.getAsJsonObject().get("name").getAsString()));
            }
            assertTrue(shown, shown.contains("放假"));
        }
    }
}
