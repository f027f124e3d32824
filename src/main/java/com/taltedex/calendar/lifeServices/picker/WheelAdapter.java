/*
 * Supplies a wheel with labels by index, an item count and a label width.
 */
package com.taltedex.calendar.lifeServices.picker;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaxTextLength();
}
