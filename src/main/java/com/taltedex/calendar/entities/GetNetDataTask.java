/*
 * Sends one HTTP request on a background thread and reports the body to a listener. params[0] goes
 * through ServerConfig.apply to form the URL. usePost decides whether params[1] is a form body for
 * a POST or text appended to the URL for a GET. A success status with a non-empty body gives
 * onSuccess, and any other status, empty body or exception gives null and onFailure.
 */
package com.taltedex.calendar.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.utils.XDns;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetNetDataTask extends AsyncTask<Object, Void, String> {

    public static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private Context context;
    private OnTaskListener listener;
    boolean usePost = true;

    /**
     * Defaults to POST.
     */
    public GetNetDataTask(Context context, OnTaskListener listener) {
        this.context = context;
        this.listener = listener;
        this.usePost = true;
    }

    public GetNetDataTask(Context context, OnTaskListener listener, boolean usePost) {
        this.context = context;
        this.listener = listener;
        this.usePost = usePost;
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
            String url = ServerConfig.apply((String) params[0]);
            String data = (String) params[1];

            // Limits of 3 seconds to connect or write and 5 to read make a slow server fail fast.
            // Host names resolve through XDns built with 3L.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .dns(new XDns(3L))
                    .build();

            Request request = null;

            if (usePost) {
                RequestBody requestBody = RequestBody.create(formMediaType, data);
                request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
            } else {
                // The data is joined to the URL as is, so the caller supplies the separator, e.g.
                // a url ending in /list with data "?page=2" gives /list?page=2.
                request = new Request.Builder()
                        .url(url + data)
                        .build();
            }

            Response response = okHttpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                String text = response.body().string();
                if (!StringUtil.isEmpty(text)) {
                    return text;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.code());
                // Closing the body of a failed reply frees its connection, since the body is never
                // read here.
                response.body().close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnTaskListener {
        void onSuccess(String text);

        void onFailure();
    }

}
