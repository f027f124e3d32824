/*
 * Receives the WeChat Pay result through the SDK and records it in static flags before closing.
 * Payment responses set paySuccess on errCode 0 and payFailed otherwise. Other response types are
 * ignored and leave the activity open.
 */
package com.taltedex.calendar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltedex.calendar.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;

    /**
     * Being static, these flags outlive this activity. This class only sets them to true and never
     * clears them.
     */
    public static boolean paySuccess;
    public static boolean payFailed;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == 0) {
                paySuccess = true;
            } else {
                payFailed = true;
            }

            // Reuses the back handler so the activity closes with the same exit animation as a
            // user back press.
            onBackPressed();

		}
	}
}
