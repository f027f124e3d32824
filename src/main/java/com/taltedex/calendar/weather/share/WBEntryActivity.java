/*
 * Receives the result of a Weibo share and reports it to the user with a short toast. The share
 * API is created and registered first, then asked to handle the intent that started or resumed the
 * activity. The SDK passes the result back to onResponse, which shows a toast and then finishes
 * the activity. checkWeiboInstalled creates the API on its own if onCreate has not done so.
 */
package com.taltedex.calendar.weather.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * 微博分享回调activity
 */
public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    /**
     * 微博分享的接口实例
     */
    public IWeiboShareAPI weiboApi;

    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Registration must come before any response is handled.
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);//当前应用唤起微博分享后，返回当前应用
    }

    /**
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Makes getIntent return this latest intent instead of the one that first launched the
        // activity.
        setIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);//当前应用唤起微博分享后，返回当前应用
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // Codes other than OK, cancel and fail show no toast.
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Finishes on every path, including a null response, so the activity never stays open
        // after a callback.
        finish();
    }

    public boolean checkWeiboInstalled() {
        // Sets up the API the same way onCreate does, for when this method runs before onCreate
        // has set it.
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();
            weiboApi.handleWeiboResponse(getIntent(), this);//当前应用唤起微博分享后，返回当前应用
        }
        if (weiboApi != null && !weiboApi.isWeiboAppInstalled()) {
            // Shows a toast telling the user the Weibo app is not installed, and returns false so
            // the caller can skip sharing.
            Toast.makeText(this, R.string.not_installed_sina, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

}
