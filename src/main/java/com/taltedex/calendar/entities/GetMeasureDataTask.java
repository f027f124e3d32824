/*
 * Fetches a list from a fixed endpoint with a GET while a non-cancelable progress dialog shows. It
 * then hands the body to onSuccess, or calls onFailure when the body is empty.
 */
package com.taltedex.calendar.entities;

import android.content.Context;

import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.ProgressedThread;
import com.taltedex.calendar.weather.utils.StringUtil;

public class GetMeasureDataTask extends ProgressedThread<Object, Void, String> {

    private Context context;

    OnTaskListener listener;

    public GetMeasureDataTask(Context context, OnTaskListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.setShowDialog(true);
        this.setCanceledOnTouchOutside(Boolean.FALSE);
        this.setCancelable(false);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(String result) {
        if (!StringUtil.isEmpty(result)) {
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

            // A one-second pause runs before the request; an interrupt only prints the trace.
            Thread.sleep(1000);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Starting from an empty string means any exception leaves the result empty. onPostExecute
        // treats that like an empty body and reports it as onFailure.
        String respond = "";
        try {
            respond = OkHttpClientManager.getString(
                    "https://www.calendar-app.example/calendar/huangli/getExtendList");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return respond;
    }

    public interface OnTaskListener {
        void onSuccess(String text);

        void onFailure();
    }
}
