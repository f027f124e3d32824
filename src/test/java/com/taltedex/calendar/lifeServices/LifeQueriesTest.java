/*
 * Checks the single-query services under Robolectric, with AppHost's server started before the
 * class and stopped after it: oil prices, a phone number's place, a chosen day's history events
 * and one event, an idiom, and the almanac stepped a day ahead. Each test sets inputs, taps a
 * button and waits with AppHost.idleUntil for the shown text, then asserts it. Row taps use
 * LotteryTest.click and text reads use DreamTest.text, both package-visible helpers.
 */
package com.taltedex.calendar.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.picker.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LifeQueriesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void showsOilPricesInTheirColumns() throws Exception {
        OilPriceActivity activity = Robolectric.buildActivity(OilPriceActivity.class).setup().get();
        // More than three rows means the price list has come back, not just a header or an empty
        // adapter.
        AppHost.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 3);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertTrue(rows.getAdapter().getItemCount() > 3);
        // The click scrolls row 0 into place and lays it out, so its view holder can be read
        // below; the click itself is not checked.
        LotteryTest.click(rows, 0);
        android.view.View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("北京", DreamTest.text(first, R.id.oil_price_city));
        // The four price columns are the grades 92, 95, 98 and 0, each kept as the two-decimal
        // text shown.
        assertEquals("7.43", DreamTest.text(first, R.id.oil_price_92h));
        assertEquals("7.91", DreamTest.text(first, R.id.oil_price_95h));
        assertEquals("9.41", DreamTest.text(first, R.id.oil_price_98h));
        assertEquals("7.10", DreamTest.text(first, R.id.oil_price_0h));
    }

    @Test
    public void findsAPhoneNumbersPlaceAndCarrierAndNothingForAnUnknownSegment() throws Exception {
        PhoneLocationActivity activity = Robolectric.buildActivity(PhoneLocationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("13905711234");
        activity.findViewById(R.id.query_bt).performClick();
        AppHost.idleUntil(() -> "浙江杭州".equals(DreamTest.text(activity, R.id.phone_city)));
        assertEquals("浙江杭州", DreamTest.text(activity, R.id.phone_city));
        assertEquals("0571", DreamTest.text(activity, R.id.phone_areacode));
        assertEquals("310000", DreamTest.text(activity, R.id.phone_zip));
        assertEquals("中国移动", DreamTest.text(activity, R.id.phone_company));
        // a segment the table doesn't hold takes the app's not-found path
        ((EditText) activity.findViewById(R.id.edit)).setText("1890013");
        activity.findViewById(R.id.query_bt).performClick();
        AppHost.idleUntil(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", DreamTest.text(activity, R.id.phone_company));
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheEventsOfAChosenDayAndOneEvent() throws Exception {
        TodayHistoryActivity activity = Robolectric.buildActivity(TodayHistoryActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() > 0); // today's events first
        // Tapping the month text opens the date picker as a dialog, taken from ShadowDialog as the
        // latest one shown.
        activity.findViewById(R.id.month_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(6);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(0);
        picker.findViewById(R.id.positive_button).performClick();
        assertEquals("7", DreamTest.text(activity, R.id.month_text));
        assertEquals("1", DreamTest.text(activity, R.id.day_text));
        AppHost.idle(100); // a tap is taken once per frame
        activity.findViewById(R.id.query_bt).performClick();
        // The first row's title turning to the 7-1 event shows the new day's list has replaced
        // today's.
        AppHost.idleUntil(() -> "香港回归祖国".equals(DreamTest.text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.title_text)));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("1997年7月1日", DreamTest.text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.date_text));
        // The row tap starts the detail screen, whose intent is then taken from the shadow to
        // build that activity.
        LotteryTest.click(rows, 0);

        TodayHistoryDetailActivity detail = Robolectric.buildActivity(TodayHistoryDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.idleUntil(() -> "香港回归祖国".equals(DreamTest.text(detail, R.id.title_text)));
        assertEquals("香港回归祖国", DreamTest.text(detail, R.id.title_text));
        assertEquals("1997年7月1日", DreamTest.text(detail, R.id.date_text));
        // More than ten characters just shows a real description arrived, not its exact wording.
        assertTrue(DreamTest.text(detail, R.id.des_text).length() > 10);
    }

    @Test
    public void looksUpAnIdiom() throws Exception {
        IdiomActivity activity = Robolectric.buildActivity(IdiomActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_word)).setText("亡羊");
        activity.findViewById(R.id.btn_query_word).performClick();
        AppHost.idleUntil(() -> "wáng yáng bǔ láo".equals(DreamTest.text(activity, R.id.tv_idiom_spell)));
        assertEquals("wáng yáng bǔ láo", DreamTest.text(activity, R.id.tv_idiom_spell));
        assertEquals("亡", DreamTest.text(activity, R.id.tv_first_word));
        assertEquals("亠", DreamTest.text(activity, R.id.tv_first_word_radical));
    }

    @Test
    public void showsTheAlmanacDayByDay() throws Exception {
        HuangLiActivity activity = Robolectric.buildActivity(HuangLiActivity.class).setup().get();
        // Both the 宜 text and the twelve rows of the day's hours must be there before the first
        // day counts as loaded.
        AppHost.idleUntil(() -> DreamTest.text(activity, R.id.yi_text).length() > 0
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 12);
        assertTrue(DreamTest.text(activity, R.id.yi_text).length() > 0);
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // right_bt steps the almanac one day forward.
        activity.findViewById(R.id.right_bt).performClick();
        // itemCache keeps one reading per day loaded, so a size of 2 means tomorrow's has come in.
        AppHost.idleUntil(() -> activity.itemCache.size() == 2); // tomorrow's reading too
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(tomorrow.getTime()), DreamTest.text(activity, R.id.date_title));
        assertTrue(DreamTest.text(activity, R.id.ji_text).length() > 0);
    }
}
