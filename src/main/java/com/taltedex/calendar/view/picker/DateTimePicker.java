/*
 * Shows a bottom-anchored dialog of wheels for picking a date and, unless the event is all-day, an
 * hour and minute, in either the Gregorian or the Chinese lunar calendar. Every entry point passes
 * a Gregorian year, zero-based month and day into updatePickers. When solar is false,
 * updatePickers converts them to lunar wheel positions, rebuilds each adapter and adds listeners
 * that resize the day list, and the lunar month list, as the user scrolls. The getSelected getters
 * convert back, so callers read Gregorian values in either mode. The init fields hold the last
 * committed choice: OK copies the selection into them, while cancel, back or an outside tap
 * rebuild the wheels from them.
 */
package com.taltedex.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePicker extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Looked up again on every updatePickers call; in all-day mode the hour and minute wheels are
     * hidden rather than removed, and their getters use that visibility to return -1.
     */
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private OnDateTimeSetListener dateTimeSetListener;

    /**
     * Bounds of the year wheel, whose index is year minus minYear, so 2024 sits at index 123; in
     * lunar mode the wheel holds the lunar year.
     */
    private static int minYear = 1901;
    private static int maxYear = 2049;
    private LinearLayout weekLayout;
    private TextView weekText1;
    private TextView weekText2;
    private TextView weekText3;
    private TextView weekText4;
    private TextView weekText5;

    /**
     * Last committed selection, Gregorian with a zero-based month; a negative hour or minute marks
     * all-day. Cancelling rebuilds the wheels from these.
     */
    private int initHour;
    private int initMinute;
    private int initYear;
    private int initMonth;
    private int initDay;

    private boolean solar;
    private boolean startMode = true;
    private boolean allDay;

    /**
     * When true, the wheels are locked against scrolling; updatePickers reads it on every rebuild,
     * so the lock survives resets.
     */
    private boolean switchChecked = false;

    /**
     * Month is zero-based as in Calendar; a negative hour or minute opens the picker in all-day
     * mode.
     */
    public DateTimePicker(Context context, boolean solar, int y, int month, int day, int hour, int minute, boolean startMode) {
        super(context);
        this.initView(solar, y, month, day, hour, minute, startMode, true);
    }

    public DateTimePicker(Context context, boolean solar, boolean allDay, Calendar calendar, boolean startMode) {
        super(context);
        // Passing -1 for the time makes initView set allDay, which then hides the time wheels.
        if (allDay) {
            this.initView(solar, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    -1, -1, startMode, true);
        } else {
            this.initView(solar, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), startMode, true);
        }
    }

    /**
     * Shows no week row or switch and always uses the end-time title, although startMode stays
     * true.
     */
    public DateTimePicker(Context context, boolean solar, int y, int month, int day, int hour, int minute) {
        super(context);
        this.initView(solar, y, month, day, hour, minute, true, false);
    }

    private void initView(boolean solar, int y, int month, int day, int hour, int minute, boolean startMode, boolean isWeekShow) {

        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
        this.startMode = startMode;
        this.initYear = y;
        this.initMonth = month;
        this.initDay = day;
        this.initHour = hour;
        this.initMinute = minute;
        this.solar = solar;
        if (hour < 0 || minute < 0) {
            allDay = true;
        } else {
            allDay = false;
        }

        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.picker_date_time_allday_layout);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full-width, content-height sheet pinned to the bottom of the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;

        weekText1 = (TextView) this.findViewById(R.id.week_text1);
        weekText2 = (TextView) this.findViewById(R.id.week_text2);
        weekText3 = (TextView) this.findViewById(R.id.week_text3);
        weekText4 = (TextView) this.findViewById(R.id.week_text4);
        weekText5 = (TextView) this.findViewById(R.id.week_text5);
        weekLayout = (LinearLayout) this.findViewById(R.id.week_layout);

        final ImageView switchIcon = (ImageView) this.findViewById(R.id.switch_icon);
        TextView title = (TextView) this.findViewById(R.id.title);
        // Titles read "Set start time" and "Set end time"; the lock switch is offered only to the
        // end picker.
        if (this.startMode) {
            title.setText("设置开始时间");
            switchIcon.setVisibility(View.GONE);
        } else {
            title.setText("设置结束时间");
            switchIcon.setVisibility(View.VISIBLE);
        }

        // Without the week row, the end-time title and a hidden switch override whatever startMode
        // chose above.
        if (!isWeekShow) {
            switchIcon.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            title.setText("设置结束时间");
        } else {
            weekLayout.setVisibility(View.VISIBLE);
        }

        if (this.switchChecked) {
            switchIcon.setBackgroundResource(R.drawable.switch_close_icon);
        } else {
            switchIcon.setBackgroundResource(R.drawable.switch_reb_icon);
        }

        switchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips the lock, then rebuilds with the current Gregorian selection so
                // updatePickers applies or lifts the scroll lock and text color.
                switchChecked = !switchChecked;
                if (switchChecked) {
                    switchIcon.setBackgroundResource(R.drawable.switch_close_icon);
                } else {
                    switchIcon.setBackgroundResource(R.drawable.switch_reb_icon);
                }
                updatePickers(getSelectedYear(), getSelectedMonth(), getSelectedDay(), getSelectedHour(), getSelectedMinute());

            }
        });

        this.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discards edits: allDay comes from the committed time and the wheels from the
                // committed date, so reopening shows the last accepted values.
                if (initHour < 0 || initMinute < 0) {
                    allDay = true;
                } else {
                    allDay = false;
                }

                updatePickers(initYear, initMonth, initDay, initHour, initMinute);

                DateTimePicker.this.dismiss();
            }

        });

        this.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits in Gregorian form; in all-day mode the time getters return -1, which
                // keeps the all-day marker.
                initYear = getSelectedYear();
                initMonth = getSelectedMonth();
                initDay = getSelectedDay();
                initHour = getSelectedHour();
                initMinute = getSelectedMinute();

                // Dismissing first still leaves the wheels holding the accepted values for the
                // listener to read.
                DateTimePicker.this.dismiss();
                if (dateTimeSetListener != null) {
                    dateTimeSetListener.onDateTimeSet(DateTimePicker.this);
                }

            }

        });

        updatePickers(y, month, day, hour, minute);

    }

    /**
     * Converts the wheels to a Gregorian date and writes "Today" into weekText3 when it matches
     * the device date, else the short weekday name.
     */
    private void updateWeekText() {
        int y = this.getSelectedYear();
        int month = this.getSelectedMonth();
        int day = this.getSelectedDay();

        Calendar cur = Calendar.getInstance();
        Calendar update = Calendar.getInstance();

        // Only the date fields are set; the current time of day stays, and the comparison below
        // ignores it.
        update.set(y, month, day);

        if (update.get(Calendar.YEAR) == cur.get(Calendar.YEAR)
                && update.get(Calendar.MONTH) == cur.get(Calendar.MONTH)
                && update.get(Calendar.DATE) == cur.get(Calendar.DATE)) {
            weekText3.setText("今天");
        } else {
            weekText3.setText(DataFormatManager.getShortWeekDay(update.get(Calendar.DAY_OF_WEEK)));
        }

    }

    /**
     * month is a one-based position on the lunar month wheel, where a leap month sits right after
     * the month it repeats. With leap month 4, position 5 is the leap fourth month and uses
     * getLeapMonthDays, position 6 maps back to getMonthDays(y, 5), and positions up to 4 map
     * unchanged.
     */
    private String[] getDayItems(int y, int month) {
        List<String> dayItems = new ArrayList<>();

        int leapMonth = LunarItem.getLeapMonth(y);

        int days = 0;
        if (leapMonth != 0 && month == leapMonth + 1) {
            days = LunarItem.getLeapMonthDays(y);
        } else {

            if (leapMonth != 0 && month > leapMonth) {
                days = LunarItem.getMonthDays(y, month - 1);
            } else {
                days = LunarItem.getMonthDays(y, month);
            }

        }
        for (int i = 1; i <= days; i++) {
            dayItems.add(LunarItem.getDayName(i));
        }
        String[] day = new String[dayItems.size()];
        dayItems.toArray(day);
        return day;
    }

    /**
     * Yields 12 names, or 13 when the year has a leap month, inserted right after its regular
     * month; the month character is stripped from each name.
     */
    private String[] getMonthItems(int y) {
        List<String> monthItems = new ArrayList<>();
        int leapMonth = LunarItem.getLeapMonth(y);
        for (int i = 1; i <= 12; i++) {
            monthItems.add(LunarItem.getMonthName(i, false).replaceAll("月", ""));
            if (i == leapMonth) {
                monthItems.add(LunarItem.getMonthName(i, true).replaceAll("月", ""));
            }
        }
        String[] month = new String[monthItems.size()];
        monthItems.toArray(month);
        return month;
    }


    public int getSelectedMinute() {
        if (minuteWheel.getVisibility() == View.VISIBLE) {
            return minuteWheel.getCurrentItem();
        }
        return -1;
    }

    /**
     * Returns a zero-based Gregorian month. Lunar mode turns the wheel position back into a lunar
     * month, encoding a leap month as month plus 12, and converts with LunarParser.lunarToSolar;
     * with leap month 4, position 5 becomes 16 and position 6 becomes 5.
     */
    public int getSelectedMonth() {

        if (this.solar) {
            return this.monthWheel.getCurrentItem();
        } else {
            int month = this.monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarItem.getLeapMonth(this.yearWheel.getCurrentItem() + minYear);
            if (leapMonth > 0 && month > leapMonth) {
                month -= 1;
                if (month == leapMonth) {
                    month += 12;
                }
            }
            int[] solarDate = LunarParser.lunarToSolar(this.yearWheel.getCurrentItem() + minYear,
                    month, this.dayWheel.getCurrentItem() + 1);
            return solarDate[1] - 1;
        }
    }

    /**
     * Same conversion as getSelectedMonth, keeping the year part, which for late lunar months can
     * be one more than the year shown on the wheel.
     */
    public int getSelectedYear() {
        if (this.solar) {
            return this.yearWheel.getCurrentItem() + minYear;
        } else {
            int month = this.monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarItem.getLeapMonth(this.yearWheel.getCurrentItem() + minYear);
            if (leapMonth > 0 && month > leapMonth) {
                month -= 1;
                if (month == leapMonth) {
                    month += 12;
                }
            }
            int[] solarDate = LunarParser.lunarToSolar(this.yearWheel.getCurrentItem() + minYear,
                    month, this.dayWheel.getCurrentItem() + 1);
            return solarDate[0];
        }
    }


    /**
     * Expects a Gregorian date with a zero-based month in both modes; hour and minute are applied
     * only when allDay is false. It replaces every adapter and current item, so it serves both
     * first setup and later resets.
     */
    public void updatePickers(int year, int month, int day, int hour, int minute) {

        Calendar cur = Calendar.getInstance();
        cur.set(year, month, day);

        LunarItem lunarItem = new LunarItem(cur);

        // One-based month numbers, as strings, with 31 and 30 days; February falls through to the
        // leap-year test.
        String[] longMonths = new String[]{
                "1",
                "3",
                "5",
                "7",
                "8",
                "10",
                "12",
        };
        String[] shortMonths = new String[]{
                "4",
                "6",
                "9",
                "11"
        };
        final List<String> longMonthList = Arrays.asList(longMonths);
        final List<String> shortMonthList = Arrays.asList(shortMonths);

        // year/month wheels
        yearWheel = (WheelView) this.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(minYear, maxYear);
        yearWheel.setAdapter(numericWheelAdapter);
        yearWheel.setCyclic(false);

        if (solar) {
            yearWheel.setCurrentItem(year - minYear);
        } else {
            yearWheel.setCurrentItem(lunarItem.getLunarYear() - minYear);
        }

        monthWheel = (WheelView) this.findViewById(R.id.month);
        if (solar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthItems(lunarItem.getLunarYear())));

            // Treats getLunarMonth() + 1 as the one-based month and moves it one slot on when the
            // leap month comes before it or this is the leap month itself. With leap month 4, the
            // fifth month lands at index 5 and the leap fourth month at index 4.
            int lunarMonth = lunarItem.getLunarMonth() + 1;

            if ((lunarMonth > LunarItem.getLeapMonth(lunarItem.getLunarYear()) && LunarItem.getLeapMonth(lunarItem.getLunarYear()) > 0) || lunarItem.isLeapMonth()) {
                lunarMonth += 1;
            }

            monthWheel.setCurrentItem(lunarMonth - 1);
        }

        monthWheel.setCyclic(true);

        dayWheel = (WheelView) this.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (solar) {
            // For example, February of 2024 passes the leap-year test and gets 29 days, while 2023
            // gets 28.
            int temp = month + 1;
            if (longMonthList.contains(String.valueOf(temp))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonthList.contains(String.valueOf(temp))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            dayWheel.setCurrentItem(day - 1);
        } else {

            // Built from the wheel positions just set, so the day list matches the shown lunar
            // month, leap month included.
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayItems(yearWheel.getCurrentItem() + minYear, monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lunarItem.getLunarDay() - 1);
        }

        updateWeekText();

        hourWheel = (WheelView) this.findViewById(R.id.hour);
        minuteWheel = (WheelView) this.findViewById(R.id.min);

        // Hiding the time wheels is what makes the hour and minute getters return -1.
        if (!allDay) {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);

            hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
            hourWheel.setCyclic(true);
            hourWheel.setCurrentItem(hour);

            minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
            minuteWheel.setCyclic(true);
            minuteWheel.setCurrentItem(minute);
        } else {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);

            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
        }

        // newValue is the year index, so newValue + minYear is the year. Gregorian mode recounts
        // February for it; lunar mode rebuilds the month list, which can shrink from 13 entries to
        // 12, and then the day list.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int y = newValue + minYear;
                if (solar) {
                    if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                } else {
                    // 月
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthItems(y)));
                    // Keeps the month inside a shorter list: index 12 becomes 11 after moving to a
                    // year without a leap month.
                    if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                        monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1);
                    }
                    // 日
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayItems(y, monthWheel.getCurrentItem() + 1)));
                }

                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }

                // A shorter day list, such as 29 February moved into a non-leap year, clamps the
                // day to the last entry.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekText();
            }
        };
        yearWheel.addChangingListener(listener);


        // monthTemp is the one-based month in Gregorian mode, or the one-based wheel position in
        // lunar mode, which is what getDayItems expects.
        OnWheelChangedListener listener2 = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int monthTemp = newValue + 1;
                if (solar) {
                    if (longMonthList.contains(String.valueOf(monthTemp))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (shortMonthList.contains(String.valueOf(monthTemp))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0) || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                } else {
                    // 日
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayItems(yearWheel.getCurrentItem() + minYear, monthTemp)));
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekText();
            }
        };
        monthWheel.addChangingListener(listener2);

        // day
        OnWheelChangedListener listener3 = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWeekText();
            }
        };
        dayWheel.addChangingListener(listener3);

        // Lock on disables scrolling on all five wheels and passes text color 1; lock off restores
        // scrolling and color 0.
        if (switchChecked) {
            yearWheel.setIsScroll(false);
            monthWheel.setIsScroll(false);
            dayWheel.setIsScroll(false);
            hourWheel.setIsScroll(false);
            minuteWheel.setIsScroll(false);

            yearWheel.setValueTextColor(1);
            monthWheel.setValueTextColor(1);
            dayWheel.setValueTextColor(1);
            hourWheel.setValueTextColor(1);
            minuteWheel.setValueTextColor(1);
        } else {
            yearWheel.setIsScroll(true);
            monthWheel.setIsScroll(true);
            dayWheel.setIsScroll(true);
            hourWheel.setIsScroll(true);
            minuteWheel.setIsScroll(true);
            yearWheel.setValueTextColor(0);
            monthWheel.setValueTextColor(0);
            dayWheel.setValueTextColor(0);
            hourWheel.setValueTextColor(0);
            minuteWheel.setValueTextColor(0);
        }
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public boolean isSwitchChecked() {
        return this.switchChecked;
    }

    public boolean isSolar() {
        return this.solar;
    }

    /**
     * Builds the selected moment in the default time zone with seconds and milliseconds zeroed;
     * all-day selections are placed at 09:00, since the time getters return -1 then.
     */
    public Calendar getCalendar() {
        Calendar cur = Calendar.getInstance();

        // The six-argument set leaves milliseconds untouched, so they are cleared here rather than
        // carried over from the current time.
        cur.set(Calendar.MILLISECOND, 0);
        if (allDay) {
            cur.set(getSelectedYear(), getSelectedMonth(),
                    getSelectedDay(), 9, 0, 0);
        } else {
            cur.set(getSelectedYear(), getSelectedMonth(),
                    getSelectedDay(), getSelectedHour(),
                    getSelectedMinute(), 0);
        }
        return cur;
    }

    /**
     * Reads the selection before flipping the flag, then rebuilds the wheels. Switching to timed
     * keeps the selected date with the current time plus one hour and minute 0: at 14:35 the hour
     * becomes 15, and at 23:20 the date moves on a day at 00:00. Switching to all-day passes -1
     * for the time and, for the end picker, advances the date by one day.
     */
    public void setAllDay(boolean allDay) {
        int y = getSelectedYear();
        int month = getSelectedMonth();
        int day = getSelectedDay();
        int hour = getSelectedHour();
        int minute = getSelectedMinute();

        this.allDay = allDay;
        if (!allDay) {
            Calendar c = Calendar.getInstance();
            c.set(y, month, day);
            c.add(Calendar.HOUR_OF_DAY, 1);
            y = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = 0;
        } else {
            if (!startMode) {
                Calendar c = Calendar.getInstance();
                c.set(y, month, day);
                c.add(Calendar.DATE, 1);
                y = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DATE);
            }
            hour = -1;
            minute = -1;
        }

        updatePickers(y, month, day, hour, minute);
    }

    public DateTimePicker setOnDateTimeSetListener(OnDateTimeSetListener l) {
        this.dateTimeSetListener = l;
        return this;
    }

    /**
     * Runs on back and outside taps, restoring the committed state just as the cancel button does.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (initHour < 0 || initMinute < 0) {
            allDay = true;
        } else {
            allDay = false;
        }

        updatePickers(initYear, initMonth, initDay, initHour, initMinute);

        this.dismiss();

    }

    /**
     * The index plus one in solar mode; otherwise the day part of the same lunar-to-Gregorian
     * conversion the year and month getters use.
     */
    public int getSelectedDay() {
        if (solar) {
            return dayWheel.getCurrentItem() + 1;
        } else {

            int month = monthWheel.getCurrentItem() + 1;
            int leapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + minYear);
            if (leapMonth > 0 && month > leapMonth) {
                month -= 1;
                if (month == leapMonth) {
                    month += 12;
                }
            }

            int[] solarDate = LunarParser.lunarToSolar(yearWheel.getCurrentItem() + minYear,
                    month, dayWheel.getCurrentItem() + 1);
            return solarDate[2];

        }
    }

    /**
     * Returns -1 in all-day mode, when the hour wheel is hidden; otherwise the index is the hour.
     */
    public int getSelectedHour() {
        if (hourWheel.getVisibility() == View.VISIBLE) {
            return hourWheel.getCurrentItem();
        }
        return -1;
    }

    /**
     * Called after OK with the dialog already dismissed; read the result through the picker's
     * getters or getCalendar.
     */
    public interface OnDateTimeSetListener {
        void onDateTimeSet(DateTimePicker picker);
    }
}
