/*
 * Keeps a calendar-week notification attached to this alarm service as its foreground notice,
 * rebuilding it when the user asks or when time, date, time zone or connectivity broadcasts
 * arrive. onCreate registers the receiver and posts the first notification; the receiver and
 * showWeekNotification both call NotifyWeekCalendar.buildWeekNotification, and a null result means
 * no week notice should show. When there is none, the service still calls startForeground with a
 * minimal notification and then drops it. onDestroy unregisters the receiver and cancels the
 * shared id NOTIFY_WEEK_ID, which GrayInnerService also uses.
 */
package com.taltedex.calendar.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.alarm.MixedAlarmService;
import com.taltedex.calendar.notification.NotifyWeekCalendar;

/**
 * 闹钟提醒的Service
 */
public class AlarmService extends MixedAlarmService {

    /**
     * One id for every foreground call in this file, so each new startForeground replaces the week
     * notification in place instead of adding a second one.
     */
    public static final int NOTIFY_WEEK_ID = R.id.notify_week_calendar_id;
    static Notification weekNotification;
    WeekCalendarReceiver receiver = new WeekCalendarReceiver();

    /**
     * Inner class, so it can call startForeground and stopForeground on the enclosing service; it
     * lives as long as the receiver field that onCreate registers.
     */
    class WeekCalendarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // An explicit setup request may also tear the notice down; every other registered
            // action only refreshes it and never removes it.
            if (intent.getAction().equals("com.taltedex.calendar.action.SETUP_WEEK_NOTIFICATION")) {
                // The notification is built twice, once to test for null and once to post, so the
                // builder runs twice for each refresh.
                if (NotifyWeekCalendar.buildWeekNotification(context) != null) {
                    startForeground(NOTIFY_WEEK_ID, NotifyWeekCalendar.buildWeekNotification(context));
                } else {
                    // With no week notice to show, teardown is delayed by 100 ms on the thread
                    // that owns this Handler, so the stop, the cancel and stopSelf run after
                    // onReceive returns.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopForeground(true);
                            NotificationManager notificationManager = (NotificationManager) AlarmService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancel(NOTIFY_WEEK_ID);
                            }
                            AlarmService.this.stopSelf();
                            // Below Android O the service goes back to the foreground with a blank
                            // Notification right after stopSelf was requested.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                startForeground(NOTIFY_WEEK_ID, new Notification());
                            }
                        }
                    }, 100);

                }
            } else {
                if (NotifyWeekCalendar.buildWeekNotification(context) != null) {
                    startForeground(NOTIFY_WEEK_ID, NotifyWeekCalendar.buildWeekNotification(context));
                }
            }
        }

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        // The receiver is registered before the first notification is posted and before the
        // superclass onCreate runs, so a setup broadcast is handled from the first moment.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.taltedex.calendar.action.SETUP_WEEK_NOTIFICATION");
        registerReceiver(receiver, filter);

        showWeekNotification();

        super.onCreate();

    }

    /**
     * Both branches call startForeground, so the service is in the foreground however the week
     * notice turns out.
     */
    private void showWeekNotification() {
            if (NotifyWeekCalendar.buildWeekNotification(this) != null) {
                startForeground(NOTIFY_WEEK_ID, NotifyWeekCalendar.buildWeekNotification(this));
            } else {
                // On API 18 and up it posts a low-importance placeholder and then calls
                // stopForeground(true) right away, which removes it; below 18 the blank
                // Notification stays.
                if (Build.VERSION.SDK_INT >= 18) {
                    NotificationManager notificationManager = null;
                    // Stays null below O, where NotificationCompat ignores the channel id.
                    String SERVICE_CHANNEL_ID = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        SERVICE_CHANNEL_ID = "service_channel_id";
                        NotificationChannel SERVICE_CHANNEL = new NotificationChannel(SERVICE_CHANNEL_ID,
                                "玛雅日历_提醒服务", NotificationManager.IMPORTANCE_LOW);
                        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(SERVICE_CHANNEL);
                    }
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, SERVICE_CHANNEL_ID);
                    builder.setSmallIcon(R.mipmap.main_icon);
                    builder.setAutoCancel(true);
                    startForeground(NOTIFY_WEEK_ID, builder.build());
                    stopForeground(true);
                } else {
                    startForeground(NOTIFY_WEEK_ID, new Notification());
                }
            }

    }

    @Override
    public void onDestroy() {
        // The week notification is cancelled only on API 18 and up; below that the blank
        // foreground notice is left to the system.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (Build.VERSION.SDK_INT >= 18) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFY_WEEK_ID);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action;

        // A null intent, as when the system restarts the service, goes straight to the superclass
        // like every other start.
        if (intent != null) {
            action = intent.getAction();
        } else {
            return super.onStartCommand(intent, flags, startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static nested service that reuses NOTIFY_WEEK_ID: it goes foreground with a bare
     * notification, then after 100 ms leaves the foreground, cancels that id and stops itself.
     */
    public static class GrayInnerService extends Service {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate() {
            super.onCreate();
            // The channel id is the same one showWeekNotification creates, so both register the
            // same low-importance channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String SERVICE_CHANNEL_ID = "service_channel_id";
                NotificationChannel SERVICE_CHANNEL = new NotificationChannel(SERVICE_CHANNEL_ID,
                        "玛雅日历_提醒服务", NotificationManager.IMPORTANCE_LOW);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(SERVICE_CHANNEL);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "service_channel_id");
            builder.setSmallIcon(R.mipmap.main_icon);
            startForeground(NOTIFY_WEEK_ID, builder.build());

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTIFY_WEEK_ID);
                    stopSelf();
                }
            }, 100);
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }
    }


}
