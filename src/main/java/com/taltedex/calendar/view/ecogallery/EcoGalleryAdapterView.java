package com.taltedex.calendar.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup that shows the items of an Adapter and tells a listener which one is selected.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {

        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Tells the listener about the selected position (a negative one: nothing selected). */
    protected void fireSelected(int position) {
        if (onItemSelectedListener == null) {
            return;
        }
        if (position >= 0) {
            onItemSelectedListener.onItemSelected(this, getChildAt(position), position,
                    getAdapter().getItemId(position));
        } else {
            onItemSelectedListener.onNothingSelected(this);
        }
    }
}
