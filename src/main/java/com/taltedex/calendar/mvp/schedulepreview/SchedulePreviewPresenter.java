/*
 * Shows one schedule on a preview screen and turns the user's taps into changes to it. The
 * constructor reads the id, the tapped occurrence time and the source type from the launching
 * Intent. It then picks SysScheduleModel or ScheduleModel and calls loadData, whose success
 * callback stores the Schedule and alarm ids and lets showSchedule fill each view section.
 * Completion, countdown and delete handlers share one order: change the shared schedule, set its
 * sync state, persist it through calendarManager, refresh alarms, then upload it only when the
 * network is available and an account is logged in.
 */
package com.taltedex.calendar.mvp.schedulepreview;

import android.content.Context;
import android.content.Intent;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.mvp.data.ScheduleModel;
import com.taltedex.calendar.mvp.data.SysScheduleModel;
import com.taltedex.calendar.schedule.Followers;
import com.taltedex.calendar.schedule.ScheduleActivity;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulePreviewPresenter implements SchedulePreviewContract.Presenter {

	/**
	 * Set only from the model's ScheduleResponse in loadData; every click handler reads it, so
	 * they depend on a successful load having happened.
	 */
	public Schedule schedule;
	public Followers followers = new Followers();


	/**
	 * Alarm type codes from the response; loadAlarms turns each into a label and trigger time, and
	 * null simply yields an empty alarm list.
	 */
	public List<Integer> alarmIds;

	private ScheduleResponse response;

	private long lastUpdateTime;
	/**
	 * Start of the tapped occurrence from the "REPEAT_START_TIME" extra, or Long.MIN_VALUE when
	 * absent; handlers compare it with the schedule's start date to decide which per-occurrence
	 * options to offer.
	 */
	private long repeatStartTime;
	private long scheduleId;
	private boolean isFinished = false;
	private String remark = "";
	/**
	 * Read from the "fromType" extra; 1 selects SysScheduleModel, any other value ScheduleModel.
	 */
	int fromType = 0;

	/**
	 * Set true in the constructor when the tapped day, with its time cleared, falls before the
	 * schedule's start day.
	 */
	private boolean isBeforeClickTime;
	/**
	 * Holds the status last applied by updateStateView (0, 2 or 3); other statuses keep the old
	 * value. In showSchedule, loadRepeatText runs before updateStateView, so it sees the value
	 * from an earlier pass, which is 0 on the first pass.
	 */
	private int repeatState;
	public SchedulePreviewContract.View view;
	public SchedulePreviewContract.Model model;
	public long startTime;

	public Context context;
	private ScheduleManager scheduleManager;
	private CalendarManager calendarManager;


	private boolean isRepeatChecked;
	private void showTitle() {
		view.setHeaderTitle("日程详情");
	}

	// 取消提醒提示
	public void hideAlarmHint() {
	}

	protected void loadCategory() {
		view.setContentText(schedule.getTitle());
	}

	/**
	 * 加载提醒.
	 */
	protected void loadAlarms() {
		// Starts empty so view.showAlarms always receives a list, even when alarmIds is null.
		List<ScheduleAlarmText> alarms = new ArrayList<ScheduleAlarmText>();

		if (alarmIds != null) {
			AlarmManager alarmManager = new AlarmManager();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (int i = 0; i < alarmIds.size(); i++) {
				int alarmType = alarmIds.get(i);
				String alarmLabel = alarmManager.formatAlarmLabel(alarmType);
				// Trigger time comes from AlarmControl for this schedule and alarm type; the label
				// gets a trailing colon and the time is sent as a separate string.
				Date alarmDate = AlarmControl.getAlarmDate(context, schedule, alarmType);
				String alarmDateStr = sdf.format(alarmDate);
				alarms.add(new ScheduleAlarmText(alarmLabel + ":", alarmDateStr));
			}
		}
		view.showAlarms(alarms);
	}

	protected void loadNote() {
		// The note is read from the extension key; a blank value hides the note section.
		String note = schedule.getExtensionKey();
		if (StringUtil.isBlankString(note)) {
			view.hideType();
		} else {
			view.showTypeText(note);
		}
	}

	protected void updateRepeatState() {
		// Source type 1 and access type 95 never show a completion control. Otherwise the schedule
		// shows as completed when it is checked as a whole, or when compareDate(start date,
		// occurrence) is non-negative and the occurrence is in the except-date list.
		if (schedule.getFromType() == 1) {
			view.hideComplete();
		} else if (schedule.getAccessType() == 95) {
			view.hideComplete();
		} else if (schedule.isCheckCompleted()
				|| (CalendarUtils.compareDate(schedule.getStartTime(), new Date(repeatStartTime)) >= 0
				&& schedule.isExceptDate(new Date(repeatStartTime)))) {
			view.showCompleteChecked();
		} else {
			view.showCompleteUnchecked();
		}
	}

	protected void loadRemark() {
		// The description field fills the remark section; blank hides it.
		String remark = schedule.getDescription();
		if (StringUtil.isBlankString(remark)) {
			view.hideDesc();
		} else {
			view.showDescText(remark);
		}
	}


	protected void loadRepeatText() {
		// Kind 0 hides the repeat row; any other kind shows the text built by ScheduleManager for
		// all-day or timed schedules.
		if (schedule.getKind() == 0) {
			view.hideRepeat();
		} else {
			String repeatText = ScheduleManager.getRepeatDescription(context, schedule, schedule.isAllDayEvent());
			view.showRepeatText(repeatText);
			// Status 3 triggers a toast saying repeating schedules do not support countdown
			// display.
			if (repeatState == 3) {
				view.showToast("重复日程不支持倒计时显示");
			}
		}
	}

	protected void loadLocation() {

		// The location section is filled from the schedule's URL field.
		String location = schedule.getUrl();

		if (StringUtil.isBlankString(location)) {

			view.hideLocation();

		} else {

			view.showLocation(location);
		}
	}

	protected void loadLink() {
		String location = schedule.getLocation();
		// The literal text "null" is treated like a blank value.
		if (StringUtil.isBlankString(location) || location.equals("null")) {
			view.hideDetail();
		} else {
			String title = null;
			// With an '@', the text before the last '@' becomes the link title, e.g. "abc@x" gives
			// "abc"; an empty prefix such as "@x" falls back to a fixed "tap to view" title.
			if (location.contains("@")) {
				title = schedule.getLocation().substring(0, schedule.getLocation().lastIndexOf("@"));
				if (StringUtil.isBlankString(title)) {
					title = "点击查看";
				}
			} else {
				title = location;
			}

			view.showDetail(title);
		}
	}

	protected void loadTimeText() {
		String timeText = ScheduleManager.getTimeRangeText(schedule.isAllDayEvent(), schedule);
		view.setTimeText(timeText);
	}

	private void updateStateView() {
		int status = schedule.getStatus();
		// Status 0, 2 and 3 select the normal, forward-countdown and backward-countdown views and
		// record the status in repeatState; any other status changes neither.
		switch (status) {
			case 0:
				view.showCountdownDisabled();
				repeatState = 0;
				break;
			case 2:
				view.showCountdownEnabled();
				repeatState = 2;
				break;
			case 3:
				view.showCountdownActive();
				repeatState = 3;
				break;
			default:
				break;
		}
	}

	public void loadData() {
		// The result comes back through the listener; a null response leaves the current schedule
		// and view as they are, and a failure closes the screen.
		model.loadSchedule(new SchedulePreviewContract.OnLoadDataListener() {
			@Override
			public void onSuccess(Object o) {
				response = (ScheduleResponse) o;
				if (response != null) {
					schedule = response.getSchedule();
					alarmIds = response.getAlarmIds();
					showSchedule();

				}

			}

			@Override
			public void onFailure(String type, String message) {
                view.finish();
			}
		});

	}

	public void showSchedule() {
		// Without a schedule there is nothing to show, so the screen closes. Completion state is
		// set before the status view, and the alarm hint is hidden last.
		if (schedule == null) {
			view.finish();
			return;
		}
		loadTitle();
		loadCategory();

		loadRemark();
		loadNote();

		loadTimeText();

		loadAlarms();
		loadRepeatText();

		updateRepeatState();
		updateStateView();

		hideAlarmHint();
	}

	public void loadTitle() {
		view.showTitleRightButton();
	}


	/**
	 * 清空时间的时分秒和毫秒
	 */
	private void clearTimeOfDay(Calendar cal) {
		// Truncates to local midnight so that compareTo compares whole days, e.g. 14:30 on a day
		// becomes 00:00 of that same day.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	public SchedulePreviewPresenter() {

	}

	public SchedulePreviewPresenter(SchedulePreviewContract.View mView, Context context,
									Intent intent) {
		this.view = mView;

		this.context = context;

		// Registers with the view first so the view can call back into this presenter during the
		// loading below.
		view.setPresenter(this);

		calendarManager = new CalendarManager(this.context);
		scheduleManager = new ScheduleManager();

		if (intent != null) {
			if (intent.hasExtra("id")) {
				// Integer.MAX_VALUE is the fallback, so a missing-type extra or an id of exactly
				// that value closes the screen before any model is created.
				scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);
				if (scheduleId == Integer.MAX_VALUE) {
					this.view.finish();
					return;
				}
			}
			// Long.MIN_VALUE marks that no occurrence time was passed.
			repeatStartTime = intent.getLongExtra("REPEAT_START_TIME",
					Long.MIN_VALUE);
		}

		if (intent != null && intent.hasExtra("fromType")) {
			fromType = intent.getIntExtra("fromType", 0);
		}

		if (fromType == 1) {
			model = new SysScheduleModel(scheduleId, this.context);
		} else {
			model = new ScheduleModel(scheduleId, this.context);
		}

		showTitle();


		loadData();


		// When the caller reports a changed start time, result code -1 is returned with the first
		// occurrence in millis; this reads schedule, so it needs loadData to have filled it
		// already.
		if (intent != null
				&& intent.hasExtra("starttime_changed")
				&& intent.getBooleanExtra("starttime_changed",
				false)) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("RESULT_DATA_STARTTIME",
					ScheduleManager.getFirstOccurrenceMillis(schedule));
			this.view.setResultCode(-1, resultIntent);
		}

		if (intent != null) {
			long clickTime = intent.getLongExtra("EXTRA_CLICK_TIME", Long.MIN_VALUE);
			if (clickTime != Long.MIN_VALUE && schedule != null) {
				Calendar clickCal = Calendar.getInstance();
				// Cloned from the same instance so both calendars share the time zone and locale
				// settings.
				Calendar schduleTime = (Calendar) clickCal.clone();
				clickCal.setTimeInMillis(clickTime);
				clearTimeOfDay(clickCal);
				schduleTime.setTime(schedule.getStartTime());
				clearTimeOfDay(schduleTime);
				// Only an earlier tapped day sets the flag; the same day or a later one leaves it
				// false.
				if (((Calendar) clickCal).compareTo(schduleTime) < 0)
					isBeforeClickTime = true;
			}
		}
	}

	private void onDestroyView() {
	}

	@Override
	public void start() {
		onDestroyView();
	}

	@Override
	public void stop() {
		onDestroyView();
	}

	@Override
	public void onScheduleUpdated(Intent result) {
		// Reloads from the model, while onIntentResult only redraws the schedule already held in
		// memory.
		loadData();
	}


	@Override
	public void onIntentResult(Intent result) {
		showSchedule();
	}

	// 倒数箭头的菜单
	@Override
	public void onCountdownArrowClick() {
		view.showCountdownArrow();
		view.showCountdownArrow();
	}

	// 点击时修改日程到倒计时
	@Override
	public void onCountdownClick() {
		// Status 2 sets the extension number to 1 and status 3 sets it to 0; each change is
		// persisted and then uploaded when possible. Other statuses do nothing.
		int st = schedule.getStatus();
		switch (st) {
			case 2: {
				schedule.setSyncState("u");
				schedule.setExtensionNumber(1);
				calendarManager.updateAndNotify(schedule);

				if (NetworkControl.isNetworkAvailable(context)
						&& MyAccountManager.isLoggedIn(context)) {
					List<Schedule> datas = new ArrayList<Schedule>();
					datas.add(schedule);
					new SyncManager<Schedule>(context).uploadList(datas, "calrecord", "created");
				}
			}
			break;
			case 3: {
				schedule.setSyncState("u");
				schedule.setExtensionNumber(0);
				calendarManager.updateAndNotify(schedule);

				if (NetworkControl.isNetworkAvailable(context)
						&& MyAccountManager.isLoggedIn(context)) {
					List<Schedule> datas = new ArrayList<Schedule>();
					datas.add(schedule);
					new SyncManager<Schedule>(context).uploadList(datas, "calrecord", "created");
				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void onDetailClick() {
	}

	@Override
	public void onCompleteClick() {
		schedule.isCheckCompleted();
		// Kind 0 toggles completion at once, then refreshes alarms and completion state. Other
		// kinds only show an options list whose chosen index goes to onRepeatSelected. The second
		// argument is the preselected item, 0 or -1.
		if (schedule.getKind() == 0) {
			schedule.isCheckCompleted();
			schedule.setSyncState("u");
			schedule.setCheckCompleted(!schedule.isCheckCompleted());
			calendarManager.updateAndNotify(schedule);

			scheduleManager.resetAlarmControl(schedule, context);
			updateRepeatState();
			if (repeatState == 3) {
				view.showToast("标记完成的日程不支持倒计时显示");
			}

			if (NetworkControl.isNetworkAvailable(context)
					&& MyAccountManager.isLoggedIn(context)) {
				List<Schedule> list = new ArrayList<>();
				list.add(schedule);
				new SyncManager<Schedule>(context).uploadList(list, "calrecord", "created");
			}
		} else {
			if (schedule.isCheckCompleted()) {
				String[] items = new String[]{"取消全部标记完成"};
				view.showRepeatDialog(items, -1);
			} else {
				// When the start date compares on or after the occurrence, per-occurrence choices
				// are offered; otherwise only marking the whole series is offered.
				if (CalendarUtils.compareDate(schedule.getStartTime(), new Date(repeatStartTime)) >= 0) {
					String[] items = null;
					if (schedule.isExceptDate(new Date(repeatStartTime))) {
						// Offers "cancel all" only when the extension holds more than one date.
						if (schedule.getExtension().getDoneList().size() > 1) {
							items = new String[]{"仅取消标记完成此条", "取消全部标记完成"};
						} else {
							items = new String[]{"仅取消标记完成此条"};
						}
					} else {
						items = new String[]{"仅标记完成此条", "全部标记完成"};
					}
					view.showRepeatDialog(items, 0);
				} else {
					String[] items = new String[]{"全部标记完成"};
					view.showRepeatDialog(items, -1);
				}
			}
		}
	}

	/**
	 * 标识重复日程处理方式
	 */
	@Override
	public void onRepeatSelected(int witchIndex) {
		// witchIndex indexes the list built in onCompleteClick. For an already completed series,
		// index 0 clears completion. Otherwise, within the per-occurrence range, index 0 toggles
		// the occurrence in the except dates. Index 1 either clears completion together with all
		// except dates, or marks the whole series completed.
		if (schedule.getKind() == 0) {
			return;
		}
		if (schedule.isCheckCompleted()) {
			if (witchIndex == 0) {
				schedule.setSyncState("u");
				schedule.setCheckCompleted(!schedule.isCheckCompleted());
				calendarManager.updateAndNotify(schedule);

				scheduleManager.resetAlarmControl(schedule, context);


				updateRepeatState();
				if (NetworkControl.isNetworkAvailable(context)
						&& MyAccountManager.isLoggedIn(context)) {
					List<Schedule> list = new ArrayList<>();
					list.add(schedule);
					new SyncManager<Schedule>(context).uploadList(list, "calrecord", "created");
				}
			}
		} else {
			boolean isExcept = schedule.isExceptDate(new Date(repeatStartTime));
			// The same comparison as in onCompleteClick, so the item positions match the list that
			// was shown.
			if (CalendarUtils.compareDate(schedule.getStartTime(), new Date(repeatStartTime)) >= 0) {
				switch (witchIndex) {
					case 0:
						if (isExcept) {
							schedule.removeExceptDate(new Date(repeatStartTime));

						} else {
							schedule.addExceptDate(new Date(repeatStartTime));

						}
						break;
					case 1:
						if (isExcept) {
							schedule.setCheckCompleted(false);
							schedule.clearExceptDates();
						} else {
							schedule.setCheckCompleted(true);
						}
						break;
					default:
						break;
				}
				schedule.setSyncState("u");
				calendarManager.updateAndNotify(schedule);

				scheduleManager.resetAlarmControl(schedule, context);

				updateRepeatState();
				if (NetworkControl.isNetworkAvailable(context)
						&& MyAccountManager.isLoggedIn(context)) {
					List<Schedule> list = new ArrayList<>();
					list.add(schedule);
					new SyncManager<Schedule>(context).uploadList(list, "calrecord", "created");
				}
			} else {
				// Outside that range the only item was "mark all completed", so only index 0 acts.
				if (witchIndex == 0) {
					schedule.setSyncState("u");
					schedule.setCheckCompleted(!schedule.isCheckCompleted());
					calendarManager.updateAndNotify(schedule);

					scheduleManager.resetAlarmControl(schedule, context);

					updateRepeatState();
					if (NetworkControl.isNetworkAvailable(context)
							&& MyAccountManager.isLoggedIn(context)) {
						schedule.setSyncState("u");
						List<Schedule> list = new ArrayList<>();
						list.add(schedule);
						new SyncManager<Schedule>(context).uploadList(list, "calrecord", "created");
					}
				}
			}
		}
	}

	// 点击删除时的确认提示
	@Override
	public void onDeleteClick() {
		// Source type 1 warns that the system calendar entry will be deleted too. Repeating
		// schedules get three choices when compareDate is positive and only "delete all"
		// otherwise; the order matches the positions handled in onAlarmChosen.
		if (schedule.getFromType() == 1) {
			view.showAlarmDialog("提醒", "删除该日程会同时把系统日历的日程删除，确定删除系统日程？",
					null, -1);
		} else {
			if (schedule.getKind() == 0) {
				view.showAlarmDialog("确定删除此日程？", "删除后日程信息将不能恢复。", null, -1);
			} else {
				int checkValue = CalendarUtils.compareDate(
						schedule.getStartTime(), new Date(repeatStartTime));
				if (checkValue > 0) {
					String[] items = new String[]{"删除当前日程", "删除当前和后续日程",
							"删除所有日程"};
					view.showAlarmDialog("删除后日程信息将不能恢复。",
							"此日程为重复日程", items, -1);
				} else {
					String[] items = new String[]{"删除所有日程"};
					view.showAlarmDialog("删除后日程信息将不能恢复。",
							"此日程为重复日程", items, -1);
				}
			}
		}
	}

	@Override
	public void onRepeatResultOk() {
		Intent data = new Intent();
		// Result code -1 carries the schedule's first occurrence in millis back to the caller.
		data.putExtra("RESULT_DATA_STARTTIME", ScheduleManager
				.getFirstOccurrenceMillis(schedule));
		view.setResultCode(-1, data);
	}

	@Override
	public void onAlarmResultOk() {
		Intent data = new Intent();
		view.setResultCode(-1, data);
	}

	/**
	 * 修改日程
	 */
	@Override
	public void onTitleRightClick() {
		// Schedules from source type 1 cannot be edited here; other schedules open
		// ScheduleActivity with their id and the occurrence time.
		if (schedule.getFromType() == 1) {
			view.showMessageDialog("提醒", "系统日程无法编辑，若需修改，请到系统日历里面进行修改");
		} else {
			Intent intent = new Intent(context, ScheduleActivity.class);
			intent.putExtra("type", "schedule");
			intent.putExtra("id", schedule.getScheduleId());
			intent.putExtra("REPEAT_START_TIME", repeatStartTime);
			view.openRepeatEditor(intent);
		}

	}

	@Override
	public void onEditResultOk() {
		// Reloads first and calls onShareClick only when a schedule is held.
		loadData();
		if (schedule != null) {
			onShareClick();
		}

	}


	@Override
	public void onResumed() {
	}

	@Override
	public void onShareClick() {
	}

	@Override
	public void onActivityRefresh() {
		loadData();

	}


	@Override
	public void onEmpty() {
		view.showError("");
	}

	@Override
	public void onLocationClick() {
		// When offline, a toast asks the user to check the network.
		if (NetworkControl.isNetworkAvailable(context)) {
			schedule.getLocation();
		} else {
			view.showToast(context.getString(R.string.please_check_network_status));
		}

	}

	@Override
	public void onFollowerChosen(int position) {
	}

	@Override
	public void onFollowersClick() {
	}

	public void onShareResultOk() {
	}

	public void onShareAgreeResultOk() {
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onDataLoaded() {
		showSchedule();
	}

	@Override
	public void onAlarmChosen(int position) {
		// Kind 0 deletes by id, sets the next alarm, uploads the schedule with sync state "d" and
		// closes; any exception shows a delete-failed toast and keeps the screen open.
		if (schedule.getKind() == 0) {
			try {
				calendarManager.deleteScheduleById(schedule.getScheduleId());
							/* 日程删除时设置闹铃 */
				AlarmControl.setNextAlarm(context);
				if (NetworkControl.isNetworkAvailable(context)
						&& MyAccountManager.isLoggedIn(context)) {
					schedule.setSyncState("d");
					List<Schedule> tempDatas = new ArrayList<Schedule>();
					tempDatas.add(schedule);
					new SyncManager<Schedule>(context).uploadList(tempDatas, "calrecord", "created");
				}
				view.finish();
			} catch (Exception e) {
				e.printStackTrace();
				view.showToast(context.getString(R.string.delete_fail));
			}
		} else {
			int checkValue = CalendarUtils.compareDate(
					schedule.getStartTime(), new Date(repeatStartTime));
			// With three choices shown, position 0 moves the start date to the occurrence,
			// position 1 calls setLocation with the day before the occurrence, and position 2
			// deletes everything. The screen closes in every case.
			if (checkValue > 0) {
				switch (position) {
					case 0:
						schedule.setSyncState("u");
						schedule.setStartDate(new Date(repeatStartTime));
						calendarManager.updateAndNotify(schedule);
						scheduleManager.resetAlarmControl(schedule, context);
						if (NetworkControl.isNetworkAvailable(context)
								&& MyAccountManager.isLoggedIn(context)) {
							List<Schedule> tempDatas = new ArrayList<Schedule>();
							tempDatas.add(schedule);
							new SyncManager<Schedule>(context).uploadList(tempDatas, "calrecord", "created");
						}
						break;
					case 1:
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(repeatStartTime);
						// Calendar.add crosses month edges, e.g. an occurrence on the 1st gives
						// the last day of the previous month.
						calendar.add(Calendar.DATE, -1);
						schedule.setSyncState("u");
						schedule.setRepeatStopTime(calendar.getTime());
						calendarManager.updateAndNotify(schedule);

						scheduleManager.resetAlarmControl(schedule, context);
						if (NetworkControl.isNetworkAvailable(context)
								&& MyAccountManager.isLoggedIn(context)) {
							List<Schedule> tempDatas = new ArrayList<Schedule>();
							tempDatas.add(schedule);
							new SyncManager<Schedule>(context).uploadList(tempDatas, "calrecord", "created");
						}
						break;
					case 2:
						calendarManager.deleteScheduleById(schedule.getScheduleId());
/* 日程删除时设置闹铃 */
						AlarmControl.setNextAlarm(context);
						if (NetworkControl.isNetworkAvailable(context)
								&& MyAccountManager.isLoggedIn(context)) {
							schedule.setSyncState("d");
							List<Schedule> tempDatas = new ArrayList<Schedule>();
							tempDatas.add(schedule);
							new SyncManager<Schedule>(context).uploadList(tempDatas, "calrecord", "created");
						}
						break;
					default:
						break;
				}
				view.finish();
				return;
			}

			// Only "delete all" was offered here, so position 0 deletes the schedule; the screen
			// closes whatever the position.
			if (position == 0) {
				calendarManager.deleteScheduleById(schedule.getScheduleId());
/* 日程删除时设置闹铃 */
				AlarmControl.setNextAlarm(context);
				if (NetworkControl.isNetworkAvailable(context)
						&& MyAccountManager.isLoggedIn(context)) {
					schedule.setSyncState("d");
					List<Schedule> tempDatas = new ArrayList<Schedule>();
					tempDatas.add(schedule);
					new SyncManager<Schedule>(context).uploadList(tempDatas, "calrecord", "created");
				}
			}
			view.finish();
		}
	}


}
