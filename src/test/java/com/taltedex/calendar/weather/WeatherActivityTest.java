/*
 * Drives the weather screen under Robolectric against a local server that AppHost starts once for
 * the class, opening the screen with the intent the calendar's weather card builds. Most tests
 * first store a city's weather through LocalWeatherManager, then open the screen. They lay out its
 * row list at a fixed size so every row exists, and check what the rows show or which activity a
 * tap starts. The helpers share the activity field: open() sets it and rows(), next() and
 * stopEffects() read it, so open() must run before them. After each test, stopEffects() stops the
 * effects of every city page.
 */
package com.taltedex.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.InfoList.InfoListItemManager;
import com.taltedex.calendar.InfoList.InfoListItemWeather;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.barrage.BarrageView;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.share.ShareActivity;
import com.taltedex.calendar.weather.view.WeatherFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class WeatherActivityTest {

    /**
     * The application context, used both to store weather and to build the card's intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), and replaced once in the barrage test; the last test builds its screen
     * through a controller instead, so this stays null there and stopEffects() does nothing.
     */
    private WeatherActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    @After
    public void stopEffects() {
        if (activity != null) {
            // The casts assume the activity's first fragment hosts the city pages as child
            // fragments, each a WeatherFragment; stopping their effects keeps animations from one
            // test running on into the next.
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                ((WeatherFragment) f).stopAllEffects();
            }
        }
    }

    /** Opens the weather screen as the calendar tab's weather card does. */
    private WeatherActivity open() throws Exception {
        // The first weather item of today's info list; its intent carries whichever city is
        // stored, and with none stored the screen goes on to ask for one.
        InfoListItemWeather card = (InfoListItemWeather) InfoListItemManager.buildWeatherItems(context, Calendar.getInstance()).get(0);
        activity = Robolectric.buildActivity(WeatherActivity.class, card.getIntent()).setup().get();
        AppHost.idle(500);
        return activity;
    }

    private RecyclerView rows() {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // A RecyclerView creates children only for rows that fit its laid-out height, so an exact
        // 720 by 8000 pass makes all four rows children; getChildAt(1) to getChildAt(3) in the
        // tests rely on that.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 8000);
        return rows;
    }

    private Activity next(Class<? extends Activity> screen) {
        // Each call takes the next started intent off the shadow's queue, so consecutive calls
        // check screens in the order they were started; if nothing was started the intent is null
        // and the call fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built from the very intent the weather screen sent, so it sees the
        // same extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The "添加城市" card opens the weather screen, which asks for a city; the city's page fetches and shows its weather. */
    @Test
    public void weatherScreenFromTheCard() throws Exception {
        // No city is stored yet, so opening the screen starts the add-city screen for a result.
        open();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WeatherAddCity.class.getName(), add.intent.getComponent().getClassName());

        // Result code 2 with "city" and "cityid" extras is the same shape WeatherAddCityTest
        // expects from the add-city screen.
        shadowOf(activity).receiveResult(add.intent, 2, new Intent().putExtra("city", "北京").putExtra("cityid", "2"));
        // Waits until the stored temperature appears in the header, which needs both the fetch and
        // the rebinding to have finished.
        AppHost.idleUntil(() -> LocalWeatherManager.getWeatherSet(context, "2").getCurrentConditions().getTemp()
                .equals(((TextView) rows().findViewById(R.id.current_temp)).getText().toString()));
        WeatherSet set = LocalWeatherManager.getWeatherSet(context, "2");
        assertNotNull(set.getCurrentConditions());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
        RecyclerView rows = rows();
        // Four rows: the header, then the hourly list (at least 24 items), the daily forecast (one
        // item per forecast day) and the living indices.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(set.getCurrentConditions().getTemp(), ((TextView) rows.findViewById(R.id.current_temp)).getText().toString());
        assertTrue(((RecyclerView) rows.getChildAt(1).findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 24);
        assertEquals(set.getForecastConditions().size(), ((RecyclerView) rows.getChildAt(2).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) rows.getChildAt(3).findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
        assertTrue(((TextView) rows.findViewById(R.id.quality_text)).getText().toString().startsWith(set.getCurrentConditions().getValue()));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fllayout)).getChildCount());

        // pull to refresh fetches the city again
        String before = set.getCurrentConditions().getUpdateTime();
        // The update time is compared as a number, so the short sleep keeps a refetch stamped from
        // a millisecond clock from carrying the same value as before.
        Thread.sleep(5);
        ((TwinklingRefreshLayout) activity.findViewById(R.id.refresher)).startRefresh();
        // Only a strictly later update time proves the pull to refresh fetched again.
        AppHost.idleUntil(() -> Long.parseLong(LocalWeatherManager.getWeatherSet(context, "2").getCurrentConditions().getUpdateTime()) > Long.parseLong(before));
        assertTrue(Long.parseLong(LocalWeatherManager.getWeatherSet(context, "2").getCurrentConditions().getUpdateTime()) > Long.parseLong(before));
    }

    /** The header's rows open the alerts, the air quality and the day detail; a living index opens its dialog. */
    @Test
    public void headerRowsOpenTheirScreens() throws Exception {
        // Storing Beijing's weather first makes the screen show that city at once, instead of
        // asking for one.
        LocalWeatherManager.updateWeather(context, Arrays.asList("2"), System.currentTimeMillis());
        WeatherSet set = LocalWeatherManager.getWeatherSet(context, "2");
        WeatherSet.Alert alert = new WeatherSet.Alert();
        alert.setName("大风");
        alert.setType("大风蓝色");
        alert.setLevel("蓝色");
        alert.setContent("阵风可达7级");
        alert.setPubTime("2026-12-18 06:00:00");
        // The alert is added to the stored set's list and the set is saved back, so the screen
        // reads it from storage; the alert's type plus "预警" becomes the title checked below.
        set.getAlertList().add(alert);
        new LocalWeatherManager(context).saveWeatherSet(set);
        open();

        rows().findViewById(R.id.alert_layout).performClick();
        RecyclerView alerts = next(AlertActivity.class).findViewById(R.id.recycler_view);
        // Measuring with zero specs is UNSPECIFIED; the explicit 720 by 2000 layout then gives the
        // list children to read.
        alerts.measure(0, 0);
        alerts.layout(0, 0, 720, 2000);
        assertEquals("大风蓝色预警", ((TextView) alerts.getChildAt(0).findViewById(R.id.title)).getText().toString());

        rows().findViewById(R.id.quality_layout).performClick();
        Activity aqi = next(WeatherAqiActivity.class);
        assertEquals(set.getCurrentConditions().getSo2(), ((TextView) aqi.findViewById(R.id.so2)).getText().toString());

        rows().findViewById(R.id.tomorrow_layout).performClick();
        Activity detail = next(WeatherDetailActivity.class);
        // The tomorrow row opens the day pager at item 2, not at its first page.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(((TextView) detail.findViewById(R.id.day_condition)).getText().length() > 0);

        // Beijing restricts traffic: the last living index is the limit item
        RecyclerView living = rows().getChildAt(3).findViewById(R.id.recyclerview);
        living.measure(0, 0);
        living.layout(0, 0, 720, 2000);
        // The click goes to the last living index, which for a city with traffic limits is the
        // limit item.
        living.getChildAt(living.getAdapter().getItemCount() - 1).performClick();
        Activity dialog = next(LivingIndexDialog.class);
        assertEquals(context.getString(R.string.limit_text), ((TextView) dialog.findViewById(R.id.name)).getText().toString());
    }

    /** A tap on the header's temperature scrolls to the hours; a tap on its air quality still opens that screen. */
    @Test
    public void tapsOnTheHeader() throws Exception {
        LocalWeatherManager.updateWeather(context, Arrays.asList("2"), System.currentTimeMillis());
        open();
        // The list is taken as the activity laid it out, not through rows(): at 8000 pixels tall
        // everything fits, so a scroll could never move the first child.
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        tap(rows, R.id.current_temp);
        // The scroll is proven by the first attached child no longer being at layout position 0.
        AppHost.idleUntil(() -> rows.getChildLayoutPosition(rows.getChildAt(0)) > 0);
        assertTrue(rows.getChildLayoutPosition(rows.getChildAt(0)) > 0);

        // Scrolling back attaches the header row again; findViewById in tap() finds only views
        // that are currently children.
        rows.scrollToPosition(0);
        AppHost.idle(100);
        tap(rows, R.id.quality_layout);
        next(WeatherAqiActivity.class);
    }

    /**
     * Finds the view's rect, converts it into the list's coordinates and sends a down and then an
     * up 50 ms later at its centre through the list, so the list's own touch handling decides what
     * the tap does. Idling the main looper then runs the click callbacks the tap posted.
     */
    private static void tap(RecyclerView rows, int id) {
        Rect area = new Rect();
        View view = rows.findViewById(id);
        view.getDrawingRect(area);
        rows.offsetDescendantRectToMyCoords(view, area);
        long time = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages sent from the screen reach the server and show; the next screen shows the server's list and pushed ones. */
    @Test
    public void barrageSendAndShow() throws Exception {
        // Stores the weather of city 39 so the screen opens on it.
        LocalWeatherManager.updateWeather(context, Arrays.asList("39"), System.currentTimeMillis());
        open();
        // The switcher turns the barrage on, which isShowing confirms.
        activity.findViewById(R.id.switcher_layout).performClick();
        BarrageView barrage = activity.findViewById(R.id.danmakuView);
        assertTrue(barrage.isShowing());
        activity.findViewById(R.id.send_layout).performClick();
        AppHost.idle(100);
        // The message box is a popup window, reached through the application shadow's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.text)).setText("明天去爬山");
        popup.getContentView().findViewById(R.id.send).performClick();
        // The sent message is queued on the view at once, before any reply from the server.
        assertEquals(1, queued(barrage));
        AppHost.idle(1500);

        // A new screen for the same intent loads messages from the server, so one queued item
        // shows that the sent message was stored there.
        activity = Robolectric.buildActivity(WeatherActivity.class, activity.getIntent()).setup().get();
        AppHost.idleUntil(() -> queued(activity.findViewById(R.id.danmakuView)) == 1);
        assertEquals(1, queued(activity.findViewById(R.id.danmakuView)));

        // another user's message arrives by push
        context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("custom_content", "{\"uuid\":\"u2\",\"danmu\":\"下雪了\"}"));
        AppHost.idleUntil(() -> queued(activity.findViewById(R.id.danmakuView)) == 2);
        assertEquals(2, queued(activity.findViewById(R.id.danmakuView)));
    }

    /**
     * Counts the items in the BarrageView's private "waiting" list by reflection; renaming that
     * field breaks every barrage check.
     */
    private static int queued(BarrageView view) throws Exception {
        java.lang.reflect.Field waiting = BarrageView.class.getDeclaredField("waiting");
        waiting.setAccessible(true);
        return ((List<?>) waiting.get(view)).size();
    }

    /** Share hands the share screen the city; asked for the image, the weather screen saves one and sends its path. */
    @Test
    public void shareTheWeatherAsAnImage() throws Exception {
        // Mounted external storage lets the weather screen write the image file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalWeatherManager.updateWeather(context, Arrays.asList("886"), System.currentTimeMillis());
        open();
        activity.findViewById(R.id.share_bt).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("886", share.getStringExtra("city_id"));
        Robolectric.buildActivity(ShareActivity.class, share).setup();
        // This broadcast is the share screen's request for the image; the weather screen answers
        // with the success action and the file path in "image".
        context.sendBroadcast(new Intent("com.taltedex.calendar.get.share.img"));
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.taltedex.calendar.success.get.share.img".equals(sent.getAction())));
        String image = null;
        // If several success broadcasts were sent, the last one's path is kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.taltedex.calendar.success.get.share.img".equals(sent.getAction())) {
                image = sent.getStringExtra("image");
            }
        }
        assertTrue(new File(image).isFile());
        // A decoded height above zero needs real pixels, which the class's NATIVE graphics mode
        // provides.
        assertTrue(BitmapFactory.decodeFile(image).getHeight() > 0);
    }

    /** Asked for the image, a weather screen the user leaves before the image is made does not crash. */
    @Test
    public void shareImageAfterLeavingTheWeatherScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalWeatherManager.updateWeather(context, Arrays.asList("886"), System.currentTimeMillis());
        InfoListItemWeather card = (InfoListItemWeather) InfoListItemManager.buildWeatherItems(context, Calendar.getInstance()).get(0);
        ActivityController<WeatherActivity> screen = Robolectric.buildActivity(WeatherActivity.class, card.getIntent()).setup();
        AppHost.idle(500);
        List<Runnable> tasks = new ArrayList<>();
        // The async task executor queues its runnables instead of running them, so the image work
        // can be run only after the screen has gone.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        context.sendBroadcast(new Intent("com.taltedex.calendar.get.share.img"));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is paused, stopped and destroyed before the queued image work runs.
        screen.pause().stop().destroy();
        tasks.forEach(Runnable::run);
        AppHost.idle(100);
        // One queued task shows that the broadcast started the image work; the test passes when
        // running that task after destroy throws nothing.
        assertEquals(1, tasks.size());
    }
}
