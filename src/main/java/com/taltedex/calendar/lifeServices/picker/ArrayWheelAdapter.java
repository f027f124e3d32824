package com.taltedex.calendar.lifeServices.picker;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    public static final int DEFAULT_CURRENT_INDEX = -1;
    // items
    private T items[];
    // current index
    private int currentIndex;

    public ArrayWheelAdapter(T[] items, int currentIndex) {
        this.items = items;
        this.currentIndex = currentIndex;
    }


    public ArrayWheelAdapter(T[] items){
    	this(items, DEFAULT_CURRENT_INDEX);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaxTextLength() {
        return currentIndex;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }
}
