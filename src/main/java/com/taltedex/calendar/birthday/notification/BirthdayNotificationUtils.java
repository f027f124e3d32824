/*
 * Posts a high-priority birthday or memorial notification with two intents. Tapping it opens the
 * matching edit screen, and its full-screen intent opens AlarmActivity with the person's details.
 * showNotification acts only on API 26 and above. It creates the channel first, then builds and
 * posts under the record id. That id is recorded so cancelNotifications can later cancel what this
 * instance posted.
 */
package com.taltedex.calendar.birthday.notification;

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
import com.taltedex.calendar.birthday.activity.AlarmActivity;
import com.taltedex.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.calendar.preferences.AlarmPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏
 */
public class BirthdayNotificationUtils extends ContextWrapper {
    public static final String TAG = BirthdayNotificationUtils.class.getSimpleName();

    /**
     * The channel that createChannel registers and that buildNotification targets.
     */
    public static final String CHANNEL_ID = "channel_2";
    public static final int BIRTHDAY_NOTIFICATION_ID = 4523912;

    public static final String CHANNEL_NAME = "birthday_notification";

    /**
     * Created on first use by getNotificationManager and reused afterwards.
     */
    private NotificationManager notificationManager;

    private Context context;

    /**
     * The channel vibration pattern, in milliseconds, alternating wait and vibrate times.
     */
    long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000};

    /**
     * Ids of notifications posted by this instance. A new instance starts empty, so it cannot
     * cancel notifications posted by an earlier instance.
     */
    List<Integer> notificationIds = new ArrayList<>();

    public BirthdayNotificationUtils(Context context) {
        super(context);

        this.context = context;

        notificationIds.clear();
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Cancels each recorded id through the given context's manager. The list is not cleared, so a
     * repeat call cancels the same ids again.
     */
    public void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (notificationIds == null || notificationIds.size() <= 0) {
            return;
        }

        for (int i = 0; i < notificationIds.size(); i++) {
            notificationManager.cancel(notificationIds.get(i));
        }
    }

    /**
     * Removes every notification of the app, including ones this class did not post.
     */
    public void cancelAllNotifications() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Registers a high-importance, silent, vibrating channel that is visible on the lock screen.
     * Calling it again with the same CHANNEL_ID does not create a second channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannel() {
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

        // Sets whether notifications posted to this channel should vibrate
        androidChannel.enableVibration(true);
        androidChannel.setVibrationPattern(vibrationPattern);
        // Sets whether notification posted to this channel appears on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        androidChannel.setSound(null, null);

        getNotificationManager().createNotificationChannel(androidChannel);

    }

    /**
     * Builds the notification but does not post it. The caller supplies the id used for the
     * request codes and the extras.
     */
    public Notification buildNotification(Context context,
                                          long id, String name, int age, int leftDay, String notice, boolean isBirthday) {

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent();

        if (isBirthday) {
            notificationIntent.setClass(context, EditBirthdayActivity.class);
        } else {
            notificationIntent.setClass(context, EditMemorialActivity.class);
        }

        // The edit screen reads the record id from the "id" extra.
        notificationIntent.putExtra("id", id);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The long id is narrowed to int for the request code. FLAG_ONE_SHOT lets this tap intent
        // fire only once, and FLAG_UPDATE_CURRENT replaces the extras of a matching pending
        // intent.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, (int) id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The full-screen target receives the name, age, days left and kind, so it can show the
        // reminder without loading the record.
        Intent dialogIntent = new Intent(context, AlarmActivity.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        dialogIntent.putExtra("id", id);
        dialogIntent.putExtra("name", name);

        dialogIntent.putExtra("leftDay", leftDay);
        dialogIntent.putExtra("age", age);
        dialogIntent.putExtra("isBirthday", isBirthday);

        PendingIntent fullscreenPIntent = PendingIntent.getActivity(context, (int) id,
                dialogIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String msg;

        // The message depends on the kind and on leftDay. For a birthday with leftDay 0 the title
        // is the name followed by the birthday_is_now string, and for 3 it uses
        // birthday_is_coming.
        if (isBirthday) {
            msg = context.getString(R.string.birthday_is_coming);
            if (leftDay == 0) {
                msg = context.getString(R.string.birthday_is_now);
            }
        } else {
            msg = context.getString(R.string.memorial_is_coming);
            if (leftDay == 0) {
                msg = context.getString(R.string.memorial_is_now);
            }
        }

        String contentTitle = name + msg;

        String ticker = context.getString(R.string.app_name1);
        // Starts at once, vibrates for 100 ms, then pauses for 1000 ms.
        long[] vibrate = {0, 100, 1000};

        AlarmPreferences alarmPreferences = new AlarmPreferences(context);
        alarmPreferences.getAlertRingPath();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        //内容
        builder.setContentText(notice)
                .setContentIntent(contentIntent)
                // 标题
                .setContentTitle(contentTitle)
                // 状态栏上点击时显示的提示文字
                .setTicker(ticker)
                // 发送时间
                .setWhen(System.currentTimeMillis())
                //设置通知方式，声音，震动，呼吸灯等效果，这里使用全部默认效果
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(false)
                .setVibrate(vibrate)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(fullscreenPIntent, true)
                .setSmallIcon(R.drawable.notify_logo);
        // 点击后自动消失
        Notification notification = builder.build();
        // Assigning the field leaves FLAG_AUTO_CANCEL as the only flag, so the notification is
        // dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.vibrate = vibrate;

        return notification;
    }

    /**
     * On API levels below 26 nothing is posted or recorded. Posting twice with the same id
     * replaces the earlier notification.
     */
    public void showNotification(Context context,
                                 long id, String name, int age, int leftDay, String notice, boolean isBirthday) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationIds.add((int) id);
            createChannel();
            Notification notification = buildNotification(context, id, name, age, leftDay, notice, isBirthday);
            getNotificationManager().notify((int) id, notification);
        }

    }

}
