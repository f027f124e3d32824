// Stand-in for the Tencent XG push SDK's notification shown result: no notification is shown, so none is made.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private XGPushShowedResult() {
    }
}
