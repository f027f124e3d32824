/*
 * Schedules and delivers alarms kept by MixedAlarmModel. setAlarm stores an alarm. checkAlarms
 * takes every alarm due by the end of the current minute, builds its handler by class name and
 * calls onAlarmFired then reschedule. refreshAlarm arms the system AlarmManager for the earliest future
 * alarm through several parallel PendingIntents. MixedAlarmReceiver turns those broadcasts back
 * into checkAlarms calls tagged with a trigger type, which MixedAlarmStrategy counts. The wake
 * lock and its count are static, so all instances in the process share them.
 */
package com.taltedex.calendar.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.taltedex.calendar.R;
import com.taltedex.calendar.services.AlarmService;

import java.util.List;

public class MixedAlarmManager {

    /**
     * Two hours: 2*60*60*1000 = 7,200,000 ms, used as the repeat period of the periodic alarm and
     * as the setWindow length.
     */
    public final static long PERIOD_INTERVAL = 2 * 60 * 60 * 1000;

    public final static String EXTRA_ALARM_TIME = "alarm_time";

    public final static String EXTRA_ALARM_TYPE = "alarm_type";

    static PowerManager.WakeLock wakeLock;

    /**
     * Acquires not yet matched by a release; two acquires and one release leave 1 and the lock
     * still held.
     */
    static int wakeLockCount = 0;

    Context context;

    MixedAlarmModel model;

    MixedAlarmStrategy strategy;

    public MixedAlarmManager(Context context) {
        this.context = context;
        this.model = MixedAlarmModel.getInstance(context);
        strategy = new MixedAlarmStrategy(context);
    }

    /**
     * Pair every call with releaseWakeLock. The count rises on each call, but a lock is created
     * and acquired only when none is held. If the power service is unavailable the field stays
     * null and the next call tries again.
     */
    public static void acquireWakeLock(Context context) {

        wakeLockCount++;

        if (wakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = manager != null ? manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MixedAlarm") : null;
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void requestIgnoreBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    /**
     * The named class needs a public no-argument constructor and must implement
     * MixedAlarmInterface, or the call or the cast throws. Callers catch this per alarm, so one
     * bad entry does not stop the rest.
     */
    private MixedAlarmInterface newAlarmInterface(String cls) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class cl = Class.forName(cls);
        return (MixedAlarmInterface) cl.newInstance();
    }

    /**
     * Releases only when the count falls to zero or below, then clears both the field and the
     * count; an exception from release is ignored so the state is still reset.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null) {
            if (--wakeLockCount <= 0) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                }
                wakeLock = null;
                wakeLockCount = 0;
            }
        }
    }

    /**
     * Arms a repeating RTC_WAKEUP broadcast that first fires one interval from now, or cancels it;
     * the fixed request code and data Uri make both branches build matching PendingIntents.
     */
    private void setPeriodAlarm(boolean delete) {
        Intent intent = new Intent(MixedAlarmReceiver.ACTION_PERIOD_ALARM);
        intent.setClass(context, MixedAlarmReceiver.class);
        Uri data = Uri.parse("content://MixedAlarm/" + R.id.mixed_alarm_period_id);
        intent.setData(data);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, R.id.mixed_alarm_period_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(!delete) {
            try {
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PERIOD_INTERVAL, PERIOD_INTERVAL, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            am.cancel(pendingIntent);
        }
    }

    /**
     * On API 26 and up a service started from the background has to be a foreground service, hence
     * startForegroundService; refreshAlarm passes 0 when nothing is pending.
     */
    private void startAlarmService(long alarmTime, boolean delete) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(MixedAlarmService.ACTION_SET_ALARM);
        intent.putExtra(MixedAlarmService.EXTRA_TIME, alarmTime);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        } else{
            context.startService(intent);
        }
    }

    /**
     * If this class owns the next pending alarm, the scheduled count that refreshAlarm added for
     * it is taken back. The row is then deleted and the system alarms are rearmed for whatever
     * comes next.
     */
    public void cancelAlarm(Class cls) {
        String clsName = cls.getCanonicalName();
        MixedAlarmModel.Alarm nextAlarm = model.getNextAlarm();
        if (nextAlarm != null && nextAlarm.className.equals(clsName)) {
            strategy.addSetAlarmCount(-1);
        }
        model.deleteAlarm(clsName);
        refreshAlarm();
    }

    /**
     * refreshAlarm is called here as well because checkAlarms only refreshes after something
     * fired.
     */
    public void initAlarm() {
        checkAlarms(MixedAlarmStrategy.KEY_INIT_ALARM);
        refreshAlarm();
    }

    /**
     * Due alarms are deleted before their handlers run, so a handler that throws is not retried; a
     * handler may call setAlarm from reschedule. The type is counted only when at least
     * one alarm fired, so of the parallel system alarms only the first to arrive is counted.
     */
    public void checkAlarms(String type) {
        long now = System.currentTimeMillis();
        List<MixedAlarmModel.Alarm> alarmList = model.takeDueAlarms(now);
        boolean needClickCount = false;
        if (alarmList != null && alarmList.size() > 0) {
            needClickCount = true;
            for (MixedAlarmModel.Alarm alarm : alarmList) {
                try {
                    MixedAlarmInterface ality = newAlarmInterface(alarm.className);
                    ality.onAlarmFired(context, alarm.extra);
                    ality.reschedule(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (needClickCount) {
            strategy.increaseCount(MixedAlarmStrategy.KEY_ALL_ALARM);
            strategy.increaseCount(type);
            refreshAlarm();
        }
    }

    /**
     * Only notifies handlers; nothing is rescheduled here.
     */
    public void notifyTimeChanged() {
        List<MixedAlarmModel.Alarm> alarmList = model.getAllAlarms();
        if (alarmList != null && alarmList.size() > 0 ) {
            for (MixedAlarmModel.Alarm alarm : alarmList) {
                try {
                    MixedAlarmInterface ality = newAlarmInterface(alarm.className);
                    ality.onTimeChanged(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * saveAlarm replaces any alarm already stored for the class, so each class has at most one.
     * checkAlarms runs at once, so a time inside the current minute or in the past fires
     * immediately.
     */
    public void setAlarm(long time, String content, Class cls) {
        String clsName = cls.getCanonicalName();
        model.saveAlarm(time, content, clsName);
        checkAlarms(MixedAlarmStrategy.KEY_SERVICE_SET_ALARM);
        refreshAlarm();
    }

    /**
     * Past alarms still stored are skipped by getNextAlarm and left for checkAlarms. The scheduled
     * count rises only when the next time is later than the last one counted: with last 1000 and
     * next 1000, refreshing again adds nothing. With no future alarm, the service and the system
     * alarms are cleared with time 0.
     */
    public void refreshAlarm() {
        MixedAlarmModel.Alarm alarm = model.getNextAlarm();
        if (alarm != null) {
            long lastAlarm = strategy.getLastAlarmTime();
            if (lastAlarm < alarm.time) {
                strategy.setLastAlarmTime(alarm.time);
                strategy.addSetAlarmCount(1);
            }
            startAlarmService(alarm.time, false);
            setSystemAlarms(alarm.time, false);
        } else {
            startAlarmService(0, true);
            setSystemAlarms(0, true);
        }
    }

    /**
     * Arms one ACTION_ALARM broadcast through several AlarmManager calls, each with its own
     * request code and EXTRA_ALARM_TYPE; delete cancels each one instead. The data Uri and request
     * codes must stay the same between set and cancel, or cancel would not match the pending
     * alarm.
     */
    public void setSystemAlarms(long clickTime, boolean delete) {

        Intent intent = new Intent(MixedAlarmReceiver.ACTION_ALARM);
        intent.setClass(context, MixedAlarmReceiver.class);
        Uri data = Uri.parse("content://MixedAlarm/" + R.id.mixed_alarm_id);
        intent.setData(data);
        intent.putExtra(EXTRA_ALARM_TIME, clickTime);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                intent.putExtra(EXTRA_ALARM_TYPE, MixedAlarmStrategy.KEY_EXACT_ALLOW_IDLE_ALARM);
                PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_exact_allow_idle_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (!delete) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, clickTime, pi);
                } else {
                    am.cancel(pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From API 19 a plain set() may be deferred, so setExact and a setWindow starting at
        // clickTime and lasting PERIOD_INTERVAL are both armed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                intent.putExtra(EXTRA_ALARM_TYPE, MixedAlarmStrategy.KEY_EXACT_ALARM);
                PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_exact_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (!delete) {
                    am.setExact(AlarmManager.RTC_WAKEUP, clickTime, pi);
                } else {
                    am.cancel(pi);
                }
                // Extras are not part of PendingIntent matching, so the separate request code is
                // what keeps this alarm apart from the exact one; FLAG_UPDATE_CURRENT writes the
                // new type into it.
                intent.putExtra(EXTRA_ALARM_TYPE, MixedAlarmStrategy.KEY_WINDOW_ALARM);
                pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_window_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (!delete) {
                    am.setWindow(AlarmManager.RTC_WAKEUP, clickTime, PERIOD_INTERVAL, pi);
                } else {
                    am.cancel(pi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            intent.putExtra(EXTRA_ALARM_TYPE, MixedAlarmStrategy.KEY_OLD_ALARM);
            PendingIntent pi = PendingIntent.getBroadcast(context, R.id.mixed_alarm_old_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (!delete) {
                am.set(AlarmManager.RTC_WAKEUP, clickTime, pi);
            } else {
                am.cancel(pi);
            }


            intent.putExtra(EXTRA_ALARM_TYPE, MixedAlarmStrategy.KEY_OLD_ALARM);

            // Request code 0 with FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this
            // code and intent before creating a new one.
            pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            if (!delete) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, clickTime, pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, clickTime, pi);
                }
            } else {
                am.cancel(pi);
            }
        } catch (Exception e) {
            // fall back to a plain set() alarm
            try {
                intent.putExtra(EXTRA_ALARM_TYPE, MixedAlarmStrategy.KEY_OLD_ALARM);
                am.set(AlarmManager.RTC_WAKEUP, clickTime, PendingIntent.getBroadcast(context, R.id.mixed_alarm_old_id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } catch (Exception e2) {
            }
        }
    }
}
