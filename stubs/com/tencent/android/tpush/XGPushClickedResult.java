// Stand-in for the Tencent XG push SDK's notification click result: no notification is shown, so none is made.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private XGPushClickedResult() {
    }
}
