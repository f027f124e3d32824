/*
 * Handles fired birthday alarms. It loads the birthday and the alarm named in the intent extras,
 * and shows a notification or a reminder screen when the alarm arrived on time and reminders are
 * enabled. It then moves that alarm's stored time to the next occurrence and registers all
 * upcoming alarms again. The fields birthdayId, alarmId and context are filled in onReceive and
 * read by showAlarm, so onReceive must set them before showAlarm runs.
 */
package com.taltedex.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.taltedex.calendar.birthday.activity.AlarmActivity;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.notification.BirthdayNotificationUtils;
import com.taltedex.calendar.birthday.preferences.BirthPreferences;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private BirthdayService birthdayService;
    private Context context;

    private long birthdayId;
    private long alarmId;

    /**
     * Allowed lateness in milliseconds: an alarm delivered more than one minute after its
     * alarmTime extra counts as missed.
     */
    private static final int GRACE_PERIOD_MS = 60 * 1000;

    /**
     * 显示生日提醒（通知或提醒页面）
     */
    private synchronized void showAlarm(String name, int age, int leftDays, boolean isLunar, String birthdayString, boolean isBirthday) {

        // On Android 10 and later a notification is posted; earlier versions open AlarmActivity
        // directly and pass the values as extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            BirthdayNotificationUtils noti = new BirthdayNotificationUtils(context);
            noti.showNotification(context, birthdayId, name, age, leftDays, birthdayString, isBirthday);

        } else {

            Intent intent = new Intent(context, AlarmActivity.class);

            // NEW_TASK is required to start an activity from a receiver's context, and SINGLE_TOP
            // reuses an AlarmActivity that is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("id", birthdayId);
            intent.putExtra("name", name);
            intent.putExtra("leftDay", leftDays);
            intent.putExtra("age", age);
            intent.putExtra("isBirthday", isBirthday);

            context.startActivity(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        this.birthdayService = BirthdayService.getInstance(context);
        String action = intent.getAction();

        // Both the short and the fully qualified action names are accepted, and BirthdayService
        // sends the two qualified ones.
        if (action.equals("com.taltedex.calendar.action.birthday.nextalarm") || action.equals("birthdayalarm") || action.equals("missedalarm")
                || action.equals("com.taltedex.calendar.action.birthday.missedalarm")) {
            // With no extras nothing is shown, but all upcoming alarms are still registered again
            // at the end.
            Bundle bundle = intent.getExtras();
            if(bundle != null){
				// getLong returns 0 for a missing key, and the check below treats 0 as no alarm.
				birthdayId = bundle.getLong("birthdayId");
				alarmId = bundle.getLong("alarmId");
                long now = System.currentTimeMillis();

                // Example: an alarmTime of 10:00:00 delivered at 10:01:30 is 90 s late, over the
                // 60 s grace, so it counts as missed. Re-armed missed alarms carry their own
                // delivery time about eight seconds ahead, so they pass this check.
                boolean isMissed = bundle.getLong("alarmTime") < now - GRACE_PERIOD_MS;

                if (birthdayId != 0L && alarmId != 0L) {
                    Birthday birthday = birthdayService.getBirthdayById(birthdayId);
                    BirthdayAlarm alarm = birthdayService.getAlarmById(alarmId);

                    if(birthday != null && alarm != null) {
                        // 判断是否需要闹钟,进行提醒
                        BirthPreferences prefs = new BirthPreferences(context);
                        // Missed or disabled alarms are not shown, but the stored alarm time is
                        // still advanced afterwards.
                        if (!isMissed && prefs.isAlarmEnabled()) {

                            String name = birthday.getName();

                            boolean isLunar = birthday.getIsLunar().equalsIgnoreCase("L");
                            Calendar calendar = Calendar.getInstance();
                            CalLeftDayService calLeftDayService = new CalLeftDayService(context, calendar, birthday);

                            int leftDays = calLeftDayService.getDaysLeft();
                            // A leftDays of 0 picks the current-age calculation; any other value
                            // picks the age at the next birthday.
                            int age = leftDays == 0? 
                                    BirthdayUtils.getBirthdayAgeNow(context, birthday.getYear(), birthday.getMonth(), birthday.getDay(), isLunar):
                                    BirthdayUtils.getNextBirthdayAge(context, birthday.getYear(), birthday.getMonth(), birthday.getDay(), isLunar);

                            // isBirthday is true when getIsMenorial() returns 0.
                            showAlarm(name, age, leftDays, isLunar, BirthdayUtils.getBirthdayDateText(context, birthday.getYear(), birthday.getMonth(), birthday.getDay(), isLunar), 0 == birthday.getIsMenorial());
                        }

                        // 更新下次响铃时间
                        birthdayService.updateNextAlarm(birthday, alarm);
                    }
                }
            }

            // rebuild alarms
            birthdayService.scheduleNextAlarms();
        }
    }
}
