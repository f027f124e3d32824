/*
 * Process-wide application object. It installs MultiDex, keeps static state shared by other
 * screens (context, main-thread handler, single-thread executor, ad and splash flags, caches) and
 * defers SDK setup until the privacy agreement is accepted. initAfterAgreement runs at most once
 * per process, either from onCreate or later, sets the privacy switches of the location and ad
 * SDKs by channel, and registers foreground and background callbacks. These callbacks add each
 * foreground session's length to today's usage for logged-in users and send a visit report, built
 * from account, device and saved location data, on each return to the foreground.
 */
package com.taltedex.calendar;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.ForegroundCallbacks;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UseTimeDataManager;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.entities.RecommendBean;
import com.taltedex.calendar.entities.SelfAdData;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.NetUtil;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseApplication extends Application {

    public static ArrayList<ActivityManager.RunningServiceInfo> runningServices;

    /**
     * Filled by getProcessName on first use; it is refilled there only when null or empty.
     */
    public static List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;

    private static final String PACKAGE_NAME = "com.taltedex.calendar";

    public static boolean isDataReady = true;

    private static boolean sdkInitialized = false;

    public static BaseApplication getInstance() {
        return instance;
    }

    private static BaseApplication instance;
    private static Context appContext;

    private static Handler mainHandler;

    /**
     * One worker thread and a queue of at most 20 tasks. With DiscardPolicy, a task submitted
     * while the queue is full is dropped without an exception, so callers cannot rely on every
     * task running.
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 100,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(20),
            new ThreadPoolExecutor.DiscardPolicy());

    private static List<RecommendBean> recommendBeans = new ArrayList<>();

    public static Map<String, String> stringCache = new HashMap<>();

    public static Map<String, String> getStringCache() {
        return stringCache;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static List<RecommendBean> getRecommendBeans() {
        return recommendBeans;
    }

    /**
     * From P on, WebView refuses to share one data directory between processes of an app, so every
     * process except the main one, whose name equals the package, gets its own suffix.
     */
    private void configureWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String curProcessName = getProcessName(this);
            if (!StringUtil.isBlankString(curProcessName) && !PACKAGE_NAME.equals(curProcessName)) {
                WebView.setDataDirectorySuffix(curProcessName);
            }
        }
    }

    public static boolean isAdLoaded = false;

    public static Context getContext() {
        return appContext;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void setSdkInitialized(boolean sdkInitialized) {
        BaseApplication.sdkInitialized = sdkInitialized;
    }

    public static boolean inBackground = false;

    public static boolean isSplashShown = false;

    public static int splashCount = 0;

    public static boolean isLoadingAd = false;

    public static SelfAdData selfAdData;

    public static List<SplashBannerBean> splashBanners = new ArrayList<>();

    public static boolean isAdShowing = false;

    public static boolean isHomeReady = false;

    public static int launchCount = 0;

    public static int foregroundCount = 0;

    /**
     * 启动时要申请的权限：1 定位，2 电话，4 存储
     */
    public static int permissionMask = 0;

    CalendarPreferences preferences;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Looks up this process's name in the cached process list, fetching the list only when the
     * cache is null or empty. Returns null for a null context or when no entry matches the current
     * pid.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            runningAppProcesses = manager.getRunningAppProcesses();
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static List<PackageInfo> installedPackages = null;

    public static String channelId = "";

    public static String accessToken = "";

    public static String cityName = "";

    UseTimeDataManager useTimeManager;

    long launchTime = 0;
    long foregroundStartTime=0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context, handler and instance are set before the agreement check, so they are
        // available even while SDK setup waits.
        appContext = getApplicationContext();
        //新建一个Handler
        mainHandler = new Handler();
        instance = this;
        preferences = new CalendarPreferences(this);
        if(preferences.isShowAgreement()){
            // 还没有同意隐私政策，不执行以下代码
            return;
        }
        initAfterAgreement();
    }

    /**
     * 同意隐私政策后的初始化：启动时已同意则在onCreate中执行，否则由协议弹窗同意后执行，每个进程一次
     */
    public void initAfterAgreement() {
        // The guard stops a second call, for example from the agreement dialog after onCreate
        // already ran, from repeating SDK setup and adding a second listener.
        if (sdkInitialized) {
            return;
        }
        setSdkInitialized(true);
        StatService.setAuthorizedState(this, true);
        System.loadLibrary("msaoaidsec");
        configureWebViewDataDirectory();

        // On the samsung channel, visitor mode turns off the Android ID and device ID reads and
        // skips the location privacy switch; every other channel only enables location.
        String channel = MyUtils.getBaiduChannel(this);
        if (channel.equals("samsung")) {
            if(!preferences.isVisitorMode()) {
                LocationClient.setAgreePrivacy(true);
                GlobalSetting.setAgreeReadAndroidId(true);
                GlobalSetting.setAgreeReadDeviceId(true);
            } else {
                GlobalSetting.setAgreeReadAndroidId(false);
                GlobalSetting.setAgreeReadDeviceId(false);
            }
        } else {
            LocationClient.setAgreePrivacy(true);
        }
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY",
                MyUtils.getBaiduChannel(this));


        // When the stored version is 60, the saved use-time date is reset to empty.
        if (preferences.getCurrentVersion() == 60) {
            AccountPreferences accountPreferences = new AccountPreferences(this);
            accountPreferences.setUseTimeDate("");
        }

        // Zero means no foreground session has started, which onBecameBackground checks before
        // counting time.
        foregroundStartTime=0;

        useTimeManager = new UseTimeDataManager(this);

        ForegroundCallbacks.init(this);//初始化
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameBackground() {
                // Set to false when the app leaves the foreground and to true in
                // onBecameForeground, so inBackground holds true while the app is visible; the
                // installed-packages cache is dropped too.
                inBackground = false;
                installedPackages = null;

                // 将本次打开应用的时间添加到今日统计进去
                if (foregroundStartTime == 0) {
                    return;
                }
                long endTime = System.currentTimeMillis();
                // Whole seconds, truncated: a start at 1,000,000 ms and an end at 1,125,500 ms
                // give 125.
                long secondTime = (endTime - foregroundStartTime) / 1000;

                if (MyAccountManager.isLoggedIn(getApplicationContext())) {
                    if (useTimeManager != null) {
                        useTimeManager.addTodayUseTime((int)secondTime);
                    }
                }
            }

            @Override
            public void onBecameForeground() {
                // The start time is recorded before the agreement and visitor-mode checks, so
                // usage time is still measured when no report is sent.
                foregroundStartTime = System.currentTimeMillis();
                inBackground = true;
                if (preferences.isShowAgreement() ) {
                    return;
                }
                if (channel.equals("samsung")) {
                    if (preferences.isVisitorMode()) {
                        return;
                    }
                }
                // 上报访问记录
                if (MyAccountManager.isLoggedIn(getApplicationContext())) {
                    // Builds the visit report as a query string; appId 13 and v 111 are fixed
                    // values.
                    AccountEntity account = new MyAccountManager(appContext).getAccount();
                    StringBuilder sb = new StringBuilder();
                    sb.append("access_token=").append(account.getAccessToken());
                    sb.append("&appId=").append(13);
                    sb.append("&devBrand=").append(Build.BRAND);
                    sb.append("&devModel=").append(Build.MODEL);
                    sb.append("&v=").append(111);
                    sb.append("&netType=").append(NetUtil.getNetworkType(getApplicationContext()));
                    sb.append("&screen=").append(NetUtil.getScreenSize(getApplicationContext()));
                    // This local preferences shadows the CalendarPreferences field for the rest of
                    // the method.
                    WeatherLocationPreferences preferences = new WeatherLocationPreferences(appContext);
                    float longitude = preferences.getLongitude();
                    // A location pair is added only when the stored longitude is not 0.0; for
                    // example, longitude 120.5 and latitude 30.25 give &location=120.5,30.25.
                    if(!StringUtil.isBlankString( String.valueOf(longitude)) && !String.valueOf(longitude).equals("0.0")) {
                        float latitude = preferences.getLatitude();
                        String location = longitude + "," + latitude;
                        sb.append("&location=").append(location);
                    }
                    String cityCN =preferences.getCityCN();
                    if (!StringUtil.isBlankString(cityCN)) {
                        sb.append("&city=").append(cityCN);
                    }
                    // Both callbacks are empty, so the report's result and any failure are
                    // ignored.
                    new GetAccountInfoTask(getApplicationContext(), new GetAccountInfoTask.OnTaskListener() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    }).execute(GlobalAttributes.SEND_VISIT_EVENT_URL, sb.toString());
                }
            }
        });
    }
}
