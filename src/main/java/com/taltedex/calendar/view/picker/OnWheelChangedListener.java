package com.taltedex.calendar.view.picker;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);

}
