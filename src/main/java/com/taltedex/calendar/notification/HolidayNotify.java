/*
 * Posts a once-a-day style notification naming today's holiday or solar term, using a custom
 * RemoteViews layout. buildNotification asks HolidayManager for today's "type,name" string, parses
 * the holiday's stored JSON description for a subtitle, and decides whether a tap opens the
 * holiday detail screen or the start screen. The parsed type and name are kept in static fields
 * and therefore shared by every call. When there is no holiday today, the existing notification is
 * cancelled and null is returned, so showNotification posts nothing.
 */
package com.taltedex.calendar.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.InfoList.InfoListItemHoliday;
import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.entities.HolidayDetailItem;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;

public class HolidayNotify {
	
    public static final int NOTIFICATION_ID = 4843231;

    public static String holidayName = "";
    
    /**
     * Holds the first part of the holiday string as text; the value "false" selects a Gregorian
     * date in the tap intent, anything else a lunar date.
     */
    public static String holidayType = "false";
	
    private static String ticker = "";

    /**
     * 取消放假通知栏
     * @param context
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager != null)
            manager.cancel(NOTIFICATION_ID);
    }
	
	public static Notification buildNotification(Context context) {
	    StatService.onEvent(context, "通知栏弹节日节气","通知栏弹节日节气");
	    boolean isSolarTerm = false;
        Calendar calendar = Calendar.getInstance();
        InfoListItemHoliday.HolidayItem item = new InfoListItemHoliday.HolidayItem();
        // The holiday info is expected as "type,name"; an empty string or one without a comma ends
        // the method below.
        String holidayTime = new HolidayManager().getHolidayInfo(context, calendar);

        if(!StringUtil.isEmpty(holidayTime) && holidayTime.contains(",")) {
            String [] holiday = holidayTime.split(",");
            // String.split drops trailing empty parts, so input like "1," gives length 1 and
            // holidayType and holidayName keep the values from an earlier call.
            if(holiday.length > 1) {
            	holidayType = holiday[0];
            	holidayName = holiday[1];
            }
        } else {
        	cancelNotification(context);
        	return null;
        }
        HolidayDetailItem holidayDetailItem = null;
        // The holiday description holds JSON; only the first detail line of the first card becomes
        // the subtitle, and each step of the chain is null and size checked.
        HolidayModel holiday = new HolidayManager().findHolidayByName(context,holidayName);
        if(holiday != null) {
            String json = holiday.getDescription();
            if(!StringUtil.isEmpty(json)) {
                holidayDetailItem = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().fromJson(json, new TypeToken<HolidayDetailItem>() {
                }.getType());
            }
            if(holidayDetailItem != null && holidayDetailItem.getCards() != null
                    && holidayDetailItem.getCards().size() > 0 && holidayDetailItem.getCards().get(0).getDetail() != null && holidayDetailItem.getCards().get(0).getDetail().size() > 0) {
                item.setTitle(holidayDetailItem.getCards().get(0).getDetail().get(0));
            }
        }
        item.setName(holidayName);
        item.setDate(calendar.getTime());
        
        // Marks the name as a solar term when it equals an entry of the solar_term array.
        String[] solarTerms = context.getResources().getStringArray(R.array.solar_term);
        for (String solarTerm : solarTerms) {
            if (solarTerm.equals(holidayName)) {
                isSolarTerm = true;
                break;
            }
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.holiday_notify_layout);
        remoteViews.setTextViewText(R.id.holiday_text,"今天是"+holidayName);
        if(StringUtil.isEmpty(item.getTitle())) {
            remoteViews.setViewVisibility(R.id.des, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.des, View.VISIBLE);
            remoteViews.setTextViewText(R.id.des, item.getTitle());
        }
        // The detail screen is chosen only when the holiday string contains none of the listed
        // period names; otherwise a tap opens StartActivity.
        boolean isDetail = !StringUtil.isEmpty(holidayTime) && !holidayTime.contains("初伏") && !holidayTime.contains("中伏") && !holidayTime.contains("末伏")
                && !holidayTime.contains("一九") && !holidayTime.contains("二九") && !holidayTime.contains("三九") && !holidayTime.contains("四九")
                && !holidayTime.contains("五九") && !holidayTime.contains("六九") && !holidayTime.contains("七九") && !holidayTime.contains("八九")
                && !holidayTime.contains("九九");
        Intent notificationIntent = new Intent();
        if(isDetail){
            notificationIntent.setClass(context, HolidayDetailActivity.class);
        } else {
            notificationIntent.setClass(context, StartActivity.class);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("name", holidayName);
        notificationIntent.putExtra("is_from_notify", true);
        notificationIntent.putExtra("is_solar_term",isSolarTerm);
        if (holidayType.equals("false")){
            // Month is zero-based in Calendar, so one is added, e.g. March 5 gives "3月5日".
            notificationIntent.putExtra("date", (calendar.get(Calendar.MONTH)+1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
        }else {
            LunarItem lunarItem = new LunarItem(calendar);
            notificationIntent.putExtra("date", lunarItem.getLunarDate());
        }
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces the flag added above, leaving NEW_TASK together with
        // RESET_TASK_IF_NEEDED as the final flags.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The request code is the layout ID, so with FLAG_UPDATE_CURRENT every build reuses one
        // pending intent and overwrites its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.id.notify_layout
                , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.notify_layout, pendingIntent);

        // The ticker falls back to the app name when no holiday name was parsed.
        if(!StringUtil.isEmpty(holidayName)){
            ticker = holidayName;
        }else {
            ticker = context.getResources().getString(R.string.app_name1);
        }

        String CHANNEL_ID = "holi_channel_id";
        String CHANNEL_NAME = "玛雅日历_节日";
        // 8.0以上自定义通知渠道
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance posts without a sound; recreating the same channel ID on each build
            // keeps the existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notify;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        builder.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setTicker("" +ticker + "")
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.main_icon);
        notify =  builder.build();

        // Assigning flags after build replaces whatever the builder set with only
        // FLAG_AUTO_CANCEL.
        notify.flags = Notification.FLAG_AUTO_CANCEL;

		return notify;
	}

	public static void showNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = buildNotification(context);
		// A fixed ID makes each day's notification replace the previous one.
		if (notification != null && manager != null)
			manager.notify(NOTIFICATION_ID, notification);
	}
}
