/*
 * Checks MainTab's almanac tab for 2025-10-06 and the days and hours reached from it. openAlmanac
 * switches to the tab and moves it to that day with a broadcast. The tests then read TextViews and
 * step the day with the arrow buttons or the DatePicker dialog. They also open
 * HuangliModernActivity or ShiChenListActivity from the intents MainTab starts. Expected values
 * are fixed almanac results for the chosen days, so a change in the lunar or gan-zhi tables fails
 * here.
 */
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
        // Calendar months are zero-based; 10:00 puts the time well inside the day.
        day.set(2025, Calendar.OCTOBER, 6, 10, 0);
        // The tab follows the "date" extra of this action, so no picker is needed to reach the
        // day.
        main.sendBroadcast(new Intent("com.taltedex.calendar.goto.huangli").putExtra("date", day.getTimeInMillis()));
        // Lets the broadcast be delivered and the tab redraw before its view is returned.
        AppHost.idle(300);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a visible HuangLiDetail belongs to the tab just chosen.
            if (fragment instanceof HuangLiDetail && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("the almanac tab is not shown");
    }

    static MainTab startMain() {
        // Accepts the agreement and begins the tamper check before MainTab is built, as the other
        // MainTab tests here do.
        AppHost.agreementAccepted(RuntimeEnvironment.getApplication());
        AppHost.beginBehindTamperCheck(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainTab.class).setup().get();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if root
        // lacks it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void almanacTabShowsTheDayAndMovesWithButtonsAndPicker() throws Exception {
        View root = openAlmanac(startMain());
        assertEquals("2025年10月6日", text(root, R.id.time_title_text));
        // The lunar date is split over two views, month 八月 and day 十五.
        assertEquals("八月十五", text(root, R.id.month) + text(root, R.id.day));
        String summary = text(root, R.id.time_summary_text);
        assertTrue(summary, summary.startsWith("乙巳(蛇)年") && summary.contains("乙酉月") && summary.contains("戊申日"));
        assertTrue(text(root, R.id.yi).startsWith("纳财"));
        assertTrue(text(root, R.id.ji).startsWith("嫁娶"));
        assertEquals("房床炉房内东", text(root, R.id.taishen_text));
        assertTrue(text(root, R.id.chongsha_text), text(root, R.id.chongsha_text).contains("冲虎"));
        RecyclerView hours = root.findViewById(R.id.recycler_view);
        // One row per double hour, 子 to 亥.
        assertEquals(12, hours.getAdapter().getItemCount());

        root.findViewById(R.id.right_bt).performClick();
        assertEquals("2025年10月7日", text(root, R.id.time_title_text));
        root.findViewById(R.id.left_bt).performClick();
        root.findViewById(R.id.left_bt).performClick();
        // One step forward and two back leave the day one before the start: the 7th, then the 6th,
        // then the 5th.
        assertEquals("2025年10月5日", text(root, R.id.time_title_text));

        root.findViewById(R.id.date_layout).performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog();
        // setDate takes a zero-based month, like Calendar.
        picker.setDate(2026, Calendar.JANUARY, 1);
        picker.findViewById(R.id.positive_button).performClick();
        assertEquals("2026年1月1日", text(root, R.id.time_title_text));
        assertEquals("冬月十三", text(root, R.id.month) + text(root, R.id.day));

        // the almanac's 宜/忌 for any year the picker offers: 1950-06-15 is 闭 辛巳, 2045-10-01 is 平 戊子
        String[][] days = {{"1950", "5", "15", "辛巳日", "纳财", "嫁娶   出行"}, {"2045", "9", "1", "戊子日", "祭祀", "嫁娶   开市"}};
        for (String[] day : days) {
            root.findViewById(R.id.date_layout).performClick();
            picker = (DatePicker) ShadowDialog.getLatestDialog();
            picker.setDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2]));
            // Each pass reopens the picker, since confirming closes it.
            picker.findViewById(R.id.positive_button).performClick();
            assertTrue(text(root, R.id.time_summary_text).contains(day[3]));
            assertTrue(text(root, R.id.yi), text(root, R.id.yi).startsWith(day[4]));
            assertTrue(text(root, R.id.ji), text(root, R.id.ji).startsWith(day[5]));
        }
    }

    @Test
    public void explanationPageExplainsTheDaysItems() throws Exception {
        MainTab main = startMain();
        View root = openAlmanac(main);
        root.findViewById(R.id.baihua_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The explanation activity is built from the intent the baihua_layout click started.
        Activity modern = Robolectric.buildActivity(HuangliModernActivity.class, intent).setup().get();
        AppHost.idle(200);
        String shown = AppHost.allText(modern.getWindow().getDecorView());
        // 宜 纳财 and 忌 嫁娶 of 2025-10-06, each with its plain-language explanation
        assertTrue(shown, shown.contains("纳财") && shown.contains("男娶女嫁，举行结婚典礼。"));
    }

    /** Taps an hour of the almanac tab's strip and opens the list of the day's twelve hours it starts. */
    private static RecyclerView hourList(MainTab main, View root, int hour) {
        RecyclerView hours = root.findViewById(R.id.recycler_view);
        // A 1080 by 200 pass lays out the strip so its children exist; getChildAt(hour) takes the
        // hour from the children as laid out.
        hours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 1080, 200);
        hours.getChildAt(hour).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The tapped hour is passed as the "sel" extra.
        assertEquals(hour, intent.getIntExtra("sel", -1));
        Activity list = Robolectric.buildActivity(ShiChenListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // A tall pass binds all twelve rows; findViewHolderForAdapterPosition returns null for a
        // row that was never bound.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        return rows;
    }

    /** An hour's 宜 and 忌 as its row shows them. */
    private static String yiJi(RecyclerView rows, int hour) {
        View row = rows.findViewHolderForAdapterPosition(hour).itemView;
        return text(row, R.id.houly_yi_text) + "|" + text(row, R.id.houly_ji_text);
    }

    @Test
    public void hourStripOpensTheListOfTheDaysTwelveHoursWithTheirYiJi() throws Exception {
        MainTab main = startMain();
        View root = openAlmanac(main);
        // Index 2 is the third hour, 寅时.
        RecyclerView rows = hourList(main, root, 2);
        String shown = AppHost.allText(rows);
        // 戊日 hours start at 壬子 (五鼠遁); 寅时 clashes with the monkey
        assertEquals(12, rows.getAdapter().getItemCount());
        assertTrue(shown, shown.contains("壬子时") && shown.contains("甲寅时") && shown.contains("冲猴"));
        // 戊申日: 子时 is 青龙 (黄道), 午时 白虎 (黑道)
        assertEquals("嫁娶 祈福 出行 交易 会亲友|暂无", yiJi(rows, 0));
        assertEquals("捕捉 畋猎|嫁娶 出行 求医 安葬", yiJi(rows, 6));
        // 己酉日: 子时 is 司命, 午时 金匮; 卯时 clashes with the day
        root.findViewById(R.id.right_bt).performClick();
        rows = hourList(main, root, 0);
        assertEquals("祭祀 祈福 修造 作灶 赴任|暂无", yiJi(rows, 0));
        assertEquals("嫁娶 开市 立券 交易 纳财|暂无", yiJi(rows, 6));
        // Index 3 is 卯时.
        assertEquals("暂无|诸事不宜", yiJi(rows, 3));
    }

}
