/*
 * Base class for a long-running work service. Each start command first asks the subclass whether
 * work is stopped; if so it stops and ends itself. Otherwise it registers itself in a static field
 * and starts work when it is not already running. cancelWork and onDestroy both clear that field.
 */
package com.taltedex.calendar.weather.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻工作服务基类：启动时若未停止且未在运行则开始工作，停止后结束自身
 */
public abstract class AbsWorkService extends Service {

    /**
     * The last instance that accepted a start command; shared by cancelWork and onDestroy.
     */
    private static AbsWorkService runningService;

    /**
     * 是否已停止（停止后不再开始工作）
     */
    public abstract Boolean isStopped(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * 工作是否正在运行
     */
    public abstract Boolean isRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void v);

    /**
     * 服务被销毁时调用
     */
    public abstract void onWorkEnd(Intent intent);

    /**
     * 结束正在运行的工作服务
     */
    public static void cancelWork() {
        AbsWorkService service = runningService;
        // Cleared before stopSelf, so a second cancelWork call does nothing.
        runningService = null;
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean stopped = isStopped(intent, flags, startId);
        // A null answer counts as not stopped.
        if (stopped != null && stopped) {
            stopWork(intent, flags, startId);
            stopSelf();
            // Not sticky, so the system does not recreate a service that was told to stop.
            return START_NOT_STICKY;
        }
        runningService = this;
        Boolean running = isRunning(intent, flags, startId);
        // A null answer counts as not running, so work is started.
        if (running == null || !running) {
            startWork(intent, flags, startId);
        }
        // Sticky, so the system may restart the service after killing it, and this check runs
        // again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Forwards to the subclass's two-argument form with a null second argument.
        return onBind(intent, null);
    }

    @Override
    public void onDestroy() {
        // Clears the field only if it still points to this instance, so a newer instance's
        // registration is kept.
        if (runningService == this) {
            runningService = null;
        }
        // Always passes a null intent, since onDestroy has none.
        onWorkEnd(null);
        super.onDestroy();
    }
}
