/*
 * Opens the main tab's life-services page under Robolectric, with AppHost's server around the
 * class, and checks that its grid opens services and that the full list records recently opened
 * ones. The app is readied through AppHost before MainTab is built. The grid's last cell opens
 * MoreLifeActivity; that same intent is reused to rebuild the list once a service has been opened
 * from the grid.
 */
package com.taltedex.calendar.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyLifeServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void theMyTabsGridOpensServicesAndTheMoreListKeepsTheRecentOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(context);
        AppHost.beginBehindTamperCheck(context);
        Activity main = Robolectric.buildActivity(MainTab.class).setup().get();
        AppHost.idle(1500);
        // goto_four_layout switches the main tab to the page holding the services grid.
        main.findViewById(R.id.goto_four_layout).performClick();
        AppHost.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.life_services_recycler)).getAdapter().getItemCount() == 8);
        RecyclerView grid = main.findViewById(R.id.life_services_recycler);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(8, grid.getAdapter().getItemCount()); // 7 of the 12 services and 更多
        // Cell 7 is the last of the eight, 更多.
        LotteryTest.click(grid, 7);
        Intent more = shadowOf(main).getNextStartedActivity();

        MoreLifeActivity all = Robolectric.buildActivity(MoreLifeActivity.class, more).setup().get();
        RecyclerView list = all.findViewById(R.id.recycler_view);
        assertEquals(3 + 12, list.getAdapter().getItemCount()); // three groups, no recent ones yet
        // Position 10 counts the first group's header and six services, the second group's header
        // and two more, landing on 星座运势.
        LotteryTest.click(list, 1 + 6 + 1 + 2); // 娱乐: the third, 星座运势
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(HoroscopeFortuneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("星座运势", opened.getStringExtra("title"));
        all.findViewById(R.id.back_bt).performClick();

        LotteryTest.click(grid, 0); // 黄历查询
        assertEquals(HuangLiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The list is rebuilt from the same intent so it reads the recent entries as they stand
        // now.
        all = Robolectric.buildActivity(MoreLifeActivity.class, more).setup().get();
        list = all.findViewById(R.id.recycler_view);
        // A recent group has appeared: its header and two entries before the three groups and
        // twelve services.
        assertEquals(1 + 2 + 3 + 12, list.getAdapter().getItemCount());
        // The newest entry sits just below the recent header, ahead of the one opened earlier.
        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("黄历查询", DreamTest.text(newest, R.id.name));
        assertEquals("星座运势", DreamTest.text(list.findViewHolderForAdapterPosition(2).itemView, R.id.name));
    }
}
