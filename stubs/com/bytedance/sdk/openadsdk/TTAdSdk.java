// Stand-in for the Pangle (bytedance) ad SDK entry point: starts once configured with an app id; every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final int NO_AD = 1;
    private static final int NOT_CONFIGURED = 2;

    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Answers on the main looper, as the SDK does: success once init gave a config with an app id.
     */
    public static void start(final Callback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (config == null || TextUtils.isEmpty(config.appId)) {
                    callback.fail(NOT_CONFIGURED, "TTAdSdk: no app id");
                } else {
                    callback.success();
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new NoAdNative();
            }
        };
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Answers every load with onError on the main looper.
     */
    private static class NoAdNative implements TTAdNative {

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad available");
                }
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad available");
                }
            });
        }

        @Override
        public void loadNativeExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "no ad available");
                }
            });
        }
    }
}
