/*
 * Shows a full-screen reminder for birthdays and memorial days, one item at a time, and queues
 * more items that arrive while it is open. onCreate sets lock-screen window flags, picks a
 * wallpaper or dialog theme depending on whether the keyguard is showing, builds the views, turns
 * the launching Intent into an AlarmItem and displays it. Later Intents delivered to onNewIntent
 * are appended to alarmList, and the OK button advances currentIndex until every queued item has
 * been seen, then finishes. The wake lock and ringtone/vibration start only when the
 * application-wide BaseApplication.isSplashShown flag is clear, and onDestroy resets that flag
 * after stopping the sound and cancelling the birthday notifications.
 */
package com.taltedex.calendar.birthday.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.notification.BirthdayNotificationUtils;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.schedule.VibratorAudioManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends Activity {

    RelativeLayout backgroundLayout;
    TextView okButton;
    TextView nameView;
    TextView desView;
    TextView secondDesView;
    TextView numView;

    /**
     * Holds one reminder's Intent extras. Values missing from the Intent stay at MIN_VALUE, except
     * isBirthday, which defaults to true.
     */
    class AlarmItem {
        long alarmId;
        String personName;
        int leftDays;
        int age;
        boolean isBirthday;
    }

    /**
     * Kept equal to alarmList.size(), because addAlarmFromIntent adds the item and increments the
     * count in the same step. The button logic compares against this count, not the list.
     */
    int alarmCount = 0;
    List<AlarmItem> alarmList = new ArrayList<AlarmItem>();

    /**
     * 显示当前需要显示的警报项
     */
    private void showCurrentAlarm() {
        // Guards against an index past the end of the list, so nothing is shown in that case.
        if (currentIndex >= alarmList.size()) {
            return;
        }

        // 根据是否为最后一条动态显示按钮文字
        if (alarmCount == currentIndex + 1) {
            okButton.setText("知道了");
        } else {
            okButton.setText("下一条");
        }

        // 获取当前项
        AlarmItem item = alarmList.get(currentIndex);
        String numStr = "";
        String birthStr = "";
        String plusStr = "";

        // A leftDays of 0 picks the "today" wording; any other value picks the upcoming wording.
        // An age above 0 is passed as a second format argument, while a zero age or a missing one
        // (Integer.MIN_VALUE) picks the name-only string.
        if (item.leftDays == 0) {
            if (item.age > 0) {
                if (item.isBirthday) {
                    numStr = String.format(
                            getString(R.string.birthday_alarm_today_birth_with_name_and_age),
                            item.personName,
                            item.age);
                } else {
                    numStr = String.format(
                            getString(R.string.memorial_alarm_today_memorial_with_name_and_age),
                            item.personName,
                            item.age);
                }
            } else {
                if (item.isBirthday) {
                    numStr = String.format(
                            getString(R.string.birthday_alarm_today_birth_with_name),
                            item.personName);
                } else {
                    numStr = String.format(
                            getString(R.string.memorial_alarm_today_memorial_with_name),
                            item.personName);
                }
            }
        } else {
            if (item.age > 0) {
                if (item.isBirthday) {
                    numStr = String.format(
                            getString(R.string.birthday_alarm_3day_later_birth_with_name_and_age),
                            item.personName,
                            item.age);
                } else {
                    numStr = String.format(
                            getString(R.string.memorial_alarm_3day_later_memorial_with_name_and_age),
                            item.personName,
                            item.age);
                }
            } else {
                if (item.isBirthday) {
                    numStr = String.format(
                            getString(R.string.birthday_alarm_3day_later_birth_with_name),
                            item.personName);
                } else {
                    numStr = String.format(
                            getString(R.string.memorial_alarm_3day_later_memorial_with_name),
                            item.personName);
                }
            }
        }

        // 显示名称/关键字
        String nameStr = "";
        // Memorials get the fixed heading "纪念日" instead of the person's name.
        if (item.isBirthday) {
            nameStr = item.personName;
        } else {
            nameStr = "纪念日";
        }
        // 显示数字
        int numValue = item.leftDays;
        String numStr1 = numStr + "\n";

        // 显示背景图
        if (item.isBirthday) {
            backgroundLayout.setBackgroundResource(R.drawable.birthday_alarm_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.memorial_alarm_bg);
        }

        nameView.setText(nameStr);
        // For today's reminder, numView shows the full sentence and both description lines are
        // hidden. Otherwise numView shows the formatted day count, for example
        // DataFormatManager.formatDayCount(3) for leftDays 3, and the description lines are shown.
        if (numValue == 0) {
            numView.setText(numStr);
            desView.setVisibility(View.GONE);
            secondDesView.setVisibility(View.GONE);
        } else {
            numView.setText("" + DataFormatManager.formatDayCount(numValue));
            desView.setVisibility(View.VISIBLE);
            secondDesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理传进的Intent，并加入提醒列表
     */
    private void handleIntent() {
        Intent intent = getIntent();
        addAlarmFromIntent(intent);
    }

    private void addAlarmFromIntent(Intent intent) {
        // 获取intent数据
        AlarmItem item = new AlarmItem();
        // The sender must use the keys "id", "name", "leftDay", "age" and "isBirthday". personName
        // is null when "name" is absent.
        item.alarmId = intent.getLongExtra("id", Long.MIN_VALUE);
        item.personName = intent.getStringExtra("name");
        item.leftDays = intent.getIntExtra("leftDay", Integer.MIN_VALUE);
        item.age = intent.getIntExtra("age", Integer.MIN_VALUE);
        item.isBirthday = intent.getBooleanExtra("isBirthday", true);

        // 添加到列表中去
        alarmList.add(item);
        // 计数++
        alarmCount++;
    }

    /**
     * 设置壁纸作为背景
     *
     * @param context
     */
    private void setWallpaperBackground(Context context) {
        // 将系统壁纸设置为此类背景
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // Uses the system wallpaper as the window background, so the locked-screen look continues
        // behind the alert.
        Drawable drawable = wallpaperManager.getDrawable();
        getWindow().setBackgroundDrawable(drawable);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        nameView = (TextView) findViewById(R.id.name);
        backgroundLayout = (RelativeLayout) findViewById(R.id.birthday_alarm_layout);

        okButton = (TextView) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(AlarmActivity.this,"生日提醒关闭","生日提醒关闭");
                // Increments before comparing. With two items, the first tap moves to index 1 and
                // shows it; the second tap makes the index 2, which equals alarmCount, so the
                // activity finishes.
                if(++currentIndex >= alarmCount) {
                    finish();
                } else {
                    showCurrentAlarm();
                }
            }
        });

        desView = (TextView) findViewById(R.id.des);
        // Both description lines start hidden; showCurrentAlarm sets their visibility for each
        // item.
        desView.setVisibility(View.GONE);
        secondDesView = (TextView) findViewById(R.id.des1);
        secondDesView.setVisibility(View.GONE);
        numView = (TextView) findViewById(R.id.num);
    }

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    VibratorAudioManager vibratorAudioManager;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    boolean screenLocked = false;
    /**
     * The position in alarmList on screen. Only the OK button advances it, so items added by
     * onNewIntent wait their turn.
     */
    int currentIndex = 0;


    /**
     * 震动和铃声
     *
     * @param context
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLockAndVibrate(Context context) {
        powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "My Tag");
        }
        // The lock is not reference counted, so the single release in either the delayed task or
        // onDestroy frees it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        // 播放铃声
        vibratorAudioManager = new VibratorAudioManager();
        vibratorAudioManager.start(context);

        // 铃声时长结束后停止铃声，至少五秒
        int sleepTime = vibratorAudioManager.getDuration();

        if (sleepTime < 5000L) {
            sleepTime = 5000;
        }
        // The delayed task releases the lock and stops the sound. It sets wakeLock to null, and
        // onDestroy does the same, so whichever runs second skips the release.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // release
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }

                if (vibratorAudioManager != null) {
                    vibratorAudioManager.stop();
                }
            }
        }, sleepTime);
    }

    /**
     * Acts only when onCreate found the keyguard showing. Each call creates a new KeyguardLock and
     * disables the keyguard through it.
     */
    public void disableKeyguard() {
        if (!screenLocked) {
            return;
        }

        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        }

        keyguardLock = keyguardManager != null ? keyguardManager.newKeyguardLock("") : null;

        if (keyguardLock != null) {
            keyguardLock.disableKeyguard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 1. 请求窗口特性
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

        // 2. 设置屏幕相关属性 锁屏时显示并点亮屏幕
        getWindow().addFlags(
                (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));

        super.onCreate(savedInstanceState);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // 3. 判断是否处于锁屏状态，进而显示相关的UI表现
        screenLocked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        if (screenLocked) {
            // The theme is set before setContentView so that the inflated layout uses it.
            setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
            setWallpaperBackground(this);
        } else {
            setTheme(R.style.alertDialog);
        }

        // 4. 设置布局
        setContentView(R.layout.birthday_alert_layout);

        // 5. 初始化控件
        initViews();

        // 6. 从Intent中取数据 (设置的是最新的提醒内容即Intent数据)
        handleIntent();

        // 7. 显示当前提醒信息
        showCurrentAlarm();

        // 8. 播放声音和震动
        if(!BaseApplication.isSplashShown) {
            BaseApplication.isSplashShown = true;
            acquireWakeLockAndVibrate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the lock if the activity closes before the delayed task has run.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (vibratorAudioManager != null) {
            vibratorAudioManager.stop();
        }
        BaseApplication.isSplashShown = false;

        // Closing the alert also cancels all notifications through BirthdayNotificationUtils.
        BirthdayNotificationUtils notificationUtils = new BirthdayNotificationUtils(this);
        notificationUtils.cancelAllNotifications();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest Intent. The new item is appended
        // at the end, and redisplaying the current item refreshes the button text now that
        // alarmCount has grown, so "知道了" on the last item becomes "下一条".
        setIntent(intent);
        addAlarmFromIntent(intent);

        // 显示当前提醒信息
        showCurrentAlarm();
    }

}
