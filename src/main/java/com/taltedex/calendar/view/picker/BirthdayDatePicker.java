/*
 * A bottom-anchored dialog that lets the user pick a date on three wheels, either as Gregorian
 * numbers or as Chinese lunar month and day names, and reports the choice back as a solar date.
 * The constructors set the flags, initialize builds the window and toggle rows, and refreshWheels
 * takes a solar year, zero-based month and day and fills the wheels, converting to lunar positions
 * when solarMode is false. Reading goes the other way: getYear, getMonth and getDay map the
 * current wheel positions back through LunarParser.lunarToSolar in lunar mode. Wheel change
 * listeners resize the day list, and in lunar mode the month list, then refresh the weekday strip,
 * and the confirm button hands the dialog to OnDateTimeSetListener.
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

public class BirthdayDatePicker extends Dialog {

	/**
	 * Year wheel bounds; wheel index 0 is startYear, so index i means year i + 1901 and the wheel
	 * holds 148 items, 1901 to 2048 inclusive.
	 */
	private static int startYear = 1901;
	private static int endYear = 2048;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * True when the wheels show Gregorian values; getters and listeners branch on it, so it may
	 * only change after the current date has been read, as the toggle handlers do.
	 */
	private boolean solarMode;
	private OnDateTimeSetListener dateSetListener;
	private OnAbortPickerListener abortListener;
	/**
	 * Together with weekVisible, decides whether a lunar year's leap month gets its own entry on
	 * the month wheel.
	 */
	private boolean leapMonthEnabled = true;
	private boolean showDeadLine = false;
	/**
	 * Besides the weekday strip, this flag drives the year wheel's visibility and, in lunar mode,
	 * whether leap months are inserted; when false, month labels and day counts are built as if
	 * the year had no leap month.
	 */
	private boolean weekVisible;
	Context context;
	private LinearLayout weekLayout;
	private TextView weekTextMinus2;
	private TextView weekTextMinus1;
	private TextView weekTextCurrent;
	private TextView weekTextPlus1;
	private TextView weekTextPlus2;

	/**
	 * Called after the confirm button dismisses the dialog; the receiver reads the chosen date
	 * back through the getters.
	 */
	public interface OnDateTimeSetListener {
		void onDateTimeSet(BirthdayDatePicker datePicker);
	}

	/**
	 * Called only from the deadline row, which is wired up only when showDeadLine is set.
	 */
	public interface OnAbortPickerListener {
		void onAbort(BirthdayDatePicker datePicker);
	}

	/**
	 * Shows weekday names for the selected solar date and the two days on either side, with the
	 * centre replaced by 今天 when it equals the device's current date. It calls the three getters,
	 * so it must run only after all wheels have adapters and positions.
	 */
	private void updateWeekTexts() {
		int year = getYear();
		int month = getMonth();
		int day = getDay();
		Calendar today = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.set(year, month, day);
		// Fields are compared one by one because date and today carry different times of day.
		if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& date.get(Calendar.MONTH) == today.get(Calendar.MONTH)
				&& date.get(Calendar.DATE) == today.get(Calendar.DATE)) {
			weekTextCurrent.setText("今天");
		} else {
			weekTextCurrent.setText(DataFormatManager.getShortWeekDay(date.get(Calendar.DAY_OF_WEEK)));
		}
		// Calendar.add rolls across month and year boundaries, so for 1 March the two left labels
		// come from the last two days of February.
		Calendar minusOne = (Calendar) date.clone();
		minusOne.add(Calendar.DAY_OF_MONTH, -1);
		weekTextMinus1.setText(DataFormatManager.getShortWeekDay(minusOne.get(Calendar.DAY_OF_WEEK)));
		minusOne.add(Calendar.DAY_OF_MONTH, -1);
		weekTextMinus2.setText(DataFormatManager.getShortWeekDay(minusOne.get(Calendar.DAY_OF_WEEK)));
		Calendar plusOne = (Calendar) date.clone();
		plusOne.add(Calendar.DAY_OF_MONTH, 1);
		weekTextPlus1.setText(DataFormatManager.getShortWeekDay(plusOne.get(Calendar.DAY_OF_WEEK)));
		plusOne.add(Calendar.DAY_OF_MONTH, 1);
		weekTextPlus2.setText(DataFormatManager.getShortWeekDay(plusOne.get(Calendar.DAY_OF_WEEK)));
	}

	/**
	 * Builds lunar day names for a 1-based month wheel position, which after a leap month is one
	 * past the month number.
	 */
	private String[] getDayLabels(int year, int month) {
		List<String> dayLabels = new ArrayList();
		int fM = LunarItem.getLeapMonth(year);
		if (!weekVisible)
			fM = 0;
		// Example with leap month 4: position 5 is the leap 4th month and uses getLeapMonthDays,
		// position 6 is the regular 5th month so 5 is passed to getMonthDays, and positions 1 to 4
		// pass through unchanged.
		int maxDay = leapMonthEnabled && fM != 0 && month == fM + 1 ? LunarItem.getLeapMonthDays(year)
				: LunarItem.getMonthDays(year, (leapMonthEnabled && fM != 0 && month > fM) ? month - 1 : month);

		for (int i = 1; i <= maxDay; i++) {
			dayLabels.add(LunarItem.getDayName(i));
		}

		String[] ret = new String[dayLabels.size()];
		dayLabels.toArray(ret);
		return ret;
	}

	/**
	 * Twelve regular names with the leap name inserted right after its regular month, so a year
	 * with leap month 4 yields 13 labels ordered 1, 2, 3, 4, leap 4, 5 … 12.
	 */
	private String[] getMonthLabels(int year) {
		List<String> monthLabels = new ArrayList();
		int fM = LunarItem.getLeapMonth(year);
		if (!weekVisible)
			fM = 0;
		for (int i = 1; i <= 12; i++) {
			monthLabels.add(LunarItem.getMonthName(i, false));
			if (leapMonthEnabled && i == fM)
				monthLabels.add(LunarItem.getMonthName(i, true));
		}

		String[] ret = new String[monthLabels.size()];
		monthLabels.toArray(ret);
		return ret;
	}

	/**
	 * Builds the dialog once per constructor; callers set weekVisible, leapMonthEnabled and
	 * showDeadLine first because the layout choices and the first refreshWheels read them. year,
	 * month and day form a solar date with a zero-based month.
	 */
	private void initialize(boolean solar, final int year, final int month, final int day) {

		// Captured so the cancel button can restore the mode the dialog opened in, even after the
		// user toggled it.
		final boolean solarTmp = solar;

		solarMode = solar;
		// Window features must be requested before setContentView; Android throws if they are
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.birthday_picker_date_layout);
		// Full-width, content-high window pinned to the bottom of the screen over a transparent
		// background.
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.gravity = Gravity.BOTTOM;

		weekTextMinus2 = (TextView) findViewById(R.id.week_text1);
		weekTextMinus1 = (TextView) findViewById(R.id.week_text2);
		weekTextCurrent = (TextView) findViewById(R.id.week_text3);
		weekTextPlus1 = (TextView) findViewById(R.id.week_text4);
		weekTextPlus2 = (TextView) findViewById(R.id.week_text5);

		weekLayout = (LinearLayout) findViewById(R.id.week_layout);
		if (weekVisible) {
			weekLayout.setVisibility(View.VISIBLE);
		} else {
			weekLayout.setVisibility(View.GONE);
		}

		// The deadline row replaces the lunar toggle: tapping it dismisses and fires the abort
		// callback instead of selecting a date.
		if (showDeadLine) {
			ViewGroup deadLineSelectLayout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
			deadLineSelectLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dismiss();
					if (abortListener != null) {
						abortListener.onAbort(BirthdayDatePicker.this);
					}
				}
			});

			ViewGroup yearSelectLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
			yearSelectLayout.setVisibility(View.GONE);
		} else {
			// A checked box image means lunar mode, an unchecked one means solar.
			ViewGroup yearSelectLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
			ImageView box = (ImageView) yearSelectLayout.findViewById(R.id.box);
			if (solarMode) {
				box.setImageResource(R.drawable.picker_box);
			} else {
				box.setImageResource(R.drawable.picker_box_checked);
			}
			yearSelectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The date is read before solarMode flips because the getters interpret wheel
					// positions by the current mode; refreshWheels then redraws the same solar
					// date in the other mode.
					int year = getYear();
					int month = getMonth();
					int day = getDay();
					solarMode = !solarMode;
					ImageView box = (ImageView) view.findViewById(R.id.box);
					if (solarMode) {
						box.setImageResource(R.drawable.picker_box);
					} else {
						box.setImageResource(R.drawable.picker_box_checked);
					}
					refreshWheels(year, month, day);
				}
			});

			ViewGroup deadLineSelectLayout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
			deadLineSelectLayout.setVisibility(View.GONE);
		}

		// A checked box1 means weekVisible is false. The date is read before the flag flips for
		// the same reason as the lunar toggle, and the redraw makes the year wheel and leap-month
		// entries follow the new flag.
		ViewGroup weekSelectLayout = (ViewGroup) findViewById(R.id.year_select_layout);
		ImageView box1 = (ImageView) weekSelectLayout.findViewById(R.id.box1);
		if (weekVisible) {
			box1.setImageResource(R.drawable.picker_box);
		} else {
			box1.setImageResource(R.drawable.picker_box_checked);
		}
		weekSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int year = getYear();
				int month = getMonth();
				int day = getDay();
				weekVisible = !weekVisible;
				ImageView box = (ImageView) view.findViewById(R.id.box1);
				if (weekVisible) {
					box.setImageResource(R.drawable.picker_box);
				} else {
					box.setImageResource(R.drawable.picker_box_checked);
				}
				if (weekVisible) {
					weekLayout.setVisibility(View.VISIBLE);
				} else {
					weekLayout.setVisibility(View.GONE);
				}
				refreshWheels(year, month, day);
			}
		});

		// Cancel restores the opening mode and the opening date on the wheels, so later getter
		// calls return the original values; no listener is called.
		findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				solarMode = solarTmp;
				refreshWheels(year, month, day);
				dismiss();
			}

		});
		// Dismiss comes first; the listener can still read the wheels, which keep their positions
		// after dismissal.
		findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				dismiss();
				if (dateSetListener != null) {
					dateSetListener.onDateTimeSet(BirthdayDatePicker.this);
				}
			}

		});

		refreshWheels(year, month, day);
	}

	public BirthdayDatePicker setOnAbortListener(OnAbortPickerListener listener) {
		this.abortListener = listener;
		return this;
	}

	public BirthdayDatePicker setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.dateSetListener = listener;
		return this;
	}

	/**
	 * 获取所选日期的公历日
	 */
	public int getDay() {
		// Solar mode reads the day wheel directly; lunar mode converts the whole selected lunar
		// date and returns its solar day of month.
		if (solarMode) {
			return dayWheel.getCurrentItem() + 1;
		}

		// 阴历
		int fM = monthWheel.getCurrentItem() + 1;
		// Turns a wheel position into the month number lunarToSolar is given, with a leap month
		// passed as its number plus 12. With leap month 4, position 5 gives fM 5, reduced to 4,
		// equal to the leap month, so 16; position 6 gives 5; positions up to 4 stay as they are.
		if (leapMonthEnabled && weekVisible) {
			int fy = yearWheel.getCurrentItem() + startYear;
			int leapMonth = LunarItem.getLeapMonth(fy);
			if (leapMonth > 0 && fM > leapMonth) {
				fM -= 1;
				if (fM == leapMonth) {
					fM += 12;
				}
			}
		}
		int[] lunarArray = LunarParser.lunarToSolar(yearWheel.getCurrentItem() + startYear, fM, dayWheel.getCurrentItem() + 1);
		return lunarArray[2];
	}

	public int getMonth() {
		// Returns a zero-based month like Calendar.MONTH: the wheel index in solar mode, and in
		// lunar mode the converted solar month minus one. The leap remap matches getDay.
		if (solarMode) {
			return monthWheel.getCurrentItem();
		}

		// 阴历
		int fM = monthWheel.getCurrentItem() + 1;
		if (leapMonthEnabled && weekVisible) {
			int fy = yearWheel.getCurrentItem() + startYear;
			int leapMonth = LunarItem.getLeapMonth(fy);
			if (leapMonth > 0 && fM > leapMonth) {
				fM -= 1;
				if (fM == leapMonth) {
					fM += 12;
				}
			}
		}
		int[] lunarArray = LunarParser.lunarToSolar(yearWheel.getCurrentItem() + startYear, fM, dayWheel.getCurrentItem() + 1);
		return lunarArray[1] - 1;
	}

	/**
	 * Raw wheel readings with no lunar conversion: a 1-based day position and a 0-based month
	 * index, so after a leap month the month index is one past the month number.
	 */
	public int getDayWheelValue() {
		return dayWheel.getCurrentItem() + 1;
	}

	public int getMonthWheelValue() {
		return monthWheel.getCurrentItem();
	}

	public Calendar getSelectedDate() {
		Calendar datetime = Calendar.getInstance();
		// Each getter converts the lunar date separately. Seconds and milliseconds keep the
		// current time's values, since this set overload covers only year through minute.
		datetime.set(getYear(), getMonth(), getDay(), 0, 0);

		return datetime;
	}

	/**
	 * 获取所选日期的公历年
	 */
	public int getYear() {

		// In lunar mode the returned solar year can differ from the year wheel, since the last
		// lunar month of a year usually falls in January or February of the next solar year.
		if (solarMode) {
			return yearWheel.getCurrentItem() + startYear;
		}

		// 阴历
		int fM = monthWheel.getCurrentItem() + 1;
		if (leapMonthEnabled && weekVisible) {
			int fy = yearWheel.getCurrentItem() + startYear;
			int leapMonth = LunarItem.getLeapMonth(fy);
			if (leapMonth > 0 && fM > leapMonth) {
				fM -= 1;
				if (fM == leapMonth) {
					fM += 12;
				}
			}
		}

		int[] lunarArray = LunarParser.lunarToSolar(yearWheel.getCurrentItem() + startYear, fM, dayWheel.getCurrentItem() + 1);
		return lunarArray[0];
	}

	/**
	 * Takes a solar date with a zero-based month, sets each wheel's adapter and position for the
	 * current mode, then adds change listeners. It also assigns the wheel fields, so the getters
	 * only work once it has run.
	 */
	public void refreshWheels(final int year, final int month, final int day) {

		// The lunar form of the incoming solar date supplies the lunar-mode wheel positions below.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		final LunarItem lunar = new LunarItem(calendar);

		// Gregorian 31-day and 30-day months as 1-based numbers, matched as strings; February is
		// the only month in neither list.
		String[] monthNum = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] moonNum = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(monthNum);
		final List<String> list_little = Arrays.asList(moonNum);

		yearWheel = (WheelView) findViewById(R.id.year);
		if (!weekVisible) {
			yearWheel.setVisibility(View.GONE);
		} else {
			yearWheel.setVisibility(View.VISIBLE);
		}
		yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
		yearWheel.setCyclic(false);
		// In lunar mode the year wheel holds the lunar year, which differs from the solar year for
		// dates before the lunar new year.
		if (solarMode) {
			yearWheel.setCurrentItem(year - startYear);
		} else {
			yearWheel.setCurrentItem(lunar.getYear() - startYear);
		}

		monthWheel = (WheelView) findViewById(R.id.month);
		if (solarMode) {
			monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
			monthWheel.setCurrentItem(month);
		} else {
			monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthLabels(lunar.getYear())));
			// target starts as the lunar month number and moves up one when a leap entry precedes
			// it in the labels, or when the date lies in the leap month itself; && binds tighter
			// than ||, so isLeap alone suffices. With leap month 4, a date in month 6 gets target
			// 7 and index 6, the label "6".
			int target = lunar.getMonth() + 1;
			if (leapMonthEnabled && weekVisible && (target > LunarItem.getLeapMonth(lunar.getYear())
					&& LunarItem.getLeapMonth(lunar.getYear()) > 0 || lunar.isLeap())) {
				target += 1;
			}
			monthWheel.setCurrentItem(target - 1);
		}
		monthWheel.setCyclic(true);

		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if (solarMode) {
			if (list_big.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month + 1))) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// Gregorian leap rule: 2000 and 2024 give 29 days, 1900 and 2023 give 28.
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
					dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
				else
					dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
			dayWheel.setCurrentItem(day - 1);
		} else {
			// Day labels come from the wheel positions just set, so the year and month positions
			// must be settled before this line.
			dayWheel.setAdapter(new ArrayWheelAdapter<String>(
					getDayLabels(yearWheel.getCurrentItem() + startYear, monthWheel.getCurrentItem() + 1)));
			dayWheel.setCurrentItem(lunar.getDay() - 1);
		}

		updateWeekTexts();

		// On a year change, solar mode rebuilds the day count because February depends on the
		// year, and lunar mode rebuilds both label lists because the leap month differs between
		// years.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int yearNum = newValue + startYear;
				if (solarMode) {
					if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((yearNum % 4 == 0 && yearNum % 100 != 0) || yearNum % 400 == 0)
							dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						else
							dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthLabels(yearNum)));
					dayWheel.setAdapter(new ArrayWheelAdapter<String>(
							getDayLabels(yearNum, monthWheel.getCurrentItem() + 1)));
				}
				// If the old index lies past the new list, the wheel moves to the last entry:
				// position 13 of a leap year becomes position 12 in a 12-month year, and day 30
				// becomes day 29 in a 29-day month.
				if (monthWheel.getCurrentItem() >= monthWheel.getAdapter()
						.getItemsCount()) {
					monthWheel.setCurrentItem(
							monthWheel.getAdapter().getItemsCount() - 1,
							true);
				}
				if (dayWheel.getCurrentItem() >= dayWheel.getAdapter()
						.getItemsCount()) {
					dayWheel.setCurrentItem(
							dayWheel.getAdapter().getItemsCount() - 1,
							true);
				}

				updateWeekTexts();
			}
		};
		yearWheel.addChangingListener(listener);

		OnWheelChangedListener listener_monthWheel = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// In solar mode newValue + 1 is the calendar month; in lunar mode it is the wheel
				// position, which getDayLabels maps back to a month.
				int monthNum = newValue + 1;
				if (solarMode) {
					if (list_big.contains(String.valueOf(monthNum))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(
							monthNum))) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((yearWheel.getCurrentItem() + startYear) % 4 == 0
								&& (yearWheel.getCurrentItem() + startYear) % 100 != 0)
								|| (yearWheel.getCurrentItem() + startYear) % 400 == 0)
							dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						else
							dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					dayWheel.setAdapter(new ArrayWheelAdapter<String>(
							getDayLabels(yearWheel.getCurrentItem() + startYear, monthNum)));
				}

				// Example: moving from 31 January to February of 2023 leaves index 30 against 28
				// items, so the wheel moves to index 27, 28 February.
				if (dayWheel.getCurrentItem() >= dayWheel.getAdapter()
						.getItemsCount()) {
					dayWheel.setCurrentItem(
							dayWheel.getAdapter().getItemsCount() - 1,
							true);
				}

				updateWeekTexts();
			}
		};
		monthWheel.addChangingListener(listener_monthWheel);

		// A day change alone only shifts the weekday strip.
		OnWheelChangedListener listener_dayWheel = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateWeekTexts();
			}
		};
		dayWheel.addChangingListener(listener_dayWheel);

	}

	/**
	 * Reports the inverse of weekVisible, the flag the other constructors set from showYear.
	 */
	public boolean isWeekHidden() {
		return !weekVisible;
	}

	public boolean isSolarMode() {
		return solarMode;
	}

	/**
	 * @param isSolarMode 是否公历
	 */
	public BirthdayDatePicker(Context context, boolean isSolarMode, int year, int monthOfYear, int dayOfMonth) {
		super(context);
		this.context = context;
		// Forces weekVisible on, so the year wheel shows and leap months are listed, and then
		// hides the year toggle row so the user cannot switch it off.
		weekVisible = true;
		// 年份超出选择范围时按农历处理
		initialize(year > 2048 ? false : isSolarMode, year, monthOfYear, dayOfMonth);
		findViewById(R.id.year_select_layout).setVisibility(View.GONE);
	}

	/**
	 * @param context     作用域
	 * @param showYear    是否显示年份
	 * @param isSolarMode 是否公历
	 * @param year        年
	 * @param monthOfYear 月
	 * @param dayOfMonth  日
	 */
	public BirthdayDatePicker(Context context, boolean showYear, boolean isSolarMode, int year, int monthOfYear,
							  int dayOfMonth) {
		super(context);

		this.context = context;
		// Shows the year toggle row, so the user can switch weekVisible.
		weekVisible = showYear;
		initialize(isSolarMode, year, monthOfYear, dayOfMonth);
		findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * @param leap 是否显示闰月
	 */
	public BirthdayDatePicker(Context context, boolean showYear, boolean isSolarMode, int year, int monthOfYear,
							  int dayOfMonth, boolean leap) {
		super(context);
		this.context = context;

		weekVisible = showYear;
		leapMonthEnabled = leap;

		initialize(isSolarMode, year, monthOfYear, dayOfMonth);
		findViewById(R.id.year_select_layout).setVisibility(View.VISIBLE);
		// Overrides initialize's weekVisible-based choice for the weekday strip: with this
		// constructor it shows even when showYear is false.
		findViewById(R.id.week_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * @param showDead 是否显示“截止”选项
	 */
	public BirthdayDatePicker(Context context, boolean showYear, boolean isSolarMode, int year, int monthOfYear,
							  int dayOfMonth, boolean leap, boolean showDead) {
		super(context);
		this.context = context;
		weekVisible = showYear;
		leapMonthEnabled = leap;
		showDeadLine = showDead;

		initialize(isSolarMode, year, monthOfYear, dayOfMonth);
		// Hides both the year toggle row and the weekday strip whatever showYear is; the flag
		// still controls the year wheel and leap-month handling.
		findViewById(R.id.year_select_layout).setVisibility(View.GONE);
		findViewById(R.id.week_layout).setVisibility(View.GONE);
	}

}
