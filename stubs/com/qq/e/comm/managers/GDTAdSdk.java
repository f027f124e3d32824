// Stand-in for the Tencent GDT ad SDK entry point: starts once an app id is given; its ads then answer that none is available.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static String appId;

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    /**
     * Answers on the main looper, as the SDK does: success once initWithoutStart gave an app id.
     */
    public static void start(final OnStartListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onStartFailed(new IllegalStateException("GDTAdSdk: no app id"));
                } else {
                    listener.onStartSuccess();
                }
            }
        });
    }
}
