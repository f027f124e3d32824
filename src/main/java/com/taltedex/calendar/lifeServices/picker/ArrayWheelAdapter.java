package com.taltedex.calendar.lifeServices.picker;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    /**
     * Passed as the max text length by the one-argument constructor when no limit is given.
     */
    public static final int DEFAULT_LENGTH = -1;
    // items
    private T items[];
    // max text length
    private int maxTextLength;

    public ArrayWheelAdapter(T[] items, int maxTextLength) {
        this.items = items;
        this.maxTextLength = maxTextLength;
    }


    public ArrayWheelAdapter(T[] items){
    	this(items, DEFAULT_LENGTH);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaxTextLength() {
        return maxTextLength;
    }

    @Override
    public String getItem(int index) {
        // An index out of range gives null instead of throwing, but a null element inside the
        // range makes toString throw.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
