/*
 * Shows a bottom dialog whose year, month and day wheels pick a date in either the Gregorian or
 * the Chinese lunar calendar, and reports the choice as a Gregorian date. setDate fills the wheels
 * for the current mode and attaches listeners that resize the month and day lists and refresh a
 * five-day weekday strip. getYear, getMonth and getDay read the wheel positions back, converting
 * lunar positions through LunarParser.lunarToSolar. The lunar and year toggles read the current
 * date, flip their flag, then pass that date back through setDate so the selection survives the
 * switch. Months passed in and returned count from zero, as in java.util.Calendar.
 */
package com.taltedex.calendar.huangli.picker;

import android.app.Dialog;
import android.content.Context;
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

public class DatePicker extends Dialog {

    /**
     * Controls more than the year wheel's visibility. When false, getMonthItems and getDayItems
     * treat every year as having no leap month, and the getters skip the leap-month index
     * correction.
     */
    private boolean yearEnabled;
    /**
     * True when the wheels hold Gregorian values, false when they hold lunar values; both getters
     * and wheel listeners read it live.
     */
    private boolean solarMode;
    /**
     * Whether a lunar year's leap month gets its own wheel entry. A constructor must assign it
     * before init, because init calls setDate, which already builds the month list from it.
     */
    private boolean leapEnabled = true;
    /**
     * Read only inside init, so it must be assigned before init runs. It swaps the lunar toggle
     * row for a row that cancels through the abort listener.
     */
    private boolean deadLineMode = false;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * The year wheel spans minYear to maxYear inclusive, and position equals year minus minYear:
     * 1901 is position 0 and 2048 is position 147, 148 entries in all.
     */
    private static int minYear = 1901;
    private static int maxYear = 2048;

    Context context;
    private OnDateTimeSetListener dateTimeSetListener;
    private OnAbortPickerListener abortListener;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(DatePicker picker);
    }

    public interface OnAbortPickerListener {
        void onAbort(DatePicker picker);
    }

    public DatePicker setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.dateTimeSetListener = listener;
        return this;
    }

    public DatePicker setOnAbortListener(OnAbortPickerListener listener) {
        this.abortListener = listener;
        return this;
    }

    /**
     * Arguments are a Gregorian date with a zero-based month. This variant keeps the year-toggle
     * row visible.
     */
    public DatePicker(Context context, boolean yearEnabled, boolean solarMode, int year,
                      int month, int day) {
        super(context);
        this.context = context;
        this.yearEnabled = yearEnabled;
        init(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Same as the five-date-argument form, but it sets leapEnabled before init so the first wheel
     * build already uses it.
     */
    public DatePicker(Context context, boolean yearEnabled, boolean solarMode, int year,
                      int month, int day, boolean leapEnabled) {
        super(context);
        this.context = context;
        this.yearEnabled = yearEnabled;
        this.leapEnabled = leapEnabled;
        init(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Sets deadLineMode before init so init wires the deadline row, and hides the year-toggle row.
     */
    public DatePicker(Context context, boolean yearEnabled, boolean solarMode, int year,
                      int month, int day, boolean leapEnabled, boolean deadLineMode) {
        super(context);
        this.context = context;
        this.yearEnabled = yearEnabled;
        this.leapEnabled = leapEnabled;
        this.deadLineMode = deadLineMode;
        init(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    /**
     * Always shows the year wheel and hides the year-toggle row. A year above maxYear forces lunar
     * mode before init.
     */
    public DatePicker(Context context, boolean solarMode, int year, int month, int day) {
        super(context);
        this.context = context;
        this.yearEnabled = true;
        if (year > maxYear) {
            solarMode = false;
        }
        init(solarMode, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    /**
     * weekText1 to weekText5 show the weekday of the selected date shifted by -2, -1, 0, +1 and +2
     * days; weekText3 is the selected date.
     */
    private TextView weekText1;
    private TextView weekText2;
    private TextView weekText3;
    private TextView weekText4;
    private TextView weekText5;
    private LinearLayout weekLayout;

    /**
     * Reads the date through the Gregorian getters, so it works in both modes. The neighbours come
     * from clones, leaving cal untouched, and Calendar.add rolls across month ends: a selected 1
     * March yields the last day of February for weekText2.
     */
    private void updateWeekTexts() {

        int year = getYear();
        int month = getMonth();
        int day = getDay();
        Calendar today = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);

        if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            weekText3.setText("今天");
        } else {
            weekText3.setText(DataFormatManager.getShortWeekDay(cal.get(Calendar.DAY_OF_WEEK)));
        }
        Calendar cal2 = (Calendar) cal.clone();
        cal2.add(Calendar.DAY_OF_MONTH, -1);
        weekText2.setText(DataFormatManager.getShortWeekDay(cal2.get(Calendar.DAY_OF_WEEK)));
        cal2.add(Calendar.DAY_OF_MONTH, -1);
        weekText1.setText(DataFormatManager.getShortWeekDay(cal2.get(Calendar.DAY_OF_WEEK)));

        cal2 = (Calendar) cal.clone();
        cal2.add(Calendar.DAY_OF_MONTH, +1);
        weekText4.setText(DataFormatManager.getShortWeekDay(cal2.get(Calendar.DAY_OF_WEEK)));
        cal2.add(Calendar.DAY_OF_MONTH, +1);
        weekText5.setText(DataFormatManager.getShortWeekDay(cal2.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * month is the month wheel's position plus one, not a month number. With leap month 4,
     * position 5 is the leap fourth month and gets getLeapMonthDays. Position 6 is decremented to
     * regular month 5, and positions up to 4 pass through unchanged.
     */
    private String[] getDayItems(int year, int month) {
        List<String> dayItems = new ArrayList<>();
        int day_of_month;
        int leapMonth = LunarItem.getLeapMonth(year);
        if (!yearEnabled) {
            leapMonth = 0;
        }
        if (leapEnabled && leapMonth != 0 && month == leapMonth + 1) { //闰月
            day_of_month = LunarItem.getLeapMonthDays(year);
        } else {
            if (leapEnabled && leapMonth != 0 && month > leapMonth + 1) {
                month--;
            }
            day_of_month = LunarItem.getMonthDays(year, month);
        }
        for (int i = 1; i <= day_of_month; ++i) {
            dayItems.add(LunarItem.getDayName(i));
        }
        String[] str = new String[dayItems.size()];
        dayItems.toArray(str);
        return str;
    }

    /**
     * Builds twelve month names and inserts the leap name right after its regular month. For a
     * year whose leap month is 4 this gives 13 entries, with the leap entry at index 4; with
     * yearEnabled false there are always 12.
     */
    private String[] getMonthItems(int year) {
        List<String> monthItems = new ArrayList<>();
        int leapMonth = LunarItem.getLeapMonth(year);
        if (!yearEnabled) {
            leapMonth = 0;
        }
        for (int i = 1; i <= 12; i++) {
            monthItems.add(LunarItem.getMonthName(i, false)); //false 添加非闰月
            if (leapEnabled && i == leapMonth) {
                monthItems.add(LunarItem.getMonthName(i, true)); //true 添加闰
            }
        }
        String[] str = new String[monthItems.size()];
        monthItems.toArray(str);
        return str;
    }

    /**
     * year, month and day are final so the cancel button's listener can restore this starting
     * date.
     */
    private void init(boolean solarMode, final int year, final int month, final int day) {

        this.solarMode = solarMode;
        // Android rejects window feature requests once content has been set, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.picker_date_layout);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Asks for a full-width, content-height window anchored to the bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        weekText1 = findViewById(R.id.week_text1);
        weekText2 = findViewById(R.id.week_text2);
        weekText3 = findViewById(R.id.week_text3);
        weekText4 = findViewById(R.id.week_text4);
        weekText5 = findViewById(R.id.week_text5);
        weekLayout = findViewById(R.id.week_layout);

        // In deadline mode the deadline row dismisses the dialog and reports an abort instead of a
        // date, and the lunar toggle is hidden.
        if (deadLineMode) {
            ViewGroup deadline = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            deadline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (abortListener != null) {
                        abortListener.onAbort(DatePicker.this);
                    }
                }
            });
            ViewGroup lunar = (ViewGroup) findViewById(R.id.lunar_select_layout);
            lunar.setVisibility(View.GONE);
        } else {
            ViewGroup lunar = (ViewGroup) findViewById(R.id.lunar_select_layout);
            ImageView box = (ImageView) lunar.findViewById(R.id.box);
            if (this.solarMode) {
                box.setImageResource(R.drawable.group_dialog_check_no);
            } else {
                box.setImageResource(R.drawable.group_dialog_check_yes);
            }
            lunar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // The date is read before the flip because the getters interpret the wheels by
                    // the current mode. setDate then rebuilds every wheel in the new mode at the
                    // same Gregorian day.
                    int selectedYear = getYear();
                    int selectedMonth = getMonth();
                    int selectedDay = getDay();
                    DatePicker.this.solarMode = !DatePicker.this.solarMode;
                    ImageView box = (ImageView) p1.findViewById(R.id.box);
                    if (DatePicker.this.solarMode) {
                        box.setImageResource(R.drawable.group_dialog_check_no);
                    } else {
                        box.setImageResource(R.drawable.group_dialog_check_yes);
                    }
                    setDate(selectedYear, selectedMonth, selectedDay);
                }
            });
            ViewGroup deadline = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            deadline.setVisibility(View.GONE);
        }

        // The checked image means the year wheel is hidden.
        ViewGroup leap = (ViewGroup) findViewById(R.id.year_select_layout);
        ImageView box1 = (ImageView) leap.findViewById(R.id.box1);
        if (yearEnabled) {
            box1.setImageResource(R.drawable.picker_box);
        } else {
            box1.setImageResource(R.drawable.picker_box_checked);
        }
        leap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                int selectedYear = getYear();
                int selectedMonth = getMonth();
                int selectedDay = getDay();
                // Flipping yearEnabled also changes whether leap months are listed, so the wheels
                // are rebuilt from the date read above.
                yearEnabled = !yearEnabled;
                ImageView box1 = (ImageView) p1.findViewById(R.id.box1);
                if (yearEnabled) {
                    box1.setImageResource(R.drawable.picker_box);
                } else {
                    box1.setImageResource(R.drawable.picker_box_checked);
                }
                setDate(selectedYear, selectedMonth, selectedDay);
            }
        });

        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // solarMode here is init's parameter, not the field. Cancelling restores the mode
                // and date the dialog opened with and dismisses without calling either listener.
                DatePicker.this.solarMode = solarMode;
                setDate(year, month, day);
                dismiss();
            }
        });

        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs after dismissal and is expected to read the result through the
                // getters or getCalendar.
                dismiss();
                if (dateTimeSetListener != null) {
                    dateTimeSetListener.onDateTimeSet(DatePicker.this);
                }
            }
        });

        // Fills the wheels for the first time. Every toggle click later repeats this through
        // setDate.
        setDate(year, month, day);
    }

    /**
     * In solar mode this is the wheel position plus minYear. In lunar mode the month position
     * becomes a lunar month: with leap month 4, index 4 gives mn 5, which drops to 4, matches the
     * leap month and becomes 16, the leap marker passed to lunarToSolar. Index 5 gives 6, then
     * regular month 5. The Gregorian year is element 0 of the result.
     */
    public int getYear() {
        if (solarMode) {
            return yearWheel.getCurrentItem() + minYear;
        }
        int mn = monthWheel.getCurrentItem() + 1;
        if (leapEnabled && yearEnabled) { //显示闰月时计算下标
            int leapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + minYear);
            if (leapMonth > 0 && mn > leapMonth) {
                --mn;
                if (mn == leapMonth) {
                    mn += 12;
                }
            }
        }
        return LunarParser.lunarToSolar(yearWheel.getCurrentItem() + minYear, mn,
                (dayWheel.getCurrentItem() + 1))[0];
    }

    /**
     * Solar mode returns the position directly, since the 1-to-12 wheel places month 1 at position
     * 0. Lunar mode repeats getYear's conversion and turns element 1 into a zero-based month by
     * subtracting one.
     */
    public int getMonth() {
        if (solarMode) {
            return monthWheel.getCurrentItem();
        }
        int mn = monthWheel.getCurrentItem() + 1;
        if (leapEnabled && yearEnabled) { //显示闰月时计算下标
            int leapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + minYear);
            if (leapMonth > 0 && mn > leapMonth) {
                --mn;
                if (mn == leapMonth) {
                    mn += 12;
                }
            }
        }
        return (LunarParser.lunarToSolar(yearWheel.getCurrentItem() + minYear, mn,
                (dayWheel.getCurrentItem() + 1))[1] - 1);
    }

    /**
     * Solar mode returns the position plus one; lunar mode returns element 2 of the same
     * lunarToSolar conversion.
     */
    public int getDay() {
        if (solarMode) {
            return dayWheel.getCurrentItem() + 1;
        }
        int mn = monthWheel.getCurrentItem() + 1;
        if (leapEnabled && yearEnabled) { //显示闰月时计算下标
            int leapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + minYear);
            if (leapMonth > 0 && mn > leapMonth) { //遍历月下拉框时有闰月
                --mn;
                if (mn == leapMonth) {
                    mn += 12; //闰月+12
                }
            }
        }
        return LunarParser.lunarToSolar(yearWheel.getCurrentItem() + minYear, mn,
                (dayWheel.getCurrentItem() + 1))[2];
    }

    /**
     * Raw month wheel position; in lunar mode it counts the leap entry, so it is not a month
     * number.
     */
    public int getMonthIndex() {
        return monthWheel.getCurrentItem();
    }

    /**
     * Day wheel position plus one, which in lunar mode is the lunar day, not the Gregorian one.
     */
    public int getDayIndex() {
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * Hour and minute are zeroed, but seconds and milliseconds keep the values from the moment
     * getInstance ran.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(getYear(), getMonth(), getDay(), 0, 0);
        return calendar;
    }

    /**
     * Takes a Gregorian date with a zero-based month. The LunarItem built from it supplies the
     * lunar year, month and day for lunar mode. Each call looks the wheels up again, replaces
     * their adapters and adds a fresh set of change listeners.
     */
    public void setDate(final int year, final int month, final int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        LunarItem calendarItem = new LunarItem(cal);

        // Month numbers, as strings, for 31-day and 30-day months; a month in neither list is
        // February and falls to the leap-year rule.
        String[] months_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = new String[]{"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        yearWheel = (WheelView) findViewById(R.id.year);
        // Hiding the year wheel leaves its position set, and the lunar getters still read it.
        if (!yearEnabled) {
            yearWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
        }
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(minYear, maxYear);
        yearWheel.setAdapter(numericWheelAdapter);
        yearWheel.setCyclic(false);
        if (solarMode) {
            yearWheel.setCurrentItem(year - minYear);
        } else {
            yearWheel.setCurrentItem(calendarItem.getYear() - minYear);
        }

        monthWheel = (WheelView) findViewById(R.id.month);
        if (solarMode) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<>(getMonthItems(calendarItem.getYear())));
            // Wheel positions shift by one after the leap entry. With leap month 4, lunar month 5
            // becomes 6, index 5. The leap fourth month itself has isLeapMonth true and becomes 5,
            // index 4, the leap entry.
            int monthdata = (calendarItem.getMonth() + 1);
            if (leapEnabled && yearEnabled) {  //农历闰月时修正月份索引值
                if ((monthdata > LunarItem.getLeapMonth(calendarItem.getYear())
                        && LunarItem.getLeapMonth(calendarItem.getYear()) > 0)
                        || calendarItem.isLeapMonth()) {
                    monthdata += 1;
                }
            }
            monthWheel.setCurrentItem(monthdata - 1);
        }

        // Month and day wheels wrap around; the year wheel stops at its ends.
        monthWheel.setCyclic(true);

        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (solarMode) {
            /**************************************
             * 如果是2,       - -> 28天
             * 如果是2的公历年,- -> 29天
             * 如果是4、6、9、11月 - -> 30天
             *  否则         - -> 31天
             ****************************************/
            if (list_big.contains(String.valueOf((month + 1)))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf((month + 1)))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // Gregorian leap rule: 2024 gives 29 days, 2100 gives 28, 2000 gives 29.
                if ((year % 4 == 0 && year % 100 != 0)
                        || (year % 400 == 0)) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            dayWheel.setCurrentItem(day - 1);
        } else {
            // Passes the month position just set, so getDayItems applies the same leap offset the
            // month wheel uses.
            dayWheel.setAdapter(new ArrayWheelAdapter<>(getDayItems(calendarItem.getYear(),
                    monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(calendarItem.getDay() - 1);
        }

        updateWeekTexts();

        // In solar mode only February's length depends on the year. In lunar mode the month list
        // is rebuilt too, because each year may put its leap entry elsewhere or have none.
        OnWheelChangedListener wheelListenerYear = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + minYear;
                if (solarMode) {
                    if (list_big.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((year_num % 4 == 0 && year_num % 100 != 0)
                                || (year_num % 400 == 0)) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                } else {
                    monthWheel.setAdapter(new ArrayWheelAdapter<>(getMonthItems(year_num)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(getDayItems(year_num,
                            monthWheel.getCurrentItem() + 1)));
                }
                // Clamps a position left beyond a shorter list: day index 30, the 31st, becomes
                // index 29 when the new list has 30 entries.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemCount() - 1, true);
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemCount() - 1, true);
                }
                updateWeekTexts();
            }
        };

        yearWheel.addChangingListener(wheelListenerYear);

        //添加月份改变滚轮事件
        OnWheelChangedListener wheelListenerMonth = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // In lunar mode this is a wheel position plus one, which getDayItems maps past the
                // leap entry.
                int month_num = newValue + 1;
                if (solarMode) {
                    if (list_big.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0)
                                || ((yearWheel.getCurrentItem() + minYear) % 400 == 0)) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<>(getDayItems((yearWheel.getCurrentItem() + minYear), month_num)));
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemCount() - 1, true);
                }
                updateWeekTexts();
            }
        };

        monthWheel.addChangingListener(wheelListenerMonth);

        OnWheelChangedListener wheelListenerDay = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the weekday strip depends on the day, so nothing is rebuilt here.
                updateWeekTexts();
            }
        };

        dayWheel.addChangingListener(wheelListenerDay);
    }

    public boolean isYearHidden() {
        return !yearEnabled;
    }

    public boolean isSolarMode() {
        return solarMode;
    }
}
