/*
 * Handles the scheduled alarm broadcasts and some system ones while holding the shared wake lock.
 * Alarm and periodic broadcasts run checkAlarms with a trigger type for counting, and a time
 * change is passed to every handler; after a boot the stored alarms are armed again. Unlocking
 * checks alarms and sends MixedAlarmKeepAlive the action finish, while screen off starts that
 * activity. Any other broadcast has its extras printed.
 */
package com.taltedex.calendar.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

public class MixedAlarmReceiver extends BroadcastReceiver {

    public static final String ACTION_ALARM = "doudou_mixed_alarm_action";

    public static final String ACTION_PERIOD_ALARM = "doudou_mixed_period_alarm_action";

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("The mixed alarm receiver is: " + intent.getAction() + " " + intent.getStringExtra(MixedAlarmManager.EXTRA_ALARM_TYPE));

        // Taken before any branch and released after all of them, with the work done synchronously
        // inside onReceive, so the count stays balanced.
        MixedAlarmManager.acquireWakeLock(context);
        if (ACTION_ALARM.equals(intent.getAction())) {
            // The type extra names which system alarm from setSystemAlarms arrived; getStringExtra
            // gives null if it is absent.
            new MixedAlarmManager(context).checkAlarms(intent.getStringExtra(MixedAlarmManager.EXTRA_ALARM_TYPE));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // 开机后系统闹钟已清空，按保存的闹钟重新设置
            new MixedAlarmManager(context).initAlarm();
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            new MixedAlarmManager(context).notifyTimeChanged();
        } else if (ACTION_PERIOD_ALARM.equals(intent.getAction())) {
            new MixedAlarmManager(context).checkAlarms(MixedAlarmStrategy.KEY_PERIOD_ALARM);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            new MixedAlarmManager(context).checkAlarms(MixedAlarmStrategy.KEY_USER_PRESENT_ALARM);
            Intent i = new Intent(context, MixedAlarmKeepAlive.class);
            i.setAction("finish");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.startActivity(new Intent(context, MixedAlarmKeepAlive.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.keySet() != null) {
                    Iterator iter = extras.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        System.out.println("The mixed alarm key is: " + key + " " + extras.get(key));
                    }
                }
            }
        }

        MixedAlarmManager.releaseWakeLock();
    }
}
