/*
 * Initialises the ad SDK once per process and hands out its manager. init creates the shared
 * CalendarPreferences first, because buildConfig reads visitor mode from it. initSdk then builds
 * the config and starts the SDK, guarded by sInit. getAdManager throws until that has happened.
 */
package com.taltedex.calendar.adconfig;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;

public class TTAdManagerHolder {

    /**
     * Set as soon as start is requested, not in the success callback, so it is true even if start
     * fails. Once it is true, later init calls do nothing, including calls with a different appId.
     */
    private static boolean sInit;
    static CalendarPreferences preferences;

    private static TTAdConfig buildConfig(Context context, String appId) {

        TTAdConfig ttAdConfig = new TTAdConfig.Builder().appId(appId)
                .appName(BaseApplication.getContext().getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 6, 5, 3)
                .supportMultiProcess(true).build();

        // A custom controller is attached only for the "samsung" channel, and other channels keep
        // the SDK defaults. In visitor mode it denies phone state, location and Android ID;
        // otherwise it allows all three. The channel string must not be null, because equals is
        // called on it.
        String channel = MyUtils.getBaiduChannel(context);
        if (channel.equals("samsung")) {
            // preferences is set only in init, so buildConfig must be reached through init.
            if (preferences.isVisitorMode()) {
                ttAdConfig.setCustomController(new com.bytedance.sdk.openadsdk.TTCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                });
            } else {
                ttAdConfig.setCustomController(new com.bytedance.sdk.openadsdk.TTCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }
                });
            }
        }

        return ttAdConfig;
    }

    private static void initSdk(Context context, String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {

                }

                @Override
                public void fail(int code, String msg) {

                }
            });
            sInit = true;

        }
    }

    /**
     * Throws a RuntimeException until init has run at least once.
     */
    public static TTAdManager getAdManager() {
        if (sInit) {
            return TTAdSdk.getAdManager();
        } else {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
    }

    public static void init(Context context, String appId) {
        if (preferences == null) {
            preferences = new CalendarPreferences(context);
        }
        initSdk(context, appId);
    }

    /**
     * Separate from the SDK's TTCustomController, which buildConfig instantiates by its fully
     * qualified name. Because this is a non-static inner class, any subclass instance needs an
     * enclosing TTAdManagerHolder. Its boolean methods return true, and its other methods return
     * null.
     */
    public abstract class TTCustomController {

        public boolean a() {
            return true;
        }

        public String b() {
            return null;
        }

        public String c() {
            return null;
        }

        public TTLocation d() {
            return null;
        }

        public boolean e() {
            return true;
        }

        public boolean f() {
            return true;
        }

        public boolean g() {
            return true;
        }

        public boolean h() {
            return true;
        }

        public boolean i() {
            return true;
        }

        public boolean j() {
            return true;
        }
    }
}
