// Stand-in for the Pangle (bytedance) ad SDK's ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
