/*
 * Sends reward-ad events out through a Bridge. Each method builds a ValueSet sized to its argument
 * count, fills the slots by index, and calls the bridge with a fixed function code. The codes and
 * slot layouts match the ones the listener adapter in yy.b.b.b.b_2 dispatches on.
 */
package com.bytedance.sdk.openadsdk.yy.b.c.b;

import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.Bridge;

public class b_2 {
    private final Bridge b;

    public b_2(Bridge bridge) {
        // A null bridge is replaced by a static default, so the methods below always have a
        // non-null target for call().
        this.b = bridge == null ? com.bykv.b.b.b.b.c.d : bridge;
    }

    /**
     * A zero-sized set is used because these event codes carry no arguments.
     */
    public void b() {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(0);
        this.b.call(121101, valueSet.l(), Void.class);
    }

    public void bi() {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(0);
        this.b.call(121108, valueSet.l(), Void.class);
    }

    public void c() {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(0);
        this.b.call(121102, valueSet.l(), Void.class);
    }

    public void dj() {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(0);
        this.b.call(121105, valueSet.l(), Void.class);
    }

    public void g() {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(0);
        this.b.call(121103, valueSet.l(), Void.class);
    }

    public void im() {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(0);
        this.b.call(121104, valueSet.l(), Void.class);
    }

    /**
     * Five slots in this order (verify flag, amount, name, error code, message) under code 121106.
     * The receiver reads the same indices.
     */
    public void b(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode,String errorMsg) {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(5);
        valueSet.j(0, rewardVerify);
        valueSet.e(1, rewardAmount);
        valueSet.i(2, rewardName);
        valueSet.e(3, errorCode);
        valueSet.i(4, errorMsg);
        this.b.call(121106, valueSet.l(), Void.class);
    }
    /**
     * Three slots under code 121107, with the Bundle in slot 2.
     */
    public void b(boolean isRewardValid, int rewardType, Bundle extraInfo){
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(3);
        valueSet.j(0,isRewardValid);
        valueSet.e(1,rewardType);
        valueSet.h(2,extraInfo);
        this.b.call(121107,valueSet.l(),Void.class);
    }
}
