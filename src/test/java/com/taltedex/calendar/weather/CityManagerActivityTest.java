/*
 * Runs against the local AppHost server and seeds stored weather for three city ids. It then
 * drives CityManagerActivity through one scenario: set a default city, enter edit mode to reorder
 * and delete, refresh every city, and pick a city. Each step reads stored state through
 * LocalWeatherManager or preferences rather than the screen. Grid cells are re-laid out before
 * each lookup, so child views reflect the latest data.
 */
package com.taltedex.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.adapter.ManageCityRecyclerViewAdapter;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityManagerActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /**
     * Forces an exact 720 by 2000 measure and layout so the RecyclerView attaches its children
     * without a running frame. getChildAt indexes attached children, which match adapter positions
     * only while every cell fits and the grid is unscrolled.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        return grid.getChildAt(position);
    }

    /** Pick the default city, reorder, delete, refresh all, and open a city's page. */
    @Test
    public void manageTheCities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalWeatherManager.updateWeather(context, Arrays.asList("2", "39", "1185"), System.currentTimeMillis());
        // The fetch time is saved so the refresh can later be shown to have replaced it.
        long fetched = LocalWeatherManager.getWeatherSet(context, "39").getCurrentDateTime();
        Activity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView grid = manager.findViewById(R.id.recycler_view);
        ManageCityRecyclerViewAdapter adapter = (ManageCityRecyclerViewAdapter) grid.getAdapter();
        assertEquals(4, adapter.getItemCount()); // three cities and "添加城市"

        cell(grid, 1).findViewById(R.id.city_layout).performClick();
        // Clicking cell 1 makes city 39 the default, so 39 sits second in the stored order.
        assertEquals("39", new WeatherPreferences(context).getDefaultWeather());

        // The first click enters edit mode and the one at 498 leaves it; the stored order is read
        // only after that.
        manager.findViewById(R.id.edit_weather).performClick();
        adapter.onItemMove(0, 2); // dragged 北京 behind 杭州
        cell(grid, 1).findViewById(R.id.deleted_img).performClick(); // 杭州
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The deletion takes effect only once the confirm dialog's positive button is pressed.
        confirm.findViewById(R.id.positiveButton).performClick();
        manager.findViewById(R.id.edit_weather).performClick();
        List<WeatherSet> sets = LocalWeatherManager.getWeatherSetList(context);
        assertEquals("39", sets.get(0).getCityId());
        assertEquals("2", sets.get(1).getCityId());
        assertEquals(2, sets.size());
        // Checks that the order preferences hold no entry under a null key after the reorder and
        // delete.
        assertFalse(context.getSharedPreferences("order", Context.MODE_PRIVATE).getAll().containsKey(null));

        // The 5 ms pause keeps the refreshed time from matching the old one when the refresh runs
        // very soon after seeding.
        Thread.sleep(5);
        manager.findViewById(R.id.update_layout).performClick();
        // update_layout refreshes every city; the wait ends once city 39's fetch time is newer
        // than before.
        AppHost.idleUntil(() -> LocalWeatherManager.getWeatherSet(context, "39").getCurrentDateTime() > fetched);
        assertTrue(LocalWeatherManager.getWeatherSet(context, "39").getCurrentDateTime() > fetched);

        cell(grid, 1).performClick();
        // Outside edit mode a cell click puts its position in the result intent's "position"
        // extra, with -1 as the default if it is absent.
        Intent picked = shadowOf(manager).getResultIntent();
        assertEquals(1, picked.getIntExtra("position", -1));
    }
}
