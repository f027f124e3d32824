/*
 * Builds prefilled all-day Schedule objects for a new entry: either a generic placeholder dated
 * tomorrow or a reminder for the next holiday taken from an embedded JSON list.
 * getUpcomingHolidaySchedule parses HOLIDAY_JSON into ScheduleItem records in list order and uses
 * isNotPast to pick the first entry whose date has not passed, copying its text into the title.
 * Both builders fill the same fields the same way: all-day, count 0, the device default time zone,
 * calendar type "S" and a fresh random UUID. Nothing is saved here, and callers receive an unsaved
 * Schedule or null.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;

import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidaySchedule {

    /**
     * One parsed holiday entry. startTime keeps the raw "yyyy-MM-dd" text and is parsed again each
     * time it is needed.
     */
    public static class ScheduleItem {
        public String startTime;
        public String content;
    }

    /**
     * JSON array of objects, each with a "starttime" date string in yyyy-MM-dd form and a
     * "content" text. Entries are scanned in array order, so the first one that is not past wins.
     */
    public static final String HOLIDAY_JSON = "[{\"starttime\":\"2016-02-07\",\"content\":\"\u6625\u8282\u653e\u5047,\u56de\u5bb6\u5566!\n\n1\u3001\u70b9\u51fb\u53f3\u4e0a\u89d2\u4fdd\u5b58\uff0c\u5373\u53ef\u8ba2\u9605\u6625\u8282\u653e\u5047\u63d0\u9192\uff0c\u8282\u524d3\u5929\u5c06\u6536\u5230\u65e5\u7a0b\u63d0\u9192\u3002\n\n2\u3001\u653e\u5047\u65f6\u95f4:2\u67087\u65e5\uff0d2\u670813\u65e5\uff0c\u51717\u5929\u3002\n\n3\u3001\u8c03\u4f11\u4e0a\u73ed:2\u67086\u65e5(\u5468\u516d)\u30012\u670814\u65e5(\u5468\u516d\u65e5)\u4e0a\u73ed\u3002\"},{\"starttime\":\"2016-04-02\",\"content\":\"\u6e05\u660e\u8282\u653e\u5047\u5b89\u6392\n\n 1\u3001\u70b9\u51fb\u53f3\u4e0a\u89d2\u201c\u4fdd\u5b58\u201d\uff0c\u5373\u53ef\u8ba2\u9605\u6e05\u660e\u8282\u653e\u5047\u63d0\u9192\uff0c\u8282\u524d3\u5929\u5c06\u6536\u5230\u65e5\u7a0b\u63d0\u9192\u3002\n\n 2\u3001\u653e\u5047\u65f6\u95f4:4\u67082\u65e5\uff0d4\u67084\u65e5\uff0c\u51713\u5929\n\n 3\u3001\u8c03\u4f11\u4e0a\u73ed\uff1a\u4e0e\u5468\u672b\u8fde\u4f11\uff0c\u65e0\u9700\u8c03\u73ed\"},{\"starttime\":\"2016-04-30\",\"content\":\"\u52b3\u52a8\u8282\u653e\u5047\u5b89\u6392\uff0c\u52b3\u52a8\u4eba\u6c11\u6700\u5149\u8363\uff01\n\n 1\u3001\u70b9\u51fb\u53f3\u4e0a\u89d2\u201c\u4fdd\u5b58\u201d\uff0c\u5373\u53ef\u8ba2\u9605\u52b3\u52a8\u8282\u653e\u5047\u63d0\u9192\uff0c\u8282\u524d3\u5929\u5c06\u6536\u5230\u65e5\u7a0b\u63d0\u9192\u3002\n\n 2\u3001\u653e\u5047\u65f6\u95f4:4\u670830\u65e5\uff0d5\u67082\u65e5\uff0c\u51713\u5929\u3002\n\n 3\u3001\u8c03\u4f11\u4e0a\u73ed\uff1a5\u67082\u65e5\u8865(\u5468\u4e00)\uff0c\u65e0\u9700\u8c03\u73ed\"},{\"starttime\":\"2016-06-09\",\"content\":\"\u7aef\u5348\u8282\u653e\u5047\u5b89\u6392\n\n 1\u3001\u70b9\u51fb\u53f3\u4e0a\u89d2\u201c\u4fdd\u5b58\u201d\uff0c\u5373\u53ef\u8ba2\u9605\u7aef\u5348\u8282\u653e\u5047\u63d0\u9192\uff0c\u8282\u524d3\u5929\u5c06\u6536\u5230\u65e5\u7a0b\u63d0\u9192\u3002\n\n 2\u3001\u653e\u5047\u65f6\u95f4:6\u67089\u65e5\uff0d6\u670811\u65e5\uff0c\u51713\u5929\n\n 3\u3001\u8c03\u4f11\u4e0a\u73ed\uff1a6\u670812\u65e5(\u5468\u65e5)\u4e0a\u73ed\"},{\"starttime\":\"2016-09-15\",\"content\":\"\u5185\u5bb9\uff1a\u4e2d\u79cb\u8282\u653e\u5047\u5b89\u6392\n\n 1\u3001\u70b9\u51fb\u53f3\u4e0a\u89d2\u201c\u4fdd\u5b58\u201d\uff0c\u5373\u53ef\u8ba2\u9605\u4e2d\u79cb\u8282\u653e\u5047\u63d0\u9192\uff0c\u8282\u524d3\u5929\u5c06\u6536\u5230\u65e5\u7a0b\u63d0\u9192\u3002\n\n2\u3001\u653e\u5047\u65f6\u95f4:9\u670815\u65e5\uff0d9\u670817\u65e5\uff0c\u51713\u5929\n\n3\u3001\u8c03\u4f11\u4e0a\u73ed:9\u670818\u65e5\uff08\u5468\u65e5\uff09\u4e0a\u73ed\"},{\"starttime\":\"2016-10-01\",\"content\":\"\u56fd\u5e86\u653e\u5047\u5b89\u6392\n\n 1\u3001\u70b9\u51fb\u53f3\u4e0a\u89d2\u201c\u4fdd\u5b58\u201d\uff0c\u5373\u53ef\u8ba2\u9605\u56fd\u5e86\u8282\u653e\u5047\u63d0\u9192\uff0c\u8282\u524d3\u5929\u5c06\u6536\u5230\u65e5\u7a0b\u63d0\u9192\u3002\n\n 2\u3001\u653e\u5047\u65f6\u95f4:10\u67081\u65e5\uff0d10\u67087\u65e5\uff0c\u51717\u5929\n\n3\u3001\u8c03\u4f11\u4e0a\u73ed\uff1a10\u67088\u65e5(\u5468\u516d)\u4e0a\u73ed\u300110\u67089\u65e5(\u5468\u65e5)\u4e0a\u73ed\"}]";


    /**
     * Returns a new unsaved schedule, and each call gets a different UUID.
     */
    public static Schedule createDefaultSchedule(Context context) {

        Schedule schedule = new Schedule();
        CalendarManager manager = new CalendarManager(context);
        // 默认全天
        schedule.setAllDayEvent(true);
        
        // 循环
        schedule.setCount(0);

        Date date = new Date();

        Calendar cal = Calendar.getInstance();
        // Adding one day to the current moment keeps the present clock time, so the start is
        // tomorrow at the current time of day, not at midnight.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        date.setTime(cal.getTimeInMillis());
        schedule.setStartDate(date);

        String timeZoneID = TimeZone.getDefault().getID();
        schedule.setTimeZone(timeZoneID);

        //个人类型
        schedule.setCalendarType("S");

        schedule.setUuid(UUID.randomUUID().toString());

        schedule.setTitle("记录下明天重要的安排吧！轻敲玛雅日历让时间都听你的话~");

        return schedule;
    }

    /**
     * Returns null when the JSON yields no items or when every item's date has passed. Otherwise
     * it returns a schedule for the first qualifying item.
     */
    public static Schedule getUpcomingHolidaySchedule(Context context) {
        List<ScheduleItem> scheduleItemList = new ArrayList<ScheduleItem>();

        // A JSONException stops parsing, but the items added before the failing entry stay in the
        // list and are still searched.
        try {
            JSONArray array = new JSONArray(HOLIDAY_JSON);

            for (int k = 0; k < array.length(); k++) {

                JSONObject object = array.getJSONObject(k);

                ScheduleItem item = new ScheduleItem();
                item.startTime = object.getString("starttime");
                item.content = object.getString("content");
                scheduleItemList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Schedule schedule = null;

        if (scheduleItemList.size() > 0) {

            for (int i = 0; i < scheduleItemList.size(); i++) {

                ScheduleItem scheduleItem = scheduleItemList.get(i);
                // Items are checked in list order and the loop breaks at the first match, so later
                // entries are never considered once one qualifies.
                if (scheduleItem != null && isNotPast(scheduleItem)) {

                    schedule = new Schedule();
                    CalendarManager manager = new CalendarManager(context);
                    // 默认全天
                    schedule.setAllDayEvent(true);

                    // 循环
                    schedule.setCount(0);

                    // Parsing uses the device default time zone, so the start date is local
                    // midnight of the listed day.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = formatter.parse(scheduleItem.startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // If parsing failed, the schedule starts now instead of the item being
                    // skipped.
                    if (date == null) {
                        date = new Date();
                    }
                    schedule.setStartDate(date);

                    String timeZoneID = TimeZone.getDefault().getID();
                    schedule.setTimeZone(timeZoneID);

                    //个人类型
                    schedule.setCalendarType("S");

                    schedule.setUuid(UUID.randomUUID().toString());

                    // The whole content text, line breaks included, becomes the title.
                    schedule.setTitle(scheduleItem.content);
                    break;
                }
            }
        }

        return schedule;
    }

    /**
     * Decides from the day count returned by CalendarUtils.daysBetween(today, itemDay). A result
     * of zero is accepted, as is any positive count.
     */
    public static boolean isNotPast(ScheduleItem scheduleItem) {
        Calendar today = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(scheduleItem.startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // today keeps the current clock time, while itemDay is midnight of the parsed date.
        Calendar itemDay = Calendar.getInstance();
        itemDay.setTime(date);

        int day = CalendarUtils.daysBetween(today, itemDay);
        return day >= 0;
    }

}
