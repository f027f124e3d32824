/*
 * A bottom-docked dialog for picking a date with year, month and day wheels, returning the result
 * as a Gregorian year, 0-based month and day. When the lunar flag is true the wheels hold
 * Gregorian numbers directly; when it is false they hold lunar year, month and day names (from
 * LunarItem), and the getters turn the wheel positions back into Gregorian values through
 * LunarParser.lunarToSolar. setDate rebuilds every wheel adapter from a Gregorian date, and the
 * checkbox handlers read the current date before flipping a flag, then call setDate again so the
 * same day is shown in the other mode. Wheel listeners resize dependent wheels, clamp their
 * positions and refresh the five weekday labels around the chosen day.
 */
package com.taltedex.calendar.view.picker;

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
	 * Bounds of the year wheel; position p on that wheel is year p + startYear, so 1901 is
	 * position 0 and 2048 is position 147.
	 */
	private static int startYear = 1901;
	private static int endYear = 2048;

	private TextView weekText1 ;
	private TextView weekText2 ;
	private TextView weekText3 ;
	private TextView weekText4 ;
	private TextView weekText5 ;
	private LinearLayout weekLayout ;


	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	/**
	 * True makes the wheels hold Gregorian values; false makes them hold lunar months and days
	 * that the getters convert.
	 */
	private boolean lunar ;
	/**
	 * When false the year wheel is hidden, leap months are ignored in the month and day lists, and
	 * the getters skip the leap-month remapping.
	 */
	private boolean lunarYear ;
	/**
	 * Controls whether a leap month gets its own entry on the month wheel and shifts the months
	 * after it down by one position.
	 */
	private boolean showLeapMonth = true ;

	/**
	 * Read by init, so every constructor sets it before calling init.
	 */
	private boolean deadLineMode = false ;

	/**
	 * Fields are assigned before init because init and setDate read lunarYear, showLeapMonth and
	 * deadLineMode; findViewById comes after init because init calls setContentView.
	 */
	public DatePicker(Context context,boolean lunarYear, boolean lunar, int year, int month, int day) {
		super(context);
		this.context = context ;
		this.lunarYear = lunarYear ;
		init(lunar, year, month, day);
		findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
	}


	public DatePicker(Context context,boolean lunarYear, boolean lunar, int year, int month, int day,boolean showLeapMonth) {
		super(context);
		this.context = context ;
		this.lunarYear = lunarYear ;
		this.showLeapMonth = showLeapMonth ;
		init(lunar, year, month, day);
		findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
	}

	public DatePicker(Context context,boolean lunarYear, boolean lunar, int year, int month, int day,boolean showLeapMonth,boolean deadLineMode) {
		super(context);
		this.context = context ;
		this.lunarYear = lunarYear ;
		this.showLeapMonth = showLeapMonth ;
		this.deadLineMode = deadLineMode ;

		init(lunar, year, month, day);
		findViewById(R.id.year_select_layout).setVisibility(View.GONE);
	}

	/**
	 * Forces lunarYear on and hides the year-mode checkbox; a year above 2048 turns the lunar flag
	 * off before init.
	 */
	public DatePicker(Context context,boolean lunar, int year, int month, int day) {
		super(context);
		this.context = context ;
		this.lunarYear = true ;
		if(year > 2048) {
			lunar = false ;
		}
		init(lunar, year, month, day);
		findViewById(R.id.year_select_layout).setVisibility(View.GONE);
	}

	/**
	 * Fills the middle label with the chosen Gregorian date's short weekday, and the outer labels
	 * with the two days before and the two after. It is only called once setDate has created all
	 * three wheels, because the getters read them.
	 */
	private void updateWeekTexts() {
		int year = getYear();
		int month = getMonth();
		int day = getDay();

		Calendar now = Calendar.getInstance() ;

		Calendar cal = Calendar.getInstance() ;
		cal.set(year , month , day) ;

		// Only the date fields are compared, so the time of day left in both calendars does not
		// matter; a match shows "今天" instead of a weekday.
		if(cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
				cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
				cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)){
			weekText3.setText("今天");
		} else {
			weekText3.setText(DataFormatManager.getShortWeekDay(cal.get(Calendar.DAY_OF_WEEK)));
		}

		// Clones keep cal untouched, so the second clone counts forward from the chosen day and
		// not from two days back.
		Calendar deltaCal = (Calendar) cal.clone() ;
		deltaCal.add(Calendar.DAY_OF_MONTH , -1);
		weekText2.setText(DataFormatManager.getShortWeekDay(deltaCal.get(Calendar.DAY_OF_WEEK))) ;

		deltaCal.add(Calendar.DAY_OF_MONTH , -1);
		weekText1.setText(DataFormatManager.getShortWeekDay(deltaCal.get(Calendar.DAY_OF_WEEK))) ;

		deltaCal = (Calendar) cal.clone() ;
		deltaCal.add(Calendar.DAY_OF_MONTH , 1);
		weekText4.setText(DataFormatManager.getShortWeekDay(deltaCal.get(Calendar.DAY_OF_WEEK))) ;

		deltaCal.add(Calendar.DAY_OF_MONTH , 1);
		weekText5.setText(DataFormatManager.getShortWeekDay(deltaCal.get(Calendar.DAY_OF_WEEK))) ;

	}

    Context context ;

	/**
	 * lunarMonth is the 1-based wheel position, not a month number, whenever a leap entry is
	 * present. With leap month 4, position 5 is the leap month (leapDays), position 6 is month 5
	 * (monthDays(year, 5)), and positions 1 to 4 map straight through.
	 */
	private String[] getLunarDays(int lunarYear,int lunarMonth){

		List<String> lunarDayList = new ArrayList<String>();

		int leapMonth = LunarItem.leapMonth(lunarYear);

		if(!this.lunarYear){
			leapMonth = 0 ;
		}

		int days ;
		// With no leap month, or with lunarYear or showLeapMonth off, only the last branch can
		// run, so position and month number are the same.
		if(showLeapMonth && leapMonth != 0 && lunarMonth == leapMonth + 1){
			days = LunarItem.leapDays(lunarYear) ;
		} else {
			if(showLeapMonth && leapMonth != 0 && lunarMonth > leapMonth){
				days = LunarItem.monthDays(lunarYear , lunarMonth - 1);
			} else {
				days = LunarItem.monthDays(lunarYear , lunarMonth);
			}
		}

		for(int i=1;i<=days;i++){
			String lunarStr = LunarItem.getDayName(i) ;
			lunarDayList.add(lunarStr) ;
		}

		String[] days_str = new String[lunarDayList.size()];
		lunarDayList.toArray(days_str) ;

		return days_str ;
	}

	/**
	 * Builds 12 month names, plus one leap-month name right after month L when leap month L
	 * applies, giving 13 entries in that case.
	 */
	private String[] getLunarMonths(int lunarYear){

		List<String> lunarMonthList = new ArrayList<String>();

		int leapMonth = LunarItem.leapMonth(lunarYear) ;

		if(!this.lunarYear){
			leapMonth = 0 ;
		}

		for(int i=1;i<=12;i++){

			lunarMonthList.add(LunarItem.getMonthName(i , false) ) ;
			// With leapMonth forced to 0 this test never matches, because i starts at 1.
			if (showLeapMonth && i == leapMonth) {
				lunarMonthList.add(LunarItem.getMonthName(i , true) ) ;
			}

		}

		String[] months_str = new String[lunarMonthList.size()];
		lunarMonthList.toArray(months_str) ;

		return months_str ;
	}


	/**
	 * Sets up the window, the checkbox handlers and the two buttons, and ends with setDate, which
	 * creates the wheels. The year, month and day arguments are kept by the cancel handler, which
	 * restores them.
	 */
	private void init(final boolean lunar, final int year,  final int month, final int day) {

		this.lunar = lunar ;

		Window window = getWindow();
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.picker_date_layout);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM ;

		weekText1 = (TextView) findViewById(R.id.week_text1);
		weekText2 = (TextView) findViewById(R.id.week_text2);
		weekText3 = (TextView) findViewById(R.id.week_text3);
		weekText4 = (TextView) findViewById(R.id.week_text4);
		weekText5 = (TextView) findViewById(R.id.week_text5);
		weekLayout = (LinearLayout) findViewById(R.id.week_layout);

		// In deadline mode the deadline row replaces the lunar checkbox, and tapping it closes the
		// dialog and reports an abort instead of a date.
		if(deadLineMode){
			ViewGroup deadLineGroup = (ViewGroup) findViewById(R.id.dead_line_select_layout);
			//点击
			deadLineGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (abortPickerListener != null) {
						abortPickerListener.onAbort(DatePicker.this);
					}
				}
			});
			ViewGroup lunarDeadLineGroup = (ViewGroup) findViewById(R.id.lunar_select_layout);
			lunarDeadLineGroup.setVisibility(View.GONE);
		} else {
			ViewGroup lunarGroup = (ViewGroup) findViewById(R.id.lunar_select_layout);
			ImageView lunarBox = (ImageView) lunarGroup.findViewById(R.id.box);
			if(lunar){
				lunarBox.setImageResource(R.drawable.picker_box);
			} else {
				lunarBox.setImageResource(R.drawable.picker_box_checked);
			}
			//点击
			lunarGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The date is read in the old mode before the flag flips, so setDate can show
					// the same Gregorian day in the new mode.
					int origYear = getYear();
					int origMonth = getMonth();
					int origDay = getDay();

					DatePicker.this.lunar = !DatePicker.this.lunar ;

					ImageView lunarBox = (ImageView) v.findViewById(R.id.box);
					if(DatePicker.this.lunar){
						lunarBox.setImageResource(R.drawable.picker_box);
					} else {
						lunarBox.setImageResource(R.drawable.picker_box_checked);
					}

					setDate(origYear , origMonth , origDay);

				}
			});

			ViewGroup deadLineGroup = (ViewGroup) findViewById(R.id.dead_line_select_layout);
			deadLineGroup.setVisibility(View.GONE);
		}

		ViewGroup lunarYearGroup = (ViewGroup) findViewById(R.id.year_select_layout);
		ImageView lunarYearBox = (ImageView) lunarYearGroup.findViewById(R.id.box1);
		if(lunarYear){
			lunarYearBox.setImageResource(R.drawable.picker_box);
		} else {
			lunarYearBox.setImageResource(R.drawable.picker_box_checked);
		}

		lunarYearGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int origYear = getYear();
				int origMonth = getMonth();
				int origDay = getDay();

				DatePicker.this.lunarYear = !DatePicker.this.lunarYear ;

				ImageView lunarYearBox = (ImageView) v.findViewById(R.id.box1);
				if(DatePicker.this.lunarYear){
					lunarYearBox.setImageResource(R.drawable.picker_box);
				} else {
					lunarYearBox.setImageResource(R.drawable.picker_box_checked);
				}

				setDate(origYear , origMonth , origDay);


			}
		});

		//取消按钮
		findViewById(R.id.negative_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Restores the flag and date given to init, so if the dialog is shown
						// again it starts from the original date; lunarYear is left as it is.
						DatePicker.this.lunar = lunar ;
						DatePicker.this.setDate(year, month, day);
						dismiss();
					}
				});

		//确定按钮
		findViewById(R.id.positive_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads the result from this picker's getters, which still
						// work after dismiss because the wheels keep their positions.
						dismiss();
						if (dateTimeSetListener != null) {
							dateTimeSetListener.onDateTimeSet(DatePicker.this);

						}
					}
				});

		setDate(year, month, day);

	}

	public DatePicker setOnAbortPickerListener(OnAbortPickerListener abortPickerListener){
		this.abortPickerListener = abortPickerListener ;
		return this ;
	}

	public DatePicker setOnDateTimeSetListener(OnDateTimeSetListener dateTimeSetListener) {
		this.dateTimeSetListener = dateTimeSetListener;
		return this;
	}

	/**
	 * In Gregorian mode this is the wheel day; otherwise the lunar wheels are converted. getMonth
	 * and getYear repeat the same month remapping.
	 */
	public int getDay() {

		if(lunar){
			return dayWheel.getCurrentItem() + 1;
		}

		int month = monthWheel.getCurrentItem() + 1 ;

		// Turns the wheel position into the month form passed to lunarToSolar, where a leap month
		// L is sent as L + 12. Example with leap month 4: position 4 (month 5) drops to 4, equals
		// the leap month and becomes 16; position 5 (month 6) drops to 5, the ordinary fifth
		// month.
		if(showLeapMonth && lunarYear) {
			int leapMonth = LunarItem.leapMonth(yearWheel.getCurrentItem() + startYear);
			if (leapMonth > 0 && month > leapMonth) {
				month--;
				if (month == leapMonth) {
					month = month + 12;
				}
			}
		}

		// Element 2 of the converted array is used as the day of month; getMonth and getYear take
		// elements 1 and 0.
		return LunarParser.lunarToSolar(yearWheel.getCurrentItem() + startYear ,
				month ,
				dayWheel.getCurrentItem() + 1)[2];

	}

	/**
	 * Gregorian mode returns the wheel position, which already counts from 0.
	 */
	public int getMonth() {

		if(lunar){
			return monthWheel.getCurrentItem();
		}

		int month = monthWheel.getCurrentItem() + 1 ;

		if(showLeapMonth && lunarYear) {
			int leapMonth = LunarItem.leapMonth(yearWheel.getCurrentItem() + startYear);
			if (leapMonth > 0 && month > leapMonth) {
				month--;
				if (month == leapMonth) {
					month = month + 12;
				}
			}
		}

		// One is subtracted so the month is 0-based, matching how getCalendar and updateWeekTexts
		// pass it to Calendar.set.
		return LunarParser.lunarToSolar(yearWheel.getCurrentItem() + startYear ,
				month ,
				dayWheel.getCurrentItem() + 1)[1] - 1;
	}

	/**
	 * Raw wheel values with no conversion; in lunar mode the month index also counts the leap
	 * entry.
	 */
	public int getWheelDay(){
		return dayWheel.getCurrentItem() + 1 ;
	}

	public int getMonthWheelIndex(){
		return monthWheel.getCurrentItem() ;
	}

	/**
	 * Hour and minute are set to zero, but seconds and milliseconds keep the values from
	 * Calendar.getInstance.
	 */
	public Calendar getCalendar(){
		Calendar c = Calendar.getInstance();
		c.set(getYear(), getMonth(), getDay(), 0, 0);
		return c;
	}

	public int getYear() {

		if(lunar){
			return yearWheel.getCurrentItem() + startYear;
		}

		int month = monthWheel.getCurrentItem() + 1 ;

		if(showLeapMonth && lunarYear) {
			int leapMonth = LunarItem.leapMonth(yearWheel.getCurrentItem() + startYear);
			if (leapMonth > 0 && month > leapMonth) {
				month--;
				if (month == leapMonth) {
					month = month + 12;
				}
			}
		}

		return LunarParser.lunarToSolar(yearWheel.getCurrentItem() + startYear ,
				month ,
				dayWheel.getCurrentItem() + 1)[0];

	}

	/**
	 * month is 0-based, as Calendar.set expects. Each call looks up the wheels again, replaces
	 * their adapters and positions, and adds listeners to them.
	 */
	public void setDate(int year, int month, int day) {

		Calendar calendar = Calendar.getInstance();
		// A LunarItem built from this Gregorian date supplies the lunar year, month, day and leap
		// flag used in lunar mode.
		calendar.set(year, month, day);

		LunarItem item = new LunarItem(calendar);

		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10","12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		yearWheel = (WheelView) findViewById(R.id.year);
		if(!lunarYear){
			yearWheel.setVisibility(View.GONE);
		} else {
			yearWheel.setVisibility(View.VISIBLE);
		}
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(startYear, endYear);
		yearWheel.setAdapter(numericWheelAdapter);
		yearWheel.setCyclic(false);

		// In lunar mode the wheel shows the lunar year, which can differ from the Gregorian year
		// for dates early in January or February.
		if(lunar){
			yearWheel.setCurrentItem(year - startYear);
		} else {
			yearWheel.setCurrentItem(item.getLunarYear() - startYear);
		}

		// 月
		monthWheel = (WheelView) findViewById(R.id.month);
		if(lunar){
			monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			monthWheel.setCurrentItem(month);
		} else {

			monthWheel.setAdapter(new ArrayWheelAdapter<String>(this.getLunarMonths(item.getLunarYear())));

			// The code treats getLunarMonth as 0-based and adds 1.
			int lunarMonth = item.getLunarMonth() + 1 ;

			// 闰月
			if(showLeapMonth && lunarYear && (lunarMonth > LunarItem.leapMonth(item.getLunarYear()) && LunarItem.leapMonth(item.getLunarYear()) > 0 || item.isLeapMonth())){
				lunarMonth ++ ;
			}

			monthWheel.setCurrentItem(lunarMonth - 1);

		}

		monthWheel.setCyclic(true);

		// 日
		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if(lunar){
			// Month lengths come from the fixed lists of 31-day and 30-day months, and February
			// uses the Gregorian leap rule: 2000 gives 29 days, 2001 gives 28.
			if (list_big.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// The rule uses the year argument itself, not the year wheel.
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0){
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
			dayWheel.setCurrentItem(day - 1);
		} else {
			dayWheel.setAdapter(new ArrayWheelAdapter<String>( this.getLunarDays(yearWheel.getCurrentItem() + startYear , monthWheel.getCurrentItem() + 1)));
			dayWheel.setCurrentItem(item.getLunarDay() - 1);

		}

		updateWeekTexts();


		// The lunar flag is read when the wheel moves, so these handlers follow the mode that is
		// current at that time.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				int year_num = newValue + startYear;

				if(lunar){
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
							dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						} else {
							dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}
				} else {
					// A new lunar year can gain or lose a leap entry, so the month list and the
					// day count are both rebuilt.
					monthWheel.setAdapter(new ArrayWheelAdapter<String>(getLunarMonths(year_num)));
					dayWheel.setAdapter(new ArrayWheelAdapter<String>(getLunarDays(year_num , monthWheel.getCurrentItem() + 1)));
				}

				// Keeps positions inside a shorter list. Example: 29 February 2000 moved to 2001
				// leaves day position 28 with only 28 items, so it is set to 27, the 28th.
				if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()){
					monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
				}

				if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
					dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
				}

				updateWeekTexts();

			}
		};
		yearWheel.addChangingListener(wheelListener_year);

		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				int month_num = newValue + 1;

				if(lunar){
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(month_num))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0)
								|| (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
							dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						} else {
							dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}
				} else {
					dayWheel.setAdapter(new ArrayWheelAdapter<String>( getLunarDays(yearWheel.getCurrentItem() + startYear , month_num)));
				}
				if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()){
					dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
				}

				updateWeekTexts();

			}
		};

		monthWheel.addChangingListener(wheelListener_month);

        // The day wheel only changes the date, so only the weekday labels need refreshing.
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWeekTexts();
            }
        };

		dayWheel.addChangingListener(wheelListener_day);

	}

	public static interface OnDateTimeSetListener {

		void onDateTimeSet(DatePicker datePicker);

	}

	public static interface OnAbortPickerListener {
		void onAbort(DatePicker datePicker);
	}

	private OnAbortPickerListener abortPickerListener ;

	private OnDateTimeSetListener dateTimeSetListener;

	/**
	 * Returns the inverse of lunarYear, which is true whenever the year wheel is hidden.
	 */
	public boolean isSolarYear() {
		return !this.lunarYear ;
	}

	public boolean isLunar() {
		return lunar;
	}
}
