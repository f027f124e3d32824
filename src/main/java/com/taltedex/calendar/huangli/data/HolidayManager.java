/*
 * Builds festival labels for a date from fixed tables. Solar days are looked up by a month*100+day
 * key. Holidays tied to a weekday are found by weekday and a day-of-month range. Lunar days are
 * looked up by the same kind of key, built from a LunarItem. getDayDescription joins the formatted
 * solar, weekday-based and lunar labels with single spaces. The short variants return compact
 * labels from separate tables, and their int overloads take zero-based months as Calendar uses
 * them. No state is kept between calls.
 */
package com.taltedex.calendar.huangli.data;

import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.Calendar;

public class HolidayManager {

    /**
     * Calendar.MONTH is zero-based, so 1 is added before building the key. For example, March 12
     * has MONTH 2, which gives 3*100+12 = 312. Dates with no entry return an empty string.
     */
    private String getSolarFestival(Calendar calendar) {
        switch ((calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)) {

            case 101:
                return "" + "新年元旦";
            case 204:
                return "" + "世界抗癌日";
            case 214:
                return "" + "情人节";
            case 303:
                return "" + "全国爱耳日";
            case 308:
                return "" + "国际妇女节";
            case 312:
                return "" + "植树节 孙中山逝世纪念日";
            case 314:
                return "" + "白色情人节";
            case 315:
                return "" + "国际消费者权益日";
            case 322:
                return "" + "世界水日";
            case 401:
                return "" + "愚人节";
            case 407:
                return "" + "世界卫生日";
            case 422:
                return "" + "世界地球日";
            case 426:
                return "" + "世界知识产权日";
            case 501:
                return "" + "国际劳动节";
            case 504:
                return "" + "中国五四青年节";
            case 508:
                return "" + "世界红十字日 世界微笑日";
            case 512:
                return "" + "国际护士节";
            case 515:
                return "" + "国际家庭日";
            case 531:
                return "" + "世界无烟日";
            case 601:
                return "" + "国际儿童节";
            case 605:
                return "" + "世界环境日";
            case 606:
                return "" + "全国爱眼日";
            case 614:
                return "" + "世界献血日";
            case 623:
                return "" + "国际奥林匹克日";
            case 626:
                return "" + "国际反毒品日";
            case 701:
                return "" + "中国共产党建党日 香港回归日";
            case 707:
                return "" + "抗日战争纪念日";
            case 711:
                return "" + "世界人口日";
            case 801:
                return "" + "中国建军节";
            case 808:
                return "" + "中国男子节(爸爸节)";
            case 910:
                return "" + "教师节";
            case 914:
                return "" + "世界清洁地球日";
            case 918:
                return "" + "九·一八事变纪念日";
            case 920:
                return "" + "国际爱牙日";
            case 921:
                return "" + "国际和平日";
            case 1001:
                return "" + "国庆节";
            case 1004:
                return "" + "世界动物日";
            case 1010:
                return "" + "辛亥革命纪念日";
            case 1031:
                return "" + "世界勤俭日";
            case 1108:
                return "" + "中国记者日";
            case 1109:
                return "" + "全国消防安全宣传教育日";
            case 1110:
                return "" + "世界青年节";
            case 1111:
                return "" + "光棍节";
            case 1114:
                return "" + "世界糖尿病日";
            case 1117:
                return "" + "国际大学生节";
            case 1121:
                return "" + "世界问候日";
            case 1201:
                return "" + "世界艾滋病日";
            case 1203:
                return "" + "世界残疾人日";
            case 1209:
                return "" + "\"一二·九\"运动纪念日";
            case 1213:
                return "" + "南京大屠杀纪念日！";
            case 1220:
                return "" + "澳门回归纪念日";
            case 1224:
                return "" + "平安夜";
            case 1225:
                return "" + "圣诞节";
            case 1226:
                return "" + "毛泽东诞辰纪念日";
        }
        return "";
    }

    /**
     * The three checks are for different months, so at most one of them matches, and appending
     * without a separator never joins two labels.
     */
    private String getFamilyFestival(Calendar calendar) {
        String result = "";
        // MONTH 4 is May and DAY_OF_WEEK 1 is Sunday. A Sunday on day 8 to 14 is the second Sunday
        // of May.
        if (calendar.get(Calendar.MONTH) == 4 && calendar.get(Calendar.DAY_OF_WEEK) == 1 && calendar.get(Calendar.DAY_OF_MONTH) > 7 && calendar.get(Calendar.DAY_OF_MONTH) < 15) {
            result = "" + "母亲节";
        }
        // MONTH 5 is June. A Sunday on day 15 to 21 is the third Sunday of June.
        if (calendar.get(Calendar.MONTH) == 5 && calendar.get(Calendar.DAY_OF_WEEK) == 1 && calendar.get(Calendar.DAY_OF_MONTH) > 14 && calendar.get(Calendar.DAY_OF_MONTH) < 22) {
            result = result + "父亲节";
        }
        // MONTH 10 is November and DAY_OF_WEEK 5 is Thursday. Day 22 to 28 makes it the fourth
        // Thursday.
        if (calendar.get(Calendar.MONTH) == 10 && calendar.get(Calendar.DAY_OF_WEEK) == 5 && calendar.get(Calendar.DAY_OF_MONTH) > 21 && calendar.get(Calendar.DAY_OF_MONTH) < 29) {
            result = result + "感恩节";
        }
        return result;
    }

    /**
     * A space is added only when both parts are non-empty, so there are no leading, trailing or
     * doubled spaces. The LunarItem is built from the same Calendar.
     */
    public String getDayDescription(Calendar calendar) {
        String description = "" + getDayFestivals(calendar);
        String lunarFestival = getLunarFestival(new LunarItem(calendar));
        if (lunarFestival.length() > 0 && description.length() > 0) {
            description += " ";
        }
        description += lunarFestival;
        return description;
    }

    public String getLunarFestival(LunarItem item) {

        // 1 is added to getLunarMonth, so it is treated as zero-based, the same way Calendar.MONTH
        // is.
        int month = item.getLunarMonth() + 1;
        int day = item.getLunarDay();
        // A leap month gets key 0, which matches no case, so leap-month days have no festival. The
        // 12/29 check below runs after this and can still set the key to 1230.
        int array = item.isLeapMonth() ? 0 : month * 100 + day;
        // 腊月只有29天时，29日按除夕处理
        if (item.getLunarMonth() + 1 == 12 && item.getLunarDay() == 29) {
            // This is the length of the lunar month. Only a 29-day month turns day 29 into the
            // 1230 key.
            int dayOfMonth = item.isLeapMonth() ? LunarItem.leapMonthDays(item.getLunarYear()) : LunarItem.monthDays(item.getLunarYear(), item.getLunarMonth() + 1);
            if (dayOfMonth == 29) {
                array = (item.getLunarMonth() + 1) * 100 + 30;
            }
        }

        switch (array) {
            case 101: // 元日(春节)
                return "" + "春节";
            case 115: // 上元节
                return "" + "元宵节";
            case 202:
                return "" + "龙抬头节";
            case 505:
                return "" + "端午节";
            case 707:
                return "" + "七七中国情人节";
            case 715:
                return "" + "中元节（鬼节）";
            case 815:
                return "" + "中秋节";
            case 909:
                return "" + "重阳节";
            case 1208:
                return "" + "腊八节";
            case 1223:
                return "" + "小年";
            case 1230:
                return "" + "除夕";
        }
        return "";
    }

    /**
     * Only a non-empty label is passed to CalendarUtils.formatFestival together with the calendar
     * year. Otherwise an empty string is returned.
     */
    public String getFormattedSolarFestival(Calendar calendar) {
        String s = getSolarFestival(calendar);
        if (!StringUtil.isEmpty(s)) {
            return CalendarUtils.formatFestival(s, calendar.get(Calendar.YEAR));
        }
        return "";
    }

    public String getShortLunarFestival(LunarItem item) {
        // The month length is looked up only for day 29 of the twelfth month. It is 0 otherwise,
        // and 0 can never match the 29 check in the int overload.
        int leapDay = item.getLunarMonth() + 1 == 12 && item.getLunarDay() == 29 ? (item.isLeapMonth() ? LunarItem.leapMonthDays(item.getLunarYear()) : LunarItem.monthDays(item.getLunarYear(), item.getLunarMonth() + 1)) : 0;
        return getShortLunarFestival(item.getLunarMonth(), item.getLunarDay(), leapDay);
    }

    public String getShortSolarFestival(Calendar calendar) {
        return getShortSolarFestival(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Joins the formatted solar label and the weekday-based label with a single space when both
     * are present.
     */
    public String getDayFestivals(Calendar calendar) {
        String description = "" + getFormattedSolarFestival(calendar);
        String simple_family_festival_label = getFamilyFestival(calendar);
        if (description.length() > 0 && simple_family_festival_label.length() > 0) {
            description += " ";
        }
        description += simple_family_festival_label;
        return description;
    }

    /**
     * month is zero-based, day is the lunar day, and nextDay is the length of the month, used only
     * for the twelfth-month day-29 case. Unlike getLunarFestival, this overload has no leap-month
     * test.
     */
    public String getShortLunarFestival(int month, int day, int nextDay) {
        int array = (month + 1) * 100 + day;
        // 腊月只有29天时，29日按除夕（30）处理
        if (month + 1 == 12 && day == 29 && nextDay == 29) {
            array = (month + 1) * 100 + 30;
        }
        // This table differs from getLunarFestival: it has no 202 entry, and it labels both 1223
        // and 1224.
        switch (array) { // 元日(春节)
            case 101:
                return "春节";
            case 115:
                return "元宵";
            case 505:
                return "端午";
            case 707:
                return "七夕";
            case 715:
                return "中元节";
            case 815:
                return "中秋";
            case 909:
                return "重阳";
            case 1208:
                return "腊八";
            case 1223:
                return "北方小年";
            case 1224:
                return "南方小年";
            case 1230:
                return "除夕";
        }
        return "";
    }

    /**
     * week is a Calendar.DAY_OF_WEEK value, where 1 is Sunday and 5 is Thursday. It is used only
     * when the fixed-date table has no entry.
     */
    public String getShortSolarFestival(int month, int day, int week) {
        switch ((month + 1) * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人";
            case 308:
                return "妇女";
            case 312:
                return "植树";
            case 401:
                return "愚人";
            case 501:
                return "劳动";
            case 504:
                return "青年";
            case 601:
                return "儿童";
            case 701:
                return "建党";
            case 707:
                return "抗战";
            case 801:
                return "建军";
            case 910:
                return "教师";
            case 1001:
                return "国庆";
            case 1111:
                return "光棍";
            case 1224:
                return "平安";
            case 1225:
                return "圣诞";
            default:
                // These are the same second-Sunday, third-Sunday and fourth-Thursday rules as
                // getFamilyFestival. They are reached only through default, so a fixed-date entry
                // takes precedence.
                if (month == 4 && week == 1 && day > 7 && day < 15) {
                    return "母亲";
                } else if (month == 5 && week == 1 && day > 14 && day < 22) {
                    return "父亲";
                } else if (month == 10 && week  == 5 && day > 21 && day < 29) {
                    return "感恩";
                }
                return "";
        }
    }
}
