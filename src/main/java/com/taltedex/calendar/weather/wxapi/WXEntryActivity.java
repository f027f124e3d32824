/*
 * Receives results that the WeChat Open SDK delivers to the app. The intent that starts or
 * re-enters the activity goes to IWXAPI.handleIntent, which calls back onReq or onResp on this
 * object. onResp turns the response error code into one of four toast messages and then finishes
 * the activity, so the screen stays up only until a result arrives.
 */
package com.taltedex.calendar.weather.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);

        // The API object must exist before either handleIntent call, and onNewIntent relies on
        // this field having been set here.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivery, because a reused activity
		// gets later results here rather than in onCreate.
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
        baseReq.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every branch finishes the activity after its toast, and any code other than success,
		// cancel or denial falls to the generic message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:   //成功

			Toast.makeText(this, R.string.errcode_success, Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:   //用户取消
			Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:   //用户拒绝
			Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_LONG).show();
			finish();
			break;
		}

		//小程序返回状态
		if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			// The cast is valid only inside this type check, because other commands deliver other
			// response classes.
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProgramResp.extMsg;
		}
	}
}
