/*
 * Walks the lottery screens under Robolectric against AppHost's server, started before the class
 * and stopped after it: the list of lotteries, one lottery's past draws, one draw's prizes and the
 * prize calculator. Each screen is built from the intent the previous one started, taken from
 * Robolectric's shadow. The calculator tests first load the list so LotteryActivity's static
 * latest issue numbers are filled. The helpers choose, row, click and text drive popups and rows;
 * click is package-visible and reused by the other test classes.
 */
package com.taltedex.calendar.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.fragment.LotteryCalculatorFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void goesFromTheLatestDrawsToOneDrawAndItsPrizes() throws Exception {
        LotteryActivity list = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        // lottery_cal turns visible only once the list has loaded, so this waits on the reply
        // rather than a fixed time.
        AppHost.idleUntil(() -> list.findViewById(R.id.lottery_cal).getVisibility() == View.VISIBLE);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(4, rows.getAdapter().getItemCount()); // 福利彩票, 双色球, 体育彩票, 超级大乐透
        assertEquals(View.VISIBLE, list.findViewById(R.id.lottery_cal).getVisibility());
        click(rows, 0); // a group title opens nothing
        // A null next activity means the tap on the title row started nothing.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        click(rows, 1);
        Intent history = shadowOf(list).getNextStartedActivity();
        // The 双色球 row passes its lottery id, "ssq", to the history screen.
        assertEquals("ssq", history.getStringExtra("lottery_id"));

        LotteryHistoryActivity draws = Robolectric.buildActivity(LotteryHistoryActivity.class, history).setup().get();
        // Twenty rows is the full page of past draws.
        AppHost.idleUntil(() -> ((RecyclerView) draws.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 20);
        RecyclerView past = draws.findViewById(R.id.recycler_view);
        assertEquals(20, past.getAdapter().getItemCount());
        click(past, 0);
        Intent one = shadowOf(draws).getNextStartedActivity();
        // Row 0 of the history is the newest draw, the same issue the list stored in the static
        // ssqLatestIssue.
        assertEquals(LotteryActivity.ssqLatestIssue, one.getStringExtra("lottery_no"));

        LotteryResultActivity result = Robolectric.buildActivity(LotteryResultActivity.class, one).setup().get();
        AppHost.idleUntil(() -> ((RecyclerView) result.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 6);
        // The name line is the lottery's name, two spaces and the issue in brackets followed by 期.
        assertEquals("双色球  [" + LotteryActivity.ssqLatestIssue + "期]", DreamTest.text(result, R.id.lottery_name));
        assertEquals(6, ((RecyclerView) result.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        result.findViewById(R.id.lottery_cal).performClick();
        // The result screen's calculator button opens the calculator.
        assertEquals(LotteryCalculatorActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countsTheBetsAndAddsUpThePrizes() throws Exception {
        // This list is built only so its load fills ssqLatestIssue and dltLatestIssue before the
        // calculator is opened.
        Robolectric.buildActivity(LotteryActivity.class).setup();
        AppHost.idleUntil(() -> !LotteryActivity.ssqLatestIssue.isEmpty() && !LotteryActivity.dltLatestIssue.isEmpty()); // the latest issues
        FragmentActivity activity = Robolectric.buildActivity(LotteryCalculatorActivity.class).setup().get();
        // both pages' draws: their prize tables shown
        AppHost.idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page.getView().findViewById(R.id.prize_layout).getVisibility() == View.VISIBLE).count() == 2);
        View ssq = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // The starting ticket is one bet at 2 each.
        assertEquals("1 注，2元", text(ssq, R.id.bet_num_and_money));
        // Index i in the red-count popup picks 6 + i reds; the blue popup below picks 1 + i blues.
        choose(ssq, R.id.bet_red_ball_num, 2);  // 8 reds: C(8,6) = 28
        assertEquals("28 注，56元", text(ssq, R.id.bet_num_and_money));
        choose(ssq, R.id.bet_blue_ball_num, 2); // 3 blues: 28 x 3
        assertEquals("84 注，168元", text(ssq, R.id.bet_num_and_money));
        // C(7,6) = 7 red sets times 3 blues = 21 bets, 42 at 2 each.
        choose(ssq, R.id.bet_red_ball_num, 1);  // 7 reds, 3 blues
        assertEquals("21 注，42元", text(ssq, R.id.bet_num_and_money));
        choose(ssq, R.id.bet_blue_ball_num, 0); // 7 reds, 1 blue
        assertEquals("7 注，14元", text(ssq, R.id.bet_num_and_money));

        // 5 of the 7 reds hit, no blue: 2 bets of 5+0 (200 each) and 5 bets of 4+0 (10 each)
        choose(ssq, R.id.hit_red_ball_num, 5);
        ssq.findViewById(R.id.lottery_cal).performClick();
        // The total is 2 × 200 + 5 × 10 = 450.
        AppHost.idleUntil(() -> "450元".equals(text(ssq, R.id.prize_money)));
        assertEquals("您中奖总金额（税前）是:", text(ssq, R.id.prize_money_text));
        assertEquals("450元", text(ssq, R.id.prize_money));
        // none hit: no prize
        choose(ssq, R.id.hit_red_ball_num, 0);
        ssq.findViewById(R.id.lottery_cal).performClick();
        AppHost.idleUntil(() -> "遗憾您没有中奖下次继续努力".equals(text(ssq, R.id.prize_money_text)));
        assertEquals("遗憾您没有中奖下次继续努力", text(ssq, R.id.prize_money_text));

        // 大乐透: the 11 rows of the table keep their rules, the two add-on (追加) rows included
        View dlt = activity.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView table = dlt.findViewById(R.id.recycler_view);
        // Eleven rows, the two 追加 rows included, as the check on row 1 shows.
        assertEquals(11, table.getAdapter().getItemCount());
        assertEquals("一等奖追加 5+2", row(table, 1));
        assertEquals("二等奖 5+1", row(table, 2));
        assertEquals("三等奖 5+0", row(table, 4));
        assertEquals("九等奖 3+0,2+1,1+2,0+2", row(table, 10));
        // 4 reds and both blues hit on the single bet: 四等奖, 3000
        choose(dlt, R.id.hit_red_ball_num, 4);
        // Two blues hit, the most a 大乐透 bet holds.
        choose(dlt, R.id.hit_blue_ball_num, 2);
        dlt.findViewById(R.id.lottery_cal).performClick();
        AppHost.idleUntil(() -> "3000元".equals(text(dlt, R.id.prize_money)));
        assertEquals("3000元", text(dlt, R.id.prize_money));
    }

    @Test
    public void leavingTheCalculatorWhileADrawLoads() throws Exception {
        Robolectric.buildActivity(LotteryActivity.class).setup();
        AppHost.idleUntil(() -> !LotteryActivity.ssqLatestIssue.isEmpty()); // the latest issues
        ActivityController<LotteryCalculatorActivity> calculator = Robolectric.buildActivity(LotteryCalculatorActivity.class).setup();
        AppHost.idleUntil(() -> calculator.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page.getView().findViewById(R.id.prize_layout).getVisibility() == View.VISIBLE).count() == 2);
        // Fragment 0 is the 双色球 page, cast to reach its onClick.
        LotteryCalculatorFragment ssq = (LotteryCalculatorFragment) calculator.get().getSupportFragmentManager().getFragments().get(0);
        ssq.onClick(ssq.getView().findViewById(R.id.lottery_no)); // the issue's picker (past ButterKnife's click gate, which an earlier case may leave shut)
        AppHost.idle(200);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The picker's list is the first child of the dialog's content view; row 1 is the issue
        // before the latest.
        click((RecyclerView) content.getChildAt(0), 1); // the issue before the latest: its draw is asked for
        calculator.pause().stop().destroy();             // and the calculator is left before it comes
        // Two seconds are given for the asked draw to come back after the page is gone.
        AppHost.idle(2000);
        // the draw comes to a page no longer there: it is dropped, with no crash and no failure told
        assertFalse(ShadowToast.showedToast("获取数据失败"));
    }

    /** A row of a prize table as the adapter binds it: its level and its rule. */
    private static String row(RecyclerView table, int position) {
        // The holder is created and bound directly, so any row can be read whether or not it is
        // laid out on screen.
        RecyclerView.ViewHolder holder = table.getAdapter().createViewHolder(table, table.getAdapter().getItemViewType(position));
        table.getAdapter().bindViewHolder(holder, position);
        return text(holder.itemView, R.id.prize_name) + " " + text(holder.itemView, R.id.prize_require);
    }

    /**
     * Opens the popup behind a field, then taps row index in the list that is the first child of
     * the dialog's content; the waits after each tap let the popup appear and the page update.
     */
    private static void choose(View page, int id, int index) throws Exception {
        page.findViewById(id).performClick();
        AppHost.idle(200);
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewGroup content = popup.findViewById(android.R.id.content);
        click((RecyclerView) content.getChildAt(0), index);
        AppHost.idle(200);
    }

    /**
     * Scrolling first puts the row on screen; without the frame below,
     * findViewHolderForAdapterPosition can return null for a row not yet laid out.
     */
    static void click(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame: the row is laid out
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
