package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.preferences.NotifyPreferences;
import com.taltedex.calendar.services.DownLoadManagerService;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.task.SignInActivity;
import com.taltedex.calendar.task.TaskActivity;
import com.teltenex.accounts.Steps;
import com.teltenex.accounts.entities.MyAccountManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** The My tab and what it opens: account header, life services, pages, feedback, settings, display options. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    /**
     * Runs once before any test: startServer picks a free port and points the app's server setting
     * at it, so every request in every test of the class goes to that one server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * Runs after the last test of the class, whether or not tests failed, and frees the port.
     */
    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /**
     * Robolectric's application for the running test. shadowOf(app) collects the broadcasts it
     * sends and the services and activities it starts, and the tests read these.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The MainTab that openMyTab leaves on the My tab. Tests click its views and read its header.
     */
    private MainTab main;

    /**
     * The order matters. The preferences and the debuggable flag must be in place before
     * StartActivity is built, so that the agreement dialog is skipped and MainTab's tamper check
     * exempts the run.
     */
    @Before
    public void openMyTab() throws Exception {
        AppHost.agreementAccepted(app);
        AppHost.beginBehindTamperCheck(app);
        // from the launcher: the start screen loads the ad config, then opens MainTab
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // AppHost.leave waits up to 10 s for the intent that StartActivity starts, and returns
        // null if none comes.
        main = Robolectric.buildActivity(MainTab.class, AppHost.leave(start)).setup().get();
        AppHost.idle(1000);
        // goto_four_layout switches to the My tab, and the 1500 ms idle lets its header and grids
        // fill.
        main.findViewById(R.id.goto_four_layout).performClick();
        AppHost.idle(1500);
        // Empties the started-activity queue of what the start screen and the tab switch opened,
        // so later reads see only what the test's own clicks start.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Clicks a view of MainTab and returns the intent of the next started activity, or null if the
     * click started none.
     */
    private Intent click(int id) {
        main.findViewById(id).performClick();
        // ButterKnife takes clicks again only after the main loop turns
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Joins the texts of a view tree, each followed by '|'. Children that are not shown are
     * skipped, but the root is read whether shown or not. For example, a row holding the shown
     * TextViews A and B gives "A|B|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).isShown()) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * The chooser's two description lines, joined as "first|second|" so they can be compared with
     * one expected string.
     */
    private static String rewards(Activity chooser) {
        return ((TextView) chooser.findViewById(R.id.desc_text)).getText() + "|" + ((TextView) chooser.findViewById(R.id.desc_text1)).getText() + "|";
    }

    @Test
    public void myTabShowsTheLoggedOutHeaderTheLifeGridAndOpensItsPages() throws Exception {
        // Logged out, the header's name field holds the login_or_reg string.
        assertEquals(main.getString(R.string.login_or_reg), ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
        RecyclerView life = main.findViewById(R.id.life_services_recycler);
        // The life services grid is filled asynchronously, so the test waits until it is shown and
        // has items before asserting.
        AppHost.idleUntil(() -> life.isShown() && life.getAdapter().getItemCount() > 0);
        assertTrue(life.isShown());
        assertTrue(life.getAdapter().getItemCount() > 0);
        // a visitor sees the recommended apps of the app config; tapping one downloads its APK
        AppHost.idleUntil(() -> main.findViewById(R.id.recomm_app_layout).isShown());
        assertTrue(main.findViewById(R.id.recomm_app_layout).isShown());
        // The recommended-apps block has its own RecyclerView, found inside recomm_app_layout.
        RecyclerView recommended = main.findViewById(R.id.recomm_app_layout).findViewById(R.id.recycler_view);
        // the first row laid out
        AppHost.idleUntil(() -> recommended.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, recommended.getAdapter().getItemCount());
        View first = recommended.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(first).contains("天气预报"));
        // The click sends a DouDouDownloadUrl broadcast carrying the APK URL and starts
        // DownLoadManagerService. The wait polls all sent broadcasts until one with that action
        // appears.
        first.performClick();
        AppHost.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "DouDouDownloadUrl.com.taltedex.calendar".equals(i.getAction())));
        assertEquals(DownLoadManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent download = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "DouDouDownloadUrl.com.taltedex.calendar".equals(i.getAction())).findFirst().get();
        // Only the path is checked, because the host part carries the port that startServer
        // picked.
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/static/apk/com.standin.weather.apk"));
        // Each click returns the intent its row starts. Help opens a web page whose URL contains
        // "help", and the other rows open their own activities.
        assertTrue(click(R.id.help_layout).getStringExtra(WebViewActivity.KEY_URL).contains("help"));
        assertEquals(WebViewActivity.class.getName(), click(R.id.privacy_layout).getComponent().getClassName());
        assertEquals(FeedBackActivity.class.getName(), click(R.id.feedback_layout).getComponent().getClassName());
        assertEquals(BackupsActivity.class.getName(), click(R.id.backups_layout).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(R.id.setting_bt).getComponent().getClassName());
        // The record number opens RecordNumWebViewActivity with a url extra. Building that page
        // from the intent checks that its WebView loads exactly that URL.
        Intent record = click(R.id.record_number_text);
        Activity recordPage = Robolectric.buildActivity(RecordNumWebViewActivity.class, record).setup().get();
        assertEquals(record.getStringExtra("url"), shadowOf((WebView) recordPage.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void loggedInHeaderShowsTheAccountThenItsSignInScoreAndVipBadge() throws Exception {
        // Steps.loggedIn logs a phone account in with the password. The header updates
        // asynchronously, so the test waits for the account's nickname.
        MyAccountManager manager = Steps.loggedIn(app, Steps.phone(), "secret1");
        AppHost.idleUntil(() -> ((TextView) main.findViewById(R.id.nick_name)).getText().toString().equals(manager.getAccount().getNickName()));
        assertEquals(manager.getAccount().getNickName(), ((TextView) main.findViewById(R.id.nick_name)).getText().toString());
        // Rules out a nickname equal to the logged-out label, which would make the wait above pass
        // at once.
        assertNotEquals(app.getString(R.string.login_or_reg), manager.getAccount().getNickName());
        // A new account starts with a score of 0 and without the VIP badge.
        assertEquals("0", ((TextView) main.findViewById(R.id.score_text)).getText().toString());
        assertFalse(main.findViewById(R.id.vip_decorate).isShown());
        // a month without ads, paid (the billing stand-in never pays: the test writes it onto the account server)
        Calendar paidUntil = Calendar.getInstance();
        paidUntil.add(Calendar.DATE, 30);
        // The paid-until day is 30 days from now, formatted yyyy-MM-dd. It is written before the
        // sign-in, so that the account info the app fetches afterwards carries it.
        AppHost.paidWithoutAdsUntil(manager.getAccount().getMemberId(), new SimpleDateFormat("yyyy-MM-dd").format(paidUntil.getTime()));
        // a new account (level 0) signs in through the reward chooser: the video finds no ad, then a plain sign-in
        main.findViewById(R.id.sign_in_bt).performClick();
        // The sign-in button starts the reward chooser for a result. The recorded intent is kept
        // so that the result can be handed back to MainTab below.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignRewardVideoDialog.class.getName(), chooser.intent.getComponent().getClassName());
        // Builds a chooser from the same intent. A first-day account is offered base 10 or a
        // doubled 20.
        Activity video = Robolectric.buildActivity(SignRewardVideoDialog.class, chooser.intent).setup().get();
        // the day's base by the streak and the video's doubling, as the server's score gives them
        assertEquals("基础奖励+10， 或翻倍奖励+20|观看完整视频，即可获取2倍积分|", rewards(video));
        video.findViewById(R.id.video_sign).performClick();
        AppHost.idleUntil(video::isFinishing);
        assertEquals("获取视频失败", ShadowToast.getTextOfLatestToast());
        // A second chooser from the same intent takes the plain sign-in. Its result code and
        // intent are passed to MainTab by hand through receiveResult, since the two activities
        // were built separately.
        Activity normal = Robolectric.buildActivity(SignRewardVideoDialog.class, chooser.intent).setup().get();
        normal.findViewById(R.id.normal_sign).performClick();
        shadowOf(main).receiveResult(chooser.intent, shadowOf(normal).getResultCode(), shadowOf(normal).getResultIntent());
        Robolectric.buildActivity(SignInActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppHost.idleUntil(() -> "10".equals(((TextView) main.findViewById(R.id.score_text)).getText().toString()));
        assertEquals("10", ((TextView) main.findViewById(R.id.score_text)).getText().toString());
        // Opened again after the sign-in, the chooser still offers the same two amounts.
        assertEquals("基础奖励+10， 或翻倍奖励+20|观看完整视频，即可获取2倍积分|",
                rewards(Robolectric.buildActivity(SignRewardVideoDialog.class, chooser.intent).setup().get()));
        // The account info now carries the paid day written above, so the VIP badge shows.
        assertTrue(main.findViewById(R.id.vip_decorate).isShown());
        assertEquals(TaskActivity.class.getName(), click(R.id.score_text).getComponent().getClassName());
    }

    @Test
    public void feedbackPostsToTheServerAndEmptyFeedbackIsRefused() throws Exception {
        // Builds the feedback page from the intent that the My tab's feedback row starts.
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class, click(R.id.feedback_layout)).setup().get();
        // Submitting with an empty text is refused with the feedback_empty toast.
        feedback.findViewById(R.id.submit_bt).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content_edit)).setText("月视图很好用");
        feedback.findViewById(R.id.submit_bt).performClick();
        AppHost.idleUntil(() -> feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) feedback.findViewById(R.id.content_edit)).getText().toString());
    }

    @Test
    public void settingsSwitchWeekNotificationFirstDayAndShowVersion() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, click(R.id.setting_bt)).setup().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The week calendar notification is there when settings opens. The first tap of the week
        // switch removes it and the second brings it back, with 300 ms of idle after each tap so
        // the change can run.
        assertNotNull(shadowOf(notifications).getNotification(R.id.notify_week_calendar_id));
        settings.findViewById(R.id.week_switch).performClick();
        AppHost.idle(300);
        assertNull(shadowOf(notifications).getNotification(R.id.notify_week_calendar_id));
        settings.findViewById(R.id.week_switch).performClick();
        AppHost.idle(300);
        assertNotNull(shadowOf(notifications).getNotification(R.id.notify_week_calendar_id));

        // first_day is stored as 0 or 1 and read as 0 when missing. One tap on the switcher flips
        // it, for example 0 to 1, which the 1 - firstDay assert checks.
        int firstDay = app.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
        settings.findViewById(R.id.switcher).performClick();
        AppHost.idle(300);
        assertEquals(1 - firstDay, app.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0));
        // The view with id 12 in MainTab is cast to MonthViewContainer. After the flip, its first
        // day is Sunday if the value read before the tap was 0, and Monday otherwise.
        assertEquals(firstDay == 0 ? java.util.Calendar.SUNDAY : java.util.Calendar.MONDAY, ((com.taltedex.calendar.nd.MonthViewContainer) main.findViewById(12)).getFirstDayType());

        // The title is tapped five times before the app info text is read, and that text must
        // contain the build's version name.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.title_text).performClick();
        }
        assertTrue(((TextView) settings.findViewById(R.id.app_info_text)).getText().toString().contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void settingsWeatherSwitchShowsAndTakesAwayTheWeatherNotification() throws Exception {
        // The notification permission is granted and weather data is stored first, so that the
        // switch's effect on the weather notification can be seen.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocalWeatherManager.updateWeather(app, Arrays.asList("1185"), System.currentTimeMillis());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, click(R.id.setting_bt)).setup().get();
        // The test starts from whatever setting is stored. Each of the two taps flips it, and the
        // weather notification must exist exactly when the setting is on.
        boolean on = new NotifyPreferences(app).isNotifyWeather();
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.weather_switch).performClick();
            AppHost.idle(300);
            on = !on;
            assertEquals(on, new NotifyPreferences(app).isNotifyWeather());
            assertEquals(on, shadowOf(notifications).getNotification(R.id.weather_notify_id) != null);
        }
    }

    @Test
    public void settingsSyncSwitchAsksToRegisterThenTurnsTheAccountsCloudSyncOver() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class, click(R.id.setting_bt)).setup().get();
        // With no account logged in, a tap on the sync switch shows a dialog instead of toggling.
        settings.findViewById(R.id.sys_switch).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MyAccountManager manager = Steps.loggedIn(app, Steps.phone(), "secret1");
        // MainTab fetches the account's sync switch after the login
        AppHost.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.taltedex.calendar.update.synstate".equals(i.getAction())));
        // A new SettingActivity is built so that its switch reflects the account that is now
        // logged in.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        boolean on = manager.getAccount().getSyncSettings().isSyncEnabled();
        settings.findViewById(R.id.sys_switch).performClick();
        // The tap flips the account's sync setting. Each poll builds a fresh MyAccountManager to
        // read the stored account, and the toast names the new state.
        AppHost.idleUntil(() -> new MyAccountManager(app).getAccount().getSyncSettings().isSyncEnabled() != on);
        assertEquals(!on, new MyAccountManager(app).getAccount().getSyncSettings().isSyncEnabled());
        assertEquals(on ? "云同步已关闭" : "云同步已开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displayOptionsOpenedByTheirIntentChangeTheCalendarTabCards() throws Exception {
        // goto_one_layuot switches to the calendar tab, whose cards contain the text checked here
        // while the setting is on.
        main.findViewById(R.id.goto_one_layuot).performClick();
        AppHost.idle(500);
        assertTrue(texts(main.findViewById(12).getRootView()).contains("节假日"));
        // nothing in the app opens the display options: they work when opened
        Activity options = Robolectric.buildActivity(CalShowSetting.class, new Intent(app, CalShowSetting.class)).setup().get();
        // The jieri switch stores false in CalendarPreferences at once. Back closes the options,
        // and after 500 ms the calendar tab no longer shows that text.
        options.findViewById(R.id.jieri_switch).performClick();
        assertFalse(new CalendarPreferences(app).isShowJieri());
        options.findViewById(R.id.back).performClick();
        AppHost.idle(500);
        assertFalse(texts(main.findViewById(12).getRootView()).contains("节假日"));
    }
}
