/*
 * Builds the item list shown by the calendar widget from four sources: birthdays, memorial days,
 * ordinary schedules and countdown schedules. The list covers today, tomorrow or the coming seven
 * days, depending on the mode. getScheduleItems walks the requested days and the comma-separated
 * type codes, turns each source record into a ScheduleItem, and re-sorts the growing list after
 * each type code. birthdayNoticeText and scheduleDayText format item titles according to the mode.
 * filterScheduleItems then keeps only finished or only unfinished entries and stores both counts
 * in instance fields, so the count getters reflect the latest filter call on that instance.
 */
package com.taltedex.calendar.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WidgetScheduleManager {

    /**
     * Builds the title for a birthday or memorial record, and the text depends on the mode. In
     * MODE_DEFAULT text is produced only when CalLeftDayService reports zero days left, otherwise
     * an empty string comes back. MODE_SINGLE_DAY always gets the age-based text, and MODE_WEEKLY
     * gets name, date and a birthday or memorial suffix.
     */
    private static String birthdayNoticeText(Birthday b, Context context, int aTag) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String type = b.getIsLunar();
        // Only the value L, in either case, marks the date as lunar, and the flag is passed on to
        // the age calculation.
        boolean lunar = type.equalsIgnoreCase("L");
        int year = b.getYear();
        int month = b.getMonth();
        int day = b.getDay();
        Calendar toCal = Calendar.getInstance();
        // Days left is measured from the current moment, not from the day being listed by the
        // caller.
        CalLeftDayService calLeftDayService = new CalLeftDayService(context, toCal, b);
        int leftDay = calLeftDayService.getDaysLeft();

        String info = b.getName();
        if (aTag == MODE_DEFAULT && leftDay == 0) {
            // The age picks one of three strings: a positive age gives name and age, zero gives
            // the born-today text, and a negative value falls back to the name-only text.
            int age = BirthdayUtils.getBirthdayAgeNow(context, year, month, day, lunar);
            if (age > 0) {
                String birthdayMessage = String.format(context.getString(R.string.birthday_today_birthday_with_name_and_age), info, age);
                builder.append(birthdayMessage);
            } else if (age == 0) {
                String birthdayMessage = String.format(context.getString(R.string.birthday_today_born_with_name), info);
                builder.append(birthdayMessage);
            } else {
                String birthdayMessage = String.format(context.getString(R.string.birthday_today_birthday_with_name), info);
                builder.append(birthdayMessage);
            }
        }

        if (aTag == MODE_SINGLE_DAY) {
            // Same three-way age choice as above, but without the days-left condition.
            int age = BirthdayUtils.getBirthdayAgeNow(context, year, month, day, lunar);
            if (age > 0) {
                String birthdayMessage = String.format(context.getString(R.string.birthday_today_birthday_with_name_and_age), info, age);
                builder.append(birthdayMessage);
            } else if (age == 0) {
                String birthdayMessage = String.format(context.getString(R.string.birthday_today_born_with_name), info);
                builder.append(birthdayMessage);
            } else {
                String birthdayMessage = String.format(context.getString(R.string.birthday_today_birthday_with_name), info);
                builder.append(birthdayMessage);
            }
        }

        if (aTag == MODE_WEEKLY) {
            builder.append(info);
            // One is added to the month for display, so month 0 and day 5 appear as 1月5日 after the
            // name.
            builder.append("    " + (month + 1) + "月" + day + "日");
            // A memorial flag of 1 picks the memorial suffix, and any other value picks the
            // birthday suffix.
            if (b.getIsMenorial() == 1) {
                builder.append(context.getString(R.string.memorial_text));
            } else {
                builder.append(context.getString(R.string.birthday_birthday));
            }
        }

        return builder.toString();
    }

    /**
     * Appends a relative-day label using the whole-day gap from now to the schedule start. A gap
     * of 0 gives the today label and 1 the tomorrow label. Any other value, negative included, is
     * shown as a count, so a gap of 5 yields the title followed by 还有5天.
     */
    private static String scheduleDayText(Schedule s) {

        int dayInterval = CalendarUtils.getDayInterval(new Date(), s.getStartTime());
        String text = s.getTitle();
        if (dayInterval == 0) {
            text += "    今天";
        } else if (dayInterval == 1) {
            text += "   明天";
        } else {
            text += "    还有" + dayInterval + "天";
        }
        return text;
    }

    /**
     * One row of the widget list. getScheduleItems fills it, and the comparator and
     * filterScheduleItems read it. Fields not set in getScheduleItems keep Java defaults, so items
     * built there have pinned false and a null countdownDate.
     */
    public static class ScheduleItem {
        int type;
        Date time;
        String timeZone;
        String title;
        long alarmId;
        long sourceId;
        long scheduleId;
        boolean allDay;
        public int priority;
        /**
         * Offset of the listed day from today: 0 for today, 1 for tomorrow, and up to 6 in weekly
         * mode. It is the first sort key.
         */
        int dayIndex;
        Date endTime;
        boolean completed;
        boolean selected;
        boolean expanded;
        Date countdownDate;
        /**
         * Within a day, pinned items sort after unpinned ones, and two pinned items compare by
         * their day gap to countdownDate.
         */
        boolean pinned;
        int color;
        boolean flagL;
    }

    // 模式
    public static final int MODE_DEFAULT = 0;
    /**
     * The mode sets which days are scanned: default scans today only, single-day scans tomorrow
     * only, and weekly scans today plus the six following days.
     */
    public static final int MODE_SINGLE_DAY = 1;
    public static final int MODE_WEEKLY = 2;

    // 类型
    public static final int TYPE_BIRTHDAY = 1;
    /**
     * getScheduleItems creates no header items, but the comparator puts any header after the other
     * items of its day, and the filter counts it by its completed flag.
     */
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_SCHEDULE = 3;
    public static final int TYPE_EXTRA = 4;
    public static final int TYPE_MEMORIAL = 6;
    public static final int TYPE_COUNTDOWN = 7;

    /**
     * Returns items for the given mode and type codes, and a type string that StringUtil.isEmpty
     * rejects gives an empty list. Code 1 adds ordinary schedules, 2 birthdays, 3 memorials and 4
     * countdown schedules, and unknown codes add nothing. For example, "2,1" in weekly mode adds,
     * for each of seven days, that day's birthdays and then its schedules.
     */
    public static List<ScheduleItem> getScheduleItems(Context context, String showScheduleTypeStr, int aTag) {

        List<ScheduleItem> scheduleItemList = new ArrayList<>();
        scheduleItemList.clear();

        if (StringUtil.isEmpty(showScheduleTypeStr)) {
            return scheduleItemList;
        }

        // 本周
        int size = 1;
        // Weekly mode scans seven days, and the other modes scan one.
        if (aTag == MODE_WEEKLY) {
            size = 7;
        }

        String typeArray[] = showScheduleTypeStr.split(",");

        // calendar is the moving day cursor. cal stays at the moment of the call and is used only
        // as the reference point for comparing pinned items.
        Calendar calendar = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();

        int indexValue = 0;
        // Starting single-day mode at index 1 makes the loop advance the cursor once before
        // reading, so that mode lists tomorrow.
        if (aTag == MODE_SINGLE_DAY) {
            indexValue = 1;
        }

        CalendarManager manager = new CalendarManager(context);

        for (int i = 0; i < size; i++) {

            if (aTag == MODE_WEEKLY) {
                indexValue = i;
            }

            // The cursor moves one day before each non-zero index. Weekly mode reads today at i=0,
            // then advances at i=1 to 6, covering today through six days ahead. Default mode never
            // advances.
            if (indexValue != 0) {
                calendar.add(Calendar.DATE, 1);
            }

            for (int j = 0; j < typeArray.length; j++) {

                // Birthdays for the cursor day are fetched before the type code is checked, so the
                // fetch happens once per code.
                List<Birthday> birthdayList = BirthdayService.getInstance(context).getBirthdaysForDay(calendar);

                if (typeArray[j].equals("2")) {

                    if (birthdayList != null && birthdayList.size() > 0) {

                        int birthSize = birthdayList.size();
                        for (int k = 0; k < birthSize; k++) {
                            Birthday b = birthdayList.get(k);

                            // Code 2 keeps only non-memorial records and code 3 below keeps only
                            // memorial ones, so the two codes split the same fetched list.
                            if (b.getIsMenorial() != 1) {
                                ScheduleItem s = new ScheduleItem();
                                // Birthday items carry the cursor day as their time, no alarm (-1)
                                // and all-day true, which places them among the all-day entries
                                // when sorting.
                                s.time = calendar.getTime();
                                s.type = TYPE_BIRTHDAY;
                                s.title = birthdayNoticeText(b, context, aTag);
                                s.alarmId = -1;
                                s.allDay = true;
                                s.sourceId = b.getId();
                                s.dayIndex = indexValue;

                                s.completed = false;
                                s.selected = false;
                                s.expanded = false;
                                s.countdownDate = null;
                                scheduleItemList.add(s);
                            }

                        }
                    }
                } else if (typeArray[j].equals("3")) {

                    if (birthdayList != null && birthdayList.size() > 0) {

                        int birthSize = birthdayList.size();
                        for (int k = 0; k < birthSize; k++) {
                            Birthday b = birthdayList.get(k);

                            if (b.getIsMenorial() == 1) {
                                ScheduleItem s = new ScheduleItem();
                                s.time = calendar.getTime();
                                s.type = TYPE_MEMORIAL;
                                s.title = birthdayNoticeText(b, context, aTag);
                                s.alarmId = -1;
                                s.allDay = true;
                                s.sourceId = b.getId();
                                s.dayIndex = indexValue;

                                s.completed = false;
                                s.selected = false;
                                s.expanded = false;
                                s.countdownDate = null;
                                scheduleItemList.add(s);
                            }

                        }
                    }

                } else if (typeArray[j].equals("1")) {

                    List<Schedule> singleScheduleList = manager.getSchedulesByDateAndType(calendar.getTime(), false);

                    if (singleScheduleList != null && singleScheduleList.size() > 0) {

                        for (int k = 0; k < singleScheduleList.size(); k++) {

                            Schedule s = singleScheduleList.get(k);

                            ScheduleItem item = new ScheduleItem();

                            item.type = TYPE_SCHEDULE;
                            item.time = s.getStartTime();
                            item.timeZone = s.getTimeZone();
                            item.title = s.getTitle();
                            item.allDay = s.isAllDayEvent();
                            item.sourceId = s.getScheduleId();
                            item.priority = s.getPriority();
                            item.dayIndex = indexValue;
                            item.endTime = s.getEndTime();
                            item.completed = s.isCheckCompleted();

                            item.selected = false;
                            item.expanded = false;
                            item.countdownDate = null;
                            scheduleItemList.add(item);
                        }

                    }

                } else if (typeArray[j].equals("4")) {

                    // Countdown schedules are fetched per cursor day. Their titles carry the
                    // relative-day suffix from scheduleDayText instead of the bare title.
                    List<Schedule> countdownList = manager.getCountdownSchedules(calendar.getTime());

                    if (countdownList != null && countdownList.size() > 0) {

                        for (int k = 0; k < countdownList.size(); k++) {

                            Schedule s = countdownList.get(k);

                            ScheduleItem item = new ScheduleItem();
                            // 倒计时日程为类型 7（WidgetActivity 打开倒数日详情），其余为普通日程
                            item.type = s.getExtensionCount() == 1 ? TYPE_COUNTDOWN : TYPE_SCHEDULE;

                            item.time = s.getStartTime();
                            item.timeZone = s.getTimeZone();
                            item.title = scheduleDayText(s);

                            item.allDay = s.isAllDayEvent();
                            item.sourceId = s.getScheduleId();
                            item.priority = s.getPriority();
                            item.dayIndex = indexValue;

                            item.endTime = s.getEndTime();

                            item.completed = s.isCheckCompleted();

                            item.selected = false;
                            item.expanded = false;
                            item.countdownDate = null;
                            scheduleItemList.add(item);
                        }

                    }

                }

                // The whole list, across all days gathered so far, is re-sorted after every type
                // code, so its order is final only after the last code of the last day.
                if (scheduleItemList.size() > 0) {
                    // Sort order: dayIndex ascending, then non-headers before headers, then
                    // unpinned before pinned, with pinned pairs ordered by days from cal to
                    // countdownDate. Next come all-day items before timed ones, then start time
                    // ascending. For example, on one day an all-day birthday comes before a 09:00
                    // schedule, which comes before a 14:00 one.
                    Collections.sort(scheduleItemList, new Comparator<ScheduleItem>() {
                        @Override
                        public int compare(ScheduleItem o1, ScheduleItem o2) {

                            if (o1.dayIndex != o2.dayIndex) {
                                // The subtraction cannot overflow because dayIndex lies between 0
                                // and 6.
                                return o1.dayIndex - o2.dayIndex;
                            } else {
                                if (o1.type == TYPE_HEADER && o2.type == TYPE_HEADER) {
                                    return 0;
                                } else if (o1.type == TYPE_HEADER) {
                                    return 1;
                                } else if (o2.type == TYPE_HEADER) {
                                    return -1;
                                }
                                if (o1.pinned && o2.pinned) {
                                    int m = CalendarUtils.getDayInterval(cal.getTime(), o1.countdownDate);
                                    int n = CalendarUtils.getDayInterval(cal.getTime(), o2.countdownDate);
                                    return m - n;
                                } else if (o1.pinned && o1.type != TYPE_HEADER) {
                                    return +1;
                                } else if (o2.pinned && o2.type != TYPE_HEADER) {
                                    return -1;
                                }
                                if (o1.allDay && o2.allDay) {
                                    // Two all-day items compare equal, and Collections.sort is
                                    // stable, so they keep insertion order: type-code order first,
                                    // then the order their source returned them in.
                                    return 0;
                                } else if (o1.allDay) {
                                    return -1;
                                } else if (o2.allDay) {
                                    return +1;
                                }
                                if (o1.time.getTime() > o2.time.getTime()) {
                                    return +1;
                                } else if (o1.time.getTime() < o2.time.getTime()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }
                    });
                }

            }

        }


        return scheduleItemList;

    }


    /**
     * Counts from the latest filterScheduleItems call. They cover the whole unfiltered list, not
     * only the returned items, and stay zero until the first call.
     */
    private int unfinishedCount = 0;
    private int finishedCount = 0;


    public int getFinishedCount() {
        return finishedCount;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }


    /**
     * Loads items through getScheduleItems and keeps the completed ones when isFinished is true,
     * or the open ones when it is false, recounting both totals along the way. Example: a
     * birthday, a completed schedule and an open schedule with isFinished false return the
     * birthday and the open schedule, leaving unfinishedCount 2 and finishedCount 1.
     */
    public List<ScheduleItem> filterScheduleItems(Context context,String showScheduleTypeStr, int aTag,boolean isFinished){

        List<ScheduleItem> items = new ArrayList<WidgetScheduleManager.ScheduleItem>();
        List<ScheduleItem> ss = WidgetScheduleManager.getScheduleItems(context,showScheduleTypeStr,aTag);


        unfinishedCount = 0;
        finishedCount = 0;

        for (int i = 0; i < ss.size(); i++) {
            ScheduleItem item = ss.get(i);
            if (item != null) {

                if (item.type == TYPE_HEADER) {

                    if (item.completed && isFinished) {
                        items.add(item);
                    } else if (!item.completed && !isFinished) {
                        items.add(item);
                    }

                    if (item.completed) {
                        finishedCount++;
                    } else {
                        unfinishedCount++;
                    }
                } else if (item.type == TYPE_BIRTHDAY) {
                    if (!isFinished) {
                        items.add(item);
                    }
                    unfinishedCount++;
                } else {
                    if (item.completed && isFinished) {
                        items.add(item);
                    } else if (!item.completed && !isFinished) {
                        items.add(item);
                    }

                    if (!item.completed) {
                        unfinishedCount++;
                    } else {
                        finishedCount++;
                    }
                }
            }
        }


        return items;

    }

}
