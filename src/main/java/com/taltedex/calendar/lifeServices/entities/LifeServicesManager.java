/*
 * Talks to the life-services backend. sendLifeAppEvent reports that a service was opened, and
 * loadLifeApps fetches the service list and app-type names and hands them to a LIfeResultListener.
 * Both methods build a form-style parameter string and add the access token only when
 * MyAccountManager reports a login. Each then runs a GetAccountInfoTask with a URL from
 * LifeServiceConstants and that string, and parses the reply with org.json. The appTypes field is
 * state that loadLifeApps replaces.
 */
package com.taltedex.calendar.lifeServices.entities;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.lifeServices.listener.LIfeResultListener;
import com.taltedex.calendar.utils.AdvertiseUtil;
import com.taltedex.calendar.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeServicesManager {
    private Context context;
    /**
     * Replaced, not appended to, by each loadLifeApps reply with code 0, so it holds only the
     * latest such reply's types. This same list object is passed to onSuccess.
     */
    List<String> appTypes = new ArrayList<>();
    public LifeServicesManager(Context context){
        this.context =context;
    }
    public void sendLifeAppEvent(String appId){
        StringBuilder builder = new StringBuilder();
        // The code needs at least two entries here: index 1 is sent as uuid and index 0 as idType.
        String[] deviceIdArray = AdvertiseUtil.getDeviceIds(context);
        // Parameters are joined with "&" in a fixed order. time is the current epoch milliseconds,
        // and osVer is the SDK integer, for example 30.
        builder.append("appId=13")
                .append("&os=1")
                .append("&uuid=" + deviceIdArray[1])
                .append("&idType=" + deviceIdArray[0])
                .append("&time=" + System.currentTimeMillis())
                .append("&source=" + MyUtils.getBaiduChannel(context))
                .append("&lifeAppId=" +appId )
                .append("&eventType=open")
                .append("&market=yingyongbao")
                .append("&devBrand=" + Build.BRAND)
                .append("&devModel=" + Build.MODEL)
                .append("&osVer=" + Build.VERSION.SDK_INT)
                .append("&appVer=" + AdvertiseUtil.getAppVersionCode(context))
                .append("&service=" + AdvertiseUtil.getOperatorCode(context))
                .append("&netType=" + AdvertiseUtil.getNetworkType(context))
                .append("&screen=" + AdvertiseUtil.getScreenResolution(context));
        // The token is added only for a logged-in account, so an anonymous event goes out without
        // it.
        if (MyAccountManager.isLoggedIn(context)) {
            MyAccountManager accountManager = new MyAccountManager(context);
            AccountEntity account = accountManager.getAccount();
            builder.append("&access_token=").append(account.getAccessToken());
        }

        new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only code 0 is logged as success. A blank reply is skipped, and a JSON
                        // error only prints a stack trace, so the caller never learns the outcome.
                        if (jsonObject.getInt("code") == 0) {
                            Log.d("LifeServices","生活服务统计成功");
                        }else {
                            Log.d("LifeServices","生活服务统计失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {

            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), LifeServiceConstants.sendLifeAppEventUrl, builder.toString());
    }

    public void loadLifeApps(LIfeResultListener resultListener){
        StringBuilder builder = new StringBuilder();
        builder.append("&appId=").append(13)
                .append("&source=").append(MyUtils.getBaiduChannel(context));
        if (MyAccountManager.isLoggedIn(context)) {
            MyAccountManager accountManager = new MyAccountManager(context);
            AccountEntity account = accountManager.getAccount();
            builder.append("&access_token=").append(account.getAccessToken());
        }
        GetAccountInfoTask getAccountInfoTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                Log.d("LifeServices","data=="+data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A "status" key that is present but not 200 fails fast. optInt turns a
                        // non-numeric status into 0, so "status":"ok" also fails.
                        if (jsonObject.has("status")) {
                            if (jsonObject.optInt("status") != 200) {
                                if (resultListener != null) {
                                    resultListener.onFailure();
                                }
                                return;
                            }
                        }
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            // The list is replaced before "data" is checked. A code-0 reply
                            // without usable data therefore still changes appTypes even though
                            // onFailure follows.
                            appTypes = new ArrayList<>();
                            if (jsonObject.has("appTypes")) {
                                JSONArray appTypeArray = jsonObject.getJSONArray("appTypes");
                                if (appTypeArray != null && appTypeArray.length() > 0) {
                                    for (int i = 0; i < appTypeArray.length(); i++) {
                                        // Each entry is cast to String, so a non-string element
                                        // throws, and the catch below turns the whole reply into a
                                        // failure.
                                        String appTypeItem = (String) appTypeArray.get(i);
                                        appTypes.add(appTypeItem);
                                    }
                                }
                            }

                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // A missing or empty array falls through to onFailure. For
                                // example, {"code":0,"data":[]} fails.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<LifeServicesItem> lifeServicesItemList = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject dataObject = jsonArray.getJSONObject(j);
                                        LifeServicesItem lifeServiceItem = new LifeServicesItem();
                                        // getString throws on a missing key, so one entry without
                                        // "id", "name", "appType" or "icon" fails the whole list.
                                        lifeServiceItem.setItemId(dataObject.getString("id"));
                                        lifeServiceItem.setItemName(dataObject.getString("name"));
                                        lifeServiceItem.setAppType(dataObject.getString("appType"));
                                        lifeServiceItem.setIcon(dataObject.getString("icon"));
                                        lifeServicesItemList.add(lifeServiceItem);
                                    }
                                    if (resultListener != null) {
                                        resultListener.onSuccess(lifeServicesItemList,appTypes);
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a blank reply, a code other than 0, missing data or any exception in
                // the try block, and each of these ends in onFailure.
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        // The URL goes first and the parameter string second, the same order that sendLifeAppEvent
        // uses.
        getAccountInfoTask.executeOnExecutor(Executors.newCachedThreadPool(), LifeServiceConstants.getLifeAppsUrl, builder.toString());
    }
}
