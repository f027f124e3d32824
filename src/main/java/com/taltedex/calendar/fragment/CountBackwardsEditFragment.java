/*
 * Edits one countdown schedule: creating a new one or changing an existing one's title,
 * description, start date, repeat rule, reminder times and pinned-to-top setting. onCreate takes
 * the schedule from the launching intent or builds a blank all-day countdown; onCreateView builds
 * the rows through initViews and refreshViews. Date-picker, repeat and reminder results all change
 * the shared schedule, alarmTimes and change flags, then call markEditedAndRefresh. onReset checks
 * and saves the schedule, its alarms, the pinned id and a sync upload; onPageShown and delete
 * close or delete it. The inherited enabled flag records unsaved edits, and onBack reports it to
 * the host activity.
 */
package com.taltedex.calendar.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.CountDownDetailActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.schedule.ScheduleAlarmActivity;
import com.taltedex.calendar.schedule.ScheduleRepeatActivity;
import com.taltedex.calendar.scheduledata.BaseRepeatManager;
import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.picker.BirthdayDatePicker;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 倒数日编辑
 */
public class CountBackwardsEditFragment extends AllEditFragmentBase {

    /**
     * Bundle keys for the schedule, currentState and the enabled flag, written in
     * onSaveInstanceState and read back in onCreateView; SCHEDULE_KEY is also the intent extra
     * read in onCreate and sent to the detail screen.
     */
    public static final String SCHEDULE_KEY = "schedule";
    public static final String STATE_KEY = "state";
    public static final String EDIT_KEY = "edit";
    // 设置提醒时间
    public static final int REQUEST_ALARM = 1;
    // 设置重复
    public static final int REQUEST_REPEAT = 2;
    // 添加更多-备注
    public static final int REQUEST_DESC = 3;
    public static final int DEFAULT_STATE = 0;

    /**
     * Upper bound on title length checked by onReset before saving; longer titles show a dialog
     * and nothing is written.
     */
    public static final int MAX_CONTENT_LENGTH = 1000;

    /**
     * Working copy that every listener and save step changes in place; anonymous listeners read
     * this field at click time, so they see whatever schedule it holds then.
     */
    public Schedule schedule;
    public CalendarManager calendarManager;
    public ScheduleManager scheduleManager;
    AlarmManager alarmManager;

    /**
     * Format for the start-date label when the calendar type is "S"; it prints year, month and day
     * separated by dots.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    CalendarPreferences calendarPreferences;

    LayoutInflater layoutInflater;
    LinearLayout scheduleLayout;
    public EditText noteEditText;
    public EditText descEditText;
    TextView startTimeText;
    BirthdayDatePicker datePicker;

    LinearLayout alarmDescLayout;

    /**
     * Opaque state value with no effect here other than being saved to and restored from the
     * instance bundle.
     */
    int currentState;

    /**
     * Starts as a random UUID in onCreate so a brand-new schedule has an id before saving;
     * replaced by the incoming schedule's UUID when one exists.
     */
    String scheduleUuid = "";

    int displayWidth;

    View rootView;

    /**
     * Set in initViews from schedule.getCount(): true only when the count is 0.
     */
    boolean solarFlag = true;
    // 重复或日期已修改
    public boolean hasChanged = false;
    // 日期已修改
    public boolean dateModified = false;
    String pendingText = "";

    // 提醒列表
    public ArrayList<Integer> alarmTimes = new ArrayList<>();

    /**
     * Calendar type code: "S" selects the solar drawable and the dotted date format, "L" selects
     * the lunar drawable and LunarItem's lunar text; both are written to the schedule.
     */
    String calendarType = "S";

    ImageView lunarSwitchIcon;

    /**
     * Pinned-to-top toggle; set in initViews from the stored pinned id and flipped by the switch,
     * but only written to preferences in onReset or on creation.
     */
    boolean topEnabled = false;

    /**
     * Size in pixels for 64 density-independent units, computed in onCreate; with a display
     * density of 2 both sizes are 128.
     */
    public int primarySize;
    public int secondarySize;

    /**
     * Default start for a new schedule: the current time, or the "starttime" extra when the intent
     * carries one instead of a schedule.
     */
    Calendar startCalendar = Calendar.getInstance();

    /**
     * Redraws the three data-driven rows from the current schedule and alarmTimes; called after
     * any change and once at the end of onCreateView.
     */
    public void refreshViews() {
        refreshStartTimeLabel();
        setupAlarmRow();
        setupRepeatRow();
    }

    public void refreshStartTimeLabel() {
        updateStartTimeText();
    }

    /**
     * Normalises the start time before saving: milliseconds are cleared, and for all-day events
     * the time of day is replaced by the reminder default from AlarmPreferences.
     */
    public void applyScheduleTime() {
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTime(schedule.getStartTime());
        selectedCal.set(Calendar.MILLISECOND, 0);
        if (schedule.isAllDayEvent()) {
            AlarmPreferences alarmPrefs = new AlarmPreferences(getContext());
            int defaultTime = alarmPrefs.getDefaultTime();
            // The default is in seconds since midnight: for example 30600 gives 30600 / 3600 = 8
            // hours and 30600 % 3600 / 60 = 30 minutes, so 08:30:00.
            int hours = defaultTime / 60 / 60;
            int minutes = defaultTime % 3600 / 60;
            selectedCal.set(Calendar.HOUR_OF_DAY, hours);
            selectedCal.set(Calendar.MINUTE, minutes);
            selectedCal.set(Calendar.SECOND, 0);
        }
        // The timezone is set to the device default on every save, so the stored time is read in
        // that zone.
        schedule.setStartDate(selectedCal.getTime());
        schedule.setTimeZone(TimeZone.getDefault().getID());
    }

    /**
     * Fills the extra rows under the reminder row, one per entry in alarmTimes, each pairing the
     * offset label with the actual reminder date in yyyy-MM-dd HH:mm.
     */
    public void showAlarmDescriptions() {

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        alarmDescLayout.setVisibility(View.VISIBLE);
        alarmDescLayout.removeAllViews();

        AlarmManager manager = new AlarmManager();
        // alarmTimes itself is handed to sortAlarmMinutes, so any reordering done there changes
        // the shared list that later goes into the schedule extension.
        manager.sortAlarmMinutes(alarmTimes);
        for (int i = 0; i < alarmTimes.size(); i++) {
            int minute = alarmTimes.get(i);
            String label = manager.formatAlarmLabel(minute);
            View alarmItemView = layoutInflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
            TextView left_text = (TextView) alarmItemView
                    .findViewById(R.id.left_text);
            left_text.setText(label + ":");
            TextView right_text = (TextView) alarmItemView
                    .findViewById(R.id.right_text);
            // AlarmControl works out the reminder moment from the schedule's start and the offset
            // in minutes.
            Date aa = AlarmControl.getAlarmDate(getActivity(), schedule, minute);
            String data1 = sd.format(aa);
            right_text.setText(data1);
            alarmDescLayout.addView(alarmItemView);
        }

    }

    /**
     * Binds every view in the inflated layout to the schedule and wires their listeners; it needs
     * rootView and a non-null schedule, so onCreateView runs it after inflating and after onCreate
     * has built or received the schedule.
     */
    public void initViews() {

        if (schedule != null) {
            scheduleUuid = schedule.getUuid();
        }

        // A count of 0 marks solar mode; any other count marks non-solar mode. The date picker
        // resets the count to 0 when a date is chosen.
        if (schedule.getCount() == 0) {
            solarFlag = true;
        } else {

            solarFlag = false;
        }

        layoutInflater = LayoutInflater.from(getActivity());

        lunarSwitchIcon = (ImageView) rootView
                .findViewById(R.id.lunar_switch_icon);
        if (calendarType.equals("S")) {
            lunarSwitchIcon.setBackgroundResource(R.drawable.switch_solar);
        } else {
            lunarSwitchIcon.setBackgroundResource(R.drawable.switch_lunar);
        }
        // The solar/lunar switch is hidden, yet its listener stays attached; the picker's mode
        // decides calendarType instead.
        lunarSwitchIcon.setVisibility(View.GONE);
        lunarSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarType.equals("S")) {
                    calendarType = "L";
                } else {
                    calendarType = "S";
                }
                schedule.setCalendarType(calendarType);
                if (calendarType.equals("S")) {
                    lunarSwitchIcon.setBackgroundResource(R.drawable.switch_solar);
                } else {
                    lunarSwitchIcon.setBackgroundResource(R.drawable.switch_lunar);
                }
            }
        });

        // 置顶
        long cd_scheduleID = schedule.getScheduleId();
        // Pinned only when a pinned id is stored (-1 means none) and it equals this schedule's id;
        // a new schedule has id 0, so it starts unpinned unless 0 is stored.
        if (calendarPreferences.getCountdownToTopId() != -1
                && calendarPreferences.getCountdownToTopId() == cd_scheduleID) {
            topEnabled = true;
        } else {
            topEnabled = false;
        }
        /*
         * 置顶打开和关闭设置
         */
        final ImageView top_switch_icon = (ImageView) rootView
                .findViewById(R.id.top_switch_icon);

        if (topEnabled) {
            top_switch_icon.setBackgroundResource(R.drawable.group_create_switch_on);
        } else {
            top_switch_icon.setBackgroundResource(R.drawable.group_create_switch_off);
        }

        // Toggling changes only the icon and topEnabled; the preference is updated when the
        // schedule is saved.
        top_switch_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                topEnabled = !topEnabled;

                if (topEnabled) {

                    top_switch_icon.setBackgroundResource(R.drawable.group_create_switch_on);
                } else {

                    top_switch_icon.setBackgroundResource(R.drawable.group_create_switch_off);
                }

            }
        });

        scheduleLayout = (LinearLayout) rootView.findViewById(R.id.schedule_linear_layout);

        alarmDescLayout = (LinearLayout) scheduleLayout
                .findViewById(R.id.alarm_desc_layout);

        noteEditText = (EditText) rootView
                .findViewById(R.id.note_edit_text);

        // Title box starts with the stored title and the cursor at its end.
        String title = schedule.getTitle();
        noteEditText.setText(title);
        noteEditText.setSelection(noteEditText.getText().length());
        // Limits the title to 10 characters: the watcher keeps the text seen before the change,
        // and afterwards cuts any overflow ending at the cursor and shows a dialog pointing to the
        // description field.
        noteEditText.addTextChangedListener(new TextWatcher() {

            int selectionStart;
            int selectionEnd;
            private CharSequence text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.text = s;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = noteEditText.getSelectionStart();
                selectionEnd = noteEditText.getSelectionEnd();
                // Example: if the stored text has 12 characters and the cursor is at 12, the range
                // 10 to 12 is deleted, leaving 10 characters.
                if (this.text.length() > 10) {
                    s.delete(selectionStart - (this.text.length() - 10),
                            selectionEnd);
                    int tempSelection = selectionStart;
                    // Setting the text again fires this watcher a second time; the cursor is put
                    // back where it was before the cut.
                    noteEditText.setText(s);
                    noteEditText.setSelection(tempSelection);
                    new CustomDialog.Builder(getActivity()).setTitleText("字数上限10字")
                            .setMessage("点击“更多-备注”在备注信息内添加更多内容").setPositiveButtonText("我知道了", null).create()
                            .show();

                }

                // Every change, cut or not, goes through onContentChanged so the edited state and
                // the title bar stay current.
                onContentChanged(s.toString());
            }
        });

        // 添加备注信息
        descEditText = (EditText) rootView.findViewById(R.id.desc_edit_text);

        descEditText.setText(schedule.getDescription());
        descEditText.setSelection(descEditText.getText().length());

        // Same trimming scheme as the title with a limit of 100 characters, reported by a toast
        // instead of a dialog.
        descEditText.addTextChangedListener(new TextWatcher() {

            int selectionStart;
            int selectionEnd;
            private CharSequence text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.text = s;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = descEditText.getSelectionStart();
                selectionEnd = descEditText.getSelectionEnd();
                if (this.text.length() > 100) {
                    s.delete(selectionStart - (this.text.length() - 100),
                            selectionEnd);
                    int tempSelection = selectionStart;
                    descEditText.setText(s);
                    descEditText.setSelection(tempSelection);

                    Toast.makeText(getContext(), "备注字数上限100字", Toast.LENGTH_LONG).show();
                }

                // The description change is also passed to onContentChanged, which compares the
                // text against the schedule title.
                onContentChanged(s.toString());
            }

        });

        startTimeText = (TextView) rootView
                .findViewById(R.id.start_time_text);

        // Opens a bottom-sheet date picker set to the schedule's current start date; the keyboard
        // is hidden first so it does not cover the picker.
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(noteEditText);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(schedule.getStartTime().getTime());
                int year = startCalendar.get(Calendar.YEAR);
                int month = startCalendar.get(Calendar.MONTH);
                int day = startCalendar.get(Calendar.DAY_OF_MONTH);
                // The picker opens in solar mode when the schedule's calendar type is "S" and in
                // lunar mode otherwise.
                datePicker = new BirthdayDatePicker(getActivity(), true, schedule.getCalendarType().equals("S") ? true : false, year, month, day, true, false);
                Window dialogWindow = datePicker.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.dialogstyle);
                datePicker.show();
                datePicker
                        .setOnDateTimeSetListener(new BirthdayDatePicker.OnDateTimeSetListener() {
                            @Override
                            public void onDateTimeSet(
                                    BirthdayDatePicker dialog) {
                                // Both flags are raised: dateModified picks the activity result on
                                // the confirmed-save path, and hasChanged can trigger the
                                // completed-dates warning in onReset.
                                dateModified = true;
                                hasChanged = true;

                                schedule.setStartDate(dialog.getSelectedDate().getTime());
                                schedule.setTimeZone(TimeZone.getDefault().getID());
                                // Choosing a date resets the count to 0, which initViews reads as
                                // solar mode.
                                schedule.setCount(0);

                                // The calendar type follows the mode the user left the picker in,
                                // not the type the schedule had before.
                                if (dialog.isSolarMode()) {
                                    calendarType = "S";
                                } else {
                                    calendarType = "L";
                                }

                                schedule.setCalendarType(calendarType);

                                // A repeat end that now falls before the new start is cleared so
                                // the rule does not end before it begins.
                                if (schedule.getRepeatStopTime() != null
                                        && schedule.getStartTime().after(
                                        schedule.getRepeatStopTime())) {
                                    schedule.setRepeatStopTime(null);
                                }

                                // The repeat fields tied to the start date are rebuilt before the
                                // rows are redrawn, so the repeat text reflects the new date.
                                updateRepeatDateFields();

                                markEditedAndRefresh();

                            }
                        }).show();

            }
        });

    }

    /**
     * An id of 0 means the schedule has not been stored yet; onReset then takes the insert path
     * and the exit paths use the default transition.
     */
    public boolean isNewSchedule() {
        return schedule.getScheduleId() == 0;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public void setState(int state) {
        this.currentState = state;
    }

    /**
     * Shared end step for every accepted edit: mark unsaved changes, redraw the rows, and let
     * onBack update the host's title bar.
     */
    public void markEditedAndRefresh() {
        this.enabled = true;
        refreshViews();
        onBack();
    }

    /**
     * Binds the repeat row: tapping sends the schedule's current rule as JSON plus the all-day
     * flag to the repeat screen, and the result comes back in onActivityResult under
     * REQUEST_REPEAT.
     */
    private void setupRepeatRow() {
        View repeatLayout = scheduleLayout.findViewById(R.id.repeat_layout);

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ScheduleRepeatActivity.class);
                intent.putExtra("repeat", BaseRepeatManager.toJson(BaseRepeatManager.fromSchedule(schedule)));
                intent.putExtra("allday", schedule.isAllDayEvent());
                startActivityForResult(intent, REQUEST_REPEAT);

            }
        });

        TextView repeat_text = (TextView) scheduleLayout
                .findViewById(R.id.repeat_text);

        TextView repeat_desc_text = (TextView) repeatLayout
                .findViewById(R.id.repeat_desc_text);

        // Kind 0 shows the plain "no repeat" text; any other kind is described by ScheduleManager
        // from the schedule's own repeat fields.
        if (schedule.getKind() == 0) {
            repeat_text.setText("重复");
            repeat_desc_text.setText("不重复");
        } else {
            repeat_desc_text.setText(ScheduleManager.getRepeatDescription(getActivity(),
                    schedule, schedule.isAllDayEvent()));
        }

    }

    /**
     * Finishes the host activity and turns off the exit transition; overridePendingTransition must
     * follow finish() to affect this exit.
     */
    private void closeWithoutAnimation() {
        getActivity().finish();

        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Writes the pin toggle to preferences on save. If this schedule is pinned and the toggle is
     * off, the pin is cleared to -1; if it is not pinned and the toggle is on, it becomes the
     * pinned id. The other two cases change nothing.
     */
    private void applyTopPreference() {
        if (calendarPreferences.getCountdownToTopId() != -1
                && schedule.getScheduleId() == calendarPreferences
                .getCountdownToTopId()) {
            if (!topEnabled) {
                calendarPreferences.setCountdownToTopId(-1);
            }
        } else {
            if (topEnabled) {
                calendarPreferences.setCountdownToTopId(schedule
                        .getScheduleId());
            }
        }
    }

    // 根据重复类型同步开始日期对应的重复字段
    private void updateRepeatDateFields() {
        // Works on a Calendar copy of the start time, so the schedule's own date is not changed
        // here.
        Calendar scheduleTime = Calendar.getInstance();
        scheduleTime.setTimeInMillis(schedule.getStartTime().getTime());
        // Only kinds 7, 29, 31, 354 and 365 store date-derived fields; any other kind leaves key,
        // label and name unchanged.
        switch (schedule.getKind()) {
            case 7:
                schedule.setKey(ScheduleManager.weekdayCode(scheduleTime
                        .get(Calendar.DAY_OF_WEEK)));
                break;
            // Kinds 29 and 354 take the lunar day, and 354 also the lunar month, from LunarItem;
            // onActivityResult marks both kinds as calendar type "L".
            case 29:
                LunarItem lunarItem = new LunarItem(scheduleTime);
                schedule.setLabel(lunarItem.getLunarDay() + "");
                break;
            case 31:
                schedule.setLabel(String.valueOf(scheduleTime
                        .get(Calendar.DAY_OF_MONTH)));
                break;
            case 354:
                LunarItem item = new LunarItem(scheduleTime);
                schedule.setLabel(item.getLunarDay() + "");
                schedule.setName(item.getLunarMonth() + "");
                break;
            case 365:
                schedule.setLabel(scheduleTime.get(Calendar.DATE) + "");
                // Calendar.MONTH is zero-based, so a start in March stores "2" as the name.
                schedule.setName((scheduleTime.get(Calendar.MONTH)) + "");
                break;
        }
    }

    /**
     * Switches into edited state only when the text differs from the stored title and the flag is
     * not already set; onBack runs on every call so the title bar always reflects the flag.
     */
    private void onContentChanged(String text) {

        if (!text.equals(schedule.getTitle())) {
            if (!enabled) {
                enabled = true;
                refreshViews();
            }
        }
        onBack();
    }

    /**
     * Shows the start date in the dotted solar format for type "S"; any other type is shown as
     * lunar text built from the same instant.
     */
    public void updateStartTimeText() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(schedule.getStartTime());
        String dateString = "";
        if (schedule.getCalendarType().equals("S")) {
            dateString = dateFormat.format(schedule.getStartTime());
        } else {
            dateString = new LunarItem(calendar).getLunarDateText();
        }

        startTimeText.setText(dateString);

    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Asks for confirmation before deleting. super.delete() runs as soon as the dialog is shown,
     * before the user answers; the deletion itself happens only in the positive-button handler.
     */
    @Override
    public void delete() {
        hideSoftInput(noteEditText);
        new CustomDialog.Builder(getActivity())
                .setMessage(getActivity().getString(
                        R.string.are_you_sure_to_delete_note))
                .setPositiveButtonText(getActivity().getString(
                        R.string.alert_dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // If this schedule is the pinned one, the pin is cleared first
                                    // so the preference does not keep an id that no longer exists.
                                    if (calendarPreferences
                                            .getCountdownToTopId() != -1
                                            && schedule.getScheduleId() == calendarPreferences
                                            .getCountdownToTopId()) {
                                        calendarPreferences
                                                .setCountdownToTopId(-1);
                                    }

                                    calendarManager.deleteScheduleById(schedule.getScheduleId());
                                    // After the local row is removed, the next pending system
                                    // alarm is set again so no reminder for this schedule stays
                                    // queued.
                                    AlarmControl
                                            .setNextAlarm(getActivity());

                                    // The server is told only when the network is up and an
                                    // account is logged in: the schedule goes up with sync state
                                    // "d". Any exception in these steps ends with a failure toast,
                                    // and the activity stays open.
                                    if (NetworkControl.isNetworkAvailable(getContext())
                                            && MyAccountManager.isLoggedIn(getContext())) {
                                        schedule.setSyncState("d");
                                        List<Schedule> schedules = new ArrayList<>();
                                        schedules.add(schedule);
                                        new SyncManager<Schedule>(getContext()).uploadList(schedules, "calcountdown", "created");
                                    }

                                    getActivity().finish();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(
                                            getActivity(),
                                            getActivity().getString(
                                                    R.string.delete_fail),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create().show();

        super.delete();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
    }

    /**
     * Serves as the exit path: with unsaved edits the user must confirm discarding them, otherwise
     * the activity closes at once. Existing schedules close without a transition, new ones with
     * the default.
     */
    @Override
    public void onPageShown() {
        hideSoftInput(noteEditText);
        if (enabled) {
            new CustomDialog.Builder(getActivity())
                    .setTitleText("确认退出此次编辑？")
                    .setMessage("本次编辑的内容将不保存")
                    .setPositiveButtonText("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                            if (!isNewSchedule()) {
                                getActivity().overridePendingTransition(0, 0);
                            }

                        }
                    }).setNegativeButtonText("取消", null).create().show();
        } else {
            // Without edits, the activity finishes and the base handler runs; on the confirm path
            // the base handler is not called.
            getActivity().finish();

            if (!isNewSchedule()) {
                getActivity().overridePendingTransition(0, 0);
            }
            super.onPageShown();
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    /**
     * The title is read live from the edit box, so it can differ from schedule.getTitle() until
     * onReset saves it; null before the views exist.
     */
    @Override
    public String getTitle() {
        if (noteEditText != null) {
            return noteEditText.getText().toString();
        }
        return null;
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Returns null when pendingText is empty, so callers get null rather than an empty string.
     */
    @Override
    public String getSubtitle() {
        if (!StringUtil.isEmpty(pendingText)) {
            return pendingText;
        }
        return null;
    }

    /**
     * The subtitle goes into the schedule extension text and counts as an edit, so the title bar
     * switches to the edited state.
     */
    @Override
    public void setSubtitle(String subtitle) {
        schedule.setExtensionText(subtitle);
        enabled = true;
        onBack();
    }

    @Override
    public void onSave() {

        super.onSave();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Saves the schedule. It stops with a message if the trimmed title is empty or longer than
     * MAX_CONTENT_LENGTH, then copies the fields, normalises the start time, and either updates an
     * existing row or inserts a new one, with alarms, pin preference and sync for each.
     */
    @Override
    public void onReset() {
        hideSoftInput(noteEditText);
        // 标题内容不能为空
        String textStr = noteEditText.getText().toString().trim();
        // Trimming means a title of only spaces counts as empty and is rejected.
        if (textStr.equals("")) {
            Toast.makeText(getActivity(),
                    getString(R.string.content_not_none),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The length check uses the untrimmed text, the same text that is saved as the title
        // below.
        if (noteEditText.getText().toString()
                .length() > MAX_CONTENT_LENGTH) {
            new CustomDialog.Builder(getActivity())
                    .setTitle(R.string.wenzi_alert)
                    .setMessage(getActivity().getString(
                            R.string.richengneirongbunengchaoguo))
                    .setPositiveButton(R.string.i_know, null).create().show();
            return;
        }

        if (descEditText.getText() != null) {
            schedule.setDescription(descEditText.getText().toString());
        }

        schedule.setTitle(noteEditText.getText().toString());

        // A schedule without a UUID gets a new random one here, so alarms and sync can always find
        // it by UUID.
        if (StringUtil.isEmpty(schedule.getUuid())) {
            scheduleUuid = UUID.randomUUID().toString();
            schedule.setUuid(scheduleUuid);
        }

        // Must run before alarms are added, because the alarm dates are computed from the start
        // time it sets.
        applyScheduleTime();

        // Existing schedules are marked "u" for sync before either update branch runs.
        if (!isNewSchedule()) {

            schedule.setSyncState("u");

            // When the repeat or date changed and the schedule has excepted dates, completed dates
            // or a completed mark, the user must confirm that these are cleared; the save then
            // continues only inside the dialog handler.
            if (hasChanged
                    && (schedule.hasExceptDates()
                    || schedule.hasCompletedDates() || schedule
                    .isCheckCompleted())) {
                new CustomDialog.Builder(getActivity())
                        .setTitleText("确定保存对日程的修改吗？")
                        .setMessage("保存后，之前已标记完成的日程将变更为未标记。")
                        .setPositiveButtonText(getActivity().getString(
                                R.string.alert_dialog_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // All completion data is cleared before the update so the
                                        // stored row matches the new rule.
                                        schedule.clearExceptDates();
                                        schedule.clearCompletedDates();
                                        schedule.setCheckCompleted(false);
                                        applyTopPreference();

                                        // Alarms are replaced rather than merged: every alarm
                                        // under this UUID is removed, then one is added per entry
                                        // in alarmTimes.
                                        scheduleManager
                                                .deleteAlarmsByUuid(
                                                        getActivity(),
                                                        schedule.getUuid());

                                        scheduleManager
                                                .addAlarms(getActivity(),
                                                        alarmTimes,
                                                        schedule);

                                        calendarManager
                                                .updateAndNotify(schedule);

                                        if (NetworkControl.isNetworkAvailable(getContext())
                                                && MyAccountManager.isLoggedIn(getContext())) {
                                            List<Schedule> schedules = new ArrayList<>();
                                            schedules.add(schedule);
                                            new SyncManager<Schedule>(getContext()).uploadList(schedules, "calcountdown", "created");
                                        }
                                        // On this path the caller gets RESULT_OK only when the
                                        // date itself was changed; a repeat-only change returns
                                        // RESULT_CANCELED.
                                        getActivity().setResult(
                                                dateModified ? Activity.RESULT_OK
                                                        : Activity.RESULT_CANCELED);
                                        closeWithoutAnimation();

                                    }
                                })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).create().show();
            } else {

                // Same steps as the confirmed branch, without clearing completion data, because
                // nothing relevant changed or there was nothing to clear.
                applyTopPreference();
                scheduleManager.deleteAlarmsByUuid(getActivity(),
                        schedule.getUuid());

                scheduleManager.addAlarms(getActivity(), alarmTimes,
                        schedule);

                calendarManager.updateAndNotify(schedule);

                if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
                    List<Schedule> schedules = new ArrayList<>();
                    schedules.add(schedule);
                    new SyncManager<Schedule>(getContext()).uploadList(schedules, "calcountdown", "created");
                }
                // The updated schedule is returned to the caller with RESULT_OK as a parcelable
                // extra.
                Intent intent = new Intent();
                intent.putExtra("schedule", (Parcelable) schedule);
                getActivity().setResult(Activity.RESULT_OK, intent);
                Map<String, String> eventMaps = new HashMap<>();
                eventMaps.put("uuid", schedule.getUuid());
                eventMaps.put("title", schedule.getTitle());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = simpleDateFormat.format(schedule.getStartTime());
                eventMaps.put("startTime", dateString);
                closeWithoutAnimation();
            }

        } else {

            // New schedules are inserted locally first; the returned id is needed for the pin
            // preference, the schedule itself and the alarms below.
            long id = calendarManager.addScheduleLocal(schedule);
            // The success toast appears only for a non-zero id; the steps below run either way.
            if (id != 0L) {
                Toast.makeText(getActivity(), "倒数日创建成功", Toast.LENGTH_SHORT).show();
            }
            // The pin toggle is applied directly with the new id instead of through
            // applyTopPreference.
            if (topEnabled) {
                calendarPreferences.setCountdownToTopId(id);
            }
            // A new schedule is uploaded with sync state "n", unlike "u" for updates and "d" for
            // deletes.
            schedule.setSyncState("n");
            schedule.setScheduleId(id);
            scheduleManager.addAlarms(getActivity(), alarmTimes,
                    schedule);
            if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
                List<Schedule> schedules = new ArrayList<>();
                schedules.add(schedule);
                new SyncManager<Schedule>(getContext()).uploadList(schedules, "calcountdown", "created");
            }

            // After creating, the detail screen opens with the saved schedule and a "save" flag,
            // and this editor closes without a transition.
            Intent intent = new Intent(getActivity(),
                    CountDownDetailActivity.class);
            intent.putExtra(SCHEDULE_KEY, (Parcelable) schedule);
            intent.putExtra("save", true);
            getActivity().startActivity(intent);
            closeWithoutAnimation();
        }

        // Runs right after the dialog is shown on the confirm path, and after the early exits it
        // is skipped entirely.
        super.onReset();
    }

    /**
     * Tells the host activity whether there are unsaved edits: code 3 when enabled is set and 2
     * otherwise, both on item 0; hosts that don't implement OnTitleListener are skipped.
     */
    @Override
    public void onBack() {
        if (enabled) {
            if (getActivity() instanceof OnTitleListener) {
                ((OnTitleListener) getActivity()).onTitleSelected(0,
                        3, null);
            }
        } else {
            if (getActivity() instanceof OnTitleListener) {
                ((OnTitleListener) getActivity()).onTitleSelected(0,
                        2, null);
            }
        }
        super.onBack();
    }

    /**
     * Handles the results of the three screens started here. Accepted results change the schedule
     * or alarmTimes and go through markEditedAndRefresh; a cancelled reminder screen only redraws
     * the reminder row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 闹钟设置
        if (requestCode == REQUEST_ALARM) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned list replaces alarmTimes in place, so the same list object stays
                // shared with the schedule extension.
                alarmTimes.clear();
                alarmTimes.addAll(data.getIntegerArrayListExtra("alarms"));
                markEditedAndRefresh();
            } else {
                setupAlarmRow();
            }
        } else if (requestCode == REQUEST_REPEAT) {
            if (resultCode == Activity.RESULT_OK) {
                hasChanged = true;
                BaseRepeatObject ro = BaseRepeatManager.fromJson(data
                        .getStringExtra("repeat"));
                BaseRepeatManager.copyToSchedule(schedule, ro);
                // Kinds 29 and 354 force lunar type "L", any other non-zero kind forces "S", and
                // kind 0 keeps the current type.
                if (schedule.getKind() == 29 || schedule.getKind() == 354) {
                    schedule.setCalendarType("L");
                } else if (schedule.getKind() != 0) {
                    schedule.setCalendarType("S");
                }
                markEditedAndRefresh();
            }
        } else if (requestCode == REQUEST_DESC) {
            if (resultCode == Activity.RESULT_OK) {
                schedule.setDescription(data.getStringExtra("des"));
                markEditedAndRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the reminder row to alarmTimes and writes alarmTimes back into the schedule extension
     * at the end, so the list saved in the instance bundle matches the screen.
     */
    public void setupAlarmRow() {
        View alarmLayout = scheduleLayout.findViewById(R.id.alarm_layout);

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        ScheduleAlarmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("schedule", schedule);
                bundle.putIntegerArrayList("alarms", alarmTimes);
                bundle.putBoolean("allday", schedule.isAllDayEvent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ALARM);
            }
        });

        TextView alarm_text = (TextView) scheduleLayout
                .findViewById(R.id.alarm_text);
        TextView alarm_desc_text = (TextView) alarmLayout
                .findViewById(R.id.alarm_desc_text);

        // The detail list is cleared and hidden first; only the case with several reminders shows
        // it again.
        alarmDescLayout.removeAllViews();
        alarmDescLayout.setVisibility(View.GONE);

        // No reminders shows the "no reminder" text; several show a count such as "3次" plus one
        // detail row each; exactly one shows its label and date inline.
        if (alarmTimes.size() == 0) {
            alarm_text.setText("提醒");
            alarm_desc_text.setText("不提醒");
        } else if (alarmTimes.size() > 1) {
            alarm_text.setText("提醒次数");
            alarm_desc_text.setText(alarmTimes.size() + "次");
            showAlarmDescriptions();
        } else {

            // This loop runs once, since the list has exactly one entry in this branch.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (int i = 0; i < alarmTimes.size(); i++) {
                int minute = alarmTimes.get(i);
                alarm_text.setText(alarmManager.formatAlarmLabel(minute));
                Date aa = AlarmControl.getAlarmDate(getActivity(),
                        schedule, minute);
                String data1 = sd.format(aa);
                alarm_desc_text.setText(data1);
            }

        }
        // Keeps the extension's alarm list in step with alarmTimes; onCreateView reads it back
        // after a restore.
        schedule.getExtension().setAlarmList(alarmTimes);
    }

    /**
     * Sets up the managers and sizes, then picks the schedule: from the intent's SCHEDULE_KEY
     * extra, otherwise a new all-day countdown starting at startCalendar. All of this runs before
     * super.onCreate so the schedule exists before any base-class step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment instance is kept across configuration changes, so fields such as schedule
        // and alarmTimes survive together with the views being rebuilt.
        setRetainInstance(true);

        calendarManager = new CalendarManager(getActivity());
        scheduleManager = new ScheduleManager();
        alarmManager = new AlarmManager();
        scheduleUuid = UUID.randomUUID().toString();
        calendarPreferences = new CalendarPreferences(getContext());
        // Converts 64 density-independent units to pixels using the display density.
        primarySize = (int) (64 * getResources().getDisplayMetrics().density);
        secondarySize = primarySize;
        displayWidth = MyUtils.getScreenWidth(getActivity());

        // The intent is read only on a fresh start; after a restore the schedule comes from the
        // saved bundle in onCreateView.
        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                if (intent.hasExtra(SCHEDULE_KEY)) {
                    schedule = intent.getExtras().getParcelable(SCHEDULE_KEY);
                    if (schedule != null) {
                        scheduleUuid = schedule.getUuid();
                        // An incoming schedule without a UUID gets a new one, so later alarm and
                        // sync calls always have a key.
                        if (StringUtil.isEmpty(scheduleUuid)) {
                            scheduleUuid = UUID.randomUUID().toString();
                            schedule.setUuid(scheduleUuid);
                        }
                    }
                } else if (intent.hasExtra("starttime")) {
                    long time = intent.getLongExtra("starttime",
                            System.currentTimeMillis());
                    startCalendar.setTimeInMillis(time);
                }

                // Reports the current edited state to the host once the intent has been read.
                onBack();

            }
        }

        // A fresh schedule is an all-day countdown with calendar type "S" and the UUID made above.
        if (schedule == null) {
            this.schedule = new Schedule();
            schedule.setStartDate(startCalendar.getTime());
            schedule.setTimeZone(TimeZone.getDefault().getID());
            schedule.setCalendarType(calendarType);
            schedule.setAllDayEvent(true);
            schedule.setCountBackwards(true);
            schedule.setUuid(scheduleUuid);
        } else {
            // For an existing schedule, the editable reminder list starts from the alarms stored
            // in its extension.
            alarmTimes.addAll(schedule.getExtension().getAlarmList());
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must be inflated before initViews, which looks up every view from rootView.
        rootView = inflater.inflate(R.layout.count_backwards_fragment_layout,
                null);

        initViews();

        // On restore the saved schedule, its alarm list, currentState and the edited flag replace
        // the current values after initViews; the listeners read the fields at event time, so they
        // use the restored values.
        if (savedInstanceState != null) {
            schedule = savedInstanceState.getParcelable(SCHEDULE_KEY);
            // A new list is built from the extension, so later edits to alarmTimes do not change
            // the restored schedule's list until setupAlarmRow writes it back.
            alarmTimes = new ArrayList<>(schedule.getExtension().getAlarmList());
            currentState = savedInstanceState.getInt(STATE_KEY);
            enabled = savedInstanceState.getBoolean(EDIT_KEY);
            onBack();
        }

        // Redraws the rows last, so the restored schedule and alarms are what the user sees.
        refreshViews();

        return rootView;
    }

    /**
     * Saves the schedule, including its extension alarm list, plus currentState and the edited
     * flag, under the keys onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SCHEDULE_KEY, schedule);
        outState.putInt(STATE_KEY, currentState);
        outState.putBoolean(EDIT_KEY, enabled);
    }

}
