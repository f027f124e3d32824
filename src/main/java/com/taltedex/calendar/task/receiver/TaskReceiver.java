/*
 * Handles the daily sign-in alarm broadcast. When today's date equals the stored last sign-in
 * date, it only reschedules the alarm; otherwise it shows the reminder notification.
 */
package com.taltedex.calendar.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.calendar.task.TaskPreferences;
import com.taltedex.calendar.task.notification.TaskAlarmNotify;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 每日签到提醒：今天还未签到则发出提醒，否则安排明天的提醒
 */
public class TaskReceiver extends BroadcastReceiver {

    public static final String ACTION_TASK_ALARM = "com.taltedex.calendar.action.task.alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ACTION_TASK_ALARM.equals(intent.getAction())) {
            return;
        }
        // Formatted as yyyy-MM-dd in the default time zone and compared as text, so a match needs
        // the stored date in that same format.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        if (today.equals(new TaskPreferences(context).getLastSignInDate())) {
            TaskAlarmNotify.scheduleAlarm(context);
        } else {
            TaskAlarmNotify.showNotification(context);
        }
    }
}
