/*
 * Background task that checks whether the network is available and, if it is, asks
 * LocalWeatherManager to refresh all weather, waits two seconds and returns true; otherwise it
 * returns false. When the task finishes, the result is routed to the optional listener's success
 * or failure callback. The constructor makes the task cancelable, sets false as its default result
 * and passes on the showDialog choice.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;

import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.ProgressedThread;

public class UpdateAllWeatherTask extends ProgressedThread<Object, Void, Boolean> {

    private Context context;
    /**
     * Package-private and may be null; onPostExecute checks it before each call.
     */
    OnTaskListener listener;

    public UpdateAllWeatherTask(Context context, boolean showDialog, OnTaskListener l) {
        super(context);
        this.context = context;
        this.listener = l;
        setCancelable(true);
        setDefaultResult(false);
        setShowDialog(showDialog);
    }

    @Override
    final protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    final protected Boolean doInBackground(Object... params) {

        // 判断网络是否正常
        if (NetworkControl.isNetworkAvailable(context)) {
            LocalWeatherManager.updateAllWeather(context);//后台更新数据
            try {
                // Fixed two-second pause after the update; an interrupt only prints its stack
                // trace, and the task still returns true.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    final protected void onPostExecute(Boolean result) {

        // true goes to onTaskSucceeded and false goes to onTaskFailed; the superclass handling
        // runs only after the listener.
        if (result) {
            if (listener != null) {
                listener.onTaskSucceeded(result);
            }
        } else {
            if (listener != null) {
                listener.onTaskFailed(result);
            }
        }

        super.onPostExecute(result);
    }

    public interface OnTaskListener {

        void onTaskSucceeded(Boolean result);

        void onTaskFailed(Boolean result);

    }

}
