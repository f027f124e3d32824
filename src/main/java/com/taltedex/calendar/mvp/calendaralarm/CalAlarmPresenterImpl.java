/*
 * Runs the alarm alert. It parses a batch of alarms from the intent, sorts it and shows the head
 * item, then pages through the remaining items as each is dismissed or snoozed, and closes the
 * view once none remain. For an enabled item a synchronous chain runs: loadSchedule calls
 * onScheduleLoaded, which calls loadAlarms, which calls onAlarmsLoaded. That last step decides
 * whether this is the schedule's final reminder and fills the view. While the alert shows, the
 * presenter holds a screen wake lock and plays vibration and audio for a bounded time, and it can
 * lift the keyguard. onDestroy undoes all of this and clears the shared
 * BaseApplication.isSplashShown flag.
 */
package com.taltedex.calendar.mvp.calendaralarm;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;

import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.CalendarAlarmItem;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.notification.AlarmNotificationUtils;
import com.taltedex.calendar.schedule.OpenScheduleUtils;
import com.taltedex.calendar.schedule.VibratorAudioManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalAlarmPresenterImpl implements CalAlarmContract.CalAlarmPresenter, CalAlarmModel.OnCalAlarmListener {

    private Context context;

    private CalAlarmModel model;
    private CalAlarmContract.CalAlarmView view;

    /**
     * Intent extra holding an Object[] of alarms. init and handleNewIntent only parse when this
     * key is present.
     */
    public static final String ALARM_LIST_KEY = "alarm_list";
    /**
     * Chooses how parseAlarms reads that array. When the extra is absent it defaults to true,
     * meaning the elements are ScheduleAlarm.
     */
    public static final String IS_SCHEDULE_KEY = "is_schedule";

    KeyguardManager.KeyguardLock keyguardLock;
    KeyguardManager keyguardManager;
    /**
     * Set by checkKeyguard. It gates disableKeyguard and is passed to updateLayout.
     */
    boolean keyguardRestricted = false;

    List<CalendarAlarmItem> alarmItems;
    CalendarAlarmItem currentAlarm = null;
    /**
     * Number shown in the multi-item ignore label. It starts at 2 and rises by one on each
     * dismissal that leaves items pending.
     */
    int alarmIndex = 2;
    /**
     * Used by snooze: 10 minutes becomes 10 * 60 * 1000 = 600000 ms.
     */
    int snoozeMinutes = 10;
    Date snoozeTime;
    Calendar alarmCalendar;
    Calendar snoozeCalendar = Calendar.getInstance();
    VibratorAudioManager vibratorAudioManager;
    Schedule schedule;
    /**
     * Whether the head alarm is its schedule's final reminder. It picks the icon and the wake
     * duration floor, and it chooses between the tracking labels.
     */
    boolean isLastAlarm = false;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * The model gets this presenter as its listener, so every model load reports back into this
     * object.
     */
    public CalAlarmPresenterImpl(Context context, CalAlarmContract.CalAlarmView view) {
        this.context = context;
        this.view = view;
        model = new CalAlarmModel(context, this);
    }


    /**
     * The head of alarmItems is always the current alarm, because dismissAlarm removes the shown
     * item before calling this again.
     */
    private void updateCurrentAlarm() {
        if (alarmItems == null || alarmItems.size() == 0) {
            view.close();
            return;
        }

        currentAlarm = alarmItems.get(0);

        if (currentAlarm == null) {
            view.close();
            return;
        }

        // Enabled items fill the view through the model callback chain, which ends in updateView.
        if (currentAlarm.isEnabled())
            model.loadSchedule(currentAlarm.getScheduleId());
        else {
            // Disabled items skip the model, and isDone alone decides isLastAlarm: a done item is
            // not last, and an undone one is.
            if (currentAlarm.isDone()) {
                isLastAlarm = false;
            } else {
                isLastAlarm = true;
            }
            updateView();
        }
        return;
    }

    /**
     * Turns the intent's array into CalendarAlarmItem objects. ScheduleAlarm entries are copied
     * field by field and marked enabled, and other entries are cast directly.
     */
    private List<CalendarAlarmItem> parseAlarms(Intent intent) {
        List<CalendarAlarmItem> parsedAlarms = new ArrayList<>();
        Object[] list = (Object[]) intent.getSerializableExtra(ALARM_LIST_KEY);

        boolean isSchedule = intent.getBooleanExtra(IS_SCHEDULE_KEY, true);
        // Assumes the extra exists, since both callers check hasExtra before calling.
        for (int i = 0; i < list.length; i++) {
            if (isSchedule) {
                ScheduleAlarm scheduleAlarm = (ScheduleAlarm) list[i];
                CalendarAlarmItem currentAlarm = new CalendarAlarmItem();
                currentAlarm.setCreateTime(scheduleAlarm.getCreated().getTime());
                currentAlarm.setRemindTime(scheduleAlarm.getNextAlarm().getTime());
                currentAlarm.setScheduleId(scheduleAlarm.getScheduleId());
                currentAlarm.setAlarmDate(scheduleAlarm.getScheduleTime());
                currentAlarm.setEnabled(true);
                currentAlarm.setBeforeMinutes(scheduleAlarm.getBeforeMinutes());
                currentAlarm.setScheduleUuid(scheduleAlarm.getScheduleUuid());
                parsedAlarms.add(currentAlarm);
            } else {
                parsedAlarms.add((CalendarAlarmItem) list[i]);
            }
        }
        return parsedAlarms;
    }


    /**
     * Removes the shown alarm, then either closes or advances. isCancel is true for snooze and
     * missing schedules, and it suppresses the last/not-last outcome events.
     */
    private void dismissAlarm(boolean isCancel) {
        if (alarmItems != null && alarmItems.contains(currentAlarm)) {
            alarmItems.remove(currentAlarm);

        }

        // The close event fires whether or not isCancel is set; only the outcome event depends on
        // it.
        if (alarmItems == null || alarmItems.size() == 0) {
            view.trackEvent("5'9_CalendarAlert", "关闭弹窗");
            if (!isCancel) {
                if (isLastAlarm) {
                    view.trackEvent("621_CalendarAlert", "最后一条关闭");
                } else {
                    view.trackEvent("621_CalendarAlert", "非最后一条关闭");
                }
            }
            view.close();
        } else {
            // The label number is bumped before updateCurrentAlarm, so the next updateView shows
            // the new count.
            alarmIndex++;
            updateCurrentAlarm();
            if (!isCancel) {
                if (isLastAlarm) {
                    view.trackEvent("621_CalendarAlert", "最后一条下一条");
                } else {
                    view.trackEvent("621_CalendarAlert", "非最后一条下一条");
                }
            }
        }
    }

    private void setWallpaper(Context context) {
        Drawable d = WallpaperManager.getInstance(context).getDrawable();
        view.setWallpaper(d);
    }

    /**
     * Returns early for null or single-item lists, because there is nothing to reorder.
     */
    private void sortAlarms(List<CalendarAlarmItem> alarms) {
        if (alarms == null || alarms.size() == 1) {
            return;
        }
        Collections.sort(alarms, new Comparator<CalendarAlarmItem>() {

            @Override
            public int compare(CalendarAlarmItem o1, CalendarAlarmItem o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }
                // Disabled items sort before enabled ones. Pairs of enabled items compare equal,
                // so the stable Collections.sort keeps their incoming order.
                if (o1.isEnabled() && !o2.isEnabled()) {
                    return 1;
                }
                if (!o1.isEnabled() && o2.isEnabled()) {
                    return -1;
                }
                // Two disabled items order by alarm date, earliest first. For example, an enabled
                // item A plus disabled items at 9:00 and 8:00 sort to 8:00, 9:00, A.
                if (!o1.isEnabled() && !o2.isEnabled()) {
                    long result = o1.getAlarmDate().getTime() - o2.getAlarmDate().getTime();
                    if (result > 0) {
                        return 1;
                    }
                    if (result < 0) {
                        return -1;
                    }
                }
                return 0;
            }

        });
    }


    /**
     * Wakes the screen and starts vibration and audio, then schedules both to stop. init calls
     * updateCurrentAlarm first so that isLastAlarm is already set when the duration is chosen
     * here.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager != null ? powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag") : null;
        // Without reference counting, a single release frees the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        vibratorAudioManager = new VibratorAudioManager();
        vibratorAudioManager.start(context);

        // The lock and sound last at least 10000 ms for a last alarm and at least 5000 ms
        // otherwise. A 3000 ms sound on a last alarm runs 10000 ms, and a 7000 ms sound on another
        // alarm keeps its 7000 ms.
        int duration = vibratorAudioManager.getDuration();
        if (isLastAlarm) {
            duration = duration < 10000 ? 10000 : duration;
        } else {
            duration = duration < 5000 ? 5000 : duration;
        }
        duration = duration == 0 ? 5000 : duration;

        // The timer captures the lock and sound it started with. It stops them only if the fields
        // still point at those objects, so an old timer leaves a newer lock and sound from
        // handleNewIntent alone. The Handler posts to the calling thread's looper.
        final PowerManager.WakeLock heldLock = wakeLock;
        final VibratorAudioManager heldAudio = vibratorAudioManager;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null && wakeLock == heldLock) {
                    wakeLock.release();
                    wakeLock = null;
                }
                if (vibratorAudioManager != null && vibratorAudioManager == heldAudio) {
                    vibratorAudioManager.stop();
                }
            }
        }, duration);
    }


    /**
     * Pushes the layout mode, ignore label, item count and icon. When more than one item is
     * pending, the label includes alarmIndex; otherwise it shows the plain i_see string.
     */
    private void updateView() {
        view.updateLayout(isLastAlarm, keyguardRestricted);
        if (alarmItems != null && alarmItems.size() > 1) {
            view.setIgnoreLabel("知道了"
                    + "," + "看" + "第"
                    + alarmIndex + "条");
        } else {
            view.setIgnoreLabel(context.getResources().getString(R.string.i_see));
        }

        if (alarmItems != null) {
            view.showAlarmCount(alarmItems.size());
        }

        if (isLastAlarm) {
            view.showLastAlarmIcon();
        } else {
            view.showNotLastAlarmIcon();
        }
    }


    /**
     * When an alarm is found, sets its next alarm to the current item's alarm date and its
     * modified time to snoozeTime, then persists it.
     */
    @Override
    public void onAlarmLoaded(ScheduleAlarm scheduleAlarm) {
        if (scheduleAlarm != null) {
            snoozeCalendar.setTimeInMillis(currentAlarm.getAlarmDate().getTime());
            scheduleAlarm.setModified(snoozeTime);
            scheduleAlarm.setNextAlarm(snoozeCalendar.getTime());
            model.saveAlarm(scheduleAlarm);
        }
    }

    /**
     * Opens the schedule by id. Both long arguments are passed as Long.MIN_VALUE.
     */
    @Override
    public void openSchedule(Schedule schedule) {
        OpenScheduleUtils.openScheduleById(context, schedule.getScheduleId(), null, Long.MIN_VALUE, Long.MIN_VALUE);
    }

    /**
     * A missing schedule drops the alarm silently through dismissAlarm(true). Otherwise the
     * schedule is kept for the title, and the sibling alarms are loaded to decide isLastAlarm.
     */
    @Override
    public void onScheduleLoaded(Schedule schedule) {
        if (schedule == null) {
            dismissAlarm(true);
            return;
        }
        this.schedule = schedule;
        model.loadAlarms(currentAlarm.getScheduleUuid());

    }

    /**
     * Snoozes the shown alarm and moves on to the next one.
     */
    @Override
    public void snooze() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Truncates now to the minute and adds the snooze delay. For example, 14:03:27.500 becomes
        // 14:13:00.000.
        snoozeTime = new Date(calendar.getTimeInMillis()
                + snoozeMinutes * 60 * 1000L);
        // Captured before dismissAlarm replaces currentAlarm, so the to-do event refers to the
        // snoozed item.
        boolean flag = currentAlarm.isEnabled();

        // onAlarmsLoaded runs synchronously inside this call and recomputes isLastAlarm for the
        // snoozed item.
        model.loadAlarms(currentAlarm.getScheduleUuid());
        AlarmNotificationUtils.cancelAlarmNotification(context);
        dismissAlarm(true);
        view.showToast(context.getResources().getString(R.string.again_alert));

        // This reads isLastAlarm after dismissAlarm. It then holds the value set for the next
        // item, or the snoozed item's value when the list emptied.
        if (isLastAlarm) {
            view.trackEvent("621_CalendarAlert", "最后一条稍后提醒");
        } else {
            view.trackEvent("621_CalendarAlert", "非最后一条稍后提醒");
        }
        if (!flag) {
            view.trackEvent("630_CalendarAlert", "待办点稍后提醒");
        }
    }


    /**
     * Expects checkKeyguard to have run already, because updateCurrentAlarm ends in updateLayout,
     * which reads keyguardRestricted.
     */
    @Override
    public void init(Intent intent) {
        alarmItems = new ArrayList<CalendarAlarmItem>();
        alarmCalendar = Calendar.getInstance();
        if (intent != null && intent.hasExtra(ALARM_LIST_KEY)) {
            alarmItems.addAll(parseAlarms(intent));
            sortAlarms(alarmItems);
        }

        updateCurrentAlarm();


        // Only the first alert to reach this point wakes the screen and plays sound. The flag
        // stays set until onDestroy clears it.
        if (!BaseApplication.isSplashShown) {
            BaseApplication.isSplashShown = true;

            acquireWakeLock(context);
        }

    }

    /**
     * Does nothing unless checkKeyguard found the device locked.
     */
    @Override
    public void disableKeyguard() {
        if (!keyguardRestricted) {
            return;
        }
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        // The lock is kept in a field so that onDestroy can re-enable the keyguard.
        keyguardLock = keyguardManager != null ? keyguardManager.newKeyguardLock("") : null;
        if (keyguardLock != null) {
            keyguardLock.disableKeyguard();
        }
    }


    /**
     * isLastAlarm ends true only when no sibling has fewer beforeMinutes than the current alarm.
     * With current 5 and siblings {15, 5} it is true; with current 15 and siblings {5, 15} it is
     * false. An empty list leaves isLastAlarm unchanged.
     */
    @Override
    public void onAlarmsLoaded(List<ScheduleAlarm> scheduleAlarms) {
        int beforeMinutes = currentAlarm.getBeforeMinutes();
        for (ScheduleAlarm sa : scheduleAlarms) {
            if (beforeMinutes > sa.getBeforeMinutes()) {
                isLastAlarm = false;
                break;
            }
            isLastAlarm = true;
        }

        String title = (schedule != null && !StringUtil.isEmpty(schedule.getTitle())) ? schedule.getTitle()
                : context.getResources().getString(R.string.no_content);

        String alert = ScheduleTextUtils.buildAlarmText(context, currentAlarm, schedule);

        // The alarm text must contain at least two comma-separated parts. The first gets the time
        // label as a prefix, and the second gets a fixed start suffix.
        String items[] = alert.split(",");

        String text1 = context.getResources().getString(R.string.time)
                + items[0];
        String text2 = items[1] + "开始";

        view.showAlarmInfo(title, text1, text2);
        updateView();
    }

    /**
     * Must run before the activity's super.onCreate and setContentView, since it calls setTheme.
     * On a locked device it picks a wallpaper theme and copies the system wallpaper into the
     * window background; otherwise it uses the dialog style.
     */
    @Override
    public void checkKeyguard() {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardRestricted = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        if (keyguardRestricted) {
            context.setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
            setWallpaper(context);

        } else {
            context.setTheme(R.style.alertDialog);
        }
    }

    /**
     * New items are sorted among themselves and appended after the pending ones, so the shown head
     * item stays ahead of them.
     */
    @Override
    public void handleNewIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(ALARM_LIST_KEY)) {
            return;
        }
        List<CalendarAlarmItem> newItems = new ArrayList<>();
        newItems.addAll(parseAlarms(intent));
        if (newItems.size() > 0) {
            sortAlarms(newItems);
            alarmItems.addAll(newItems);
            alarmCalendar = Calendar.getInstance();
            view.refreshAlarms();
            updateCurrentAlarm();

            // Releases the old lock and sound before reacquiring, so the alert rings again for the
            // new batch. The old timer then finds different objects and does nothing.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            if (vibratorAudioManager != null) {
                vibratorAudioManager.stop();
            }
            acquireWakeLock(context);
        }
    }

    /**
     * Dismisses as a user choice, so the outcome events are recorded.
     */
    @Override
    public void dismiss() {
        AlarmNotificationUtils.cancelAlarmNotification(context);
        dismissAlarm(false);
    }

    /**
     * Releases everything acquired during the alert, in addition to the delayed cleanup timer.
     */
    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if (vibratorAudioManager != null) {
            vibratorAudioManager.stop();
        }

        // Clearing the flag lets the next alert's init acquire the wake lock and sound again.
        BaseApplication.isSplashShown = false;

        AlarmNotificationUtils alarmNotificationUtils = new AlarmNotificationUtils(context);
        alarmNotificationUtils.cancelAll2();
    }

}
