/*
 * Adapts a RewardAdInteractionListener to the Bridge call protocol by mapping each numeric
 * function code to one listener method. Codes 121106 and 121107 unpack their arguments by slot
 * index from the incoming ValueSet. After dispatch, every call with a non-null listener reaches
 * the overridable hook b, and call always returns null.
 */
package com.bytedance.sdk.openadsdk.yy.b.b.b;

import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public  class b_2 implements Bridge {
    private final TTRewardVideoAd.RewardAdInteractionListener c_3;
    /**
     * Returned unchanged by values(); it is set once in the constructor.
     */
    private ValueSet b;

    public b_2(TTRewardVideoAd.RewardAdInteractionListener listener) {
        this.c_3 = listener;
        this.b = com.bykv.b.b.b.b.c.c_3;
    }

    @Override
    public <T> T call(int function, ValueSet values, Class<T> type) {
        // With no listener, the call returns at once and the hook b is not reached.
        if (c_3 == null) {
            return null;
        }
        switch (function) {
            case 121101:
                c_3.onAdShow();
                break;
            case 121102:
                c_3.onAdVideoBarClick();
                break;
            case 121103:
                c_3.onAdClose();
                break;
            case 121104:
                c_3.onVideoComplete();
                break;
            case 121105:
                c_3.onVideoError();
                break;
            // Slots 0 to 4 hold verify flag, amount, name, error code and message, which is the
            // order yy.b.c.b.b_2 writes them in.
            case 121106:
                boolean rewardVerify = values.booleanValue(0);
                int rewardAmount = values.intValue(1);
                String rewardName = values.objectValue(2, String.class);
                int errorCode = values.intValue(3);
                String errorMsg = values.objectValue(4, String.class);
                this.c_3.onRewardVerify(rewardVerify, rewardAmount, rewardName,errorCode,errorMsg);
                break;
            // This case reuses the locals from 121106; slot 2 holds a Bundle instead of a String.
            case 121107:
                rewardVerify = values.booleanValue(0);
                rewardAmount = values.intValue(1);
                Bundle args = values.objectValue(2,Bundle.class);
                this.c_3.onRewardArrived(rewardVerify,rewardAmount,args);
                break;
            case 121108:
                c_3.onSkippedVideo();
                break;
            default:
                break;
        }
        // Also reached for unknown codes, so a subclass sees every call that got past the null
        // check.
        b(function, values, type);
        return null;
    }

    @Override
    public ValueSet values() {
        return b;
    }

    /**
     * Empty by default; subclasses override it to observe calls after the listener has run.
     */
    protected void b(int function, ValueSet componentValues, Class returnType) {
    }
}
