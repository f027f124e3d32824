/*
 * Shows a bottom-anchored dialog of year, month, day, hour and minute wheels that picks either a
 * solar (Gregorian) or a lunar date, with an all-day switch that hides the hour and minute wheels.
 * setDateTime rebuilds every wheel adapter from a solar date and wires change listeners that
 * resize the day and month wheels and refresh the weekday label. The getters read the wheel
 * positions back as a solar year, a zero-based month and a day, converting through the lunar
 * tables when not in solar mode. The init* fields hold the last committed value: confirming copies
 * the wheels into them and notifies the listener, while cancelling or the negative button restores
 * the wheels from them.
 */
package com.taltedex.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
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

/**
 * A date and time picker dialog.
 */
public class CountDownDateTimePicker extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Bounds of the year wheel; a wheel index is always the year minus minYear, so index 0 is 1901
     * and the last index is 148 for 2049.
     */
    private static int minYear = 1901;
    private static int maxYear = 2049;

    /**
     * Weekday labels from the layout; only weekText3 is rewritten here, by updateWeekText.
     */
    private TextView weekText1;
    private TextView weekText2;
    private TextView weekText3;
    private TextView weekText4;
    private TextView weekText5;

    private LinearLayout weekLayout;

    /**
     * The listener interface for receiving onDateTimeSet events.
     */
    public interface OnDateTimeSetListener {

        /**
         * On date time set.
         *
         * @param dateTimePicker the date time picker
         */
        void onDateTimeSet(CountDownDateTimePicker dateTimePicker);
    }

    // the callback received when the user "sets" the dateTime in the dialog
    private OnDateTimeSetListener listener;

    // year wheel
    private WheelView yearWheel;
    // month wheel
    private WheelView monthWheel;
    // day wheel
    private WheelView dayWheel;

    /**
     * Hidden (GONE) in all-day mode, which is what makes getHour and getMinute report -1.
     */
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * True for Gregorian wheels, false for lunar wheels whose positions need the leap-month
     * mapping in the getters.
     */
    private boolean solar;

    private boolean allDay;

    /**
     * When false, turning on all-day through setAllDay moves the selection to the following day.
     */
    private boolean nextDayAllDay = true;

    /**
     * The committed selection, with a zero-based month; an hour or minute below zero records an
     * all-day value, and cancelling restores the wheels from these fields.
     */
    private int initYear;
    private int initMonth;
    private int initDay;
    private int initHour;
    private int initMinute;

    /**
     * Instantiates a new date time picker dialog.
     *
     * @param context       the context
     * @param solar         the solar
     * @param year          the year
     * @param month         the month
     * @param day           the day
     * @param hour          the hour
     * @param minute        the minute
     * @param nextDayAllDay the nextDayAllDay
     */
    public CountDownDateTimePicker(Context context, boolean solar, int year, int month, int day, int hour, int minute, boolean nextDayAllDay) {
        super(context);
        initialize(solar, year, month, day, hour, minute, nextDayAllDay, true);
    }

    /**
     * The month is zero-based, as in Calendar; a negative hour or minute opens the picker in
     * all-day mode.
     */
    public CountDownDateTimePicker(Context context, boolean solar, int year, int month, int day, int hour, int minute) {
        super(context);
        initialize(solar, year, month, day, hour, minute, true, false);
    }

    public CountDownDateTimePicker(Context context, boolean solar, boolean allDay, Calendar calendar, boolean nextDayAllDay) {
        super(context);
        if (allDay) {
            // An all-day start passes -1 for hour and minute, so initialize sets allDay and hides
            // the time wheels.
            initialize(solar, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), -1, -1, nextDayAllDay, true);
        } else {
            initialize(solar, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), nextDayAllDay, true);
        }

    }

    /**
     * 初始化
     *
     * @param solar
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     */
    private void initialize(boolean solar, int year, int month, int day, int hour, int minute, boolean nextDayAllDay, boolean refresh) {
        // Touching outside cancels the dialog, which routes to onCancel and restores the committed
        // values.
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(this);

        // allDay is derived from the given time, so it must be set before setDateTime decides
        // whether to show the time wheels.
        this.nextDayAllDay = nextDayAllDay;

        this.initYear = year;
        this.initMonth = month;
        this.initDay = day;
        this.initHour = hour;
        this.initMinute = minute;

        this.solar = solar;
        // A negative hour or minute is the all-day marker used throughout; for example hour -1
        // with minute 30 still counts as all day.
        if (hour < 0 || minute < 0) {
            this.allDay = true;
        } else {
            this.allDay = false;
        }

        // no dialog title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setCanceledOnTouchOutside(true);

        // The no-title feature request just above has to come before setContentView, because
        // Android rejects window feature requests once content has been added.
        this.setContentView(R.layout.picker_date_time_allday_layout);

        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // Full width, wrapping height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        weekText1 = (TextView) this.findViewById(R.id.week_text1);
        weekText2 = (TextView) this.findViewById(R.id.week_text2);
        weekText3 = (TextView) this.findViewById(R.id.week_text3);
        weekText4 = (TextView) this.findViewById(R.id.week_text4);
        weekText5 = (TextView) this.findViewById(R.id.week_text5);

        weekLayout = (LinearLayout) this.findViewById(R.id.week_layout);

        // Final so the click listener below can change the switch's drawable.
        final ImageView switchIcon = (ImageView) this.findViewById(R.id.switch_icon);
        final TextView title = (TextView) this.findViewById(R.id.title);


        if (!allDay) {
            switchIcon.setBackgroundResource(R.drawable.picker_switch_off);
        } else {
            switchIcon.setBackgroundResource(R.drawable.picker_switch_on);
        }

        // The toggle only flips allDay and redraws; unlike setAllDay it does not move the hour or
        // the date.
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allDay = !allDay;
                if (!allDay) {
                    switchIcon.setBackgroundResource(R.drawable.picker_switch_off);
                } else {
                    switchIcon.setBackgroundResource(R.drawable.picker_switch_on);
                }
                // Uses the raw hour and minute wheel positions rather than getHour and getMinute,
                // so the time last shown comes back when leaving all-day mode instead of -1.
                setDateTime(getYear(), getMonth(), getDay(), hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
            }
        });

        // Discards the edits: allDay is derived again from the committed time, and the wheels are
        // rebuilt from the init* values before dismissing.
        this.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initHour < 0 || initMinute < 0) {
                    allDay = true;
                } else {
                    allDay = false;
                }
                setDateTime(initYear, initMonth, initDay, initHour, initMinute);
                CountDownDateTimePicker.this.dismiss();
            }
        });

        this.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the wheels into init* first, so a later cancel or reopening restores
                // this choice; in all-day mode getHour and getMinute store -1, keeping the all-day
                // marker.
                initYear = getYear();
                initMonth = getMonth();
                initDay = getDay();
                initHour = getHour();
                initMinute = getMinute();
                CountDownDateTimePicker.this.dismiss();
                // The listener gets the picker itself and reads the chosen value through
                // getCalendar or the other getters.
                if (listener != null) {
                    listener.onDateTimeSet(CountDownDateTimePicker.this);
                }
            }
        });

        // Builds the wheels only after the buttons are wired; every getter depends on the wheels
        // created here.
        setDateTime(year, month, day, hour, minute);

    }

    /**
     * Labels the chosen solar date with a fixed text when it falls on the device's current day,
     * otherwise with the short weekday name.
     */
    private void updateWeekText() {

        int year = getYear();
        int month = getMonth();
        int day = getDay();

        Calendar calendar = Calendar.getInstance();
        Calendar tempCalendar = Calendar.getInstance();

        // Only year, month and day are replaced, so the comparison ignores the time of day.
        tempCalendar.set(year, month, day);

        if (tempCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && tempCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && tempCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {

            weekText3.setText("今天");

        } else {
            weekText3.setText(DataFormatManager.getShortWeekDay(tempCalendar.get(Calendar.DAY_OF_WEEK)));
        }

    }

    /**
     * Gets the day names list.
     *
     * @param son 农历某一年
     * @param pm  农历某一月
     * @return the day names list
     */
    private String[] getDayNames(int son, int pm) {
        // The day count of a lunar month; pm is the one-based position on the month wheel, which
        // includes the inserted leap month.
        List<String> dayNames = new ArrayList<String>();
        int v = LunarItem.getLeapMonth(son);
        int day;
        // With leap month v = 4 the wheel reads 1,2,3,4,leap 4,5,...; pm 5 is the leap entry and
        // takes the leap month's length.
        if (v != 0 && pm == v + 1) {
            day = LunarItem.getLeapMonthDays(son);
        } else {
            // Positions after the leap entry shift down by one, so with v = 4 pm 6 asks for month
            // 5; without a leap month pm is used as is.
            day = LunarItem.getMonthDays(son, v == 0 || pm <= v ? pm : pm - 1);

        }
        for (int i = 1; i <= day; i++) {
            dayNames.add(LunarItem.getDayName(i));
        }
        String[] dayNamesStrs = new String[dayNames.size()];
        dayNames.toArray(dayNamesStrs);
        return dayNamesStrs;

    }

    /**
     * Gets the month names list.
     *
     * @param son 农历某一年
     * @return the month names list
     */
    private String[] getMonthNames(int son) {
        List<String> monthNames = new ArrayList<String>();
        int v = LunarItem.getLeapMonth(son);
        // Produces 12 names, or 13 when the year has a leap month, with the leap name placed
        // directly after its ordinary month.
        for (int i = 1; i <= 12; i++) {

            // The month character is stripped so each entry fits the narrow wheel.
            String month = LunarItem.getMonthName(i, false).replaceAll("月", "");
            monthNames.add(month);
            if (i == v) {
                month = LunarItem.getMonthName(i, true).replaceAll("月", "");
                monthNames.add(month);
            }
        }
        String[] monthNamesStrs = new String[monthNames.size()];
        monthNames.toArray(monthNamesStrs);
        return monthNamesStrs;

    }

    /**
     * 获取月份
     *
     * @return month
     */
    public int getMonth() {
        // Solar mode returns the zero-based wheel index directly; lunar mode converts the whole
        // lunar date and takes its solar month.
        if (solar) {
            //公历
            return monthWheel.getCurrentItem();
        } else {
            //农历
            int son = yearWheel.getCurrentItem() + minYear;
            // Maps the one-based wheel position to the lunar month number lunarToSolar expects,
            // with a leap month encoded as its number plus 12.
            int fen = monthWheel.getCurrentItem() + 1;
            int v = LunarItem.getLeapMonth(son);
            // With leap month v = 4: position 5 becomes 4 and then 16 (leap 4), position 6 becomes
            // 5, and positions 1 to 4 stay unchanged.
            if (v > 0 && fen > v) {
                fen--;
                if (fen == v) {
                    fen += 12;
                }
            }

            int[] lunars = LunarParser.lunarToSolar(son, fen, dayWheel.getCurrentItem() + 1);
            // The converted month is one-based, so one is subtracted to match Calendar's
            // zero-based months.
            return lunars[1] - 1;
        }

    }

    /**
     * 获取Calendar
     *
     * @return calendar
     */
    public Calendar getCalendar() {
        // Starts from now and overwrites every field, with milliseconds cleared, so only the
        // chosen date and time remain.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        // All-day values are stored as 09:00:00 on the chosen day.
        if (allDay) {
            calendar.set(getYear(), getMonth(), getDay(), 9, 0, 0);
        } else {
            calendar.set(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0);
        }

        return calendar;
    }

    /**
     * Gets the year.
     */
    public int getYear() {

        // Solar mode reads the year straight off the wheel; lunar mode may land in the next solar
        // year, for example for a date in the last lunar month.
        if (solar) {
            // 公历
            return yearWheel.getCurrentItem() + minYear;
        } else {
            //农历
            int son = yearWheel.getCurrentItem() + minYear;
            int fen = monthWheel.getCurrentItem() + 1;
            int v = LunarItem.getLeapMonth(son);
            if (v > 0 && fen > v) {
                fen--;
                if (fen == v) {
                    fen += 12;
                }
            }

            // Same leap-month mapping as getMonth; index 0 of the result is the solar year.
            int[] lunars = LunarParser.lunarToSolar(son, fen, dayWheel.getCurrentItem() + 1);

            return lunars[0];

        }

    }

    /**
     * Sets the wheels to the given date and time.
     *
     * @param year   the year
     * @param month  the month
     * @param day    the day
     * @param hour   the hour
     * @param minute the minute
     */
    public void setDateTime(int year, int month, int day, int hour, int minute) {

        // The given solar date is converted once to a lunar date, which lunar mode uses to
        // position its wheels.
        final Calendar calendar2 = Calendar.getInstance();
        calendar2.set(year, month, day);
        final LunarItem lunarItem = new LunarItem(calendar2);


        // Month numbers with 31 and 30 days, compared as strings against the one-based month; any
        // other month is February.
        final String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        final String months_small[] = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_small);

        // The wheel views are looked up and their adapters replaced on every call, so this method
        // can be rerun whenever the mode or value changes.
        yearWheel = (WheelView) this.findViewById(R.id.year);

        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(minYear,
                maxYear);

        yearWheel.setAdapter(numericWheelAdapter1);
        yearWheel.setCyclic(false);
        if (solar) {
            yearWheel.setCurrentItem(year - minYear);
        } else {
            // In lunar mode the year wheel shows the lunar year, which can differ from the solar
            // year in the first weeks of a solar year.
            yearWheel.setCurrentItem(lunarItem.getYear() - minYear);
        }

        monthWheel = (WheelView) this.findViewById(R.id.month);
        if (solar) {
            NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
            monthWheel.setAdapter(numericWheelAdapter2);
            monthWheel.setCurrentItem(month);
        } else {
            // The lunar month list depends on the year's leap month, so its length is 12 or 13.
            ArrayWheelAdapter arrayWheelAdapter2 = new ArrayWheelAdapter(getMonthNames(lunarItem.getYear()));
            monthWheel.setAdapter(arrayWheelAdapter2);
            // Turns the lunar month into a wheel position: with leap month 4, month 5 goes to
            // position 6 (index 5), and leap month 4 itself goes to position 5 (index 4), the leap
            // entry.
            int fen = lunarItem.getMonth() + 1;
            if ((fen > LunarItem.getLeapMonth(lunarItem.getYear()) && LunarItem.getLeapMonth(lunarItem.getYear()) > 0) || lunarItem.isLeap()) {
                fen++;
            }
            monthWheel.setCurrentItem(fen - 1);
        }

        // 无限轮询
        monthWheel.setCyclic(true);

        dayWheel = (WheelView) this.findViewById(R.id.day);
        // Cyclic day and month wheels wrap from the last item back to the first.
        dayWheel.setCyclic(true);

        if (solar) {
            if (list_big.contains(String.valueOf(month + 1))) {
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 31);
                dayWheel.setAdapter(numericWheelAdapter3);
            } else if (list_little.contains(String.valueOf(month + 1))) {
                NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 30);
                dayWheel.setAdapter(numericWheelAdapter3);
            } else {

                // Gregorian leap rule: 2024 and 2000 give 29 days, 2023 gives 28.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 29);
                    dayWheel.setAdapter(numericWheelAdapter3);
                } else {
                    NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 28);
                    dayWheel.setAdapter(numericWheelAdapter3);
                }
            }
            // The day wheel is zero-based, so day 1 is index 0.
            dayWheel.setCurrentItem(day - 1);
        } else {

            // Lunar day names come from the year and month just placed on the wheels, so this step
            // must follow their positioning.
            ArrayWheelAdapter arrayWheelAdapter3 = new ArrayWheelAdapter(getDayNames(yearWheel.getCurrentItem() + minYear, monthWheel.getCurrentItem() + 1));

            dayWheel.setAdapter(arrayWheelAdapter3);
            dayWheel.setCurrentItem(lunarItem.getDay() - 1);
        }

        // Run after the day wheel is set, because updateWeekText reads the date back through the
        // getters.
        updateWeekText();

        hourWheel = (WheelView) this.findViewById(R.id.hour);
        minuteWheel = (WheelView) this.findViewById(R.id.min);

        // In timed mode the hour wheel covers 0 to 23 and the minute wheel 0 to 59, so hour and
        // minute are used directly as wheel indices.
        if (!allDay) {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);

            NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0, 23);
            hourWheel.setAdapter(numericWheelAdapter4);
            hourWheel.setCyclic(true);
            hourWheel.setCurrentItem(hour);

            NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(0, 59);
            minuteWheel.setAdapter(numericWheelAdapter5);
            minuteWheel.setCyclic(true);
            minuteWheel.setCurrentItem(minute);
        } else {
            // Hiding the time wheels is what makes getHour and getMinute return -1.
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
        }

        // add listeners

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            // Year change: resizes the day wheel in solar mode, since February depends on the
            // year, and rebuilds months and days in lunar mode, since the leap month moves.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // The new wheel index plus minYear gives the selected year, as everywhere else.
                int son = newValue + minYear;

                if (solar) {

                    if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 31);
                        dayWheel.setAdapter(numericWheelAdapter3);
                    } else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 30);
                        dayWheel.setAdapter(numericWheelAdapter3);
                    } else {
                        if ((son % 4 == 0 && son % 100 != 0) || son % 400 == 0) {
                            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 29);
                            dayWheel.setAdapter(numericWheelAdapter3);
                        } else {
                            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 28);
                            dayWheel.setAdapter(numericWheelAdapter3);
                        }
                    }

                } else {


                    // A year with a leap month has 13 entries, one without has 12; the position is
                    // clamped below if the list shrank.
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthNames(son)));

                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(son, monthWheel.getCurrentItem() + 1)));

                }

                // Clamps a position that now points past the end, for example index 12 when a
                // 13-entry lunar year turns into a 12-entry one.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }

                // For example 29 February 2024 moved to 2023 leaves day index 28 on a 28-item
                // wheel, so it is set to 27.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekText();
            }
        };

        yearWheel.addChangingListener(listener);

        OnWheelChangedListener listener2 = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Converts the wheel index to the one-based month used in the 31-day and 30-day
                // lists and in getDayNames.
                newValue++;

                if (solar) {
                    if (list_big.contains(String.valueOf(newValue))) {
                        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 31);
                        dayWheel.setAdapter(numericWheelAdapter3);
                    } else if (list_little.contains(String.valueOf(newValue))) {
                        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 30);
                        dayWheel.setAdapter(numericWheelAdapter3);
                    } else {
                        // February's length follows the year wheel's current year under the same
                        // Gregorian leap rule.
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0) || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 29);
                            dayWheel.setAdapter(numericWheelAdapter3);
                        } else {
                            NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, 28);
                            dayWheel.setAdapter(numericWheelAdapter3);
                        }
                    }


                } else {


                    // The one-based month position goes straight to getDayNames, which knows how
                    // to treat the leap entry.
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(yearWheel.getCurrentItem() + minYear, newValue)));

                }

                // Keeps the day inside the new month, for example 31 January moved to April ends
                // on day 30.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekText();
            }
        };

        monthWheel.addChangingListener(listener2);

        OnWheelChangedListener listener3 = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWeekText();
            }
        };

        // A day change alters only the weekday, so this listener just refreshes the label.
        dayWheel.addChangingListener(listener3);

    }

    /**
     * Gets the day.
     *
     * @return the day
     */
    public int getDay() {
        // Solar mode adds one to the zero-based index; lunar mode converts and returns the solar
        // day, index 2 of the result.
        if (solar) {
            return dayWheel.getCurrentItem() + 1;
        } else {

            //农历
            int son = yearWheel.getCurrentItem() + minYear;
            // Same one-based position to lunar month mapping as getMonth and getYear, with a leap
            // month encoded as its number plus 12.
            int fen = monthWheel.getCurrentItem() + 1;
            int v = LunarItem.getLeapMonth(son);
            if (v > 0 && fen > v) {
                fen--;
                if (fen == v) {
                    fen += 12;
                }
            }

            int[] lunars = LunarParser.lunarToSolar(son, fen, dayWheel.getCurrentItem() + 1);

            return lunars[2];

        }
    }


    /**
     * Gets the hour.
     *
     * @return the hour
     */
    public int getHour() {
        // Wheel visibility, not the allDay flag, decides the result: -1 while the wheel is hidden.
        if (hourWheel.getVisibility() == View.VISIBLE) {
            return hourWheel.getCurrentItem();
        } else {
            return -1;
        }
    }

    /**
     * Gets the minutes.
     *
     * @return the minutes
     */
    public int getMinute() {
        if (minuteWheel.getVisibility() == View.VISIBLE) {
            return minuteWheel.getCurrentItem();
        } else {
            return -1;
        }
    }

    /**
     * 是否全天
     *
     * @return allDay
     */
    public boolean isAllDay() {
        return allDay;
    }

    /**
     * 是否公历
     *
     * @return solar
     */
    public boolean isSolar() {
        return solar;
    }

    /**
     * 设置是否全天
     *
     * @param allDay
     */
    public void setAllDay(boolean allDay) {

        // The current value is read before allDay changes, because the hour and minute getters
        // depend on the current wheel visibility.
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        int hour = getHour();
        int minute = getMinute();

        this.allDay = allDay;

        if (!this.allDay) {

            // Leaving all-day mode sets the time to the next whole hour from now on the chosen
            // date.
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(year, month, day);
            // set keeps the current time of day from getInstance, so adding an hour at 14:37 gives
            // hour 15 (minute forced to 0), and at 23:10 gives hour 0.
            tempCalendar.add(Calendar.HOUR_OF_DAY, 1);


            hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
            minute = 0;

        } else {

            // When nextDayAllDay is false, entering all-day moves the date forward one day, for
            // example 31 December 2024 becomes 1 January 2025.
            if (!nextDayAllDay) {
                Calendar tempCalendar = Calendar.getInstance();
                tempCalendar.set(year, month, day);
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
                year = tempCalendar.get(Calendar.YEAR);
                month = tempCalendar.get(Calendar.MONTH);
                day = tempCalendar.get(Calendar.DAY_OF_MONTH);
            }
            // -1 marks all-day and makes setDateTime hide the time wheels.
            hour = -1;
            minute = -1;

        }

        // Rebuilds the wheels in the new mode; nothing is committed until the positive button.
        setDateTime(year, month, day, hour, minute);
    }

    /**
     * Sets the on date time set listener.
     *
     * @param listener the listener
     * @return the date time picker
     */
    public CountDownDateTimePicker setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        // Returns the picker so the call can be chained after construction.
        this.listener = listener;
        return this;
    }

    /**
     * Same restore path as the negative button: the wheels go back to the committed init* values,
     * and an all-day value stays all-day.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (initHour < 0 || initMinute < 0) {
            allDay = true;
        } else {
            allDay = false;
        }
        setDateTime(initYear, initMonth, initDay, initHour, initMinute);
        CountDownDateTimePicker.this.dismiss();
    }
}
