/*
 * Lets the user create, edit or delete one memorial record, held as a Birthday flagged as a
 * memorial, with a name, a solar or lunar date and up to four preset reminders. On the first
 * onStart, loadFromIntent either builds a new record from the launching Intent or fetches a stored
 * one by id or uuid. It then clones that record into `birthday`, the working copy that every view
 * edits, while originalBirthday stays as the snapshot for change detection. Each edit handler
 * writes into the working copy and calls onBack, which sets the inherited `enabled` flag and
 * refreshes the title. Saving validates the copy, stores it through BirthdayService, uploads it
 * when online and logged in, reschedules push alarms, and finishes the activity with a result
 * code.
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
import com.taltedex.calendar.birthday.utils.MemorialUtils;
import com.taltedex.calendar.huangli.LunarParser;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.picker.BirthdayDatePicker;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MemorialEditFragment extends AllEditFragmentBase {

    /**
     * Intent extra keys; if the Intent carries neither one, loadFromIntent treats the editor as
     * creating a new record.
     */
    public static final String EXTRA_ID= "id";
    public static final String EXTRA_UUID= "uuid";
    /**
     * Result code set by exitEditor for an existing record; new records exit with 1 and a
     * confirmed delete exits with 3.
     */
    public static final int RESULT_EDITED= 2;
    /**
     * Request code for the storage permission request in saveMemorial; onReset also passes it to
     * setResult after a successful save.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSION= 12;

    private LinearLayout memorialLayout;
    private TextView headerDateView;
    private LinearLayout footerLayout;
    private LinearLayout dateLayout;
    private TextView dateContentView;
    private TextView anniversaryView;
    private TextView totalDaysView;
    private EditText nameEdit;
    private LinearLayout alarmFooterLayout;
    /**
     * Working copy, edited in place by the name field, the date picker and the reminder buttons;
     * it stays null when the Intent's "type" is not "birthday", and then initViews wires nothing.
     */
    private Birthday birthday;
    /** 已完成初始化的根视图 */
    private View initializedView;
    /**
     * Record as loaded or newly built; once it has been cloned it is only read, by the equals
     * check in onPageShown.
     */
    private Birthday originalBirthday;
    private BirthdayService birthdayService;
    /**
     * True when the Intent carries neither EXTRA_ID nor EXTRA_UUID; this decides the uuid and sync
     * state on save, whether the duplicate check runs, the exit result and whether the delete
     * button shows.
     */
    private boolean isNew;
    /**
     * When true, each way out of the editor starts MainTab before finishing.
     */
    private boolean fromScheduleDetail= false;

    private boolean fromBirthdayList;
    /**
     * Set from the "form_guide_in" extra; after a successful onReset save it opens
     * BirthdayActivity with "rate" set to true.
     */
    private boolean fromGuide;
    CalendarPreferences preferences;

    /**
     * Caps the name field's total length and shows a toast whenever typed or pasted text has to be
     * cut short.
     */
    public class MaxTextLengthFilter implements InputFilter {
        private int maxLength;

        public MaxTextLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int destLen = dest.length();
            int sourceLen = end - start;
            // Room left after the replaced span is removed; e.g. maxLength 100, dest 98 chars,
            // nothing selected (dend == dstart) and 5 chars pasted gives keep = 100 - 98 = 2, so a
            // toast shows and only the first 2 chars are inserted; with 3 chars selected, keep = 5
            // and the paste is accepted whole.
            int keep = this.maxLength - (destLen - (dend - dstart));

            if (keep < sourceLen) {
                Toast.makeText(getContext(), "不能超过" + maxLength + "个字", Toast.LENGTH_LONG).show();
            }

            // Per the InputFilter contract, an empty string drops the whole insertion, null keeps
            // the source unchanged, and a subsequence replaces it with the part that fits.
            if (keep <= 0) {
                return "";
            } else if (keep >= sourceLen) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }
        }

    }

    /**
     * Hides the keyboard while nameEdit is still attached, then finishes with result 1 for a new
     * record or RESULT_EDITED for an existing one.
     */
    private void exitEditor() {
        hideSoftInput(nameEdit);
        if (this.isNew) {
            getActivity().setResult(1);
        } else {
            getActivity().setResult(RESULT_EDITED);
        }
        if (fromScheduleDetail) {
            Intent mainTab = new Intent(getActivity(), MainTab.class);
            startActivity(mainTab);
        }
        getActivity().finish();
    }

    /**
     * 根据日期选择情况，初始化日期页尾
     */
    private void showDateFooter() {

        // 显示日期内容页内容
        if (birthday.getDay() != 0) {
            // A day of 0 means no date has been chosen yet, so the footer is made visible and
            // filled only once a day is set.
            footerLayout.setVisibility(View.VISIBLE);
            updateDateTexts();
        }
    }

    /**
     * 初始化提醒
     */
    private void initAlarmViews() {
        // Wires four reminder buttons whose offsets are minutes before the date: 0, 1440 (24*60),
        // 4320 and 10080; each click toggles that offset, repaints the buttons and marks the
        // record as edited.
        LinearLayout alarmLayout = (LinearLayout) getView().findViewById(R.id.alarm_layout);
        alarmFooterLayout = (LinearLayout) alarmLayout.findViewById(R.id.birthday_alarm_footer);
        alarmFooterLayout.setVisibility(View.VISIBLE);

        LinearLayout beforeToday = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_today);
        beforeToday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemorialEditFragment.this.toggleAlarmForCurrent(0);
                updateAlarmButtons();
                onBack();
            }
        });

        LinearLayout beforeOneDay = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_one_day);
        beforeOneDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemorialEditFragment.this.toggleAlarmForCurrent(24 * 60);
                updateAlarmButtons();
                onBack();
            }
        });

        LinearLayout beforeThreeDays = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_three_days);
        beforeThreeDays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemorialEditFragment.this.toggleAlarmForCurrent(24 * 60 * 3);
                updateAlarmButtons();
                onBack();
            }
        });
        LinearLayout beforeOneWeek = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_one_week);
        beforeOneWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MemorialEditFragment.this.toggleAlarmForCurrent(24 * 60 * 7);
                updateAlarmButtons();
                onBack();
            }
        });
        // Paints the starting selection from reminders already on the record, such as the same-day
        // reminder loadFromIntent toggles on for new records.
        updateAlarmButtons();
    }

    private void loadFromIntent() {
        preferences = new CalendarPreferences(getContext());
        birthdayService = BirthdayService.getInstance(getActivity());
        // Set first, so leaving before any save reports the activity as cancelled.
        getActivity().setResult(Activity.RESULT_CANCELED);
        Intent intent = getActivity().getIntent();
        // A non-birthday "type" returns before a record is loaded, which leaves `birthday` null
        // and the views unwired.
        if (intent.hasExtra("type") && !intent.getStringExtra("type").equals("birthday")) {
            return;
        }
        if (!intent.hasExtra(EXTRA_ID) && !intent.hasExtra(EXTRA_UUID)) {
            isNew = true;
        } else {
            isNew = false;
        }
        if (intent.hasExtra("isFromScheduleDetail")) {
            fromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
        }
        if (intent.hasExtra("isFromBirthdayList")){
            fromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
        }

        if (intent.hasExtra("form_guide_in")){
            fromGuide = intent.getBooleanExtra("form_guide_in", false);
        }

        if (isNew) {
            originalBirthday = new Birthday();

            // Long.MIN_VALUE marks an absent extra: "time" is tried first, then "starttime", and
            // if both are missing the calendar stays at now.
            long time = intent.getLongExtra("time", Long.MIN_VALUE);
            if (time == Long.MIN_VALUE) {
                time = intent.getLongExtra("starttime", Long.MIN_VALUE);
            }

            Calendar cal = Calendar.getInstance();
            if (time != Long.MIN_VALUE) {
                cal.setTimeInMillis(time);
                // When CalendarUtils.compareDates returns a negative value against now, the
                // calendar is reset to the current moment, so a past start time is not used as the
                // default date.
                if (CalendarUtils.compareDates(cal.getTime(), new Date()) < 0) {
                    cal = Calendar.getInstance();
                }
            }

            originalBirthday.setIsIgnoreYear(0);
            originalBirthday.setYear(cal.get(Calendar.YEAR));
            originalBirthday.setMonth(cal.get(Calendar.MONTH));
            originalBirthday.setDay(cal.get(Calendar.DAY_OF_MONTH));
            originalBirthday.setSex(0);
            // Toggles the 0-minute offset on the new record before it is cloned, so both the
            // snapshot and the working copy carry the same reminder list.
            toggleAlarm(originalBirthday, 0L);
        } else {
            // EXTRA_ID takes precedence when both extras are present.
            if (intent.hasExtra(EXTRA_ID)) {
                long id = intent.getLongExtra(EXTRA_ID, 0);
                originalBirthday = birthdayService.getBirthdayById(id);
            } else if (intent.hasExtra(EXTRA_UUID)) {
                String uuid = intent.getStringExtra(EXTRA_UUID);
                // An empty uuid skips the lookup, so originalBirthday stays null and the not-found
                // toast and finish follow.
                if (!StringUtil.isEmpty(uuid)) {
                    originalBirthday = birthdayService.getBirthdayByKey(uuid);
                }
            }

            if (originalBirthday == null) {
                Toast.makeText(getActivity(), R.string.memorial_not_found, Toast.LENGTH_LONG).show();
                getActivity().finish();
                return;
            }
        }
        if (originalBirthday != null) {
            birthday = (Birthday) originalBirthday.clone();
        }
    }

    /**
     * 初始化日期删除按钮
     */
    private void initDeleteButton() {
        Button delete = (Button) getView().findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomDialog.Builder(getActivity()).setMessage(getString(R.string.memorial_delete)).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideSoftInput(nameEdit);
                        birthdayService.removeBirthdayAndNotify(birthday.getUuid());
                        // Only when online and logged in is the removed record marked with sync
                        // state "d" and uploaded, which passes the deletion on to the server list;
                        // otherwise only the local row is removed.
                        if(NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())){
                            birthday.setSyncState("d");
                            List<Birthday> list=new ArrayList<>();
                            list.add(birthday);
                            SyncManager syncManager=new SyncManager(getContext());
                            syncManager.uploadList(list,"calbirth","createdTime");
                        }
                        getActivity().setResult(3);
                        getActivity().finish();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
            }
        });

        // A new record has nothing stored to delete, so the button is hidden.
        if (isNew) {
            delete.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header and footer views before showDateFooter runs, because updateDateTexts
     * writes into them; tapping the header's right side opens the date picker.
     */
    private void initHeaderViews() {
        memorialLayout = (LinearLayout) getView().findViewById(R.id.memor_layout);

        /* 设置标题栏日期内容 */
        headerDateView = (TextView) memorialLayout.findViewById(R.id.birthday_header_date);
        LinearLayout headerRightLayout = (LinearLayout) memorialLayout.findViewById(R.id.birthday_header_right);
        headerRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        /* 设置日期内容页页尾 */
        footerLayout = (LinearLayout) memorialLayout.findViewById(R.id.birthday_footer);
        dateLayout = (LinearLayout) memorialLayout.findViewById(R.id.birthday_date_layout);
        dateContentView = (TextView) dateLayout.findViewById(R.id.birthday_date_content);
        anniversaryView = (TextView) memorialLayout.findViewById(R.id.anniversary_content);
        totalDaysView = (TextView) memorialLayout.findViewById(R.id.total_days);
        showDateFooter();
    }

    /**
     * 初始化标题栏
     */
    private void initNameInput() {
        RelativeLayout nameLayout = (RelativeLayout) getView().findViewById(R.id.mem_name_layout);

        nameEdit = (EditText) nameLayout.findViewById(R.id.mem_name);

        setNameText();
        // 输入内容后标记为已修改
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text marks the record as edited; clearing the field leaves
                // `enabled` unchanged.
                if (s != null && s.length() > 0) {
                    onBack();
                }
            }
        });
        nameEdit.setFilters(new InputFilter[] {new MaxTextLengthFilter(100)});

        // 延时聚焦
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        nameEdit.requestFocus();
                    }
                });

    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        // Nothing is wired when loading produced no record, for example for a non-birthday "type"
        // or a record that was not found.
        if (birthday != null) {
            initNameInput();
            initHeaderViews();
            initAlarmViews();
            initDeleteButton();
        }
    }

    /**
     * Returns false, leaving the editor open, when the name is empty or invalid, the date is not
     * selected, storage permission is missing or a new record is a duplicate; it returns true only
     * after the record is stored.
     */
    private boolean saveMemorial() {
        if (isNew) {
            // Runs before validation, so each save attempt on a new record assigns a fresh uuid
            // and fresh created and modified times.
            birthday.setUuid(UUID.randomUUID().toString());
            birthday.setSyncState("n");
            Date date = new Date();
            birthday.setCreatedTime(date.getTime());
            birthday.setModifiedTime(date.getTime());
        } else {
            birthday.setSyncState("u");
        }

        String name = nameEdit.getText().toString();
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(getActivity(), "标题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // 验证名字
        if (!ValidateService.validateMemorialName(getActivity(), name)) {
            return false;
        }
        birthday.setName(name);

        // 验证日期
        if (!ValidateService.validateDaySelected(getActivity(), birthday.getYear(), birthday.getMonth(),
                birthday.getDay())) {
            return false;
        }

        // Without write permission it shows a toast, requests write and read access and aborts, so
        // the user has to save again after granting it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "请手动打开存储权限，避免该功能无法正常使用", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    REQUEST_CODE_STORAGE_PERMISSION
            );
            return false;
        }
		
		// The note is replaced with the default note resource on every save.
		birthday.setNote(getString(R.string.birthday_default_note));

        birthday.setIsMenorial(1);

        long time = 0;
        // "S" selects the solar conversion and any other value the lunar one; either way the
        // computed millis are stored as birthdayTime.
        if (birthday.getIsLunar().equalsIgnoreCase("S")) {
            time = BirthdayUtils.getSolarBirthdayMillis(getContext(), birthday.getYear(), birthday.getMonth(),
                    birthday.getDay());
            Date memorialDate = new Date(time);
            birthday.setBirthdayTime(memorialDate.getTime());
        } else {
            time = BirthdayUtils.getLunarBirthdayMillis(getContext(), birthday.getYear(), birthday.getMonth(),
                    birthday.getDay());
            Date memorialDate = new Date(time);
            birthday.setBirthdayTime(memorialDate.getTime());
        }

        // The device id is copied only when the record has none (negative) and the preferences
        // hold one (zero or more).
        if (birthday.getDevId() < 0 && preferences.getDeviceId() >= 0) {
            birthday.setDevId(preferences.getDeviceId());
        }

        // The duplicate check runs only for new records.
        if (isNew) {
            if (!ValidateService.validateNoDuplicateType(getActivity(), birthday)) {
                return false;
            }
            
            birthdayService.updateBirthday(birthday);
        } else {
            birthdayService.addBirthday(birthday);
        }
        // Without a network or a login the record stays local, carrying the sync state set at the
        // start of the method.
        if(NetworkControl.isNetworkAvailable(getContext()) && MyAccountManager.isLoggedIn(getContext())){
            List<Birthday> list=new ArrayList<>();
            list.add(birthday);
            SyncManager syncManager=new SyncManager(getContext());
            syncManager.uploadList(list,"calbirth","createdTime");
        }
        // Rescheduling runs after the record is stored, so the pushed alarms reflect the saved
        // reminders.
        BirthdayPushAlarm birthdayPushAlarm = new BirthdayPushAlarm();
        birthdayPushAlarm.rescheduleAlarm(getActivity());
        Toast.makeText(getActivity(), R.string.memorial_saved, Toast.LENGTH_SHORT).show();
        return true;

    }

    /**
     * Removes the first reminder whose beforeMinutes equals offset, or adds a new reminder with
     * alarm id 2 if none matches; e.g. offsets [0, 1440] with 1440 give [0], and with 4320 give
     * [0, 1440, 4320].
     */
    private void toggleAlarmForCurrent(long offset) {
        List<BirthdayAlarm> reminders = birthday.getRemindTag();
        BirthdayAlarm found = null;
        for (BirthdayAlarm alarm : reminders) {
            if (alarm.getBeforeMinutes() == offset) {
                found = alarm;
                break;
            }
        }

        if (found != null) {
            reminders.remove(found);
        } else {
            BirthdayAlarm reminder = new BirthdayAlarm();
            reminder.setBirthdayId(birthday.getId());
            reminder.setAlarmId(2L);
            reminder.setBeforeMinutes(offset);
            reminders.add(reminder);
        }
    }

    /**
     * Same toggle as toggleAlarmForCurrent, applied to a given record; loadFromIntent uses it on
     * originalBirthday before the working copy exists.
     */
    private void toggleAlarm(Birthday birthday, long offset) {
        List<BirthdayAlarm> reminders = birthday.getRemindTag();
        BirthdayAlarm found = null;
        for (BirthdayAlarm alarm : reminders) {
            if (alarm.getBeforeMinutes() == offset) {
                found = alarm;
                break;
            }
        }

        if (found != null) {
            reminders.remove(found);
        } else {
            BirthdayAlarm reminder = new BirthdayAlarm();
            reminder.setBirthdayId(birthday.getId());
            reminder.setAlarmId(2L);
            reminder.setBeforeMinutes(offset);
            reminders.add(reminder);
        }
    }

    /**
     * Resets all four buttons to the unselected color and background, then highlights the button
     * for each reminder offset; offsets other than 0, 1440, 4320 and 10080 highlight nothing.
     */
    private void updateAlarmButtons() {
        TextView beforeToday = (TextView) getView().findViewById(R.id.birthday_before_today_text);
        beforeToday.setTextColor(0xFF444759);

        TextView beforeOneDay = (TextView) getView().findViewById(R.id.birthday_before_one_day_text);
        beforeOneDay.setTextColor(0xFF444759);
        TextView beforeThreeDays = (TextView) getView().findViewById(R.id.birthday_before_three_days_text);
        beforeThreeDays.setTextColor(0xFF444759);
        TextView beforeOneWeek = (TextView) getView().findViewById(R.id.birthday_before_one_week_text);
        beforeOneWeek.setTextColor(0xFF444759);

        beforeToday.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
        beforeOneDay.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
        beforeThreeDays.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
        beforeOneWeek.setBackgroundResource(R.drawable.birth_shape_corner_alarml);
        if (BirthdayUtils.hasReminderAlarm(birthday)) {
            for (BirthdayAlarm alarm : birthday.getRemindTag()) {
                long offset = alarm.getBeforeMinutes();

                if (offset == 24 * 60) {
                    beforeOneDay.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
                    beforeOneDay.setTextColor(getContext().getResources().getColor(R.color.white));
                } else if (offset == 24 * 60 * 3) {
                    beforeThreeDays.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
                    beforeThreeDays.setTextColor(getContext().getResources().getColor(R.color.white));
                } else if (offset == 24 * 60 * 7) {
                    beforeOneWeek.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
                    beforeOneWeek.setTextColor(getContext().getResources().getColor(R.color.white));
                } else if (offset == 0) {
                    beforeToday.setBackgroundResource(R.drawable.birth_shape_corner_alarm_sel);
                    beforeToday.setTextColor(getContext().getResources().getColor(R.color.white));
                }
            }
        }

    }

    private void updateDateTexts() {

        boolean isLunar = birthday.getIsLunar().equalsIgnoreCase("L");

        int year = birthday.getYear();
        int month = birthday.getMonth();
        int day = birthday.getDay();

        // Default alarm time in seconds since midnight; e.g. 32400 gives hour 9 and minute 0, used
        // only to set the time of the solar calendar.
        int defaultTime = new AlarmPreferences(getContext()).getDefaultTime();
        int hourOfDay = defaultTime / 3600;
        int minute = (defaultTime % 3600) / 60;

        int days = 0;

        // Recomputes the text only for a chosen day; with day 0 all three views keep their current
        // text.
        if (day > 0) {
            Calendar today = Calendar.getInstance();

            days = new CalLeftDayService(getContext(), today, birthday).getDaysLeft();

            if (isLunar) {

                // Months are stored 0-based, so the lunar month goes to LunarParser as month + 1
                // and the solar month comes back as us[1] - 1.
                int[] us = LunarParser.lunarToSolar(year, month + 1, day);

                int sYear = us[0];
                int sMonth = us[1] - 1;
                int sDay = us[2];

                // The last argument selects the calendar of the text: false here renders the
                // converted solar date, and in the solar branch true renders the lunar one.
                String solarDate = MemorialUtils.getLunarOrSolarDateText(getActivity(), sYear, sMonth, sDay,
                        !isLunar);
                dateContentView.setText(getActivity().getResources().getString(R.string.birthday_solar_birth) + solarDate);

                SpannableStringBuilder span = null;
                // Zero days left means the anniversary is today and shows the age text; otherwise
                // the span combines the age at the next anniversary with the days remaining.
                if (days == 0) {
                    int age = MemorialUtils.getAge(getActivity(), year, month, day, isLunar);
                    span = MemorialUtils.getAnniversaryText(getActivity(), age);
                } else {
                    int nextBirthdayAge = MemorialUtils.getAgeOfBirthday(getActivity(), year, month, day, isLunar);
                    span = MemorialUtils.buildAgeSpan(getActivity(), nextBirthdayAge, days);
                }
                anniversaryView.setText(span);

                Calendar birth = Calendar.getInstance();
                birth.set(sYear, sMonth, sDay);

                Calendar now = Calendar.getInstance();

                //计算当前时间距离birth的天数
                int diffDays = CalendarUtils.daysBetween(birth, now);
                if (diffDays == 0) {
                    totalDaysView.setText("纪念日当天");
                } else {
                    totalDaysView.setText("已经有" + diffDays + "天");
                }
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day, hourOfDay, minute, 0);
                cal.set(Calendar.MILLISECOND, 0);

                LunarItem nl = new LunarItem(cal);
                int lYear = nl.getYear();
                int lMonth = nl.getMonth();
                int lDay = nl.getDay();

                String lunarDate = MemorialUtils.getLunarOrSolarDateText(getActivity(), lYear, lMonth, lDay,
                        !isLunar);
                dateContentView.setText(getActivity().getResources().getString(R.string.birthday_lunar_birth) + lunarDate);

                SpannableStringBuilder span = null;
                if (days == 0) {
                    int age = MemorialUtils.getAge(getActivity(), year, month, day, isLunar);
                    span = MemorialUtils.getAnniversaryText(getActivity(), age);
                } else {
                    int nextBirthdayAge = MemorialUtils.getAgeOfBirthday(getActivity(), year, month, day, isLunar);
                    span = MemorialUtils.buildAgeSpan(getActivity(), nextBirthdayAge, days);
                }
                anniversaryView.setText(span);

                //计算当前时间距离birth的天数
                int diffDays = CalendarUtils.daysBetween(cal, Calendar.getInstance());
                if (diffDays == 0) {
                    totalDaysView.setText("纪念日当天");
                } else {
                    totalDaysView.setText("已经有" + diffDays + "天");
                }
            }

            // The header always shows the date in the record's own calendar, while dateContentView
            // shows the converted one.
            String datetime = MemorialUtils.getLunarOrSolarDateText(getActivity(), year, month, day,
                    isLunar);
            headerDateView.setText(datetime);
        }
    }

    private void setNameText() {
        nameEdit.setText(birthday.getName());
        nameEdit.setSelection(nameEdit.getText().length());
    }

    /**
     * Opens the picker on today when no day is set, and uses the current year when the stored year
     * is 0; lunar dates are converted to a Gregorian date with a 0-based month before being passed
     * in.
     */
    private void showDatePicker() {

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        boolean isLunar = birthday.getIsLunar().equalsIgnoreCase("L");

        if (isLunar) {
            if (birthday.getDay() > 0) {
                if (birthday.getYear() != 0) {
                    year = birthday.getYear();
                }

                int[] us = LunarParser
                        .lunarToSolar(year, birthday.getMonth() + 1, birthday.getDay());
                year = us[0];
                month = us[1] - 1; //公历月份从0开始
                day = us[2];
            }
        } else {
            if (birthday.getDay() > 0) {
                if (birthday.getYear() != 0) {
                    year = birthday.getYear();
                }

                month = birthday.getMonth();
                day = birthday.getDay();
            }
        }

        BirthdayDatePicker datePicker = new BirthdayDatePicker(getActivity(), birthday.getIsIgnoreYear() == 0,
                !isLunar, year, month, day, true, false);
        datePicker.setOnDateTimeSetListener(dateTimeSetListener).show();
    }

    BirthdayDatePicker.OnDateTimeSetListener dateTimeSetListener = new BirthdayDatePicker.OnDateTimeSetListener() {

        @Override
        public void onDateTimeSet(BirthdayDatePicker datePicker) {

            // The picker's values are used as a Gregorian date; in lunar mode they are converted
            // to lunar ones through LunarItem at 09:00 before validation.
            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDay();

            if (!datePicker.isSolarMode()) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day, 9, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);

                LunarItem nl = new LunarItem(cal);
                year = nl.getYear();
                month = nl.getMonth();
                day = nl.getDay();
            }

            // 验证日期
            if (!ValidateService.validateNotFuture(getActivity(), year, month, day,
                    !datePicker.isSolarMode(), datePicker.isWeekHidden())) {
                return;
            }

            // When the picker reports isWeekHidden, the year is stored as 0 and isIgnoreYear as 1;
            // otherwise the real year is stored and isIgnoreYear is 0.
            int setYear = datePicker.isWeekHidden() ? 0 : year;
            birthday.setYear(setYear);
            birthday.setMonth(month);
            birthday.setDay(day);
            birthday.setIsIgnoreYear(datePicker.isWeekHidden() ? 1 : 0);
            birthday.setIsLunar(datePicker.isSolarMode() ? "S" : "L");

            showDateFooter();

            onBack();
        }
    };

    @SuppressLint("StringFormatMatches")
    public void updateTitle() {
        if (fromScheduleDetail || fromBirthdayList) {
            if (isNew) {
                ((OnTitleListener) getActivity()).onTitleSelected(2, 2,
                        getString(R.string.create_memorial));
            } else {
                ((OnTitleListener) getActivity()).onTitleSelected(2, 2,
                        getString(R.string.edit_memroiral_title));
            }
        } else if(!enabled)  {
            ((OnTitleListener) getActivity()).onTitleSelected(2, 2,
                    getString(R.string.edit_memroiral_title));
        } else {
            ((OnTitleListener) getActivity()).onTitleSelected(2, 3,
                    getString(R.string.create_memorial));
        }
    }


    /**
     * Required by the base class; deleting is handled by the button set up in initDeleteButton.
     */
    @Override
    public void delete() {

    }

    @Override
    public void onPageHidden() {
        if (enabled) {
            if (saveMemorial()) {
                exitEditor();
            }
        } else {
            exitEditor();
        }
    }

    @Override
    public void onPageShown() {
        // Copies the typed name into the working copy first, so a name-only change also fails the
        // equals check and brings up the discard dialog.
        birthday.setName(nameEdit.getText().toString());
        if (birthday.equals(originalBirthday)) {
            if (fromScheduleDetail) {
                Intent mainTab = new Intent(getActivity(), MainTab.class);
                startActivity(mainTab);
            }
            hideSoftInput(nameEdit);
            getActivity().finish();
        } else {
            new CustomDialog.Builder(getActivity()).setMessage(getString(R.string.memorial_discard_confirm)).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (fromScheduleDetail) {
                        Intent mainTab = new Intent(getActivity(), MainTab.class);
                        startActivity(mainTab);
                    }
                    hideSoftInput(nameEdit);
                    getActivity().finish();
                }

            }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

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
        if (saveMemorial()) {
            hideSoftInput(nameEdit);
            if (fromScheduleDetail) {
                Intent mainTab = new Intent(getActivity(), MainTab.class);
                startActivity(mainTab);
            }
            if (fromGuide){
                Intent intent = new Intent(getActivity(), BirthdayActivity.class);
                intent.putExtra("rate", true);
                startActivity(intent);
            }
            getActivity().setResult(REQUEST_CODE_STORAGE_PERMISSION);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false and detaches the view from any parent before returning
        // it.
        View rootView = inflater.inflate(R.layout.memorial_edit_fragment, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onBack() {
        enabled = true;
        updateTitle();
    }

    @Override
    public void onStart() {
        // Loads the record once per fragment, while the null check keeps edits across restarts;
        // views are rewired whenever the root view differs from the one set up last, for example
        // after the view is recreated.
        if (getView() != initializedView) {
            if (birthday == null) {
                loadFromIntent();
            }
            initViews();
            initializedView = getView();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getType() {
        return 2;
    }

}
