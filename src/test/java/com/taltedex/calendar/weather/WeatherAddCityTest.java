/*
 * Exercises the add-city screen against the local server: searching the city database, picking
 * from the server's hot list, and locating through the location library with a fixed position
 * supplied by a system property. Each pick ends the screen with result code 2 and an intent whose
 * "cityid" is read through result(). open() builds a fresh screen each time and idles so the hot
 * list can load, and the location property is cleared after the class so other classes do not see
 * it.
 */
package com.taltedex.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.adapter.AddCityAdapter;
import com.taltedex.calendar.weather.adapter.HotCityAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherAddCityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
        // Clears the fixed location so later test classes do not run with it.
        System.clearProperty("calendar.location");
    }

    private static WeatherAddCity open() throws Exception {
        WeatherAddCity add = Robolectric.buildActivity(WeatherAddCity.class).setup().get();
        AppHost.idle(1000);
        return add;
    }

    private static Intent result(WeatherAddCity add) {
        // Code 2 is the result every pick returns; any other code fails here before the extras are
        // read.
        assertEquals(2, shadowOf(add).getResultCode());
        return shadowOf(add).getResultIntent();
    }

    /** A city is found in the city database, picked from the server's hot list, or located. */
    @Test
    public void searchHotListAndLocate() throws Exception {
        WeatherAddCity add = open();
        ((EditText) add.findViewById(R.id.query_edittext)).setText("hangzhou");
        ListView list = add.findViewById(R.id.city_list);
        AddCityAdapter found = (AddCityAdapter) list.getAdapter();
        int row = 0;
        // Scans the search results row by row until the one for id 1185, so the test does not
        // depend on how results are ordered.
        while (!"1185".equals(found.getCityId(row))) {
            row++;
        }
        list.performItemClick(null, row, row);
        assertEquals("1185", result(add).getStringExtra("cityid"));

        add = open();
        GridView grid = add.findViewById(R.id.gridview);
        // The hot list arrives from the server after the screen opens; more than 40 entries means
        // the server's list has been added behind the locate entry at position 0.
        AppHost.idleUntil(() -> grid.getAdapter().getCount() > 40);
        HotCityAdapter hot = (HotCityAdapter) grid.getAdapter();
        assertEquals(add.getString(R.string.locate), hot.getCityName(0));
        assertTrue(hot.getCount() > 40);
        int shanghai = 0;
        while (!"上海".equals(hot.getCityName(shanghai))) {
            shanghai++;
        }
        grid.performItemClick(null, shanghai, shanghai);
        assertEquals("39", result(add).getStringExtra("cityid"));

        Application app = RuntimeEnvironment.getApplication();
        // The agreement, the library's privacy consent and the fine location permission must all
        // be in place before locating yields a city.
        AppHost.agreementAccepted(app);
        LocationClient.setAgreePrivacy(true); // as the app does once the agreement is accepted
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Comma-separated latitude, longitude, province, city, district, street and place; the
        // result name "黄浦区外滩" is the district followed by the place.
        System.setProperty("calendar.location", "31.2304,121.4900,上海市,上海市,黄浦区,南京东路,外滩");
        add = open();
        ((GridView) add.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Copied into a final local so the wait lambda can read it.
        WeatherAddCity locating = add;
        // Locating answers asynchronously, so the test waits for result code 2 before reading the
        // intent.
        AppHost.idleUntil(() -> shadowOf(locating).getResultCode() == 2);
        Intent located = result(add);
        assertEquals("10003901", located.getStringExtra("cityid"));
        assertEquals("黄浦区外滩", located.getStringExtra("city"));
        assertTrue(located.getBooleanExtra("isLocation", false));
    }

    /** Typing a query shows the clear button; tapping it empties the query and hides it again. */
    @Test
    public void clearButtonClearsTheQuery() throws Exception {
        WeatherAddCity add = open();
        EditText query = add.findViewById(R.id.query_edittext);
        View clear = add.findViewById(R.id.deleted);
        // The clear button starts hidden with an empty query and follows the text.
        assertEquals(View.GONE, clear.getVisibility());
        query.setText("hangzhou");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", query.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
