/*
 * Asks the update server whether a newer build exists, showing a progress dialog that a touch
 * outside cannot dismiss. doInBackground waits one second and posts the channel, package name and
 * version code. On a positive answer it builds an UpdateItem and copies the same fields into
 * UpdatePreferences. onPostExecute then calls onSuccess with that item or onFailure on null, so no
 * update, an empty reply, a network error and malformed JSON all look the same to the listener.
 */
package com.taltedex.calendar.entities;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.UpdatePreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.ProgressedThread;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTask extends ProgressedThread<Object, Void, UpdateItem> {

    private Context context;

    OnTaskListener listener;


    public CheckUpdateTask(Context context, boolean cancelable, OnTaskListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Only cancelable is left to the caller; the dialog, touch-outside behaviour and network
        // error message are fixed here.
        this.setShowDialog(true);
        this.setCanceledOnTouchOutside(Boolean.FALSE);
        this.setErrorMessage(R.string.please_check_network_status);
        this.setCancelable(cancelable);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(UpdateItem result) {
        // The listener is notified before the base class's own post-execute handling runs.
        if (result != null) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected final UpdateItem doInBackground(Object... params) {
        try {

            // An interrupt only prints the stack trace, and the check goes on.
            Thread.sleep(1000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("aidx", "13_");
        params2.put("source", MyUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL"));
        params2.put("apkname", context.getPackageName());
        // The version code is sent as a decimal string, e.g. 57 becomes "57".
        params2.put("currentversion", "" + MyUtils.getVersionCode(context));

        UpdatePreferences updatePreferences = new UpdatePreferences(context);

        try {
            String respond = OkHttpClientManager.postMapAsString(
                    GlobalAttributes.getCheckUpdateUrl(), params2);
            if (StringUtil.isEmpty(respond)) {
                // An empty reply resets the stored last prompt time and prompt count. An is_update
                // of 0 returns null and leaves the preferences untouched.
                updatePreferences.setLastPromptTime(0L);
                updatePreferences.setPromptCount(0);
                return null;
            } else {
                JSONObject object = new JSONObject(respond);

                // getString and getInt throw JSONException when a key is missing, and the catch
                // below turns that into a null result.
                String is_update = object.getString("is_update");
                if (StringUtil.isEmpty(is_update)) {
                    return null;
                }
                int update = Integer.parseInt(is_update);
                if (update == 0) {
                    return null;
                }

                int channelversion = object.getInt("channelversion");
                JSONObject jsonObject = object.getJSONObject("upgradeVo");
                String downurl = jsonObject.getString("downurl");
                int updaterate = jsonObject.getInt("updaterate");
                int updatetimes = jsonObject.getInt("updatetimes");
                String updatedesc = jsonObject.getString("updatedesc");

                UpdateItem item = new UpdateItem();
                item.setDownloadUrl(downurl);
                // channelversion is kept as text on both the item and the preferences, e.g. 120
                // becomes "120".
                item.setVersion(channelversion + "");
                item.setDescription(updatedesc);

                updatePreferences.setUpdateDesc(updatedesc);
                updatePreferences.setUpdateRate(updaterate);
                updatePreferences.setUpdateTimes(updatetimes);
                updatePreferences.setDownloadUrl(downurl);
                updatePreferences.setChannelVersion(channelversion + "");
                return item;

            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public interface OnTaskListener {
        void onSuccess(UpdateItem updateItem);

        void onFailure();
    }
}
