/*
 * Drives the app's home-screen widget providers through Robolectric's ShadowAppWidgetManager. Most
 * tests create a widget from its layout, read the views the provider pushed, and then tap them to
 * check the started intent or the redraw that follows. Setup fixes the time zone, accepts the
 * agreement through AppHost and keeps the shadow manager as the host. Helpers read a TextView, tap
 * and collect the started intent, format a year-month and insert a local schedule. Weather tests
 * run inside AppHost.startServer and stopServer, and the HomeScreen shadow adds the provider-wide
 * update that some widgets call.
 */
package com.taltedex.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.ConfigureWidget;
import com.taltedex.calendar.CountDownDetailActivity;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.WidgetActivity;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.weather.WeatherActivity;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.widget.WeatherWidget4x2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/** The home-screen widgets with Robolectric's AppWidgetManager as the host: content for today, taps, configure, refresh. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The application shared by every widget and activity here; shadowOf(app) collects the
     * activities started and the broadcasts sent during a test.
     */
    private Application app;
    /**
     * Robolectric's AppWidgetManager shadow: it creates widgets by provider class and layout,
     * hands back their inflated views and lists installed providers.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        // One fixed zone means the dates computed by widgets, by stored schedules and by the
        // assertions all agree, whatever machine runs the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        app = RuntimeEnvironment.getApplication();
        // Runs before any provider or activity, so every test starts with the agreement accepted.
        AppHost.agreementAccepted(app);
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    private String text(View root, int id) {
        // Assumes the id names a TextView inside the given tree; a missing id or another view type
        // throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view of the widget and returns the activity intent it started. */
    private Intent tap(View root, int id) throws Exception {
        // The click fires whatever PendingIntent the provider set on that view; idling then lets
        // the start reach the shadow application.
        root.findViewById(id).performClick();
        AppHost.idle(100);
        // getNextStartedActivity consumes the intent, so a later read in the same test sees only
        // newer starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a tap opens the app", started);
        return started;
    }

    private static String month(Calendar c) {
        // Calendar.MONTH counts from 0, hence the +1; for example, March 2026 gives 2026-03.
        return c.get(Calendar.YEAR) + "-" + DataFormatManager.padTwoDigits(c.get(Calendar.MONTH) + 1);
    }

    @Test
    public void widget1x1ShowsTodayAndOpensTheApp() throws Exception {
        // createWidget runs the provider's first update and returns the new widget id; getViewFor
        // gives the views that update drew.
        int id = host.createWidget(Widget1x1.class, R.layout.widget_1x1_layout);
        View v = host.getViewFor(id);
        // The day of the month is unpadded, so the 5th shows "5", not "05".
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(v, R.id.widget_day));
        assertTrue(text(v, R.id.data_lunar).length() > 0);
        Intent start = tap(v, R.id.img);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // StartActivity tells a 1x1 tap apart from other starts by this boolean extra.
        assertTrue(start.getBooleanExtra("widget1x1", false));
    }

    @Test
    public void widget4x4ShowsTheMonthMovesAndAddsASchedule() throws Exception {
        int id = host.createWidget(Widget4x4.class, R.layout.widget_4x3_layout);
        View v = host.getViewFor(id);
        Calendar c = Calendar.getInstance();
        assertEquals(month(c), text(v, R.id.title_center_button));
        // No schedule is added in this test, so the to-do count starts at 0.
        assertEquals("0", text(v, R.id.todo_num));
        // the arrow sends the widget its next-month broadcast
        v.findViewById(R.id.right_bt).performClick();
        // Gives the broadcast and the redraw it triggers time to run before the title is read
        // again.
        AppHost.idle(200);
        // c moves the same way the widget should, so December rolls over to January of the next
        // year.
        c.add(Calendar.MONTH, 1);
        // Views are fetched from the host again after the redraw, rather than read from v.
        assertEquals(month(c), text(host.getViewFor(id), R.id.title_center_button));

        // The add button opens WidgetActivity; once that activity is set up it starts AllEdit,
        // which is read as the next started activity.
        Intent add = tap(host.getViewFor(id), R.id.add_schedule);
        assertEquals(WidgetActivity.class.getName(), add.getComponent().getClassName());
        Robolectric.buildActivity(WidgetActivity.class, add).setup();
        assertEquals(AllEdit.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widget4x4RefreshUpdatesTheWeatherAndRedraws() throws Exception {
        int id = host.createWidget(Widget4x4.class, R.layout.widget_4x3_layout);
        host.getViewFor(id).findViewById(R.id.refresh_layout).performClick();
        AppHost.idle(200);
        // The toast appears straight after the click, before the update finishes.
        assertEquals("正在更新天气数据", ShadowToast.getTextOfLatestToast());
        // the update runs on a thread for 4 s, then the widget is drawn again on the main thread
        AppHost.idleUntil(() -> AppHost.find(host.getViewFor(id), ProgressBar.class) == null);
        // Once the spinner is gone, the title still shows the current month, and the refresh
        // button is back in the layout.
        assertEquals(month(Calendar.getInstance()), text(host.getViewFor(id), R.id.title_center_button));
        assertNotNull(host.getViewFor(id).findViewById(R.id.new_refresh));
    }

    @Test
    public void widget4x4RefreshKeepsTheShownMonthAndFetchesTheCitysWeather() throws Exception {
        // The try/finally block stops the server even when an assertion fails.
        AppHost.startServer();
        try {
            // The city is saved before the widget is created, so the very first draw already has a
            // city to show.
            cityBeforeItsFirstFetch();
            int id = host.createWidget(Widget4x4.class, R.layout.widget_4x3_layout);
            // the home screen hands the arrow's and the refresh button's broadcasts each to a new provider
            new Widget4x4().onReceive(app, new Intent(Widget4x4.NEXT_MONTH_ACTION));
            new Widget4x4().onReceive(app, new Intent(Widget4x4.REFRESH_ACTION));
            // Both broadcasts run before the tap, so the tap happens while the refresh spinner is
            // turning.
            AppHost.idle(200);
            // while it turns, the weather still opens the city's weather, not the add-city screen
            assertEquals(WeatherActivity.class.getName(),
                    tap(host.getViewFor(id), R.id.weather_layout).getComponent().getClassName());
            // Waits for the redraw that removes the spinner at the end of the update.
            AppHost.idleUntil(() -> AppHost.find(host.getViewFor(id), ProgressBar.class) == null);
            Calendar next = Calendar.getInstance();
            next.add(Calendar.MONTH, 1);
            // The month moved by the next-month broadcast survives the refresh, even though each
            // broadcast reached a different provider instance, so the shown month cannot live in a
            // provider's fields.
            assertEquals(month(next), text(host.getViewFor(id), R.id.title_center_button));
            // The refresh fetched city 2 and filled in the current conditions that
            // cityBeforeItsFirstFetch left empty.
            assertNotNull(LocalWeatherManager.getWeatherSet(app, "2").getCurrentConditions());
        } finally {
            AppHost.stopServer();
        }
    }

    @Test
    public void monthWidgetShowsTodayAndOpensTheMonth() throws Exception {
        int id = host.createWidget(WidgetMonth4x2.class, R.layout.widget_day_month_4x2_layout);
        View v = host.getViewFor(id);
        Calendar c = Calendar.getInstance();
        // The title is the year, then 年, then the padded month, then 月; for example, 2026年03月.
        assertEquals(c.get(Calendar.YEAR) + "年" + DataFormatManager.padTwoDigits(c.get(Calendar.MONTH) + 1) + "月",
                text(v, R.id.date_text));
        assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), text(v, R.id.day_text));
        Intent start = tap(v, R.id.title_center_button);
        // The month screen is chosen by this extra on the start intent.
        assertTrue(start.getBooleanExtra("widget4x3_month", false));
    }

    @Test
    public void daysMatterWidgetCountsToTheWeekendAndOpensHolidays() throws Exception {
        int id = host.createWidget(WidgetDaysMatter4x2.class, R.layout.widget_days_matter_4x2_layout);
        View v = host.getViewFor(id);
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7. On a weekday the count is the days left to
        // Saturday; for example, Wednesday (4) gives 7 - 4 = 3.
        if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
            assertEquals("周末到了", text(v, R.id.week_title));
        } else {
            assertEquals(String.valueOf(Calendar.SATURDAY - weekday), text(v, R.id.count_down_text));
        }
        // The first holiday row always has a name, whatever today is.
        assertTrue(text(v, R.id.holi_name1).length() > 0);
        Intent main = tap(v, R.id.holiday_layout);
        assertEquals(MainTab.class.getName(), main.getComponent().getClassName());
        // MainTab opens its holidays view because of this extra.
        assertTrue(main.getBooleanExtra("gotoHoliday", false));
    }

    /** A city just added, before its first fetch: no current conditions yet. */
    private void cityBeforeItsFirstFetch() {
        // Id "2" is the key the tests later pass to LocalWeatherManager.getWeatherSet to read back
        // what the fetch stored.
        WeatherSet set = new WeatherSet();
        set.setCityName("北京");
        set.setCityId("2");
        set.setCurrentDateTime(System.currentTimeMillis());
        new LocalWeatherManager(app).saveWeatherSet(set);
    }

    @Test
    public void weatherWidgetShowsACityBeforeItsFirstFetchThenRefreshesAndOpensTheWeather() throws Exception {
        AppHost.startServer();
        try {
            cityBeforeItsFirstFetch();
            int id = host.createWidget(WeatherWidget4x2.class, R.layout.widget_weather_4x2_layout);
            // The refresh is clicked straight away, with no idle, so the fetch runs against the
            // city saved above.
            host.getViewFor(id).findViewById(R.id.refresh_layout).performClick();
            // Polls until the fetched temperature is both stored and drawn on the widget.
            AppHost.idleUntil(() -> LocalWeatherManager.getWeatherSet(app, "2").getCurrentConditions().getTemp()
                    .equals(text(host.getViewFor(id), R.id.curr_temp)));
            WeatherSet fetched = LocalWeatherManager.getWeatherSet(app, "2");
            View v = host.getViewFor(id);
            assertEquals(fetched.getCurrentConditions().getTemp(), text(v, R.id.curr_temp));
            assertEquals(fetched.getCityName(), text(v, R.id.city));
            // The high/low text ends in the Celsius sign.
            assertTrue(text(v, R.id.high_low_temp).endsWith("℃"));
            Intent weather = tap(v, R.id.weather_layout);
            assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
            // WeatherActivity learns that it was opened from a widget through this extra.
            assertTrue(weather.getBooleanExtra("isFromWidget", false));
        } finally {
            AppHost.stopServer();
        }
    }

    /** The home screen's update of every widget of a provider, which Robolectric's AppWidgetManager leaves out. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // getAppWidgetIds lists every id created for that provider, and each of them receives
            // the same RemoteViews through the per-id overload.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = HomeScreen.class)
    public void weatherScheduleWidgetListsTodaysSchedulesOnceAndOpensThem() throws Exception {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 10); // the week list would show a schedule past midnight twice
        // The id is kept so the first list item can be matched to this schedule further down.
        long scheduleId = schedule("开会", now, 0);
        now.set(Calendar.HOUR_OF_DAY, 14);
        schedule("复习", now, 0);
        // all four kinds, as the configure screen ticks them by default
        app.getSharedPreferences("widgetScheduleWeather4x3", Context.MODE_PRIVATE).edit().putString("cids", "1,2,3,4,").commit();
        // The widget is created after the schedules and the kinds are stored, so its first draw
        // already includes them.
        int id = host.createWidget(WeatherScheduleWidget4x3.class, R.layout.widget_4x3_weather_schedule_layout);
        View v = host.getViewFor(id);
        // The day text is the padded month and day; for example, 7 March gives 03-07. Changing the
        // hour leaves the date unchanged.
        assertEquals(DataFormatManager.padTwoDigits(now.get(Calendar.MONTH) + 1) + "-"
                + DataFormatManager.padTwoDigits(now.get(Calendar.DATE)), text(v, R.id.day_text));
        // Both schedules of the day are still open, so the uncompleted count is 2.
        assertEquals("未完成(2)", text(v, R.id.uncompleted_text));
        // refresh turns its button over the list, which stays
        v.findViewById(R.id.refresh_layout).performClick();
        AppHost.idle(200);
        // Right after the click the spinner is drawn in place of the refresh button.
        assertNotNull(AppHost.find(host.getViewFor(id), ProgressBar.class));
        // The count is still 2 while the spinner turns, so the list was not cleared.
        assertEquals("未完成(2)", text(host.getViewFor(id), R.id.uncompleted_text));
        // Called directly with the same four kinds. Two items come back, and the 10:00 schedule
        // comes first.
        List<WidgetScheduleManager.ScheduleItem> items = WeatherScheduleWidget4x3.getScheduleItems(app, "1,2,3,4");
        assertEquals(2, items.size());
        assertEquals("开会", items.get(0).title);
        // a countdown on the day is one more row, not two
        now.set(Calendar.HOUR_OF_DAY, 16);
        schedule("考试", now, 1);
        // The 16:00 countdown adds exactly one item, bringing the total from 2 to 3.
        assertEquals(3, WeatherScheduleWidget4x3.getScheduleItems(app, "1,2,3,4").size());
        // the list row's tap goes through WidgetActivity, which opens the schedule
        Intent open = new Intent(app, WidgetActivity.class).putExtra("widget", true)
                .putExtra("itemType", items.get(0).type).putExtra("scheduleId", items.get(0).sourceId);
        // sourceId is the id that addScheduleLocal returned, and WidgetActivity receives it as
        // scheduleId.
        assertEquals(scheduleId, items.get(0).sourceId);
        Robolectric.buildActivity(WidgetActivity.class, open).setup();
        // WidgetActivity forwarded the tap by starting another activity.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = HomeScreen.class)
    public void weatherScheduleWidgetKeepsItsSizeOnTheNextUpdate() throws Exception {
        int id = host.createWidget(WeatherScheduleWidget4x3.class, R.layout.widget_4x3_weather_schedule_layout);
        // the user resizes it to the 4x2 height; the home screen hands each broadcast to a new provider
        Bundle options = new Bundle();
        // The options carry only a minimum height, so the provider has to choose its layout from
        // that height.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 150);
        new WeatherScheduleWidget4x3().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // the 4x2 layout shows the date at 22sp, the big one at 28sp
        float small = 22 * app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(small, ((TextView) host.getViewFor(id).findViewById(R.id.day_text)).getTextSize(), 0.5f);
        // A plain update that carries only the id, delivered to a fresh instance, must keep the
        // 4x2 layout that the options broadcast chose.
        new WeatherScheduleWidget4x3().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        assertEquals(small, ((TextView) host.getViewFor(id).findViewById(R.id.day_text)).getTextSize(), 0.5f);
    }

    /** A schedule of an hour at the given time; countdown 1 makes it a countdown. */
    private long schedule(String title, Calendar at, int countdown) {
        Schedule s = new Schedule();
        s.setTitle(title);
        s.setStartTime(at.getTime());
        // The duration is in seconds, so 3600 is one hour.
        s.setDuration(3600);
        s.setTimeZone(TimeZone.getDefault().getID());
        s.setCalendarType("S");
        s.setUuid(UUID.randomUUID().toString());
        // 1 marks the schedule as a countdown, 0 as an ordinary schedule.
        s.setExtensionNumber(countdown);
        // Returns the local row id, which the tests pass on as scheduleId.
        return new CalendarManager(app).addScheduleLocal(s);
    }

    @Test
    public void countdownItemsAreTypeSevenAndOpenTheCountdownDetail() throws Exception {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 10);
        long scheduleId = schedule("考试", later, 1);
        // Only kinds 1 and 4 are asked for, and the one countdown is the only item returned.
        List<WidgetScheduleManager.ScheduleItem> items = WidgetScheduleManager.getScheduleItems(app, "1,4", 0);
        assertEquals(1, items.size());
        assertEquals(WidgetScheduleManager.TYPE_COUNTDOWN, items.get(0).type);
        // For a countdown item the label is the countdown's name, even with a date string that has
        // nothing to do with the schedule.
        assertEquals("倒数日", WidgetManager.getDayLabel("2020-1-01", items.get(0)));
        Intent open = new Intent(app, WidgetActivity.class).putExtra("widget", true)
                .putExtra("itemType", items.get(0).type).putExtra("scheduleId", scheduleId);
        Robolectric.buildActivity(WidgetActivity.class, open).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CountDownDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the schedule id under the "id" extra.
        assertEquals(scheduleId, detail.getLongExtra("id", 0));
    }

    @Test
    public void widget4x4StyleChosenInItsConfigureScreen() throws Exception {
        int id = host.createWidget(Widget4x4.class, R.layout.widget_4x3_layout);
        // The default style draws a background image.
        assertNotNull(((ImageView) host.getViewFor(id).findViewById(R.id.img)).getDrawable());
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Picking the fourth style and pressing the title's right button saves the choice, redraws
        // the widget and sets RESULT_OK.
        Activity screen = Robolectric.buildActivity(Widget4x4Configure.class, configure).setup().get();
        screen.findViewById(R.id.four_selected).performClick();
        screen.findViewById(R.id.title_right_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // the fourth style has no background
        assertNull(((ImageView) host.getViewFor(id).findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void monthWidgetThemeChosenInItsConfigureScreen() throws Exception {
        int id = host.createWidget(WidgetMonth4x2.class, R.layout.widget_day_month_4x2_layout);
        // With no theme chosen, the date is drawn in white.
        int white = app.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) host.getViewFor(id).findViewById(R.id.date_text)).getCurrentTextColor());
        // The configure intent here carries only the widget id, with no action.
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetMonth4x2Configure screen = Robolectric.buildActivity(WidgetMonth4x2Configure.class, configure).setup().get();
        // the white theme, black text
        screen.onItemSelected(null, null, 1, 1);
        screen.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(app.getResources().getColor(R.color.black),
                ((TextView) host.getViewFor(id).findViewById(R.id.date_text)).getCurrentTextColor());
    }

    @Test
    public void daysMatterSkinChosenInItsConfigureScreen() throws Exception {
        int id = host.createWidget(WidgetDaysMatter4x2.class, R.layout.widget_days_matter_4x2_layout);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetDaysMatter4x2Configure screen = Robolectric.buildActivity(WidgetDaysMatter4x2Configure.class, configure)
                .setup().get();
        // Position 1 is passed straight to the listener, as in the month theme test.
        screen.onItemSelected(null, null, 1, 1);
        screen.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Skin 1 draws the week title in black.
        assertEquals(app.getResources().getColor(R.color.black),
                ((TextView) host.getViewFor(id).findViewById(R.id.week_title)).getCurrentTextColor());
    }

    @Test
    public void weatherScheduleBackgroundChosenInItsConfigureScreen() throws Exception {
        int id = host.createWidget(WeatherScheduleWidget4x3.class, R.layout.widget_4x3_weather_schedule_layout);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(WeatherScheduleConfigure.class, configure).setup().get();
        // The blue background is stored as selectedPosition 2 in the widget's preferences file.
        screen.findViewById(R.id.blue_bg_setup).performClick();
        screen.findViewById(R.id.title_right_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The -1 default would mean no position was saved.
        assertEquals(2, app.getSharedPreferences("widgetScheduleWeather4x3", Context.MODE_PRIVATE).getInt("selectedPosition", -1));
    }

    @Test
    public void oneByOneConfigureAcceptsAtOnce() {
        // Id 7 need not belong to a created widget; the screen only hands it back.
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        Activity screen = Robolectric.buildActivity(ConfigureWidget.class, configure).setup().get();
        // The result is already set during setup, with no click needed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void widgetsRedrawOnTheFirstDayChangeFromSettings() throws Exception {
        int id = host.createWidget(Widget4x4.class, R.layout.widget_4x3_layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, Widget4x4.class);
        // Registering Widget4x4 as installed lets the receiver's lookup of the app's widgets find
        // it.
        host.addInstalledProvider(info);
        // By default the week header starts on Monday.
        assertEquals("一", text(host.getViewFor(id), R.id.one));
        // what SettingActivity does when the week starts on Sunday
        app.getSharedPreferences("first_day", Context.MODE_PRIVATE).edit().putInt("first_day", 1).commit();
        Intent change = new Intent("com.taltedex.calendar.action.firstday.change");
        // The broadcast is aimed at the receiver by class name, so it goes to that component.
        change.setComponent(new ComponentName(app, "com.taltedex.calendar.receiver.WidgetReceiver"));
        app.sendBroadcast(change);
        AppHost.idle(200);
        // WidgetReceiver asks each of the app's installed widgets to update; the home screen hands that update to
        // Widget4x4 alone (Robolectric also hands an explicit broadcast to every receiver whose filter matches)
        Intent update = null;
        // The loop keeps the last update broadcast found in the list.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
                update = sent;
            }
        }
        assertEquals(Widget4x4.class.getName(), update.getComponent().getClassName());
        // The update is delivered by hand, as the home screen would deliver it.
        new Widget4x4().onReceive(app, update);
        // After the redraw, the week starts on Sunday.
        assertEquals("日", text(host.getViewFor(id), R.id.one));
        // a new day asks the widgets to update too
        int sent = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        AppHost.idle(200);
        // The date-change broadcast itself sits at index sent, so the update it triggers is the
        // next one, at sent + 1.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app).getBroadcastIntents().get(sent + 1).getAction());
    }
}
