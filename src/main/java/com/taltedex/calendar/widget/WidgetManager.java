/*
 * Static helpers that widget providers use to fill RemoteViews: date labels, a five-row paged
 * schedule list, a festival or solar-term description, and click bindings to broadcasts or
 * activities. fillScheduleViews keeps pageCount and displayedIds as class-wide state that each
 * call overwrites, so they describe only the most recent render. Schedule rows call getDayLabel,
 * which turns each item's date into a type label, a relative-day word or a month/day label.
 */
package com.taltedex.calendar.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetManager {

    /**
     * Comma-terminated list of the sourceIds rendered by the last fillScheduleViews call, for
     * example "12,15,"; it is reset at the start of each render.
     */
    private static String displayedIds = "";

    public final static int TYPE_BIRTHDAY = 1;

    public final static int TYPE_CUSTOM = 2;
    public final static int TYPE_WORK = 3;
    public final static int TYPE_MEETING = 4;

    /**
     * Page total computed from the last non-empty list; an empty list leaves the previous value in
     * place.
     */
    private static int pageCount = 1; // 当前分页总数

    private final static int PAGE_SIZE = 5;//页大小
    /**
     * 86,400,000 ms, used to reduce timestamps to whole days since the epoch.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public final static int STYLE_22 = 22;
    public final static int STYLE_33 = 33;
    public final static int STYLE_44 = 44;

    public final static int MONTHS_PER_YEAR = 12;


    /**
     * Parses a "year-month-day" string, and falls back to the current date when the string does
     * not split into three parts. Only itemType 2 produces output, namely the month and day joined
     * by a slash, each passed through padTwoDigits. Every other type returns an empty string.
     */
    public static String formatDateLabel(String dateStr, int itemType) {

        String[] dateStrings = dateStr.split("-");
        Calendar c = Calendar.getInstance();

        if (dateStrings.length == 3) {
            // Calendar months are zero-based, so the parsed month is reduced by one and later
            // increased by one for display.
            c.set(Integer.parseInt(dateStrings[0]),
                    Integer.parseInt(dateStrings[1]) - 1,
                    Integer.parseInt(dateStrings[2]), 0, 0, 0);
        }

        if (itemType == 2) {
            return DataFormatManager.padTwoDigits(c.get(Calendar.MONTH) + 1) + "/" + DataFormatManager.padTwoDigits(c.get(Calendar.DATE));
        }
        return "";
    }

    /**
     * Types 1, 6 and 7 return fixed labels whatever the date. Other items are labelled by how many
     * days the date lies from today.
     */
    public static final String getDayLabel(String dateStr, WidgetScheduleManager.ScheduleItem item) {
        String[] dateStrings = dateStr.split("-");
        Calendar c = Calendar.getInstance();

        if (dateStrings.length == 3) {
            c.set(Integer.parseInt(dateStrings[0]),
                    Integer.parseInt(dateStrings[1]) - 1,
                    Integer.parseInt(dateStrings[2]), 0, 0, 0);
        }

        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);


        if (item.type == 1) {
            return "生日";
        }
        if (item.type == 6) {
            return "纪念日";
        }
        if (item.type == 7) {
            return "倒数日";
        }

        // Both instants are truncated to whole days since the epoch and subtracted; a difference
        // of 0, 1 or 2 picks the matching relative word, and past dates or dates three or more
        // days ahead fall back to month/day.
        long days1 = c.getTime().getTime() / MILLIS_PER_DAY;
        long days2 = c1.getTime().getTime() / MILLIS_PER_DAY;
        long dayDis = days1 - days2;
        if (dayDis == 0) {
            return "今天";
        } else if (dayDis == 1) {
            return "明天";
        } else if (dayDis == 2) {
            return "后天";
        } else {
            return DataFormatManager.padTwoDigits(c.get(Calendar.MONTH) + 1) + "/" + DataFormatManager.padTwoDigits(c.get(Calendar.DATE));
        }

    }


    /**
     * Renders page curPage of scheduleList into five fixed row slots. A blank date or a null list
     * hides the schedule area and both arrows and returns early.
     */
    @SuppressLint("SimpleDateFormat")
    public static void fillScheduleViews(RemoteViews view, Context context, Calendar calendar, List<WidgetScheduleManager.ScheduleItem> scheduleList, String selectDateStr, int curPage) {

        // 分页
        int pageSize = PAGE_SIZE;//页大小
        int start;//开始序号
        int end;//结束序号
        int[] rInterval = {R.id.schedule_1, R.id.schedule_2,
                R.id.schedule_3, R.id.schedule_4,
                R.id.schedule_5};
        int[] rDaySchedule = {R.id.date1, R.id.date2, R.id.date3, R.id.date4, R.id.date5};
        int[] rTimeSchedule = {R.id.time1, R.id.time2, R.id.time3, R.id.time4, R.id.time5};

        int[] rTextSchedule = {R.id.schedule_text1,
                R.id.schedule_text2, R.id.schedule_text3,
                R.id.schedule_text4, R.id.schedule_text5};

        int[] rLineId = {R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5};

        if (StringUtil.isBlankString(selectDateStr) || null == scheduleList) {
            view.setTextViewText(R.id.bottom_text, "");
            view.setViewVisibility(R.id.left_bt, View.GONE);
            view.setViewVisibility(R.id.right_bt, View.GONE);
            view.setViewVisibility(R.id.schedule_layout, View.GONE);

            return;
        }

        view.setViewVisibility(R.id.schedule_layout, View.VISIBLE);
        view.setViewVisibility(R.id.left_bt, View.VISIBLE);
        view.setViewVisibility(R.id.right_bt, View.VISIBLE);

        if (scheduleList.size() > 0) {
            // Ceiling division gives the page count; for example, 12 items gives 12 % 5 = 2, so
            // there are 12 / 5 + 1 = 3 pages.
            WidgetManager.pageCount = scheduleList.size() % pageSize == 0 ? scheduleList.size() / pageSize : scheduleList.size() / pageSize + 1;
        }

        // Clamps the requested page: a single page forces page 0, and a request at or past the
        // last page is pinned to the last page.
        if (WidgetManager.pageCount == 1) {
            curPage = 0;
        } else if (curPage >= WidgetManager.pageCount - 1) {
            curPage = WidgetManager.pageCount - 1;
        }

        start = curPage * pageSize;
        if (scheduleList.size() > 0) {
            // The last page shows only the remainder; for example, 12 items on page 2 gives start
            // 10 and end 12, while any other page gets start + 5.
            end = curPage == WidgetManager.pageCount - 1 && scheduleList.size() % pageSize != 0 ? start + (scheduleList.size() % pageSize) : start + pageSize;
        } else {
            end = start;
        }

        WidgetManager.displayedIds = "";
        for (int i = start; i < end; i++) {
            // j maps the list index onto slot 0–4 of the five resource-id arrays.
            int j = i - start;
            WidgetScheduleManager.ScheduleItem item = scheduleList.get(i);

            view.setViewVisibility(rInterval[j], View.VISIBLE);
            view.setViewVisibility(R.id.bottom_text, View.VISIBLE);

            Date date = scheduleList.get(i).time;

            // The date is formatted with hyphens so that getDayLabel can split it back into year,
            // month and day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
            String timeStr;
            // All-day items get no time prefix, so their row text begins with a space before the
            // title.
            if (scheduleList.get(i).allDay) {
                timeStr = "";
            } else {
                timeStr = DataFormatManager.padTwoDigits(date.getHours()) + ":" + DataFormatManager.padTwoDigits(date.getMinutes());
            }

            String dateStr = sdf.format(date);

            String daylabel = getDayLabel(dateStr, item);

            view.setTextViewText(rDaySchedule[j], daylabel);
            // The separate time view is hidden because the time is placed in front of the title
            // text instead.
            view.setViewVisibility(rTimeSchedule[j], View.GONE);
            view.setTextViewText(rTextSchedule[j], timeStr + " " + scheduleList.get(i).title);
            view.setInt(rLineId[j], "setBackgroundResource", R.drawable.widget_line);

            WidgetManager.displayedIds += scheduleList.get(i).sourceId + ",";

            // Completed items are drawn in a translucent white to dim them against unfinished
            // ones.
            if (scheduleList.get(i).completed) {
                view.setTextColor(rTextSchedule[j], Color.parseColor("#75ffffff"));
            } else {
                view.setTextColor(rTextSchedule[j], Color.parseColor("#ffffff"));
            }


            if (scheduleList.size() != 0) {
                // Page indicator is one-based, for example "3/3" for the last of three pages.
                view.setTextViewText(R.id.bottom_text, (curPage + 1) + "/" + WidgetManager.pageCount);
                view.setViewVisibility(R.id.left_bt, View.VISIBLE);
                view.setViewVisibility(R.id.right_bt, View.VISIBLE);
            } else {
                view.setTextViewText(R.id.bottom_text, "");
                view.setViewVisibility(R.id.left_bt, View.GONE);
                view.setViewVisibility(R.id.right_bt, View.GONE);
            }

            view.setImageViewResource(R.id.left_bt, R.drawable.widget_left_bt);
            view.setImageViewResource(R.id.right_bt, R.drawable.widget_right_bt);
        }

        // 消除之前显示的日程

        for (int i = end; i < start + pageSize; i++) {
            // Unused slots on a short page are made INVISIBLE rather than GONE, which keeps their
            // space in the layout, and their divider backgrounds are cleared; for example, end 12
            // and start 10 hides slots 2–4.
            int j = i - start;

            view.setViewVisibility(rInterval[j], View.INVISIBLE);
            view.setInt(rLineId[j], "setBackgroundResource", 0);

            if (scheduleList.size() != 0) {
                view.setTextViewText(R.id.bottom_text, (curPage + 1) + "/" + WidgetManager.pageCount);
                view.setViewVisibility(R.id.left_bt, View.VISIBLE);
                view.setViewVisibility(R.id.right_bt, View.VISIBLE);
            } else {
                view.setTextViewText(R.id.bottom_text, "");
                view.setViewVisibility(R.id.left_bt, View.GONE);
                view.setViewVisibility(R.id.right_bt, View.GONE);
            }
        }
    }

    // 绑定widget的点击事件
    public static void setBroadcastClick(Context context, Class<?> cls, String actionName, RemoteViews view, int id) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, cls));
        intent.setAction(actionName);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        view.setOnClickPendingIntent(id, pIntent);
    }

    /**
     * A solar festival takes priority over a lunar one, and a solar term is appended after it.
     * Each part is added with a leading space that substring(1) removes; for example, " A B"
     * becomes "A B". When nothing is found, the lunar day name is returned.
     */
    public static String getDescription(Context context, Calendar c, LunarItem cal) {

        String str = "";
        HolidayManager hm = new HolidayManager();
        String lunarFestivalString = hm.getLunarFestivalWithLeap(cal);
        String solarFestivalString = hm.getFestivalTextOf(c);

        if (!solarFestivalString.equals("")) {
            str = str + " " + solarFestivalString;
        } else if (!lunarFestivalString.equals("")) {
            str = str + " " + lunarFestivalString;
        }

        SolarTerm st = new SolarTerm(context);
        String solarStr = st.getSolarTermNameOfDate(c.getTime());
        if (!solarStr.equals("")) {
            str = str + " " + solarStr;
        }

        if (str.length() > 0) {
            str = str.substring(1);
        } else {
            str = cal.getLunarDayName();
        }
        return str;
    }

    // 获得 Android 系统版本
    public static int getSdkVersion() {
        // Build.VERSION.SDK is a string, so a value that is not numeric leaves the result at 0.
        int version = 0;
        try {
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    // 获得星期名称
    public static String getWeekName(Calendar c) {
        return DataFormatManager.getShortWeekDay(c.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Binds a click that launches intent, with FLAG_UPDATE_CURRENT replacing the extras of any
     * matching PendingIntent. It then pushes rv to every widget instance of provider cls.
     */
    public static void bindActivityClick(Context context, Class<?> cls, Intent intent, RemoteViews rv, int id) {
        ComponentName me = new ComponentName(context, cls);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        rv.setOnClickPendingIntent(id, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        appWidgetManager.updateAppWidget(me, rv);
    }
}
