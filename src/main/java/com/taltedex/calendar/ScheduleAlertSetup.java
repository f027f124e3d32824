/*
 * Lets the user choose the time of day for all-day reminders, stored in AlarmPreferences as
 * seconds since midnight. The chosen value is kept in alarmTime and compared with
 * originalAlarmTime; a pick that differs sets changed and recolours the save button. Save writes
 * the value and runs SaveAlarmTask, which resets all alarms and refreshes birthday alarms in the
 * background, then returns RESULT_OK and finishes. Cancel asks for confirmation only when changed
 * is set.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.picker.TimePicker;
import com.taltedex.calendar.weather.utils.ProgressedThread;

/**
 * 日程提醒设置
 */
public class ScheduleAlertSetup extends AppCompatActivity {

	private TextView alarmTimeText;
	AlarmPreferences preferences;
	int alarmTime;
	/**
	 * This is the value loaded in onCreate, and it is the baseline that decides whether a pick
	 * counts as a change.
	 */
	int originalAlarmTime;
	TextView saveButton;
	/**
	 * Once set, this stays true, even if a later pick returns to the original time.
	 */
	boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule_alert_setup_layout);

		MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
		preferences = new AlarmPreferences(this);
		originalAlarmTime = alarmTime = preferences.getDefaultTime();

		initUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTitleBar() {
		// 标题
		TextView textView = (TextView) findViewById(R.id.title_text_button);
		textView.setText("全天提醒时间");
		// 取消按钮
		TextView cancelButton = (TextView) findViewById(R.id.title_left_button);
		cancelButton.setText("取消");
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unsaved edits trigger a confirmation dialog; its negative button only closes the
				// dialog and keeps the page open.
				if(changed){
					new CustomDialog.Builder(ScheduleAlertSetup.this)
							.setTitleText("确定退出此次编辑？")
							.setMessage("本次编辑的内容将不保存")
							.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							})
							.create().show();
				}else {
					finish();
				}

			}
		});

		// 保存按钮
		saveButton = (TextView) findViewById(R.id.title_right_button);
		saveButton.setText("保存");
		// The save button starts in the white_4 colour, and its click does nothing until changed
		// is true.
		saveButton.setTextColor(getResources().getColor(R.color.white_4));
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(changed){
					// The preference is written before SaveAlarmTask starts, so the background
					// alarm reset runs after the new value is stored.
					preferences.setDefaultTime(alarmTime);
					new SaveAlarmTask(ScheduleAlertSetup.this).execute();
				}
			}
		});

	}

	private void initTimeItem() {

		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		alarmTimeText = (TextView) findViewById(R.id.more_item_right_first_text);

		AlarmPreferences preferences = new AlarmPreferences(ScheduleAlertSetup.this);

		int defaultTime = preferences.getDefaultTime();

		// Seconds since midnight are split into hours and minutes: 30600 gives 8 hours and 1800
		// seconds left over, which is 30 minutes, shown as "08:30".
		int hh = defaultTime / 3600;
		int mm = defaultTime % 3600 / 60;
		String hhtsr = DataFormatManager.padTwoDigits(hh);
		String mmstr = DataFormatManager.padTwoDigits(mm);
		alarmTimeText.setText(hhtsr + ":" + mmstr);

		topLayout.findViewById(R.id.top_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
				StatService.onEvent(ScheduleAlertSetup.this, "更改全天提醒时间", "更改全天提醒时间");
			}
		});

	}

	private void initTimeSetting() {
		initTimeItem();
	}

	private void initUi() {
		initTitleBar();
		initTimeSetting();
	}

	/**
	 * 显示时间选择面板
	 */
	private void showTimePicker() {

		// The picker opens at alarmTime, so reopening it shows the last pick rather than the
		// stored value.
		TimePicker startTimePicker = new TimePicker(this, alarmTime / 3600, alarmTime % 3600 / 60);
		startTimePicker.setOnTimeSetListener(new TimePicker.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker api) {

				// The pick is converted back to seconds: 7:15 gives 7*3600 + 15*60 = 26100.
				alarmTime = api.getSelectedHour() * 3600 + api.getSelectedMinute() * 60;

				if (alarmTime != originalAlarmTime) {
					changed = true;
					saveButton.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
				}

				String hhtsr = DataFormatManager.padTwoDigits(api.getSelectedHour());
				String mmstr = DataFormatManager.padTwoDigits(api.getSelectedMinute());

				alarmTimeText.setText(hhtsr + ":" + mmstr);

			}
		}).show();

	}

	/**
	 * 更新日程
	 */
	class SaveAlarmTask extends ProgressedThread<Void, Void, Void> {

		public SaveAlarmTask(Context context) {
			super(context);
			setMessageRes(R.string.updating_reminder);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both the regular alarms and the birthday alarms are rebuilt, so each picks up the
			// new default time.
			new AlarmControl().resetAllAlarms(ScheduleAlertSetup.this);

			BirthdayService birthdayService = BirthdayService.getInstance(ScheduleAlertSetup.this);
			birthdayService.refreshAllAlarms();

			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// RESULT_OK tells the launching screen that the default time was saved and the alarms
			// were rebuilt.
			ScheduleAlertSetup.this.setResult(Activity.RESULT_OK);
			ScheduleAlertSetup.this.finish();

		}

	}
}
