/*
 * Checks the currency converter under Robolectric, with AppHost's server started before the class
 * and stopped after it. The first test waits for the server's rates to be saved in the "app_tax"
 * preferences, types into one of three amount fields and checks the other two against the same
 * double arithmetic, then swaps the third currency through TaxChoose. The second test checks the
 * keypad's rules. keys taps views by id, giving each tap a short looper run so the fields update.
 */
package com.taltedex.calendar.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaxExchangeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void convertsTheThreeAmountsWithTheServersRate() throws Exception {
        TaxExchangeActivity activity = Robolectric.buildActivity(TaxExchangeActivity.class).setup().get();
        // rate3 saved as 0.1289 shows the third slot's rate, EUR, has arrived from the server.
        AppHost.idleUntil(() -> "0.1289".equals(activity.getSharedPreferences("app_tax", Context.MODE_PRIVATE).getString("rate3", "")));
        // CNY, USD, EUR at the server's rates (1 CNY = 0.1404 USD = 0.1289 EUR); the third amount typed: the others follow
        keys(activity, R.id.edit_3);
        keys(activity, R.id.num_2, R.id.num_1, R.id.num_3);
        // The expected text is String.valueOf of the same double, so it matches only when the app
        // computes 213 × (1 / 0.1289) in the same order.
        assertEquals(String.valueOf(213 * (1 / 0.1289)), text(activity, R.id.edit_1));

        // the third currency becomes JPY, at the server's rate (1 CNY = 21.3 JPY): the typed 213 yen convert again
        keys(activity, R.id.name_3);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        TaxChoose choose = Robolectric.buildActivity(TaxChoose.class, asked.intent).setup().get();
        AppHost.idleUntil(() -> ((RecyclerView) choose.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 3);
        // Row 3 of the currency list is JPY, as the returned code confirms.
        LotteryTest.click((RecyclerView) choose.findViewById(R.id.recycler_view), 3);
        assertEquals(TaxChoose.RESULT_CHOSEN, shadowOf(choose).getResultCode());
        Intent chosen = shadowOf(choose).getResultIntent();
        assertEquals("JPY", chosen.getStringExtra("code"));
        // The chosen result is handed back by hand, as the system would return it to the
        // converter.
        shadowOf(activity).receiveResult(asked.intent, TaxChoose.RESULT_CHOSEN, chosen);
        // title5 in the preferences holds the third slot's currency code once the choice has been
        // applied.
        AppHost.idleUntil(() -> "JPY".equals(activity.getSharedPreferences("app_tax", Context.MODE_PRIVATE).getString("title5", "")));
        assertEquals("JPY", activity.getSharedPreferences("app_tax", Context.MODE_PRIVATE).getString("title5", ""));
        assertEquals("213", text(activity, R.id.edit_3));
        // The kept 213 now counts as yen: 213 / 21.3 is about 10 in the first field, and 213 ×
        // 0.1404 / 21.3 about 1.404 in the second.
        assertEquals(String.valueOf(213 * (1 / 21.3)), text(activity, R.id.edit_1));
        assertEquals(String.valueOf(213 * (0.1404 / 21.3)), text(activity, R.id.edit_2));

        // the first amount typed: the other two follow it
        keys(activity, R.id.edit_1);
        keys(activity, R.id.num_1, R.id.num_0, R.id.num_0);
        // 100 in the first field gives 14.04 and 2130, each rounded as String.valueOf of the
        // double shows it.
        assertEquals(String.valueOf(100 * 0.1404), text(activity, R.id.edit_2));
        assertEquals(String.valueOf(100 * 21.3), text(activity, R.id.edit_3));
    }

    @Test
    public void keypadRules() throws Exception {
        TaxExchangeActivity activity = Robolectric.buildActivity(TaxExchangeActivity.class).setup().get();
        AppHost.idle(1000);
        // "00" on an empty field then "0" still leaves a single 0.
        keys(activity, R.id.num_00, R.id.num_0);
        assertEquals("0", text(activity, R.id.edit_1)); // no doubled leading zero
        // C clears the field, so the dot starts from "0." and then 5 is added.
        keys(activity, R.id.num_c, R.id.num_dot, R.id.num_5);
        assertEquals("0.5", text(activity, R.id.edit_1));
        keys(activity, R.id.num_dot);
        assertEquals("0.5", text(activity, R.id.edit_1)); // a second dot is refused, the digits stay
        assertEquals(activity.getString(R.string.individual_check), ShadowToast.getTextOfLatestToast());
        keys(activity, R.id.num_del);
        // Delete drops the last character, so 0.5 turns into 0.
        assertEquals("0.", text(activity, R.id.edit_1));
        // Fifteen nines on "0." would reach 17 characters; the field stops at 14.
        for (int i = 0; i < 15; i++) {
            keys(activity, R.id.num_9);
        }
        assertEquals(14, text(activity, R.id.edit_1).length()); // at most 14 characters
        keys(activity, R.id.num_c);
        assertEquals("", text(activity, R.id.edit_1));
        // Clearing the typed field clears the converted field as well.
        assertEquals("", text(activity, R.id.edit_2));
    }

    private static void keys(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame: the bound texts follow the data
        }
    }

    private static String text(Activity activity, int id) {
        return DreamTest.text(activity, id);
    }
}
