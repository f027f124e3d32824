/*
 * Adapts a RewardAdPlayAgainController to the Bridge protocol. Only code 122101 is handled: it
 * reads a condition type and a nested Bridge, wraps that Bridge, and passes both to the
 * controller. Every call that passes the null check then reaches the overridable hook b.
 */
package com.bytedance.sdk.openadsdk.yy.b.b.b;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public  class c implements Bridge {
    private final TTRewardVideoAd.RewardAdPlayAgainController c_3;
    private ValueSet b = com.bykv.b.b.b.b.c.c_3;

    public c(TTRewardVideoAd.RewardAdPlayAgainController controller) {
        this.c_3 = controller;
    }

    @Override
    public <T> T call(int function, ValueSet values, Class<T> type) {
        if (c_3 == null) {
            return null;
        }
        switch (function) {
            // Slot 0 is the int condition type and slot 1 the nested Bridge. yy.b.c.b.c writes
            // them in that order.
            case 122101:
                int conditionType = values.intValue(0);
                com.bytedance.sdk.openadsdk.hh.b.b.b.b.b_2 conditionBridge =
                        new com.bytedance.sdk.openadsdk.hh.b.b.b.b.b_2(values.objectValue(1, Bridge.class));
                this.c_3.getPlayAgainCondition(conditionType,conditionBridge);
                break;
            default:
                break;
        }
        // Runs for any code, including unhandled ones, once the controller is non-null.
        b(function, values, type);
        return null;
    }

    @Override
    public ValueSet values() {
        return b;
    }

    protected void b(int function, ValueSet componentValues, Class returnType) {
    }
}
