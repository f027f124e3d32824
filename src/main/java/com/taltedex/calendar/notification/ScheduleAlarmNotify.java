/*
 * Turns a due schedule alarm into a reminder notification that opens the schedule on tap, and can
 * wake a dark screen. showAlarmNotification calls buildAlarmNotification, which loads the schedule
 * by id and builds the reminder text through ScheduleTextUtils. It splits that text into a time
 * part and a description and returns a notification on the alarm_channel_id channel, or null when
 * the schedule no longer exists. Posted reminders use the alarm's own id as their notification id.
 * acquireWakeLock keeps its PowerManager and lock in static fields that each call overwrites.
 */
package com.taltedex.calendar.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.WidgetActivity;
import com.taltedex.calendar.entities.CalendarAlarmItem;
import com.taltedex.calendar.mvp.calendaralarm.ScheduleTextUtils;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.weather.utils.StringUtil;

public class ScheduleAlarmNotify {

    /// 通知id
    public static final int alarmNotifyId = 4812;

    /**
     * Static, so the lock from the latest acquireWakeLock call outlives that call and can be
     * reached from the rest of the package.
     */
    static PowerManager.WakeLock wakeLock;
    static PowerManager powerManager;
    /**
     * Shared across builds; each buildAlarmNotification overwrites it before it is used.
     */
    private static String ticker = "";

    /**
     * Cancels the notification with the fixed alarmNotifyId and does nothing when the notification
     * manager is unavailable.
     */
    public static void cancelAlarmNotification(Context context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.cancel(alarmNotifyId);
        }
    }

    public static void showAlarmNotification(Context context, ScheduleAlarm scheduleAlarm) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = buildAlarmNotification(context, scheduleAlarm);

        if (notification != null) {
            if (notificationManager != null) {
                // The long alarm id is cast to int, so each alarm gets its own notification slot;
                // the cast truncates ids beyond int range.
                notificationManager.notify((int) scheduleAlarm.getId(), notification);
            }
        }

    }

    /**
     * 创建通知
     */
    public static Notification buildAlarmNotification(Context context, ScheduleAlarm scheduleAlarm) {

        // 获取日程
        CalendarManager calendarManager = new CalendarManager(context);
        Schedule schedule = calendarManager.getScheduleById(scheduleAlarm.getScheduleId());
        // A deleted schedule yields null, which showAlarmNotification skips.
        if (schedule == null) {
            return null;
        }

        // 日程内容
        String content = null;
        // A blank title falls back to the no_content string, so content is never null after this.
        if (schedule != null && !StringUtil.isEmpty(schedule.getTitle())) {
            content = schedule.getTitle();
        } else {
            content = context.getResources().getString(R.string.no_content);
        }

        // 构建文本
        CalendarAlarmItem calendarAlarmItem = new CalendarAlarmItem();
        // The item copies the alarm's creation time, next alarm time, schedule time and lead
        // minutes, marked enabled, and is used only to feed buildAlarmText.
        calendarAlarmItem.setCreateTime(scheduleAlarm.getCreated().getTime());
        calendarAlarmItem.setRemindTime(scheduleAlarm.getNextAlarm().getTime());
        calendarAlarmItem.setScheduleId(scheduleAlarm.getScheduleId());
        calendarAlarmItem.setAlarmDate(scheduleAlarm.getScheduleTime());
        calendarAlarmItem.setEnabled(true);
        calendarAlarmItem.setBeforeMinutes(scheduleAlarm.getBeforeMinutes());

        String alarmText = ScheduleTextUtils.buildAlarmText(context, calendarAlarmItem, schedule);
        // The alarm text must contain a comma: part 0 is the time and part 1 the description, and
        // without a comma index 1 throws ArrayIndexOutOfBoundsException. des appends 开始, so a part
        // 1 of 10:00 gives 10:00开始.
        String[] alarmTexts = alarmText.split(",");
        String time = context.getResources().getString(R.string.time) + alarmTexts[0];
        String des = alarmTexts[1]+"开始";


        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.schedule_alarm_notify_layout);
        remoteViews.setTextViewText(R.id.schedule_text, content);
        remoteViews.setTextViewText(R.id.des, des);

        Intent scheduleIntent = new Intent();
        scheduleIntent.setClass(context, WidgetActivity.class);
        scheduleIntent.putExtra("widget", true);
        scheduleIntent.putExtra("scheduleId", scheduleAlarm.getScheduleId());
        scheduleIntent.putExtra("itemType", 3);
        scheduleIntent.setAction(Intent.ACTION_MAIN);
        scheduleIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Every alarm notification uses this request code and the same intent identity, so
        // FLAG_UPDATE_CURRENT rewrites the shared PendingIntent's scheduleId to that of the latest
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.notify_layout, scheduleIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (!StringUtil.isEmpty(content)) {
            ticker = content;
        } else {
            ticker = context.getResources().getString(R.string.app_name1);
        }

        // 创建通道
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager kNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel  = new NotificationChannel("alarm_channel_id" , "日程提醒" , NotificationManager.IMPORTANCE_DEFAULT);
            kNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarm_channel_id");
        builder.setContentTitle(content)
                .setContentText(des)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory("call")
                .setGroup("schedule1")
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.main_icon);

        // After building, the flags are replaced wholesale by FLAG_AUTO_CANCEL, so tapping
        // dismisses the reminder.
        Notification notification = builder.build();

        // 设置通知属性
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    /**
     * Wakes the screen only when it is off, with a dim screen lock that turns the screen on when
     * acquired. The lock is acquired without a timeout, and because it is not reference counted, a
     * single release frees it however many times it was acquired.
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {

            wakeLock = null;
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
            }
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();

        }

    }
}
