// Stand-in for the Alipay SDK's authorization: Alipay cannot be reached, so every request answers as cancelled by the user, never authorized.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Answers with the result map the callers read: "resultStatus" 6001 (cancelled, not the 9000
     * of an authorization), an empty "result" that holds no auth code, and a "memo".
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
