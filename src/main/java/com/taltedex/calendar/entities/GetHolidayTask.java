/*
 * Posts an encrypted request for holiday data and returns the decrypted reply to a listener.
 * doInBackground seals the payload with a fresh AES session key and sends that key RSA-encrypted
 * beside it. It adds If-None-Match and If-Modified-Since from one of two stored validator pairs
 * chosen by cacheEnabled, then stores the reply's ETag and Last-Modified back into the same pair.
 * It then unwraps the reply's own AES key with RSA and decrypts the data. Any failure or unusable
 * reply yields null, and onPostExecute turns null into onFailure and text into onSuccess.
 */
package com.taltedex.calendar.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.ServerConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GetHolidayTask extends AsyncTask<Object, Void, String> {

    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private Context context;
    private OnTaskListener listener;
    /**
     * Chooses which stored ETag and Last-Modified pair is sent and updated: the Hol pair when true
     * and the HolDesc pair when false. The two kinds of request therefore keep separate caches.
     */
    boolean cacheEnabled = false;

    public GetHolidayTask(Context context, boolean cacheEnabled, OnTaskListener listener) {
        this.context = context;
        this.listener = listener;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    protected final void onPostExecute(String result) {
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
    protected final String doInBackground(Object... params) {
        try {
            // params[0] is a path or URL passed through ServerConfig.apply, and params[1] is the
            // plain payload. A missing entry or a non-String value throws, and the catch below
            // turns that into null.
            String url = ServerConfig.apply((String) params[0]);
            String data = (String) params[1];
            // A new 16-character key per request means the sealed payload differs on every call,
            // even for the same data.
            String tempSessionKey = SecureRandomUtil.randomString(16);
            String tempData0 = AESUtils.encrypt(data, tempSessionKey);
            String tempData1 = RSAUtils.encrypt(tempSessionKey);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            CalendarPreferences calendarPreferences = new CalendarPreferences(context);
            // The RSA-wrapped key goes in the key field and the AES payload in paramd.
            String formBody = buildFormBody(tempData1, tempData0);

            Request request = null;
            RequestBody requestBody = RequestBody.create(formMediaType, formBody);
            if (cacheEnabled) {
                // Validators are sent only when an ETag is stored, and the Last-Modified value
                // goes along with it as stored.
                if (StringUtil.isEmpty(calendarPreferences.getHolEtag())) {
                    request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                } else {
                    request = new Request.Builder()
                            .addHeader("If-None-Match", calendarPreferences.getHolEtag())
                            .addHeader("If-Modified-Since", calendarPreferences.getHolLastModified())
                            .url(url)
                            .post(requestBody)
                            .build();
                }
            } else {
                if (StringUtil.isEmpty(calendarPreferences.getHolDescEtag())) {
                    request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                } else {
                    request = new Request.Builder()
                            .addHeader("If-None-Match", calendarPreferences.getHolDescEtag())
                            .addHeader("If-Modified-Since", calendarPreferences.getHolDescLastModified())
                            .url(url)
                            .post(requestBody)
                            .build();
                }
            }

            // execute blocks this background thread until the reply arrives or a timeout set above
            // expires: 10 seconds to connect or write, 30 to read.
            Response response = okHttpClient.newCall(request).execute();
            String text = response.body().string();
            if (response != null) {
                if (cacheEnabled) {
                    // Headers are saved on every reply, so the next request of the same kind
                    // revalidates against the latest values.
                    calendarPreferences.setHolEtag(response.header("ETag"));
                    calendarPreferences.setHolLastModified(response.header("Last-Modified"));
                } else {
                    calendarPreferences.setHolDescEtag(response.header("ETag"));
                    calendarPreferences.setHolDescLastModified(response.header("Last-Modified"));
                }
            }

            // A reply with an empty body, as a 304 Not Modified normally has, returns null. The
            // listener then gets onFailure even when the cached data is still current.
            if (!StringUtil.isEmpty(text)) {
                JSONObject defaultObj = new JSONObject(text);
                // The reply must carry ret, data and key, and ret is only checked for presence.
                // The key field decrypts with RSA to JSON whose value member is the AES key for
                // data.
                if (defaultObj.has("ret") && defaultObj.has("data") && defaultObj.has("key")) {
                    String tempData2 = defaultObj.getString("data");
                    String tempData3 = RSAUtils.decrypt(defaultObj.getString("key"));
                    JSONObject tempObj = new JSONObject(tempData3);
                    String aesKey = "";
                    if (tempObj.has("value")) {
                        aesKey = tempObj.getString("value");
                    }
                    return AESUtils.decrypt(tempData2, aesKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String buildFormBody(String key, String paramd) {
        return "key=" + key + "&paramd=" + paramd;
    }

    public interface OnTaskListener {
        void onSuccess(String text);

        void onFailure();
    }

}
