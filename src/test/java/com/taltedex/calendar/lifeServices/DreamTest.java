/*
 * Walks the two dream screens against the local server. NewDreamActivity searches a word and pages
 * through results by pulling up. CrazyDreamActivity lists types and then searches within one. Both
 * lead to DreamDetailsActivity. Each next screen is built from the intent the last one started,
 * and results arrive after the call, so the test idles until the list reaches the size it expects.
 */
package com.taltedex.calendar.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.view.swipe2refresh.SwipeRefreshLayoutDirection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    /**
     * One server for both tests of the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void explainsADreamPageByPageAndOpensOne() throws Exception {
        NewDreamActivity activity = Robolectric.buildActivity(NewDreamActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_dream)).setText("梦见");
        // The search loads the first page, 20 explanations.
        activity.findViewById(R.id.btn_oneiromancy).performClick();
        AppHost.idleUntil(() -> ((ListView) activity.findViewById(R.id.dream_lv)).getAdapter().getCount() == 20);
        ListView list = activity.findViewById(R.id.dream_lv);
        assertEquals(20, list.getAdapter().getCount());
        // pulled up at the bottom of the list: the next page, then nothing more (29 explanations in all)
        activity.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pull's delay
        AppHost.idleUntil(() -> list.getAdapter().getCount() == 29);
        assertEquals(29, list.getAdapter().getCount());
        activity.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With all 29 shown, a further pull shows this toast and leaves the list as it is.
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(29, list.getAdapter().getCount());

        // Position 0 opens the first explanation, 梦见老师.
        list.performItemClick(null, 0, 0);
        DreamDetailsActivity details = Robolectric.buildActivity(DreamDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("【梦见老师】", text(details, R.id.dream_title));
    }

    @Test
    public void findsADreamByTypeAndWord() throws Exception {
        CrazyDreamActivity types = Robolectric.buildActivity(CrazyDreamActivity.class).setup().get();
        AppHost.idleUntil(() -> ((GridView) types.findViewById(R.id.dream_type_gv)).getAdapter().getCount() == 8);
        GridView grid = types.findViewById(R.id.dream_type_gv);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 1 is the animal type; its title travels as the "title" extra.
        grid.performItemClick(null, 1, 0);
        Intent animals = shadowOf(types).getNextStartedActivity();
        assertEquals("动物类", animals.getStringExtra("title"));

        // The same activity, built with that intent, becomes the search within the animal type.
        CrazyDreamActivity search = Robolectric.buildActivity(CrazyDreamActivity.class, animals).setup().get();
        ((EditText) search.findViewById(R.id.et_dream)).setText("蛇");
        search.findViewById(R.id.btn_oneiromancy).performClick();
        DreamParseActivity parse = Robolectric.buildActivity(DreamParseActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        AppHost.idleUntil(() -> ((ListView) parse.findViewById(R.id.dream_lv)).getAdapter().getCount() == 1);
        ListView list = parse.findViewById(R.id.dream_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        DreamDetailsActivity details = Robolectric.buildActivity(DreamDetailsActivity.class,
                shadowOf(parse).getNextStartedActivity()).setup().get();
        // The detail text loads after creation, so the test waits for the title.
        AppHost.idleUntil(() -> "【梦见蛇】".equals(text(details, R.id.dream_title)));
        assertEquals("【梦见蛇】", text(details, R.id.dream_title));
        // Checks only that some explanation text arrived.
        assertEquals(true, text(details, R.id.dream_details).length() > 10);
    }

    /**
     * Reads a TextView anywhere in the activity's window.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
