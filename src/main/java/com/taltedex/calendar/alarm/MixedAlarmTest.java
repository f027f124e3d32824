/*
 * Sample handler that keeps itself going: every time it fires, it schedules its own next alarm at
 * a random moment within the coming hour.
 */
package com.taltedex.calendar.alarm;

import android.content.Context;

import java.util.Random;

public class MixedAlarmTest implements MixedAlarmInterface{

    @Override
    public void reschedule(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MixedAlarmManager.acquireWakeLock(context);
                // nextInt(60*60*1000) yields 0 to 3,599,999 ms; the work runs on a new thread that
                // holds the shared wake lock meanwhile.
                new MixedAlarmManager(context).setAlarm(System.currentTimeMillis() + new Random().nextInt(60*60*1000) , "", MixedAlarmTest.class);
                MixedAlarmManager.releaseWakeLock();
            }
        }).start();
    }

    @Override
    public void onAlarmFired(Context context, String content) {

    }

    @Override
    public void onTimeChanged(Context context) {

    }

    public void startTest(Context context) {
        reschedule(context);
    }
}
