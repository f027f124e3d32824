/*
 * Starts a one-unit purchase and later confirms it against the server's order record. startPay
 * either opens AnotherPayActivity for a result, or places an order through GetAccountInfoTask and
 * hands the returned fields to the WeChat SDK as a PayReq, reporting failures to the caller's
 * Handler as MSG_* codes. The order id parsed from the last order response is kept in a static
 * field for the later check. checkPayResult and checkOrderPaid both go through queryOrder, which
 * runs its callback only when the order reads as paid; every other outcome passes the caller's
 * failure text to showPayMessage.
 */
package com.taltedex.calendar.vip.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.vip.AnotherPayActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买会员：本机有微信时下单并调起微信支付，否则（或请他人代付时）打开代付二维码页；
 * 支付结果以服务器的订单状态为准
 */
public class PayUtils {

    /**
     * Used to create the IWXAPI, to register the app before paying, and as the fallback appId when
     * the order data has none.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    // 微信支付
    public static final int PAY_TYPE_WX = 1;

    // 代付页请求码，结果 10 为已支付
    public static final int REQUEST_ANOTHER_PAY = 248;

    // 已支付
    public static final int MSG_PAID = 10;
    // 下单失败
    public static final int MSG_ORDER_FAILED = 243;
    // 调起微信失败
    public static final int MSG_WX_FAILED = 247;

    // 最近一次下单的订单号
    private static String orderId;

    /**
     * Null from the start of each WeChat order attempt until that order's response yields an
     * orderId; the AnotherPayActivity route leaves it untouched.
     */
    public static String getOrderId() {
        return orderId;
    }

    /**
     * @param payType     支付方式，1 微信
     * @param title       支付标题
     * @param price       价格，单位分
     * @param commodityId 商品id
     * @param anotherPay  请他人代付
     */
    public static void startPay(final Activity activity, final Handler handler, final int payType, String title,
                                long price, String commodityId, boolean anotherPay) {
        // A logged-out user or an empty commodity id stops here with the vip_36 message, before
        // any order or activity is started.
        if (!MyAccountManager.isLoggedIn(activity) || TextUtils.isEmpty(commodityId)) {
            showPayMessage(activity, activity.getString(R.string.vip_36));
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        // This route is taken when the caller asks for another payer or WeChat is not installed;
        // its outcome returns to the activity's onActivityResult under REQUEST_ANOTHER_PAY.
        if (anotherPay || !api.isWXAppInstalled()) {
            Intent intent = new Intent(activity, AnotherPayActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("payTitle", title);
            intent.putExtra("payDes", activity.getString(R.string.pay_another_des));
            // Price is in fen, so 1999 becomes 19.99f and is shown as ￥19.99.
            intent.putExtra("payMount", "￥" + formatPrice(price / 100f));
            intent.putExtra("payType", payType);
            intent.putExtra("commodityType", 1);
            intent.putExtra("productId", commodityId);
            // commodityType 1 and amount 1 match the fixed values sent in the direct order request
            // below.
            intent.putExtra("amount", 1L);
            activity.startActivityForResult(intent, REQUEST_ANOTHER_PAY);
            return;
        }

        // Cleared first so an id from an earlier order cannot be queried if this order fails
        // before its own id is parsed.
        orderId = null;
        // Orders one unit of the commodity; the access token comes from the current account, which
        // the login check above makes present.
        String params = "access_token=" + new MyAccountManager(activity).getAccount().getAccessToken() + "&appId=13"
                + "&commodityId=" + commodityId + "&commodityType=1&amount=1&payType=" + payType + "&v=111";
        new GetAccountInfoTask(activity, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onFailure() {
                handler.sendEmptyMessage(MSG_ORDER_FAILED);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing code reads as -1, so only code 0 counts as success; the server's
                    // message is passed along as the Message's obj.
                    if (jsonObject.optInt("code", -1) != 0) {
                        Message.obtain(handler, MSG_ORDER_FAILED, jsonObject.optString("message")).sendToTarget();
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Saved before the payment fields are read; if one of them is missing, the
                    // catch below sends MSG_ORDER_FAILED while this id stays set.
                    orderId = data.getString("orderId");
                    // Registration happens only once an order exists, right before the request is
                    // sent.
                    api.registerApp(WX_APP_ID);
                    PayReq req = new PayReq();
                    // Only appId has a fallback; each other field uses getString, so a missing one
                    // throws JSONException into the catch below.
                    req.appId = data.optString("appId", WX_APP_ID);
                    req.partnerId = data.getString("partnerId");
                    req.prepayId = data.getString("prepayId");
                    req.packageValue = data.getString("packageValue");
                    req.nonceStr = data.getString("nonceStr");
                    req.timeStamp = data.getString("timeStamp");
                    req.sign = data.getString("sign");
                    // false means WeChat could not be launched; the payment outcome itself is not
                    // reported here and is checked later through the order query.
                    if (!api.sendReq(req)) {
                        handler.sendEmptyMessage(MSG_WX_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing required field is reported the same way as an
                    // order the server rejected.
                    handler.sendEmptyMessage(MSG_ORDER_FAILED);
                }
            }
        }).execute(GlobalAttributes.ORDER_PRODUCT_URL, params);
    }

    /**
     * 查询支付结果，已支付则更新会员信息并刷新页面
     */
    public static void checkPayResult(final Activity activity, final Handler handler, final String commodityId,
                                      String orderId, String failMsg) {
        queryOrder(activity, orderId, failMsg, new Runnable() {
            @Override
            public void run() {
                // Result code 10 tells whoever started this activity that payment went through;
                // member info is then refreshed and the handler notified.
                activity.setResult(MSG_PAID);
                onPaySuccess(activity, commodityId);
                handler.sendEmptyMessage(MSG_PAID);
            }
        });
    }

    /**
     * 代付页“已支付”：查询订单，已支付则通知页面
     */
    public static void checkOrderPaid(Activity activity, final Handler handler, String commodityId,
                                      String orderId, String failMsg) {
        // Unlike checkPayResult, only notifies the handler: no activity result is set and member
        // info is not refreshed.
        queryOrder(activity, orderId, failMsg, new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_PAID);
            }
        });
    }

    private static void queryOrder(final Activity activity, String orderId, final String failMsg, final Runnable onPaid) {
        // Without an order id or a login there is nothing to query, so the failure text is shown
        // at once.
        if (TextUtils.isEmpty(orderId) || !MyAccountManager.isLoggedIn(activity)) {
            showPayMessage(activity, failMsg);
            return;
        }
        String params = "access_token=" + new MyAccountManager(activity).getAccount().getAccessToken()
                + "&orderId=" + orderId + "&v=111";
        new GetAccountInfoTask(activity, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onFailure() {
                showPayMessage(activity, failMsg);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Paid only when code is 0 and data.payStatus is 1; a missing payStatus reads
                    // as 0, and a missing data object throws and falls through to the failure
                    // text.
                    if (jsonObject.optInt("code", -1) == 0 && jsonObject.getJSONObject("data").optInt("payStatus") == 1) {
                        onPaid.run();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for an unpaid status, a non-zero code or a parse error alike.
                showPayMessage(activity, failMsg);
            }
        }).execute(GlobalAttributes.QUERY_ORDER_URL, params);
    }

    public static void showPayMessage(Activity activity, String message) {
        // Network callbacks can arrive while the page is closing, so a null or finishing activity
        // gets no toast; empty messages are dropped too.
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付成功：重新获取会员信息（会员到期时间）
     */
    public static void onPaySuccess(Activity activity, String commodityId) {
        // Called by checkPayResult once the order has been confirmed as paid.
        new MyAccountManager(activity).refreshMemberInfo(null, true);
    }

    /**
     * @param yuan 金额，单位元
     * @return 去掉多余的 0，如 30、9.9、0.01
     */
    public static String formatPrice(float yuan) {
        // DecimalFormat rounds half-even to two decimals, so a float such as 19.99f, stored as
        // roughly 19.98999977, still prints as 19.99.
        return new DecimalFormat("0.##").format(yuan);
    }
}
