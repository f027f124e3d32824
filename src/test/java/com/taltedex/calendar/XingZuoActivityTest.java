package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.InfoList.InfoListItemXingZuo;
import com.taltedex.calendar.entities.XingZuoItem;
import com.taltedex.calendar.manager.XingZuoManager;
import com.taltedex.calendar.preferences.XingZuoPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

/** The horoscope page as the horoscope card opens it: the sign's fortune from the server, sign choice, articles. */
@RunWith(RobolectricTestRunner.class)
public class XingZuoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheSignsFortuneAndChangesSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.AUGUST, 1);
        // the card of a day in Leo: with no sign chosen yet, the day's sign is stored; its intent opens the page
        InfoListItemXingZuo card = (InfoListItemXingZuo) InfoListItemManager.buildXingZuoItems(app, day).get(0);
        assertEquals("狮子座", card.getName());
        XingZuoActivity page = Robolectric.buildActivity(XingZuoActivity.class, card.getIntent()).setup().get();
        AppHost.idleUntil(() -> text(page, R.id.zonghe_des).startsWith("狮子座的整体运势"));
        assertNotNull(XingZuoManager.getCachedItem(app, "leo", 1));
        assertTrue(text(page, R.id.zonghe_des), text(page, R.id.zonghe_des).startsWith("狮子座的整体运势"));
        assertTrue(text(page, R.id.aiqing_des).startsWith("狮子座的感情运"));
        RecyclerView articles = page.findViewById(R.id.recycler_view);
        assertEquals(5, articles.getAdapter().getItemCount());
        // another period: its texts, the same articles once
        page.findViewById(R.id.today).performClick();
        AppHost.idle(200);
        assertTrue(text(page, R.id.jiankang_des).startsWith("狮子座的健康运"));
        assertEquals(5, articles.getAdapter().getItemCount());

        // change sign: XingZuoDialog returns the chosen sign to the page, which fetches and shows it
        page.findViewById(R.id.linear_change_xingzuo).performClick();
        Intent choose = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(XingZuoDialog.class.getName(), choose.getComponent().getClassName());
        XingZuoDialog dialog = Robolectric.buildActivity(XingZuoDialog.class, choose).setup().get();
        RecyclerView signs = dialog.findViewById(R.id.recycler_view);
        signs.measure(0, 0);
        signs.layout(0, 0, 1000, 2000);
        signs.getChildAt(0).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(page).receiveResult(choose, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertNull(XingZuoManager.getCachedItem(app, "aries", 1));
        AppHost.idleUntil(() -> text(page, R.id.zonghe_des).startsWith("白羊座的整体运势"));
        assertTrue(text(page, R.id.zonghe_des), text(page, R.id.zonghe_des).startsWith("白羊座的整体运势"));
        assertNotNull(XingZuoManager.getCachedItem(app, "aries", 1));
        assertEquals(5, articles.getAdapter().getItemCount());
    }

    /** The cached reading serves for two hours of the same day; an older one is fetched again. */
    @Test
    public void cacheServesTwoHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(XingZuoManager.refreshItem(app, "virgo", 1));
        assertEquals("处女座", XingZuoManager.getCachedItem(app, "virgo", 1).getToday().getName());
        Map<String, XingZuoItem> cache = XingZuoManager.loadCache(app, 1);
        cache.get("virgo").setDateText(String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000 - 60000));
        new XingZuoPreferences(app).setFirstPageData(new Gson().toJson(cache));
        assertNull(XingZuoManager.getCachedItem(app, "virgo", 1));
    }

    /** The sign of a date at the edges of the signs' ranges, as the card picks it before the user chooses. */
    @Test
    public void zodiacIndexFollowsTheSignRanges() {
        int[][] days = {{3, 20, 11}, {3, 21, 0}, {4, 19, 0}, {4, 20, 1}, {6, 21, 2}, {6, 22, 3}, {8, 22, 4}, {8, 23, 5},
                {10, 23, 6}, {10, 24, 7}, {11, 22, 7}, {11, 23, 8}, {12, 21, 8}, {12, 22, 9}, {1, 19, 9}, {1, 20, 10},
                {2, 18, 10}, {2, 19, 11}};
        Calendar calendar = Calendar.getInstance();
        for (int[] d : days) {
            calendar.set(2026, d[0] - 1, d[1]);
            assertEquals(d[0] + "." + d[1], XingZuoActivity.SIGN_NAMES[d[2]],
                    XingZuoActivity.SIGN_NAMES[XingZuoManager.getZodiacIndex(calendar)]);
        }
    }
}
