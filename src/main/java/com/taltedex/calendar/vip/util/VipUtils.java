/*
 * Sends three HTTP queries through GetAccountInfoTask and reports each outcome to a Handler
 * supplied by the caller instead of returning values. Each method builds a form-style query
 * string, always with aidx 13 and v 111, then starts the task. Its listener parses a JSON body
 * whose code field must be 0 to count as success. loadInfoData and loadVipCards append to a list
 * the caller owns before sending a message, so that list should be read only after the message
 * arrives. requestChannelInfo instead passes the raw response inside the message Bundle.
 */
package com.taltedex.calendar.vip.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.vip.data.InfoData;
import com.taltedex.calendar.vip.data.VipCardData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipUtils {

    /**
     * Same value as the aidx 13 that every query below writes as a literal.
     */
    public static final int AIDX_VIP = 13;

    // 错误
    public static final int STATE_FAILED = 1;
    // 用户成功
    public static final int STATE_SUCCESS = 2;
    // 未登陆
    public static final int STATE_UNAUTHORIZED = 3;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;

    /**
     * The what code of the message requestChannelInfo sends. Its Bundle holds the raw response
     * under the key "data".
     */
    public static final int MSG_CHANNEL_READY = 12;

    public static final int TYPE_THIRTEEN = 13;

    public static final int TYPE_FOURTEEN = 14;

    // 商品一级分类
    public static final int CLASS_PRIMARY = 1;

    // 商品二级分类
    public static final int CLASS_SECONDARY = 2;

    // 商品三级分类
    public static final int SUBTYPE_FIRST = 1;
    public static final int SUBTYPE_SECOND = 2;
    public static final int SUBTYPE_THIRD = 3;


    /**
     * Sends the manifest meta-data channel as source and the app version code as version. The
     * Handler hears back only when the body parses, has code 0 and, if a status is present, status
     * 200. Network failure, a blank body, another code, a missing code or a parse error all send
     * nothing, so a caller waiting for MSG_CHANNEL_READY cannot count on any reply.
     */
    public static void requestChannelInfo(final Context context, final Handler handler) {

        String channal = MyUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL");

        int version = MyUtils.getVersionCode(context);

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String request) {
                if (!StringUtil.isBlank(request)) {
                    try {
                        JSONObject jObject = new JSONObject(request);
                        // Status is checked only when present; a body without it goes straight to
                        // the code check.
                        if (jObject.has("status")) {
                            if (jObject.optInt("status") != 200) {
                                return;
                            }
                        }
                        // A body with no code field also falls through without a message.
                        if (jObject.has("code")) {
                            int code = jObject.getInt("code");
                            if (code == 0) {
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                // The whole response string is forwarded unparsed, so the receiver
                                // must parse it again.
                                bundle.putString("data", request);
                                msg.setData(bundle);
                                msg.what = MSG_CHANNEL_READY;
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(GlobalAttributes.SELECT_DRAWING_INFO_URL, "aidx=" + 13 + "&source=" + channal + "&version=" + version + "&v=111");
    }

    /**
     * 查询对应通知
     */
    public static void loadInfoData(Context context, String userId, final Handler handler, final List<InfoData> dataList) {

        // memberId is appended only for a non-blank userId; without one the query carries just
        // aidx and v.
        StringBuilder querys = new StringBuilder();
        querys.append("aidx=" + 13);
        querys.append("&v=" + 111);

        if (!StringUtil.isBlank(userId)) {
            querys.append("&memberId=" + userId);
        }

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onFailure() {
                // Every path of this method ends by sending what value 92, whether the request
                // failed, succeeded or failed to parse. The receiver learns what arrived only from
                // the size and contents of dataList.
                handler.sendEmptyMessage(92);
            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtil.isBlank(response)) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // The -1 default sends a body without code to the final message at the
                        // end, like any other nonzero code.
                        int code = jObject.optInt("code", -1);
                        if (code == 0) {
                            // 列表信息
                            if (jObject.has("data")) {
                                JSONArray jsonArray = jObject.getJSONArray("data");
                                // Each array element becomes one InfoData appended to the caller's
                                // list as soon as it is parsed. If element 3 of 5 throws, elements
                                // 1 and 2 stay in the list, and the message is still 92.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    InfoData vipCardData = new InfoData();
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    // 通知类型
                                    vipCardData.infoType = jsonObject.optInt("infoType",-1);
                                    // 点击类型
                                    vipCardData.clickType = jsonObject.optInt("clickType");
                                    // 内容
                                    vipCardData.textContent = jsonObject.optString("textContent");
                                    // 按钮
                                    vipCardData.textBtn = jsonObject.optString("textBtn");
                                    // 背景
                                    vipCardData.imageUrl = jsonObject.optString("imageUrl");
                                    // 点击链接
                                    vipCardData.clickUrl = jsonObject.optString("clickUrl");
                                    // 本地类型
                                    vipCardData.localType = jsonObject.optString("localType");

                                    // getInt makes flag mandatory: a row without it throws and
                                    // stops the loop, leaving only the earlier rows.
                                    int flag = jsonObject.getInt("flag");

                                    // Only flag 1 turns sharing on, and then all three share
                                    // fields are required through getString. Any other flag leaves
                                    // the share strings unset.
                                    if (flag == 1) {
                                        vipCardData.shareEnabled = true;
                                        // 分享标题
                                        vipCardData.shareTitle = jsonObject.getString("shareTitle");
                                        // 分享描述
                                        vipCardData.shareDesc = jsonObject.getString("shareDesc");
                                        // 分享图片
                                        vipCardData.shareImg = jsonObject.getString("shareImg");
                                    } else {
                                        vipCardData.shareEnabled = false;
                                    }

                                    dataList.add(vipCardData);
                                }
                            }

                            // Sent even when data is absent, with the list left unchanged.
                            handler.sendEmptyMessage(92);

                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                handler.sendEmptyMessage(92);
            }
        }).execute(GlobalAttributes.SELECT_CORRESPOND_NOTICE_URL, querys.toString());
    }


    /**
     * 加载VIP卡片信息
     */
    public static void loadVipCards(Context context, final Handler handler, final List<VipCardData> commodityList) {

        // Without a login, no request is made and STATE_FAILED is sent at once, the same code used
        // for server errors.
        if (!MyAccountManager.isLoggedIn(context)) {
            handler.sendEmptyMessage(STATE_FAILED);
            return;
        }

        // 获取token
        String token = new MyAccountManager(context).getAccount().getAccessToken();

        // The access token goes into the query string together with the two classification
        // constants.
        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(STATE_FAILED);
            }

            @Override
            public void onSuccess(String response) {
                if (!StringUtil.isBlank(response)) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        if (jObject.has("status")) {
                            // A 401 status is checked before code and wins over it, so the caller
                            // can tell a rejected token apart from other failures.
                            if (jObject.optInt("status") == 401) {
                                handler.sendEmptyMessage(STATE_UNAUTHORIZED);
                                return;
                            }
                        }
                        // Missing code defaults to -1 and ends in STATE_FAILED.
                        int code = jObject.optInt("code", -1);
                        if (code == 0) {
                            // 列表信息
                            if (jObject.has("data")) {
                                JSONArray jsonArray = jObject.getJSONArray("data");
                                // Every card requires picture, title, price, commodityId and an
                                // extras object; extras' own fields are optional.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    VipCardData vipCardData = new VipCardData();
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    // 图片信息
                                    vipCardData.picture = jsonObject.getString("picture");
                                    // 名字
                                    vipCardData.title = jsonObject.getString("title");
                                    // 价钱
                                    vipCardData.price = jsonObject.getLong("price");
                                    // 商品id
                                    vipCardData.commodityId = jsonObject.getString("commodityId");
                                    // getJSONObject throws when extras is missing. The catch then
                                    // ends in STATE_FAILED with earlier cards already in
                                    // commodityList.
                                    JSONObject extras = jsonObject.getJSONObject("extras");
                                    vipCardData.removeAdType = extras.optInt("removeAdType");
                                    // 反馈链接
                                    vipCardData.feedBackUrl = extras.optString("feedBackUrl");
                                    // Every card starts unselected.
                                    vipCardData.selected = false;
                                    commodityList.add(vipCardData);
                                }
                            }
                            // Sent for code 0 even when data is absent or empty, so success can
                            // come with no new cards.
                            handler.sendEmptyMessage(STATE_SUCCESS);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a blank body, a nonzero code or a JSONException. For example, code 0
                // with the second card lacking price adds the first card, then sends STATE_FAILED.
                handler.sendEmptyMessage(STATE_FAILED);
            }
        }).execute(GlobalAttributes.SELECT_COMMODITY_INFO_URL, "access_token=" + token + "&aidx=" + 13 + "&pClassification=" + CLASS_PRIMARY
                + "&sClassification=" + CLASS_SECONDARY + "&v=111");
    }

}
