/*
 * Handles the QQ authorization callback and turns it into a result for a ThirdLoginListener. When
 * authorization completes, onComplete reads openid, access_token and expires_in, stores them on
 * the Tencent object, then asks the SDK UserInfo for the profile asynchronously. The nested
 * listener copies that profile onto the app's own UserInfo entity and passes it to onLoginSuccess.
 * A JSON error, SDK error, cancel or null profile ends in onLoginFailed, and warnings are ignored
 * at both stages.
 */
package com.teltenex.accounts.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.teltenex.accounts.utils.StringUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq第三方登陆回调类
 */
public class BaseUiListener implements IUiListener {
    private static final String TAG = "BaseUiListener";
    /**
     * SDK profile requester kept from the last completed authorization; distinct from the app's
     * UserInfo entity built in the nested callback.
     */
    private UserInfo userInfo;
    ThirdLoginListener loginListener;
    /**
     * Used only as the Toast context; the separate context field is what UserInfo receives.
     */
    private Activity activity;
    private Tencent tencent;
    private Context context;

    public BaseUiListener(Tencent tencent, Activity activity, Context context, ThirdLoginListener loginListener) {
        this.context = context;
        this.activity = activity;
        this.tencent = tencent;
        this.loginListener = loginListener;
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();

        JSONObject jsonResponse = (JSONObject) response;

        try {
            // getString throws JSONException when a key is missing, and the catch below turns that
            // into onLoginFailed, so a response without expires_in never reaches the profile
            // request.
            final String openId = jsonResponse.getString("openid");
            final String accessToken = jsonResponse.getString("access_token");
            final String expires = jsonResponse.getString("expires_in");
            // 设置openid，accessToken和expires
            tencent.setOpenId(openId);
            // Stored before getQQToken is read so the token handed to UserInfo carries this
            // login's credentials.
            tencent.setAccessToken(accessToken, expires);
            // 从Tencent对象获取QQToken
            QQToken qqToken = tencent.getQQToken();
            // 通过QQToken和context创建UserInfo对象
            userInfo = new UserInfo(context, qqToken);
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Log.e(TAG, "登录成功" + response);
                    if (null != response) {
                        JSONObject jsonObject = (JSONObject) response;
                        // Fully qualified because the SDK UserInfo is also imported; this local
                        // shadows the field of the same name.
                        com.teltenex.accounts.entities.UserInfo userInfo = new com.teltenex.accounts.entities.UserInfo();
                        userInfo.setOpenId(openId);
                        userInfo.setAccessToken(accessToken);
                        userInfo.setNickname(jsonObject.optString("nickname"));
                        userInfo.setProvince(jsonObject.optString("province"));
                        userInfo.setCity(jsonObject.optString("city"));
                        String gender = jsonObject.optString("gender");
                        // A blank gender leaves sex unset; 男 gives 0 and any other non-blank
                        // value, such as 女, gives 1.
                        if (!StringUtil.isBlank(gender)) {
                            if (gender.equals("男")) {
                                userInfo.setSex(0);
                            } else {
                                userInfo.setSex(1);
                            }
                        }
                        // optString yields an empty string for missing fields, so a partial
                        // profile still succeeds with blanks.
                        userInfo.setHeadImgUrl(jsonObject.optString("figureurl_qq_2"));
                        loginListener.onLoginSuccess(userInfo);
                    } else {
                        loginListener.onLoginFailed();
                    }
                }

                @Override
                public void onError(UiError error) {
                    // 输出错误信息
                    Log.e(TAG, "登录失败" + error.toString());
                    loginListener.onLoginFailed();
                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "登录取消");
                    loginListener.onLoginFailed();
                }

                @Override
                public void onWarning(int code) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            // Reports failure so the caller is not left waiting when the auth response lacks a
            // required field.
            loginListener.onLoginFailed();
        }
    }

    @Override
    public void onError(UiError error) {
        loginListener.onLoginFailed();
        Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        loginListener.onLoginFailed();
        Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWarning(int code) {

    }

}
