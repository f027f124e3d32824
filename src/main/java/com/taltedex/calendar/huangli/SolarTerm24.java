/*
 * Computes solar-term dates and new-moon instants as Julian days in Beijing time. getTermDay reads
 * a per-year table of 24 days, built once under a lock and cached in a static map that is never
 * cleared. Each term is found by iterating a date guess until the Sun's apparent longitude from
 * apparentLongitude reaches the target angle. The result is then converted from dynamical time to
 * Beijing time and reduced to a day of the month. getNewMoonTime works on its own from a mean
 * lunation count plus periodic and planetary terms, using deltaT and zoneOffset for the time
 * conversion.
 */
package com.taltedex.calendar.huangli;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>二十四节气的日期</p>
 * 节气是太阳视黄经每到 15° 整数倍的时刻（小寒 285°，大寒 300°，…，冬至 270°），
 * 按北京时间（UTC+8）取日期。太阳位置用 VSOP87 地球黄经的主要项，加章动、光行差，
 * 力学时与世界时之差用 ΔT 近似，误差在一分钟以内。农历定朔所用的朔时刻也在这里推算
 * （平朔加月亮、太阳近点角等周期项和行星摄动项）。
 */
public class SolarTerm24 {

    /**
     * Indexed by termIndex: 0 is 小寒 and 23 is 冬至, the same order getTermTime uses.
     */
    public static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
            "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
            "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    // VSOP87 地球日心黄经 L0..L5 的主要项：{A (1e-8 弧度), B, C}，项值 A*cos(B + C*τ)
    private static final double[][] L0 = {
            {175347046, 0, 0}, {3341656, 4.6692568, 6283.07585}, {34894, 4.6261, 12566.1517},
            {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
            {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
            {1273, 2.0371, 529.691}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
            {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694},
            {753, 2.533, 5507.553}, {505, 4.583, 18849.228}, {492, 4.205, 775.523},
            {357, 2.92, 0.067}, {317, 5.849, 11790.629}, {284, 1.899, 796.298},
            {271, 0.315, 10977.079}, {243, 0.345, 5486.778}, {206, 4.806, 2544.314},
            {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299},
            {132, 3.411, 2942.463}, {126, 1.083, 20.775}, {115, 0.645, 0.98},
            {103, 0.636, 4694.003}, {102, 0.976, 15720.839}, {102, 4.267, 7.114},
            {99, 6.21, 2146.17}, {98, 0.68, 155.42}, {86, 5.98, 161000.69},
            {85, 1.3, 6275.96}, {85, 3.67, 71430.7}, {80, 1.81, 17260.15},
            {79, 3.04, 12036.46}, {75, 1.76, 5088.63}, {74, 3.5, 3154.69},
            {74, 4.68, 801.82}, {70, 0.83, 9437.76}, {62, 3.98, 8827.39},
            {61, 1.82, 7084.9}, {57, 2.78, 6286.6}, {56, 4.39, 14143.5},
            {56, 3.47, 6279.55}, {52, 0.19, 12139.55}, {52, 1.33, 1748.02},
            {51, 0.28, 5856.48}, {49, 0.49, 1194.45}, {41, 5.37, 8429.24},
            {41, 2.4, 19651.05}, {39, 6.17, 10447.39}, {37, 6.04, 10213.29},
            {37, 2.57, 1059.38}, {36, 1.71, 2352.87}, {36, 1.78, 6812.77},
            {33, 0.59, 17789.85}, {30, 0.44, 83996.85}, {30, 2.74, 1349.87},
            {25, 3.16, 4690.48}};
    private static final double[][] L1 = {
            {628331966747.0, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
            {425, 1.59, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344},
            {93, 2.59, 18849.23}, {72, 1.14, 529.69}, {68, 1.87, 398.15},
            {67, 4.41, 5507.55}, {59, 2.89, 5223.69}, {56, 2.17, 155.42},
            {45, 0.4, 796.3}, {36, 0.47, 775.52}, {29, 2.65, 7.11},
            {21, 5.34, 0.98}, {19, 1.85, 5486.78}, {19, 4.97, 213.3},
            {17, 2.99, 6275.96}, {16, 0.03, 2544.31}, {16, 1.43, 2146.17},
            {15, 1.21, 10977.08}, {12, 2.83, 1748.02}, {12, 3.26, 5088.63},
            {12, 5.27, 1194.45}, {12, 2.08, 4694}, {11, 0.77, 553.57},
            {10, 1.3, 6286.6}, {10, 4.24, 1349.87}, {9, 2.7, 242.73},
            {9, 5.64, 951.72}, {8, 5.3, 2352.87}, {6, 2.65, 9437.76},
            {6, 4.67, 4690.48}};
    private static final double[][] L2 = {
            {52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152},
            {27, 0.05, 3.52}, {16, 5.19, 26.3}, {16, 3.68, 155.42},
            {10, 0.76, 18849.23}, {9, 2.06, 77713.77}, {7, 0.83, 775.52},
            {5, 4.66, 1577.34}, {4, 1.03, 7.11}, {4, 3.44, 5573.14},
            {3, 5.14, 796.3}, {3, 6.05, 5507.55}, {3, 1.19, 242.73},
            {3, 6.12, 529.69}, {3, 0.31, 398.15}, {3, 2.28, 553.57},
            {2, 4.38, 5223.69}, {2, 3.75, 0.98}};
    private static final double[][] L3 = {
            {289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15},
            {3, 5.2, 155.42}, {1, 4.72, 3.52}, {1, 5.3, 18849.23}, {1, 5.97, 242.73}};
    private static final double[][] L4 = {{114, 3.142, 0}, {8, 4.13, 6283.08}, {1, 3.84, 12566.15}};
    private static final double[][] L5 = {{1, 3.14, 0}};
    /**
     * The order matters: the series at position n is multiplied by tau to the power n in
     * apparentLongitude.
     */
    private static final double[][][] SERIES = {L0, L1, L2, L3, L4, L5};

    /**
     * Key is the year and the value holds 24 days of the month. It is only accessed inside the
     * synchronized termDays.
     */
    private static final Map<Integer, int[]> cache = new HashMap<>();

    /**
     * <p>某年第 termIndex 个节气在当月的日期</p>
     * termIndex 0 = 小寒 … 23 = 冬至，节气 i 落在 i/2+1 月
     */
    public static int getTermDay(int year, int termIndex) {
        // termIndex must be 0..23, or the array lookup throws.
        return termDays(year)[termIndex];
    }

    /**
     * The whole table is computed under the lock, so concurrent first calls for the same year
     * compute it only once.
     */
    private static synchronized int[] termDays(int year) {
        int[] days = cache.get(year);
        if (days == null) {
            days = new int[24];
            for (int i = 0; i < 24; i++) {
                days[i] = computeTermDay(year, i);
            }
            cache.put(year, days);
        }
        return days;
    }

    private static int computeTermDay(int year, int termIndex) {
        return dayOfMonth(getTermTime(year, termIndex));
    }

    /**
     * <p>节气时刻</p>
     * 北京时间的儒略日（整数 + 0.5 为当地零时）
     */
    public static double getTermTime(int year, int termIndex) {
        // Term 0 gives 285° (小寒), term 5 gives 360%360=0° (春分) and term 23 gives 630%360=270°
        // (冬至).
        double target = (285 + 15 * termIndex) % 360;
        int month = termIndex / 2 + 1;
        // 小寒等“节”在月初几日，大寒等“中气”在月中二十日前后
        double jd = julianDay(year, month, termIndex % 2 == 0 ? 6 : 21);
        for (int i = 0; i < 6; i++) {
            double diff = target - apparentLongitude(jd);
            // Wraps the difference into [-180, 180) so the step takes the short way past 0°. With
            // target 0 and longitude 359.5, the raw -359.5 becomes 0.5.
            diff -= 360 * Math.floor((diff + 180) / 360);
            // The Sun moves about 360° in 365.2422 days, so degrees convert to days. At most six
            // steps run, stopping early once the error is below 1e-7°.
            jd += diff * 365.2422 / 360;
            if (Math.abs(diff) < 1e-7) {
                break;
            }
        }
        // 力学时转世界时，再转北京时间
        return jd - deltaT(year + (month - 0.5) / 12) / 86400 + 8.0 / 24;
    }

    /**
     * <p>朔（新月）时刻</p>
     * 第 k 个朔（k = 0 为 2000 年 1 月 6 日的朔），北京时间的儒略日
     */
    public static double getNewMoonTime(int k) {
        // About 1236.85 lunations make a century, so t is roughly Julian centuries from 2000.
        double t = k / 1236.85;
        double t2 = t * t;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2
                - 0.00000015 * t2 * t + 0.00000000073 * t2 * t2;
        // The eccentricity factor scales every term that contains the Sun's anomaly m, with e
        // squared for 2m.
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = Math.toRadians(2.5534 + 29.1053567 * k - 0.0000014 * t2 - 0.00000011 * t2 * t);
        double mm = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2
                + 0.00001238 * t2 * t - 0.000000058 * t2 * t2);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2
                - 0.00000227 * t2 * t + 0.000000011 * t2 * t2);
        double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t2 * t);
        jde += -0.4072 * Math.sin(mm) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mm)
                + 0.01039 * Math.sin(2 * f) + 0.00739 * e * Math.sin(mm - m)
                - 0.00514 * e * Math.sin(mm + m) + 0.00208 * e * e * Math.sin(2 * m)
                - 0.00111 * Math.sin(mm - 2 * f) - 0.00057 * Math.sin(mm + 2 * f)
                + 0.00056 * e * Math.sin(2 * mm + m) - 0.00042 * Math.sin(3 * mm)
                + 0.00042 * e * Math.sin(m + 2 * f) + 0.00038 * e * Math.sin(m - 2 * f)
                - 0.00024 * e * Math.sin(2 * mm - m) - 0.00017 * Math.sin(om)
                - 0.00007 * Math.sin(mm + 2 * m) + 0.00004 * Math.sin(2 * mm - 2 * f)
                + 0.00004 * Math.sin(3 * m) + 0.00003 * Math.sin(mm + m - 2 * f)
                + 0.00003 * Math.sin(2 * mm + 2 * f) - 0.00003 * Math.sin(mm + m + 2 * f)
                + 0.00003 * Math.sin(mm - m + 2 * f) - 0.00002 * Math.sin(mm - m - 2 * f)
                - 0.00002 * Math.sin(3 * mm + m) + 0.00002 * Math.sin(4 * mm);
        // 行星摄动
        double[][] planets = {{299.77, 0.107408, 325}, {251.88, 0.016321, 165}, {251.83, 26.651886, 164},
                {349.42, 36.412478, 126}, {84.66, 18.206239, 110}, {141.74, 53.303771, 62},
                {207.14, 2.453732, 60}, {154.84, 7.30686, 56}, {34.52, 27.261239, 47},
                {207.19, 0.121824, 42}, {291.34, 1.844379, 40}, {161.72, 24.198154, 37},
                {239.56, 25.513099, 35}, {331.55, 3.592518, 23}};
        for (int i = 0; i < planets.length; i++) {
            // Only the first planetary argument has the extra t-squared term.
            double a = planets[i][0] + planets[i][1] * k - (i == 0 ? 0.009173 * t2 : 0);
            jde += planets[i][2] * 1e-6 * Math.sin(Math.toRadians(a));
        }
        // k/12.3685 converts the lunation count to years, since there are about 12.3685 per year;
        // that decimal year picks ΔT and the zone offset.
        return jde - deltaT(2000 + k / 12.3685) / 86400 + zoneOffset(2000 + k / 12.3685);
    }

    /** 力学时 jde 时太阳的视黄经（度） */
    private static double apparentLongitude(double jde) {
        // tau counts Julian millennia from J2000.0.
        double tau = (jde - 2451545.0) / 365250;
        double l = 0;
        double power = 1;
        for (double[][] series : SERIES) {
            double sum = 0;
            for (double[] term : series) {
                sum += term[0] * Math.cos(term[1] + term[2] * tau);
            }
            l += sum * power;
            power *= tau;
        }
        // The coefficients are in 1e-8 radians. Adding 180° turns Earth's heliocentric longitude
        // into the Sun's geocentric longitude.
        double sun = Math.toDegrees(l / 1e8) + 180;
        double t = tau * 10;
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double ls = Math.toRadians(280.4665 + 36000.7698 * t);
        double lm = Math.toRadians(218.3165 + 481267.8813 * t);
        // 章动（角秒）
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * ls)
                - 0.23 * Math.sin(2 * lm) + 0.21 * Math.sin(2 * omega);
        // Approximate Earth–Sun distance in astronomical units; aberration is 20.4898″ divided by
        // it.
        double r = 1.00013989 + 0.016707 * Math.cos(3.0984635 + 6283.07585 * tau)
                + 0.00013956 * Math.cos(3.05525 + 12566.1517 * tau);
        // FK5 改正、章动、光行差
        sun += (-0.09033 + nutation - 20.4898 / r) / 3600;
        // Normalises to [0, 360) so the caller's difference wrap works.
        return sun - 360 * Math.floor(sun / 360);
    }

    /** 朔所用北京时间与世界时之差（日）：1929 年以前按北京地方平时（东经 116°25′），以后按东八区 */
    private static double zoneOffset(double year) {
        // Before 1929 the offset is Beijing local mean time, about 0.3234 day; after that it is
        // exactly 8/24 ≈ 0.3333 day.
        return year < 1929 ? (116 + 25.0 / 60) / 360 : 8.0 / 24;
    }

    /** ΔT = TT - UT（秒） */
    private static double deltaT(double y) {
        double t;
        // The polynomial used depends on which span of years y falls in; each one is evaluated
        // relative to its own base year.
        if (y < 1900) {
            t = (y - 1820) / 100;
            return -20 + 32 * t * t;
        } else if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t
                    + 0.000651814 * t * t * t * t + 0.00002373599 * t * t * t * t * t;
        } else if (y < 2050) {
            t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        t = (y - 1820) / 100;
        return -20 + 32 * t * t - 0.5628 * (2150 - y);
    }

    /** 公历日期 0 时的儒略日 */
    private static double julianDay(int year, int month, int day) {
        // January and February are treated as months 13 and 14 of the previous year, so the leap
        // day falls at the end of the counted year.
        if (month <= 2) {
            year--;
            month += 12;
        }
        int a = year / 100;
        // b is the Gregorian-calendar correction. The -1524.5 puts the result at midnight, because
        // Julian days begin at noon.
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** 儒略日所在的公历日 */
    private static int dayOfMonth(double jd) {
        // Adding 0.5 moves from noon-based Julian days to civil days. Because getTermTime already
        // shifted to UTC+8, the day returned is the Beijing date.
        double z = Math.floor(jd + 0.5);
        double alpha = Math.floor((z - 1867216.25) / 36524.25);
        double a = z + 1 + alpha - Math.floor(alpha / 4);
        double b = a + 1524;
        double c = Math.floor((b - 122.1) / 365.25);
        double d = Math.floor(365.25 * c);
        double e = Math.floor((b - d) / 30.6001);
        return (int) (b - d - Math.floor(30.6001 * e));
    }
}
