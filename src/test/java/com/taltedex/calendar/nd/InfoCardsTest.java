/*
 * Opens MainTab with a birthday inserted for today and walks the cards of InfoContainer's
 * RecyclerView. Each card is found by adapter view type, checked for the day's content and tapped,
 * and the started activity is read from the shadow application's queue. The first test also saves
 * a schedule through AllEdit, changes the horoscope sign through XingZuoDialog's result, and
 * switches on visitor mode last. The second test checks that a birthday reminded three days ahead
 * appears on today's card. The server runs for the whole class, and the birthday singletons are
 * reset before each test.
 */
package com.taltedex.calendar.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.HolidayActivity;
import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.XingZuoActivity;
import com.taltedex.calendar.XingZuoDialog;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.huangli.HuangLiDetail;
import com.taltedex.calendar.manager.XingZuoManager;
import com.taltedex.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.schedule.ScheduleFragment;
import com.taltedex.calendar.weather.WeatherActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The cards under the month view (InfoContainer): each shows the selected day and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoCardsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    @Before
    public void resetBirthdays() throws Exception {
        // the birthday singletons keep the previous test's database
        com.taltedex.calendar.birthday.BirthdayJobsTest.resetSingletons();
    }

    /**
     * Set by each test once MainTab is shown; card() reads cards, so it can only be called after
     * that.
     */
    private MainTab main;
    private RecyclerView cards;

    /** The bound card of the adapter's view type (1 schedules, 2 almanac, 4 weather, 5 horoscope, 6 holidays). */
    private View card(int type) {
        RecyclerView.Adapter adapter = cards.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    holder = adapter.createViewHolder(cards, type);
                    adapter.bindViewHolder(holder, i);
                }
                return holder.itemView;
            }
        }
        throw new AssertionError("no card of type " + type);
    }

    /**
     * Clicks the view, then pops the next started activity from the application's queue; the
     * result is null when the click started nothing.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheDayAndOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        AppHost.beginBehindTamperCheck(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Calendar today = Calendar.getInstance();
        Birthday birthday = new Birthday();
        birthday.setName("阿明");
        birthday.setYear(1990);
        birthday.setMonth(today.get(Calendar.MONTH));
        birthday.setDay(today.get(Calendar.DAY_OF_MONTH));
        birthday.setIsLunar("S");
        birthday.setUuid("aming");
        BirthdayService.getInstance(app).insertBirthday(birthday);

        main = Robolectric.buildActivity(MainTab.class).setup().get();
        AppHost.idle(2500);
        cards = AppHost.find(main.getWindow().getDecorView(), InfoContainer.class).recyclerView;

        // horoscope: today's sign, its fortune fetched from the stand-in and cached
        int sign = XingZuoManager.getZodiacIndex(today);
        View horoscope = card(5);
        assertEquals(XingZuoActivity.SIGN_NAMES[sign], text(horoscope, R.id.name));
        AppHost.idleUntil(() -> XingZuoManager.getCachedItem(app, XingZuoActivity.SIGN_KEYS[sign], 1) != null);
        assertNotNull(XingZuoManager.getCachedItem(app, XingZuoActivity.SIGN_KEYS[sign], 1));
        assertEquals(XingZuoActivity.class.getName(), tap(horoscope.findViewById(R.id.xingzuo_layout)).getComponent().getClassName());

        // schedules: the add button opens AllEdit on the day, where the user turns to the schedule page;
        // the saved schedule shows on the card with the birthday
        Intent add = tap(card(1).findViewById(R.id.add_schedule_bt));
        Activity edit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(1);
        AppHost.idle(200);
        for (Fragment page : ((AllEdit) edit).getSupportFragmentManager().getFragments()) {
            if (page instanceof ScheduleFragment) {
                ((EditText) page.getView().findViewById(R.id.note_edit_text)).setText("开会");
                // at 10:00, as the time picker sets it: a new schedule starts at the next full hour, after 23:00 tomorrow
                Calendar ten = (Calendar) today.clone();
                ten.set(Calendar.HOUR_OF_DAY, 10);
                ((ScheduleFragment) page).schedule.setStartDate(ten.getTime());
            }
        }
        edit.findViewById(R.id.title_right_text).performClick();
        // Pops the activity started by the save, so it cannot be mistaken for the result of a
        // later tap.
        shadowOf(edit).getNextStartedActivity();
        // Two items are the schedule just saved and today's birthday.
        AppHost.idleUntil(() -> "当日事项(2)".equals(text(card(1), R.id.schedule_num_text)));
        View schedules = card(1);
        assertEquals("当日事项(2)", text(schedules, R.id.schedule_num_text));
        RecyclerView rows = schedules.findViewById(R.id.recycler_view);
        // The measure and layout calls give the inner list children, so getChildAt returns bound
        // rows; 0 for both specs is an unspecified measure.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Row 0 is the birthday and row 1 is the schedule.
        assertEquals(EditBirthdayActivity.class.getName(), tap(rows.getChildAt(0)).getComponent().getClassName());
        assertEquals(SchedulePreviewActivity.class.getName(), tap(rows.getChildAt(1)).getComponent().getClassName());

        // holidays: the next festival opens its detail page, "more" the holiday list
        View holidays = card(6);
        assertEquals(HolidayDetailActivity.class.getName(),
                tap(holidays.findViewById(R.id.item_layout)).getComponent().getClassName());
        assertEquals(HolidayActivity.class.getName(),
                tap(holidays.findViewById(R.id.more_button)).getComponent().getClassName());

        // weather: no city yet, the card opens the weather screen to add one
        View weather = card(4).findViewById(R.id.weather_layout);
        assertEquals("添加城市", text(weather, R.id.no_weather));
        assertEquals(WeatherActivity.class.getName(), tap(weather).getComponent().getClassName());

        // almanac: the card shows the day's lunar date and switches to the almanac tab
        View almanac = card(2);
        assertTrue(text(almanac, R.id.huangli_lunar_text).length() > 0);
        almanac.findViewById(R.id.huangli_layout).performClick();
        AppHost.idle(300);
        boolean shown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Passes only if a HuangLiDetail fragment is attached and visible.
            shown |= fragment instanceof HuangLiDetail && fragment.isVisible();
        }
        assertTrue("the almanac tab is shown", shown);

        // the horoscope card's change: XingZuoDialog returns the sign to MainTab, which fetches it and redraws the card
        horoscope.findViewById(R.id.change_xing_zuo).performClick();
        // The change button starts XingZuoDialog for a result; the request is taken from MainTab's
        // shadow.
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        XingZuoDialog dialog = Robolectric.buildActivity(XingZuoDialog.class, choose).setup().get();
        RecyclerView signs = dialog.findViewById(R.id.recycler_view);
        signs.measure(0, 0);
        signs.layout(0, 0, 1000, 2000);
        // Taps the first sign row; the test expects it to be the sign whose name is asserted
        // below.
        signs.getChildAt(0).performClick();
        // The dialog was built as a separate activity, so its result code and data are handed back
        // to MainTab by hand.
        shadowOf(main).receiveResult(choose, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        AppHost.idleUntil(() -> "白羊座".equals(text(card(5), R.id.name)));
        assertEquals("白羊座", text(card(5), R.id.name));

        // in visitor mode a card asks for the agreement instead of opening its screen
        shadowOf(app).clearNextStartedActivities();
        new CalendarPreferences(app).setVisitorMode(true);
        assertNull(tap(card(5).findViewById(R.id.xingzuo_layout)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void todaysScheduleCardShowsABirthdayWhoseReminderHasCome() throws Exception {
        // no birthday today; one in three days, reminded three days before, joins today's card
        Application app = RuntimeEnvironment.getApplication();
        AppHost.agreementAccepted(app);
        AppHost.beginBehindTamperCheck(app);
        Calendar day = Calendar.getInstance();
        // Three days ahead of today; Calendar rolls over month and year ends.
        day.add(Calendar.DATE, 3);
        Birthday birthday = new Birthday();
        birthday.setName("小红");
        birthday.setYear(1995);
        birthday.setMonth(day.get(Calendar.MONTH));
        birthday.setDay(day.get(Calendar.DAY_OF_MONTH));
        birthday.setIsLunar("S");
        birthday.setUuid("xiaohong");
        BirthdayAlarm threeDaysBefore = new BirthdayAlarm();
        // 3 × 24 × 60 = 4320 minutes, three days, so the reminder is already due today.
        threeDaysBefore.setBeforeMinutes(3 * 24 * 60);
        birthday.getRemindTag().add(threeDaysBefore);
        BirthdayService.getInstance(app).insertBirthday(birthday);

        main = Robolectric.buildActivity(MainTab.class).setup().get();
        AppHost.idle(2500);
        cards = AppHost.find(main.getWindow().getDecorView(), InfoContainer.class).recyclerView;
        // The name is searched across all text in the card, not in a particular row.
        assertTrue(AppHost.allText(card(1)).contains("小红"));
    }
}
