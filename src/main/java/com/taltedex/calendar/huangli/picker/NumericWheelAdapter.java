/*
 * Supplies wheel labels for a consecutive integer range and picks a label style from the item
 * count, since the range itself carries no unit. getItemCount sizes the inclusive range, and
 * getItem turns a position into minValue plus that position and formats it. getMaximumLength
 * reports the character count of the widest bare number.
 */
package com.taltedex.calendar.huangli.picker;

import com.taltedex.calendar.manager.DataFormatManager;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

    /**
     * The default max value
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    /**
     * The default min value
     */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;

    // Flag to show plain numbers without zero-padding
    private boolean noFormatting = false;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * format stays null here; noFormatting is consulted only for 24-, 60- and 366-item ranges.
     */
    public NumericWheelAdapter(boolean noFormatting, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.noFormatting = noFormatting;
    }


    @Override
    public int getItemCount() {
        // Inclusive count: 1 to 12 gives 12, and minYear to maxYear gives 148.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {

        // A position outside the range returns null.
        if (index >= 0 && index < getItemCount()) {
            int value = minValue + index;

            // Twelve items become "N月" unless a format is given. Ranges of 24 or 60 go through
            // DataFormatManager.padTwoDigits unless noFormatting is set.
            if (getItemCount() == 12) {
                return format != null ? String.format(format, value) : (value + "月");
            } else if (getItemCount() == 24) {
                if(noFormatting){
                    return value+"";
                }
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value))
                        : DataFormatManager.padTwoDigits(value);
            } else if (getItemCount() == 60) {
                if(noFormatting){
                    return value+"";
                }
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value))
                        : DataFormatManager.padTwoDigits(value);
            } else if (getItemCount() > 12 && getItemCount() < 32) {
                // Counts 13 to 31, which covers the 28-, 29-, 30- and 31-day lists, get
                // padTwoDigits plus "日".
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value))
                        : DataFormatManager.padTwoDigits(value) + "日";
            } else if (getItemCount() == 366) {
                if(noFormatting){
                    return value+"";
                }
                return null;
            }

            // Every other count, such as the 148-item year range, is labelled "N年", for example
            // "1901年".
            return format != null ? String.format(format, value) : (value + "年");
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Digits of the larger absolute bound, plus one for a negative minimum's sign: -5 to 12
        // gives 3, and 1901 to 2048 gives 4.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int result = Integer.toString(max).length();
        if (minValue < 0) {
            result++;
        }
        return result;
    }
}
