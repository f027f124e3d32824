/*
 * Builds and posts a notification that shows the current week as seven columns. Each column has a
 * short weekday name, the solar date, a lunar or festival label, a schedule dot, a highlight for
 * today and a rest-day or work-day badge. showWeekCalendar calls buildWeekNotification. When the
 * notify_week_calendar setting is off, that method cancels the notification and returns null.
 * Otherwise it walks back from today to the configured first weekday and fills all seven columns
 * in order, using getDisplayText for each label, while the five id arrays map column indexes 0 to
 * 6 onto the layout's views.
 */
package com.taltedex.calendar.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.preferences.sphelper.SPHelper;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * 周视图通知
 */
public class NotifyWeekCalendar {

    /// 假日文本控件id
    private static int[] holidayTextIds = new int[] {
            R.id.holiday_text1,
            R.id.holiday_text2,
            R.id.holiday_text3,
            R.id.holiday_text4,
            R.id.holiday_text5,
            R.id.holiday_text6,
            R.id.holiday_text7
    };

    /// 星期文本控件id
    private static int[] weekTextIds = new int[] {
            R.id.week_text1,
            R.id.week_text2,
            R.id.week_text3,
            R.id.week_text4,
            R.id.week_text5,
            R.id.week_text6,
            R.id.week_text7
    };

    /// 阳历文本控件id
    private static int[] solarTextIds = new int[] {
            R.id.solar_text1,
            R.id.solar_text2,
            R.id.solar_text3,
            R.id.solar_text4,
            R.id.solar_text5,
            R.id.solar_text6,
            R.id.solar_text7
    };

    /// 农历文本控件id
    private static int[] lunarTextIds = new int[] {
            R.id.lunar_text1,
            R.id.lunar_text2,
            R.id.lunar_text3,
            R.id.lunar_text4,
            R.id.lunar_text5,
            R.id.lunar_text6,
            R.id.lunar_text7
    };

    /// 标记控件id
    private static int[] markIds = new int[] {
            R.id.mark1,
            R.id.mark2,
            R.id.mark3,
            R.id.mark4,
            R.id.mark5,
            R.id.mark6,
            R.id.mark7
    };

    /**
     * Removes the week notification by the same id that showWeekCalendar posts it under.
     */
    public static void cancelWeekCalendar(Context context) {

        // 通知
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.id.notify_week_calendar_id);
    }

    /**
     * Maps the stored first_day value to a Calendar weekday constant. The value 0, which is also
     * what is read when nothing is stored, means Monday, and any other value means Sunday;
     * buildWeekNotification uses the result as the weekday of column 0.
     */
    private static int getFirstDay(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("first_day", 0) == 0) {
            return Calendar.MONDAY; // 周一
        }
        return Calendar.SUNDAY; // 周日
    }

    /**
     * 显示文本
     */
    public static String getDisplayText(Context context, Calendar calendar, LunarItem lunarItem) {

        // The label is built by layering overrides, so the last match wins: first the lunar day
        // name (or the lunar item's text on lunar day 1), then a solar term, shujiu or fu name,
        // then a lunar or solar festival. The calendar must already be on the date being labelled,
        // and lunarItem must describe that same date.
        SolarTerm solarTerms = new SolarTerm(context);

        // 日期文本
        String dateText = null;

        // 星期
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        // 公历日
        int solarDay = calendar.get(Calendar.DATE);

        // 当前节气的时间
        int[] times = new int[]{
                SolarTerm.getSolarTermDay(
                        calendar.get(Calendar.YEAR) ,
                        (calendar.get(Calendar.MONTH) + 1) * 2 - 2),
                SolarTerm.getSolarTermDay(
                        calendar.get(Calendar.YEAR) ,
                        (calendar.get(Calendar.MONTH) + 1) * 2 - 1)
        };

        // 数九
        Map<String, String> shujiuDays = solarTerms.getShuJiuByMonth(
                calendar.get(Calendar.YEAR) ,
                calendar.get(Calendar.MONTH) + 1);
        // 伏天
        Map<String, String> fuDays = solarTerms.getFuByMonth(
                calendar.get(Calendar.YEAR) ,
                calendar.get(Calendar.MONTH) + 1);

        // 农历日
        int lunarDay = lunarItem.getDay();
        // 农历月
        int lunarMonth = lunarItem.getMonth();
        // 农历当月天数
        int monthDays = 0;
        // monthDays is the length of this lunar month and is passed with month and day to
        // getLunarFestivalByDate; a leap month is sized with getLeapMonthDays.
        if (lunarItem.isLeap()) {
            monthDays = LunarItem.getLeapMonthDays(lunarItem.getYear());
        } else {
            monthDays = LunarItem.getMonthDays(lunarItem.getYear(), lunarItem.getMonth()+1);
        }

        // On the first lunar day the label is the lunar item's full text rather than a day name,
        // with 闰 prepended in a leap month.
        if(lunarDay == 1){

            calendar.set(Calendar.DATE, solarDay);
            // The lunar item is rebound to the calendar before toString reads it.
            lunarItem.setCalendar(calendar);
            dateText = lunarItem.toString();
            if(lunarItem.isLeap()){
                dateText = "闰" + lunarItem.toString();
            }
        }
        else{
            dateText = LunarItem.getDayName(lunarDay);
        }

        // times holds this month's two solar-term days, looked up with term indexes month*2 and
        // month*2+1 on the zero-based month; for example March (Calendar.MONTH 2) uses indexes 4
        // and 5. A term name replaces the label only if it is longer than one character. On other
        // days a shujiu entry takes precedence over a fu entry, both keyed by the
        // CalendarUtils.dateFormat string of the date.
        if(solarDay == times[0] || solarDay == times[1]){
            String text = SolarTerm.getSolarTermName(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1 ,solarDay);
            if (text.length() > 1) {
                dateText = text;
            }
        } else {

            if (shujiuDays.containsKey(CalendarUtils.dateFormat.format(calendar.getTime()))) {
                dateText = shujiuDays.get(CalendarUtils.dateFormat.format(calendar.getTime()));
            } else if (fuDays.containsKey(CalendarUtils.dateFormat.format(calendar.getTime()))) {
                dateText = fuDays.get(CalendarUtils.dateFormat.format(calendar.getTime()));
            }
        }

        HolidayManager holidayManager = new HolidayManager();
        // Leap-month days never get a lunar festival, because festivalText is empty for them, so
        // the solar festival branch below decides their label.
        String festivalText = lunarItem.isLeap() ? "" : holidayManager.getLunarFestivalByDate(lunarMonth, lunarDay, monthDays);

        if (festivalText.length() > 1) {

            // When a lunar festival falls on 1 January, the solar festival text for that day is
            // used instead. getFestivalText takes the zero-based Calendar month, so this day is
            // queried as month 0, day 1.
            if ((calendar.get(Calendar.MONTH) + 1) == 1 && solarDay == 1) {
                dateText = holidayManager.getFestivalText(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        solarDay,
                        week);
            } else {
                dateText = festivalText;
            }
        } else {
            // With no lunar festival, a solar festival name longer than one character overrides
            // the earlier label; a shorter result leaves it unchanged.
            festivalText = holidayManager.getFestivalText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), solarDay, week);
            if (festivalText.length() > 1) {
                dateText = festivalText;
            }
        }

        return dateText;
    }

    /**
     * Returns a notification that the caller still has to post. The setting defaults to on, and
     * SPHelper.init runs first so that it can be read.
     */
    public static Notification buildWeekNotification(Context context) {

        // 初始化数据
        SPHelper.init(context);

        // 周视图通知开关
        boolean showNotify = SPHelper.getBoolean(
                "notify_week_calendar",
                true);
        if (!showNotify) {
            cancelWeekCalendar(context);
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_week_layout);

        Calendar calendar = Calendar.getInstance();
        LunarItem lunarItem = new LunarItem(calendar);
        int firstDay = getFirstDay(context);

        Calendar weekCalendar = (Calendar) calendar.clone();
        // Steps back one day at a time until the column 0 weekday is reached, at most six steps.
        // For example, with Monday first and today a Wednesday, two steps land on Monday.
        while (weekCalendar.get(Calendar.DAY_OF_WEEK) != firstDay) {
            weekCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Schedule flags for the seven days from the week start. The loop below indexes this array
        // by day of month (Calendar.DATE), not by column.
        boolean[] dayFlags = ScheduleManager.getDayFlags(context, weekCalendar, 7, 0L);
        HolidayManager holidayManager = new HolidayManager();

        // 假日类型
        int[] holidayTypes = new int[7];
        // A separate clone is advanced here, so weekCalendar stays on the week start for the
        // display loop.
        Calendar holidayCalendar = (Calendar) weekCalendar.clone();
        for (int i = 0; i < holidayTypes.length; i++) {
            holidayTypes[i] = holidayManager.getHolidayTypeOf(holidayCalendar);
            holidayCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        for (int i = 0; i < 7; i++) {

            // Each column gets a fresh LunarItem, since getDisplayText rebinds and reads the one
            // it is given.
            LunarItem tmpLunarItem = new LunarItem(weekCalendar);
            remoteViews.setTextViewText(weekTextIds[i], DataFormatManager.getShortWeekDay(weekCalendar.get(Calendar.DAY_OF_WEEK)));
            remoteViews.setTextViewText(solarTextIds[i], String.valueOf(weekCalendar.get(Calendar.DATE)));
            remoteViews.setTextViewText(lunarTextIds[i], getDisplayText(context, weekCalendar, tmpLunarItem));

            // 标记
            if (dayFlags[weekCalendar.get(Calendar.DATE)]) {
                remoteViews.setImageViewResource(markIds[i], R.drawable.orange_point);
            }
            else {
                // Resource 0 clears the mark, so every column is set explicitly in either case.
                remoteViews.setImageViewResource(markIds[i], 0);
            }

            // 今天
            if (CalendarUtils.daysBetween(Calendar.getInstance(), weekCalendar) == 0) {
                // A column is today when daysBetween the current time and its date is 0. It gets a
                // white number on the circular background, while other columns get a dark number
                // with no background.
                remoteViews.setInt(solarTextIds[i], "setBackgroundResource", R.drawable.today_circular_bg);
                remoteViews.setInt(solarTextIds[i], "setTextColor", Color.parseColor("#ffffff"));
            } else {
                remoteViews.setInt(solarTextIds[i], "setBackgroundResource", 0);
                remoteViews.setInt(solarTextIds[i], "setTextColor", Color.parseColor("#060606"));
            }

            // 如果是假日
            if (holidayTypes[i] == 1) {
                // Holiday type 1 shows a green 休 badge and type 2 a red 班 badge; any other value
                // hides the badge view with GONE.
                remoteViews.setViewVisibility(holidayTextIds[i], View.VISIBLE);
                remoteViews.setTextViewText(holidayTextIds[i] , "休");
                remoteViews.setInt(holidayTextIds[i], "setTextColor", Color.parseColor("#25a337"));
            }
            // 如果是班
            else if (holidayTypes[i] == 2) {
                remoteViews.setViewVisibility(holidayTextIds[i], View.VISIBLE);
                remoteViews.setTextViewText(holidayTextIds[i] , "班");
                remoteViews.setInt(holidayTextIds[i], "setTextColor", Color.parseColor("#ff3535"));
            }
            else {
                remoteViews.setViewVisibility(holidayTextIds[i], View.GONE);
            }

            // Advancing must stay last, because every step above reads weekCalendar as this
            // column's date.
            weekCalendar.add(Calendar.DATE, 1);
        }

        // 通知
        Intent notifyIntent = new Intent(context, StartActivity.class);
        // 通知星期
        notifyIntent.putExtra("notify_week", true);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT keeps one
        // PendingIntent and refreshes its extras on each rebuild.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.notify_week_calendar_id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 创建通道
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager kNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance. Registering an existing channel id again does not create a second
            // channel, so this runs on every build on Android O and later.
            NotificationChannel notificationChannel  = new NotificationChannel("week_channel_id" , "玛雅日历_周视图" , NotificationManager.IMPORTANCE_LOW);
            kNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "week_channel_id");
        builder.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setTicker(context.getResources().getString(R.string.app_name1))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.mipmap.main_icon);

        Notification notification = builder.build();

        // 设置通知属性，华为渠道不设置常驻
        String channel = MyUtils.getMetaDataString(context,  "BaiduMobAd_CHANNEL");
        // Assignment replaces whatever flags the builder set with FLAG_NO_CLEAR. An empty or
        // missing channel value also takes this path.
        if (StringUtil.isEmpty(channel) || !channel.equals("huawei")) {
            notification.flags = Notification.FLAG_NO_CLEAR ;
        }

        return notification;
    }

    public static void showWeekCalendar(Context context) {

        // 通知
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null result means the setting is off and the notification has already been cancelled,
        // so nothing is posted.
        Notification notification = buildWeekNotification(context);
        if (notification != null) {
            if (notificationManager != null) {
                notificationManager.notify(R.id.notify_week_calendar_id, notification);
            }
        }
    }

}
