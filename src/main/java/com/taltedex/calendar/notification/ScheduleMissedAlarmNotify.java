/*
 * Posts one vibrating notification, dismissed on tap, that counts the schedules whose alarms were
 * missed, as read from MissedAlarmPreferences; tapping it opens the ScheduleMissedAlarm screen.
 * R.id.miss_alarm_push_notify_id serves as the notification id for posting and cancelling and as
 * the PendingIntent request code, so a new count replaces the earlier notification.
 */
package com.taltedex.calendar.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.taltedex.calendar.preferences.MissedAlarmPreferences;

import java.util.List;

/**
 * 错过的闹钟日程提示通知
 */
public class ScheduleMissedAlarmNotify {

    /**
     * Cancels by the same id that showMissedAlarmNotification posts under.
     */
    public static void cancelMissedAlarmNotification(Context context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.miss_alarm_push_notify_id);

    }

    /**
     * 显示通知
     */
    public static void showMissedAlarmNotification(Context context) {

        MissedAlarmPreferences missedAlarmPreferences = new MissedAlarmPreferences(context);
        List<Long> missedAlarms = missedAlarmPreferences.getScheduleIds();
        // A null or empty list posts nothing and leaves any existing notification in place.
        if (missedAlarms == null || missedAlarms.size() == 0) {
            return;
        }

        int count = missedAlarms.size();

        Intent intent = new Intent(context, ScheduleMissedAlarm.class);
        intent.putExtra("missed_alarm", true);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent with this request
        // code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.miss_alarm_push_notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.schedule_missed_alarm_notify_layout);
        // For example, three stored ids give 您错过了3条日程，赶紧查看吧.
        String content = "您错过了" + count + "条日程，赶紧查看吧";
        remoteViews.setTextViewText(R.id.content, content);

        String channelId = "schedule_missed_alarm";
        // On Android O and later the channel is registered before the builder refers to its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    "错过的日程提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.main_icon);

        // After building, the flags are replaced wholesale by FLAG_AUTO_CANCEL, so a tap dismisses
        // the notification.
        Notification notification = builder.build();

        // 设置通知属性
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // 弹出通知
        notificationManager.notify(R.id.miss_alarm_push_notify_id, notification);
    }

}
