package com.taltedex.calendar.view.picker;

import com.taltedex.calendar.manager.DataFormatManager;

/**
 * Numeric wheel adapter.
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
    private boolean useRawText = false;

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
     * Constructor
     *
     * @param useRawText whether items are shown as plain numbers
     * @param minValue   the wheel min value
     * @param maxValue   the wheel max value
     */
    public NumericWheelAdapter(boolean useRawText, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.useRawText = useRawText;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getLabelLength() {
        int length = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            if (getItemsCount() == 12) {
                return format != null ? String.format(format, value) : value + "月";
            } else if (getItemsCount() == 24) {
                if (useRawText) {
                    return "" + value;
                } else {
                    return format != null ? String.format(format, DataFormatManager.padTwoDigits(value)) : DataFormatManager.padTwoDigits(value);
                }
            } else if (getItemsCount() == 60) {
                if (useRawText) {
                    return "" + value;
                } else {
                    return format != null ? String.format(format, DataFormatManager.padTwoDigits(value)) : DataFormatManager.padTwoDigits(value);
                }
            } else if (getItemsCount() > 12 && getItemsCount() < 32) {
                return format != null ? String.format(format, DataFormatManager.padTwoDigits(value)) : DataFormatManager.padTwoDigits(value) + "日";
            } else if (getItemsCount() == 366) {
                if (useRawText) {
                    return "" + value;
                } else {
                    return format != null ? String.format(format, value) : "" + value;
                }
            } else {
                return format != null ? String.format(format, value) : value + "年";
            }
        }
        return null;
    }

}
