// Stand-in horoscope reckoning shared by the horoscope feed and the fortune data service: the twelve signs and fixed-per-day scores.
package server;

/**
 * The signs with their date ranges, elements and ruling planets (facts); a fortune score (0-100) is fixed for a sign,
 * a period and its date, so every client sees the same reading for the same day.
 */
public class Signs {

    static final String[] KEYS = {"aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra", "scorpio",
            "sagittarius", "capricorn", "aquarius", "pisces"};
    static final String[] NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
            "射手座", "摩羯座", "水瓶座", "双鱼座"};
    static final String[] RANGES = {"3月21日-4月19日", "4月20日-5月20日", "5月21日-6月21日", "6月22日-7月22日",
            "7月23日-8月22日", "8月23日-9月22日", "9月23日-10月23日", "10月24日-11月22日", "11月23日-12月21日",
            "12月22日-1月19日", "1月20日-2月18日", "2月19日-3月20日"};
    static final String[] ELEMENTS = {"火", "土", "风", "水"};
    static final String[] PLANETS = {"火星", "金星", "水星", "月亮", "太阳", "水星", "金星", "冥王星", "木星", "土星",
            "天王星", "海王星"};
    static final String[] COLORS = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色", "灰色", "棕色"};

    /** The index of a sign given by key, by name with or without 座. */
    static int index(String sign) {
        for (int i = 0; i < 12; i++) {
            if (KEYS[i].equalsIgnoreCase(sign) || NAMES[i].equals(sign) || NAMES[i].replace("座", "").equals(sign)) {
                return i;
            }
        }
        return -1;
    }

    static String element(int sign) {
        return ELEMENTS[sign % 4];
    }

    /** 40..99, fixed for the sign, the aspect and the period (e.g. "2026-12-18", "2026-W51", "2026-12", "2026"). */
    static int score(int sign, String aspect, String period) {
        return 40 + Math.floorMod((KEYS[sign] + "|" + aspect + "|" + period).hashCode() * 7919 + 13, 60);
    }

    static String level(int score) {
        return score >= 85 ? "很好" : score >= 70 ? "不错" : score >= 55 ? "平稳" : "欠佳";
    }

    static String text(int sign, String aspect, int score) {
        String name = NAMES[sign];
        switch (aspect) {
            case "love":
                return name + "的感情运" + level(score) + (score >= 70 ? "，适合多与重要的人沟通。" : "，遇事多体谅对方。");
            case "work":
                return name + "的事业运" + level(score) + (score >= 70 ? "，做事效率高，可推进重要计划。" : "，按部就班更稳妥。");
            case "money":
                return name + "的财运" + level(score) + (score >= 70 ? "，有小的进账机会。" : "，花钱前多想一想。");
            case "health":
                return name + "的健康运" + level(score) + (score >= 70 ? "，精力充沛。" : "，注意休息，别太劳累。");
            default:
                return name + "的整体运势" + level(score) + "。" + ELEMENTS[sign % 4] + "象星座的你，"
                        + (score >= 70 ? "可以把握机会主动出击。" : "宜静不宜动，稳中求进。");
        }
    }

    /** The best-matching sign for a period: the next sign of the same element whose score is highest. */
    static int match(int sign, String period) {
        int best = (sign + 4) % 12;
        for (int other = sign % 4; other < 12; other += 4) {
            if (other != sign && score(other, "all", period) > score(best, "all", period)) {
                best = other;
            }
        }
        return best;
    }
}
