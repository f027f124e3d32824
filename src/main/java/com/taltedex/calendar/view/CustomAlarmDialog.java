/*
 * Shows a bottom-anchored picker for how long before a schedule its reminder fires: one wheel
 * picks the unit, the other the amount, and a prompt line shows the label and resulting alarm date
 * whenever either wheel moves. The constructor splits an incoming minute count into a unit index
 * and an amount. initView builds the window and the buttons, then setupPickers fills both wheels.
 * Confirming passes the total in minutes to the registered OnCustomAlarmSetListener. For all-day
 * schedules the unit wheel holds only days, so every amount is counted in days.
 */
package com.taltedex.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.view.picker.ArrayWheelAdapter;
import com.taltedex.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.calendar.view.picker.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomAlarmDialog extends Dialog {

    /**
     * Unit wheel; its selected index is the unit (0 minutes, 1 hours, 2 days), matching the TYPE_
     * constants when minutes and hours are offered.
     */
    private WheelView hourWheel;
    /**
     * Amount wheel; its selected index is used directly as the number, since every range it is
     * given starts at 0.
     */
    private WheelView minWheel;
    private Schedule schedule;
    private TextView promptView;

    // 单位（分、小时、天）
    public static final int TYPE_MINUTE = 0;
    public static final int TYPE_HOUR = 1;
    public static final int TYPE_DAY = 2;

    private OnCustomAlarmSetListener listener;
    /**
     * Copied from the schedule at construction; it decides the unit list and makes getAlarmMinutes
     * count every amount in days.
     */
    private boolean allDay;

    public CustomAlarmDialog(Context context, int alarmTime, Schedule schedule) {
        super(context);
        this.schedule = schedule;
        this.allDay = schedule.isAllDayEvent();

        int alarmTimeType = 0;
        // Picks the largest unit that fits and truncates: 2880 becomes day 2, 90 becomes hour 1
        // with the 30 minutes dropped, and 45 stays minute 45.
        if (alarmTime >= 1440) {
            // 以天为单位
            alarmTimeType = TYPE_DAY;
            alarmTime = alarmTime / 60 / 24;
        } else if (alarmTime >= 60) {
            // 以小时
            alarmTimeType = TYPE_HOUR;
            alarmTime = alarmTime / 60;
        } else {
            // 以分钟
            alarmTimeType = TYPE_MINUTE;
        }

        initView(context, allDay, alarmTimeType, alarmTime);
    }

    private String formatTime(int min) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The date comes from AlarmControl for this schedule offset by min minutes;
        // SimpleDateFormat formats it in the default locale and time zone.
        return format.format(AlarmControl.getAlarmDate(getContext(), schedule, min));
    }

    private String getPromptText() {
        int min = getAlarmMinutes();
        // Reads the current wheels on each call, so the prompt follows every change.
        return new AlarmManager().formatAlarmLabel(min) + "(" + formatTime(min) + ")";
    }

    /**
     * Converts the wheel pair back to minutes: amount 3 with unit index 1 gives 180, amount 2 with
     * index 2 gives 2880, and in all-day mode amount 2 gives 2880 whatever the unit index.
     */
    private int getAlarmMinutes() {
        int value = getMinValue();
        if (allDay) {
            value *= 24 * 60;
        } else {
            int index = getType();
            if (index == 1) {
                value *= 60;
            } else if (index == 2) {
                value *= 24 * 60;
            }
        }
        return value;
    }

    private String[] initArray(boolean allDay) {
        final List<String> items = new ArrayList<>();
        // All-day schedules offer only days, which leaves a one-item unit list at index 0.
        if (!allDay) {
            items.add("分钟");
            items.add("小时");
        }
        items.add("天");
        final String[] item = new String[items.size()];
        items.toArray(item);
        return item;
    }

    private void initView(Context context, boolean allDay, int hourIndex, int hourValue) {

        // Must be requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.custom_picker_time_layout);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // This later call overrides the true above, so touching outside does not close the dialog.
        this.setCanceledOnTouchOutside(false);

        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Reports the choice in minutes after closing; the negative button only
                    // dismisses and reports nothing.
                    listener.onAlarmSet(getAlarmMinutes());
                }
            }
        });

        // Looked up before setupPickers because both wheel listeners and its last line write to
        // this view.
        promptView = (TextView) findViewById(R.id.prompt_time);

        setupPickers(allDay, hourIndex, hourValue);
    }

    private boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }


    public int getType() {
        return hourWheel.getCurrentItem();
    }


    public int getMinValue() {
        return minWheel.getCurrentItem();
    }


    public void setupPickers(boolean allDay, int hourIndex, int hourValue) {

        View pickerLayout = findViewById(R.id.picker_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 46 dp to pixels; at density 2.0 this gives 92 px side margins.
        int vMargin = (int) (46 * getContext().getResources().getDisplayMetrics().density);
        layoutParams.setMargins(vMargin, 2, vMargin, 2);
        pickerLayout.setLayoutParams(layoutParams);

        Calendar.getInstance();

        hourWheel = (WheelView) findViewById(R.id.hour);
        hourWheel.setVisibility(View.VISIBLE);

        hourWheel.setAdapter(new ArrayWheelAdapter<String>(initArray(allDay)
        ));
        hourWheel.setCyclic(false);

        // Set before the change listener is attached, so this first selection does not reset the
        // amount wheel.
        hourWheel.setCurrentItem(hourIndex);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Swaps the amount range for the new unit: 0 to 59 for index 0, 0 to 23 for index
                // 1, 0 to 365 for index 2.
                switch (newValue) {
                    case 0:
                        minWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
                        break;
                    case 1:
                        minWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
                        break;
                    case 2:
                        minWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
                        break;
                }

                // A new unit resets the amount to 0, so the old amount is not carried into the new
                // unit.
                if (newValue != oldValue) {
                    minWheel.setCurrentItem(0);
                }

                promptView.setText(getPromptText());
            }

        };

        hourWheel.addChangingListener(listener);

        minWheel = (WheelView) findViewById(R.id.min);
        minWheel.setVisibility(View.VISIBLE);
        minWheel.setCyclic(false);

        // The first range follows the same mapping as the unit listener, except that all-day
        // schedules always get the day range.
        if (allDay) {
            minWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
        } else {
            switch (hourIndex) {
                case TYPE_MINUTE:
                    minWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
                    break;
                case TYPE_HOUR:
                    minWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
                    break;
                case TYPE_DAY:
                    minWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
                    break;
            }
        }

        // hourValue is the amount worked out in the constructor; as an index it equals the number
        // because the ranges start at 0.
        minWheel.setCurrentItem(hourValue);
        OnWheelChangedListener listener2 = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                promptView.setText(getPromptText());
            }
        };

        minWheel.addChangingListener(listener2);

        // Fills the prompt once for the first selection, since no listener has fired yet.
        promptView.setText(getPromptText());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CustomAlarmDialog setOnCustomAlarmSetListener(OnCustomAlarmSetListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnCustomAlarmSetListener {
        /**
         * alarm is the total lead time in minutes, as computed by getAlarmMinutes.
         */
        void onAlarmSet(int alarm);
    }
}
