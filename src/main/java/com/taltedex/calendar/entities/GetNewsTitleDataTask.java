/*
 * Fetches the news menu categories from the server on a background thread, caches the raw response
 * and parses it into NewsTitleItem objects. The constructor sets up the ProgressedThread dialog.
 * doInBackground builds the request URL from channel metadata and the version code. onPostExecute
 * routes a non-null list to onLoadSucceeded and null to onLoadFailed.
 */
package com.taltedex.calendar.entities;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.NewsPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.ProgressedThread;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNewsTitleDataTask extends ProgressedThread<Object, Void, List<NewsTitleItem>> {

    OnTaskListener listener;

    private Context context;

    /**
     * doInBackground adds parsed items to this field and returns it, so the listener receives this
     * same list instance.
     */
    List<NewsTitleItem> titleItems = new ArrayList<>();

    public GetNewsTitleDataTask(Context context,
                                   boolean showDialog,
                                   OnTaskListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setMessageRes(R.string.get_xingzuo_date_waiting);
        setShowDialog(showDialog);
    }

    @Override
    protected final void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected final List<NewsTitleItem> doInBackground(Object... params) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The channel comes from the manifest meta-data key BaiduMobAd_CHANNEL and is sent with
        // the version code as query parameters, e.g. market=abc and version 12 give
        // "?market=abc&currentversion=12" after NEWS_MENU_URL.
        String market = MyUtils.getMetaDataString(context,"BaiduMobAd_CHANNEL");
        int versionCode = MyUtils.getVersionCode(context);
        try {
            String params_ = "market=" + market + "&currentversion=" + versionCode;
            String url = GlobalAttributes.NEWS_MENU_URL + "?" + params_;
            String result = OkHttpClientManager.getString(url);
            // An empty or missing response skips parsing and falls through to return null, so the
            // listener gets onLoadFailed.
            if (!StringUtil.isEmpty(result)) {
                NewsPreferences pref = new NewsPreferences(context);
                // The raw JSON is saved before parsing, so it is stored even if parsing then
                // throws a JSONException.
                pref.setNewsTitleInfo(result);
                JSONArray array = new JSONArray(result);
                int array_count = array.length();
                for(int i=0; i < array_count; i++) {
                    // Each element needs string fields typeid, typename and newsurl; if one is
                    // absent, getString throws JSONException and the whole call returns null
                    // rather than a partial list.
                    JSONObject jsonObj = array.getJSONObject(i);
                    NewsTitleItem item = new NewsTitleItem();
                    item.setTypeId(jsonObj.getString("typeid"));
                    item.setTypeName(jsonObj.getString("typename"));
                    item.setNewsUrl(jsonObj.getString("newsurl"));
                    titleItems.add(item);
                }
                return titleItems;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(List<NewsTitleItem> result) {

        if (result != null) {
            if (listener != null) {
                listener.onLoadSucceeded(result);
            }
        } else {
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
        super.onPostExecute(result);
    }


    /**
     * 事件传递接口
     */
    public interface OnTaskListener {
        void onLoadSucceeded(List<NewsTitleItem> newsTitleItems);

        void onLoadFailed();
    }
}
