/*
 * Shows a bottom-docked dialog with year, month and day wheels for picking a date in either the
 * Gregorian or the Chinese lunar calendar. In lunar mode the month wheel can hold an extra
 * leap-month entry. Each constructor stores its display flags and then calls initialize, which
 * inflates the layout, wires the buttons and calls updateWheels to fill the wheels from a
 * Gregorian year, 0-based month and day. Change listeners on the wheels rebuild the dependent
 * adapters and pull positions back into range. getYear, getMonth and getDay always answer in
 * Gregorian terms, converting lunar positions through LunarParser, and updateWeekLabels reads them
 * to label the chosen day and its neighbours.
 */
package com.taltedex.calendar.lifeServices.picker;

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
import com.taltedex.calendar.weather.entities.LunarItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePicker extends Dialog {

    Context context;
	
	/**
	 * Bounds of the year wheel, inclusive; wheel index 0 is 1901, so the wheel holds 148 years and
	 * the year getters add startYear back to the position.
	 */
	private static int startYear = 1901; // 起始年
	private static int endYear = 2048; // 截止年

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	
	private TextView weekText1;
	private TextView weekText2;
	private TextView weekText3;
	private TextView weekText4;
	private TextView weekText5;
	private LinearLayout weekLayout;
	
	
	private boolean showYear;
	/**
	 * Defaults to true, so leap months are listed unless a constructor passes false.
	 */
	private boolean showLeap=true;
	private boolean deadLineMode = false;
	/**
	 * Read live by the getters and by the wheel listeners, so it decides at every read whether
	 * wheel positions mean Gregorian or lunar values.
	 */
	private boolean solar;
	
	private OnDateTimeSetListener dateTimeSetListener;
	private OnAbortPickerListener abortListener;

	public DatePicker(Context context, boolean solar, int year, int month, int day) {
		super(context);

		this.context = context;
		this.showYear = true;
		// A year past 2048 has no slot on the Gregorian wheel, so such a date is shown as lunar,
		// where the year wheel is positioned by the converted lunar year instead.
		this.solar = year > endYear ? false : solar;
		initialize(this.solar, year, month, day);

		// This constructor and the next two hide the year checkbox row; only the showLeap
		// constructor without deadLineMode shows it.
		findViewById(R.id.year_select_layout).setVisibility(View.GONE);

	}

	public DatePicker(Context context, boolean showYear, boolean solar, int year, int month, int day) {
		super(context);

		this.context = context;
		this.showYear = showYear;

        initialize(solar, year, month, day);
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);
	}

    public DatePicker(Context context, boolean showYear, boolean solar, int year, int month, int day, boolean showLeap, boolean deadLineMode) {
        super(context);

        this.context = context;
        this.showYear = showYear;
        this.showLeap = showLeap;
        // The flags must be set before initialize, because updateWheels and the lunar month and
        // day lists read showYear, showLeap and deadLineMode while building the wheels.
        this.deadLineMode = deadLineMode;

        initialize(solar, year, month, day);

        // 自定义模式 不需要显示时 隐藏
        findViewById(R.id.year_select_layout).setVisibility(View.GONE);

    }

	public DatePicker(Context context, boolean showYear, boolean solar, int year, int month, int day, boolean showLeap) {
        super(context);

        this.context = context;
        this.showYear = showYear;
        this.showLeap = showLeap;

        initialize(solar, year, month, day);

        findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
    }

	/**
	 * 获取某一年内的农历日
	 * 
	 * @param lunarYear
	 *            农历年
	 * @param lunarMonth
	 *            该农历年的所选月
	 */
	private String[] getLunarDays(int lunarYear, int lunarMonth) {
		// Takes a month-wheel position rather than a month number, so when a leap month is listed,
		// the positions after it are shifted by one.
		List<String> days = new ArrayList<String>();
		int leapMonth = LunarItem.getLeapMonth(lunarYear);
		// With the year hidden or leap months off, no leap slot is listed, so positions map
		// straight to month numbers.
		if(!showYear || !showLeap) leapMonth = 0;
		
		int lunarDays; // 该农历月天数
		// Position leap+1 is the leap slot; e.g. with leap month 4, position 5 gets the leap
		// fourth month's day count.
		if (showLeap && leapMonth != 0 && lunarMonth == leapMonth + 1) { // 如果是闰月
			lunarDays = LunarItem.getLeapMonthDays(lunarYear);
		} else { // 否则,获取普通月天数
			// Positions after the leap slot step back one: with leap month 4, position 6 reads
			// ordinary month 5.
			int lunarRealMonth = leapMonth == 0 || lunarMonth <= leapMonth ? lunarMonth : lunarMonth - 1;
			lunarDays = LunarItem.getMonthDays(lunarYear, lunarRealMonth);
		}

		for (int lunarDay = 1; lunarDay <= lunarDays; lunarDay++) {
			days.add(LunarItem.getDayName(lunarDay));
		}
		
		String[] arr = new String[days.size()];
		days.toArray(arr);
		return arr;
	}

	/**
	 * 获取某一年内的农历月
	 */
	private String[] getLunarMonths(int lunarYear) {
		List<String> months = new ArrayList<String>();
		int lunarLeapMonth = LunarItem.getLeapMonth(lunarYear);
		// The leap entry is added only when the year is shown and showLeap is set, which gives 13
		// names in a leap year and 12 otherwise; the getters and updateWheels decode positions
		// under the same condition.
		if(!showYear) lunarLeapMonth = 0;
		
		for (int lunarMonth = 1; lunarMonth <= 12; lunarMonth++) {
			months.add(LunarItem.getMonthName(lunarMonth, false));
			if (showLeap && lunarMonth == lunarLeapMonth) {
				months.add(LunarItem.getMonthName(lunarMonth, true)); // 插入闰月
			}
		}
		String[] arr = new String[months.size()];
		months.toArray(arr);
		return arr;
	}

	/**
	 * 初始化DatePicker
	 * 
	 * @param solar
	 *            是否为阳历，如果false，则为农历
	 * @param year
	 *            year
	 * @param month
	 *            month
	 * @param day
	 *            day
	 */
	private void initialize(final boolean solar, final int year, final int month, final int day) {
		// The no-title request just below has to come before setContentView, which Android
		// requires of window features.
		this.solar = solar;

		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.life_picker_date_layout);

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		
		weekText1 = (TextView) findViewById(R.id.week_text1);
		weekText2 = (TextView) findViewById(R.id.week_text2);
		weekText3 = (TextView) findViewById(R.id.week_text3);
		weekText4 = (TextView) findViewById(R.id.week_text4);
		weekText5 = (TextView) findViewById(R.id.week_text5);
		weekLayout = (LinearLayout) findViewById(R.id.week_layout);
		// The weekday strip stays hidden, but updateWeekLabels still fills its labels on every
		// change.
		weekLayout.setVisibility(View.GONE);
		
		// In deadline mode the deadline row acts as an abort control: it closes the dialog and
		// reports to abortListener instead of returning a date.
		if (deadLineMode) {
			ViewGroup deadLineLayout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
			deadLineLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					if (abortListener != null) {
						abortListener.onAbort(DatePicker.this);
					}
				}
			});

			ViewGroup lunarLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
			lunarLayout.setVisibility(View.GONE);

		} else {
			final ViewGroup lunarLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
			final ImageView lunarBox = (ImageView) lunarLayout.findViewById(R.id.box);

			lunarLayout.setVisibility(View.GONE);

			findViewById(R.id.dead_line_select_layout).setVisibility(View.GONE);
		}

		final ViewGroup yearLayout = (ViewGroup) findViewById(R.id.year_select_layout);
		final ImageView yearBox = (ImageView) yearLayout.findViewById(R.id.box1);

		// 取消按钮的事件处理.
		findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel restores the mode and date initialize received, so showing the dialog
				// again starts from the initial date rather than the scrolled one.
				DatePicker.this.solar = solar;
				updateWheels(year, month, day);
				dismiss();
			}
		});

		// 确定按钮的事件处理.
		findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener reads the choice back through the getters, which still read the
				// wheels after dismiss.
				dismiss();
				if (dateTimeSetListener != null) {
					dateTimeSetListener.onDateTimeSet(DatePicker.this);
				}
					
			}
		});

		updateWheels(year, month, day);
	}
	
	private void updateWeekLabels() {
		int year = this.getYear();
		int month = this.getMonth();
		int day = this.getDay();
		
		// The wheels are converted to a Gregorian date with a 0-based month, the form Calendar.set
		// expects.
		Calendar now = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		now.set(year, month, day);
		
		// Compares calendar fields rather than instants, because the two Calendars differ in time
		// of day.
		if (now.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
				now.get(Calendar.MONTH) == today.get(Calendar.MONTH) && 
				now.get(Calendar.DATE) == today.get(Calendar.DATE)) {
			weekText3.setText("今天");
		} else {
			weekText3.setText(DataFormatManager.chineseWeekday(now.get(Calendar.DAY_OF_WEEK)));
		}
		// Each neighbour is computed on a clone, so now keeps the chosen date; labels 1 and 2 are
		// two days and one day before it, labels 4 and 5 one and two days after.
		Calendar dayDis = (Calendar) now.clone();
		dayDis.add(Calendar.DATE, -1);
		weekText2.setText(DataFormatManager.chineseWeekday(dayDis.get(Calendar.DAY_OF_WEEK)));
		dayDis.add(Calendar.DATE, -1);
		weekText1.setText(DataFormatManager.chineseWeekday(dayDis.get(Calendar.DAY_OF_WEEK)));
		dayDis = (Calendar) now.clone();
		dayDis.add(Calendar.DATE, 1);
		weekText4.setText(DataFormatManager.chineseWeekday(dayDis.get(Calendar.DAY_OF_WEEK)));
		dayDis.add(Calendar.DATE, 1);
		weekText5.setText(DataFormatManager.chineseWeekday(dayDis.get(Calendar.DAY_OF_WEEK)));
	}
	
	public int getDay() {
		if (solar) {
			return dayWheel.getCurrentItem() + 1;
		} else {
			// Turns a lunar month-wheel position into LunarParser's month code. Positions past the
			// leap slot step back one, and the leap slot itself becomes leap+12. E.g. with leap
			// month 4, position 5 gives 5, then 4, then 16 (leap fourth month), and position 6
			// gives 5, ordinary month 5.
			int monthIdx = monthWheel.getCurrentItem() + 1;
			if (showLeap && showYear) {
				int lunarLeapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + startYear);
				// (lunarLeapMonth > 0,说明有闰月)
				if(lunarLeapMonth > 0 && monthIdx > lunarLeapMonth) {
					monthIdx-=1;
					if(monthIdx == lunarLeapMonth) {
						monthIdx+= 12;
					}
				}
			}
			
			// The day is a 1-based lunar day; lunarToSolar returns the Gregorian year, month and
			// day in that order.
			int day = dayWheel.getCurrentItem() + 1;
			int[] lunarDay = LunarParser.lunarToSolar(
					yearWheel.getCurrentItem() + startYear,
					monthIdx,
					day);
			return lunarDay[2];
		}
	}

	public int getMonth() {
		if (solar) {
			return monthWheel.getCurrentItem();
		} else {
			// Same position decoding as getDay; the converted month is 1-based, so 1 is subtracted
			// to match the solar branch's 0-based result.
			int monthIdx = monthWheel.getCurrentItem() + 1;
			if (showLeap && showYear) {
				int lunarLeapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + startYear);
				// (lunarLeapMonth > 0,说明有闰月)
				if(lunarLeapMonth > 0 && monthIdx > lunarLeapMonth) {
					monthIdx-=1;
					if(monthIdx == lunarLeapMonth) {
						monthIdx+= 12;
					}
				}
			}
			int day = dayWheel.getCurrentItem() + 1;

			int[] lunarDay = LunarParser
					.lunarToSolar(yearWheel.getCurrentItem() + startYear, monthIdx, day);
			return lunarDay[1] - 1;
		}
	}
	
	public int getSelectedDay(){
		// Raw 1-based wheel position, not converted, so in lunar mode it is the lunar day.
		return dayWheel.getCurrentItem() + 1;
	}
	
	public int getSelectedMonthIndex() {
		// Raw month-wheel position; in lunar leap years it includes the leap slot.
		return monthWheel.getCurrentItem();
	}

	public Calendar getCalendar() {
		Calendar time = Calendar.getInstance();
		// Only hour and minute are zeroed here; seconds and milliseconds keep the values of the
		// current instant.
		time.set(getYear(), getMonth(), getDay(), 0, 0);
		return time;
	}
	
	public int getYear() {
		if (solar) {
			return yearWheel.getCurrentItem() + startYear;
		} else {
			// A lunar date late in the year can fall in the next Gregorian year, so the year also
			// comes from the conversion and not from the wheel.
			int monthIdx = monthWheel.getCurrentItem() + 1;
			if (showLeap && showYear) {
				int lunarLeapMonth = LunarItem.getLeapMonth(yearWheel.getCurrentItem() + startYear);
				// (lunarLeapMonth > 0,说明有闰月)
				if(lunarLeapMonth > 0 && monthIdx > lunarLeapMonth) {
					monthIdx-=1;
					if(monthIdx == lunarLeapMonth) {
						monthIdx+= 12;
					}
				}
			}
			int day = dayWheel.getCurrentItem() + 1;
			int[] lunarDay = LunarParser.lunarToSolar(yearWheel.getCurrentItem()+startYear, monthIdx, day);
			
			return lunarDay[0];
		}
	}

	public void updateWheels(int year, int month, int day) {
		// 初始化阳历的日期
		Calendar cal = Calendar.getInstance();
		// month is 0-based; ly is the lunar equivalent of this Gregorian date and positions the
		// wheels in lunar mode.
		cal.set(year, month, day);
		LunarItem ly = new LunarItem(cal);

		// Month numbers with 31 and with 30 days; any other month is February and gets 28 or 29.
		final List<String> listLong = Arrays.asList(new String[]{"1", "3", "5", "7", "8", "10", "12"});
		final List<String> listShort = Arrays.asList(new String[]{"4", "6", "9", "11"});

		// 设置年的日期
		yearWheel = (WheelView) findViewById(R.id.year);

		// Hiding the year wheel also drops the leap entry from the month list.
		if (!showYear) {
			yearWheel.setVisibility(View.GONE);
		} else {
			yearWheel.setVisibility(View.VISIBLE);
		}

		yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
		yearWheel.setCyclic(false);
		if (solar) {
			yearWheel.setCurrentItem(year - startYear);
		} else {
			yearWheel.setCurrentItem(ly.getYear() - startYear);
		}

		// 设置月的日期
		monthWheel = (WheelView) findViewById(R.id.month);
		if (solar) {
			monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			monthWheel.setCurrentItem(month);
		} else {
			// 设置农历 月的日期
			monthWheel.setAdapter(new ArrayWheelAdapter<String>(getLunarMonths(ly.getYear())));
			// With leap month 4, a date in the leap fourth month or in month 6 moves one position
			// down, to 5 or 7, because the leap slot sits after month 4.
			int monthIdx = ly.getMonth() + 1;
			if (showLeap && showYear && ((monthIdx > LunarItem.getLeapMonth(ly.getYear()) && LunarItem.getLeapMonth(ly.getYear()) > 0) || ly.isLeapMonth())) {
				monthIdx += 1;
			}
			monthWheel.setCurrentItem(monthIdx - 1);
		}
		// The month wheel is cyclic, but the year wheel is not and never changes when the month
		// wraps.
		monthWheel.setCyclic(true);


		// 设置日的日期
		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if (solar) {
			if (listLong.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (listShort.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
			} else { // 2月
				// Gregorian leap rule, e.g. 2000 gives 29 days and 2100 gives 28.
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				} else {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
			dayWheel.setCurrentItem(day - 1);
		} else {
			// 设置农历 日的日期
			dayWheel.setAdapter(new ArrayWheelAdapter<String>(
					getLunarDays(yearWheel.getCurrentItem() + startYear,
							monthWheel.getCurrentItem() + 1)));
			// The day adapter above is built for the position just set, so it matches the selected
			// lunar month.
			dayWheel.setCurrentItem(ly.getDay() - 1);
		}
		
		updateWeekLabels();

		final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The listener reads solar from the field, so it follows the mode current at each
				// change.
				int newYear = newValue + startYear;
				if (solar) {
					if (listLong
							.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (listShort.contains(String.valueOf(monthWheel
							.getCurrentItem() + 1))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					} else { // 2月
						if ((newYear % 4 == 0 && newYear % 100 != 0)
								|| newYear % 400 == 0) {
							dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						} else {
							dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}
				} else {
					// 设置农历 月的日期
					monthWheel.setAdapter(new ArrayWheelAdapter<String>(getLunarMonths(newYear)));
					// A new year can gain or lose its leap slot, changing the month count between
					// 12 and 13; the day list uses the position clamped to the new count.
					dayWheel.setAdapter(new ArrayWheelAdapter<String>(getLunarDays(newYear,
							Math.min(monthWheel.getCurrentItem() + 1, monthWheel.getAdapter().getItemsCount()))));
				}
				// The month and day are pulled back to the last entry when the new lists are
				// shorter, e.g. from 29 February 2000 to 2001 the day goes from item 28 to item
				// 27.
				if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
					monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
				}
				if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
					dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
				}
				updateWeekLabels();
			}

		};
		yearWheel.addChangingListener(wheelListener_year);

		final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// In solar mode this is the month number; in lunar mode getLunarDays reads it as a
				// wheel position.
				int month = newValue + 1;
				if (solar) {
					if (listLong.contains(String.valueOf(month))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1,
								31));
					} else if (listShort.contains(String.valueOf(month))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1,
								30));
					} else { // 2月
						if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel
								.getCurrentItem() + startYear) % 100 != 0)
								|| (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
							dayWheel.setAdapter(new NumericWheelAdapter(1,
									29));
						} else {
							dayWheel.setAdapter(new NumericWheelAdapter(1,
									28));
						}
					}
				} else {
					// 设置农历 日的日期
					dayWheel.setAdapter(new ArrayWheelAdapter<String>(getLunarDays(
							yearWheel.getCurrentItem() + startYear, month)));
				}
                // Switching to a shorter month moves an overflowing day to the month's last day.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
				updateWeekLabels();
			}
		};
		monthWheel.addChangingListener(wheelListener_month);

		final OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateWeekLabels();
			}
		};
		dayWheel.addChangingListener(wheelListener_day);
	}

	public boolean isYearHidden() {
		// Lets callers know that leap slots are never listed in this mode.
		return !this.showYear;
	}

	public boolean isSolar() {
		return solar;
	}

	/**
	 * Returns this so listener setters can be chained.
	 */
	public DatePicker setAbortListener(OnAbortPickerListener onAbortPickerListener) {
		abortListener = onAbortPickerListener;
		return this;
	}

	public DatePicker setDateTimeSetListener(OnDateTimeSetListener callBack) {
		this.dateTimeSetListener = callBack;
		return this;
	}

	public static interface OnAbortPickerListener {
		public abstract void onAbort(DatePicker picker);
	}

	/**
	 * 定义日期和时间设置按钮的回调函数
	 */
	public interface OnDateTimeSetListener {
		/**
		 * Called after the dialog is dismissed; the picker's getters give the chosen Gregorian
		 * date.
		 */
		public void onDateTimeSet(DatePicker dp);
	}
}
