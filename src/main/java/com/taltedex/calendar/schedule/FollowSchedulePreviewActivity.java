/*
 * Shows a detail screen for one schedule, looked up by the "id" extra, and lets the user change
 * its alarms and category or remove it from their own schedules. init loads the schedule through
 * loadSchedule, then binds the delete area, the title bar and every section. Edits come back
 * through onActivityResult, which marks the schedule "u", saves it, uploads it when a network is
 * available and the user is logged in, and redraws the screen. A broadcast receiver is registered
 * in onCreate and removed in onDestroy; it reloads and redraws the screen when the schedule is
 * updated elsewhere.
 */
package com.taltedex.calendar.schedule;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.R;
import com.taltedex.calendar.manager.AlarmControl;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 日程跟随
 *
 */
public class FollowSchedulePreviewActivity extends AppCompatActivity {

    /**
     * The schedule being shown; each loadSchedule replaces it, and the edit handlers change it in
     * place before saving it.
     */
    public Schedule schedule;

    /**
     * Created in loadSchedule and reused by bindDeleteButton and onActivityResult, so those need a
     * successful load first.
     */
    private CalendarManager calendarManager;

    private TextView contentText;

    public final static String WX_INVITE_TAG = "wx_invite";

    /**
     * Extra name used to send the current category to ScheduleCategoryActivity; the chosen
     * category comes back under CATEGORY_EXTRA_KEY.
     */
    public final static String CATEGORY_TAG_KEY = "tag_cat";

    public final static String CATEGORY_EXTRA_KEY = "category";

    public final static int REQUEST_CODE_CATEGORY = 10;

    public final static int LIMIT_VALUE = 6;

    /**
     * Stays 0 when the intent has no "id" extra, and the lookup then uses 0.
     */
    private long scheduleId;

    public View detailLayout;

    private int itemWidth;

    private int iconWidth;

    private ScheduleManager scheduleManager;

    LinearLayout scheduleLayout;

    /**
     * Created in onCreate; it turns alarm rows into minute offsets and labels.
     */
    AlarmManager alarmManager;

    /**
     * Alarm rows for the schedule's uuid, read in loadSchedule and converted to minutes by
     * bindAlarms.
     */
    List<ScheduleAlarm> alarms;

    private float density;

    String categoryName;

    String categoryTag;

    int categoryIndex;

    private UpdateReceiver updateReceiver = new UpdateReceiver();

    /**
     * Minute offsets of the alarms on screen. The same list object is passed to the alarm editor,
     * and bindAlarmDescriptions reorders it in place.
     */
    ArrayList<Integer> alarmMinutes = new ArrayList<Integer>();

    /**
     * On the schedule update action, re-reads the schedule from the database and redraws every
     * section; loadSchedule finishes the activity if the schedule is gone or marked "d".
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.taltedex.calendar.action.schedule.update")) {
                loadSchedule();
                bindViews();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alarmManager = new AlarmManager();

        Window window = getWindow();
        // A window feature must be requested before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.follow_schedule_preview_activity);

        // 注册广播
        registerReceiver();

        Intent intent = getIntent();

        if (intent.hasExtra("id")) {
            // An "id" extra equal to Integer.MAX_VALUE, which is also the default, closes the
            // screen. When the extra is absent this check is skipped.
            scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);
            if (scheduleId == Integer.MAX_VALUE) {
                finish();
                return;
            }
        }

        init();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, which runs before the early finish, so a
        // registered receiver always exists to remove here.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false and finishes when no schedule has this id or its sync state is "d"; callers
     * must stop binding in that case. On success it also prepares the managers, the item sizes and
     * the alarm list.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean loadSchedule() {

        density = this.getResources().getDisplayMetrics().density;

        calendarManager = new CalendarManager(this);
        this.schedule = calendarManager.getScheduleById(scheduleId);
        if(schedule == null || "d".equals(schedule.getSyncState())) {
            finish();
            return false;
        }
        // 初始化schedule相关的组件宽度和高度
        itemWidth = (int)((MyUtils.getScreenWidth(this) - 50 * density) / 3);
        // Worked example of itemWidth: a 1080-pixel screen at density 3 gives (1080 - 150) / 3 =
        // 310 pixels, and the icon width takes the same value.
        iconWidth = itemWidth;

        scheduleManager = new ScheduleManager();
        // Alarms are keyed by the schedule's uuid, not by scheduleId.
        alarms = scheduleManager.getAlarmsByUuid(this, schedule.getUuid());
        return true;
    }

    /**
     * Redraws every section from the current schedule. These methods draw into contentText and
     * scheduleLayout, so bindDeleteButton must have assigned them first.
     */
    public void bindViews() {

        if (schedule == null) {
            finish();
            return;
        }

        // 初始化内容
        bindContent();

        // 初始化时间
        bindTime();

        // 初始化提醒
        bindAlarms();

        // 设置描述(备注)
        bindDesc();

        // 设置详情
        bindDetail();

        // Category row, then the repeat row, which depends on the schedule kind.
        bindCategory();

        bindRepeat();

    }

    // 设置内容
    private void bindContent() {
        contentText.setText(schedule.getTitle());
    }

    // 设置时间
    protected void bindTime() {
        View timeLayout = findViewById(R.id.lay_time);
        ImageView iconImage = (ImageView) timeLayout.findViewById(R.id.icon_image);
        iconImage.setImageResource(R.drawable.schedule_edit_item_time);
        TextView textView = (TextView) timeLayout.findViewById(R.id.title_text);
        textView.setText(ScheduleManager.getTimeRangeText(schedule.isAllDayEvent(), schedule));
        textView.setTextColor(0xff1b1d1f);
    }

    // 设置重复
    private void bindRepeat() {
        // Kind 0 hides the repeat row and its divider. Any other kind shows both, with the text
        // from ScheduleManager. Visibility is set on both paths because this method runs again
        // after every update.
        if (schedule.getKind() == 0) {
            findViewById(R.id.lay_repeat).setVisibility(View.GONE);
            findViewById(R.id.repeat_line).setVisibility(View.GONE);
        }
        else {
            View repeatLayout = findViewById(R.id.lay_repeat);
            ImageView iconImage = (ImageView) repeatLayout.findViewById(R.id.icon_image);
            iconImage.setImageResource(R.drawable.schedule_edit_item_repeat);
            TextView textView = (TextView) repeatLayout.findViewById(R.id.title_text);
            textView.setText(ScheduleManager.getRepeatDescription(this, schedule, schedule.isAllDayEvent()));
            repeatLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.repeat_line).setVisibility(View.VISIBLE);
        }

    }

    // 设置类别
    public void bindCategory() {
        // The type row and its divider are always hidden. The category row shows the extension
        // key, or the hint "未分类" with the label "类别" when the key is empty. A tap opens
        // ScheduleCategoryActivity with request code 8, which onActivityResult's case 8 handles.
        // The listener keeps the key read at bind time, so case 8 calls this method again after a
        // change.
        String extensionKey = schedule.getExtensionKey();
        View categoryLayout = findViewById(R.id.lay_type);
        findViewById(R.id.type_line).setVisibility(View.GONE);
        categoryLayout.setVisibility(View.GONE);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.category_layout);
        TextView textView = (TextView) rl.findViewById(R.id.category);
        TextView tip = (TextView) rl.findViewById(R.id.category_text);

        if (!StringUtil.isEmpty(extensionKey)) {
            textView.setText(extensionKey);
            tip.setText("");
        } else {
            tip.setText("未分类");
            textView.setText("类别");
        }

        rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FollowSchedulePreviewActivity.this,
                        ScheduleCategoryActivity.class);

                if (!StringUtil.isEmpty(extensionKey)) {
                    intent.putExtra(CATEGORY_TAG_KEY, extensionKey);
                }
                startActivityForResult(intent, 8);
            }
        });
    }

    // 设置详情
    public void bindDetail() {

        // With a non-empty URL, the detail row gets the link icon, the arrow and the URL on a
        // single line cut off at the end. Without one, the row and its divider are hidden.
        String scheduleUrl = schedule.getUrl();
        detailLayout = findViewById(R.id.lay_detail);
        
        if(!TextUtils.isEmpty(scheduleUrl)) {
            findViewById(R.id.detail_line).setVisibility(View.VISIBLE);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ImageView iconImage = (ImageView) detailLayout.findViewById(R.id.icon_image);
            iconImage.setImageResource(R.drawable.schedule_edit_item_url);
            detailLayout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);

            TextView textView = (TextView) detailLayout.findViewById(R.id.title_text);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(schedule.getUrl());
        }
        else {
            detailLayout.setVisibility(View.GONE);
            findViewById(R.id.detail_line).setVisibility(View.GONE);
        }
    }


    private void bindDesc() {
        TextView descText = (TextView) findViewById(R.id.desc_text);
        // The description is shown only when it is non-empty.
        if (!TextUtils.isEmpty(schedule.getDescription())) {
            descText.setText(schedule.getDescription());
            descText.setVisibility(View.VISIBLE);
        }
        else {
            descText.setVisibility(View.GONE);
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.calendar.action.schedule.update");
        registerReceiver(updateReceiver, filter);
    }

    public void unregisterReceiver() {
        unregisterReceiver(updateReceiver);
    }

    public void init() {
        // Stops after a failed load, because the activity is already finishing and schedule is
        // null or deleted. bindDeleteButton must run before bindViews because it assigns the views
        // that bindViews uses.
        if (!loadSchedule()) return;
        bindDeleteButton();
        bindTitleBar();
        bindViews();
    }

    /**
     * All three buttons close the screen through BackClickListener. The two right buttons are
     * shown and then hidden again; only access type 95 leaves the right button visible.
     */
    public void bindTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
        View leftBackView = (View) titleLayout.findViewById(R.id.left_back);
        TextView titleCenterTextView = (TextView) titleLayout.findViewById(R.id.title_center_text);
        TextView titleRightButton2 = (TextView) titleLayout.findViewById(R.id.title_right_button2);
        TextView titleRightButton = (TextView) titleLayout.findViewById(R.id.title_right_button);

        leftBackView.setVisibility(View.VISIBLE);
        titleRightButton2.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.VISIBLE);

        titleCenterTextView.setText("日程详情");

        leftBackView.setOnClickListener(new BackClickListener());
        titleRightButton2.setOnClickListener(new BackClickListener());
        titleRightButton.setOnClickListener(new BackClickListener());

        titleRightButton2.setVisibility(View.GONE);
        titleRightButton.setVisibility(View.GONE);

        if (schedule.getAccessType() == 95) {
            titleRightButton2.setVisibility(View.GONE);
            titleRightButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Finishes the activity for any of the four title ids it checks; clicks from any other view
     * are ignored.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_button || v.getId() == R.id.left_back
                    || v.getId() == R.id.title_right_button2 || v.getId() == R.id.title_right_button) {
                FollowSchedulePreviewActivity.this.finish();
                return;
            }
        }

    }

    public void bindDeleteButton() {

        scheduleLayout = (LinearLayout) findViewById(R.id.schedule_linear_layout);

        contentText = (TextView) findViewById(R.id.tv_context);

        View deleteLayout = findViewById(R.id.delete_layout);

        // 显示删除按钮
        if(calendarManager.getScheduleByUuid(schedule.getExtensionText()) == null) {
            if (schedule.getAccessType() == 95) {
                ((Button) findViewById(R.id.delete_button)).setText("退出此日程");
            }
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    delete();
                }
            });
            deleteLayout.setVisibility(View.VISIBLE);
        }
        else {
            deleteLayout.setVisibility(View.GONE);
        }

    }

    /**
     * After the user confirms, it marks the schedule "d", deletes its row by id and recomputes the
     * next alarm. When a network is available and the user is logged in, it also uploads the
     * schedule still marked "d". The screen closes only if all of this succeeds; any exception
     * shows "操作失败" and leaves the screen open.
     */
    public void delete() {
        new CustomDialog.Builder(this)
                .setTitleText("确定将此日程移出我的日程？")
                .setPositiveButtonText("移出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            final CalendarManager calendarManager = new CalendarManager(FollowSchedulePreviewActivity.this);
                            schedule.setSyncState("d");
                            calendarManager.deleteScheduleById(schedule.getScheduleId());

                            // 更新下次提醒时间
                            AlarmControl.setNextAlarm(FollowSchedulePreviewActivity.this);

                            // 发生变动时，同步一次工作记录
                            if (NetworkControl.isNetworkAvailable(FollowSchedulePreviewActivity.this) && MyAccountManager.isLoggedIn(FollowSchedulePreviewActivity.this)) {
                                List<Schedule> list = new ArrayList<Schedule>();
                                list.add(schedule);
                                SyncManager<Schedule> syncManager = new SyncManager<Schedule>(FollowSchedulePreviewActivity.this);
                                syncManager.uploadList(list, "calrecord", "created");
                            }
                            FollowSchedulePreviewActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(FollowSchedulePreviewActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 如果按取消
                    }
                })
                .create().show();
    }

    /**
     * Shows the alarm state. With no alarms it shows "添加提醒" and "不提醒". With more than one, it
     * shows "提醒次数" and the count (three alarms give "3次") plus one row per alarm. With exactly
     * one, it shows that alarm's label and its fire time as yyyy-MM-dd HH:mm. A tap opens
     * ScheduleAlarmActivity with request code 1, passing the schedule, the minutes and the all-day
     * flag.
     */
    public void bindAlarms() {

        // The list is rebuilt from the alarms read by the last loadSchedule, and clearing it first
        // stops repeated binds from adding duplicate entries.
        alarmMinutes.clear();
        alarmMinutes.addAll(alarmManager.getAlarmMinutes(alarms));

        // 设置提醒
        View alarmLayout = scheduleLayout.findViewById(R.id.alarm_layout);
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FollowSchedulePreviewActivity.this, ScheduleAlarmActivity.class);
                Bundle map = new Bundle();
                map.putParcelable("schedule", schedule);
                map.putIntegerArrayList("alarms", alarmMinutes);
                map.putBoolean("allday", schedule.isAllDayEvent());
                intent.putExtras(map);
                startActivityForResult(intent, 1);
            }
        });

        ((LinearLayout) scheduleLayout.findViewById(R.id.alarm_desc_layout)).setVisibility(View.GONE);
        TextView alarmText = (TextView) scheduleLayout.findViewById(R.id.alarm_text);
        TextView alarmDesc = (TextView) alarmLayout.findViewById(R.id.alarm_desc_text);

        if (alarmMinutes.size() == 0) {
            alarmText.setText("添加提醒");
            alarmDesc.setText("不提醒");
        }
        else if (alarmMinutes.size() > 1) {
            alarmText.setText("提醒次数");
            alarmDesc.setText(alarmMinutes.size() + "次");
            bindAlarmDescriptions();
        }
        else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Runs exactly once here, since this branch only handles a single alarm.
            for (int i = 0; i < alarmMinutes.size(); i++) {
                int minutes = alarmMinutes.get(i);
                String label = alarmManager.formatAlarmLabel(minutes);
                alarmText.setText(label);
                alarmDesc.setText(format.format(AlarmControl.getAlarmDate(this, schedule, minutes)));
            }
        }
    }

    /**
     * Sorts alarmMinutes in place in the order sortAlarmMinutes sets, then inflates one row per
     * alarm with its label and fire time. removeAllViews first keeps rows from piling up when the
     * screen is redrawn.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    private void bindAlarmDescriptions(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
        alarmDescLayout.setVisibility(View.VISIBLE);
        alarmDescLayout.removeAllViews();
        AlarmManager manager = new AlarmManager();
        manager.sortAlarmMinutes(alarmMinutes);
        for (int i = 0; i < alarmMinutes.size(); ++i) {
            int minutes = alarmMinutes.get(i);
            String label = manager.formatAlarmLabel(minutes);
            View v = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
            ((TextView) v.findViewById(R.id.left_text)).setText(label + ":");
            ((TextView) v.findViewById(R.id.right_text)).setText(format.format(AlarmControl.getAlarmDate(this, schedule, minutes)));
            alarmDescLayout.addView(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // On OK, the schedule is marked "u" and saved, its stored alarms are replaced with the
        // returned minute list, it is uploaded when online and logged in, and every section is
        // redrawn. On any other result only the alarm section is redrawn.
        case 1:
            // 设置提醒事件
            if (resultCode == RESULT_OK) {
                schedule.setSyncState("u");
                calendarManager.updateAndNotify(schedule);
                // Deleting first keeps the old alarms from staying next to the new ones.
                scheduleManager.deleteAlarmsByUuid(this, schedule.getUuid());
                alarmMinutes.clear();
                alarmMinutes.addAll(data.getIntegerArrayListExtra("alarms"));
                scheduleManager.addAlarms(this, alarmMinutes, schedule);
                // 发生变动时，同步一次工作记录
                if(NetworkControl.isNetworkAvailable(FollowSchedulePreviewActivity.this) && MyAccountManager.isLoggedIn(FollowSchedulePreviewActivity.this)) {
                    List<Schedule> list = new ArrayList<Schedule>();
                    list.add(schedule);
                    SyncManager<Schedule> syncManager = new SyncManager<Schedule>(FollowSchedulePreviewActivity.this);
                    syncManager.uploadList(list, "calrecord", "created");
                }
                bindViews();
            }
            else {
                bindAlarms();
            }

            break;
        // 日程分类事件
        case 8:
            if (resultCode == RESULT_OK) {
                String category = data.getStringExtra(CATEGORY_EXTRA_KEY);
                // A missing category extra becomes "", which clears the category. The schedule is
                // then marked "u", the row is redrawn, and the schedule is saved and uploaded
                // under the same conditions as case 1.
                category = category == null ? "" : category;
                schedule.setSyncState("u");
                schedule.getExtension().setCategory(category);
                bindCategory();
                calendarManager.updateAndNotify(schedule);
                if(NetworkControl.isNetworkAvailable(FollowSchedulePreviewActivity.this) && MyAccountManager.isLoggedIn(FollowSchedulePreviewActivity.this)) {
                    List<Schedule> list = new ArrayList<Schedule>();
                    list.add(schedule);
                    SyncManager<Schedule> syncManager = new SyncManager<Schedule>(FollowSchedulePreviewActivity.this);
                    syncManager.uploadList(list, "calrecord", "created");
                }
            }
            break;
        }
        // Runs for every request code, including those not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
