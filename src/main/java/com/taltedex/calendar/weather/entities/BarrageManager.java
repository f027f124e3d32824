/*
 * Fetches and posts short "danmu" messages over HTTP using AsyncTask. loadDanmuList downloads the
 * list in the background and sends the raw response to the caller's Handler as MSG_DANMU_LIST with
 * the text under "json". saveDanmu sends content and uuid and discards the reply. Both do nothing
 * when NetworkControl reports no network, so no message is sent in that case.
 */
package com.taltedex.calendar.weather.entities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class BarrageManager {

    /**
     * Message.what for the list result; the payload is the Bundle string "json".
     */
    public static final int MSG_DANMU_LIST = 12;

    public static void loadDanmuList(Context context, final Handler handler) {
        // Without a network, no request is made and no message reaches the handler.
        if (NetworkControl.isNetworkAvailable(context)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        // Waits 300 ms in the background before the request; an interrupt only
                        // cuts the wait short.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Starts as "", so an IOException delivers an empty string rather than no
                    // message.
                    String resultsb = "";
                    try {
                        resultsb = OkHttpClientManager.getString("https://www.weather-app.example/maya/weather/getDanmuList");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return resultsb;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    // onPostExecute runs on the main thread and forwards the result through the
                    // handler, which must not be null.
                    Message message = new Message();
                    message.what = MSG_DANMU_LIST;
                    Bundle bundle = new Bundle();
                    bundle.putString("json", result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

            }.execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void saveDanmu(final Context context, final String content, final String uuid) {
        if (NetworkControl.isNetworkAvailable(context)) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String resultsb = "";
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("content", content);
                        map.put("uuid", uuid);
                        // content and uuid go to the map overload of getString along with the URL
                        // ending in "?".
                        resultsb = OkHttpClientManager.getString("https://www.weather-app.example/maya/weather/saveAndPush?", map);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return resultsb;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                }

            }.execute();
        }
    }
}
