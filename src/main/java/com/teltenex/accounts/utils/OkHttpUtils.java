/*
 * Sends asynchronous GET requests on one shared, lazily built OkHttp client and posts every result
 * to the main thread through one Handler. Each URL passes through ServerConfig.apply first. A
 * malformed URL, a network error, a status outside 200–299, or a failed body read ends in
 * onFailure; a successfully read body ends in onSuccess as a string. A null callback is allowed
 * and the result is dropped.
 */
package com.teltenex.accounts.utils;

import android.os.Handler;
import android.os.Looper;

import com.taltedex.calendar.utils.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 第三方登录用的异步GET请求，结果回调在主线程
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Timeouts are 10 s to
     * connect and 30 s per read.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void get(String url, ResultCallback<String> callback) {
        getAsync(url, callback);
    }

    public static void getAsync(String url, final ResultCallback<String> callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. That error
            // goes to the callback on the main thread rather than to the caller.
            request = new Request.Builder().url(ServerConfig.apply(url)).get().build();
        } catch (IllegalArgumentException e) {
            postFailure(callback, e);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful covers codes 200 to 299, so e.g. 404 becomes an IOException
                    // with the message "HTTP 404".
                    if (!response.isSuccessful()) {
                        postFailure(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read on OkHttp's worker thread; only the finished string is
                    // passed to the main thread.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, e);
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a failed status.
                    response.close();
                }
            }
        });
    }

    /**
     * Callbacks may only touch views on the main thread, so failures are posted there just like
     * successes.
     */
    private static void postFailure(final ResultCallback<String> callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
