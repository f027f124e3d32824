/*
 * Each operation converts both doubles with BigDecimal.valueOf and returns the result as a double.
 */
package com.taltedex.calendar.lifeServices.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的加减乘除运算（double 直接运算会有 0.1+0.2 这样的误差）
 */
public class Arith {

    // 除法除不尽时保留的小数位数
    private static final int DIV_SCALE = 10;

    public static double add(double v1, double v2) {
        // valueOf goes through Double.toString, so 0.1 and 0.2 enter as exactly 0.1 and 0.2 and
        // add to 0.3.
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * 除数为 0 时抛出 ArithmeticException
     */
    public static double divide(double v1, double v2) {
        // Results keep ten decimals rounded half up, so 1 / 3 gives 0.3333333333.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
