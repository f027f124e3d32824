/*
 * Sends a play-again condition request through a Bridge as code 122101, with the condition type in
 * slot 0 and the condition object in slot 1. A null bridge is swapped for a static default.
 */
package com.bytedance.sdk.openadsdk.yy.b.c.b;

import com.bykv.vk.openvk.api.proto.Bridge;

public class c {
    private final Bridge b;

    public c(Bridge bridge) {
        this.b = bridge == null ? com.bykv.b.b.b.b.c.d : bridge;
    }
    public void b(int conditionType, com.bytedance.sdk.openadsdk.hh.b.b.c.b.b_2 condition) {
        com.bykv.b.b.b.b.c valueSet = com.bykv.b.b.b.b.c.b(2);
        valueSet.e(0, conditionType);
        valueSet.h(1, condition);
        this.b.call(122101, valueSet.l(), Void.class);
    }

}
