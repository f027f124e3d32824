/*
 * Drives the horoscope and zodiac screens under Robolectric against a server that AppHost starts
 * once before the class and stops after it. Each test builds an activity, waits on a visible
 * result with AppHost.idleUntil, then reads view texts and drawables. The shared helper pair sets
 * both spinners and taps a pairing button, and star reads which drawable a star view was built
 * from. One test hosts a single fortune fragment in a bare FragmentActivity to check it survives
 * recreation.
 */
package com.taltedex.calendar.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void showsTheFortuneOfEachPeriod() throws Exception {
        // setup() runs the activity through create, start and resume, so the pager and its adapter
        // already exist when found below.
        HoroscopeFortuneActivity activity = Robolectric.buildActivity(HoroscopeFortuneActivity.class).setup().get();
        AppHost.idle(1000);
        ViewPager pager = activity.findViewById(R.id.horoscope_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Five periods, read from the dates checked after the loop: today, tomorrow, a week shown
        // as a range, the current month and one more non-empty period.
        assertEquals(5, adapter.getCount());
        String[] dates = new String[5];
        for (int i = 0; i < 5; i++) {
            // Passing false switches pages without the scroll animation, so the page is current at
            // once.
            pager.setCurrentItem(i, false);
            // A page's scroll_view turns visible only once its fortune has been shown, so this
            // waits for each page's own load, not just the first one.
            AppHost.idleUntil(() -> adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
            View page = adapter.getItem(i).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.scroll_view).getVisibility());
            // Dates are gathered first and checked after the loop, so one Calendar can step from
            // today to tomorrow.
            dates[i] = ((TextView) page.findViewById(R.id.tv_horoscope_date)).getText().toString();
            if (i == 2 || i == 3) {
                // the week's job text and the month's health text stand in one row under their label
                assertEquals(i == 2 ? "学业运势:" : "健康运势:", DreamTest.text(page, R.id.tv_jobOrHealth));
                assertEquals(page.findViewById(R.id.tv_jobOrHealth).getParent(), page.findViewById(R.id.tv_health).getParent());
                assertTrue(DreamTest.text(page, R.id.tv_health).length() > 0);
            }
        }
        // The expected dates come from the device clock in the default time zone, formatted as the
        // page shows them, e.g. 2024年03月05日.
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        assertEquals(format.format(day.getTime()), dates[0]);
        // Calendar rolls over month ends, so a 31st followed by a 1st is still the right tomorrow.
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(format.format(day.getTime()), dates[1]);
        // Only the week page is checked loosely: its date is a range joined by a dash.
        assertTrue(dates[2].contains("-"));
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(Calendar.getInstance().getTime()), dates[3]);
        assertTrue(dates[4].length() > 0);
    }

    @Test
    public void aPeriodsPageComesBackWhenTheScreenIsRecreated() throws Exception {
        // A bare FragmentActivity hosts the fragment, so only the fragment's own saved state can
        // bring its period back.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // setPeriod returns the fragment itself, so the year's period is set before it is
        // attached.
        HoroscoFortuneFragment year = new HoroscoFortuneFragment().setPeriod(controller.get().getString(R.string.year1));
        // commitNow attaches the fragment at once under the tag "year", so it is in the saved
        // state when recreate runs.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, year, "year").commitNow();
        controller.recreate(); // e.g. the screen turned: the page comes back from the saved state
        // After recreate, controller.get() returns the new activity, and the restored fragment is
        // found there by its tag.
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag("year");
        assertTrue(restored.getView().findViewById(R.id.tv_year_code) != null); // still the year's page
    }

    @Test
    public void pairsTwoSignsAndRedrawsTheStars() throws Exception {
        HoroscopePairingActivity activity = Robolectric.buildActivity(HoroscopePairingActivity.class).setup().get();
        AppHost.idleUntil(() -> DreamTest.text(activity, R.id.tv_pairing_query).contains("VS")); // the first pairing
        pair(activity, R.id.btn_horoscope_pairing, 0, 4); // 白羊座 and 狮子座: both fire signs
        // The query text changes only when the new pair's reply has been shown, so the score read
        // next belongs to this pair.
        AppHost.idleUntil(() -> "白羊座 VS 狮子座".equals(DreamTest.text(activity, R.id.tv_pairing_query)));
        assertEquals("白羊座 VS 狮子座", DreamTest.text(activity, R.id.tv_pairing_query));
        // A score of 90 fills the fourth star, while 55 below fills the second and leaves the
        // fourth empty.
        assertEquals("90", DreamTest.text(activity, R.id.tv_pairing_index));
        assertEquals(R.drawable.life_img_full_star, star(activity, R.id.img_love_star4));
        pair(activity, R.id.btn_horoscope_pairing, 0, 3); // 白羊座 and 巨蟹座: a square, a lower score
        AppHost.idleUntil(() -> "55".equals(DreamTest.text(activity, R.id.tv_pairing_index)));
        assertEquals("55", DreamTest.text(activity, R.id.tv_pairing_index));
        assertEquals(R.drawable.life_img_full_star, star(activity, R.id.img_love_star2));
        assertEquals(R.drawable.life_img_empty_star, star(activity, R.id.img_love_star4));
    }

    @Test
    public void pairsTwoAnimals() throws Exception {
        ZodiacPairingActivity activity = Robolectric.buildActivity(ZodiacPairingActivity.class).setup().get();
        AppHost.idleUntil(() -> DreamTest.text(activity, R.id.tv_pairing_query).contains("VS")); // the first pairing
        pair(activity, R.id.btn_zodiac_pairing, 0, 1); // 鼠 and 牛: 六合
        AppHost.idleUntil(() -> DreamTest.text(activity, R.id.tv_pairing_result).startsWith("六合"));
        assertTrue(DreamTest.text(activity, R.id.tv_pairing_query).contains("VS"));
        assertTrue(DreamTest.text(activity, R.id.tv_pairing_result).startsWith("六合"));
    }

    /**
     * Positions are spinner indexes: index 0 is 白羊座 in the sign lists and 鼠 in the animal lists,
     * as the tests' texts show.
     */
    private static void pair(android.app.Activity activity, int button, int male, int female) throws Exception {
        ((Spinner) activity.findViewById(R.id.male_choose)).setSelection(male, false);
        ((Spinner) activity.findViewById(R.id.female_choose)).setSelection(female, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame: the spinners show the choice
        activity.findViewById(button).performClick();
    }

    /**
     * Robolectric's shadow drawable records the resource id it was inflated from, so a star's full
     * or empty image is told apart by that id.
     */
    private static int star(android.app.Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
