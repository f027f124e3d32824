/*
 * Fills almanac data for one day using only the day's heavenly stem and earthly branch, its
 * calendar date and fixed lookup tables; it keeps no state. buildDayStructure indexes direction
 * tables by stem, counts the 28 lunar mansions from a fixed epoch day and looks up Pengzu taboos,
 * clash and sha. It also derives the nayin element from the day's position in the sixty-day cycle,
 * and the 建除 officer from the month branch given by SolarTerm24's term dates. It encodes the
 * twelve hour-god lucks as a JSON array. buildHours uses the same tables for each of the twelve
 * double-hours, with the hour stems derived from the day stem.
 */
package com.taltedex.calendar.huangli;

import com.taltedex.calendar.huangli.data.HuangliShichen;
import com.taltedex.calendar.huangli.data.HuangliStructure;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * <p>黄历一天的吉神方位、星宿、彭祖百忌、冲煞、纳音、建除和时辰吉凶</p>
 * 按传统的推算规则由日干支、节气月和日序算出。
 * 字段沿用黄历页面的读取方式：XiongSha=喜神，Wuxing=福神，JiShen=财神，ZhiXing=阳贵神，
 * TianShen=阴贵神，Sha=星宿，Chong=彭祖百忌，Yi=冲煞，Pengzu=纳音五行，DayGz=建除，Fetus=十二时辰吉凶
 */
public class HuangLiUtils {

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ZODIACS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    // 按日干（甲..癸）排列的方位
    private static final String[] XI_SHEN = {"东北", "西北", "西南", "正南", "东南", "东北", "西北", "西南", "正南", "东南"};
    private static final String[] FU_SHEN = {"正北", "西南", "西北", "东南", "东北", "正北", "西南", "西北", "东南", "东北"};
    private static final String[] CAI_SHEN = {"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};
    private static final String[] YANG_GUI = {"西南", "西南", "正西", "西北", "东北", "正北", "正南", "东北", "正东", "东南"};
    private static final String[] YIN_GUI = {"东北", "正北", "西北", "正西", "西南", "西南", "东北", "正南", "东南", "正东"};

    private static final String[] PENGZU_STEM = {"甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃",
            "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
            "壬不泱水更难提防", "癸不词讼理弱敌强"};
    private static final String[] PENGZU_BRANCH = {"子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝",
            "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
            "申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};

    // 六十甲子纳音，两日一组
    private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水",
            "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火",
            "平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土",
            "天上火", "石榴木", "大海水"};

    // 二十八星宿（宿名、七曜、禽），及其吉凶
    private static final String[] XIU = {"角木蛟", "亢金龙", "氐土貉", "房日兔", "心月狐", "尾火虎", "箕水豹",
            "斗木獬", "牛金牛", "女土蝠", "虚日鼠", "危月燕", "室火猪", "壁水貐", "奎木狼", "娄金狗", "胃土雉",
            "昴日鸡", "毕月乌", "觜火猴", "参水猿", "井木犴", "鬼金羊", "柳土獐", "星日马", "张月鹿", "翼火蛇",
            "轸水蚓"};
    private static final String XIU_LUCK = "吉凶凶吉凶吉吉吉凶凶凶凶吉吉凶吉吉凶吉凶吉吉凶凶凶吉凶吉";
    // 2024-01-01（自 1970-01-01 起第 19723 日）值毕宿
    private static final long XIU_EPOCH_DAY = 19723;
    private static final int XIU_EPOCH_INDEX = 18;

    private static final String JIAN_CHU = "建除满平定执破危成收开闭";
    // 十二时辰神：青龙 明堂 天刑 朱雀 金匮 天德 白虎 玉堂 天牢 玄武 司命 勾陈
    private static final String HOUR_GOD_LUCK = "吉吉凶凶吉吉凶吉凶凶吉凶";

    /**
     * <p>一天的黄历结构</p>
     * dayStem、dayBranch 为日干支的干和支
     */
    public static HuangliStructure buildDayStructure(Calendar day, String dayStem, String dayBranch) {
        HuangliStructure structure = new HuangliStructure();
        // An unknown stem or branch gives indexOf -1, which is clamped to 0 (甲 or 子) instead of
        // throwing on the array lookup.
        int stem = Math.max(0, STEMS.indexOf(dayStem));
        int branch = Math.max(0, BRANCHES.indexOf(dayBranch));

        structure.setXiongSha(XI_SHEN[stem]);
        structure.setWuxing(FU_SHEN[stem]);
        structure.setJiShen(CAI_SHEN[stem]);
        structure.setZhiXing(YANG_GUI[stem]);
        structure.setTianShen(YIN_GUI[stem]);

        // floorMod keeps dates before the epoch inside 0..27. Day 19723 gives 18 (毕), the next day
        // 19 (觜), and day 19722 gives 17 (昴).
        int xiu = (int) Math.floorMod(epochDay(day) - XIU_EPOCH_DAY + XIU_EPOCH_INDEX, 28L);
        // The first character is bracketed and the luck character is appended. Index 18 yields
        // "[毕]月乌 吉".
        structure.setSha("[" + XIU[xiu].charAt(0) + "]" + XIU[xiu].substring(1) + " " + XIU_LUCK.charAt(xiu));

        structure.setChong(PENGZU_STEM[stem] + " " + PENGZU_BRANCH[branch]);

        // 冲日支对面（相隔六位）的生肖，煞：申子辰煞南，寅午戌煞北，亥卯未煞西，巳酉丑煞东
        String[] shaDirections = {"南", "东", "北", "西"};
        // The clashed zodiac sits six branches away and the sha direction cycles every four
        // branches. 子 (0) gives 冲马 煞南 and 卯 (3) gives 冲鸡 煞西.
        structure.setYi("冲" + ZODIACS.charAt((branch + 6) % 12) + "   煞" + shaDirections[branch % 4]);

        // 六十甲子序号：干支同时满足 i%10==stem、i%12==branch
        int jiaZi = (6 * stem - 5 * branch + 60) % 60;
        structure.setPengzu(NAYIN[jiaZi / 2]);

        // 建除：日支与月建（按节气分月）相同为“建”，依次顺推
        int month = day.get(Calendar.MONTH) + 1;
        int monthBranch = day.get(Calendar.DAY_OF_MONTH) >= SolarTerm24.getTermDay(day.get(Calendar.YEAR), (month - 1) * 2)
                ? month % 12 : (month + 11) % 12;
        // Counting from the month branch: a 寅 day in a 寅 month gives 0, which is 建, and each
        // branch after that moves one officer on.
        structure.setDayGz(String.valueOf(JIAN_CHU.charAt((branch - monthBranch + 12) % 12)));

        // 时辰吉凶：子午日青龙在申，丑未日在戌，寅申日在子，卯酉日在寅，辰戌日在辰，巳亥日在午
        int qingLong = (8 + 2 * (branch % 6)) % 12;
        JSONArray hours = new JSONArray();
        for (int hour = 0; hour < 12; hour++) {
            hours.put(String.valueOf(HOUR_GOD_LUCK.charAt((hour - qingLong + 12) % 12)));
        }
        structure.setFetus(hours.toString());
        return structure;
    }

    /**
     * <p>一天的十二时辰</p>
     * 时干按五鼠遁由日干推出（甲己日起甲子时），冲煞与方位按时辰干支，吉凶取自 hourLuck，times 为各时辰的时间段
     */
    public static List<HuangliShichen> buildHours(String dayStem, String[] hourLuck, String[] times) {
        List<HuangliShichen> hours = new ArrayList<>();
        // 五鼠遁: the stem of the 子 hour is (day stem mod 5)*2. 甲 and 己 days start at 0 (甲子), and a 丙
        // day starts at 4 (戊子).
        int first = Math.max(0, STEMS.indexOf(dayStem)) % 5 * 2;
        String[] shaDirections = {"南", "东", "北", "西"};
        for (int hour = 0; hour < 12; hour++) {
            int stem = (first + hour) % 10;
            HuangliShichen shichen = new HuangliShichen();
            shichen.setSc(STEMS.charAt(stem) + "" + BRANCHES.charAt(hour));
            // times must hold at least twelve entries, or this throws
            // ArrayIndexOutOfBoundsException.
            shichen.setStart(times[hour]);
            shichen.setConflict("冲" + ZODIACS.charAt((hour + 6) % 12));
            shichen.setSha("煞" + shaDirections[hour % 4]);
            // A null or short hourLuck leaves that hour's luck as an empty string.
            shichen.setXiongji(hourLuck != null && hour < hourLuck.length ? hourLuck[hour] : "");
            // These directions use the hour's stem, not the day's.
            shichen.setXiShen(XI_SHEN[stem]);
            shichen.setFuShen(FU_SHEN[stem]);
            shichen.setCaiShen(CAI_SHEN[stem]);
            shichen.setYangGui(YANG_GUI[stem]);
            hours.add(shichen);
        }
        return hours;
    }

    /**
     * <p>时干所冲之干</p>
     * 与时干相隔四位的天干（如壬子时冲丙午）
     */
    public static String stemFiveOffset(String hourStem) {
        int index = STEMS.indexOf(hourStem);
        // 壬 (8) gives (8+4)%10=2, which is 丙. An unknown stem returns an empty string.
        return index < 0 ? "" : String.valueOf(STEMS.charAt((index + 4) % 10));
    }

    /**
     * <p>生肖对应的地支</p>
     * 鼠→子 … 猪→亥
     */
    public static String zodiacToBranch(String zodiac) {
        // Only the first character is matched; null, empty or unknown input returns an empty
        // string.
        int index = zodiac == null || zodiac.isEmpty() ? -1 : ZODIACS.indexOf(zodiac.charAt(0));
        return index < 0 ? "" : String.valueOf(BRANCHES.charAt(index));
    }

    /**
     * Rebuilds the date at UTC midnight so the millisecond count is a whole number of days
     * whatever the input's time zone or daylight saving. floorDiv keeps dates before 1970 on the
     * right day.
     */
    private static long epochDay(Calendar day) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return Math.floorDiv(utc.getTimeInMillis(), 24L * 60 * 60 * 1000);
    }
}
