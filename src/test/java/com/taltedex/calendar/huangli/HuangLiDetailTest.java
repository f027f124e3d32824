package com.taltedex.calendar.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.view.picker.DatePicker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HuangLiDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /** MainTab with the almanac tab chosen, opened on 2025-10-06 by the almanac card's broadcast. */
    static View openAlmanac(MainTab main) throws Exception {
        main.findViewById(R.id.goto_two_layuot).performClick();
        Calendar day = Calendar.getInstance();
        day.set(2025, Calendar.OCTOBER, 6, 10, 0);
        main.sendBroadcast(new Intent("com.taltedex.calendar.goto.huangli").putExtra("date", day.getTimeInMillis()));
        AppHost.idle(300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HuangLiDetail && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("the almanac tab is not shown");
    }

    static MainTab startMain() {
        AppHost.agreementAccepted(RuntimeEnvironment.getApplication());
        AppHost.beginBehindTamperCheck(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainTab.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void almanacTabShowsTheDayAndMovesWithButtonsAndPicker() throws Exception {
        View root = openAlmanac(startMain());
        assertEquals("2025年10月6日", text(root, R.id.time_title_text));
        assertEquals("八月十五", text(root, R.id.month) + text(root, R.id.day));
        String summary = text(root, R.id.time_summary_text);
        assertTrue(summary, summary.startsWith("乙巳(蛇)年") && summary.contains("乙酉月") && summary.contains("戊申日"));
        assertTrue(text(root, R.id.yi).startsWith("纳财"));
        assertTrue(text(root, R.id.ji).startsWith("嫁娶"));
        assertEquals("房床炉房内东", text(root, R.id.taishen_text));
        assertTrue(text(root, R.id.chongsha_text), text(root, R.id.chongsha_text).contains("冲虎"));
        RecyclerView hours = root.findViewById(R.id.recycler_view);
        assertEquals(12, hours.getAdapter().getItemCount());

        root.findViewById(R.id.right_bt).performClick();
        assertEquals("2025年10月7日", text(root, R.id.time_title_text));
        root.findViewById(R.id.left_bt).performClick();
        root.findViewById(R.id.left_bt).performClick();
        assertEquals("2025年10月5日", text(root, R.id.time_title_text));

        root.findViewById(R.id.date_layout).performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog();
        picker.setDate(2026, Calendar.JANUARY, 1);
        picker.findViewById(R.id.positive_button).performClick();
        assertEquals("2026年1月1日", text(root, R.id.time_title_text));
        assertEquals("冬月十三", text(root, R.id.month) + text(root, R.id.day));
    }

    @Test
    public void explanationPageExplainsTheDaysItems() throws Exception {
        MainTab main = startMain();
        View root = openAlmanac(main);
        root.findViewById(R.id.baihua_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity modern = Robolectric.buildActivity(HuangliModernActivity.class, intent).setup().get();
        AppHost.idle(200);
        String shown = AppHost.allText(modern.getWindow().getDecorView());
        // 宜 纳财 and 忌 嫁娶 of 2025-10-06, each with its plain-language explanation
        assertTrue(shown, shown.contains("纳财") && shown.contains("男娶女嫁，举行结婚典礼。"));
    }

    @Test
    public void hourStripOpensTheListOfTheDaysTwelveHours() throws Exception {
        MainTab main = startMain();
        View root = openAlmanac(main);
        RecyclerView hours = root.findViewById(R.id.recycler_view);
        hours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 1080, 200);
        hours.getChildAt(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("sel", -1));
        Activity list = Robolectric.buildActivity(ShiChenListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        String shown = AppHost.allText(rows);
        // 戊日 hours start at 壬子 (五鼠遁); 寅时 clashes with the monkey
        assertEquals(12, rows.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("壬子时") && shown.contains("甲寅时") && shown.contains("冲猴"));
    }

}
