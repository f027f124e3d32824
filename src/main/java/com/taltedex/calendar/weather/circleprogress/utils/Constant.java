/*
 * Compile-time constants for the circular progress drawing: arc angles in degrees, percent bounds,
 * an animation switch, a milliseconds-per-second factor and sizes in dp, which must be converted
 * to pixels (for example with MiscUtil.dpToPx) before drawing.
 */
package com.taltedex.calendar.weather.circleprogress.utils;

public class Constant {

    // 启动动画
    public static final boolean ENABLE_ANIMATION = true;
    // 起始角度
    public static final int START_ANGLE = 150;
    // 完整角度
    public static final int TOP_ANGLE = 270;
    public static final int FULL_CIRCLE_DEGREES = 360;
    public static final int MILLIS_PER_SECOND = 1000;
    // 百分比最大值
    public static final int MAX_PERCENT = 100;
    public static final int HALF_PERCENT = 50;
    // 字体大小
    public static final int TEXT_SIZE_DP = 35;
    public static final int STROKE_WIDTH_DP = 30;
    public static final int DEFAULT_ARC_ANGLE = 150;
    public static final int PADDING_DP = 10;
    public static final int SPACING_DP = 40;
}
