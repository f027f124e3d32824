/*
 * Posts the daily "sign in" reminder notification and keeps an exact 08:00 alarm that broadcasts
 * to TaskReceiver. Both depend on the alarm switch in TaskPreferences, and scheduling also reads
 * the last sign-in date stored there. showNotification reschedules the next alarm each time it
 * runs. scheduleAlarm and cancelAlarm build identical broadcast PendingIntents (same receiver,
 * action and request code 0), so a cancel matches whatever was scheduled.
 */
package com.taltedex.calendar.task.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.task.TaskPreferences;
import com.taltedex.calendar.task.receiver.TaskReceiver;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TaskAlarmNotify {

    /**
     * One fixed ID is used for notify and cancel, and as the content PendingIntent request code,
     * so each new reminder replaces the previous one.
     */
    public static final int NOTIFICATION_ID = 423331;

    public static void showNotification(Context context) {

        TaskPreferences preferences = new TaskPreferences(context);

        // With reminders turned off, clear both the visible notification and the pending alarm,
        // and post nothing.
        if(!preferences.isAlarmOpen()) {
            // 如果没有开启，则取消提醒
            cancelNotification(context);
            cancelAlarm(context);

            return;
        }

        // Queue the next day's reminder before posting this one.
        scheduleAlarm(context);

        Intent intent = new Intent();
        intent.setClass(context, MainTab.class);
        intent.putExtra("task_alarm", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this request code take the new
        // intent's extras instead of keeping old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels only exist on API 26+. Creating a channel with an ID that already
        // exists does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "task_calendar_alarm_channel_id";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "签到提醒";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        long[] vibrate = new long[] { 0, 100, 1000, 300, 200, 100, 500, 200, 100 };
        // The channel ID must match the one created above, or API 26+ will not display the
        // notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "task_calendar_alarm_channel_id");
        builder.setContentTitle("每日签到领奖励")
                .setContentText("您今天还未签到，点击去签到>>")
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(vibrate)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_main_icon))
                .setSmallIcon(R.drawable.notify_logo);

        Notification notify = builder.build();
        // Assigning flags replaces any flags the builder set, leaving only auto-cancel, so tapping
        // dismisses the notification.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        notify.vibrate = vibrate;

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(NOTIFICATION_ID, notify);
    }

    public static void cancelNotification(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM != null) {
            mNM.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Targets 08:00:00.000 local time. At 07:30 with no sign-in today, it fires today at 08:00. At
     * 09:15, or at 07:30 when today is already recorded as signed in, it moves to 08:00 tomorrow.
     */
    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, TaskReceiver.class);
        intent.setAction("com.taltedex.calendar.action.task.alarm");
        // Action, receiver and request code 0 must stay identical to cancelAlarm's, or cancel will
        // not find this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        // Repeated here so direct callers also respect the switch.
        TaskPreferences preferences = new TaskPreferences(context);
        if(!preferences.isAlarmOpen()) {
            // 如果没有开启，则取消提醒
            cancelAlarm(context);

            return;
        }
        // The stored date is compared as a string, so it must use the same yyyy-MM-dd format. An
        // empty value never counts as signed in.
        String lastSignInDate = preferences.getLastSignInDate();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = formatter.format(Calendar.getInstance().getTime());

        // 今天已签到或已过8点，则提醒安排到明天
        if((!StringUtil.isEmpty(lastSignInDate) && currentDate.equals(lastSignInDate))
                || Calendar.getInstance().getTimeInMillis() >= calendar.getTimeInMillis()) {
            // Calendar rolls the month and year over, e.g. Dec 31 08:00 becomes Jan 1 08:00.
            calendar.add(Calendar.DATE, 1);
        }

        long triggerAtTime = calendar.getTimeInMillis();
        // Type 0 is RTC_WAKEUP (wall-clock time, wakes the device). API 23+ can fire during Doze,
        // and API 19+ needs setExact because plain set became inexact there.
        if(Build.VERSION.SDK_INT >= 23){
            // Scheduling failures are only printed, so the caller is not told when no alarm was
            // set.
            try {
                alarmManager.setExactAndAllowWhileIdle(0, triggerAtTime, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(Build.VERSION.SDK_INT >= 19){
            try {
                alarmManager.setExact(0, triggerAtTime, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                alarmManager.set(0, triggerAtTime, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The alarm is matched by action, component and request code, not extras, so rebuilding the
     * same intent is enough to cancel it.
     */
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, TaskReceiver.class);
        intent.setAction("com.taltedex.calendar.action.task.alarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
    }
}
