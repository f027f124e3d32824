/*
 * Shows a bottom-anchored dialog with an hour wheel from 0 to 23 and a minute wheel from 0 to 59.
 * OK dismisses and then notifies the listener, which reads the result through getSelectedHour and
 * getSelectedMinute; the cancel button and outside taps only dismiss.
 */
package com.taltedex.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taltedex.calendar.R;

/**
 * Bottom dialog for picking an hour and a minute.
 */
public class TimePicker extends Dialog {

    private WheelView hourWheel;
    private WheelView minuteWheel;

    private OnTimeSetListener onTimeSetListener;

    /**
     * Initial values as passed in; scrolling does not update them, and the getters read the wheels
     * instead.
     */
    private int hour;
    private int minute;

    public TimePicker(Context context, int hour, int minute) {
        super(context);
        this.initView(hour, minute);
    }

    private void initView(int hour, int minute) {
        this.minute = minute;
        this.hour = hour;
        // Must precede setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.picker_time_layout);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;

        this.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePicker.this.dismiss();
            }

        });

        this.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing first still leaves the wheels holding the chosen values for the
                // listener to read.
                TimePicker.this.dismiss();
                if (onTimeSetListener != null) {
                    onTimeSetListener.onTimeSet(TimePicker.this);
                }

            }

        });

        setTime(hour, minute);
    }


    public int getSelectedHour() {
        return hourWheel.getCurrentItem();
    }

    public int getSelectedMinute() {
        return minuteWheel.getCurrentItem();
    }

    /**
     * Insets the wheels by 46 dp on each side, converted to pixels by screen density, so 92 px at
     * density 2.0. Each call replaces both adapters and their current items.
     */
    public void setTime(int hour, int minute) {

        View picker_layout = findViewById(R.id.picker_layout);
        RelativeLayout.LayoutParams pickerLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        float density = getContext().getResources().getDisplayMetrics().density;
        int dim = (int) (46 * density);
        pickerLayoutLp.setMargins(dim, 2, dim, 2);
        picker_layout.setLayoutParams(pickerLayoutLp);

        hourWheel = (WheelView) this.findViewById(R.id.hour);

        minuteWheel = (WheelView) this.findViewById(R.id.min);

        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);

        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCyclic(true);
        // Index equals value because both adapters start at 0, so hour 7 selects index 7; the
        // getters rely on the same mapping.
        hourWheel.setCurrentItem(hour);

        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);

    }

    public TimePicker setOnTimeSetListener(OnTimeSetListener l) {
        this.onTimeSetListener = l;
        return this;
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker picker);
    }
}
