/*
 * Service that accepts a set-alarm request carrying an alarm time and prints that time when it is
 * positive; it offers no binding.
 */
package com.taltedex.calendar.alarm;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.Date;

public class MixedAlarmService extends Service {

    public static final String ACTION_SET_ALARM = "doudou_mixed_set_alarm_action";
    public static final String EXTRA_TIME = "extra_time";
    long lastAlarmTime = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // A sticky service can be restarted by the system with a null intent, so the intent is
        // checked first.
        if(intent != null) {
            if (ACTION_SET_ALARM.equals(intent.getAction())) {

                // A missing extra reads as 0 and prints nothing.
                long time = intent.getLongExtra(EXTRA_TIME, 0);
                if(time > 0) {
                    System.out.println("The mixed alarm service set alarm: " + new Date(time).toLocaleString());
                }
            }
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
