/*
 * Runs the launch screen, from the agreement check through remote ad config and a splash ad to the
 * hand-off to MainTab. Background results and all timing go through one main-looper handler, which
 * carries the config body, the countdown ticks and the enter fallback. The path is loadAdConfig on
 * a thread, then applyAdConfig and a permission request, then showSplash. showSplash tries the SDK
 * splash, falls back to showSelfAd, and then to a short plain delay. Leaving always goes through
 * tryEnterMain, which acts once and waits out a pause. Parsed config is published in static fields
 * here and on BaseApplication.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.entities.Constant;
import com.taltedex.calendar.entities.GlobalAttributes;
import com.taltedex.calendar.entities.SelfAdData;
import com.taltedex.calendar.entities.ShareConfig;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.services.DownLoadManagerService;
import com.taltedex.calendar.utils.ADUtils;
import com.taltedex.calendar.utils.AdvertiseUtil;
import com.taltedex.calendar.utils.AgreementUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动页：首次启动的隐私协议，获取广告配置，开屏广告（广点通或自家开屏图片），然后进入MainTab
 */
public class StartActivity extends Activity implements SplashADListener {

    /**
     * 分享配置，按标题查找（如 adcard）
     */
    public static List<ShareConfig> shareConfigs = new ArrayList<>();
    /**
     * 激励视频广告位（签到、任务）
     */
    public static List<SplashBannerBean> videoBanners = new ArrayList<>();
    /**
     * 信息流广告位
     */
    public static List<SplashBannerBean> infoStreamBanners = new ArrayList<>();
    /**
     * Chosen from infoStreamBanners by pickBanner when config is applied. Null means no feed ad,
     * and it turns the banner preferences off.
     */
    public static SplashBannerBean infoStreamBanner;

    static final int MSG_SELF_AD_FAILED = 5;
    static final int MSG_COUNTDOWN = 79;
    static final int MSG_CONFIG_LOADED = 80;

    /**
     * 没有广告时启动页停留的时间
     */
    static final long PLAIN_SPLASH_MILLIS = 1000;

    /**
     * Remaining ms on the self splash. showSelfAd resets it to the configured show time, and each
     * tick cuts it by 1000.
     */
    long countdownMillis = 5000;

    ImageView splashHolder;
    View skipView;
    ViewGroup splashContainer;

    /**
     * 本进程第一次展示启动页
     */
    boolean firstLaunch;

    /**
     * enteredMain makes tryEnterMain one-shot. paused and pendingEnter hold back the start of
     * MainTab until the screen resumes.
     */
    boolean enteredMain = false;
    boolean paused = false;
    boolean pendingEnter = false;

    CalendarPreferences preferences;

    /**
     * 开屏广告位
     */
    List<SplashBannerBean> splashBanners = new ArrayList<>();

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Ignores messages that arrive once the screen is finishing, such as a delayed
            // fallback after an ad click has already left.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Example: starting at 5000 ms, the ticks show 4, 3, 2, 1, and the fifth tick
                    // reaches 0 and enters the main screen.
                    countdownMillis -= 1000;
                    if (countdownMillis > 0) {
                        onADTick(countdownMillis);
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    } else {
                        tryEnterMain();
                    }
                    break;
                case MSG_SELF_AD_FAILED:
                    tryEnterMain();
                    break;
                case MSG_CONFIG_LOADED:
                    applyAdConfig((String) msg.obj);
                    // The splash waits for permission handling. showSplash runs from this callback
                    // or from onRequestPermissionsResult with code 101.
                    MyUtils.requestConfiguredPermissions(StartActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            showSplash();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        splashContainer = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);
        skipView = findViewById(R.id.skip_view);

        // isHomeReady is set once MainTab has started, so false marks the first launch in this
        // process.
        firstLaunch = !BaseApplication.isHomeReady;
        preferences = new CalendarPreferences(this);

        // Declining the agreement skips config and ads but still enters; visitor mode skips them
        // too.
        if (preferences.isShowAgreement()) {
            AgreementUtils.showAgreementDialog(this, new AgreementUtils.OnAgreementListener() {
                @Override
                public void onAgree() {
                    loadAdConfig();
                }

                @Override
                public void onDisagree() {
                    tryEnterMain();
                }
            });
        } else if (preferences.isVisitorMode()) {
            tryEnterMain();
        } else {
            loadAdConfig();
        }
    }

    /**
     * 在后台线程获取广告配置，无网络或失败时直接进入
     */
    private void loadAdConfig() {
        if (!NetworkControl.isNetworkAvailable(this)) {
            // With no network, the plain launch screen stays for PLAIN_SPLASH_MILLIS, then the
            // fallback message enters.
            handler.sendEmptyMessageDelayed(MSG_SELF_AD_FAILED, PLAIN_SPLASH_MILLIS);
            return;
        }
        final String params = "aidx=13&source=" + MyUtils.getBaiduChannel(this)
                + "&currentversion=" + MyUtils.getVersionCode(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // post blocks, so it runs on this thread, which hands its result to the handler
                // instead of touching views.
                String response = post(GlobalAttributes.AD_CONFIG_URL, params);
                if (response == null) {
                    handler.sendEmptyMessage(MSG_SELF_AD_FAILED);
                } else {
                    handler.obtainMessage(MSG_CONFIG_LOADED, response).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Blocking form POST that returns the UTF-8 body on HTTP 200, or null for any other status, a
     * timeout or an exception. Connect and read each time out after 3 s. Android rejects network
     * calls on the main thread, so callers run this on a worker thread, as FeedBackActivity also
     * does.
     */
    static String post(String url, String params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerConfig.apply(url)).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure and the body
            // is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // disconnect in finally releases the connection on every path, including the early
                // returns.
                connection.disconnect();
            }
        }
    }

    /**
     * 广告配置：各广告位的值经 AES 加密（密钥 MyUtils.ENCODED_CONSTANT），由 ADUtils.parseBanners 解析
     */
    void applyAdConfig(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String key = MyUtils.ENCODED_CONSTANT;
            // Each ad slot list is parsed with the same key; for a missing array, optJSONArray
            // passes null to parseBanners.
            BaseApplication.splashBanners = ADUtils.parseBanners(object.optJSONArray("spot"), key);
            videoBanners = ADUtils.parseBanners(object.optJSONArray("video"), key);
            infoStreamBanners = ADUtils.parseBanners(object.optJSONArray("infoStream"), key);
            infoStreamBanner = ADUtils.pickBanner(infoStreamBanners);
            splashBanners = ADUtils.parseBanners(object.optJSONArray("splash"), key);
            // Absent counts and mask become 0. permissionMask is stored before the permission
            // request the handler makes next.
            BaseApplication.launchCount = object.optInt("spotCount", 0);
            BaseApplication.foregroundCount = object.optInt("spotInterval", 0);
            BaseApplication.permissionMask = object.optInt("permission", 0);

            boolean bannerShow = infoStreamBanner != null;
            preferences.setBannerAdShow(bannerShow);
            // These platform checks depend on short-circuiting, because infoStreamBanner is null
            // whenever bannerShow is false.
            preferences.setGdtBannerShow(bannerShow && "广点通".equals(infoStreamBanner.platform));
            preferences.setScjBannerShow(bannerShow && "穿山甲".equals(infoStreamBanner.platform));
            preferences.setFirstShowBannerAd(true);
            // Both settings default to on; only an explicit value other than 1 turns them off.
            preferences.setAdSetting(object.optInt("adSetting", 1) == 1);
            preferences.setNewsSetting(object.optInt("newsSetting", 1) == 1);
            // gdtKey is overwritten only when present, so a config without it keeps the stored
            // key.
            if (object.has("gdtKey")) {
                preferences.setGdtKey(object.optString("gdtKey"));
            }

            List<ShareConfig> shares = new ArrayList<>();
            JSONArray shareArray = object.optJSONArray("share");
            // A missing share array gives an empty list. The static list is replaced only after
            // the new one is complete.
            for (int i = 0; shareArray != null && i < shareArray.length(); i++) {
                JSONObject item = shareArray.getJSONObject(i);
                ShareConfig config = new ShareConfig();
                config.enabled = item.optInt("enabled", 1) == 1;
                config.title = item.optString("title");
                config.content = item.optString("content");
                config.url = item.optString("url");
                config.imageUrl = item.optString("imageUrl");
                shares.add(config);
            }
            shareConfigs = shares;

            JSONObject self = object.optJSONObject("selfAd");
            // A self ad needs a non-blank image url. Otherwise any earlier self ad is cleared so
            // no stale one is shown.
            if (self != null && !StringUtil.isBlankString(self.optString("imageUrl"))) {
                SelfAdData data = new SelfAdData();
                data.adId = self.optString("adId");
                data.title = self.optString("title");
                data.imageUrl = self.optString("imageUrl");
                data.clickUrl = self.optString("clickUrl");
                data.clickMode = self.optInt("clickMode");
                data.autoJump = self.optInt("autoJump");
                // showTime is in seconds and defaults to 5: a value of 3 gives 3000 ms, which
                // showSelfAd copies into countdownMillis.
                data.showMillis = self.optInt("showTime", 5) * 1000L;
                String events = self.optString("events");
                if (!StringUtil.isBlankString(events)) {
                    // Comma-separated names become the event list checked before a click is
                    // reported. A blank value leaves the field as SelfAdData sets it.
                    data.eventTypes = new ArrayList<>(Arrays.asList(events.split(",")));
                }
                BaseApplication.selfAdData = data;
            } else {
                BaseApplication.selfAdData = null;
            }
        } catch (Exception e) {
            // A parse error keeps the fields already set, and showSplash still runs afterwards.
            e.printStackTrace();
        }
    }

    /**
     * 开屏：广点通开屏，或自家开屏图片，都没有时直接进入
     */
    void showSplash() {
        // Only a banner whose platform matches the SDK literal leads to the SDK splash; any other
        // banner, or none, goes straight to the self ad.
        SplashBannerBean banner = ADUtils.pickBanner(splashBanners);
        if (banner != null && "广点通".equals(banner.platform)) {
            GDTAdSdk.initWithoutStart(getApplicationContext(), banner.appId);
            final SplashBannerBean gdtBanner = banner;
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    // 3000 is the fetch timeout in ms. This activity is the listener, so onNoAD
                    // falls back to the self ad and onADDismissed enters.
                    SplashAD splashAD = new SplashAD(StartActivity.this, gdtBanner.asId, StartActivity.this, 3000);
                    splashAD.fetchAndShowIn(splashContainer);
                }

                @Override
                public void onStartFailed(Exception e) {
                    showSelfAd();
                }
            });
        } else {
            showSelfAd();
        }
    }

    void showSelfAd() {
        SelfAdData adData = BaseApplication.selfAdData;
        // With no self ad, the plain launch screen shows for one second and then enters.
        if (adData == null) {
            handler.sendEmptyMessageDelayed(MSG_SELF_AD_FAILED, PLAIN_SPLASH_MILLIS);
            return;
        }
        // countdownMillis is set before the image work goes to AdDownloadTask on the app thread
        // pool, so ticks start from the configured length.
        countdownMillis = adData.showMillis;
        splashHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOrOpenSelfAd(false);
            }
        });
        BaseApplication.threadPool.execute(new AdDownloadTask(this, adData));
    }

    /**
     * 自家开屏的点击：安装包交给下载服务，其他地址用内置浏览器打开
     *
     * @param auto 展示后自动执行
     */
    void downloadOrOpenSelfAd(boolean auto) {
        SelfAdData adData = BaseApplication.selfAdData;
        // Without a click url nothing happens, so tapping such an image leaves the countdown
        // running.
        if (adData == null || StringUtil.isBlankString(adData.clickUrl)) {
            return;
        }
        if (adData.eventTypes.contains(Constant.eventClick)) {
            AdvertiseUtil.sendEventAsync(this, Constant.eventClick, adData.adId, System.currentTimeMillis(), 0);
        }
        StatService.onEvent(this, "自家开屏点击", adData.title);
        // An apk url goes to the download service by a broadcast limited to this app with
        // setPackage; the service is started before the broadcast is sent.
        if (adData.clickUrl.endsWith(".apk")) {
            startService(new Intent(this, DownLoadManagerService.class));
            Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.calendar");
            intent.setPackage(getPackageName());
            intent.putExtra("downloadUrl", adData.clickUrl);
            intent.putExtra("autoDownload", true);
            sendBroadcast(intent);
            // An automatic download keeps the splash on screen; a tap leaves for MainTab.
            if (!auto) {
                tryEnterMain();
            }
        } else {
            // The countdown stops and MainTab starts before the web page, so the page opens on top
            // of MainTab.
            handler.removeMessages(MSG_COUNTDOWN);
            tryEnterMain();
            WebViewActivity.openUrlWithTitle(this, adData.clickUrl, adData.title);
        }
    }

    /**
     * 离开启动页进入MainTab，启动页收到的参数（备份恢复、小部件、通知）一并转交
     */
    void tryEnterMain() {
        // Timeouts, ad callbacks and clicks all call this method; this flag lets only the first
        // call start MainTab.
        if (enteredMain) {
            return;
        }
        // While in the background, entering is deferred; onResume replays it through pendingEnter.
        if (paused) {
            pendingEnter = true;
            return;
        }
        enteredMain = true;
        // Clears every pending tick and fallback so none fires after leaving.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, MainTab.class);
        // Extras are forwarded as they are, so MainTab sees whatever launched this screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Marks the home screen ready, so a later launch of this screen in the process has
        // firstLaunch false.
        BaseApplication.isHomeReady = true;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (pendingEnter) {
            pendingEnter = false;
            tryEnterMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 广告配置要求的权限（MyUtils.requestConfiguredPermissions），无论是否授予都继续
        if (requestCode == 101) {
            showSplash();
        }
    }

    @Override
    public void onBackPressed() {
        // 启动页不响应返回键
    }

    @Override
    public void onADDismissed() {
        tryEnterMain();
    }

    @Override
    public void onNoAD(AdError error) {
        // When the SDK has no ad, the self ad is tried, and it in turn falls back to the plain
        // delay.
        showSelfAd();
    }

    @Override
    public void onADPresent() {
        StatService.onEvent(this, "广点通开屏", "广点通开屏");
    }

    @Override
    public void onADClicked() {
    }

    /**
     * 更新跳过按钮上的倒计时
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Updates only if the layout makes the skip view a TextView. Rounding: 4500 ms shows 5 and
        // 4400 ms shows 4.
        if (skipView instanceof TextView) {
            ((TextView) skipView).setText(getString(R.string.splash_skip, Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }
}
