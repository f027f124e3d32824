package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.entities.SelfAdData;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.provider.DatabaseProvider;
import com.taltedex.calendar.services.DownLoadManagerService;
import com.taltedex.calendar.services.DownLoadService;
import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.view.GDTAdView;
import com.taltedex.calendar.weather.share.ShareActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Backups, the in-app browser, the sign-in video chooser, the ads and the APK downloads. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a schedule of duration 3600 starting today at hour 10 local time, with a random UUID,
     * and returns its local id. Only the hour is set, so the minutes and seconds stay those of the
     * current time.
     */
    private long addSchedule(String title) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 10);
        Schedule schedule = new Schedule();
        schedule.setTitle(title);
        schedule.setStartTime(today.getTime());
        schedule.setDuration(3600);
        schedule.setTimeZone(java.util.TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        schedule.setUuid(java.util.UUID.randomUUID().toString());
        return new CalendarManager(app).addScheduleLocal(schedule);
    }

    /**
     * Clicks the positive button of the latest dialog, which is the confirmation opened by the
     * backup and restore buttons.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void backupThenRestoreBringsTheDatabasesBackAndRestartsThroughTheStart() throws Exception {
        // the user allows all-files access
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Maps the process uid to the app's package, together with the allowed app-op above, for
        // the all-files access check.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // A temporary directory serves as the mounted external storage, where the backup file is
        // written.
        java.nio.file.Path sdcard = java.nio.file.Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.addExternalDir(sdcard.toString());
        ShadowEnvironment.setExternalStorageState("mounted");
        // One schedule is added before the backup and one after it, and the restore must bring
        // back only the first.
        addSchedule("备份时的日程");
        Activity backups = Robolectric.buildActivity(BackupsActivity.class).setup().get();
        backups.findViewById(R.id.backups_bt).performClick();
        confirm();
        addSchedule("之后的日程");
        backups.findViewById(R.id.recover_bt).performClick();
        confirm();
        // The restore's last dialog button starts StartActivity with the backups flag set.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Intent restart = shadowOf(backups).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("backups", false));
        // the new process: a fresh provider over the restored file, then the start leads to MainTab's reminders
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.taltedex.calendar.provider.database");
        AppHost.agreementAccepted(app);
        AppHost.beginBehindTamperCheck(app);
        Activity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
        Intent next = null;
        // Polls up to 100 times, 100 ms of idle each, so at least 10 s in all, for StartActivity
        // to open MainTab.
        for (int i = 0; i < 100 && next == null; i++) {
            AppHost.idle(100);
            next = shadowOf(start).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainTab.class, next).setup().get();
        AppHost.idle(1000);
        // goto_three opens the tab listing the schedules. Its text must hold the title saved
        // before the backup and not the one added after it.
        main.findViewById(R.id.goto_three).performClick();
        AppHost.idle(1000);
        String shown = AppHost.allText(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("备份时的日程"));
        assertFalse(shown.contains("之后的日程"));
    }

    @Test
    public void browserShowsTitleBridgesShareAndHandsOnApkDownloads() throws Exception {
        // ServerConfig.apply gives the URL as the app uses it under the server setting, and the
        // WebView must load exactly that URL.
        String url = ServerConfig.apply("http://www.calendar-app.example/userAgreement.html");
        Activity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.KEY_URL, url)).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The title the page reports through the chrome client becomes the screen's title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "用户协议");
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The bridge registered as AndroidWebView is called by reflection. After showShareCallback
        // with "1", the title's right button opens ShareActivity.
        Object bridge = shadowOf(view).getJavascriptInterface("AndroidWebView");
        bridge.getClass().getMethod("showShareCallback", String.class).invoke(bridge, "1");
        AppHost.idle(200);
        web.findViewById(R.id.img_title_right).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // A download with the APK MIME type is handed on to DownLoadManagerService.
        shadowOf(view).getDownloadListener().onDownloadStart(url + ".apk", "", "", "application/vnd.android.package-archive", 0);
        AppHost.idleUntil(() -> DownLoadManagerService.class.getName().equals(shadowOf(app).peekNextStartedService().getComponent().getClassName()));
        assertEquals(DownLoadManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInChooserWithoutVideoAdGivesPlainSignIn() {
        // With no video banner, the chooser finishes at once with RESULT_OK and sign_type 2.
        StartActivity.videoBanners.clear();
        Activity chooser = Robolectric.buildActivity(SignRewardVideoDialog.class).setup().get();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(2, shadowOf(chooser).getResultIntent().getIntExtra("sign_type", 0));
    }

    /**
     * A banner for the given platform with percent 100. The app and slot ids are arbitrary values.
     */
    private static SplashBannerBean banner(String platform) {
        SplashBannerBean banner = new SplashBannerBean();
        banner.platform = platform;
        banner.appId = "app";
        banner.asId = "place";
        banner.percent = 100;
        return banner;
    }

    @Test
    public void feedAndRewardVideoAdsAskTheStandInsWhichAnswerNoAdAndTheAppGoesOn() throws Exception {
        CalendarPreferences preferences = new CalendarPreferences(app);
        // Banner ads are switched on and the feed banner is set, so GDTAdView asks for an ad. No
        // ad comes back, so its first child is GONE.
        preferences.setBannerAdShow(true);
        preferences.setGdtBannerShow(true);
        preferences.setFirstShowBannerAd(true);
        StartActivity.infoStreamBanner = banner("广点通");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GDTAdView feed = new GDTAdView(host);
        host.setContentView(feed);
        AppHost.idle(300);
        assertEquals(View.GONE, feed.getChildAt(0).getVisibility());

        StartActivity.videoBanners.clear();
        // With one video banner, tapping the video sign-in asks for an ad and gets none. The
        // chooser then finishes with RESULT_CANCELED, unlike the OK result of the path without
        // banners.
        StartActivity.videoBanners.add(banner("穿山甲"));
        Activity chooser = Robolectric.buildActivity(SignRewardVideoDialog.class).setup().get();
        chooser.findViewById(R.id.video_sign).performClick();
        AppHost.idleUntil(chooser::isFinishing);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        // Clears the statics so that later tests see no banners.
        StartActivity.videoBanners.clear();
        StartActivity.infoStreamBanner = null;
    }

    @Test
    public void downloadsRunOneAfterAnotherWithProgressAndGoToTheInstaller() throws Exception {
        // Starts the manager service so it receives the download broadcasts sent below.
        Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        String[] urls = {ServerConfig.apply("http://www.calendar-app.example/static/apk/first.apk"),
                ServerConfig.apply("http://www.calendar-app.example/static/apk/second.apk")};
        for (String url : urls) {
            // Each URL goes out as the same DouDouDownloadUrl broadcast the app sends, and the
            // manager turns each one into a DownLoadService start.
            app.sendBroadcast(new Intent("DouDouDownloadUrl.com.taltedex.calendar").setPackage(app.getPackageName()).putExtra("downloadUrl", url));
            AppHost.idle(100);
        }
        for (String url : urls) {
            Intent start = shadowOf(app).getNextStartedService();
            // Skips other started services until a DownLoadService start, and its URL must follow
            // the order in which the broadcasts were sent.
            while (start != null && !DownLoadService.class.getName().equals(start.getComponent().getClassName())) {
                start = shadowOf(app).getNextStartedService();
            }
            assertEquals(url, start.getStringExtra("downloadUrl"));
            // Running the service downloads the file. The manager then records a path for the URL,
            // the file must be larger than 200 × 1024 = 204800 bytes, and an install activity with
            // the APK MIME type follows.
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
            AppHost.idleUntil(() -> !DownLoadManagerService.getApkPathForUrl(app, url).isEmpty());
            assertTrue(new File(DownLoadManagerService.getApkPathForUrl(app, url)).length() > 200 * 1024);
            AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    /** A self-ad APK reports its "down" event once, when the download thread completes, and not when a download fails. */
    @Test
    public void selfAdDownloadReportsDownOnlyWhenItCompletes() throws Exception {
        // A self-ad whose event types include "down" is set as the app's current self-ad.
        SelfAdData ad = new SelfAdData();
        ad.adId = "self-down";
        ad.eventTypes.add("down");
        BaseApplication.selfAdData = ad;
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        // missing.bin is downloaded first, then ad.apk. After each start, the test waits until an
        // "over" stopService broadcast has been sent.
        for (String name : new String[]{"missing.bin", "ad.apk"}) {
            String url = ServerConfig.apply("http://www.calendar-app.example/static/apk/" + name);
            service.onStartCommand(new Intent(app, DownLoadService.class).putExtra("downloadUrl", url).putExtra("autoDownload", true), 0, 1);
            AppHost.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "over".equals(sent.getStringExtra("stopService"))));
        }
        AppHost.idleUntil(() -> !DownLoadManagerService.getApkPathForUrl(app, ServerConfig.apply("http://www.calendar-app.example/static/apk/ad.apk")).isEmpty());
        AppHost.idle(1000);
        // Resets the statics this test changed, including the autoDownload flag left by the starts
        // above.
        BaseApplication.selfAdData = null;
        DownLoadService.autoDownload = false;
        // Reads server.Ads.EVENTS by reflection. Exactly one of its entries may mention the ad id.
        java.lang.reflect.Field events = Class.forName("server.Ads").getDeclaredField("EVENTS");
        events.setAccessible(true);
        assertEquals(1, ((java.util.List<?>) events.get(null)).stream().filter(event -> event.toString().contains("self-down")).count());
    }
}
