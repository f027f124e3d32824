// Stand-in for the Tencent GDT ad SDK's reward video ad: every load answers onError on the main looper; nothing is ever shown.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private static final int NO_AD = 1;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(new AdError(NO_AD, "no ad available"));
                }
            }
        });
    }

    /**
     * No ad is ever loaded, so none has been shown and there is nothing to show.
     */
    public boolean hasShown() {
        return false;
    }

    public void showAD(Activity activity) {
    }
}
