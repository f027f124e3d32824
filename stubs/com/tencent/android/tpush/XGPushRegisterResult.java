// Stand-in for the Tencent XG push SDK's registration result: nothing registers, so none is made.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private XGPushRegisterResult() {
    }
}
