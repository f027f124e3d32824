/*
 * Builds and posts the schedule reminder notification for a list of due alarms.
 * showAlarmNotification first registers the high-importance channel, then buildAlarmNotification
 * looks up the first alarm's schedule, formats its reminder text and opens CalendarAlert full
 * screen with the alarm list attached. All alarm notifications share one fixed ID, so each new one
 * replaces the previous one, and the static cancel helper removes it.
 */
package com.taltedex.calendar.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.CalendarAlarmItem;
import com.taltedex.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.calendar.mvp.calendaralarm.ScheduleTextUtils;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmNotificationUtils extends ContextWrapper {

    public static final String CHANNEL_ID = "channel_1";
    public static final String CHANNEL_NAME = "notification";
    public static final String TAG = AlarmNotificationUtils.class.getSimpleName();
    // 通知Id (自定义)
    public static final int NOTIFICATION_ID = 412;

    private Context context;

    private NotificationManager notificationManager;
    /**
     * Android reads this as alternating wait and vibrate durations starting with a wait, so it
     * gives two one-second buzzes separated by one-second pauses.
     */
    long[] vibrationPattern = new long[]{1000, 1000, 1000, 1000, 1000};

    /**
     * 取消通知
     * @param context
     */
    public static void cancelAlarmNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager!=null){
            manager.cancel(NOTIFICATION_ID);
        }
    }

    public AlarmNotificationUtils(Context base) {
        super(base);
        this.context = base;
        // The field initializer has already created the list before this body runs, so clear never
        // meets null.
        alarmIds.clear();
    }

    /**
     * Looked up once and cached for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Clears every notification this app has posted, not only the alarm one.
     */
    public void cancelAll2() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    //创建通知渠道
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
       //创建通知渠道
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        //是否需要振动震动
        channel.enableVibration(true);
        channel.setVibrationPattern(vibrationPattern);
        // A null sound makes alerts on this channel silent while still vibrating; calling this
        // again with the same ID leaves the existing channel's sound and vibration settings in
        // place.
        channel.setSound(null,null);
        //锁屏时显示通知
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        //创建通知
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 构建日程提醒通知
     * @param context
     * @param alarmList
     * @return
     */
    public Notification buildAlarmNotification(Context context, List<ScheduleAlarm> alarmList) {
        Intent intent = new Intent(this, CalendarAlert.class);
        // The alarms are sent as an Object array, not as a list.
        intent.putExtra("alarm_list", alarmList.toArray());
        intent.putExtra("is_schedule",true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with fixed request code 123 means each new alarm replaces the extras
        // of the pending intent left by the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //通知上显示的标题
        String contentTitle = context.getResources().getString(R.string.app_name1);
        // Only the first alarm drives the text; an empty list throws here.
        ScheduleAlarm scheduleAlarm =  alarmList.get(0);
        CalendarManager calendarManager = new CalendarManager(context);
        Schedule schedule = calendarManager.getScheduleById(scheduleAlarm.getScheduleId());
        // A deleted schedule yields null, and showAlarmNotification then posts nothing.
        if (schedule==null) {
            return null;
        }
        CalendarAlarmItem calendarAlarmItem = new CalendarAlarmItem();
        calendarAlarmItem.setCreateTime(scheduleAlarm.getCreated().getTime());
        calendarAlarmItem.setRemindTime(scheduleAlarm.getNextAlarm().getTime());
        calendarAlarmItem.setScheduleId(scheduleAlarm.getScheduleId());
        calendarAlarmItem.setAlarmDate(scheduleAlarm.getScheduleTime());
        calendarAlarmItem.setEnabled(true);
        calendarAlarmItem.setBeforeMinutes(scheduleAlarm.getBeforeMinutes());
        String buildAlarm = ScheduleTextUtils.buildAlarmText(context, calendarAlarmItem, schedule);
        // The formatted text must contain at least one comma: the part before it follows the time
        // label and the part after it, plus the start suffix, becomes the content text.
        String[] alarms = buildAlarm.split(",");
        String text = context.getResources().getString(R.string.time);
        String detail = text + alarms[0];
        String alarmTime = alarms[1]+"开始";
        String title = "";
        if (schedule != null && !StringUtil.isEmpty(schedule.getTitle())) {
            title = schedule.getTitle();
        }

        // No delay, 100 ms of vibration, then a 1000 ms pause.
        long[] vibrate = {0, 100, 1000};
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID)

                .setTicker(contentTitle)
                .setWhen(System.currentTimeMillis())    //设置时间
                .setSmallIcon(R.mipmap.main_icon)   //设置小的图标
                .setAutoCancel(true)    //设置点击后取消
                .setOngoing(false)      //可以滑动删除
                .setContentTitle(title)     //设置内容标题
                .setContentText(alarmTime)   //设置内容文本
                .setVibrate(vibrate)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory (Notification.CATEGORY_CALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(pendingIntent,true);
        Notification notification = builder.build();
        // Vibration and flags are assigned after build, so flags end up holding only
        // FLAG_AUTO_CANCEL and any flag the builder set is dropped.
        notification.vibrate = vibrate;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    List<Integer> alarmIds = new ArrayList<>();

    /**
     * Nothing is posted below Android 8.0, because both channel creation and notify sit inside the
     * version check.
     */
    public void showAlarmNotification(Context context, List<ScheduleAlarm> alarmList) {
        //判断当前的手机是8.0以上才指定渠道
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createChannel();

            Notification notification = buildAlarmNotification(context, alarmList);
            if (notification != null) {
                getNotificationManager().notify(NOTIFICATION_ID, notification);
            }
        }
    }

}
