/*
 * Detail screen for one countdown schedule. onCreate takes the schedule from a parcelable extra or
 * loads it by id, and finishes at once if neither gives one. refreshDetails then fills the views
 * with days left or elapsed, the formatted date, an alarm summary, repeat text and the
 * description. The edit action opens CountBackwardsEditActivity for a result and redraws from the
 * returned schedule. The delete action asks for confirmation, removes the schedule, resets a
 * matching top countdown id, re-arms the next alarm, uploads the deletion when online and logged
 * in, and broadcasts a schedule update.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.WarningDialog;
import com.taltedex.calendar.weather.entities.LunarItem;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 倒数日详情界面
 */
public class CountDownDetailActivity extends AppCompatActivity {

    /**
     * Request code for the edit screen, checked in onActivityResult.
     */
    public final static int REQUEST_CODE_EDIT = 0;

    /**
     * Day-level format with dots between year, month and day. It is used only for schedules whose
     * calendar type is S.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    Schedule schedule;

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.left_days)
    TextView leftDays;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.surplus)
    TextView hasText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.repeat_alarm_text)
    TextView repeatAlarmText;
    @BindView(R.id.desc_text)
    TextView descText;
    @BindView(R.id.desc_layout)
    RelativeLayout descLayout;

    @BindView(R.id.count_down_text)
    TextView countDownText;

    public ScheduleManager scheduleManager;

    AlarmManager alarmManager;
    CalendarManager calendarManager;

    /**
     * Alarm offsets of the current schedule. refreshDetails refills them from the schedule's
     * extension each time, and showAlarmDescriptions sorts them in place.
     */
    public ArrayList<Integer> alarmOffsets = new ArrayList<>();
    CalendarPreferences preferences;

    @OnClick({R.id.left_button, R.id.delete_layout, R.id.edit_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.edit_layout:

                Intent intent = new Intent(this, CountBackwardsEditActivity.class);
                // The schedule is passed as a parcel. The edit screen picks its edit title because
                // this extra is present.
                intent.putExtra("schedule", (Parcelable) schedule);
                startActivityForResult(intent, REQUEST_CODE_EDIT);

                break;
            case R.id.delete_layout:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("倒数日信息将不能恢复")
                        .setPositiveButtonText(getString(R.string.alert_dialog_ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {

                                            // If the deleted entry is the one stored as the top
                                            // countdown, the stored id is reset to -1, which the
                                            // check above treats as no top entry.
                                            if (preferences.getCountdownToTopId() != -1) {
                                                if (schedule.getScheduleId() == preferences.getCountdownToTopId()) {
                                                    preferences.setCountdownToTopId(-1);
                                                }
                                            }

                                            // The row is deleted locally first.
                                            // AlarmControl.setNextAlarm is called after the
                                            // delete, so it runs against data that no longer holds
                                            // this schedule.
                                            new CalendarManager(CountDownDetailActivity.this).deleteScheduleById(schedule.getScheduleId());

                                            AlarmControl.setNextAlarm(CountDownDetailActivity.this);
                                            if (NetworkControl.isNetworkAvailable(CountDownDetailActivity.this)) {
                                                if (MyAccountManager.isLoggedIn(CountDownDetailActivity.this)) {
                                                    // The schedule is marked with sync state d and
                                                    // uploaded as a one-item list. This runs only when a
                                                    // network is available and an account is logged in,
                                                    // so an offline deletion sends nothing here.
                                                    schedule.setSyncState("d");
                                                    List<Schedule> schedules = new ArrayList<>();
                                                    schedules.add(schedule);
                                                    SyncManager<Schedule> manager = new SyncManager<>(CountDownDetailActivity.this);
                                                    manager.uploadList(schedules, "calcountdown", "created");
                                                }
                                            }
                                            sendBroadcast(new Intent(
                                                    "com.taltedex.calendar.action.schedule.update"));
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(CountDownDetailActivity.this,
                                                    getString(R.string.delete_fail),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .setNegativeButton(
                                R.string.alert_dialog_cancel,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).create().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.countdown_detail_layout);

        ButterKnife.bind(this);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        calendarManager = new CalendarManager(this);

        Bundle extras = getIntent().getExtras();
        // A parcelable schedule extra takes precedence over an id lookup through CalendarManager.
        if (getIntent().hasExtra("schedule")) {
            schedule = extras.getParcelable("schedule");
        } else if (getIntent().hasExtra("id")) {
            long id = getIntent().getLongExtra("id", 0);
            schedule = calendarManager.getScheduleById(id);
        }

        // With neither extra, or a lookup that returns null, schedule stays null. Finishing and
        // returning here keeps refreshDetails from dereferencing it.
        if (schedule == null) {
            finish();
            return;
        }

        preferences = new CalendarPreferences(this);

        refreshDetails();

        // The save extra triggers the warning dialog, after the details are drawn.
        if (getIntent().hasExtra("save")) {
            showWarningDialog();
        }

    }

    /**
     * This view is bound here and is looked up again at the start of refreshDetails.
     */
    @BindView(R.id.alarm_desc_layout)
    LinearLayout alarmDescLayout;

    @BindView(R.id.alarm_title)
    TextView alarmTitle;

    @BindView(R.id.alarm_text)
    TextView alarmText;

    /**
     * Can run again after an edit. It hides and empties the alarm description list and clears
     * alarmOffsets before refilling them, so nothing is duplicated.
     */
    private void refreshDetails() {
        alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
        alarmDescLayout.setVisibility(View.GONE);
        alarmDescLayout.removeAllViews();


        titleText.setText(schedule.getTitle());

        Typeface numType = Typeface.createFromAsset(getAssets(), "fonts/weather.ttf");
        leftDays.setTypeface(numType);

        Calendar scheduleCal = Calendar.getInstance();
        scheduleCal.setTime(schedule.getStartTime());

        // A start time still ahead of now counts down to a target day, and one already past counts
        // up from a start day. The daysBetween arguments are swapped between the two branches so
        // that the earlier calendar always goes first.
        if (scheduleCal.getTimeInMillis() >= System.currentTimeMillis()) {
            nameText.setText("目标日");
            hasText.setText("余");
            int days = CalendarUtils
                    .daysBetween(Calendar.getInstance(), scheduleCal);
            leftDays.setText(days + "");
            dayText.setText("天");
        } else {
            nameText.setText("起始日");
            hasText.setText("已");
            int days = CalendarUtils
                    .daysBetween(scheduleCal, Calendar.getInstance());
            leftDays.setText(days + "");
            dayText.setText("天");
        }

        String date = "";
        // Calendar type S is formatted with dateFormat. Any other type is shown as lunar text
        // built from the same Calendar.
        if (schedule.getCalendarType().equals("S")) {
            date = dateFormat.format(schedule.getStartTime());
        } else {
            LunarItem lunarItem = new LunarItem(scheduleCal);
            date = lunarItem.getLunarDateText();
        }
        dateText.setText(date + "   " + CalendarUtils.getWeekText(scheduleCal));

        scheduleManager = new ScheduleManager();
        alarmManager = new AlarmManager();

        alarmOffsets.clear();
        alarmOffsets.addAll(schedule.getExtension().getAlarmList());

        // No alarms shows a no-reminder label. Several alarms show a count plus one row per alarm.
        // Exactly one shows its label as the title and its computed alarm time as the text. For
        // example, three offsets give the text 3 followed by the count suffix, with three rows
        // below.
        if (alarmOffsets.size() == 0) {
            alarmTitle.setText("提醒");
            alarmText.setText("不提醒");
        } else if (alarmOffsets.size() > 1) {
            alarmTitle.setText("提醒次数");
            alarmText.setText(alarmOffsets.size() + "次");
            showAlarmDescriptions();
        } else {
            // The loop body runs once here, because this branch is reached only with a single
            // offset.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (int i = 0; i < alarmOffsets.size(); i++) {
                int m = alarmOffsets.get(i);
                String text = alarmManager.formatAlarmLabel(m);
                alarmTitle.setText(text);
                Date date1 = AlarmControl.getAlarmDate(
                        CountDownDetailActivity.this, schedule, m);
                alarmText.setText(dateFormat.format(date1));
            }
        }

        // The repeat description depends on whether the schedule is all-day.
        repeatAlarmText.setText(ScheduleManager.getRepeatDescription(this,
                schedule, schedule.isAllDayEvent()));

        // An empty description hides the whole description row instead of showing blank text.
        if (StringUtil.isEmpty(schedule.getDescription())) {
            descLayout.setVisibility(View.GONE);

        } else {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(schedule.getDescription());
        }
    }

    /**
     * Shown only while the preferences warning flag is on. Ticking the dialog's checkbox before
     * either button turns the flag off for later saves. Cancel also opens the help page in
     * WebViewActivity, with an empty title and the isHelp flag set.
     */
    private void showWarningDialog() {
        if (preferences.isWarning()) {
            WarningDialog warningDialog = new WarningDialog(this, R.style.commentCustomDialog,
                    new WarningDialog.WarningDialogListener() {
                        @Override
                        public void onConfirm(boolean isCheck) {
                            if (isCheck) {
                                preferences.setWarning(false);
                            }
                        }

                        @Override
                        public void onCancel(boolean isCheck) {
                            if (isCheck) {
                                preferences.setWarning(false);
                            }
                            Intent intent = new Intent(
                                    CountDownDetailActivity.this,
                                    WebViewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("KEY_URL",
                                    "http://www.help-site.example/rili/index.html");
                            intent.putExtra("KEY_TITLE", "");
                            intent.putExtra("isHelp", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.out_anim,
                                    R.anim.enter_anim);
                        }
                    });
            warningDialog.show();
        }
    }

    /**
     * Sorts alarmOffsets in place, then inflates one label-and-time row per offset into
     * alarmDescLayout. The layout is cleared first so that repeated calls don't stack rows. Each
     * time comes from AlarmControl.getAlarmDate for the schedule and that offset, formatted to the
     * minute.
     */
    public void showAlarmDescriptions() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(this);
        alarmDescLayout.setVisibility(View.VISIBLE);
        alarmDescLayout.removeAllViews();
        AlarmManager alarmManager = new AlarmManager();
        alarmManager.sortAlarmMinutes(alarmOffsets);
        for (int i = 0; i < alarmOffsets.size(); i++) {
            int m = alarmOffsets.get(i);
            String text = alarmManager.formatAlarmLabel(m);
            View layout = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
            TextView titleText = (TextView) layout.findViewById(R.id.left_text);
            titleText.setText(text + ":");
            TextView descText = (TextView) layout.findViewById(R.id.right_text);
            Date date = AlarmControl.getAlarmDate(CountDownDetailActivity.this, schedule, m);
            descText.setText(dateFormat.format(date));
            alarmDescLayout.addView(layout);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit result replaces the shown schedule, and everything is then
        // redrawn from the returned parcel. A cancelled edit keeps the old data.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            Bundle args = data.getExtras();
            schedule = args.getParcelable("schedule");
            refreshDetails();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
