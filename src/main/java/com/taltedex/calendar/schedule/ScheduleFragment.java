/*
 * Edits one calendar schedule, either new at a given start time or existing, loaded by id from the
 * database or parsed from intent JSON. onCreate picks the schedule, onCreateView runs initViews to
 * wire the fields, and refreshViews redraws the rows from shared state: schedule, endCalendar,
 * noEndTime and alarms. Picker, switch and activity-result edits go through markEditedAndRefresh,
 * which raises the enabled flag, redraws, and updates the host title bar via onBack. onReset
 * validates, saves locally, re-registers alarms and uploads when online and logged in; onPageShown
 * exits, asking first if anything was edited.
 */
package com.taltedex.calendar.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.fragment.AllEditFragmentBase;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.BaseRepeatManager;
import com.taltedex.calendar.scheduledata.BaseRepeatObject;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.picker.DateTimePicker;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事务
 */
public class ScheduleFragment extends AllEditFragmentBase {

    /**
     * Root of the inflated layout; rows outside the container are looked up from it, so it must be
     * set in onCreateView before initViews runs.
     */
    View rootView;

    public static final int STATE_DEFAULT = 0;

    /**
     * KEY_SCHEDULE, KEY_STATE and KEY_EDIT are bundle keys written in onSaveInstanceState and read
     * back in onCreateView; KEY_ID and KEY_JSON are intent extras that onCreate checks to open an
     * existing schedule.
     */
    public static final String KEY_SCHEDULE = "schedule";
    public static final String KEY_STATE = "state";
    public static final String KEY_EDIT = "edit";
    public static final String KEY_ID = "id";
    public static final String KEY_JSON = "json";


    /**
     * Intent extra holding a start time in milliseconds; onCreate passes it to createNewSchedule,
     * falling back to the current time when it is absent.
     */
    public static final String KEY_START_TIME = "starttime";


    /**
     * Extra sent to the preview activity after a new schedule is saved, carrying the
     * startTimeChanged flag.
     */
    public static final String KEY_START_TIME_CHANGED = "starttime_changed";

    public static final String KEY_FROM_TYPE = "fromType";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    public static final int REQUEST_ALARM = 1;
    public static final int REQUEST_REPEAT = 2;

    public static final int REQUEST_DESC = 3;

    public static final int REQUEST_LOCATION = 5;

    public static final int REQUEST_URL = 7; // 跳转链接

    public static final int REQUEST_CATEGORY = 8; // 类别

    /**
     * Extra that hands the current category to the category picker; it is only added when a
     * category is set.
     */
    public static final String KEY_TAG_CATEGORY = "tag_cat";

    /**
     * Thumbnail edge in pixels, set in onCreate to 64 density-independent pixels scaled by the
     * display density.
     */
    public int thumbnailWidth;

    public int thumbnailHeight;

    /**
     * Title length cap, enforced twice: the title watcher trims typed or pasted overflow, and
     * onReset refuses to save a longer title. The description field uses a separate 3000 character
     * cap.
     */
    public static final int MAX_CONTENT_LENGTH = 1000;

    /**
     * Value stored through setState and carried through the saved instance state under KEY_STATE.
     */
    int state;

    /**
     * End of the event as shown in the end row. It is derived from the start plus the duration in
     * seconds, or, when the duration is 0, start plus one day for all-day events and one hour
     * otherwise; updateEndTimeText rebuilds it whenever a duration exists.
     */
    Calendar endCalendar;

    CalendarPreferences preferences;

    LayoutInflater inflater;

    LinearLayout container;

    /**
     * Title input; its text reaches the schedule title only in onReset, while getTitle reads it
     * live.
     */
    public EditText noteEdit;

    public ScheduleManager scheduleManager;
    public CalendarManager calendarManager;
    public Schedule schedule;

    AlarmManager alarmManager;

    RelativeLayout startTimeLayout;
    RelativeLayout endTimeLayout;

    TextView startTimeText;
    TextView endTimeText;

    TextView startDateText;
    TextView endDateText;
    TextView endLabelText;

    TextView startAllDayText;

    /**
     * Description input, copied into the schedule description only in onReset.
     */
    EditText descEdit;

    DateTimePicker startPicker;
    DateTimePicker endPicker;


    /**
     * Shared formatter whose pattern is switched with applyPattern before each use, so the initial
     * pattern is never the one used for output; any new caller must set its own pattern first.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "M月d日 HH:mm", Locale.getDefault());

    /**
     * UUID of the edited schedule. onCreate seeds a random one so createNewSchedule can put it on
     * a new schedule; loading an existing schedule replaces it with that schedule's UUID.
     */
    String scheduleUuid = "";

    /**
     * True when the user has no end time; updateDuration then stores a duration of 0 and the end
     * row shows the not-set text. initViews sets it from whether the loaded duration is 0.
     */
    boolean noEndTime = true;

    String storagePath = "";

    int screenWidth;


    /**
     * timeChanged marks a change to start, end or repeat and triggers the marker-reset dialog when
     * an existing schedule is saved; startTimeChanged decides whether the activity result is
     * RESULT_OK and is forwarded to the preview.
     */
    public boolean timeChanged = false;
    public boolean startTimeChanged = false;

    /**
     * Category shown in the category row and returned by getSubtitle; refreshed from the schedule
     * extension key each time setupCategory runs.
     */
    String category = "";

    /**
     * Alarm offsets as minute values; each is passed to formatAlarmLabel for its label and to
     * AlarmControl.getAlarmDate for its fire time. The alarm activity replaces the content, the
     * all-day switch edits it, and saving passes it to addAlarms.
     */
    public ArrayList<Integer> alarms = new ArrayList<>();


    /**
     * 设置类别
     */
    private void setupCategory() {
        // Redraws the category row from the schedule extension key and reattaches its click
        // handler; an empty key shows the unclassified label. The handler reads the category field
        // at click time, so it sees later updates.
        RelativeLayout layout = rootView.findViewById(R.id.category_layout);
        TextView leftTextView = layout.findViewById(R.id.category);
        TextView rightTextView = layout.findViewById(R.id.category_text);
        category = schedule.getExtensionKey();
        if (StringUtil.isEmpty(category)) {
            rightTextView.setText("未分类");
            leftTextView.setText("类别");
        } else {
            leftTextView.setText("类别");
            rightTextView.setText(category);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result returns as REQUEST_CATEGORY, and onActivityResult stores the returned
                // category in the schedule extension.
                Intent intent = new Intent(getActivity(), ScheduleCategoryActivity.class);
                if (!StringUtil.isEmpty(category)) {
                    intent.putExtra(KEY_TAG_CATEGORY, category);
                }
                startActivityForResult(intent, REQUEST_CATEGORY);
            }
        });
    }

    /**
     * Redraws the repeat row and wires it to the repeat activity, which receives the current
     * repeat settings as JSON plus the all-day flag and returns edited JSON under the same extra
     * name. Repeat type 0 shows only the plain label; any other type clears the side text and
     * shows the description from getRepeatDescription.
     */
    private void setupRepeat() {

        View repeatLayout = container.findViewById(R.id.repeat_layout);

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleRepeatActivity.class);
                intent.putExtra("repeat", BaseRepeatManager.toJson(schedule));
                intent.putExtra("allday", schedule.isAllDayEvent());
                startActivityForResult(intent, REQUEST_REPEAT);
            }
        });

        TextView rightText = container.findViewById(R.id.repeat_text);
        TextView rightDescText = repeatLayout.findViewById(R.id.repeat_desc_text);

        if (schedule.getRepeatType() == 0) {
            rightText.setText("重复");
        } else {
            rightDescText.setText("");
            rightText.setText(ScheduleManager
                    .getRepeatDescription(getActivity(), schedule,schedule.isAllDayEvent()));
        }
    }

    /**
     * Finishes the host activity; overridePendingTransition(0, 0) right after finish suppresses
     * the exit animation.
     */
    private void closeWithoutAnimation() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Re-anchors the repeat rule to the current start date after the start moves. Type 7 stores
     * the weekday code, 31 the day of month, 29 the lunar day, 365 the day and the zero-based
     * Calendar month, and 354 the lunar day and month; other types are left alone. For example a
     * start on 15 March with type 365 stores day "15" and month "2".
     */
    private void updateRepeatDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getStartTime().getTime());
        int repeatType = schedule.getRepeatType();
        switch (repeatType) {
            case 7: {
                schedule.setRepeatDay(ScheduleManager
                        .weekdayCode(calendar.get(Calendar.DAY_OF_WEEK)));
                break;
            }
            case 31: {
                schedule.setRepeatDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                break;
            }
            case 29: {
                LunarItem lunarItem = new LunarItem(calendar);
                schedule.setRepeatDay(lunarItem.getLunarDay() + "");
                break;
            }
            case 365: {
                schedule.setRepeatDay(calendar.get(Calendar.DAY_OF_MONTH) + "");
                schedule.setRepeatMonth(calendar.get(Calendar.MONTH) + "");
                break;
            }
            case 354: {
                LunarItem lunarItem = new LunarItem(calendar);
                schedule.setRepeatDay(lunarItem.getLunarDay() + "");
                schedule.setRepeatMonth(lunarItem.getLunarMonth() + "");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called from both text watchers with the field's new text. The first change that differs from
     * the stored title raises the enabled flag and redraws; onBack runs on every edit so the host
     * title bar follows the flag.
     */
    private void onNoteTextEdited(String content) {
        if (!content.equals(schedule.getTitle())) {
            if (!enabled) {
                enabled = true;
                refreshViews();
            }
        }
        onBack();
    }

    /**
     * Builds a fresh timed schedule on the day of currentTime, starting at the next whole hour of
     * the current clock time. For example a currentTime on 10 June while the clock reads 14:37
     * gives 10 June 15:00; at 23:20 the added hour rolls over to 00:00 of 11 June. Duration 0
     * means no end yet, and startTimeChanged is set so a save reports RESULT_OK.
     */
    public void createNewSchedule(long currentTime) {
        schedule = new Schedule();
        schedule.setAllDayEvent(false);
        schedule.setDuration(0);
        Calendar calc = Calendar.getInstance();
        calc.setTimeInMillis(currentTime);
        calc.set(Calendar.MILLISECOND, 0);
        Calendar currentCal = Calendar.getInstance();
        int hourOfDay = currentCal.get(Calendar.HOUR_OF_DAY);
        // Only the date comes from currentTime; the hour comes from the real clock, and minutes
        // and seconds are zeroed.
        calc.set(calc.get(Calendar.YEAR), calc.get(Calendar.MONTH),
                calc.get(Calendar.DATE), hourOfDay, 0, 0);
        calc.add(Calendar.HOUR_OF_DAY, 1);
        schedule.setStartDate(calc.getTime());
        schedule.setTimeZone(TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        schedule.setUuid(scheduleUuid);
        schedule.getExtension().setAlarmList(alarms);
        startTimeChanged = true;
    }

    /**
     * Recomputes the stored duration in seconds from endCalendar and the start, using 0 whenever
     * noEndTime is set; timed events store the raw difference.
     */
    public void updateDuration() {
        int duration = 0;
        if (!noEndTime) {
            duration = (int) ((endCalendar.getTimeInMillis() - schedule.getStartTime().getTime()) / 1000);
        }
        if (schedule.isAllDayEvent() == false) {
            schedule.setDuration(duration);
        } else if (schedule.isAllDayEvent()) {
            // All-day events clamp a negative span to 0 and then round down to whole days of 86400
            // seconds: 90000 seconds becomes 86400, and anything under one day becomes 0, which
            // the end row then shows as not set.
            if (duration <= 0) {
                duration = 0;
            }
            // 全天日程按整天计算时长
            schedule.setDuration(duration / 86400 * 86400);
        }
    }

    /**
     * Replaces the schedule with the database row for id and appends its alarms to the list. If no
     * row is found, schedule becomes null and scheduleUuid and the alarm list keep their previous
     * values.
     */
    public void loadSchedule(long id) {
        schedule = calendarManager.getScheduleById(id);
        if (schedule != null) {
            scheduleUuid = schedule.getUuid();
            alarms.addAll(schedule.getExtension().getAlarmList());
        }
    }

    /**
     * Redraws every editor row from the current schedule; setupAllDaySwitch also refreshes the
     * start and end texts, and setupAlarm sets the alarm list on the schedule extension.
     */
    public void refreshViews() {
        setupPlaceholder();
        setupAllDaySwitch();
        setupAlarm();
        setupRepeat();
        setupCategory();
    }

    /**
     * Shows the switch state, attaches the toggle handler, then refreshes the start and end texts.
     */
    public void setupAllDaySwitch() {
        final ImageView imageView = container
                .findViewById(R.id.allday_switcher);

        if (schedule.isAllDayEvent()) {
            imageView.setImageResource(R.drawable.group_create_switch_on);
        } else {
            imageView.setImageResource(R.drawable.group_create_switch_off);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftInput(descEdit);
                hideSoftInput(noteEdit);

                // The flag is flipped first, then endCalendar is rebuilt from the existing
                // duration, or from the one-day or one-hour default when the duration is 0.
                schedule.setAllDayEvent(!schedule.isAllDayEvent());

                endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(schedule.getStartTime()
                        .getTime());

                if (schedule.isAllDayEvent()) {
                    if (schedule.getDuration() == 0) {
                        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else {
                        endCalendar.add(Calendar.SECOND, schedule.getDuration());
                    }
                } else {
                    if (schedule.getDuration() == 0) {
                        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    } else {
                        endCalendar.add(Calendar.SECOND, schedule.getDuration());
                    }
                }

                // Switching to all-day drops every alarm offset below 1440 minutes, one day, and
                // adds offset 0; for example [10, 1440] becomes [1440, 0]. Switching back removes
                // the 0 entry and adds 10; an existing 10 then appears twice.
                if (schedule.isAllDayEvent()) {
                    Iterator<Integer> iter = alarms.iterator();
                    while (iter.hasNext()) {
                        if (iter.next() < 1440) {
                            iter.remove();
                        }
                    }
                    alarms.add(0);
                } else {
                    // Integer.valueOf selects the remove(Object) overload, deleting the element
                    // equal to 0 rather than the element at index 0.
                    alarms.remove(Integer.valueOf(0));
                    alarms.add(10);
                }

                // With noEndTime still set the duration drops to 0. Otherwise all-day rounding
                // applies: a timed event lasting 3600 seconds toggled to all-day ends with 3600 /
                // 86400 * 86400 = 0.
                updateDuration();

                markEditedAndRefresh();
            }

        });

        updateStartTimeText();
        updateEndTimeText();

    }

    /**
     * Normalises the start before saving: milliseconds are cleared, and for all-day events the
     * time of day is replaced by the default time from AlarmPreferences, read as seconds after
     * midnight. For example 30600 gives hour 30600 / 3600 = 8 and minute (30600 % 3600) / 60 = 30,
     * so 8:30:00. The time zone is reset to the device zone.
     */
    public void updateStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(schedule.getStartTime());
        calendar.set(Calendar.MILLISECOND, 0);
        if (schedule.isAllDayEvent()) {
            AlarmPreferences preferences1 = new AlarmPreferences(getContext());
            int defaultTime = preferences1.getDefaultTime();
            int hour = defaultTime / 3600;
            int min = (defaultTime % 3600) / 60;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
        }
        schedule.setStartDate(calendar.getTime());
        schedule.setTimeZone(TimeZone.getDefault().getID());
    }

    /**
     * Fills the detail list under the alarm row with one line per alarm, pairing its label with
     * its fire time as year-month-day hour:minute. The list is passed to sortAlarmMinutes first
     * and the layout is emptied, so repeated calls do not stack rows.
     */
    public void refreshAlarmDesc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layout = (LinearLayout) container
                .findViewById(R.id.alarm_desc_layout);

        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();

        AlarmManager alarmManager = new AlarmManager();
        alarmManager.sortAlarmMinutes(alarms);

        for (int i = 0; i < alarms.size(); i++) {
            int minutes = alarms.get(i);
            String label = alarmManager.formatAlarmLabel(minutes);
            View view = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
            TextView leftTextView = view.findViewById(R.id.left_text);
            leftTextView.setText(label + ":");
            TextView rightTextView = view.findViewById(R.id.right_text);
            String alarmDate = format.format(AlarmControl.getAlarmDate(
                    getActivity(), schedule, minutes));
            rightTextView.setText(alarmDate);
            layout.addView(view);
        }
    }

    /**
     * Derives the end state from the schedule, looks up every field, loads the title and
     * description, and attaches the listeners. It expects schedule to be non-null and runs before
     * any saved state is restored in onCreateView.
     */
    public void initViews() {
        if (schedule != null) {
            scheduleUuid = schedule.getUuid();
        }
        // A duration of 0 means no end time, but endCalendar still gets a default so the end
        // picker has a start value: a timed start at 9:00 gives 10:00 and an all-day start gives
        // the next day, while a duration of 5400 gives 10:30.
        if (schedule.getDuration() == 0) {
            noEndTime = true;
        } else {
            noEndTime = false;
        }

        endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(schedule.getStartTime().getTime());

        if (schedule.isAllDayEvent()) {
            if (schedule.getDuration() == 0) {
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                endCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        } else {
            if (schedule.getDuration() == 0) {
                endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            } else {
                endCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        }

        inflater = LayoutInflater.from(getActivity());

        // The container must be found here, before descEdit and the more button, which are looked
        // up inside it.
        container = rootView.findViewById(R.id.schedule_linear_layout);

        noteEdit = rootView.findViewById(R.id.note_edit_text);
        String content = schedule.getTitle();
        noteEdit.setText(content);
        noteEdit.setSelection(noteEdit.getText().length());
        // Caps the title at MAX_CONTENT_LENGTH; temp keeps the text passed before the change and
        // its length is checked after the change.
        noteEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            int selectionStart;
            int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                selectionStart = noteEdit.getSelectionStart();
                selectionEnd = noteEdit.getSelectionEnd();
                // When the checked length exceeds the cap, the excess count is cut from just
                // before the cursor, so the newest input is dropped: with 1005 characters and the
                // cursor at 1005, positions 1000 to 1005 are deleted.
                if (temp.length() > MAX_CONTENT_LENGTH) {
                    s.delete(selectionStart - (temp.length() - MAX_CONTENT_LENGTH), selectionEnd);
                    int tempSelection = selectionStart;
                    // setText replaces the content and moves the cursor, so the saved start
                    // position is restored; a dialog then explains the limit.
                    noteEdit.setText(s);
                    noteEdit.setSelection(tempSelection);

                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setTitleText("字数上限1000字").setMessage("点击“更多-备注”在备注信息内添加更多内容")
                            .setPositiveButtonText("我知道了", null).create().show();
                }
                onNoteTextEdited(s.toString());
            }
        });

        descEdit = container.findViewById(R.id.desc_edit_text);
        descEdit.setText(schedule.getDescription());
        descEdit.setSelection(descEdit.getText().length());
        // Same trimming for the description with a 3000 character cap and a toast instead of a
        // dialog; it also reports through onNoteTextEdited.
        descEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            int selectionStart;
            int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {

                selectionStart = descEdit.getSelectionStart();
                selectionEnd = descEdit.getSelectionEnd();
                if (temp.length() > 3000) {
                    s.delete(selectionStart - (temp.length() - 3000), selectionEnd);
                    int tempSelection = selectionStart;
                    descEdit.setText(s);
                    descEdit.setSelection(tempSelection);
                    Toast.makeText(getContext(), "备注字数上限3000字", Toast.LENGTH_LONG).show();
                }
                onNoteTextEdited(s.toString());
            }
        });


        startTimeLayout = rootView.findViewById(R.id.start_time_layout);
        startTimeText = rootView.findViewById(R.id.time_text);

        startDateText = rootView.findViewById(R.id.date_text);
        startAllDayText = rootView.findViewById(R.id.start_time_allday_text);
        // Opens a bottom-anchored picker seeded with the current start, passing whether the
        // calendar type is "S" and the all-day flag; the keyboard is hidden first.
        startTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftInput(noteEdit);
                hideSoftInput(descEdit);

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(schedule.getStartTime().getTime());

                startPicker = new DateTimePicker(getActivity(),
                        schedule.getCalendarType().equals("S"), schedule.isAllDayEvent(), c, true);
                Window win = startPicker.getWindow();
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.dialogstyle);
                startPicker.show();
                startPicker
                        .setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {

                            @Override
                            public void onDateTimeSet(DateTimePicker picker) {

                                startTimeChanged = true;
                                timeChanged = true;
                                schedule.setStartDate(picker.getCalendar()
                                        .getTime());
                                schedule.setTimeZone(TimeZone.getDefault().getID());
                                // With an end set, a new start after it clears the end and resets
                                // endCalendar to the default span; otherwise the duration is
                                // recomputed so the end stays fixed. For example end 11:00 and a
                                // new start of 10:00 give 3600 seconds, while a new start of 12:00
                                // clears the end. A start exactly equal to the end gives duration
                                // 0, which updateEndTimeText shows as not set.
                                if (noEndTime == false) {

                                    if (schedule.getStartTime().after(
                                            endCalendar.getTime())) {
                                        schedule.setDuration(0);
                                        noEndTime = true;
                                        endCalendar
                                                .setTimeInMillis(schedule
                                                        .getStartTime().getTime());
                                        if (schedule.isAllDayEvent()) {
                                            endCalendar
                                                    .add(Calendar.DAY_OF_MONTH, 1);
                                        } else {
                                            endCalendar
                                                    .add(Calendar.HOUR_OF_DAY, 1);
                                        }
                                    } else {
                                        schedule.setDuration((int) ((endCalendar.getTimeInMillis() - schedule.getStartTime().getTime()) / 1000L));
                                    }
                                } else {
                                    endCalendar.setTimeInMillis(schedule
                                            .getStartTime().getTime());
                                    if (schedule.isAllDayEvent()) {
                                        endCalendar
                                                .add(Calendar.DAY_OF_MONTH, 1);
                                    } else {
                                        endCalendar
                                                .add(Calendar.HOUR_OF_DAY, 1);
                                    }
                                }

                                // The schedule's separate end time is cleared when the new start
                                // passes it.
                                if (schedule.getEndTime() != null
                                        && schedule.getStartTime().after(
                                        schedule.getEndTime())) {
                                    schedule.setEndTime(null);
                                }

                                // updateRepeatDate runs before the redraw so the repeat row
                                // describes the new anchor day.
                                updateRepeatDate();
                                markEditedAndRefresh();
                            }
                        }).show();

            }
        });

        endTimeLayout = rootView.findViewById(R.id.end_time_layout);

        endTimeText = rootView.findViewById(R.id.end_time_time_text);
        endDateText = rootView.findViewById(R.id.end_time_date_text);
        endLabelText = rootView.findViewById(R.id.end_time_allday_text);
        endTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideSoftInput(noteEdit);

                hideSoftInput(descEdit);

                // The end picker is seeded with endCalendar itself and the false argument; its
                // switch state becomes noEndTime.
                endPicker = new DateTimePicker(getActivity(),
                        schedule.getCalendarType().equals("S"), schedule.isAllDayEvent(),
                        endCalendar, false);
                Window win = endPicker.getWindow();
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.dialogstyle);
                endPicker.show();
                endPicker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(DateTimePicker picker) {
                        timeChanged = true;
                        noEndTime = picker.isSwitchChecked();
                        // With the switch on, the end is dropped: duration becomes 0 and
                        // endCalendar holds the picked value until the next rebuild.
                        if (picker.isSwitchChecked()) {
                            endCalendar.setTimeInMillis(picker.getCalendar()
                                    .getTimeInMillis());
                            schedule.setDuration(0);
                            markEditedAndRefresh();
                            updateEndTimeText();
                        } else {
                            long end = picker.getCalendar().getTimeInMillis();
                            // Start and end are compared in whole seconds, so an end in the same
                            // second as the start is rejected along with earlier ends; a valid
                            // pick stores the span in seconds and moves endCalendar. A rejection
                            // shows a dialog and rewrites the end row from the unchanged duration.
                            if (schedule.getStartTime().getTime() / 1000L < end / 1000L) {
                                int duration = (int) ((end - schedule.getStartTime().getTime()) / 1000L);
                                schedule.setDuration(duration);
                                endCalendar.setTimeInMillis(picker
                                        .getCalendar().getTimeInMillis());
                                markEditedAndRefresh();
                            } else {
                                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                builder.setTitleText("结束时间有问题哦").setMessage("结束时间不能早于或等于开始时间")
                                        .setPositiveButtonText("我知道了", null).create().show();
                                updateEndTimeText();
                            }
                        }
                    }

                }).show();
            }

        });

        // 点击更多 按钮得到一共其他没有展示的内容
        final View more = container.findViewById(R.id.more_button);

        // Expands or collapses the extra rows and flips the arrow icon to match.
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = container.findViewById(R.id.more_layout);

                ImageView moreImageView = container.findViewById(R.id.more_image);
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    moreImageView.setImageResource(R.drawable.schedule_edit_item_arrow_down);
                } else {
                    view.setVisibility(View.VISIBLE);
                    moreImageView.setImageResource(R.drawable.schedule_edit_item_arrow_up);
                }

            }

        });

    }


    @Override
    public int getType() {
        return 0;
    }

    /**
     * A schedule counts as new until the database has given it a non-zero id; a null schedule also
     * counts as new.
     */
    public boolean isNewSchedule() {
        return schedule == null || schedule.getScheduleId() == 0;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes the end label and value. When a duration exists and an end is wanted, endCalendar is
     * rebuilt as start plus duration; duration * 1000L is computed in long, so spans past about
     * 24.8 days do not overflow int. All-day events show only the date; timed events show
     * hour:minute and the date. Otherwise noEndTime is forced on and the not-set text appears.
     */
    public void updateEndTimeText() {
        String desc = "结束时间";
        if (schedule.isAllDayEvent()) {
            desc = "结束日期";
        }
        endLabelText.setText(desc);

        if (schedule.getDuration() != 0 && !noEndTime) {
            endCalendar.setTimeInMillis((schedule.getStartTime()
                    .getTime() + schedule.getDuration() * 1000L));
            Date date = new Date(
                    schedule.getStartTime().getTime()
                            + schedule.getDuration() * 1000L);
            dateFormat.applyPattern("yyyy-MM-dd");
            String datepart = dateFormat.format(date);
            if (schedule.isAllDayEvent()) {
                endDateText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.VISIBLE);
                endTimeText.setText(datepart);
            } else {
                dateFormat.applyPattern("HH:mm");
                endTimeText.setVisibility(View.VISIBLE);
                endDateText.setVisibility(View.VISIBLE);
                endTimeText.setText(dateFormat.format(date));
                endDateText.setText(datepart);
            }
        } else {
            noEndTime = true;
            endDateText.setText("尚未设置");
            endDateText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.GONE);
        }
    }


    /**
     * Used after picker, switch and activity-result edits: raises enabled, redraws every row, and
     * updates the host title bar through onBack.
     */
    public void markEditedAndRefresh() {
        enabled = true;
        refreshViews();
        onBack();
    }

    /**
     * All-day events show only the date in the time view and hide the date view; timed events show
     * hour:minute with the date beside it. The label switches between start-date and start-time
     * wording.
     */
    public void updateStartTimeText() {
        String time;
        dateFormat.applyPattern("yyyy-MM-dd");
        String datepart = dateFormat.format(schedule.getStartTime());
        String desc = "开始时间";
        if (schedule.isAllDayEvent()) {
            desc = "开始日期";
            time = datepart;
            startTimeText.setText(time);
            startDateText.setVisibility(View.GONE);
            startTimeText.setVisibility(View.VISIBLE);
        } else {
            dateFormat.applyPattern("HH:mm");
            time = dateFormat.format(schedule.getStartTime());
            startTimeText.setText(time);
            startDateText.setText(datepart);
            startDateText.setVisibility(View.VISIBLE);
            startTimeText.setVisibility(View.VISIBLE);
        }
        startAllDayText.setText(desc);
    }

    /**
     * Asks for confirmation; on OK deletes the row by id, has AlarmControl.setNextAlarm recompute
     * pending alarms, and when online and logged in uploads the schedule with sync state "d"
     * before finishing. Any exception shows the delete-failed toast and keeps the screen open.
     * super.delete() runs as soon as the dialog is shown, before the answer.
     */
    @Override
    public void delete() {
        hideSoftInput(noteEdit);
        hideSoftInput(descEdit);
        new CustomDialog.Builder(getActivity())
                .setMessage(
                        getActivity().getString(
                                R.string.are_you_sure_to_delete_note))
                .setPositiveButtonText(
                        getActivity().getString(
                                R.string.alert_dialog_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    calendarManager
                                            .deleteScheduleById(schedule.getScheduleId());

                                    AlarmControl.setNextAlarm(getActivity());
                                    if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
                                        schedule.setSyncState("d");
                                        List list0 = new ArrayList<>();
                                        list0.add(schedule);
                                        new SyncManager<>(getContext()).uploadList(list0, "calrecord", "created");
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
     * Acts as the exit request: edited content asks for confirmation before finishing, unedited
     * content finishes at once. Existing schedules close without a transition animation.
     */
    @Override
    public void onPageShown() {

        hideSoftInput(noteEdit);
        hideSoftInput(descEdit);

        if (enabled) {
            new CustomDialog.Builder(getActivity())
                    .setTitleText("确认退出此次编辑？").setMessage("本次编辑的内容将不保存")
                    .setPositiveButtonText("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                            if (!isNewSchedule()) {
                                getActivity().overridePendingTransition(0, 0);
                            }
                        }
                    })
                    .setNegativeButtonText("取消", null).create().show();
        } else {
            getActivity().finish();

            if (!isNewSchedule()) {
                getActivity().overridePendingTransition(0, 0);
            }
            super.onPageShown();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    /**
     * Reads the live title field, so unsaved typing is included; returns null before the views
     * exist.
     */
    @Override
    public String getTitle() {
        if (noteEdit != null) {
            return noteEdit.getText().toString();
        }
        return null;
    }

    /**
     * Category for the host's subtitle, or null when none is set.
     */
    @Override
    public String getSubtitle() {
        if (!StringUtil.isEmpty(category)) {
            return category;
        }

        return null;
    }

    @Override
    public void setTitle(String title) {
    }

    /**
     * Save path. It refuses a blank title with a toast and a title over MAX_CONTENT_LENGTH with a
     * dialog, then copies both text fields into the schedule, gives it a random UUID if it has
     * none, and normalises the start with updateStartTime.
     */
    @Override
    public void onReset() {

        hideSoftInput(noteEdit);
        hideSoftInput(descEdit);

        boolean flag = noteEdit.getText().toString().trim().equals("");

        if (flag) {
            Toast.makeText(getActivity(), getString(R.string.content_not_none), Toast.LENGTH_SHORT).show();
            return;
        }

        if (noteEdit.getText().toString().length() > MAX_CONTENT_LENGTH) {
            new CustomDialog.Builder(getActivity())
                    .setTitle(R.string.wenzi_alert)
                    .setMessage(
                            getActivity().getString(
                                    R.string.richengneirongbunengchaoguo))
                    .setPositiveButton(R.string.i_know, null).create().show();
            return;

        }
        // 这两个重新赋值
        schedule.setDescription(descEdit.getText().toString());
        schedule.setTitle(noteEdit.getText().toString());

        // 如果没有把uuid设置过
        if (StringUtil.isEmpty(schedule.getUuid())) {
            // A schedule without a UUID gets a fresh one here, and scheduleUuid follows it.
            scheduleUuid = UUID.randomUUID().toString();
            schedule.setUuid(scheduleUuid);
        }


        updateStartTime();
        // Existing schedules are updated in place; if timing changed and the schedule has
        // completed dates, except dates or a completion mark, the user must first confirm that
        // those markers will be cleared.
        if (!isNewSchedule()) {

            if (timeChanged && (schedule.hasCompletedDates() || schedule.hasExceptDates() || schedule.isCheckCompleted())) {

                new CustomDialog.Builder(getActivity())
                        .setTitleText("确定保存对日程的修改吗？")
                        .setMessage("保存后，之前已标记完成的日程将变更为未标记。")
                        .setPositiveButtonText(getActivity().getString(
                                R.string.alert_dialog_ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Markers are cleared before the update so the stored row
                                        // no longer carries them; alarms are replaced by deleting
                                        // those for the UUID and adding the current list.
                                        schedule.clearExceptDates();
                                        schedule.clearCompletedDates();
                                        schedule.setCheckCompleted(false); // 如果之前重复日程   已经标记完成  现在将状态改为false
                                        // Sync state "u" is set before updateAndNotify and the
                                        // upload, both of which receive this schedule.
                                        schedule.setSyncState("u");
                                        scheduleManager.deleteAlarmsByUuid(getActivity(), schedule.getUuid());
                                        scheduleManager.addAlarms(getActivity(), alarms, schedule);
                                        calendarManager.updateAndNotify(schedule);

                                        if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
                                            List list0 = new ArrayList<>();
                                            list0.add(schedule);
                                            new SyncManager<>(getContext()).uploadList(list0, "calrecord", "created");
                                        }

                                        // RESULT_OK only when startTimeChanged is set,
                                        // RESULT_CANCELED otherwise; the activity then finishes
                                        // without animation.
                                        getActivity().setResult(
                                                startTimeChanged ? Activity.RESULT_OK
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
                // Same save without confirmation when timing is unchanged or nothing is marked.
                schedule.setSyncState("u");
                scheduleManager.deleteAlarmsByUuid(getActivity(), schedule.getUuid());
                scheduleManager.addAlarms(getActivity(), alarms, schedule);
                calendarManager.updateAndNotify(schedule);
                if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
                    List list0 = new ArrayList<>();
                    list0.add(schedule);
                    new SyncManager<>(getContext()).uploadList(list0, "calrecord", "created");
                }
                getActivity().setResult(
                        startTimeChanged ? Activity.RESULT_OK
                                : Activity.RESULT_CANCELED);
                Map<String, String> map = new HashMap<>();
                map.put("uuid", schedule.getUuid());
                map.put("title", schedule.getTitle());
                map.put("startTime",new SimpleDateFormat("yyyy-MM-dd").format(schedule.getStartTime()));
                closeWithoutAnimation();
            }

        } else {
            // New schedules are inserted with sync state "n"; the success toast appears only for a
            // non-zero id, and the returned id is stored either way before addAlarms receives the
            // schedule.
            schedule.setSyncState("n");
            long id = calendarManager.addScheduleLocal(schedule);
            if (id != 0) {
                Toast.makeText(getActivity(), R.string.schedule_create_success, Toast.LENGTH_SHORT).show();
            }
            schedule.setScheduleId(id);
            scheduleManager.addAlarms(getActivity(), alarms, schedule);
            if (NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())) {
                List list0 = new ArrayList<>();
                list0.add(schedule);
                new SyncManager<>(getContext()).uploadList(list0, "calrecord", "created");
            }
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the preview, so
            // the preview's result reaches whoever started this screen. The preview gets the new
            // id, the start-changed flag, the widget flag and two true extras.
            Intent intent = new Intent(getActivity(),
                    SchedulePreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

            intent.putExtra(KEY_ID, schedule.getScheduleId());
            intent.putExtra(KEY_START_TIME_CHANGED, startTimeChanged);
            intent.putExtra("widget4x3_add_schedule", fromWidget);
            intent.putExtra("rate", true);
            intent.putExtra("save", true);
            getActivity().startActivity(intent);
            closeWithoutAnimation();

        }

        // Runs on every path past validation, including right after the confirmation dialog is
        // shown, before the user answers.
        super.onReset();
    }


    /**
     * Applies results from the activities started by this fragment. Only RESULT_OK applies
     * changes; a cancelled alarm pick just redraws the alarm row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_ALARM:
                if (resultCode == Activity.RESULT_OK) {
                    alarms.clear();
                    // The returned list replaces the current alarms entirely.
                    alarms.addAll(data.getIntegerArrayListExtra("alarms"));
                    markEditedAndRefresh();
                } else {
                    setupAlarm();
                }
                break;
            case REQUEST_REPEAT:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned JSON is parsed and copied into the schedule; repeat types 29
                    // and 354, the two that updateRepeatDate fills from LunarItem, set calendar
                    // type "L", every other type "S". It also counts as a timing change for the
                    // save dialog.
                    timeChanged = true;
                    String jsonString = data.getStringExtra("repeat");
                    BaseRepeatObject object = BaseRepeatManager
                            .fromJson(jsonString);
                    BaseRepeatManager.copyToSchedule(schedule, object);
                    if (schedule.getRepeatType() == 29
                            || schedule.getRepeatType() == 354) {
                        schedule.setCalendarType("L");
                    } else {
                        schedule.setCalendarType("S");
                    }
                    markEditedAndRefresh();
                }
                break;

            case REQUEST_DESC:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setDescription(data.getStringExtra("des"));
                    markEditedAndRefresh();
                }
                break;

            case REQUEST_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setLocation(data.getStringExtra("location"));
                    markEditedAndRefresh();
                }
                break;
            case REQUEST_URL:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setUrl(data.getStringExtra("url"));
                    markEditedAndRefresh();
                }
                break;
            case REQUEST_CATEGORY:
                if (resultCode == Activity.RESULT_OK) {
                    String cat = data.getStringExtra("category");
                    // A null category leaves the schedule unchanged and the screen unedited.
                    if (cat != null) {
                        schedule.getExtension().setCategory(cat);
                        markEditedAndRefresh();
                    }
                }
                break;
            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the schedule before any view exists. A default all-day schedule starting now is built
     * first; then, only on a fresh start, the intent decides: a "type" extra that is empty or not
     * "schedule", or a KEY_START_TIME extra, creates a new schedule, KEY_ID loads one from the
     * database or from the JSON in KEY_JSON, and other extras create one at the current time.
     * Intents without extras keep the default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The instance is kept across configuration changes, so its fields survive activity
        // recreation.
        setRetainInstance(true);

        preferences = new CalendarPreferences(getContext());

        // 如果是从widget添加的
        if (getActivity().getIntent().hasExtra("widget4x3_add_schedule")) {
            // Forwarded to the preview after a new schedule is saved.
            fromWidget = getActivity().getIntent().getBooleanExtra("widget4x3_add_schedule", false);
        }

        storagePath = MyUtils.getStorageRoot(getContext())
                + "/doudou/schedule/";


        // 获取数据库对象
        calendarManager = new CalendarManager(getActivity());
        scheduleManager = new ScheduleManager();

        // 默认的一个schedule 后面都是在这个基础上修改参数

        schedule = new Schedule();
        schedule.setStartDate(new Date());
        schedule.setTimeZone(TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        schedule.setAllDayEvent(true);

        int thumbnailDensity = 64;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // With a density of 2.0 this gives 128 pixels for both edges.
        thumbnailHeight = thumbnailWidth = (int) (thumbnailDensity * metrics.density);

        screenWidth = MyUtils.getScreenWidth(getActivity());

        alarmManager = new AlarmManager();

        // Random UUID set before the intent is read; createNewSchedule puts it on new schedules,
        // and loading overwrites it.
        scheduleUuid = UUID.randomUUID().toString();

        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                if (intent.hasExtra("type") && (StringUtil.isEmpty(intent.getStringExtra("type"))
                        || !"schedule".equals(intent.getStringExtra("type")))) {
                    createNewSchedule(System.currentTimeMillis());
                } else if (intent.hasExtra(KEY_START_TIME)) {

                    createNewSchedule(intent.getLongExtra(KEY_START_TIME, System.currentTimeMillis()));

                } else if (intent.hasExtra(KEY_ID)) {
                    long id = -1;
                    String json = intent.getStringExtra(KEY_JSON);
                    if (StringUtil.isEmpty(json)) {
                        id = intent.getLongExtra(KEY_ID, -1);
                        // An id of -1 keeps the default schedule and returns early after
                        // super.onCreate, skipping the onBack call.
                        if (id == -1) {
                            super.onCreate(savedInstanceState);
                            return;
                        }
                        loadSchedule(id);


                    } else {
                        try {
                            JSONObject object = new JSONObject(json);
                            // The JSON must hold a "schedule" string; a parse failure is only
                            // logged and keeps the default schedule. A null parse result finishes
                            // the activity, and scheduleUuid follows whichever schedule remains.
                            String scheduleJson = object.getString("schedule");
                            Schedule schedule = ScheduleManager.parseSchedule(scheduleJson);
                            // 如果没数据  直接finish
                            if (schedule == null) {
                                getActivity().finish();
                            } else {
                                setSchedule(schedule);
                            }
                            if (this.schedule != null) {
                                scheduleUuid = this.schedule.getUuid();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    createNewSchedule(intent.getLongExtra(KEY_START_TIME, System.currentTimeMillis()));
                }
                // Pushes the initial title-bar state to the host.
                onBack();
            }
        }
        super.onCreate(savedInstanceState);

    }


    /**
     * Inflates the layout and runs initViews against the current schedule. When a bundle exists,
     * the saved schedule, state and edit flag then replace the fields, and refreshViews redraws
     * the rows from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.schedule_fragment_layout, null);

        initViews();

        if (savedInstanceState != null) {
            schedule = savedInstanceState
                    .getParcelable(KEY_SCHEDULE);
            state = savedInstanceState.getInt(KEY_STATE);
            enabled = savedInstanceState.getBoolean(KEY_EDIT);
            // onBack announces the restored edit flag to the host before the redraw.
            onBack();
            refreshViews();
        } else {
            refreshViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the schedule as a Parcelable with the state and edit flag under the keys read back in
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SCHEDULE, schedule);
        outState.putInt(KEY_STATE, state);
        outState.putBoolean(KEY_EDIT, enabled);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called by the host with a category: stores it in the schedule extension, marks the screen
     * edited, and redraws only the category row.
     */
    @Override
    public void setSubtitle(String category) {
        schedule.getExtension().setCategory(category);
        enabled = true;
        setupCategory();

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
     * Reports the edit state to the host activity when it implements OnTitleListener: the second
     * argument is 3 once anything has been edited and 2 otherwise.
     */
    @Override
    public void onBack() {
        if (enabled) {
            if (getActivity() instanceof OnTitleListener) {
                ((OnTitleListener) getActivity()).onTitleSelected(0, 3, null);
            }
        } else {
            if (getActivity() instanceof OnTitleListener) {
                ((OnTitleListener) getActivity()).onTitleSelected(0, 2, null);
            }
        }
        super.onBack();
    }

    /**
     * Set in onCreate from the "widget4x3_add_schedule" extra when present.
     */
    boolean fromWidget = false;


    /**
     * Redraws the alarm row and wires it to the alarm activity, which receives the schedule, the
     * alarm list and the all-day flag. The detail list is hidden first; no alarms shows the
     * no-reminder text, several show a count and the detail list from refreshAlarmDesc, and
     * exactly one shows its label and fire time in the row. Finally the current list is set on the
     * schedule extension.
     */
    public void setupAlarm() {

        View alarmLayout = container.findViewById(R.id.alarm_layout);

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleAlarmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("schedule", schedule);
                bundle.putIntegerArrayList("alarms", alarms);
                bundle.putBoolean("allday", schedule.isAllDayEvent());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ALARM);
            }
        });

        LinearLayout alarmDescLayout = container.findViewById(R.id.alarm_desc_layout);
        alarmDescLayout.setVisibility(View.GONE);

        TextView rightTextView = container.findViewById(R.id.alarm_text);

        TextView rightDesc = alarmLayout.findViewById(R.id.alarm_desc_text);

        if (alarms.size() == 0) {
            // 如果为0 说明没有提醒
            rightTextView.setText("提醒");
            rightDesc.setText("不提醒");
        } else if (alarms.size() > 1) {
            rightTextView.setText("提醒次数");
            rightDesc.setText(alarms.size() + "次");
            refreshAlarmDesc();
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // This branch has exactly one alarm, so the loop body runs once.
            for (int i = 0; i < alarms.size(); i++) {
                int minutes = alarms.get(i);
                String label = alarmManager.formatAlarmLabel(minutes);
                rightTextView.setText(label);
                String alarmDate = format.format(AlarmControl.getAlarmDate(
                        getActivity(), schedule, minutes));
                rightDesc.setText(alarmDate);
            }
        }


        // 最终都还是 schedule 对象里面的 alarmobject  存的  key 来区别 提前多少分钟提醒
        schedule.getExtension().setAlarmList(alarms);

    }

    private void setupPlaceholder() {

    }


}
