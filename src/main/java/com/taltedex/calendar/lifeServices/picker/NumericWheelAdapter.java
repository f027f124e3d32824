/*
 * Labels the integers from minValue to maxValue for a wheel, one per item, choosing a suffix or
 * padding from how many items there are. Counts of 12 give months, 24 and 60 give zero-padded
 * hours and minutes, other counts from 13 to 31 give zero-padded days, and every other count but
 * 366 gives years. A format string, when given, replaces the default suffix, and plainText makes
 * the 24, 60 and 366 cases return bare numbers.
 */
package com.taltedex.calendar.lifeServices.picker;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

    /** The default max value */
    public static final int DEFAULT_MAX = 9;

    /** The default min value */
    private static final int DEFAULT_MIN = 0;

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;

    /**
     * Only the plainText constructor sets it, and that constructor leaves format null.
     */
    private boolean plainText = false;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        this(NumericWheelAdapter.DEFAULT_MIN, NumericWheelAdapter.DEFAULT_MAX);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public NumericWheelAdapter(boolean plainText, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.plainText = plainText;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // The 24 test runs before the 13–31 range test, so an hour wheel is not labelled as
            // days.
            if(getItemsCount() == 12) {
                return format != null ? String.format(format, value): (value + "月");
            } else if(getItemsCount() == 24) {
                if(plainText) {
                    return "" + value;
                }
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value)) : DataFormatManager.padTwoDigits(value);
            } else if(getItemsCount() == 60) {
                if(plainText) {
                    return "" + value;
                }
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value)) : DataFormatManager.padTwoDigits(value);
            } else if(getItemsCount() > 12 && getItemsCount() < 32) {
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value))
                        :  (DataFormatManager.padTwoDigits(value) + "日");
            }else if (getItemsCount() == 366) {
                if(plainText) {
                    return "" + value;
                }
                return null;
            }
            // Any other count falls here, e.g. years 1901–2048 (148 items) give "1901年".
            return format != null ? String.format(format, value) : (value + "年");
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive bounds: 1 to 31 gives 31 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaxTextLength() {
        // One extra character is kept for the minus sign, e.g. -5..12 gives 3.
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if(minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
