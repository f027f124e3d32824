/*
 * Maps birth dates to a Chinese zodiac index and to a Western star sign, and maps each index to a
 * string resource id. The zodiac index comes from SolarTerm, and the name method switches on it
 * against the ZODIAC_ constants. The star sign index comes from a table of date ranges checked in
 * order, and its name method switches on the same 0 to 11 order as the CONSTELLATION_ constants.
 */
package com.taltedex.calendar.birthday.utils;

import android.content.Context;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.SolarTerm;

import java.util.Calendar;

/**
 * 与星相的常用算法
 */

public class HoroscopeUtils {

    /**
     * The twelve values follow the earthly-branch order starting from the rat, and
     * getChineseZodiacName switches on them.
     */
    private static final int ZODIAC_MOUSE = 0; // 子、鼠
    private static final int ZODIAC_OX = 1; // 丑、牛
    private static final int ZODIAC_TIGER = 2; // 寅、虎
    private static final int ZODIAC_RABBIT = 3; // 卯、兔
    private static final int ZODIAC_DRAGON = 4; // 辰、龙
    private static final int ZODIAC_SNAKE = 5; // 巳、蛇
    private static final int ZODIAC_HORSE = 6; // 午、马
    private static final int ZODIAC_SHEEP = 7; // 未、羊
    private static final int ZODIAC_MONKEY = 8; // 申、猴
    private static final int ZODIAC_ROOSTER = 9; // 酉、鸡
    private static final int ZODIAC_DOG = 10; // 戌、狗
    private static final int ZODIAC_PIG = 11; // 亥、猪

    /**
     * These values match the row order of the dates table in getConstellationIndex and the cases
     * in getConstellationName.
     */
    private static final int CONSTELLATION_CAPRICORN = 0;
    private static final int CONSTELLATION_AQUARIUS = 1;
    private static final int CONSTELLATION_PISCES = 2;
    private static final int CONSTELLATION_ARIES = 3;
    private static final int CONSTELLATION_TAURUS = 4;
    private static final int CONSTELLATION_GEMINI = 5;
    private static final int CONSTELLATION_CANCER = 6;
    private static final int CONSTELLATION_LEO = 7;
    private static final int CONSTELLATION_VIRGO = 8;
    private static final int CONSTELLATION_LIBRA = 9;
    private static final int CONSTELLATION_SCORPIO = 10;
    private static final int CONSTELLATION_SAGITTARIUS = 11;

    /**
     * 获取生日的生肖
     */
    public static int getChineseZodiacIndex(Context context, int year, int month, int date) {

        // A SolarTerm is built with the context before the static lookup is called, and the
        // instance itself is then discarded.
        new SolarTerm(context);
        int chineseZodiac = SolarTerm.getZodiacIndex(year, month, date);
        return chineseZodiac;
    }

    /**
     * 获取生日的生肖名字
     */
    public static int getChineseZodiacName(Context context, int year, int month, int date) {
        // A result id, not text. The default id remains only if the index falls outside 0 to 11.
        int name = R.string.birthday_chinese_horoscope_default;
        switch (getChineseZodiacIndex(context, year, month, date)) {
            case ZODIAC_TIGER:
                name = R.string.birthday_tiger;
                break;
            case ZODIAC_RABBIT:
                name = R.string.birthday_rabbit;
                break;
            case ZODIAC_DRAGON:
                name = R.string.birthday_dragon;
                break;
            case ZODIAC_SNAKE:
                name = R.string.birthday_snake;
                break;
            case ZODIAC_HORSE:
                name = R.string.birthday_horse;
                break;
            case ZODIAC_SHEEP:
                name = R.string.birthday_sheep;
                break;
            case ZODIAC_MONKEY:
                name = R.string.birthday_monkey;
                break;
            case ZODIAC_ROOSTER:
                name = R.string.birthday_cock;
                break;
            case ZODIAC_DOG:
                name = R.string.birthday_dog;
                break;
            case ZODIAC_PIG:
                name = R.string.birthday_pig;
                break;
            case ZODIAC_MOUSE:
                name = R.string.birthday_mouse;
                break;
            case ZODIAC_OX:
                name = R.string.birthday_cow;
                break;
        }
        return name;
    }


    /**
     * 判断某个日期落在十二星座的哪个区间
     */
    public static int getConstellationIndex(int month, int date) {

        // Starts at 0, so a date that matches no range is reported as index 0 (Capricorn).
        int result = 0;

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);

        // Each row is {{begin month, begin day}, {end month, end day}} for one sign, in the same
        // order as the CONSTELLATION_ constants.
        final int[][][] dates = {
                {{12, 22}, {1, 19}},
                {{1, 20}, {2, 18}},
                {{2, 19}, {3, 20}},
                {{3, 21}, {4, 19}},
                {{4, 20}, {5, 20}},
                {{5, 21}, {6, 21}},
                {{6, 22}, {7, 22}},
                {{7, 23}, {8, 22}},
                {{8, 23}, {9, 22}},
                {{9, 23}, {10, 23}},
                {{10, 24}, {11, 22}},
                {{11, 23}, {12, 21}}
        };

        Calendar beginDate = (Calendar) now.clone();
        Calendar endDate = (Calendar) now.clone();
        Calendar date1 = (Calendar) now.clone();

        // The input date is set in the current year, so the check is made against this year's
        // calendar.
        date1.set(nowYear, month, date, 0, 0, 0);

        for (int i = 0; i < dates.length; i++) {

            int beginMonth = dates[i][0][0];
            int beginDay = dates[i][0][1];

            int endMonth = dates[i][1][0];
            int endDay = dates[i][1][1];

            // 根据各个星座的起始、结束日期获得Date对象
            beginDate.set(nowYear, beginMonth, beginDay, 0, 0, 0);
            // The end bound is set to 23:59:59 so the whole last day counts as inside the range,
            // while the begin bound starts at midnight.
            endDate.set(nowYear, endMonth, endDay, 23, 59, 59);

            // 如果传入的月份日期在某两个区间内
            if (date1.compareTo(beginDate) >= 0 && date1.compareTo(endDate) <= 0) {
                // The first row that matches wins, so when two ranges meet the earlier row takes
                // the date.
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * 通过一个日期推算星座名
     */
    public static int getConstellationName(int month, int date) {
        // Index 0 maps to Capricorn, so the default id is used only if the index falls outside 0
        // to 11.
        int name = R.string.birthday_horoscope_default;
        switch (getConstellationIndex(month, date)) {
            case 0:
                name = R.string.birthday_capricorn;
                break;
            case 1:
                name = R.string.birthday_aquarius;
                break;
            case 2:
                name = R.string.birthday_pisces;
                break;
            case 3:
                name = R.string.birthday_aries;
                break;
            case 4:
                name = R.string.birthday_taurus;
                break;
            case 5:
                name = R.string.birthday_gemini;
                break;
            case 6:
                name = R.string.birthday_cancer;
                break;
            case 7:
                name = R.string.birthday_leo;
                break;
            case 8:
                name = R.string.birthday_virgo;
                break;
            case 9:
                name = R.string.birthday_libra;
                break;
            case 10:
                name = R.string.birthday_scorpio;
                break;
            case 11:
                name = R.string.birthday_sagittarius;
                break;
        }
        return name;
    }




}
