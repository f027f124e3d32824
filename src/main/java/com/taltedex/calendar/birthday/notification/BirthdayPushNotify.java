/*
 * Counts this month's birthdays and posts one summary notification that opens MainTab. The count
 * adds stored Birthday records, keeping lunar ones only if their next occurrence falls in the
 * month, to schedules whose extension key is "生日". The counting runs in an Observable body. A
 * count above zero goes to showPushNotification, and a zero count is sent as an error that the
 * error callback ignores. Both the notification and its pending intent use the fixed id
 * R.id.birth_push_notify_id, which cancelNotification also uses.
 */
package com.taltedex.calendar.birthday.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.dao.BirthdayDao;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BirthdayPushNotify {

    /**
     * 清除通知
     */
    public static void cancelNotification(Context context) {

        // Removes only the summary notification that showPushNotification posts under this id.
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(R.id.birth_push_notify_id);
    }

    /**
     * The subscribe body computes the count. The first Action1 passed to subscribe receives it, and the
     * second receives the "no data" error and does nothing with it.
     */
    private static void queryBirthdayCount(Context context) {
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // Stops without emitting anything when the subscriber has already unsubscribed.
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                // 查询本月所有的生日
                Calendar begin = CalendarUtils.getMonthBegin();
                Calendar end = CalendarUtils.getMonthEnd();

                BirthdayDao dao = new BirthdayDao(context);
                List<Birthday> birthdays = dao.getBirthdaysBetween(begin, end);

                List<Birthday> result = new ArrayList<Birthday>();

                // Lunar birthdays are kept only if the month start plus CalLeftDayService's days
                // left lands before the month end. Example: from 1 March, 40 days left gives 10
                // April, which is dropped. Solar birthdays returned by the query are counted
                // without this check.
                for (Birthday birthday : birthdays) {
                    if (birthday.getIsLunar().equalsIgnoreCase(Birthday.CALENDAR_LUNAR)) {
                        CalLeftDayService service = new CalLeftDayService(context, begin, birthday);

                        Calendar temp = (Calendar) begin.clone();

                        temp.add(Calendar.DAY_OF_MONTH, service.getDaysLeft());

                        if (temp.before(end)) {
                            result.add(birthday);
                        }

                    } else {
                        result.add(birthday);
                    }
                }

                int count = result.size();

                // 查询本月所有的生日日程
                CalendarManager calendarManager = new CalendarManager(context);

                List<Schedule> schedules = new ArrayList<>();

                schedules = calendarManager.getSchedulesBetween(begin.getTime(), end.getTime());

                List<Schedule> scheduleList = new ArrayList<Schedule>();

                for (Schedule schedule : schedules) {
                    String key = schedule.getExtensionKey();
                    // Same filter as the schedule flags: the key must be non-empty and exactly
                    // "生日".
                    if (!StringUtil.isEmpty(key) && key.equals("生日")) {
                        scheduleList.add(schedule);
                    }
                }

                // Stored birthdays and birthday schedules are summed without de-duplication, so a
                // person present in both is counted twice.
                count = count + scheduleList.size();

                // With nothing to report no notification is shown, because the error callback is
                // empty.
                if (count == 0) {
                    subscriber.onError(new Throwable("no data"));
                    return;
                }

                subscriber.onNext(count);

                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {

                    @Override
                    public void call(Integer count) {

                        showPushNotification(context, count);
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                    }

                });
    }

    /**
     * 检查相应的生日
     */
    public static void checkBirthdays(Context context) {

        queryBirthdayCount(context);
    }

    /**
     * Creates the "birth_channel_id" channel on API 26 and above, then posts a custom-layout
     * notification showing count under the fixed id. A repeat call replaces the previous summary.
     */
    private static void showPushNotification(Context context, int count) {

        Intent intent = new Intent(context, MainTab.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The pending intent serves as the tap intent.
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, R.id.birth_push_notify_id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.birthday_msg_push_notify_layout);

        remoteViews.setTextViewText(R.id.content, "本月您有" + count + "位伙伴过生日，记得给TA祝福");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = null;
            String id = "birth_channel_id";
            CharSequence name = "玛雅日历_生日";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            mChannel = new NotificationChannel(id, name, importance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // This channel id literal must match the one registered above for API 26 and above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "birth_channel_id");
        //内容
        builder.setContent(remoteViews)
                .setContentIntent(contentIntent)
                // 状态栏上点击时显示的提示文字
                .setTicker(context.getString(R.string.app_name1))
                // 发送时间
                .setWhen(System.currentTimeMillis())
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                // 通知 优先级
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.mipmap.main_icon);

        Notification notification = builder.build();
        // Assigning the field leaves FLAG_AUTO_CANCEL as the only flag, so tapping dismisses the
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        manager.notify(R.id.birth_push_notify_id, notification);

    }

}
