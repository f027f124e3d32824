package com.taltedex.calendar.huangli.picker;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemCount();

    /**
     * Gets a certain item
     *
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);

    /**
     * Gets the maximum item text length
     */
    int getMaximumLength();
}
