/*
 * Drives the screen that creates or edits one birthday: readIntent loads or builds
 * originalBirthday and clones it into birthday, which every control then edits, while
 * originalBirthday stays the baseline for the discard check in onPageShown. onStart runs
 * readIntent, then wires the name field, date header and footer, reminder buttons and delete
 * button against the current view. Date, reminder and non-empty name edits call onBack, which
 * raises the inherited enabled flag and retitles the host activity. onPageHidden saves through
 * saveBirthday only when that flag is set, and onReset always tries to save. Saving and deleting
 * write through BirthdayService, upload when online and logged in, and finish the activity with a
 * result code.
 */
package com.taltedex.calendar.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.calendar.birthday.entities.BirthdayPushAlarm;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.model.BirthdayAlarm;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.birthday.service.CalLeftDayService;
import com.taltedex.calendar.birthday.service.ValidateService;
import com.taltedex.calendar.birthday.utils.BirthdayUtils;
import com.taltedex.calendar.birthday.utils.HoroscopeUtils;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.picker.BirthdayDatePicker;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 编辑生日
 */
public class BirthEditFragment extends AllEditFragmentBase {

	public static final String EXTRA_ID = "id";
	public static final String EXTRA_UUID = "uuid";
	/**
	 * Result code for a newly created birthday. Edits finish with 2, deletion with 3 and onReset
	 * with 12. readIntent first sets RESULT_CANCELED, so paths that finish without setting a code
	 * report a cancel.
	 */
	public static final int RESULT_CREATED = 1;	
	/**
	 * True when the intent carries neither EXTRA_ID nor EXTRA_UUID. It decides whether saving
	 * generates a UUID and timestamps, whether the delete button shows, and which title and result
	 * code are used.
	 */
	private boolean isNewBirthday;	
	/**
	 * Set from the intent. When true, the save, discard and unchanged-exit paths start MainTab
	 * before finishing, and updateTitle ignores the enabled flag.
	 */
	private boolean isFromScheduleDetail = false;	
	private boolean isFromBirthdayList = false;
	private boolean isFromGuideIn = false;
	boolean isFromWidgetAddSchedule = false;
		
	private BirthdayService birthdayService;
	/**
	 * Baseline loaded or built in readIntent. onPageShown compares birthday against it with equals
	 * to decide between finishing directly and asking whether to discard.
	 */
	private Birthday originalBirthday;	
	/**
	 * Working copy cloned from originalBirthday. All controls write into it and saveBirthday
	 * persists it; while it is null, initAll builds no views.
	 */
	private Birthday birthday;

	CalendarPreferences calendarPreferences;
	
	private RelativeLayout headerLayout;
	private TextView headerDateView;
	private LinearLayout footerLayout;	
	private LinearLayout dateLayout;
	private LinearLayout horoscopeLayout;
	private LinearLayout chineseHoroscopeLayout;
	
	private TextView leftDayView;
	private TextView dateLabel;
	private TextView dateContentView;
	private TextView horoscopeView;
	private TextView chineseHoroscopeView;
	
	private LinearLayout alarmFooterLayout;
	
	/** 根布局 */
	private LinearLayout birthLayout;

	private EditText nameEdit;

	/** 已完成初始化的根视图 */
	private View initializedView;
	/**
	 * 日期设置
	 */
	BirthdayDatePicker.OnDateTimeSetListener dateSetListener = new BirthdayDatePicker.OnDateTimeSetListener() {

		// Receives the picker's choice, converts it to the stored calendar, validates it and
		// stores it. In lunar mode the picker's numbers are treated as a solar date and converted
		// to lunar through LunarItem before anything is checked.
		@Override
		public void onDateTimeSet(BirthdayDatePicker birthdayDatePicker) {
			int newYear = birthdayDatePicker.getYear();
			int newMonth = birthdayDatePicker.getMonth();
			int newDay = birthdayDatePicker.getDay();
			if (!birthdayDatePicker.isSolarMode()) {

				// 获取快捷设置中的提醒时间
				AlarmPreferences alarmPreferences = new AlarmPreferences(
						getContext());
				// 获得存储的时间
				int selTime = alarmPreferences.getDefaultTime();
				// The default time is split as seconds into hour and minute. For example, 30600
				// gives alarmHour 8 and (30600 % 3600) / 60 = 30 for alarmMinute.
				int alarmHour = selTime / 3600;
				int alarmMinute = (selTime % 3600) / 60;

				Calendar solar = Calendar.getInstance();
				// Calendar months are zero-based, so newMonth goes in unchanged. Milliseconds are
				// cleared so the conversion depends only on the date and the alarm time.
				solar.set(newYear, newMonth, newDay, alarmHour, alarmMinute, 0);
				solar.set(Calendar.MILLISECOND, 0);
				LunarItem lunar = new LunarItem(solar);
				newYear = lunar.getLunarYear();
				newMonth = lunar.getLunarMonth();
				newDay = lunar.getLunarDay();
			}

			// Validation runs before the year is zeroed, so a year-less choice is still checked
			// with its picker year. A rejected date leaves birthday untouched and returns without
			// marking the page edited.
			if (!ValidateService.validateNotFuture(getActivity(), newYear,
					newMonth, newDay, !birthdayDatePicker.isSolarMode(),
					birthdayDatePicker.isWeekHidden()))
				return;
			// The picker's week-hidden flag is used as the ignore-year flag. Year 0 plus
			// isIgnoreYear 1 is how a birthday without a year is stored, and updateDateViews and
			// showDatePicker test the year against 0 to handle it.
			if (birthdayDatePicker.isWeekHidden()) {
				newYear = 0;
			}
			birthday.setYear(newYear);
			birthday.setMonth(newMonth);
			birthday.setDay(newDay);
			birthday.setIsIgnoreYear(birthdayDatePicker.isWeekHidden() ? 1 : 0);
			// The calendar flag is "S" for solar and "L" for lunar; the rest of the class compares
			// it case-insensitively.
			birthday
					.setIsLunar(birthdayDatePicker.isSolarMode() ? "S" : "L");

			// refreshAlarmFooter redraws the footer texts. onBack then marks the page edited so
			// that onPageHidden will save.
			refreshAlarmFooter();

			onBack();
		}
	};

	/**
	 * 结束
	 */
	private void finishWithResult() {
		// Closes the screen after a successful save or an unedited hide. The result is
		// RESULT_CREATED for a new birthday and 2 otherwise.
		hideSoftInput(nameEdit);
		if (isNewBirthday) {
			getActivity().setResult(RESULT_CREATED);
		} else {
			getActivity().setResult(2);
		}
		if (isFromScheduleDetail) {
			Intent intent = new Intent(getActivity(), MainTab.class);
			startActivity(intent);
		}
		getActivity().finish();
	}

	/**
	 * 显示生日信息
	 */
	private void refreshAlarmFooter() {
		// Day 0 means no date has been chosen, so the footer is left as it was. Any other day
		// makes the footer visible and redraws its texts through updateDateViews.
		if (birthday.getDay() != 0) {
			footerLayout.setVisibility(View.VISIBLE);
			updateDateViews();
		}
	}
	
	/**
	 * Wires the four reminder chips to offsets in minutes: 0 for the day itself, 1440 for one day
	 * before, 4320 for three days and 10080 for a week. Each click toggles that offset in
	 * birthday's reminder list, repaints all chips and marks the page edited.
	 */
	private void initAlarmLayout() {

		LinearLayout alarmLayout = (LinearLayout) getView().findViewById(
				R.id.alarm_layout);

		alarmFooterLayout = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_alarm_footer);
		alarmFooterLayout.setVisibility(View.VISIBLE);

		LinearLayout beforeToday = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_today);

		beforeToday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAlarm(0);
				updateAlarmButtons();
				onBack();
			}

		});

		LinearLayout beforeOneDay = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_one_day);

		beforeOneDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAlarm(24 * 60);
				updateAlarmButtons();
				onBack();
			}

		});

		LinearLayout beforeThreeDays = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_three_days);

		beforeThreeDays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAlarm(24 * 60 * 3);
				updateAlarmButtons();
				onBack();
			}

		});

		LinearLayout beforeOneWeek = (LinearLayout) alarmLayout
				.findViewById(R.id.birthday_before_one_week);

		beforeOneWeek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleAlarm(24 * 60 * 7);
				updateAlarmButtons();
				onBack();
			}

		});

		// Paints the initial selection from the reminders the birthday already has.
		updateAlarmButtons();

	}
	
	/**
	 * Looks up the header and the footer rows that updateDateViews fills: date, western sign,
	 * Chinese zodiac and days left. Tapping the header redraws the footer, and tapping its right
	 * part opens the date picker.
	 */
	private void initViews() {

		birthLayout = (LinearLayout) getView().findViewById(
				R.id.birth_layout);

		headerLayout = (RelativeLayout) birthLayout
				.findViewById(R.id.birthday_header);
		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshAlarmFooter();
			}
		});

		headerDateView = (TextView) headerLayout
				.findViewById(R.id.birthday_header_date);

		LinearLayout headerRightView = (LinearLayout) headerLayout
				.findViewById(R.id.birthday_header_right);
		headerRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});

		footerLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_footer);
		dateLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_date_layout);
		dateLabel = (TextView) dateLayout
				.findViewById(R.id.birthday_date_text);
		dateContentView = (TextView) dateLayout
				.findViewById(R.id.birthday_date_content);

		horoscopeLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_horoscope_layout);
		horoscopeView = (TextView) horoscopeLayout
				.findViewById(R.id.birthday_horoscope_content);

		chineseHoroscopeLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_chinese_horoscope_layout);
		chineseHoroscopeView = (TextView) chineseHoroscopeLayout
				.findViewById(R.id.birthday_chinese_horoscope_content);

		leftDayView = (TextView) birthLayout
				.findViewById(R.id.birthday_left_day_content);

		// The footer starts hidden. refreshAlarmFooter shows it only when the birthday has a
		// non-zero day.
		footerLayout.setVisibility(View.GONE);

		refreshAlarmFooter();
			
	}
	
	/**
	 * Builds the state every other method relies on: preferences, the service, the default cancel
	 * result and the two Birthday objects. It must run before initAll, which does nothing while
	 * birthday is null.
	 */
	private void readIntent() {

		calendarPreferences = new CalendarPreferences(getContext());

		birthdayService = BirthdayService.getInstance(getActivity());
		getActivity().setResult(Activity.RESULT_CANCELED);
		Intent startingIntent = getActivity().getIntent();

		// An intent whose "type" is not "birthday" returns here with birthday still null, so no
		// views are wired for it.
		if(startingIntent.hasExtra("type")){
			String type = startingIntent.getStringExtra("type");
			if(!type.equals("birthday")){
				return;
			}
		}
		
		// New versus edit is decided only by whether the id extras are present, not by their
		// values.
		if (!startingIntent.hasExtra(EXTRA_ID)
				&& !startingIntent.hasExtra(EXTRA_UUID)) {
			isNewBirthday = true;
		} else {
			isNewBirthday = false;
		}

		if(startingIntent.hasExtra("isFromScheduleDetail")){
			isFromScheduleDetail = startingIntent.getBooleanExtra("isFromScheduleDetail",false);
		}
		if(startingIntent.hasExtra("isFromBirthdayList")){
			isFromBirthdayList = startingIntent.getBooleanExtra("isFromBirthdayList",false);
		}
		if(startingIntent.hasExtra("form_guide_in")){
			isFromGuideIn = startingIntent.getBooleanExtra("form_guide_in", false);
		}
		if(startingIntent.hasExtra("widget4x3_add_schedule")){
			isFromWidgetAddSchedule = startingIntent.getBooleanExtra("widget4x3_add_schedule",false);
		}

		if (isNewBirthday) {

			originalBirthday = new Birthday();

			// Long.MIN_VALUE marks an absent extra. The start date comes from "time", then
			// "startTime", then "starttime", whichever is found first; with none, today is used.
			long timeMillis = startingIntent.getLongExtra("time",
					Long.MIN_VALUE);

			if (timeMillis == Long.MIN_VALUE)
				timeMillis = startingIntent.getLongExtra("startTime",
						Long.MIN_VALUE);

			if (timeMillis == Long.MIN_VALUE
					&& startingIntent.hasExtra("starttime")) {
				timeMillis = startingIntent.getLongExtra("starttime",
						Long.MIN_VALUE);
			}
			if (timeMillis != Long.MIN_VALUE) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timeMillis);

				// 如果所选日期早于当前日期，则使用当前日期
				if (CalendarUtils.compareDay(calendar.getTime(), new Date()) < 0) {
					calendar = Calendar.getInstance();
				}

				// The month is stored zero-based, as Calendar returns it. The lunar conversions
				// elsewhere add and subtract 1 around this convention.
				originalBirthday.setIsIgnoreYear(0);
				originalBirthday.setYear(calendar.get(Calendar.YEAR));
				originalBirthday.setMonth(calendar.get(Calendar.MONTH));
				originalBirthday.setDay(calendar.get(Calendar.DAY_OF_MONTH));

			} else {

				Calendar calendar = Calendar.getInstance();

				originalBirthday.setIsIgnoreYear(0);
				originalBirthday.setYear(calendar.get(Calendar.YEAR));
				originalBirthday.setMonth(calendar.get(Calendar.MONTH));
				originalBirthday.setDay(calendar.get(Calendar.DAY_OF_MONTH));

			}
			originalBirthday.setSex(0);

			// Toggles offset 0 on the new birthday: it adds a same-day reminder if the list has
			// none at 0 minutes, so the same-day chip starts selected.
			toggleAlarmFor(originalBirthday, 0);
			
		} else {

			// EXTRA_ID wins when both extras are present. An empty UUID skips the lookup and ends
			// in the not-found branch below.
			if (startingIntent.hasExtra(EXTRA_ID)) {
				long id = startingIntent.getLongExtra(EXTRA_ID, 0);
				originalBirthday = birthdayService.getBirthdayById(id);
			} else if (startingIntent.hasExtra(EXTRA_UUID)) {
				String uuid = startingIntent.getStringExtra(EXTRA_UUID);
				if(!StringUtil.isEmpty(uuid)){
					originalBirthday = birthdayService.getBirthdayByKey(uuid);
				}
			}

			// A failed lookup shows a toast and finishes the activity. birthday stays null, so
			// initAll skips building the views.
			if (originalBirthday == null) {
				Toast.makeText(getActivity(), R.string.birthday_birthday_not_found,
						Toast.LENGTH_LONG).show();
				getActivity().finish();
				return;
			}
		}

		if (originalBirthday != null) {
			// A clone lets the views edit birthday while originalBirthday keeps the loaded values
			// for the equals check in onPageShown.
			birthday = (Birthday) originalBirthday.clone();
		}

	}
	
	/**
	 * Deletion asks for confirmation first. The button is hidden for a new birthday.
	 */
	private void initDeleteButton() {
		Button deleteButton = (Button) getView().findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new CustomDialog.Builder(getActivity())
						.setUpdateTitleRes(R.string.birthday_delete_confirm2)
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										hideSoftInput(nameEdit);
										long id = birthday.getId();
										// The local record is removed by UUID. When online and
										// logged in, the same object is then marked with sync
										// state "d" and uploaded alone to "calbirth"; offline,
										// only the local removal happens.
										birthdayService
												.removeBirthdayAndNotify(birthday
														.getUuid());

										if (NetworkControl
												.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
											birthday.setSyncState("d");
											List<Birthday> birthdays = new ArrayList<Birthday>();
											birthdays.add(birthday);
											SyncManager<Birthday> syncManger = new SyncManager(
													getContext()); // 同步事件
											syncManger.uploadList(birthdays,
													"calbirth",
													"createdTime");
										}

										// Result 3 tells the caller the birthday was deleted.
										getActivity().setResult(3);
										getActivity().finish();
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
			}
		});

		if (isNewBirthday) {
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * updateTitle2 fills the field before the watcher is attached, so loading the stored name does
	 * not call onBack. After that, any change that leaves non-empty text marks the page edited,
	 * while clearing the field does not.
	 */
	private void initNameInput() {
		RelativeLayout nameLayout = (RelativeLayout) getView().findViewById(
				R.id.name_layout);
		nameEdit = (EditText) nameLayout.findViewById(R.id.name);
		updateTitle2();
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s != null && s.length() > 0) {
					onBack();
				}
			}
		});
		// Caps later edits at 10 characters. MaxTextLengthFilter shows how an overlong paste is
		// cut.
		nameEdit.setFilters(new InputFilter[] { new MaxTextLengthFilter(10) });
	}
	
	/**
	 * Skipped entirely when readIntent left birthday null. initViews must create the header and
	 * footer views before the date picker callback can call refreshAlarmFooter on them.
	 */
	private void initAll() {
		if (birthday != null) {
			initNameInput();
			initViews();
			initAlarmLayout();
			initDeleteButton();
		}
	}

	/**
	 * 保存生日
	 */
	private boolean saveBirthday() {

		// Returns false without persisting when any check fails: the name, the chosen day, the
		// storage permission or, for a new birthday, a duplicate. The UUID, timestamps and sync
		// state are set before those checks, so they stay on birthday after a failed attempt. A
		// new birthday gets a fresh UUID on each attempt.
		if (isNewBirthday) {
			birthday.setUuid(UUID.randomUUID().toString());
			birthday.setSyncState("n");

			Date nowDate = new Date();
			// 创建时间
			birthday.setCreatedTime(nowDate.getTime());
			// 修改时间
			birthday.setModifiedTime(nowDate.getTime());
		} else {
			birthday.setSyncState("u");
		}

		String newName = nameEdit.getText().toString();

		if (!ValidateService.validateBirthdayName(getActivity(), newName)) {
			return false;
		}

		birthday.setName(newName);

		if (!ValidateService.validateDaySelected(getActivity(), birthday.getYear(),
				birthday.getMonth(), birthday.getDay())) {
			return false;
		}

		// Without write permission, the save stops after requesting both storage permissions with
		// request code 12. The user has to trigger the save again.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			Toast.makeText(getActivity(),
					"请手动打开存储权限，避免该功能无法正常使用", Toast.LENGTH_LONG).show();

			ActivityCompat.requestPermissions(
					getActivity(),
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE },
					12);

			return false;
		}

		birthday.setNote(getString(R.string.birthday_default_note));
		birthday.setIsMenorial(0);

		// birthdayTime comes from the solar or the lunar helper according to the calendar flag.
		// Any flag other than "S" takes the lunar path.
		if (birthday.getIsLunar().equalsIgnoreCase("S")) {
			birthday.setBirthdayTime(new Date(BirthdayUtils
					.getSolarBirthdayMillis(getContext(), birthday.getYear(),
							birthday.getMonth(), birthday.getDay())).getTime());
		} else {
			birthday.setBirthdayTime(new Date(BirthdayUtils
					.getLunarBirthdayMillis(getContext(), birthday.getYear(),
							birthday.getMonth(), birthday.getDay())).getTime());
		}

		// 设置设备ID
		if (birthday.getDevId() < 0
				&& calendarPreferences.getDeviceId() >= 0L) {
			// A birthday takes the stored device id only when its own is negative and the stored
			// one is non-negative.
			birthday.setDevId(calendarPreferences.getDeviceId());
		}

		// Only new birthdays go through the duplicate check before being written.
		if (isNewBirthday) {
			if (!ValidateService.validateNoDuplicate(getActivity(), birthday)) {
				return false;
			}
			birthdayService.updateBirthday(birthday);
		} else {
			birthdayService.addBirthday(birthday);
		}
		
		// The upload happens only when online and logged in; otherwise only the local write is
		// done.
		if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {

			List<Birthday> birthdays = new ArrayList<Birthday>();
			birthdays.add(birthday);
			SyncManager<Birthday> syncManger = new SyncManager(
					getContext()); // 同步事件
			syncManger.uploadList(birthdays,
					"calbirth", "createdTime");
			
		}	
		
		// Alarms are rescheduled after every successful save, so changed dates and reminders are
		// picked up.
		BirthdayPushAlarm birthdayPushAlarm = new BirthdayPushAlarm();
		birthdayPushAlarm.rescheduleAlarm(getActivity());

		Toast.makeText(getActivity(), R.string.birthday_saved,
				Toast.LENGTH_SHORT).show();
		return true;
	}
	
	/**
	 * Removes the first reminder whose offset equals alarmTime, or adds one with that offset,
	 * alarm id 2 and birthday's id. Clicking the same chip twice therefore returns the list to its
	 * earlier contents.
	 */
	private void toggleAlarm(long alarmTime) {

		List<BirthdayAlarm> alarms = birthday.getRemindTag();

		BirthdayAlarm removeAlarm = null;
		for (BirthdayAlarm alarm : alarms) {
			if (alarm.getBeforeMinutes() == alarmTime) {
				removeAlarm = alarm;
				break;
			}
		}
		if (removeAlarm != null) {
			alarms.remove(removeAlarm);
		} else {
			BirthdayAlarm newAlarm = new BirthdayAlarm();
			newAlarm.setBirthdayId(birthday.getId());
			newAlarm.setAlarmId(2L);
			newAlarm.setBeforeMinutes(alarmTime);
			alarms.add(newAlarm);
		}

	}
	
	/**
	 * Same toggle as toggleAlarm, but on the passed Birthday; readIntent uses it before birthday
	 * exists.
	 */
	private void toggleAlarmFor(Birthday birth, long alarmTime) {

		List<BirthdayAlarm> alarms = birth.getRemindTag();

		BirthdayAlarm removeAlarm = null;
		for (BirthdayAlarm alarm : alarms) {
			if (alarm.getBeforeMinutes() == alarmTime) {
				removeAlarm = alarm;
				break;
			}
		}
		if (removeAlarm != null) {
			alarms.remove(removeAlarm);
		} else {
			BirthdayAlarm newAlarm = new BirthdayAlarm();
			newAlarm.setBirthdayId(birth.getId());
			newAlarm.setAlarmId(2L);
			newAlarm.setBeforeMinutes(alarmTime);
			alarms.add(newAlarm);
		}

	}

	/**
	 * Resets all four chips to the unselected colour and background, then highlights each chip
	 * whose offset appears in the reminder list. Several chips can be lit at once, and offsets
	 * other than 0, 1440, 4320 and 10080 light none.
	 */
	private void updateAlarmButtons() {

		TextView timeToday = (TextView) getView().findViewById(
				R.id.birthday_before_today_text);
		timeToday.setTextColor(0xff444759);

		TextView timeToOneDay = (TextView) getView().findViewById(
				R.id.birthday_before_one_day_text);
		timeToOneDay.setTextColor(0xff444759);

		TextView timeToThreedays = (TextView) getView().findViewById(
				R.id.birthday_before_three_days_text);
		timeToThreedays.setTextColor(0xff444759);

		TextView timeToOneWeek = (TextView) getView().findViewById(
				R.id.birthday_before_one_week_text);
		timeToOneWeek.setTextColor(0xff444759);

		timeToday.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
		timeToOneDay
		.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
		timeToThreedays
		.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
		timeToOneWeek
		.setBackgroundResource(R.drawable.birth_shape_corner_alarml);

		if (BirthdayUtils.hasReminderAlarm(birthday)) {
			List<BirthdayAlarm> alarms = birthday.getRemindTag();
			for (BirthdayAlarm alarm : alarms) {
				if (alarm.getBeforeMinutes() == (24 * 60)) {
					timeToOneDay
					.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
					timeToOneDay.setTextColor(getContext().getResources().getColor(
							R.color.white));
				} else if (alarm.getBeforeMinutes() == (24 * 60 * 3)) {
					timeToThreedays
					.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
					timeToThreedays.setTextColor(getContext().getResources().getColor(
							R.color.white));
				} else if (alarm.getBeforeMinutes() == (24 * 60 * 7)) {
					timeToOneWeek
					.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
					timeToOneWeek.setTextColor(getContext().getResources().getColor(
							R.color.white));
				} else if (alarm.getBeforeMinutes() == 0) {
					timeToday.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
					timeToday.setTextColor(getContext().getResources().getColor(
							R.color.white));
				}
			}
		}

	}

	/**
	 * Fills the footer for four cases: lunar or solar flag, each with a known or an ignored year.
	 * It also sets the header to the date in its stored calendar. Nothing changes when the day is
	 * 0.
	 */
	private void updateDateViews() {
		boolean isLunar = (birthday.getIsLunar().equalsIgnoreCase("L"));

		int newYear = birthday.getYear();
		int newMonth = birthday.getMonth();
		int newDay = birthday.getDay();

		// 获取快捷设置中的提醒时间
		AlarmPreferences alarmPreferences = new AlarmPreferences(getContext());
		// 获得存储的时间
		int selTime = alarmPreferences.getDefaultTime();
		// Same seconds-to-hour-and-minute split as in the date listener. It is used only to build
		// the Calendar for the solar-to-lunar conversion below.
		int alarmHour = selTime / 3600;
		int alarmMinute = (selTime % 3600) / 60;


		if (newDay > 0) {

			Calendar expected = Calendar.getInstance();
			// CalLeftDayService takes the current time and the birthday and yields the days until
			// the next occurrence. A result of 0 switches the text to the today message with the
			// current age.
			CalLeftDayService calService  =
					new CalLeftDayService(getContext(), expected, birthday);

			// 计算还有多少离当前还有多少天
			int leftDays = calService.getDaysLeft();

			// 如果为农历
			if (isLunar) {
				if (newYear > 0) {
					// LunarParser takes a 1-based month and returns {year, 1-based month, day},
					// hence the +1 here and the -1 below. For example, stored month 4 is passed as
					// 5.
					int[] solar = LunarParser.lunarToSolar(newYear,
							newMonth + 1, newDay);
					int newSolarYear = solar[0];
					int newSolarMonth = solar[1] - 1;
					int newSolarDay = solar[2];

					dateLayout.setVisibility(View.VISIBLE);
					dateLabel.setText(R.string.birthday_solar_birth);

					// 设置阳历的日期
					String solarDate = BirthdayUtils.getBirthdayDateText(getActivity(),
							newSolarYear, newSolarMonth, newSolarDay,
							!isLunar);
					// The last argument of getBirthdayDateText marks the numbers as lunar. It is
					// false here because they were converted to solar.
					dateContentView.setText(solarDate);

					horoscopeLayout.setVisibility(View.VISIBLE);
					// 设置星座
					int horoscopeDate = HoroscopeUtils.getConstellationName(
							newSolarMonth + 1, newSolarDay);

					// Both zodiac lookups use the converted solar date with a 1-based month.
					horoscopeView.setText(horoscopeDate);

					chineseHoroscopeLayout.setVisibility(View.VISIBLE);
					// 设置生肖
					int chineseHoroscope = HoroscopeUtils.getChineseZodiacName(getActivity(),
							newSolarYear, newSolarMonth + 1, newSolarDay);
					chineseHoroscopeView.setText(chineseHoroscope);


					// 距下一次过生日还有X天,X岁
					SpannableStringBuilder leftStr = null;
					if (leftDays == 0) {
						int age = BirthdayUtils.getBirthdayAgeNow(getActivity(),
								newYear, newMonth, newDay, isLunar);

						leftStr = BirthdayUtils.getTodayBirthdayText(getActivity(), age);

					} else {
						int age = BirthdayUtils.getNextBirthdayAge(getActivity(),
								newYear, newMonth, newDay, isLunar);

						leftStr = BirthdayUtils.getAgeAndDaysText(getActivity(),
								age, leftDays);
					}

					leftDayView.setText(leftStr);

				} else {
					// A lunar date without a year gives no solar date, sign or Chinese zodiac.
					// Those rows are hidden, and 0 is passed as the age in the days-left text.
					dateLayout.setVisibility(View.GONE);

					horoscopeLayout.setVisibility(View.GONE);

					chineseHoroscopeLayout.setVisibility(View.GONE);

					SpannableStringBuilder leftStr = null;
					if (leftDays == 0) {
						int age = BirthdayUtils.getBirthdayAgeNow(getActivity(),
								newYear, newMonth, newDay, isLunar);

						leftStr = BirthdayUtils.getTodayBirthdayText(getActivity(), age);

					} else {
						leftStr = BirthdayUtils.getAgeAndDaysText(getActivity(),
								0, leftDays);
					}

					leftDayView.setText(leftStr);

				}
			} else {

				if (newYear > 0) {

					// A known solar date is converted to lunar through LunarItem. The time is set
					// to the preferred alarm hour and minute, with seconds and milliseconds
					// cleared.
					Calendar solar = Calendar.getInstance();
					solar.set(newYear, newMonth, newDay, alarmHour,
							alarmMinute, 0);
					solar.set(Calendar.MILLISECOND, 0);
					LunarItem lunarItem = new LunarItem(solar);
					int newLunarYear = lunarItem.getLunarYear();
					int newLunarMonth = lunarItem.getLunarMonth();
					int newLunarDay = lunarItem.getLunarDay();

					dateLayout.setVisibility(View.VISIBLE);
					dateLabel.setText(R.string.birthday_lunar_birth);

					// 设置农历的日期
					String lunarDate = BirthdayUtils.getBirthdayDateText(getActivity(),
							newLunarYear, newLunarMonth, newLunarDay,
							!isLunar);
					dateContentView.setText(lunarDate);

					horoscopeLayout.setVisibility(View.VISIBLE);
					// 设置星座
					int horoscopeDate = HoroscopeUtils.getConstellationName(
							newMonth + 1, newDay);

					horoscopeView.setText(horoscopeDate);

					chineseHoroscopeLayout.setVisibility(View.VISIBLE);
					// 设置生肖
					int chineseHoroscope = HoroscopeUtils.getChineseZodiacName(getActivity(),
							newYear, newMonth + 1, newDay);
					chineseHoroscopeView.setText(chineseHoroscope);


					// 距下一次过生日还有X天,X岁
					SpannableStringBuilder leftStr = null;
					if (leftDays == 0) {
						int age = BirthdayUtils.getBirthdayAgeNow(getActivity(),
								newYear, newMonth, newDay, isLunar);

						leftStr = BirthdayUtils.getTodayBirthdayText(getActivity(), age);

					} else {
						int age = BirthdayUtils.getNextBirthdayAge(getActivity(),
								newYear, newMonth, newDay, isLunar);

						leftStr = BirthdayUtils.getAgeAndDaysText(getActivity(),
								age, leftDays);
					}

					leftDayView.setText(leftStr);

				} else {

					// Month and day still fix the western sign, so that row stays. The date row
					// and the Chinese zodiac row both need a year and are hidden.
					dateLayout.setVisibility(View.GONE);
					horoscopeLayout.setVisibility(View.VISIBLE);
					// 设置星座
					int horoscopeDate = HoroscopeUtils.getConstellationName(
							newMonth + 1, newDay);
					horoscopeView.setText(horoscopeDate);

					chineseHoroscopeLayout.setVisibility(View.GONE);

					SpannableStringBuilder leftStr = null;
					if (leftDays == 0) {
						int age = BirthdayUtils.getBirthdayAgeNow(getActivity(),
								newYear, newMonth, newDay, isLunar);

						leftStr = BirthdayUtils.getTodayBirthdayText(getActivity(), age);

					} else {
						leftStr = BirthdayUtils.getAgeAndDaysText(getActivity(),
								0, leftDays);
					}

					leftDayView.setText(leftStr);

				}

			}

			// header 日期
			String headerDate = BirthdayUtils.getBirthdayDateText(getActivity(),
					newYear, newMonth, newDay, isLunar);
			// The header shows the stored numbers in the stored calendar; an ignored year is
			// passed as the stored 0.
			headerDateView.setText(headerDate);

		}

	}

	/**
	 * Loads the stored name, focuses the field and puts the caret at the end.
	 */
	private void updateTitle2() {
		nameEdit.setText(birthday.getName());
		nameEdit.requestFocus();
		nameEdit.setSelection(nameEdit.getText().length());
	}

	/**
	 * Opens the picker at the stored date, or at today when no day is set. A stored lunar date is
	 * converted to solar first; with an ignored year the current year is used for that conversion.
	 * For example, lunar month index 0, day 15 becomes lunarToSolar(currentYear, 1, 15).
	 */
	private void showDatePicker() {

		Calendar calendar = Calendar.getInstance();

		int newYear = calendar.get(Calendar.YEAR);
		int newMonth = calendar.get(Calendar.MONTH);
		int newDay = calendar.get(Calendar.DAY_OF_MONTH);

		boolean isLunar = (birthday.getIsLunar().equalsIgnoreCase("L"));
		// 日期设置
		if (isLunar) {
			if (birthday.getDay() > 0) {
				if (birthday.getYear() != 0) {
					newYear = birthday.getYear();
				}
				int[] solar = LunarParser.lunarToSolar(newYear,
						birthday.getMonth() + 1, birthday.getDay());
				newYear = solar[0];
				newMonth = solar[1] - 1;
				newDay = solar[2];
			}
		} else {
			if (birthday.getDay() > 0) {
				if (birthday.getYear() != 0) {
					newYear = birthday.getYear();
				}
				newMonth = birthday.getMonth();
				newDay = birthday.getDay();
			}
		}
		BirthdayDatePicker datePicker;
		boolean isSolar = !isLunar;
		// The second argument is true when the year is kept. The listener later reads the picker's
		// week-hidden flag back as the ignore-year choice.
		datePicker = new BirthdayDatePicker(
				getActivity(), birthday.getIsIgnoreYear() == 0,
				isSolar, newYear, newMonth, newDay, false);


		datePicker.setOnDateTimeSetListener(dateSetListener).show();
	}

	/**
	 * Retitles the host activity, which must implement OnTitleListener or the cast throws
	 * ClassCastException. From the schedule detail or the birthday list, the title depends only on
	 * new versus existing. Otherwise the enabled flag raised by onBack switches to the create
	 * title and passes 3 instead of 2.
	 */
	@SuppressLint("StringFormatMatches")
	public void updateTitle() {

		if (isFromScheduleDetail || isFromBirthdayList) {
			// 生日详情确认页面修改日期标题不改变
			if (isNewBirthday) {
				((OnTitleListener) getActivity()).onTitleSelected(1, 2,
						getString(R.string.birthday_create_birthday));
			} else {
				((OnTitleListener) getActivity()).onTitleSelected(1, 2,
						getString(R.string.birthday_some_boday_birthday,
								birthday.getName()));
			}
		} else {
			if (enabled) {
				((OnTitleListener) getActivity()).onTitleSelected(1, 3,
						getString(R.string.birthday_create_birthday));
			} else {
				((OnTitleListener) getActivity()).onTitleSelected(1, 2,
						getString(R.string.birthday_some_boday_birthday,
								birthday.getName()));
			}
		}
	}

	@Override
	public void delete() {

	}

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Saves only when the page was edited. A failed save leaves the page open; an unedited page
	 * closes through finishWithResult without saving.
	 */
	@Override
	public void onPageHidden() {
		if (enabled) {

			// 保存。
			if (saveBirthday()) {
				finishWithResult();
			}
		} else {

			finishWithResult();

		}
	}

	@Override
	public void onPageShown() {

		// The name is copied in first, so typing alone counts as a change in the equals
		// comparison.
		if (nameEdit != null) {
			birthday.setName(nameEdit.getText().toString());
		}

		// If nothing changed, the page closes right away. If something changed, a dialog asks
		// before discarding: confirming closes without saving, cancelling keeps the page, and each
		// choice logs an analytics event.
		if (birthday.equals(originalBirthday)) {
			if (isFromScheduleDetail) {
				Intent intent = new Intent(getActivity(), MainTab.class);
				startActivity(intent);
			}
			hideSoftInput(nameEdit);
			getActivity().finish();
		} else {

			new CustomDialog.Builder(getActivity())
					.setUpdateTitleRes(R.string.birthday_discard_confirm)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									String eventname = "生日修改放弃";
									StatService.onEvent(getActivity(), "BirthEditFragment", eventname);

									if (isFromScheduleDetail) {
										Intent intent = new Intent(getActivity(), MainTab.class);
										startActivity(intent);
									}
									hideSoftInput(nameEdit);
									getActivity().finish();
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String eventname = "生日修改不放弃";
									StatService.onEvent(getActivity(),"BirthEditFragment", eventname);

								}
							}).create().show();
		}
	}

	@Override
	public void hideKeyboard() {
		hideSoftInput(nameEdit);
	}

	@Override
	public void onReset() {
		// Tries to save, and does nothing else on failure. On success it may open MainTab and,
		// when entered from the guide, BirthdayActivity with "rate" set to true, then finishes
		// with result 12.
		if (saveBirthday()) {
			hideSoftInput(nameEdit);
			if (isFromScheduleDetail) {
				Intent intent = new Intent(getActivity(),
						MainTab.class);
				startActivity(intent);
			}
			if (isFromGuideIn) {
				Intent intentFG = new Intent(getActivity(),
						BirthdayActivity.class);
				intentFG.putExtra("rate", true);
				startActivity(intentFG);
			}
			getActivity().setResult(12);
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching. The parent check detaches the root if it already has a
		// parent before it is returned.
		View root = inflater.inflate(R.layout.birth_edit_fragment, container,
				false);
		// 解决重复上树的问题
		ViewGroup viewParent = (ViewGroup) root.getParent();
		if (viewParent != null) {
			viewParent.removeView(root);
		}
		return root;
	}

	@Override
	public void onStart() {
		// Initialisation runs once per view instance. A recreated view is wired again, but
		// readIntent runs only while birthday is null, so edits made earlier survive the rebuild.
		if (getView() != initializedView) {
			if (birthday == null) {
				readIntent();
			}
			initAll();
			initializedView = getView();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBack() {
		// Called after each accepted edit: it marks the page edited, so onPageHidden will save,
		// and refreshes the title.
		enabled = true;
		updateTitle();
	}

	/**
	 * Input filter that cuts inserted text so the field never holds more than maxLength
	 * characters, with a toast whenever input is cut.
	 */
	public class MaxTextLengthFilter implements InputFilter {

		private int maxLength;

		public MaxTextLengthFilter(int max) {
			maxLength = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Worked case with maxLength 10: the field holds 8 characters with none selected (dend
			// - dstart = 0), and 5 are pasted. leftLength is 8 and selectDistance is 5; 10 - 8 < 5
			// triggers the toast, leftLength becomes 2, and the first 2 pasted characters are
			// kept.
			int leftLength = dest.length() - (dend - dstart);
			int selectDistance = end - start;
			if (maxLength - leftLength < selectDistance) {
				// 到了最大限制的字符串长度，提示用户字符过多
				Toast.makeText(getContext(), "不能超过" + maxLength + "个字",
						Toast.LENGTH_LONG).show();
			}
			leftLength = maxLength - leftLength;
			// Under the InputFilter contract, returning "" rejects the insertion and null accepts
			// it unchanged. Otherwise only the prefix that fits is inserted.
			if (leftLength <= 0) {
				return "";
			} else if (leftLength >= selectDistance) {
				return null;
			} else {

				return source.subSequence(start, leftLength + start);
			}
		}

	}

}
