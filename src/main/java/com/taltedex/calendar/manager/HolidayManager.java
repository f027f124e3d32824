/*
 * Supplies the calendar's festival and day-off information from three sources: fixed solar and
 * lunar festival tables plus computed floating dates, solar terms from SolarTerm, and per-year
 * holiday status data fetched from a server. fetchYearHolidays downloads one year and
 * updateYearHolidays parses it with parseHolidays, stores the Gson-serialized map in the
 * "holidayData" preferences under the year, then broadcasts update actions. The constructor
 * reloads the previous, current and next year into the static holidayCache, which getHolidayType
 * reads by yyyy-MM-dd key. The label methods build display strings for a single date, some in a
 * "flag,name" form, while getPublicHolidays and getSolarTermItems build lists of upcoming entries
 * grouped under year headers.
 */
package com.taltedex.calendar.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.teltenex.accounts.entities.GlobalAttributes;
import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.entities.GetHolidayTask;
import com.taltedex.calendar.entities.PublicHolItem;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.huangli.SolarTerm;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.FileUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances share the static holidayCache. Apart from dateFormat and the two database fields, the
 * methods keep no state between calls, so each can be called in any order once an instance exists.
 */
public class HolidayManager {

    /**
     * 节假日缓存Map
     */
    private static Map<String, HolidayModel> holidayCache;
    /**
     * Set by findHolidayByName on each call and read by no other method; the cursor is closed
     * inside that method before it returns.
     */
    private SQLiteDatabase database;
    private Cursor cursor;
    /**
     * 节假日状态值 1
     */
    public static final int TYPE_PUBLIC = 1;

    /**
     * 节假日状态值 2
     */
    public static final int TYPE_SPECIAL = 2;

    /**
     * 非节假日
     */
    public static final int TYPE_NONE = 0;

    /**
     * 节日描述的键
     */
    public static final String DESC_KEY = "holiday_desc_key";

    /**
     * 节日日期的键
     */
    public static final String DATE_KEY = "holiday_date_key";

    /**
     * 年月日日期格式，用于查询节假日缓存
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());

    /**
     * 阴历节日内容
     */
    public static final String LUNAR_HOLIDAYS[] = {"0101 春节",
            "0115 元宵节", "0202 龙抬头", "0303 上巳节", "0505 端午节", "0707 七夕",
            "0715 中元节", "0815 中秋节", "0909 重阳节", "1001 寒衣节", "1208 腊八节",
            "1216 尾牙", "1223 北方小年", "1224 南方小年", "1230 除夕"};

    /**
     * 阳历节日内容
     */
    public static final String SOLAR_HOLIDAYS[] = {"0101 元旦", "0210 气象节",
            "0214 情人节", "0303 爱耳日", "0308 妇女节", "0312 植树节", "0314 圆周率日",
            "0315 消费者权益日", "0322 世界水日", "0401 愚人节", "0422 世界地球日",
            "0426 世界知识产权日", "0501 劳动节", "0504 青年节", "0508 世界微笑日",
            "0519 中国旅游日", "0512 护士节", "0515 国际家庭日", "0531 无烟日",
            "0601 儿童节", "0605 世界环境保护日", "0606 爱眼日", "0623 国际奥林匹克日",
            "0626 反毒品日", "0701 建党节", "0701 香港回归纪念日", "0707 七七事变纪念日",
            "0711 中国航海日", "0801 建军节", "0815 日本投降纪念日", "0818 购物节",
            "0826 全国律师咨询日", "0903 抗日战争胜利纪念日", "0910 教师节",
            "0918 九一八纪念日", "0920 爱牙日", "0928 孔子诞辰纪念日", "0930 中国烈士纪念日",
            "1001 国庆节", "1010 辛亥革命纪念日", "1013 世界保健日", "1016 粮食日", "1024 联合国日",
            "1031 万圣节", "1108 记者日", "1111 双十一购物节", "1111 光棍节", "1117 大学生节",
            "1201 艾滋病日", "1210 人权日", "1213 南京大屠杀公祭日", "1220 澳门回归纪念日",
            "1224 平安夜", "1225 圣诞节"};
    /**
     * 清明日期的后备值
     */
    public static final int FALLBACK_QINGMING_DAY = 4;

    /**
     * Each construction reloads the three-year window into the static holidayCache, so all
     * instances see the map built by the most recently constructed one. Data saved later by
     * updateYearHolidays reaches getHolidayType only after a new HolidayManager is created,
     * because nothing else assigns the cache.
     */
    public HolidayManager() {
        holidayCache = loadThreeYearHolidays();
    }

    /**
     * 获取清明数据
     *
     * @param year 年份
     * @return 清明在4月的日期
     */
    public static int getQingmingDay(int year) {

        // 2232 年单独处理
        double[] centuryValues = new double[]{5.15, 5.37, 5.59, 4.82, 5.02, 5.26, 5.48,
                4.70, 4.92, 5.135, 5.36, 4.60, 4.81, 5.04, 5.26};
        // Year 2232 skips the century formula and returns FALLBACK_QINGMING_DAY, which is 4.
        if (year == 2232) {
            return FALLBACK_QINGMING_DAY;
        }
        // Valid years run from 1700 to 3099, which maps the century number 17 to 30 onto indexes 0
        // to 13 of centuryValues. Any other year throws RuntimeException, and getFestivalName
        // calls this method for every date it does not match otherwise, so those years fail there
        // too.
        if (year < 1700) {
            throw new RuntimeException("1700年以前暂时不支持");
        } else if (year >= 3100) {
            throw new RuntimeException("3100年以后暂时不支持");
        }
        // The day is the century constant plus remainder × 0.2422, minus the integer leap count
        // remainder / 4, truncated to an int. For 2024, num 20 picks centuryValues[3] = 4.82 and
        // remainder 24 gives 4.82 + 5.8128 − 6 = 4.6328, so April 4.
        int remainder = year % 100;
        //年份的世纪数
        int num = year / 100;
        return ((int) ((centuryValues[num - 17] + remainder * 0.2422) - remainder / 4));
    }


    /**
     * 保存节假日数据
     *
     * @param context
     * @param key
     * @param values
     */
    public static void saveHolidayMap(Context context, String key, Map<String, String> values) {

        // All entries go into one JSONObject wrapped in a one-element JSONArray, which is the
        // shape loadHolidayMap reads back.
        JSONArray jsonArray = new JSONArray();

        Iterator<Map.Entry<String, String>> iter = values.entrySet().iterator();
        JSONObject json = new JSONObject();
        // A put that throws JSONException drops only that entry; the remaining entries are still
        // written.
        while (iter.hasNext()) {

            Map.Entry<String, String> entry = iter.next();
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        jsonArray.put(json);

        // Stored in the "holiday" preferences file under key, replacing any earlier value. commit
        // writes synchronously before returning.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "holiday", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsonArray.toString());
        editor.commit();
    }

    /**
     * 保存指定年份的 节假日 数据
     *
     * @param context
     * @param values
     */
    public static void saveHolidayData(Context context, String key, String values) {

        // Saves the raw string under key in the "holidayData" file, which is separate from the
        // "holiday" file used by saveHolidayMap. loadHolidayModels reads this file, and
        // updateYearHolidays uses the year as the key.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "holidayData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, values);
        editor.commit();
    }

    /**
     * 加载指定键的 节假日 数据
     *
     * @param context
     */
    public static Map<String, String> loadHolidayMap(Context context,
                                                     String key) {

        Map<String, String> holidayMap = new HashMap<String, String>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "holiday", Context.MODE_PRIVATE);
        // A missing key yields "", which does not parse as a JSONArray. The exception is swallowed
        // and the empty map is returned; a value that fails partway returns the entries read
        // before the failure.
        String values = sharedPreferences.getString(key, "");

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(values);
            // Entries from every object in the array are merged into one map, and a name repeated
            // in a later object overwrites the earlier value.
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jsonObject = jsonArray.getJSONObject(j);

                JSONArray nameArray = jsonObject.names();

                if (nameArray != null) {

                    for (int k = 0; k < nameArray.length(); k++) {

                        String name = nameArray.getString(k);
                        String value = jsonObject.getString(name);
                        holidayMap.put(name, value);
                    }
                }
            }
        } catch (JSONException e) {
        }

        return holidayMap;
    }

    /**
     * 读取节假日数据
     *
     * @param context
     * @param key 节假日数据的键（年份）
     * @return
     */
    public static Map<String, HolidayModel> loadHolidayModels(Context context,
                                                              String key) {

        Map<String, HolidayModel> holidayMap = new HashMap<String, HolidayModel>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "holidayData", Context.MODE_PRIVATE);
        // An absent key or an empty stored string returns an empty mutable map, so
        // loadThreeYearHolidays can putAll the result without null checks.
        if (sharedPreferences.contains(key)) {

            String values = sharedPreferences.getString(key, "");
            if (StringUtil.isEmpty(values)) {
                return holidayMap;
            }

            // These Gson options match the ones updateYearHolidays uses when writing this JSON;
            // keep the two in step so that maps written there read back here.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                    .disableHtmlEscaping().create();
            Type type = new TypeToken<Map<String, HolidayModel>>() {
            }.getType();
            holidayMap = gson.fromJson(values, type);
        }

        return holidayMap;
    }

    /**
     * 节假日数据排序
     *
     * @param models
     */
    public void sortHolidays(List<HolidayModel> models) {

        // Sorts in place by the date string parsed with CalendarUtils.parseDate, earliest first. A
        // pair where either date fails to parse compares as equal.
        Collections.sort(models, new Comparator<HolidayModel>() {

            @Override
            public int compare(HolidayModel lhs, HolidayModel rhs) {

                Date lDate = CalendarUtils.parseDate(lhs.getDate());
                Date rDate = CalendarUtils.parseDate(rhs.getDate());

                if (lDate != null && rDate != null) {
                    return lDate.compareTo(rDate);
                }

                return 0;
            }
        });
    }

    /**
     * 更新指定年份的节假日数据
     *
     * @param year 指定年份
     * @param data 指定年份data
     */
    public void updateYearHolidays(final int year, String data) {

        // Starts from an empty map, so the stored year is replaced wholesale by the new data
        // rather than merged with entries saved earlier.
        Map<String, HolidayModel> models = new HashMap<String, HolidayModel>();

        try {

            // data must be JSON array text. Anything else throws JSONException, which is caught
            // below; in that case the stored year is left as it was and no broadcast is sent.
            JSONArray jsonArray = new JSONArray(data);
            Map<String, HolidayModel> holidays = parseHolidays(jsonArray);
            // An array with no usable entries still saves an empty map for the year, which clears
            // that year's earlier data.
            if (holidays != null && holidays.size() > 0) {
                models.putAll(holidays);
            }

            Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                    .disableHtmlEscaping().create();
            // Serialized as a map keyed by the date id, which is the form loadHolidayModels
            // expects under the same year key.
            String holidayJson = gson.toJson(models);
            HolidayManager.saveHolidayData(BaseApplication.getContext(),
                    String.valueOf(year), holidayJson);

            // 数据更新完成后，发送通知，更新页面数据
            Intent intent = new Intent("com.taltedex.calendar.action.holiday.update");
            // Both broadcasts are sent only after the save, so receivers reading the preferences
            // see the new year. The static holidayCache is not refreshed here.
            BaseApplication.getContext().sendBroadcast(intent);

            // 通知日程更新
            Intent intent1 = new Intent("com.taltedex.calendar.action.schedule.update");
            BaseApplication.getContext().sendBroadcast(intent1);

        } catch (JSONException e1) {

            // A parse failure is only logged; the caller gets no signal.
            e1.printStackTrace();
        }
    }

    /**
     * Turns an array of objects carrying id, status and remark into HolidayModels keyed by id,
     * stamping each with the current time. Entries that are missing id or status, or hold null
     * there, are skipped. A missing remark makes getString throw JSONException, which ends the
     * whole parse. getHolidayType looks keys up in yyyy-MM-dd form, so only ids in that form ever
     * match.
     */
    public static Map<String, HolidayModel> parseHolidays(JSONArray jsonArray) throws JSONException {

        Map<String, HolidayModel> models = new HashMap<String, HolidayModel>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);

            if (!json.has("id") || json.isNull("id")) {
                continue;
            }
            if (!json.has("status") || json.isNull("status")) {
                continue;
            }

            HolidayModel holidayModel = new HolidayModel();
            holidayModel.setDate(json.getString("id"));
            holidayModel.setStatus(json.getInt("status"));
            holidayModel.setTitle(json.getString("remark"));
            long curTime = Calendar.getInstance().getTimeInMillis();
            holidayModel.setUpdateTime(curTime);
            // A repeated id overwrites the earlier entry, so the last one in the array wins.
            models.put(json.getString("id"), holidayModel);
        }
        return models;
    }

    /**
     * 清除已更新holiday缓存数据
     */
    public void clearHolidayCache() {

        // Removes a fixed file under the app's private files directory. The static holidayCache
        // map and the "holidayData" preferences are not affected.
        String path = "data/data/com.taltedex.calendar/files/holiday_data_cache";
        File file = new File(path);

        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
    }


    /**
     * Builds the list of festivals from today onward, each dated within the current or the next
     * solar year. It covers fixed solar festivals, Qingming, Mother's Day, Father's Day,
     * Thanksgiving and the lunar festivals. Each date goes into firstModels or endModels by its
     * solar year. Each non-empty group is emitted as a type-0 header item named after its year,
     * followed by its sorted type-1 entries.
     */
    public List<PublicHolItem> getPublicHolidays() {

        List<PublicHolItem> items = new ArrayList<PublicHolItem>();
        List<HolidayModel> firstModels = new ArrayList<HolidayModel>();
        List<HolidayModel> endModels = new ArrayList<HolidayModel>();

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;// 当前月
        int day = today.get(Calendar.DAY_OF_MONTH);// 当前日
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

        // 阳历节日
        String solarName = "";// 节日名称
        // Each SOLAR_HOLIDAYS entry is "MMdd name", split on the space. With today 2024-03-10,
        // "0308 妇女节" has passed and becomes 2025-03-08 in endModels, while "0312 植树节" stays
        // 2024-03-12 in firstModels. Today's own date counts as this year. Entries that share a
        // date, such as the two on 0701, each produce their own item.
        for (int i = 0; i < SOLAR_HOLIDAYS.length; i++) {
            String solar = SOLAR_HOLIDAYS[i].split(" ")[0];// 阳历节日日期，MMdd形式
            solarName = SOLAR_HOLIDAYS[i].split(" ")[1];// 阳历节日名称

            String startTime = String.valueOf(year) + "-" + solar.substring(0, 2) + "-" + solar.substring(2, 4);

            Date date = null;
            try {
                date = format2.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A date that fails to parse is logged and skipped, so a malformed table entry drops
            // silently from the list.
            if (null != date) {
                HolidayModel model = new HolidayModel();
                model.setLunar(false);
                model.setTitle(solarName);
                Calendar calendar = CalendarUtils.toCalendar(date);

                int solarMonth = calendar.get(Calendar.MONTH) + 1;
                int solarDay = calendar.get(Calendar.DAY_OF_MONTH);

                if (solarMonth < month || (solarMonth == month && solarDay < day)) {
                    // 需添加到endModels中
                    String nextstartTime = String.valueOf(year + 1) + "-" + solar.substring(0, 2) + "-" + solar.substring(2, 4);
                    model.setDate(nextstartTime);
                    endModels.add(model);
                } else {
                    model.setDate(startTime);
                    firstModels.add(model);
                }
            }
        }

        // 清明节单独添加，特殊节日
        int qingmingDay = HolidayManager.getQingmingDay(year);
        // Only year, month and day are set, so the time of day stays at now; only the date part is
        // formatted later.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.APRIL, qingmingDay);

        boolean isThisYear = true;

        // Qingming counts as this year up to and including its day. After that the year is
        // advanced and the day recomputed, because it can differ between years. For example, on
        // 2024-04-05 the 2024 date (the 4th) has passed, so 2025 is used: 4.82 + 25 × 0.2422 − 6 =
        // 4.875, giving 2025-04-04.
        if (4 > month
                || (4 == month && day <= calendar.get(Calendar.DAY_OF_MONTH))) {
            // 今年清明节
            isThisYear = true;
        } else {
            // 添加到下一年
            isThisYear = false;
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.DAY_OF_MONTH, HolidayManager.getQingmingDay(calendar.get(Calendar.YEAR)));
        }

        HolidayModel qingming = new HolidayModel();
        qingming.setLunar(false);
        qingming.setTitle("清明节");
        qingming.setDate(format2.format(calendar.getTime()));

        if (isThisYear) {
            firstModels.add(qingming);
        } else {
            endModels.add(qingming);
        }

        // 母亲节,获取当前日期到目标日期对年
        Calendar mcal = Calendar.getInstance();
        // isThisYear is reused from the Qingming step; each branch below assigns it again before
        // it is read.
        mcal.set(year, Calendar.MAY, 1);
        if (5 > month || (5 == month && day <= nthWeekday(year, Calendar.MAY, 8, Calendar.SUNDAY))) {
            // 今年母亲节
            isThisYear = true;
        } else {
            // 添加到下一年
            mcal.add(Calendar.YEAR, 1);
            isThisYear = false;
        }

        // 5月第二个星期天
        for (int i = 8; i < 16; i++) {
            // Days 8 to 14 always contain exactly one Sunday, which is the second Sunday of May.
            // In 2024, May 1 is a Wednesday, so the loop stops at May 12. Only DAY_OF_MONTH
            // changes, so the year chosen above is kept.
            mcal.set(Calendar.DAY_OF_MONTH, i);
            if (mcal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }

        HolidayModel motherModel = new HolidayModel();
        motherModel.setLunar(false);
        motherModel.setTitle("母亲节");
        motherModel.setDate(format2.format(mcal.getTime()));
        if (isThisYear) {
            firstModels.add(motherModel);
        } else {
            endModels.add(motherModel);
        }

        // 父亲节,获取当前日期到目标日期对年,6月第三个星期天
        Calendar fcal = Calendar.getInstance();
        fcal.set(year, Calendar.JUNE, 1);

        if (6 > month || (6 == month && day <= nthWeekday(year, Calendar.JUNE, 15, Calendar.SUNDAY))) {
            // 今年父亲节
            isThisYear = true;
        } else {
            // 添加到下一年
            fcal.add(Calendar.YEAR, 1);
            isThisYear = false;
        }

        // 6月第三个星期天
        for (int i = 15; i < 23; i++) {
            // Days 15 to 21 always hold exactly one Sunday, the third of June. The loop stops on
            // it and keeps the year chosen above.
            fcal.set(Calendar.DAY_OF_MONTH, i);
            if (fcal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }

        HolidayModel fatherModel = new HolidayModel();
        fatherModel.setLunar(false);
        fatherModel.setTitle("父亲节");
        fatherModel.setDate(format2.format(fcal.getTime()));
        if (isThisYear) {
            firstModels.add(fatherModel);
        } else {
            endModels.add(fatherModel);
        }

        // 感恩节,获取当前日期到目标日期对年,11月第四个星期四
        Calendar gcal = Calendar.getInstance();
        gcal.set(year, Calendar.NOVEMBER, 1);
        if (11 > month || (11 == month && day <= nthWeekday(year, Calendar.NOVEMBER, 22, Calendar.THURSDAY))) {
            // 今年感恩节
            isThisYear = true;
        } else {
            // 添加到下一年
            gcal.add(Calendar.YEAR, 1);
            isThisYear = false;
        }

        // 11月第四个星期四
        for (int i = 22; i < 30; i++) {
            // Days 22 to 28 always hold exactly one Thursday, the fourth of November.
            gcal.set(Calendar.DAY_OF_MONTH, i);
            if (gcal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                break;
            }
        }

        HolidayModel giveModel = new HolidayModel();
        giveModel.setLunar(false);
        giveModel.setTitle("感恩节");
        giveModel.setDate(format2.format(gcal.getTime()));
        if (isThisYear) {
            firstModels.add(giveModel);
        } else {
            endModels.add(giveModel);
        }

        // 阴历节日
        int lmonth;
        int lday;
        int lyear;

        // Today's lunar month (made 1-based), lunar day and lunar year drive the comparisons
        // below; lyear is used only for the 除夕 length check.
        LunarItem lunarItem = new LunarItem(today);
        lmonth = lunarItem.getMonthIndex() + 1;
        lday = lunarItem.getDay();
        lyear = lunarItem.getYear();

        // Each LUNAR_HOLIDAYS entry is "MMdd name". The leading zeros of month and day are
        // stripped before parsing, so "0815" gives month 8, day 15.
        for (int i = 0; i < LUNAR_HOLIDAYS.length; i++) {
            String lunar = LUNAR_HOLIDAYS[i].split(" ")[0];// 阴历节日日期，MMdd形式
            String lunarName = LUNAR_HOLIDAYS[i].split(" ")[1];// 阴历节日名称

            String lunarFirst = lunar.substring(0, 2);// 阴历前半段
            String lunarEnd = lunar.substring(2, 4);// 阴历后半段

            if (!StringUtil.isEmpty(lunarFirst)) {
                if (lunarFirst.substring(0, 1) != null && lunarFirst.substring(0, 1).equals("0")) {
                    lunarFirst = lunarFirst.substring(1, 2);
                }
            }

            if (!StringUtil.isEmpty(lunarEnd)) {
                if (lunarEnd.substring(0, 1) != null && lunarEnd.substring(0, 1).equals("0")) {
                    lunarEnd = lunarEnd.substring(1, 2);
                }
            }

            int cmonth = Integer.parseInt(lunarFirst);
            int cday = Integer.parseInt(lunarEnd);

            //针对除夕处理，判断腊月大小月
            if (i == LUNAR_HOLIDAYS.length - 1) {

                // Only the last table entry, 除夕 at 1230, gets this check, so it must stay last in
                // LUNAR_HOLIDAYS. Lunar 12/30 of lyear is converted to solar and back. If the
                // result lands on month 1 day 1, the twelfth month has only 29 days, and 除夕 is
                // taken as 12/29.
                int[] lunarData = LunarParser.lunarToSolar(lyear, cmonth, cday);
                Calendar mcalendar = Calendar.getInstance();
                mcalendar.set(lunarData[0], lunarData[1] - 1, lunarData[2], 0, 0, 0);

                LunarItem item = new LunarItem(mcalendar);
                int _cmonth = item.getMonthIndex() + 1;
                int _cday = item.getDay();

                if (_cmonth == 1 && _cday == 1) {
                    // 腊月只有29天时，除夕取腊月二十九
                    cmonth = 12;
                    cday = 29;
                }

            }

            // 快速添加，阴历判断
            if (lmonth < cmonth || (lmonth == cmonth && lday <= cday)) {
                // 今年此阴历节日尚未过去，先按上一农历年推算对应阳历
                int[] lunarData = LunarParser.lunarToSolar(year - 1, cmonth, cday);
                // The festival is not yet reached in lunar terms. The previous solar year is tried
                // as the lunar year first, since early in a solar year, before Spring Festival,
                // today's lunar year is still the previous one. If that solar date is already
                // past, the date in the current lunar year is used.
                Calendar mcalendar = Calendar.getInstance();
                mcalendar.set(lunarData[0], lunarData[1] - 1, lunarData[2], 0, 0, 0);

                // The candidate is set to midnight of its day and compared with the current
                // instant, so a festival falling today counts as past at this check.
                if (mcalendar.getTime().before(new Date())) {
                    int[] lunarDatas = LunarParser.lunarToSolar(year, cmonth, cday);
                    mcalendar = Calendar.getInstance();
                    mcalendar.set(lunarDatas[0], lunarDatas[1] - 1, lunarDatas[2], 0, 0, 0);

                }

                HolidayModel lunarholiday = new HolidayModel();
                lunarholiday.setLunar(true);
                lunarholiday.setDate(format2.format(mcalendar.getTime()));
                lunarholiday.setTitle(lunarName);

                // Entries are grouped by the resulting solar year: a date beyond the current year
                // goes under next year's header.
                if (mcalendar.get(Calendar.YEAR) > year) {
                    endModels.add(lunarholiday);
                } else {
                    firstModels.add(lunarholiday);
                }

            } else {

                // 今年此阴历已经过完，按今年农历推算，已过则取明年
                int[] lunarData = LunarParser.lunarToSolar(year, cmonth, cday);
                // The festival has already passed in lunar terms. The current year's date is tried
                // first, and next year's is used if that date has gone by.
                Calendar mcalendar = Calendar.getInstance();
                mcalendar.set(lunarData[0], lunarData[1] - 1, lunarData[2], 0, 0, 0);

                if (mcalendar.getTime().before(new Date())) {
                    int[] lunarDatas = LunarParser.lunarToSolar(year + 1, cmonth, cday);
                    mcalendar = Calendar.getInstance();
                    mcalendar.set(lunarDatas[0], lunarDatas[1] - 1, lunarDatas[2], 0, 0, 0);
                }

                HolidayModel lunarholiday = new HolidayModel();
                lunarholiday.setLunar(true);
                lunarholiday.setDate(format2.format(mcalendar.getTime()));
                lunarholiday.setTitle(lunarName);

                if (mcalendar.get(Calendar.YEAR) > year) {
                    endModels.add(lunarholiday);
                } else {
                    firstModels.add(lunarholiday);
                }
            }
        }

        // 今年节日处理
        {
            // Header items of type 0 carry only the year as their name. Festival items are type 1
            // and carry name, date and lunar flag.
            if (firstModels.size() > 0) {
                PublicHolItem item = new PublicHolItem();
                item.setName("" + year);
                item.setType(0);
                items.add(item);

                // Sorting happens just before copying, so the order in which the steps above added
                // entries does not matter.
                sortHolidays(firstModels);

                for (HolidayModel holidayModel : firstModels) {
                    PublicHolItem item2 = new PublicHolItem();
                    item2.setName(holidayModel.getTitle());
                    item2.setDate(holidayModel.getDate());
                    item2.setLunar(holidayModel.isLunar());
                    item2.setType(1);
                    items.add(item2);
                }
            }

            // 明年
            if (endModels.size() > 0) {

                // 时间标题
                PublicHolItem item = new PublicHolItem();
                item.setName((year + 1) + "");
                item.setType(0);
                items.add(item);

                sortHolidays(endModels);

                for (HolidayModel holidayModel : endModels) {

                    PublicHolItem item2 = new PublicHolItem();
                    item2.setName(holidayModel.getTitle());
                    item2.setDate(holidayModel.getDate());
                    item2.setLunar(holidayModel.isLunar());
                    item2.setType(1);

                    items.add(item2);
                }
            }
        }
        return items;
    }

    /**
     * 获取需要提示的节气
     *
     * @param context
     * @return
     */
    public List<PublicHolItem> getSolarTermItems(Context context) {
        // Lists 24 solar terms: indexes 2 to 23 of this year, followed by indexes 0 and 1 of next
        // year. Each is named from the solar_term string array at the same index and dated
        // "MM月dd日" without a year. The string array therefore needs at least 24 names, in the same
        // order as getSolarTermDates.
        List<PublicHolItem> items = new ArrayList<PublicHolItem>();

        // 添加日历提示的二十四节气
        String[] stringArray = context.getResources().getStringArray(
                R.array.solar_term);

        // The instance is discarded; it is created before the static calls, which is the same
        // order every SolarTerm lookup in this class follows.
        new SolarTerm(context);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar[] calendar = SolarTerm.getSolarTermDates(year);// 年份时间的24节气

        // Starting at 2 skips this year's first two terms; their places are filled from next
        // year's array below.
        for (int i = 2; i < 24; i++) {
            String date = DataFormatManager.padTwoDigits(calendar[i].get(Calendar.MONTH) + 1) + "月"
                    + DataFormatManager.padTwoDigits(calendar[i].get(Calendar.DAY_OF_MONTH)) + "日";
            PublicHolItem item2 = new PublicHolItem();
            item2.setName(stringArray[i]);
            item2.setDate(date);
            item2.setLunar(false);
            item2.setType(1);

            items.add(item2);

        }

        // 获取明年节气
        year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Next year's dates are fetched separately so that the two terms at indexes 0 and 1 appear
        // with next year's dates at the end of the list.
        Calendar[] calendars = SolarTerm.getSolarTermDates(year);// 年份时间的24节气

        for (int i = 0; i < 2; i++) {
            String date = DataFormatManager.padTwoDigits(calendars[i].get(Calendar.MONTH) + 1) + "月"
                    + DataFormatManager.padTwoDigits(calendars[i].get(Calendar.DAY_OF_MONTH)) + "日";
            PublicHolItem item2 = new PublicHolItem();
            item2.setName(stringArray[i]);
            item2.setDate(date);
            item2.setLunar(false);
            item2.setType(1);
            items.add(item2);

        }

        return items;
    }

    /**
     * 加载当前日期前后三年节假日数据
     *
     * @return
     */
    public Map<String, HolidayModel> loadThreeYearHolidays() {

        // Merges the saved data of the previous, current and next year. Keys are dates, so the
        // three maps overwrite each other only if one year's data holds dates of another year. A
        // year never fetched contributes nothing.
        Map<String, HolidayModel> holidays = new HashMap<String, HolidayModel>();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        holidays.putAll(HolidayManager.loadHolidayModels(BaseApplication
                .getContext(), String.valueOf(year - 1)));
        holidays.putAll(HolidayManager.loadHolidayModels(BaseApplication
                .getContext(), String.valueOf(year)));
        holidays.putAll(HolidayManager.loadHolidayModels(BaseApplication
                .getContext(), String.valueOf(year + 1)));

        return holidays;
    }

    /**
     * Opens the festival database through HolidayDBManager and returns null when it cannot be
     * opened or no row matches. A partial name matches, and only the first row is read. Only name
     * and description are filled in.
     */
    public HolidayModel findHolidayByName(Context context, String name) {

        HolidayDBManager manager = new HolidayDBManager(context);
        database = manager.openDatabase();
        SQLiteDatabase openedDatabase = manager.getDatabase();
        if (openedDatabase == null) {
            return null;
        }

        try {
            // If the query throws, the exception is logged and the cursor field is cleared, so
            // the method returns null.
            cursor = queryFestivalByName(name, database);
        } catch (SQLException e) {
            e.printStackTrace();
            cursor = null;
        }

        HolidayModel holidayModel = null;
        if (cursor != null) {

            if (cursor.getCount() > 0) {

                holidayModel = new HolidayModel();

                cursor.moveToFirst();

                int fieldIndex = cursor
                        .getColumnIndex("festival_name");
                holidayModel.setTitle(cursor.getString(fieldIndex));

                fieldIndex = cursor
                        .getColumnIndex("festival_desc");
                holidayModel.setDescription(cursor.getString(fieldIndex));
            }

            // The cursor and then the manager are closed on every path that reaches this point.
            cursor.close();
        }

        manager.close();

        return holidayModel;
    }

    /**
     * 获取节气或节日信息，格式为“是否同时有阳历与阴历节日,名称”
     *
     * @param context
     * @param curCal  日期
     * @return
     */
    public String getHolidayInfo(Context context, Calendar curCal) {

        // A solar term on the date wins outright and is returned as "false,<term>". Otherwise the
        // day label and lunar festival are joined by a space, and the flag is true only when both
        // are present; one name alone gives "false,<name>". When neither exists, an empty string
        // is returned without a flag.
        new SolarTerm(context);
        String solarterm = SolarTerm.getSolarTermName(
                curCal.get(Calendar.YEAR),
                curCal.get(Calendar.MONTH) + 1, curCal.get(Calendar.DAY_OF_MONTH));

        if (!StringUtil.isEmpty(solarterm)) {

            String info = "";
            info += solarterm;

            return "false," + info;
        }

        String mFestival = getDayLabel(curCal);
        String lfestival = getLunarFestival(new LunarItem(curCal));
        boolean flag = true;
        if (lfestival.length() > 0 && mFestival.length() > 0) {
            mFestival += " ";
        } else {
            flag = false;
        }

        mFestival += lfestival;
        if (StringUtil.isEmpty(mFestival)) {
            return mFestival;
        }

        return flag + "," + mFestival;
    }

    public void fetchYearHolidays(boolean isCurrentYear) {

        // The year is fixed now and captured by the callback, so a response that arrives after New
        // Year is still stored under the requested year.
        final int year = isCurrentYear ? Calendar.getInstance().get(
                Calendar.YEAR) : Calendar.getInstance().get(Calendar.YEAR) + 1;

        GetHolidayTask holidayTask = new GetHolidayTask(BaseApplication
                .getContext(), true, new GetHolidayTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {

                if (!StringUtil.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // A status field, if present, must equal 200. Data is saved only when code
                        // is 0 and data is neither empty nor the literal text "null". The data
                        // value is passed on as array text for updateYearHolidays to parse.
                        if (jsonObject.has("status")) {
                            if (jsonObject.optInt("status") != 200) {
                                return;
                            }
                        }

                        if (jsonObject.has("code")) {
                            if (jsonObject.getInt("code") == 0) {
                                if (jsonObject.has("data")) {
                                    String holidayData = jsonObject.optString("data");

                                    if (!StringUtil.isEmpty(holidayData) && !holidayData.equals("null")) {

                                        updateYearHolidays(year, holidayData);
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A body that is not a JSON object, or a code field that is not an int, is
                        // only logged; nothing is saved.
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored, and the stored data for the year stays as it was.
            @Override
            public void onFailure() {

            }
        });

        // Runs asynchronously. The callback is the only place the result is handled, so this
        // method returns before any data is saved.
        holidayTask.execute(GlobalAttributes.QUERY_HOLIDAYS_URL, "year=" + year);
    }

    public Cursor queryFestivalByName(String name, SQLiteDatabase database)
            throws SQLException {
        // Returns an open cursor over the festivalDetail table, which the caller must close;
        // findHolidayByName does so. Wrapping name in % makes this a substring match through LIKE,
        // so a % or _ inside name also acts as a wildcard.
        return database.query("festivalDetail", new String[]{
                        "festival_name", "festival_desc",
                        "festival_date", "is_lunar"},
                "festival_name like ?", new String[]{"%" + name + "%"},
                null, null, null, null);
    }

    /**
     * 获取需要显示的日节气等信息（滑动）
     *
     * @return
     */
    public String getDayDescription(Context context, Calendar curCal) {

        // Joins day label, solar term and lunar festival in that order with single spaces,
        // skipping empty parts. A day with only a term and a lunar festival gives "<term> <lunar>"
        // with no leading space.
        String mFestival = getDayLabel(curCal);

        // 添加节气内容
        new SolarTerm(context);
        String solarterm = SolarTerm.getSolarTermName(
                curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH) + 1,
                curCal.get(Calendar.DAY_OF_MONTH));

        if (solarterm.length() > 0 && mFestival.length() > 0) {
            mFestival += " ";
        }

        mFestival += solarterm;

        String lfestival = getLunarFestival(new LunarItem(curCal));
        if (lfestival.length() > 0 && mFestival.length() > 0) {
            mFestival += " ";
        }

        mFestival += lfestival;

        return mFestival;

    }

    /**
     * 农历显示及替换页面显示
     *
     * @param context
     * @param curCal
     * @return
     */
    public String getLunarDescription(Context context, Calendar curCal) {

        // Works like getDayDescription but leaves out the solar term; context is not used.
        String mFestival = getDayLabel(curCal);

        // 添加农历描述
        String lfestival = getLunarFestival(new LunarItem(curCal));
        if (lfestival.length() > 0 && mFestival.length() > 0) {
            mFestival += " ";
        }

        mFestival += lfestival;

        return mFestival;

    }

    /**
     * 优先显示阳历节日名称，没有时显示阴历节日名称
     *
     * @param curCal
     * @return
     */
    public String getDisplayFestival(Context context, Calendar curCal) {

        // getFestivalTextOf already covers the floating solar festivals and Qingming, so a lunar
        // name is returned only when none of those apply. An empty result means neither calendar
        // has a festival on that day.
        String mFestival = "";

        mFestival += getFestivalTextOf(curCal);

        if (!StringUtil.isEmpty(mFestival)) {
            return mFestival;
        }

        String lfestival = getLunarFestival(new LunarItem(curCal));

        return lfestival;
    }

    /**
     * 获取日历日期的节假日类型
     */
    public int getHolidayTypeOf(Calendar calendarDate) {
        // Delegates with the calendar's instant; the lookup uses only its date, formatted in the
        // default time zone.
        return getHolidayType(calendarDate.getTime());
    }

    /**
     * 判断是否为节日或者放假日期
     */
    public int getHolidayType(Date date) {

        // Returns the status that parseHolidays stored for the yyyy-MM-dd key. It is normally
        // TYPE_PUBLIC or TYPE_SPECIAL, but it is not range-checked, so any integer in the data
        // comes back. TYPE_NONE is returned when the cache is null or empty, or lacks the date.
        if (holidayCache != null && holidayCache.size() > 0) {

            HolidayModel model = holidayCache.get(dateFormat.format(date));
            if (model != null) {
                return model.getStatus();
            }
        }

        return TYPE_NONE;
    }

    /**
     * 获取阴历节日信息，格式为“是否阴历节日,节日名称”
     *
     * @param curCal 需要查询的日期
     */
    public String getLunarInfo(Calendar curCal) {

        // 添加下农历重要节点
        String lfestival = getLunarFestival(new LunarItem(curCal));
        // Returns "true,<name>" when the lunar date has a festival and an empty string otherwise,
        // so a non-empty result never carries false.
        boolean isLunar = StringUtil.isEmpty(lfestival) ? false : true;
        if (StringUtil.isEmpty(lfestival)) {
            lfestival = "";
        }

        if (StringUtil.isEmpty(lfestival)) {
            return lfestival;
        }

        return isLunar + "," + lfestival;
    }

    /**
     * 阴历节日
     *
     * @param lunarItem
     * @return
     */
    public String getLunarFestival(LunarItem lunarItem) {

        String lunarHoliday = "";

        // 1、1-->春节；
        // 1、15-->元宵
        // 2、2-->龙抬头
        // 3、3-->上巳节
        // 5、5-->端午；
        // 7、7-->七夕；
        // 7、15-->中元节；
        // 8、15-->中秋；
        // 9、9-->重阳节；
        // 10、1-->寒衣节；
        // 12、8-->腊八节；
        // 12、16-->尾牙；
        // 12、23-->北方小年(24-->南方小年)；
        // 12、30或29-->除夕

        int month = lunarItem.getMonthIndex() + 1;
        int day = lunarItem.getDay();

        // Encodes month and day as one number to match the cases below; for example, 8/15 gives
        // 815.
        int monthDay = lunarItem.isLeapMonth() ? 0 : month * 100 + day;

        // On the 29th of the twelfth month, a 29-day month makes this its last day, so the code
        // switches to 1230 and the day is reported as 除夕. In a 30-day month the 29th keeps 1229
        // and 除夕 falls on day 30. The month length comes from getLeapMonthDays for a leap month
        // and from getMonthDays otherwise.
        if (month == 12 && day == 29) {

            boolean isleap = lunarItem.isLeapMonth();

            int leapDays = 0;
            if (isleap) {
                leapDays = LunarItem.getLeapMonthDays(lunarItem.getYear());
            } else {
                leapDays = LunarItem.getMonthDays(lunarItem.getYear(),
                        lunarItem.getMonthIndex() + 1);
            }

            if (leapDays == 29) {
                monthDay = month * 100 + 30;
            }
        }

        // Only one name is returned per day, and 1229 has no case.
        switch (monthDay) {
            case 101:
                lunarHoliday += "春节";
                break;
            case 115:
                lunarHoliday += "元宵节";
                break;
            case 202:
                lunarHoliday += "龙抬头";
                break;
            case 303:
                lunarHoliday += "上巳节";
                break;
            case 505:
                lunarHoliday += "端午节";
                break;
            case 707:
                lunarHoliday += "七夕";
                break;
            case 715:
                lunarHoliday += "中元节";
                break;
            case 815:
                lunarHoliday += "中秋节";
                break;
            case 909:
                lunarHoliday += "重阳节";
                break;
            case 1001:
                lunarHoliday += "寒衣节";
                break;
            case 1208:
                lunarHoliday += "腊八节";
                break;
            case 1216:
                lunarHoliday += "尾牙";
                break;
            case 1223:
                lunarHoliday += "北方小年";
                break;
            case 1224:
                lunarHoliday += "南方小年";
                break;

            // 除夕为腊月最后一天，由腊月29/30天决定
            case 1230:
                lunarHoliday += "除夕";
                break;
        }

        return lunarHoliday;
    }

    /**
     * 阳历节日，带年份
     *
     * @param calendarDate
     * @return
     */
    public String getSolarFestivalWithYear(Calendar calendarDate) {

        // The year-dependent text comes from CalendarUtils.getFestivalOfYear. Dates with no entry
        // return an empty string without calling it.
        String solarHoliday = getSolarFestival(calendarDate);

        if (!StringUtil.isEmpty(solarHoliday)) {
            return CalendarUtils.getFestivalOfYear(solarHoliday, calendarDate
                    .get(Calendar.YEAR));
        }

        return "";
    }

    /**
     * 阳历节日
     *
     * @param calendarDate
     * @return
     */
    public String getSolarFestival(Calendar calendarDate) {

        String solarHoliday = "";
        // Uses the same month × 100 + day encoding, with the zero-based MONTH shifted by one. This
        // table is narrower than getFestivalName's: dates such as 0801 or 1031 have no case here
        // and give an empty string, which makes getDayLabel fall back to getFestivalTextOf. 1111
        // gives 双十一购物节 here, where getFestivalName gives 光棍节.
        int solarday = (1 + calendarDate.get(Calendar.MONTH)) * 100
                + calendarDate.get(Calendar.DAY_OF_MONTH);
        switch (solarday) {
            case 101:
                solarHoliday += "元旦";
                break;

            case 210:
                solarHoliday += "气象节";
                break;

            case 214:
                solarHoliday += "情人节";
                break;

            case 303:
                solarHoliday += "爱耳日";
                break;

            case 308:
                solarHoliday += "妇女节";
                break;

            case 312:
                solarHoliday += "植树节";
                break;

            case 315:
                solarHoliday += "消费者权益日";
                break;

            case 322:
                solarHoliday += "世界水日";
                break;

            case 401:
                solarHoliday += "愚人节";
                break;

            case 422:
                solarHoliday += "世界地球日";
                break;

            case 426:
                solarHoliday += "世界知识产权日";
                break;

            case 501:
                solarHoliday += "劳动节";
                break;

            case 504:
                solarHoliday += "青年节";
                break;

            case 508:
                solarHoliday += "世界微笑日";
                break;

            case 512:
                solarHoliday += "护士节";
                break;

            case 515:
                solarHoliday += "国际家庭日";
                break;

            case 531:
                solarHoliday += "无烟日";
                break;

            case 601:
                solarHoliday += "儿童节";
                break;

            case 605:
                solarHoliday += "世界环境保护日";
                break;

            case 606:
                solarHoliday += "爱眼日";
                break;

            case 623:
                solarHoliday += "国际奥林匹克日";
                break;

            case 626:
                solarHoliday += "反毒品日";
                break;

            case 701:
                solarHoliday += "香港回归纪念日";
                break;

            case 707:
                solarHoliday += "七七事变纪念日";
                break;

            case 711:
                solarHoliday += "中国航海日";
                break;

            case 815:
                solarHoliday += "日本投降纪念日";
                break;

            case 826:
                solarHoliday += "全国律师咨询日";

                break;

            case 903:
                solarHoliday += "抗日战争胜利纪念日";
                break;

            case 910:
                solarHoliday += "教师节";
                break;

            case 918:
                solarHoliday += "九一八纪念日";
                break;

            case 920:
                solarHoliday += "爱牙日";
                break;

            case 930:
                solarHoliday += "中国烈士纪念日";
                break;

            case 1001:
                solarHoliday += "国庆节";
                break;

            case 1010:
                solarHoliday += "辛亥革命纪念日";
                break;

            case 1016:
                solarHoliday += "粮食日";
                break;

            case 1024:
                solarHoliday += "联合国日";
                break;

            case 1108:
                solarHoliday += "记者日";
                break;

            case 1111:
                solarHoliday += "双十一购物节";
                break;

            case 1117:
                solarHoliday += "大学生节";
                break;

            case 1201:
                solarHoliday += "艾滋病日";
                break;

            case 1210:
                solarHoliday += "人权日";
                break;

            case 1213:
                solarHoliday += "南京大屠杀公祭日";
                break;

            case 1220:
                solarHoliday += "澳门回归纪念日";
                break;

            case 1224:
                solarHoliday += "平安夜";

                break;
            case 1225:
                solarHoliday += "圣诞节";
                break;
        }

        return solarHoliday;
    }

    /**
     * Works out the length of the twelfth month only on its 29th day and passes 0 otherwise,
     * because getLunarFestivalByDate uses the length only for that day. The month index is passed
     * zero-based, as that method expects.
     */
    public String getLunarFestivalWithLeap(LunarItem lunarItem) {

        int leapday = 0;
        int month = lunarItem.getMonthIndex() + 1;
        int day = lunarItem.getDay();

        if (month == 12 && day == 29) {

            boolean isleap = lunarItem.isLeapMonth();

            if (isleap) {
                leapday = LunarItem.getLeapMonthDays(lunarItem.getYear());
            } else {
                leapday = LunarItem.getMonthDays(lunarItem.getYear(),
                        lunarItem.getMonthIndex() + 1);
            }
        }

        if (lunarItem.isLeapMonth() && leapday != 29) {
            return "";
        }

        return getLunarFestivalByDate(lunarItem.getMonthIndex(), lunarItem.getDay(),
                leapday);
    }

    /**
     * 根据给定的年月日及星期获取节日名称，并按年份处理
     *
     * @param month 阳历月（从0开始）
     * @param day   阳历日
     * @return
     */
    public String getFestivalText(int year, int month, int day, int week) {

        // The raw name comes from getFestivalName, and CalendarUtils.getFestivalOfYear then
        // adjusts it for the year.
        String festival = getFestivalName(year, month, day, week);

        return CalendarUtils.getFestivalOfYear(festival, year);
    }

    /**
     * 获取节日文案
     *
     * @param calendar
     * @return
     */
    public String getFestivalTextOf(Calendar calendar) {

        // MONTH stays zero-based and DAY_OF_WEEK stays a Calendar constant, as getFestivalName
        // expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        return getFestivalText(year, month, day, week);
    }


    /**
     * 根据给定的年月日及星期获取节日名称
     *
     * @param month 阳历月（从0开始）
     * @param day   阳历日
     * @return
     */
    public String getFestivalName(int year, int month, int day,
                                  int week) {

        String mFestival = "";

        // month is zero-based, so May 12 gives (1 + 4) × 100 + 12 = 512.
        int solarday = (1 + month) * 100 + day;
        switch (solarday) {
            case 101:
                mFestival += "元旦";
                break;

            case 210:
                mFestival += "气象节";
                break;
            case 214:
                mFestival += "情人节";
                break;
            case 303:
                mFestival += "爱耳日";
                break;
            case 308:
                mFestival += "妇女节";
                break;

            case 312:
                mFestival += "植树节";
                break;
            case 314:
                mFestival += "圆周率日";
                break;
            case 315:
                mFestival += "消费者权益日";
                break;

            case 322:
                mFestival += "世界水日";
                break;

            case 401:
                mFestival += "愚人节";
                break;
            case 422:
                mFestival += "世界地球日";
                break;

            case 426:
                mFestival += "世界知识产权日";
                break;

            case 501:
                mFestival += "劳动节";
                break;
            case 504:
                mFestival += "青年节";
                break;
            case 508:
                mFestival += "世界微笑日";
                break;

            case 512:
                mFestival += "护士节";
                break;
            case 515:
                mFestival += "国际家庭日";
                break;
            case 519:
                mFestival += "中国旅游日";
                break;
            case 531:
                mFestival += "无烟日";
                break;

            case 601:
                mFestival += "儿童节";
                break;
            case 605:
                mFestival += "世界环境保护日";
                break;
            case 606:
                mFestival += "爱眼日";
                break;
            case 623:
                mFestival += "国际奥林匹克日";
                break;

            case 626:
                mFestival += "反毒品日";
                break;
            case 701:
                mFestival += "香港回归纪念日";
                break;
            case 707:
                mFestival += "七七事变纪念日";
                break;
            case 711:
                mFestival += "中国航海日";
                break;

            case 801:
                mFestival += "建军节";
                break;
            case 815:
                mFestival += "日本投降纪念日";
                break;
            case 818:
                mFestival += "购物节";
                break;
            case 826:
                mFestival += "全国律师咨询日";
                break;

            case 903:
                mFestival += "抗日战争胜利纪念日";
                break;
            case 910:
                mFestival += "教师节";
                break;
            case 918:
                mFestival += "九一八纪念日";
                break;
            case 920:
                mFestival += "爱牙日";
                break;
            case 928:
                mFestival += "孔子诞辰纪念日";
                break;
            case 930:
                mFestival += "中国烈士纪念日";
                break;

            case 1001:
                mFestival += "国庆节";
                break;
            case 1010:
                mFestival += "辛亥革命纪念日";
                break;
            case 1013:
                mFestival += "世界保健日";
                break;

            case 1016:
                mFestival += "粮食日";
                break;
            case 1024:
                mFestival += "联合国日";
                break;
            case 1031:
                mFestival += "万圣节";
                break;
            case 1108:
                mFestival += "记者日";
                break;

            case 1111:
                mFestival += "光棍节";
                break;
            case 1117:
                mFestival += "大学生节";
                break;
            case 1201:
                mFestival += "艾滋病日";
                break;

            case 1210:
                mFestival += "人权日";
                break;
            case 1213:
                mFestival += "南京大屠杀公祭日";
                break;

            case 1220:
                mFestival += "澳门回归纪念日";
                break;

            case 1224:
                mFestival += "平安夜";
                break;
            case 1225:
                mFestival += "圣诞节";
                break;

            // Fixed dates take priority over the weekday rules: 2024-05-12 is the second Sunday of
            // May, but it matches 512 and returns 护士节, not 母亲节. The windows 8–14, 15–21 and 22–28
            // each contain exactly one matching weekday. Qingming is checked last and calls
            // getQingmingDay for every unmatched date, so any year outside 1700–3099 throws from
            // here.
            default:
                if (month == Calendar.MAY && week == Calendar.SUNDAY && day > 7
                        && day < 15) {
                    // 判断母亲节，5月第二个星期天
                    mFestival = "母亲节";
                } else if (month == Calendar.JUNE && week == Calendar.SUNDAY && day > 14
                        && day < 22) {
                    // 判断父亲节，6月15-21号第三个星期天
                    mFestival = "父亲节";
                } else if (month == Calendar.NOVEMBER && week == Calendar.THURSDAY
                        && day > 21 && day < 29) {
                    // 感恩节，11月第4个星期四
                    mFestival = "感恩节";
                } else {
                    // 判断清明节,4月
                    int qingmingDay = HolidayManager.getQingmingDay(year);

                    if (month == Calendar.APRIL && day == qingmingDay) {

                        mFestival = "清明节";
                    }
                }
                break;
        }

        return mFestival;
    }

    /**
     * 获取阳历节日名称，没有带年份的阳历节日时取节日文案
     *
     * @param curCal 日期
     * @return
     */
    public String getDayLabel(Calendar curCal) {

        // Uses the year-adjusted solar festival when getSolarFestival has one. Otherwise it uses
        // the fuller getFestivalTextOf text, which also covers floating festivals and Qingming.
        String mFestival = getSolarFestivalWithYear(curCal);

        if (StringUtil.isEmpty(mFestival)) {
            mFestival += getFestivalTextOf(curCal);
        }

        return mFestival;
    }

    /**
     * 显示节气
     *
     * @param curCal 日期
     * @return
     */
    public String getSolarTermInfo(Context context, Calendar curCal) {

        // Returns "false,<term>" on a solar-term day and an empty string otherwise, the same shape
        // as the first branch of getHolidayInfo.
        new SolarTerm(context);

        String solarterm = SolarTerm.getSolarTermName(
                curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH) + 1,
                curCal.get(Calendar.DAY_OF_MONTH));

        if (!StringUtil.isEmpty(solarterm)) {

            String info = "";
            info += solarterm;

            return "false," + info;
        }

        return "";
    }

    /**
     * 返回指定阴历日的节日名称
     *
     * @param monthindex   阴历月（从0开始）
     * @param day          阴历日
     * @param leapMonthDay 腊月的天数
     * @return 阴历节日的名称
     */
    public String getLunarFestivalByDate(int monthindex, int day,
                                         int leapMonthDay) {

        // Encodes the zero-based monthindex as (monthindex + 1) × 100 + day. With a 29-day twelfth
        // month, day 29 becomes 1230 and is named 除夕.
        int dateIndex = (1 + monthindex) * 100 + day;

        // 除夕判断
        if (monthindex + 1 == 12 && day == 29) {
            if (leapMonthDay == 29) {
                dateIndex = (1 + monthindex) * 100 + 30;
            }
        }

        String chineseFestival = "";

        // This table is smaller than getLunarFestival's: 0202, 0303 and 1216 have no case, so
        // those days return an empty string here.
        switch (dateIndex) {
            case 101:
                chineseFestival = "春节";
                break;
            case 115:
                chineseFestival = "元宵节";
                break;
            case 505:
                chineseFestival = "端午节";
                break;
            case 707:
                chineseFestival = "七夕";
                break;
            case 715:
                chineseFestival = "中元节";
                break;
            case 815:
                chineseFestival = "中秋节";
                break;
            case 909:
                chineseFestival = "重阳节";
                break;
            case 1001:
                chineseFestival = "寒衣节";
                break;
            case 1208:
                chineseFestival = "腊八节";
                break;
            case 1223:
                chineseFestival = "北方小年";
                break;
            case 1224:
                chineseFestival = "南方小年";
                break;
            case 1230:
                chineseFestival = "除夕";
                break;
        }
        return chineseFestival;
    }

    /**
     * 某月从 firstDay 起的第一个星期 weekday 的日期(母亲节、父亲节、感恩节)
     */
    private static int nthWeekday(int year, int month, int firstDay, int weekday) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, firstDay);
        return firstDay + (weekday - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
    }
}
