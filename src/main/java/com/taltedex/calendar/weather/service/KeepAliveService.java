/*
 * Background work for an AbsWorkService whose running state is tracked by a static RxJava
 * subscription. startWork registers a receiver for connectivity, time and time-zone changes, sends
 * message 0 to the handler and starts a three-second interval. isRunning is true while that
 * subscription is live. stopService, also reached through stopWork, raises the static flag that
 * isStopped reports and disposes the subscription, whose dispose hook calls
 * AbsWorkService.cancelWork.
 */
package com.taltedex.calendar.weather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.taltedex.calendar.weather.keepalive.AbsWorkService;
import com.taltedex.calendar.weather.utils.NetworkControl;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

public class KeepAliveService extends AbsWorkService{

    public static boolean stopped = false;
    // 无用
    private final int lastStartId = 0;

    /**
     * It is static so stopService can dispose it without an instance, and it stays null until
     * startWork first runs.
     */
    public static Disposable keepAliveDisposable;

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        stopService();
    }


    public static void stopService() {
        // If startWork never ran, the disposable is null and only the direct cancelWork call
        // happens. Otherwise cancelWork also runs from the dispose hook, so it is called twice.
        stopped = true;
        //我们现在不再需要服务运行了, 将标志位置为 true
        if (keepAliveDisposable != null) keepAliveDisposable.dispose();
        //取消对任务的订阅
        AbsWorkService.cancelWork();
    }


    /**
     * 是否正在运行
     */
    @Override
    public Boolean isRunning(Intent who, int startFlags, int startId) {
        return keepAliveDisposable != null && !keepAliveDisposable.isDisposed();
    }

    @Override
    public void onWorkEnd(Intent who) {

    }

    @Override
    public Boolean isStopped(Intent intent, int flags, int startId) {
        return stopped;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // 需要执行的逻辑任务
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(connectivityReceiver, intentFilter);


        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);

        // The empty subscribe ignores the ticks. What matters is that the subscription stays
        // undisposed, which isRunning reads, until dispose fires the doOnDispose hook.
        keepAliveDisposable = Observable.interval(3L, TimeUnit.SECONDS)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        AbsWorkService.cancelWork();
                    }
                })
                .subscribe();

    }


    //广播接收器
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The non-short-circuit | evaluates every comparison. Because the filter holds only
            // these three actions, the combined check is true for each broadcast delivered here.
            boolean networkFlag = intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    | intent.getAction().equals(Intent.ACTION_TIME_CHANGED);

            if ((networkFlag | intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))) {

                if (NetworkControl.isNetworkAvailable(context)) {

                }

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }


}
