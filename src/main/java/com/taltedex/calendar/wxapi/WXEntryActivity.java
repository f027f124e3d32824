/*
 * Receives WeChat SDK callbacks for login, sharing and mini-program launches, and turns a
 * successful login authorization into an account login or binding. onCreate and onNewIntent hand
 * each incoming intent to the SDK, which calls onResp. An approved authorization code is exchanged
 * for an access token over HTTP. The result is then bound to the current account, sent out raw in
 * a broadcast, or used to log in through MyAccountManager. Failures on the login path broadcast
 * the same login-fail action, and each path ends by finishing the activity.
 */
package com.taltedex.calendar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.OkHttpUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        // The API object must exist before handleIntent runs, and onNewIntent reuses it for later
        // intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent delivered to this instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        int type = req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The result code picks the branch. Within each branch the request type tells a login
        // (SENDAUTH) from a share (SENDMESSAGE_TO_WX).
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(resp.getType()== ConstantsAPI.COMMAND_SENDAUTH){
                    // Only a successful login carries an authorization code. The SDK transaction
                    // string is passed along to choose between bind, withdraw and normal login.
                    requestAccessToken(((SendAuth.Resp) resp).code,resp.transaction);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
                        break;
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        sendBroadcast(new Intent("doudou.action.account.login.fail"));
                        Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            // A denied authorization shows the deny toast for every request type, but broadcasts
            // login-fail only for a login.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(new Intent("doudou.action.account.login.fail"));
                }
                Toast.makeText(this, R.string.errcode_deny, Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                switch (resp.getType()){
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_LONG).show();
                        break;
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        sendBroadcast(new Intent("doudou.action.account.login.fail"));
                        Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            default:
                // Any other error code is a generic failure: login-fail broadcast and toast for a
                // login, the unknown-error toast for a share.
                int type = resp.getType();
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    sendBroadcast(new Intent("doudou.action.account.login.fail"));
                    Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    Toast.makeText(this, R.string.errcode_unknown, Toast.LENGTH_LONG).show();
                }
                break;
        }
        if(resp.getType() ==  ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProgramResp.extMsg;
        }
        // Every response ends the activity here, whatever its type or code. For a successful
        // login, the HTTP exchange started above continues in its own callback.
        finish();
    }

    /**
     * Exchanges the authorization code for access_token, openid and unionid at the OAuth
     * access_token endpoint, then routes on transaction. "bind" attaches the WeChat identity to
     * the account using token and unionid. "withdraw" fetches user info to broadcast it. Any other
     * value, null included, fetches user info to log in.
     */
    private void requestAccessToken(String code, String transaction) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                sendBroadcast(new Intent("doudou.action.account.login.fail"));
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(String response) {
                String access_token = null;
                String openid = null;
                String unionid = null;

                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // getString throws JSONException when a key is absent, so a reply lacking any
                    // of the three keys ends in the catch below as a failed login.
                    access_token = object.getString("access_token");
                    openid = object.getString("openid");
                    unionid = object.getString("unionid");
                    if (!StringUtil.isEmpty(transaction) && transaction.equals("bind")) {
                        final MyAccountManager manager = new MyAccountManager(WXEntryActivity.this);
                        // The bind outcome only closes the activity, and neither result sends the
                        // login-fail broadcast.
                        manager.bindThirdParty(WXEntryActivity.this, access_token, unionid, "wx", new ResultListener() {
                            @Override
                            public void onFailure() {
                                finish();
                            }

                            @Override
                            public void onSuccess() {
                                finish();
                            }
                        });
                    } else if (!StringUtil.isEmpty(transaction) && transaction.equals("withdraw")) {
                        requestUserInfo(access_token,openid,transaction);
                    } else {
                        requestUserInfo(access_token,openid,null);
                    }

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    sendBroadcast(new Intent("doudou.action.account.login.fail"));
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the WeChat profile for the token and openid. When doWhat is withdraw, the raw JSON
     * goes out in the response extra of the empower-success broadcast. Otherwise it is parsed into
     * UserInfo and passed to MyAccountManager.login under its union id.
     */
    private void requestUserInfo(String access_token, String openid, final String doWhat) {
        String url = "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + access_token +
                "&openid=" + openid;
        OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                sendBroadcast(new Intent("doudou.action.account.login.fail"));
                Toast.makeText(WXEntryActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(String response) {
                if ( !StringUtil.isEmpty(doWhat) && doWhat.equals("withdraw")) {
                    Intent intent = new Intent("com.taltedex.calendar.action.wx.empower.success");
                    intent.putExtra("response",response);
                    sendBroadcast(intent);
                } else {
                    Gson gson = new GsonBuilder()
                            .enableComplexMapKeySerialization()
                            .disableHtmlEscaping()
                            .create();
                    Type userInfoType = new TypeToken<UserInfo>() {
                    }.getType();

                    UserInfo userInfo = gson.fromJson(response, userInfoType);
                    if (userInfo != null) {
                        // Sex codes are remapped: 1 becomes 0, and every other value, including 0
                        // and 2, becomes 1.
                        if (userInfo.getSex() == 1) {
                            userInfo.setSex(0);
                        } else {
                            userInfo.setSex(1);
                        }
                        MyAccountManager manager = new MyAccountManager(WXEntryActivity.this);
                        manager.login(userInfo.getUnionId(), null, userInfo, "", "wxLogin", new ResultListener() {
                            @Override
                            public void onFailure() {
                                sendBroadcast(new Intent("doudou.action.account.login.fail"));
                                finish();
                            }

                            @Override
                            public void onSuccess() {
                                finish();
                            }
                        });
                    } else {
                        // A null parse result, as Gson returns for an empty body, counts as a
                        // failed login.
                        sendBroadcast(new Intent("doudou.action.account.login.fail"));
                        finish();
                    }
                }
            }
        });
    }
}
