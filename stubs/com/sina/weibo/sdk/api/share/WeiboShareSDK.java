// Stand-in for the Sina Weibo SDK: Weibo is not installed, so no share can have been made and any response handed back is a failure.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                handler.onResponse(new BaseResponse(WBConstants.ErrorCode.ERR_FAIL));
                return true;
            }
        };
    }
}
