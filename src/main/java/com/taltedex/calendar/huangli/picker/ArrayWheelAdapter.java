/*
 * Serves a fixed array to a wheel picker through WheelAdapter. The item count is the array length,
 * each item's text is its toString, and the widest text length is found by scanning all items.
 */
package com.taltedex.calendar.huangli.picker;

public class  ArrayWheelAdapter <T> implements WheelAdapter {

	/** 无当前项指数 */ 
    public static final int NO_INDEX = -1;

    /** items列表 */
    private T items[];
    /** 当前项 */
    private int currentItem;
    
    /**
     * 构造函数
     * @param items 数组
     * @param currentItem 当前项Index
     */
    public ArrayWheelAdapter(T items[], int currentItem) {
        this.items = items;
        this.currentItem = currentItem;
    }

    /**
     * 构造函数
     * @param items 数组
     */
    public ArrayWheelAdapter(T items[]) {
        this(items, NO_INDEX);
    }

    @Override
	public int getItemCount() {
		return items.length;
	}

    @Override
	public int getMaximumLength() {
		int maxLength = 0;
		// Walks every item on each call; an empty array gives 0, and a null element would throw at
		// toString.
		for (T item : items) {
			maxLength = Math.max(maxLength, item.toString().length());
		}
		return maxLength;
	}

    @Override
	public String getItem(int index) {
		// Out-of-range indexes, including NO_INDEX, return null instead of throwing.
		if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
	}

}
