/*
 * Builds the typed card items of a day's info list: birthdays, holidays, almanac, measures,
 * schedules, weather and horoscope. Each builder reads services, preferences and caches for the
 * Calendar it receives, puts a numeric type on what it creates and returns a fresh list, so a
 * caller can concatenate the results. Schedule cards go through getDaySchedules, which adjusts
 * multi-day schedules relative to the selected day, sorts them and hands them to buildListItems.
 * buildListItems puts the birthdays from getBirthdaysForDate first and uses fillScheduleTime for
 * the time labels. Three static fields hold the latest preferences objects and weather city id;
 * buildWeatherItems and buildXingZuoItems overwrite them on every call.
 */
package com.taltedex.calendar.InfoList;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.taltedex.calendar.HolidayDetailActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.XingZuoActivity;
import com.taltedex.calendar.birthday.dao.BirthdayAlarmDao;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.entities.GetXingZuoDataTask;
import com.taltedex.calendar.entities.HolidayDetailItem;
import com.taltedex.calendar.entities.SolarTermItem;
import com.taltedex.calendar.entities.XingZuoItem;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.huangli.data.HuangliManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.manager.XingZuoManager;
import com.taltedex.calendar.preferences.LifeInfoPreferences;
import com.taltedex.calendar.preferences.XingZuoPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.scheduledata.utils.ScheduleComparator;
import com.taltedex.calendar.syscalendar.manager.SysCalendarManager;
import com.taltedex.calendar.syscalendar.preferences.SysCalendarPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.PinYinUtil;
import com.taltedex.calendar.weather.WeatherActivity;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.entities.WeatherCurrentCondition;
import com.taltedex.calendar.weather.entities.WeatherForecastCondition;
import com.taltedex.calendar.weather.entities.WeatherInfo;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息item管理类
 *
 */
public class InfoListItemManager {

    /**
     * Recreated at the start of every buildWeatherItems call, so it only reflects the Context of
     * the most recent call.
     */
    static WeatherPreferences weatherPreferences;
    /**
     * Default weather city id written by buildWeatherItems; a blank value there means no default
     * city, which switches the lookup to the located city or the first cached set.
     */
    static String cityId = "";
    /**
     * Reassigned at the top of every buildXingZuoItems call before it is read, so that method
     * never sees a stale or null instance.
     */
    private static XingZuoPreferences xingZuoPreferences;

    /**
     * 生日
     */
    public static ArrayList<InfoListItemBase> buildBirthdayItems(final Context context, List<Birthday> birthdays, Calendar calendar) {
        // Birthdays are rendered in the order given; getSortedBirthdays sorts them before calling
        // in. Every item gets type 8 and carries the birthday id in its time field, and birthTime
        // is the selected day's millis rather than the birthday's own date.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        if (birthdays.size() > 0) {
            for (final Birthday birthday : birthdays) {
                // Days from the selected calendar to this birthday's next occurrence; 0 means the
                // birthday falls on the selected day, which is the only case that gets an age
                // title below.
                int daysLeft = new CalLeftDayService(context, calendar, birthday).getDaysLeft();
                InfoListItemBirth birthItem = new InfoListItemBirth();
                birthItem.setTime(birthday.getId());
                birthItem.setType(8);
                birthItem.setBirthTime(calendar.getTimeInMillis());
                Calendar temp = (Calendar) calendar.clone();
                temp.add(Calendar.DAY_OF_MONTH, daysLeft);
                // Memorials (isMenorial == 1) always get the reminder flag. The age helper is
                // given a clone, so whatever it does to its Calendar cannot move the caller's
                // calendar.
                if (birthday.getIsMenorial() == 1) {
                    birthItem.setReminder(true);
                    birthItem.setSubtitle("纪念日");
                    int birthdayAge = BirthdayUtils.getBirthdayAgeOn(context, (Calendar) calendar.clone(),
                            birthday.getYear(), birthday.getMonth(), birthday.getDay(),birthday.getIsLunar().equals("L"));
                    // Only a positive count adds the years, e.g. 3 gives the name followed by
                    // "3周年纪念日"; zero or a negative result falls back to the bare name.
                    if (birthdayAge > 0) {
                        birthItem.setTitle(birthday.getName() + birthdayAge + "周年纪念日");
                    } else {
                        birthItem.setTitle(birthday.getName());
                    }

                } else {
                    birthItem.setReminder(false);
                    birthItem.setSubtitle("生日");
                    // The age title is used only on the birthday itself; on any other day the
                    // countdown text is built, e.g. daysLeft = 5 gives "距离" + name + "生日还有5天".
                    if (daysLeft == 0) {
                        // isIgnoreYear == 0 means the birth year is kept and an age can be
                        // computed; otherwise only the name plus "生日" is shown.
                        if (birthday.getIsIgnoreYear() == 0) {
                            int birthdayAge = BirthdayUtils.getBirthdayAgeOn(context, (Calendar) calendar.clone(), birthday.getYear(),
                                    birthday.getMonth(), birthday.getDay(),birthday.getIsLunar().equals("L"));
                            // Integer.MIN_VALUE marks an age that could not be computed; in that
                            // case no title is set on this item at all.
                            if (birthdayAge != Integer.MIN_VALUE) {
                                // Age 0 means the selected day is the birth date itself, so the
                                // text reads as a birth rather than a zeroth birthday.
                                if (birthdayAge == 0) {
                                    birthItem.setTitle(birthday.getName() + "出生");
                                } else {
                                    birthItem.setTitle(birthday.getName() + birthdayAge + "岁生日");
                                }
                            }
                        } else {
                            birthItem.setTitle(birthday.getName() + "生日");
                        }
                    } else {
                        birthItem.setTitle("距离" + birthday.getName() + "生日还有" + (daysLeft) + "天");
                    }
                }
                itemBases.add(birthItem);
            }
        }
        return itemBases;
    }
    /**
     * 创建全天生日模块
     */
    public static ArrayList<InfoListItemBase> buildAllDayBirthdayItems(final Context context, List<Birthday> birthdays,Calendar calendar) {
        // Same title rules as buildBirthdayItems, laid out as all-day rows: the subtitle is "全天"
        // and the kind goes into content instead. Null or empty input yields an empty list, never
        // null.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        if (birthdays == null || birthdays.size() <= 0) {
            return itemBases;
        }
        for (final Birthday birthday : birthdays) {
            int daysLeft = new CalLeftDayService(context, calendar, birthday).getDaysLeft();
            InfoListItemBirth birthItem = new InfoListItemBirth();
            birthItem.setTime(birthday.getId());
            birthItem.setType(8);
            birthItem.setSubtitle("全天");
            // Memorial rows never set birthTime; only ordinary birthdays below carry the selected
            // day's millis.
            if (birthday.getIsMenorial() == 1) {
                birthItem.setReminder(true);
                birthItem.setContent("纪念日");
                int birthdayAge = BirthdayUtils.getBirthdayAgeOn(context, (Calendar) calendar.clone(),
                        birthday.getYear(), birthday.getMonth(), birthday.getDay(),birthday.getIsLunar().equals("L"));
                if (birthdayAge > 0) {
                    birthItem.setTitle(birthday.getName() + birthdayAge + "周年纪念日");
                } else {
                    birthItem.setTitle(birthday.getName());
                }

            } else {
                birthItem.setContent("生日");
                birthItem.setReminder(false);
                birthItem.setBirthTime(calendar.getTimeInMillis());
                Calendar temp = (Calendar) calendar.clone();
                temp.add(Calendar.DAY_OF_MONTH, daysLeft);
                // Age and countdown titles appear only when the selected calendar is later than
                // the current moment; a past day, or today's calendar at an earlier clock time,
                // shows just the name plus "生日".
                if (calendar.after(Calendar.getInstance())) {
                    if (daysLeft == 0) {
                        if (birthday.getIsIgnoreYear() == 0) {
                            int birthdayAge = BirthdayUtils.getBirthdayAgeOn(context, (Calendar) calendar.clone(), birthday.getYear(),
                                    birthday.getMonth(), birthday.getDay(),birthday.getIsLunar().equals("L"));
                            if (birthdayAge != Integer.MIN_VALUE) {
                                if (birthdayAge == 0) {
                                    birthItem.setTitle(birthday.getName() + "出生");
                                } else {
                                    // Here the age suffix is "周岁生日", while buildBirthdayItems uses
                                    // "岁生日" for the same case.
                                    birthItem.setTitle(birthday.getName() + birthdayAge + "周岁生日");
                                }
                            }
                        } else {
                            birthItem.setTitle(birthday.getName() + "生日");
                        }
                    } else {
                        birthItem.setTitle("距离" + birthday.getName() + "生日还有" + (daysLeft) + "天");
                    }
                } else {
                    birthItem.setTitle(birthday.getName() + "生日");
                }
            }
            itemBases.add(birthItem);
        }
        return itemBases;
    }

    /**
     * 获取指定日期的生日（当天时包含未来7天内已到提醒时间的生日），按剩余天数排序
     */
    public static ArrayList<InfoListItemBase> getSortedBirthdays(final Context context, final Calendar calendar) {
        // Starts from the birthdays stored for the selected day. When that day is today, upcoming
        // birthdays whose alarm already reaches them are appended; the combined list is then
        // sorted and turned into items by buildBirthdayItems.
        final BirthdayService birthdayService = BirthdayService.getInstance(context);
        List<Birthday> birthdays = birthdayService.getBirthdaysForDay(calendar);
        // 默认显示未来7天的生日提醒(针对当天进行提醒)
        if (CalendarUtils.daysBetween(calendar,Calendar.getInstance()) == 0) {
            // The look-ahead runs only when daysBetween reports 0 days between the selected day
            // and now; on any other day only that day's own birthdays appear.
            BirthdayAlarmDao birthdayAlarmDao = BirthdayAlarmDao.getInstance(context);
            Calendar today = Calendar.getInstance();
            // The window starts tomorrow and ends seven days ahead, leaving today's birthdays to
            // getBirthdaysForDay above.
            today.add(Calendar.DAY_OF_MONTH, 1);
            Calendar nextweek = Calendar.getInstance();
            nextweek.add(Calendar.DAY_OF_MONTH, 7);
            List<Birthday> after7dayBirthdays = birthdayService.getBirthdaysBetween(today, nextweek);
            if (after7dayBirthdays != null) {
                for (int i = 0; i < after7dayBirthdays.size(); i++) {
                    Birthday birthday = after7dayBirthdays.get(i);
                    List<BirthdayAlarm> alarms = birthdayAlarmDao.getAlarmsByUuid(birthday.getUuid());
                    for (int j = 0; j < alarms.size(); j++) {
                        long alarmtime = alarms.get(j).getBeforeMinutes();
                        // Integer division by 60 and then 24 turns a minute count into whole days,
                        // dropping any remainder: 2880 gives 2, 1439 gives 0.
                        int days = (int) (alarmtime / 60 / 24);
                        int leftdays = new CalLeftDayService(context, calendar, birthday).getDaysLeft();
                        Calendar firstdayinthisyear = Calendar.getInstance();
                        firstdayinthisyear.set(Calendar.getInstance().get(Calendar.YEAR), birthday.getMonth(), birthday.getDay());
                        // A birthday is shown early once any one alarm's lead in days reaches its
                        // days left, e.g. a 3-day lead shows a birthday 3 days out but not one 4
                        // days out. The break stops a second alarm from adding the same birthday
                        // again.
                        if (days >= leftdays) {
                            birthdays.add(birthday);
                            break;
                        }
                    }
                }
            }
        }
        // Sort key is the days left from the selected day, ascending, recomputed through
        // CalLeftDayService on each comparison. Ties are ordered by the pinyin of the name, so two
        // birthdays both 2 days away appear alphabetically.
        Collections.sort(birthdays,new Comparator<Birthday>() {    //将剩余的天数排序

            @Override
            public int compare(Birthday lhs, Birthday rhs) {
                int lhsinterval = new CalLeftDayService(context, calendar, lhs).getDaysLeft();
                int rhsinterval = new CalLeftDayService(context, calendar, rhs).getDaysLeft();
                if (lhsinterval == rhsinterval) {
                    return (PinYinUtil.toPinyin(lhs.getName())
                            .compareTo(PinYinUtil.toPinyin(rhs.getName())));
                }
                return (lhsinterval - rhsinterval);

            }

        });
        return buildBirthdayItems(context,birthdays,calendar);
    }
    /**
     * 获取指定日期要显示的所有生日，按剩余天数排序
     */
    public static List<Birthday> getBirthdaysForDate(final Context context,final Calendar calendar) {
        // Like getSortedBirthdays but returns the Birthday objects and adds two short-month rules,
        // so birthdays stored on a day the current month lacks still appear in buildListItems.
        final BirthdayService birthdayService = BirthdayService.getInstance(context);
        List<Birthday> birthdays = birthdayService.getBirthdaysForDay(calendar);
        if (birthdays == null) {
            birthdays = new ArrayList<>();
        }
        // Same today-only look-ahead as getSortedBirthdays: birthdays from tomorrow to seven days
        // out join the list when some alarm's lead in whole days is at least their days left.
        if (CalendarUtils.daysBetween(calendar,Calendar.getInstance()) == 0) {
            BirthdayAlarmDao birthdayAlarmDao = BirthdayAlarmDao.getInstance(context);
            Calendar today = Calendar.getInstance();
            today.add(Calendar.DAY_OF_MONTH, 1);
            Calendar nextweek = Calendar.getInstance();
            nextweek.add(Calendar.DAY_OF_MONTH, 7);
            List<Birthday> after7dayBirthdays = birthdayService.getBirthdaysBetween(today, nextweek);
            if (after7dayBirthdays != null) {
                for (int i = 0; i < after7dayBirthdays.size(); i++) {
                    Birthday birthday = after7dayBirthdays.get(i);
                    List<BirthdayAlarm> alarms = birthdayAlarmDao.getAlarmsByUuid(birthday.getUuid());
                    for (int j = 0; j < alarms.size(); j++) {
                        long alarmtime = alarms.get(j).getBeforeMinutes();
                        int days = (int) (alarmtime / 60 / 24);
                        int leftdays = new CalLeftDayService(context, calendar, birthday).getDaysLeft();
                        Calendar firstdayinthisyear = Calendar.getInstance();
                        firstdayinthisyear.set(Calendar.getInstance().get(Calendar.YEAR), birthday.getMonth(), birthday.getDay());
                        if (days >= leftdays) {
                            birthdays.add(birthday);
                            break;
                        }
                    }
                }
            }
        }
        LunarItem lunar = new LunarItem(calendar);
        int lunarYear = lunar.getLunarYear();
        // getLunarMonth is incremented before being used as the month for both the day count and
        // the lookup below, e.g. a returned 0 becomes month 1.
        int lunarMonth = lunar.getLunarMonth() + 1;
        int lunarDay = lunar.getLunarDay();
        int lunarMonthMaxDays = LunarItem.getLunarMonthDays(lunar.getLunarYear(), lunarMonth);
        //农历小月的最后一天，同时显示三十的农历生日
        if (lunarDay != 30 && lunarMonthMaxDays == lunarDay) {
            // On the last day of a 29-day lunar month (lunarDay 29 equals the month's 29 days),
            // birthdays stored on day 30 are fetched as well, since that day does not occur this
            // month. On a 30-day month lunarDay 30 is excluded and nothing is added.
            List<Birthday> lunarDateBirthdays = birthdayService.getBirthdaysByLunarDate(lunarYear, lunarMonth, lunarDay + 1);
            if (lunarDateBirthdays != null) {
                for (int i = 0; i < lunarDateBirthdays.size(); i++) {
                    Birthday birthday = lunarDateBirthdays.get(i);
                    //仅仅加入农历设置的生日,不加入公历转化
                    if (birthday.getIsLunar().equalsIgnoreCase("L")) {
                        // Only birthdays entered as lunar ("L") are added, because the extra day
                        // 30 is a lunar date.
                        birthdays.add(birthday);
                    }
                }
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added before passing the month to getMonthDays and
        // getBirthdaysByDate.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //二月只有28天时，29日的生日也放在28日显示
        int monthMaxDays = CalendarUtils.getMonthDays(year, month);
       int index = CalendarUtils.daysBetween(Calendar.getInstance(),calendar);
        // In a month of 28 days, solar birthdays stored on the 29th are shown on the 28th; a
        // 29-day February gives monthMaxDays 29 and skips this branch.
        if (day == 28 && monthMaxDays == 28) {
            List<Birthday> otherDayBirthdays = birthdayService.getBirthdaysByDate(year, month, day + 1);
            if (otherDayBirthdays != null) {
                //仅加入公历存储的生日
                for (int i = 0; i < otherDayBirthdays.size(); i++) {
                    Birthday birthday = otherDayBirthdays.get(i);
                    // Only birthdays stored in the solar calendar ("S") are moved here; lunar ones
                    // are covered by the lunar rule above.
                    if (birthday.getIsLunar().equalsIgnoreCase("S")) {
                        birthdays.add(birthday);
                    }
                }
            }
        }
        // Same ordering as getSortedBirthdays: fewest days left first, ties broken by the pinyin
        // of the name.
        Collections.sort(birthdays,new Comparator<Birthday>() {    //将剩余的天数排序

            @Override
            public int compare(Birthday lhs, Birthday rhs) {
                int lhsinterval = new CalLeftDayService(context, calendar, lhs).getDaysLeft();
                int rhsinterval = new CalLeftDayService(context, calendar, rhs).getDaysLeft();
                if (lhsinterval == rhsinterval) {
                    return (PinYinUtil.toPinyin(lhs.getName())
                            .compareTo(PinYinUtil.toPinyin(rhs.getName())));
                }
                return (lhsinterval - rhsinterval);

            }

        });
        return  birthdays;
    }

    /**
     * 节假日
     */
    public static InfoListItemHoliday.HolidayItem buildHolidayItem(Context context, Calendar calendar, String holidayName) {
        // Returns null for a blank name, which buildHolidayItems treats as nothing found.
        if (StringUtil.isBlankString(holidayName)) {
            return null;
        }
        InfoListItemHoliday.HolidayItem holiday = new InfoListItemHoliday.HolidayItem();
        String isLunar = "false";
        String festival = holidayName;
        // A name may carry a flag before a comma: "true,春节" gives isLunar "true" and festival
        // "春节". With a comma but a single part, e.g. "abc," (split drops trailing empty strings),
        // the festival name becomes empty.
        if(holidayName.contains(",")){
            String[]holidays = holidayName.split(",");
            if(holidays.length > 1){
                isLunar = holidays[0];
                festival = holidays[1];
            } else {
                festival = "";
            }
        }
        // Detail data for the festival is stored as JSON on its HolidayModel; when present it is
        // parsed with Gson into a HolidayDetailItem and used only to pick an image.
        HolidayModel model = new HolidayManager().findHolidayByName(context, festival);
        HolidayDetailItem holidayDetail = null;
        if (model != null) {
            String jsondata = model.getDescription();
            if (!StringUtil.isBlankString(jsondata)) {
                Gson gson = new GsonBuilder()
                        .enableComplexMapKeySerialization().disableHtmlEscaping().create();
                Type holiday_type = new TypeToken<HolidayDetailItem>() {
                }.getType();
                holidayDetail = gson.fromJson(jsondata, holiday_type);
            }
        }
        // The image is the first URL of the first card; missing cards or an empty URL list leave
        // the item without an image URL.
        if (holidayDetail != null && holidayDetail.getCards() != null && holidayDetail.getCards().size() > 0) {
            HolidayDetailItem.Cards cards = holidayDetail.getCards().get(0);
            if (cards.getImageUrls() != null && cards.getImageUrls().size() > 0) {
                holiday.setImageUrl(cards.getImageUrls().get(0));
            }
        }
        holiday.setName(festival);
        holiday.setDate(calendar.getTime());
        // Whether the festival is a solar term is decided by exact match against the solar_term
        // string array, and the flag is passed on to HolidayDetailActivity.
        boolean isSolarTerm = false;
        String[] solarTerms = context.getResources().getStringArray(R.array.solar_term); // 获取所有的节气名称
        for (int j = 0; j < solarTerms.length; j++) {
            if (solarTerms[j].equals(festival)) {
                isSolarTerm = true;
                break;
            }
        }
        Intent intent = new Intent(context, HolidayDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what lets startActivity work with a non-Activity Context, and
        // only a plain Context is passed in here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("name", festival);
        intent.putExtra("is_from_mian", true);
        intent.putExtra("is_solar_term", isSolarTerm);
        // Any flag other than "false" makes the date extra the lunar date text; plain festivals
        // get a month-day label from the zero-based month plus one, e.g. March 5 gives "3月5日".
        if (isLunar.equals("false")) {
            intent.putExtra("date", (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DATE) + "日");
        } else {
            LunarItem lunarItem = new LunarItem(calendar);
            intent.putExtra("date", lunarItem.getLunarDateText());
        }
        holiday.setIntent(intent);
        return holiday;
    }
    /**
     * Collects at most three upcoming holidays, scanning forward one day at a time from the given
     * date for at most 100 days, and places them all in a single type-6 card.
     */
    public static ArrayList<InfoListItemBase> buildHolidayItems(Context context,Calendar calendar) {
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        //创建节假日
        InfoListItemHoliday holidayList = new InfoListItemHoliday();
        holidayList.setType(6);
        Calendar nowTime = Calendar.getInstance();
        // nowTime is a separate Calendar set from the given time, so advancing it day by day
        // leaves the caller's calendar untouched.
        nowTime.setTime(calendar.getTime());
        List<InfoListItemHoliday.HolidayItem> list = new ArrayList<>();
        // 在100天内寻找三个节假日
        int index = 0;
        // index counts items added so far; once it reaches 3 the next pass breaks out. Each day is
        // checked against four sources in a fixed order (festival, solar holiday, lunar holiday,
        // month holiday), so on a busy day the earlier sources win the remaining slots.
        for (int listIndex = 0; listIndex < 100; listIndex++) {
            //获取节气
            if (index <= 2) {
                String jiejieri = new HolidayManager().getSolarTermInfo(context, nowTime);
                if (!StringUtil.isBlankString(jiejieri)) {
                    // Festival text containing any of the 伏 period names, the nine-nine period
                    // names or 清明 is skipped, so those never produce a card from this source.
                    if (!jiejieri.contains("初伏")
                            && !jiejieri.contains("中伏")
                            && !jiejieri.contains("末伏")
                            && !jiejieri.contains("一九")
                            && !jiejieri.contains("二九")
                            && !jiejieri.contains("三九")
                            && !jiejieri.contains("四九")
                            && !jiejieri.contains("五九")
                            && !jiejieri.contains("六九")
                            && !jiejieri.contains("七九")
                            && !jiejieri.contains("八九")
                            && !jiejieri.contains("九九")
                            && !jiejieri.contains("清明")) {
                        InfoListItemHoliday.HolidayItem holidayItem= buildHolidayItem(context,nowTime,jiejieri);
                        // index < 3 is rechecked for each source because one day can add several
                        // items: with index at 2, the first hit of the day fills the last slot and
                        // later hits that day are dropped.
                        if(holidayItem != null && index < 3){
                            list.add(holidayItem);
                            index ++;
                        }
                    }
                }
                // 获取公历节假日
                String gregorianHoliday = new HolidayManager().getSolarFestivalWithYear(nowTime);
                if (StringUtil.isBlankString(gregorianHoliday)) {
                } else {
                    InfoListItemHoliday.HolidayItem holidayItem = buildHolidayItem(context,nowTime,gregorianHoliday);
                    if(holidayItem != null && index < 3){
                        list.add(holidayItem);
                        index ++;
                    }
                }
                // 获取农历假日
                String festivalItem = new HolidayManager().getLunarInfo(nowTime);
                if (StringUtil.isBlankString(festivalItem)) {
                } else {
                    // A lunar holiday text equal to that day's solar holiday text is not added a
                    // second time.
                    if (!festivalItem.equals(gregorianHoliday)) {
                        InfoListItemHoliday.HolidayItem holidayItem = buildHolidayItem(context,nowTime,festivalItem);
                        if(holidayItem != null && index < 3){
                            list.add(holidayItem);
                            index ++;
                        }
                    }
                }
                String monthText = new HolidayManager().getFestivalTextOf(nowTime);
                if (StringUtil.isBlankString(monthText) || monthText.equals(gregorianHoliday)) {
                } else {
                    InfoListItemHoliday.HolidayItem holidayItem = buildHolidayItem(context,nowTime,monthText);
                    if(holidayItem != null && index < 3){
                        list.add(holidayItem);
                        index ++;
                    }
                }
            } else {
                break;
            }
            // The day advances only after all checks, so day 0 of the scan is the given date
            // itself.
            nowTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        holidayList.setHolidays(list);
        itemBases.add(holidayList);
        return itemBases;
    }

    /**
     * 黄历
     */
    public static ArrayList<InfoListItemBase> buildHuangliItems(Context context,Calendar calendar) {
        // Builds one type-2 almanac card for the day: lunar month-day text, the day number, a
        // combined holiday line, a gan-zhi line and the suitable/avoid lists.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemHuangli itemHuangli = new InfoListItemHuangli();
        itemHuangli.setType(2);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; the SolarTerm gan-zhi and animal lookups receive the
        // 1-based month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        SolarTerm solarTerm = new SolarTerm(context);
        String gzyear = SolarTerm.getYearGanzhi(year, month, day);
        String gzmonth = solarTerm.getMonthGanzhi(year, month, day) + context.getResources().getString(R.string.yue);
        String gzdate = solarTerm.getDayGanzhi(year, month, day) + context.getResources().getString(R.string.ri);
        String animals = SolarTerm.getZodiac(year, month, day);
        LunarItem lunarItem = new LunarItem(calendar);
        String lunarMothDate = lunarItem.getLunarMonthDayText();
        itemHuangli.setLunarDate(lunarMothDate);
        itemHuangli.setDay(String.valueOf(day));
        // The holiday line joins up to three parts with " · ": the holiday text, the nine-nine
        // period text and the solar-term text; a null holiday text starts the line empty.
        String jieri = new HolidayManager().getLunarDescription(context, calendar);
        if (jieri == null || jieri.equals("")) {
            jieri = "";
        }
        // 获取数九节气
        String jiuString = solarTerm.getShuJiuDayText(calendar);
        // The nine-nine text is appended after the holiday text, or stands alone when there is no
        // holiday text.
        if (!StringUtil.isBlankString(jiuString)) {
            if (!StringUtil.isBlankString(jieri)) {
                jieri = jieri + " · " + jiuString;
            } else {
                jieri = jiuString;
            }
        }
        // 获取节气
        SolarTermItem solarTermItem = SolarTerm.getSolarTermItem(context, calendar);
        if (solarTermItem != null) {
            int days = CalendarUtils.daysBetween(calendar, solarTermItem.date);
            String solarTermText = "";
            if (days == 0) {
                solarTermText = solarTermItem.name;
            } else {
                solarTermText = days + "天后" + solarTermItem.name;
            }
            if (!StringUtil.isBlankString(jieri)) {
                jieri = jieri + " · " + solarTermText;
            } else {
                jieri = solarTermText;
            }
        }
        if (!StringUtil.isBlankString(jieri)) {
            itemHuangli.setFestival(jieri);
        } else {
            itemHuangli.setFestival("");
        }
        String currentpage = CalendarUtils.getDayLabel(context, calendar);
        // The gan-zhi line reads: gan-zhi year, animal in 【】, the year string, month and day,
        // weekday, then the week-of-year number between the di and zhou strings.
        if (currentpage.equals(context.getResources().getString(R.string.today))) {
            itemHuangli.setGanzhiWeek(gzyear + "【" + animals + "】" + context.getResources().getString(R.string.nian) + " " + gzmonth + gzdate
                    + " " + DataFormatManager.getFullWeekDay(calendar.get(Calendar.DAY_OF_WEEK)) + " " +
                    context.getResources().getString(R.string.di) + DataFormatManager.getWeekOfYear(context, calendar) +
                    context.getResources().getString(R.string.zhou));
        } else {
            itemHuangli.setGanzhiWeek(gzyear + "【" + animals + "】" + context.getResources().getString(R.string.nian) + " " + gzmonth + gzdate + " " +
                    DataFormatManager.getFullWeekDay(calendar.get(Calendar.DAY_OF_WEEK)) + " " +
                    context.getResources().getString(R.string.di) + DataFormatManager.getWeekOfYear(context, calendar) + context.getResources().getString(R.string.zhou));
        }
        HuangliManager mHuangliService = new HuangliManager();
        String yiJi = "";
        // The almanac is looked up by a yyyy-MM-dd key formatted with Locale.CHINA, which keeps
        // the digits ASCII regardless of device locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String currentDate = df.format(calendar.getTime());
        yiJi = mHuangliService.queryYiJi(currentDate, context);
        // Both lists default to "暂无" and are replaced only by non-blank parts of the lookup
        // result.
        itemHuangli.setYi("暂无");
        itemHuangli.setJi("暂无");
        // The lookup result is "suitable|avoid"; the pipe is escaped because split takes a regex.
        // For "嫁娶|动土" suitable becomes "嫁娶" and avoid "动土"; a result without a pipe keeps both
        // defaults.
        if (!StringUtil.isBlankString(yiJi) && yiJi.contains("|")) {
            String str[] = yiJi.split("\\|");
            if (str != null) {
                if (str.length > 0) {
                    if (!StringUtil.isBlankString(str[0])) {
                        itemHuangli.setYi(str[0]);    //宜
                    }
                }
                if (str.length > 1) {
                    if (!StringUtil.isBlankString(str[1])) {
                        itemHuangli.setJi(str[1]);    //忌
                    }
                }
            }
        }
        // The card opens the almanac screen through an implicit action intent carrying the day's
        // millis under "date".
        Intent intent = new Intent("com.taltedex.calendar.goto.huangli");
        intent.putExtra("date", calendar.getTimeInMillis());
        itemHuangli.setIntent(intent);
        itemBases.add(itemHuangli);
        return itemBases;
    }

    /**
     * 宜忌
     */
    public static ArrayList<InfoListItemBase> buildMeasureItems(Context context) {
        // Builds one type-14 card from a JSON array stored in LifeInfoPreferences; hasData starts
        // false and becomes true only when the whole array has been read.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemMeasure measureItem = new InfoListItemMeasure();
        measureItem.setType(14);
        measureItem.setHeading(context.getResources().getString(R.string.measure_text));
        measureItem.setHighlighted(false);
        LifeInfoPreferences lifePreferences = new LifeInfoPreferences(context);
        String lifeHuangli = lifePreferences.getMeasureInfo();
        if (!StringUtil.isBlankString(lifeHuangli)) {
            try {
                JSONArray jsonArray = new JSONArray(lifeHuangli);
                int length = jsonArray.length();
                List<InfoListItemMeasure.MeasureItem> subList = new ArrayList<>();
                // Every element needs icon, url, name, edesc and type; getString throws
                // JSONException on a missing key, which abandons the rest of the array and leaves
                // hasData false, though first or second items already set stay on the card.
                for (int i = 0; i < length; i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);
                    InfoListItemMeasure.MeasureItem subItem = new InfoListItemMeasure.MeasureItem();
                    String icon = jsonobj.getString("icon");
                    subItem.setLow(icon);
                    String url = jsonobj.getString("url");
                    subItem.setUnit(url);
                    String name = jsonobj.getString("name");
                    subItem.setHigh(name);
                    String edesc = jsonobj.getString("edesc");
                    subItem.setValue(edesc);
                    String type = jsonobj.getString("type");
                    // Types "1" and "2" fill the two fixed slots, a later element with the same
                    // type replacing the earlier one; every other type goes into the list in array
                    // order.
                    if (type.equals("1")) {
                        measureItem.setFirst(subItem);
                    } else if (type.equals("2")) {
                        measureItem.setSecond(subItem);
                    } else {
                        subList.add(subItem);
                    }
                }
                // An empty array still reaches here, giving hasData true with an empty list and no
                // fixed items.
                measureItem.setHighlighted(true);
                measureItem.setItems(subList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        itemBases.add(measureItem);
        return itemBases;
    }

    /**
     * 日程
     */
    public static ArrayList<InfoListItemBase> buildScheduleItems(Context context,Calendar selectTime) {
        // Wraps the day's birthday and schedule rows in one type-1 card; getDaySchedules receives
        // a copy of selectTime rather than the caller's Calendar.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemSchedule scheduleItem = new InfoListItemSchedule();
        scheduleItem.setType(1);
        Calendar dt = Calendar.getInstance();
        dt.setTime(selectTime.getTime());
        List<InfoListItemBase> entries = getDaySchedules(context,dt);
        scheduleItem.setSubItems(entries);
        itemBases.add(scheduleItem);
        return itemBases;
    }

    /**
     * 天气
     */
    public static ArrayList<InfoListItemBase> buildWeatherItems(Context context,Calendar calendar) {
        // Builds one type-4 weather card. Only dates from today to 14 days ahead get weather;
        // other dates get a card that opens WeatherActivity with an empty city id.
        weatherPreferences = new WeatherPreferences(context);
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemWeather itemWeather = new InfoListItemWeather();
        itemWeather.setType(4);
        Calendar todayCalendar = Calendar.getInstance();
        // daysBetween(today, calendar) must lie in 0..14: yesterday (-1) or a date 15 days ahead
        // falls into the else branch.
        if (CalendarUtils.daysBetween(todayCalendar,calendar) < 15 && CalendarUtils.daysBetween(todayCalendar,calendar) >= 0) {
            //15天以内的天气
            WeatherSet weatherSet = null;
            // The first cached weather set is the fallback whenever the preferred city has no
            // cached set.
            List<WeatherSet> locals = LocalWeatherManager.getWeatherSetList(context);
            if (locals != null && locals.size() > 0) {
                weatherSet = locals.get(0);
            }
            cityId = weatherPreferences.getDefaultWeather();

            WeatherLocationPreferences preferences = new WeatherLocationPreferences(context);
            // With no default city, a location id other than "0" selects the located city's set;
            // "0" is treated as a failed location and the first cached set is used.
            if (StringUtil.isBlankString(cityId)) {//没有指定默认城市
                if (!(preferences.getCityId().equals("0"))) {//定位成功
                    weatherSet = LocalWeatherManager.getWeatherSet(context, preferences.getCityId());
                    if (weatherSet == null) {
                        if (locals != null && locals.size() > 0) {
                            weatherSet = locals.get(0);
                        }
                    }
                } else {//定位失败
                    if (locals != null && locals.size() > 0) {
                        weatherSet = locals.get(0);
                    }
                }
            } else {
                weatherSet = LocalWeatherManager.getWeatherSet(context, cityId);
                if (weatherSet == null) {
                    if (locals != null && locals.size() > 0) {
                        weatherSet = locals.get(0);
                    }
                }
            }

            // With no cached set at all the card reports no weather and opens WeatherActivity with
            // an empty city id.
            if (weatherSet == null) {
                itemWeather.setUpdated(false);
                Intent intent = new Intent(context, WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("cityid", "");
                itemWeather.setIntent(intent);
                itemBases.add(itemWeather);
                return itemBases;
            }
            itemWeather.setUpdated(true);
            itemWeather.setLocated(weatherSet.getSelected());
            if (weatherSet.getSelected()) {
                // For the located city the displayed name comes from the location preferences
                // rather than from the weather set.
                itemWeather.setHeadline(new WeatherLocationPreferences(context).getCityCN());
            } else {
                itemWeather.setHeadline(weatherSet.getCityName());
            }
            WeatherCurrentCondition currentCondition = weatherSet.getCurrentConditions();
            if (currentCondition != null) {
                String wind = currentCondition.getWinddirect() + currentCondition.getWindpower() + context.getResources().getString(R.string.ji_text);
                itemWeather.setWind(wind);
                String humidity = context.getResources().getString(R.string.humidity_text) + currentCondition.getHumidity() + "%";
                itemWeather.setCurrentHumidity(humidity);
                itemWeather.setCondition(currentCondition.getWeather());
                itemWeather.setCurrentTemp(currentCondition.getTemp());
                // The weather code goes through Integer.parseInt, so a non-numeric code throws
                // NumberFormatException out of this method.
                itemWeather.setWeatherIcon(WeatherInfo.getWeatherIcon(Integer.parseInt(currentCondition.getIconName())));
                itemWeather.setWeatherCode(currentCondition.getIconName());
                itemWeather.setUpdateTime(currentCondition.getUpdateTime());
            }
            List<WeatherForecastCondition> forecastConditionList = weatherSet.getForecastConditions();
            // Without forecasts the card keeps the current conditions and links to this city's
            // weather page.
            if (forecastConditionList == null || forecastConditionList.size() == 0) {
                Intent intent = new Intent(context, WeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("cityid", weatherSet.getCityId());

                itemWeather.setIntent(intent);

                itemBases.add(itemWeather);
                return itemBases;
            }
            for (int i = 0; i < forecastConditionList.size(); i++) {
                WeatherForecastCondition forecastCondition = forecastConditionList.get(i);
                String time = forecastCondition.getDate();
                // Forecast dates are read as year-month-day joined by "-"; entries with fewer than
                // three parts are skipped.
                if (StringUtil.isBlankString(time) || !time.contains("-")) {
                    continue;
                }
                String[] temp = time.split("-");
                if (temp.length <= 2) {
                    continue;
                }
                // The Calendar starts from now and only year, month and date are replaced; a month
                // part of 03 becomes Calendar month 2.
                Calendar tempcalendar = Calendar.getInstance();
                tempcalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
                tempcalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
                tempcalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
                // The offset is counted from the selected day, not from today: when the selected
                // day is two days ahead, its own forecast fills todayTemp and the following day's
                // forecast fills the tomorrow slot.
                int index = CalendarUtils.daysBetween(calendar, tempcalendar);
                if (index == 0) {
                    // Temperatures are shown high over low with degree signs, e.g. 30 and 20 give
                    // "30°/20°".
                    String temp_title = forecastCondition.getTempDay() +
                            "°/" + forecastCondition.getTempNight() + "°";
                    itemWeather.setTodayTemp(temp_title);
                } else if (index == 1) {
                    int type = Integer.valueOf(forecastCondition.getImgDay());
                    String weather = forecastCondition.getConditionDay();
                    String wind = forecastCondition.getWindDirectionDay() + forecastCondition.getWindPowerDay();
                    itemWeather.setTomorrowIcon(WeatherInfo.getWeatherIcon(type));
                    itemWeather.setTomorrowLabel(context.getResources().getString(R.string.tomorrow));
                    itemWeather.setTomorrowWeather(weather);
                    itemWeather.setTomorrowTemp(forecastCondition.getTempDay() +
                            "°/" + forecastCondition.getTempNight() + "°");
                    itemWeather.setTomorrowWind(wind);
                } else if (index == 2) {
                    int type = Integer.valueOf(forecastCondition.getImgDay());
                    String weather = forecastCondition.getConditionDay();
                    String wind = forecastCondition.getWindDirectionDay() + forecastCondition.getWindPowerDay();
                    itemWeather.setDayAfterIcon(WeatherInfo.getWeatherIcon(type));
                    itemWeather.setDayAfterLabel(context.getResources().getString(R.string.day_after1));
                    itemWeather.setDayAfterWeather(weather);
                    itemWeather.setDayAfterTemp(forecastCondition.getTempDay() +
                            "°/" + forecastCondition.getTempNight() + "°");
                    itemWeather.setDayAfterWind(wind);
                } else if (index == 3) {
                    // Offset 3 is the last slot, labelled with its weekday instead of a fixed
                    // word, and the break ends the scan there. Negative offsets and offsets beyond
                    // 3 never match any branch.
                    Log.d("dev", "index==3");
                    int type = Integer.valueOf(forecastCondition.getImgDay());
                    String weather = forecastCondition.getConditionDay();
                    String wind = forecastCondition.getWindDirectionDay() + forecastCondition.getWindPowerDay();
                    itemWeather.setThirdDayIcon(WeatherInfo.getWeatherIcon(type));
                    itemWeather.setThirdDayLabel(DataFormatManager.getFullWeekDay(tempcalendar.get(Calendar.DAY_OF_WEEK)));
                    itemWeather.setThirdDayWeather(weather);
                    itemWeather.setThirdDayTemp(forecastCondition.getTempDay() +
                            "°/" + forecastCondition.getTempNight() + "°");
                    itemWeather.setThirdDayWind(wind);
                    break;
                }
            }
            // After the forecast pass the card always links to the chosen city's weather page.
            Intent intent = new Intent(context, WeatherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cityid", weatherSet.getCityId());
            itemWeather.setIntent(intent);
        } else {
            //15天以外不显示天气
            Intent intent = new Intent(context, WeatherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cityid", "");

            itemWeather.setIntent(intent);
        }
        itemBases.add(itemWeather);
        return itemBases;
    }

    /**
     * 星座运势
     */
    public static ArrayList<InfoListItemBase> buildXingZuoItems(final Context context,Calendar calendar) {
        // Builds one type-5 horoscope card for the stored sign; when no cached data exists it
        // starts a background download instead of filling the fortune fields.
        xingZuoPreferences = new XingZuoPreferences(context);
        int selectedItem = -1;
        // A stored index of -1 means no sign chosen yet, so the sign for the given calendar is
        // computed and saved for later calls. Any other stored value outside 0..11 is replaced by
        // 0 for this call only, without being saved.
        if (xingZuoPreferences != null && xingZuoPreferences.getSelectedIndex() != -1) {
            selectedItem = xingZuoPreferences.getSelectedIndex();
            if (selectedItem < 0 || selectedItem > 11) {
                selectedItem = 0;
            }
        } else {
            selectedItem = XingZuoManager.getZodiacIndex(calendar);
            xingZuoPreferences.setSelectedIndex(selectedItem);
        }
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemXingZuo xingZuoItem = new InfoListItemXingZuo();
        xingZuoItem.setType(5);
        // selectedItem indexes three parallel arrays in XingZuoActivity: display name, icon and
        // the key used for the data lookup.
        xingZuoItem.setName(XingZuoActivity.SIGN_NAMES[selectedItem]);
        xingZuoItem.setIcon(XingZuoActivity.SIGN_ICONS[selectedItem]);
        xingZuoItem.setDateRange(XingZuoActivity.SIGN_DATE_RANGES[selectedItem]);
        XingZuoItem menu_xingzuoItem = XingZuoManager.getCachedItem(context,
                XingZuoActivity.SIGN_KEYS[selectedItem], 1);
        // Without cached data an offline device only gets a long toast; online, GetXingZuoDataTask
        // fetches the sign and on success broadcasts the update action. Either way this call
        // returns the card without fortune fields.
        if (menu_xingzuoItem == null) {
            final String constellationName = XingZuoActivity.SIGN_KEYS[selectedItem];
            if (!NetworkControl.isNetworkAvailable(context)) {
                int network_error = R.string.please_check_network_status;
                Toast.makeText(context, context.getResources().getString(network_error), Toast.LENGTH_LONG).show();
            } else {
                GetXingZuoDataTask task = new GetXingZuoDataTask(context, false, new GetXingZuoDataTask.OnTaskListener() {

                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            Intent intent = new Intent("com.taltedex.calendar.xingzuo.data.update");
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                // The task receives the sign key, the same 1 passed to getXingZuoItem above, and
                // an empty string.
                task.execute(constellationName, Integer.valueOf(1), "");
            }
        } else {
            XingZuoItem.XingZuoInfo info = menu_xingzuoItem.getToday();
            // Only today's info fills the card; a null today leaves just the name, icon and
            // intent.
            if (info != null) {
                xingZuoItem.setFortune(info.getAllStar());
                xingZuoItem.setLove(info.getLoveStar());
                xingZuoItem.setWork(info.getWorkStar());
                xingZuoItem.setLuckyColor(info.getLuckyColor());
                xingZuoItem.setLuckyNumber(info.getLuckyNumber());
            }
        }
        Intent intent = new Intent(context, XingZuoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        xingZuoItem.setIntent(intent);

        itemBases.add(xingZuoItem);
        return itemBases;
    }

    // 创建广点通
    public static ArrayList<InfoListItemBase> buildGdtItems(int type) {
        // A single InfoListItemGdt carrying only the caller's type; nothing else is set here.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemBase mInfoListItemBase = new InfoListItemGdt();
        mInfoListItemBase.setType(type);
        itemBases.add(mInfoListItemBase);
        return itemBases;
    }

    // 创建指定类型的基础条目
    public static ArrayList<InfoListItemBase> buildBaseItems(int type) {
        // A single plain InfoListItemBase carrying only the given type.
        ArrayList<InfoListItemBase> itemBases = new ArrayList<>();
        InfoListItemBase mInfoListItemBase = new InfoListItemBase();
        mInfoListItemBase.setType(type);
        itemBases.add(mInfoListItemBase);
        return itemBases;
    }


    /**
     * 获取指定日期的日程
     */
    public static List<InfoListItemBase> getDaySchedules(Context context, Calendar calendar) {
        // Loads the day's schedules, adjusts multi-day entries relative to the selected day, sorts
        // them and builds the rows, birthdays included, through buildListItems.
        List<InfoListItemBase> itemList = new ArrayList<>();
        CalendarManager manager = new CalendarManager(context);
        List<Schedule> scheduleList = manager.getSchedulesForDay(calendar.getTime(), 0L);
        scheduleList = ScheduleManager.filterSchedules(context, scheduleList);
        for (Schedule schedule : scheduleList) {
            // Here endDate holds the begin date and startDate the moment count seconds later, the
            // same begin-plus-duration reckoning fillScheduleTime uses.
            Date endDate = schedule.getStartTime();
            Date startDate = new Date(endDate.getTime() + schedule.getCount() * 1000L);
            // Zero-duration schedules, ones ending on the day they begin, and the first day of a
            // multi-day schedule are left as they are; only the last day and the days between
            // change.
            if (schedule.getCount() == 0) {
            } else if (CalendarUtils.isSameDay(endDate, startDate)) {//中间没有跨天
            } else if (CalendarUtils.isSameDay(endDate, calendar.getTime())) {//跨天，第一天
            } else if (CalendarUtils.isSameDay(startDate, calendar.getTime())) {//跨天，最后一天
                // On the last day of a multi-day schedule, startDate keeps its date but its time
                // is cleared to 00:00:00.000.
                Calendar news = Calendar.getInstance();
                news.setTime(schedule.getStartTime());
                news.set(Calendar.HOUR_OF_DAY, 0);
                news.set(Calendar.MINUTE, 0);
                news.set(Calendar.SECOND, 0);
                news.set(Calendar.MILLISECOND, 0);
                schedule.setStartDate(news.getTime());
            } else {
                // A selected day strictly between the first and last days of the schedule marks it
                // all-day, which fillScheduleTime and the upcoming check then read.
                schedule.setAllDayEvent(true);
            }
        }


        Calendar c = Calendar.getInstance();
        // ScheduleComparator is told whether the selected day is today's date, so the ordering may
        // differ between today and other days.
        Collections.sort(scheduleList, new ScheduleComparator(CalendarUtils.isSameDate(c,calendar)));
        itemList.addAll(buildListItems(context,scheduleList,calendar,true));
        return itemList;
    }

    /**
     * Returns an empty list unless system-calendar access is enabled and calendar ids are stored;
     * otherwise the manager's schedules for those ids on the given day.
     */
    private static ArrayList<Schedule> getSysCalendarSchedules(Context context, Calendar calendar) {
        ArrayList<Schedule> scheduleList = new ArrayList<>();
        SysCalendarManager manager = new SysCalendarManager(context);
        SysCalendarPreferences preferences = new SysCalendarPreferences(context);
        if (preferences.isDisplayEnabled()) {
            Long[] ids = preferences.getDisplayedCalendarIds();
            if (ids != null) {
                List<Schedule> temp = manager.getSchedulesOfDay(calendar, ids);
                scheduleList.addAll(temp);
            }
        }
        return scheduleList;
    }
    /**
     * 将Schedule类型创建成InfoListItemBase列表
     * @param isShowBirthday  是否显示生日
     */
    public static ArrayList<InfoListItemBase> buildListItems(Context context,List<Schedule> scheduleList,
                                                             Calendar calendar,boolean isShowBirthday) {
        // Produces birthday rows first when isShowBirthday is true, then one row per schedule in
        // list order; the upcoming and same-time flags on schedule rows are computed against the
        // current moment.
        ScheduleManager scheduleManager = new ScheduleManager();
        ArrayList<InfoListItemBase> entries = new ArrayList<>();
        Date nowDate = (new Date());
        //是否显示生日
        if(isShowBirthday) {
            // getBirthdaysForDate supplies the birthdays with the short-month and seven-day rules
            // already applied.
            List<Birthday> birthdayList = getBirthdaysForDate(context, calendar);
// 生日提醒
            if (birthdayList != null && birthdayList.size() > 0) {
                for (Birthday birthday : birthdayList) {
                    int daysLeft = new CalLeftDayService(context, calendar, birthday).getDaysLeft();
                    InfoListItemBirth birthItem = new InfoListItemBirth();
                    birthItem.setTime(birthday.getId());
                    // Unlike buildBirthdayItems these birthday rows get type 1, the schedule row
                    // type; their title rules match buildAllDayBirthdayItems.
                    birthItem.setType(1);
                    birthItem.setSubtitle("全天");
                    if (birthday.getIsMenorial() == 1) {
                        birthItem.setContent("纪念日");
                        birthItem.setReminder(true);
                        int birthdayAge = BirthdayUtils.getBirthdayAgeOn(context,
                                (Calendar) calendar.clone(), birthday.getYear(),
                                birthday.getMonth(), birthday.getDay(),
                                birthday.getIsLunar().equals("L"));
                        if (birthdayAge > 0) {
                            birthItem.setTitle(birthday.getName() + birthdayAge + "周年纪念日");
                        } else {
                            birthItem.setTitle(birthday.getName());
                        }

                    } else {
                        birthItem.setContent("生日");
                        birthItem.setReminder(false);
                        birthItem.setBirthTime(calendar.getTimeInMillis());
                        Calendar temp = (Calendar) calendar.clone();
                        temp.add(Calendar.DAY_OF_MONTH, daysLeft);
                        if (calendar.after(Calendar.getInstance())) {
                            if (daysLeft == 0) {
                                if (birthday.getIsIgnoreYear() == 0) {
                                    int birthdayAge = BirthdayUtils.getBirthdayAgeOn(context, (Calendar) calendar.clone(), birthday.getYear(),
                                            birthday.getMonth(), birthday.getDay(), birthday.getIsLunar().equals("L"));
                                    if (birthdayAge != Integer.MIN_VALUE) {
                                        if (birthdayAge == 0) {
                                            birthItem.setTitle(birthday.getName() + "出生");
                                        } else {
                                            birthItem.setTitle(birthday.getName() + birthdayAge + "周岁生日");
                                        }
                                    }
                                } else {
                                    birthItem.setTitle(birthday.getName() + "生日");
                                }
                            } else {
                                birthItem.setTitle("距离" + birthday.getName() + "生日还有" + (daysLeft) + "天");
                            }
                        } else {
                            birthItem.setTitle(birthday.getName() + "生日");
                        }
                    }
                    entries.add(birthItem);
                }
            }
        }
        if (scheduleList != null) {
            long last = 0;
            int size = scheduleList.size();
            Schedule lastSchedule = null;
            for (int i = 0; i < size; i++) {
                InfoListItemSchedule entry = new InfoListItemSchedule();
                Schedule schedule = scheduleList.get(i);
                //设置倒数日显示
                if (schedule.isCountBackwards()) {
                    // Countdown schedules become type 15 with content "倒数日"; all others become
                    // type 1 with "日程".
                    entry.setType(15);
                    entry.setContent("倒数日");
                } else {
                    entry.setType(1);
                    entry.setContent("日程");
                }
                entry.setCaption(schedule.getLabel());
                Date scheduleDate = new Date(schedule.getStartTime().getTime());
                // lastSchedule is the previous entry in sorted order and stays null for the first
                // one.
                if (i > 0) {
                    lastSchedule = scheduleList.get(i - 1);
                }
                // A timed schedule later today is upcoming when it is first, the previous one
                // started before now or was all-day, or it starts in the same second as the last
                // upcoming one. With now 10:00 and starts 09:00, 11:00, 11:00, 12:00, both 11:00
                // rows are upcoming and 12:00 is not.
                if ((CalendarUtils.daysBetweenDates(nowDate, scheduleDate) == 0
                        && scheduleDate.after(nowDate)) && (lastSchedule == null
                        || new Date(lastSchedule.getStartTime().getTime()).before(nowDate)
                        || (scheduleDate.getTime() / 1000 == last / 1000)
                        || lastSchedule.isAllDayEvent())
                        && !schedule.isAllDayEvent()) {

                    entry.setUpcoming(true);
                    // last records this upcoming start so a following schedule starting in the
                    // same second, compared at second precision, shares the flag.
                    last = scheduleDate.getTime();
                }
                Date dt = schedule.getStartTime();
                Calendar daySelectedCalendar = Calendar.getInstance();
                // All-day schedules and those for which getTimeState returns 3 against the current
                // time skip same-time marking. Every other row scans the whole list both ways: any
                // other schedule starting in the same second that is neither all-day nor finished
                // sets sameTime.
                if (schedule.isAllDayEvent()) {
                } else if (schedule.computeStatus(dt, daySelectedCalendar.getTime()) == 3) {
                } else {
                    // 标记同一时间还有其他日程
                    for (int j = (i + 1); j < scheduleList.size(); j++) {
                        Schedule itemSchecudle = scheduleList.get(j);
                        if (itemSchecudle == null) {
                            continue;
                        }
                        final Date temp = new Date(itemSchecudle.getStartTime().getTime());
                        if (scheduleDate.getTime() / 1000 == temp.getTime() / 1000) {
                            if (itemSchecudle.isAllDayEvent()) {
                            } else if (itemSchecudle.isCheckCompleted()) {
                            } else {
                                entry.setSameTime(true);
                            }
                        }
                    }
                    // The backward scan mirrors the forward one, so the earlier of two clashing
                    // rows is flagged as well as the later.
                    for (int j = (i - 1); j >= 0; j--) {
                        Schedule itemSchecudle = scheduleList.get(j);
                        if (itemSchecudle == null) {
                            continue;
                        }
                        final Date temp = new Date(itemSchecudle.getStartTime().getTime());
                        if (scheduleDate.getTime() / 1000 == temp.getTime() / 1000) {
                            if (itemSchecudle.isAllDayEvent()) {
                            } else if (itemSchecudle.isCheckCompleted()) {
                            } else {
                                entry.setSameTime(true);
                            }
                        }
                    }
                }
                String title = schedule.getTitle();
                // A null title is stored as an empty string.
                if (title == null) {
                    title = "";
                }
                entry.setTitle(title);
                // The schedule id goes into the time field, as with birthday rows.
                entry.setTime(schedule.getScheduleId());
                entry.setStartTime(schedule.getStartTime().getTime());
                entry.setEndTime(schedule.getStartTime().getTime());
                entry.setPlace(schedule.getUuid());
                entry.setCompleted(schedule.isCheckCompleted());
                entry.setAllDay(schedule.isAllDayEvent());
                entry.setDuration(schedule.getCount());
                entry.setRepeating(schedule.getRepeatType() != 0);
                // fillScheduleTime reads isAllDayEvent, which getDaySchedules sets for the middle
                // days of a multi-day schedule.
                fillScheduleTime(entry, schedule, calendar);
                // This runs after fillScheduleTime, so for finished rows "已完成" replaces the
                // end-time status text.
                if (entry.isCompleted()) {
                    entry.setCount(R.drawable.info_list_icon_note_done);
                    entry.setLabel("已完成");
                }
                // 设置日历的名字和分类
                if (schedule.getFromType() == 1) {
                    // Source type 1 also keeps the Schedule object on the row; type 2 only changes
                    // the label; any other source keeps the schedule's own label set above.
                    entry.setCaption("来自系统日历");
                    entry.setSchedule(schedule);
                } else if (schedule.getFromType() == 2) {
                    entry.setCaption("来自Google日历");
                }

                // 添加日程附件相关
                if (schedule.getExtension() == null) {
                    // The attachment count is 0 both when there is no extension and when its
                    // picture list is null.
                    entry.setAttachmentCount(0);
                } else if (schedule.getExtension().getPics() != null) {
                    entry.setAttachmentCount(schedule.getExtension().getPics().size());
                } else {
                    entry.setAttachmentCount(0);
                }
                entries.add(entry);
            }
        }
        return  entries;
    }

    /**
     * 设置日程的时间显示
     */
    private static void fillScheduleTime(InfoListItemSchedule entry, Schedule schedlue, Calendar dayCalendar) {
        // 设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Sets subtitle (start) and status text (end) from the begin date and the duration in
        // seconds, relative to the day shown; a null begin date is replaced by the current time.
        Date bgtime = schedlue.getStartTime();
        if (bgtime == null) {
            bgtime = Calendar.getInstance().getTime();
        }
        // The duration is multiplied by 1000L, so the millisecond offset is computed in long
        // arithmetic.
        Date etime = new Date(bgtime.getTime() + schedlue.getCount() * 1000L);
        // The end-date pattern includes the year only when the end falls in a different year from
        // the shown day: "yyyy-MM-dd" instead of "MM-dd".
        SimpleDateFormat mdf = new SimpleDateFormat();
        // All-day rows always show "全天"; an end date is added only when the schedule has a
        // duration and ends on a day other than the shown one.
        if (schedlue.isAllDayEvent()) {
            if (schedlue.getCount() == 0) {
                entry.setSubtitle("全天");
                entry.setLabel("");
            } else if(CalendarUtils.isSameDay(dayCalendar.getTime(), etime)) {
                entry.setSubtitle("全天");
                entry.setLabel("");
            } else {
                if (!CalendarUtils.isSameYear(dayCalendar.getTime(), etime)) {
                    mdf.applyPattern("yyyy-MM-dd");
                } else {
                    mdf.applyPattern("MM-dd");
                }
                entry.setSubtitle("全天");
                entry.setLabel(mdf.format(etime) + " 结束");
            }
        } else {
            // A timed schedule with zero duration shows only its "HH:mm" start time.
            if (schedlue.getCount() == 0) {
                entry.setSubtitle(df.format(bgtime));
                entry.setLabel("");
            } else if (CalendarUtils.isSameDay(bgtime, etime)) {   //开始时间和结束时间同一天
                // Same-day schedules show start and end times, e.g. a 09:00 begin with 5400
                // seconds shows "09:00" and "10:30 结束".
                entry.setSubtitle(df.format(bgtime));
                entry.setLabel(df.format(new Date(bgtime.getTime() + schedlue.getCount() * 1000))
                        + " 结束");
            } else {    //不是同一天
                if (!CalendarUtils.isSameYear(dayCalendar.getTime(), etime)) {
                    mdf.applyPattern("yyyy-MM-dd");
                } else {
                    mdf.applyPattern("MM-dd");
                }
                // Spanning days: the first day shows the time of startDate plus the end date; the
                // last day shows "00:00" plus the end time; days between show "全天" plus the end
                // date. A 22:00 begin with 7200 seconds shows "22:00" with the next day's date on
                // the first day, then "00:00" and "00:00 结束".
                if (CalendarUtils.isSameDay(bgtime, dayCalendar.getTime())) {   //第一天
                    entry.setSubtitle(df.format(schedlue.getStartTime()));
                    entry.setLabel(mdf.format(etime) + " 结束");
                } else if (CalendarUtils.isSameDay(etime, dayCalendar.getTime())) {  //最后一天
                    entry.setSubtitle("00:00");
                    entry.setLabel(df.format(etime) + " 结束");
                } else {    //中间
                    entry.setSubtitle("全天");
                    entry.setLabel(mdf.format(etime) + " 结束");
                }
            }
        }
    }

}
