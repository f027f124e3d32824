// Stand-in for the Tencent XG push SDK's manager: there is no push server, so tags are kept nowhere.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    private XGPushManager() {
    }

    public static void setTag(Context context, String tag) {
    }
}
