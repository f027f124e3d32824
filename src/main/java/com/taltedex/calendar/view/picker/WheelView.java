package com.taltedex.calendar.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of this kit's WheelAdapter items; scrolling and drawing are in BaseWheelView.
 */
public class WheelView extends BaseWheelView<WheelAdapter> {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected String itemText(int index) {
        return adapter.getItem(index);
    }

    @Override
    protected void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
