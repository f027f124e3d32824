/*
 * Shows one schedule in read-only form and hands every user action to a presenter that decides
 * what each row shows. onCreate sets the layout, binds the shared row layouts in initViews, then
 * builds the presenter, which stores itself back through setPresenter. After that, the presenter
 * drives the screen through show/hide calls. Taps, results from launched activities (routed by
 * request code) and schedule-update broadcasts all go back to the presenter. The broadcast
 * receiver is registered at the end of onCreate and removed in onDestroy.
 */
package com.taltedex.calendar.mvp.schedulepreview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.schedule.Followers;
import com.taltedex.calendar.schedule.ScheduleActivity;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomListDialog;
import com.taltedex.calendar.view.WarningDialog;

import java.util.List;

/**
 * 日程预览页 — 查看完整日程的页面。
 */
public class SchedulePreviewActivity extends AppCompatActivity implements SchedulePreviewContract.View {

    /**
     * Has the same value as Activity.RESULT_OK (-1).
     */
    public static final int RESULT_CODE_OK = -1;

    // 请求码
    public static final int REQUEST_EDIT_SCHEDULE = 1;
    /**
     * Each request code is a case label in onActivityResult, so Java requires them to be distinct.
     * REQUEST_REPEAT is also the code openRepeatEditor starts its activity with.
     */
    public static final int REQUEST_REPEAT = 133;
    public static final int REQUEST_ALARM = 10;
    public static final int REQUEST_FOLLOWERS = 134;

    public static final String RESULT_DATA_STARTTIME = "RESULT_DATA_STARTTIME";
    public static final String REPEAT_START_TIME = "REPEAT_START_TIME";
    public static final String EXTRA_CLICK_TIME = "EXTRA_CLICK_TIME";

    /**
     * This is null until the presenter calls setPresenter. Every click listener, dialog button and
     * the receiver dereference it, so none of them may fire before the presenter is constructed in
     * onCreate.
     */
    private SchedulePreviewContract.Presenter presenter;
    /**
     * The receiver is created with the activity so the same instance can be registered in onCreate
     * and unregistered in onDestroy. Unregistering needs the identical object.
     */
    private ScheduleUpdateReceiver receiver = new ScheduleUpdateReceiver();
    boolean fromWidget = false;
    /**
     * Set in initViews and used by showAlarms to inflate one row per alarm.
     */
    private LayoutInflater layoutInflater;

    private float density;
    private int gridItemWidth;
    private int gridItemHeight;
    private Dialog loadingDialog;

    // UI
    private TextView titleCenterText;
    private Button titleRightButton;
    private TextView contentText;
    private TextView descText;
    private View imageLayout;

    // 各项布局
    private View detailLayout;
    private TextView detailTitleText;
    private View typeLayout;
    private TextView typeTitleText;
    private TextView timeTitleText;
    private LinearLayout alarmDescLayout;
    private View alarmsLayout;
    private View locationLayout;
    private TextView locationText;
    private View repeatLayout;
    private TextView repeatText;
    private LinearLayout followerGridView;
    private View followersLayout;
    private TextView followerTitleText;
    private View deleteLayout;
    private View completeLayout;
    private ImageView completeIcon;
    private View countdownLayout;
    private ImageView countdownIcon;
    private TextView countdownText;
    private ImageView countdownArrow;
    private View shareLayout;
    private TextView shareText;

    // 分割线
    private View detailLine;
    private View typeLine;
    private View alarmLine;
    private View locationLine;
    private View repeatLine;
    private View deleteLine;
    private View completeLine;
    private View shareLine;

    // 对话框选中项
    private int alarmChoice;
    private int repeatChoice;

    /**
     * Most rows reuse one item layout with icon_image, title_text and arrow children. Each lookup
     * is therefore scoped to its row container, since a root-level lookup would return the first
     * match. This must run after setContentView, because it finds views in that layout.
     */
    private void initViews() {
        layoutInflater = LayoutInflater.from(this);

        // 标题栏
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
        // Back leaves without calling setResult here; any result comes only from a prior
        // setResultCode call.
        title.findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        titleCenterText = (TextView) title.findViewById(R.id.title_center_text);
        titleRightButton = (Button) title.findViewById(R.id.title_right_button2);
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onTitleRightClick(); }
        });

        // 内容区
        contentText = (TextView) findViewById(R.id.tv_context);
        descText = (TextView) findViewById(R.id.desc_text);
        imageLayout = findViewById(R.id.image_layout);

        // URL 详情
        detailLayout = findViewById(R.id.lay_detail);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onDetailClick(); }
        });
        ((ImageView) detailLayout.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_url);
        detailLayout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        detailTitleText = (TextView) detailLayout.findViewById(R.id.title_text);
        // A long link is cut to one line ending in an ellipsis instead of wrapping.
        detailTitleText.setSingleLine(true);
        detailTitleText.setEllipsize(TextUtils.TruncateAt.END);
        detailLine = findViewById(R.id.detail_line);

        // 日程类型（只读展示）
        typeLayout = findViewById(R.id.lay_type);
        ImageView typeIcon = (ImageView) typeLayout.findViewById(R.id.icon_image);
        // The type row gets no click listener, and its arrow is hidden to match.
        typeLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
        typeTitleText = (TextView) typeLayout.findViewById(R.id.title_text);
        typeTitleText.setSingleLine(true);
        // This dark text colour is reused for the time, complete and active countdown text.
        typeTitleText.setTextColor(Color.rgb(27, 29, 31));
        typeLine = findViewById(R.id.type_line);

        // 时间
        View timeLayout = findViewById(R.id.lay_time);
        ImageView timeImage = (ImageView) timeLayout.findViewById(R.id.icon_image);
        timeTitleText = (TextView) timeLayout.findViewById(R.id.title_text);
        timeTitleText.setTextColor(Color.rgb(27, 29, 31));

        timeImage.setImageResource(R.drawable.time_icon);

        // 提醒
        alarmsLayout = findViewById(R.id.lay_alarms);
        ImageView alarmsImage = (ImageView) alarmsLayout.findViewById(R.id.icon_image);
        alarmsImage.setImageResource(R.drawable.schedule_edit_item_alarm1);
        // The alarm detail list is looked up from the activity root, not from the alarm row, and
        // showAlarms fills it.
        alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
        alarmLine = findViewById(R.id.alarm_line);

        // 位置
        locationLayout = findViewById(R.id.lay_location);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onLocationClick(); }
        });
        ((ImageView) locationLayout.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_location);
        locationLayout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        locationText = (TextView) locationLayout.findViewById(R.id.title_text);
        locationText.setSingleLine(true);
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationLine = findViewById(R.id.location_line);

        // 重复规则
        repeatLayout = findViewById(R.id.lay_repeat);
        ((ImageView) repeatLayout.findViewById(R.id.icon_image)).setImageResource(R.drawable.schedule_edit_item_repeat);
        repeatText = (TextView) repeatLayout.findViewById(R.id.title_text);
        repeatLine = findViewById(R.id.repeat_line);

        // 参会者
        followersLayout = findViewById(R.id.followers_layout);
        followersLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onFollowersClick(); }
        });
        followerGridView = (LinearLayout) findViewById(R.id.follower_gridview);
        // The follower title is looked up inside lay_follower, not inside followersLayout.
        followerTitleText = (TextView) findViewById(R.id.lay_follower).findViewById(R.id.tv_follower_title);

        // 删除
        deleteLayout = findViewById(R.id.delete_layout);
        TextView deleteText = (TextView) findViewById(R.id.tv_delete);
        // The listener sits on the text, not on deleteLayout, so only taps on the text reach the
        // presenter.
        deleteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onDeleteClick(); }
        });
        deleteLine = findViewById(R.id.v_delete_line);

        // 标记完成
        completeLayout = findViewById(R.id.v_complete);
        completeIcon = (ImageView) completeLayout.findViewById(R.id.icon_image);
        TextView completeTitle = (TextView) completeLayout.findViewById(R.id.title_text);
        completeLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
        completeTitle.setSingleLine(true);
        completeTitle.setText("标记完成");
        completeTitle.setTextColor(Color.rgb(27, 29, 31));
        completeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onCompleteClick(); }
        });
        completeLine = findViewById(R.id.v_complete_line);

        // 倒计时
        countdownLayout = findViewById(R.id.v_countdown);
        countdownIcon = (ImageView) countdownLayout.findViewById(R.id.icon_image);
        countdownText = (TextView) countdownLayout.findViewById(R.id.title_text);
        // The countdown row starts hidden. The countdown state methods below change only its
        // colour and icon.
        countdownLayout.setVisibility(View.GONE);
        countdownText.setSingleLine(true);
        countdownText.setText("以倒计时方式在日历展示");
        countdownLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onCountdownClick(); }
        });
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
        // Zeroing the right margin lets the arrow sit directly after the text.
        titleLp.setMargins(titleLp.leftMargin, titleLp.topMargin, 0, titleLp.bottomMargin);
        countdownArrow = (ImageView) countdownLayout.findViewById(R.id.arrow);
        countdownArrow.setVisibility(View.GONE);
        RelativeLayout.LayoutParams arrowLp = (RelativeLayout.LayoutParams) countdownArrow.getLayoutParams();
        // Passing 0 removes the right-alignment rule. With RIGHT_OF added, the arrow follows the
        // text instead of pinning to the row's right edge.
        arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        arrowLp.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
        countdownArrow.setLayoutParams(arrowLp);
        // The arrow gets horizontal padding equal to the text's left margin, which widens its tap
        // area. For example, a 30px margin gives 30px on each side.
        int padding = titleLp.leftMargin;
        countdownArrow.setPadding(padding, 0, padding, 0);
        // The arrow has its own listener, so taps on it go to onCountdownArrowClick while taps
        // elsewhere on the row go to onCountdownClick.
        countdownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCountdownArrowClick();
            }
        });

        // 分享
        shareLayout = findViewById(R.id.lay_share);
        shareText = (TextView) shareLayout.findViewById(R.id.title_text);
        shareText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { presenter.onShareClick(); }
        });
        shareLine = findViewById(R.id.lay_share_line);
    }

    /**
     * 按设置显示帮助引导对话框。
     */
    private void showSaveTutorial() {
        final CalendarPreferences calendarPreferences = new CalendarPreferences(this);
        if (calendarPreferences.isWarning()) {
            new WarningDialog(this, R.style.commentCustomDialog,
                    new WarningDialog.WarningDialogListener() {
                        @Override
                        public void onConfirm(boolean tick) {
                            if (tick) calendarPreferences.setWarning(false);
                        }
                        @Override
                        public void onCancel(boolean tick) {
                            if (tick) calendarPreferences.setWarning(false);
                            Intent intent1 = new Intent(SchedulePreviewActivity.this, WebViewActivity.class);
                            // The help page is started in a new task.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("KEY_URL", "http://www.calendar-help.example/help/index.html");
                            intent1.putExtra("KEY_TITLE", "");
                            intent1.putExtra("isHelp", true);
                            startActivity(intent1);
                            // The custom transition must be applied right after startActivity to
                            // take effect for that launch.
                            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_SCHEDULE:
                presenter.onActivityRefresh();
                break;
            case REQUEST_REPEAT:
                if (resultCode == RESULT_OK) {
                    presenter.onRepeatResultOk();
                }
                break;
            case REQUEST_ALARM:
                if (resultCode == RESULT_OK) {
                    presenter.onAlarmResultOk();
                }
                break;
            case REQUEST_FOLLOWERS:
                if (resultCode == RESULT_OK) {
                    presenter.onEditResultOk();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        density = getResources().getDisplayMetrics().density;
        gridItemHeight = gridItemWidth = (int) ((MyUtils.getScreenWidth(this) - density * 50.0F) / 3.0F);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schedule_preview_activity);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        // The widget flag is read only when the extra exists and defaults to false.
        if (getIntent().hasExtra("widget4x3_add_schedule")) {
            fromWidget = getIntent().getBooleanExtra("widget4x3_add_schedule", false);
        }

        initViews();
        // Presenter 通过 setPresenter 回传给本页面
        new SchedulePreviewPresenter(this, this, getIntent());

        // Only the presence of the "save" extra matters; its value is never read.
        if (getIntent().hasExtra("save")) {
            showSaveTutorial();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.calendar.action.schedule.update");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerReceiver in onCreate, so the broadcast is no longer delivered
        // once the activity is gone.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here (returns true) and finishes the activity directly; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ====== SchedulePreviewContract.View 接口实现 ======

    @Override
    public void setPresenter(SchedulePreviewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setHeaderTitle(String title) {
        titleCenterText.setText(title);
    }

    @Override
    public void showTitleRightButton() {
        titleRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitleRightButton() {
        titleRightButton.setVisibility(View.GONE);
    }

    @Override
    public void setContentText(String text) {
        contentText.setText(text);
    }

    @Override
    public void showDescText(String text) {
        descText.setVisibility(View.VISIBLE);
        descText.setText(text);
    }

    @Override
    public void hideDesc() {
        descText.setVisibility(View.GONE);
    }

    @Override
    public void hideImage() {
        imageLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDetail(String text) {
        // Each optional row is shown or hidden together with its divider line, so no stray divider
        // remains when a row is gone.
        detailLayout.setVisibility(View.VISIBLE);
        detailLine.setVisibility(View.VISIBLE);
        detailTitleText.setText(text);
    }

    @Override
    public void hideDetail() {
        detailLayout.setVisibility(View.GONE);
        detailLine.setVisibility(View.GONE);
    }

    @Override
    public void showTypeText(String text) {
        typeLayout.setVisibility(View.VISIBLE);
        typeLine.setVisibility(View.VISIBLE);
        typeTitleText.setText(text);
    }

    @Override
    public void hideType() {
        typeLayout.setVisibility(View.GONE);
        typeLine.setVisibility(View.GONE);
    }

    @Override
    public void setTimeText(String text) {
        timeTitleText.setText(text);
    }

    @Override
    public void showAlarms(List<ScheduleAlarmText> items) {
        if (items.size() <= 0) {
            alarmsLayout.setVisibility(View.GONE);
            alarmLine.setVisibility(View.GONE);
            alarmDescLayout.setVisibility(View.GONE);
        } else {
            alarmsLayout.setVisibility(View.VISIBLE);
            alarmLine.setVisibility(View.VISIBLE);
            alarmDescLayout.setVisibility(View.VISIBLE);
            alarmDescLayout.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                ScheduleAlarmText sat = items.get(i);
                // Inflating with a null parent drops the item root's layout params, and addView
                // then applies its default params.
                View view = layoutInflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
                TextView leftText = (TextView) view.findViewById(R.id.left_text);
                leftText.setText(sat.getTitle());
                TextView rightText = (TextView) view.findViewById(R.id.right_text);
                rightText.setText(sat.getContent());
                alarmDescLayout.addView(view);
            }
        }
    }

    @Override
    public void hideLocation() {
        locationLayout.setVisibility(View.GONE);
        locationLine.setVisibility(View.GONE);
    }

    @Override
    public void showLocation(String location) {
        locationLayout.setVisibility(View.VISIBLE);
        locationLine.setVisibility(View.VISIBLE);
        locationText.setText(location);
    }

    @Override
    public void hideRepeat() {
        repeatLayout.setVisibility(View.GONE);
        repeatLine.setVisibility(View.GONE);
    }

    @Override
    public void showRepeatText(String text) {
        repeatLayout.setVisibility(View.VISIBLE);
        repeatLine.setVisibility(View.VISIBLE);
        repeatText.setText(text);
    }

    @Override
    public void hideFollowers() {
        // Unlike the other rows, followers have no divider to hide.
        followersLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshFollowers() {
    }

    @Override
    public void showDelete() {
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDelete() {
        deleteLayout.setVisibility(View.GONE);
        deleteLine.setVisibility(View.GONE);
    }

    @Override
    public void showCompleteChecked() {
        completeLayout.setVisibility(View.VISIBLE);
        completeLine.setVisibility(View.VISIBLE);
        // The checked state reuses the drawable that marks an active countdown.
        completeIcon.setImageResource(R.drawable.schedule_countdown_status);
    }

    @Override
    public void showCompleteUnchecked() {
        completeLayout.setVisibility(View.VISIBLE);
        completeLine.setVisibility(View.VISIBLE);
        completeIcon.setImageResource(R.drawable.schedule_none_countdown_status);
    }

    @Override
    public void hideComplete() {
        completeLayout.setVisibility(View.GONE);
        completeLine.setVisibility(View.GONE);
        // Hiding the complete row also removes the bottom spacer.
        hideBottomSpace();
    }

    @Override
    public void hideBottomSpace() {
        // The spacer is looked up on every call instead of being cached in a field.
        findViewById(R.id.fl_bottom_space).setVisibility(View.GONE);
    }

    @Override
    public void showCountdownActive() {
        countdownText.setTextColor(Color.rgb(27, 29, 31));
        countdownIcon.setImageResource(R.drawable.schedule_countdown_status);
    }

    @Override
    public void showCountdownDisabled() {
        countdownText.setTextColor(Color.rgb(136, 142, 146));
        countdownIcon.setImageResource(R.drawable.schedule_unable_none_countdown_status);
    }

    @Override
    public void showCountdownEnabled() {
        countdownText.setTextColor(Color.rgb(27, 29, 31));
        countdownIcon.setImageResource(R.drawable.schedule_none_countdown_status);
    }

    @Override
    public void hideCountdown() {
        countdownLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideCountdownArrow() {
        countdownArrow.setVisibility(View.GONE);
    }

    @Override
    public void showCountdownArrow() {
        countdownArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShare(String text) {
        shareLayout.setVisibility(View.VISIBLE);
        shareLine.setVisibility(View.VISIBLE);
        shareText.setText(text);
    }

    @Override
    public void hideShare() {
        shareLayout.setVisibility(View.GONE);
        shareLine.setVisibility(View.GONE);
    }

    @Override
    public void launchIntent(Intent intent, int requestCode, boolean forResult) {
        // requestCode matters only when forResult is true; a plain start ignores it.
        if (forResult) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void setResultCode(int resultCode, Intent data) {
        // The stored result is what the caller receives once this activity finishes.
        setResult(resultCode, data);
    }

    @Override
    public void showMessageDialog(String title, String message) {
        CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void showAlarmDialog(String title, String message, final String[] items, int selection) {
        // Seeding the field means pressing OK without tapping an item reports the initial
        // selection.
        alarmChoice = selection;
        CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
        builder.setTitle(title).setMessage(message);

        if (items != null && items.length > 0) {
            builder.setItems(items, selection,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alarmChoice = which;
                        }
                    });
        }

        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (items != null && items.length > 0) {
                            presenter.onAlarmChosen(alarmChoice);
                        } else {
                            presenter.onAlarmChosen(-1);
                        }
                    }
                }
        ).setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }

    @Override
    public void showRepeatDialog(String[] items, int selection) {
        repeatChoice = selection;
        CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
        builder.setTitle("此日程为重复日程")
                .setItems(items, selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        repeatChoice = which;
                    }
                });
        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onRepeatSelected(repeatChoice);
                    }
                }
        ).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void openFollowerPicker(Intent intent) {
    }

    @Override
    public void openRepeatEditor(Intent intent) {
        // The incoming intent's target is replaced with ScheduleActivity. Its RESULT_OK comes back
        // under REQUEST_REPEAT and becomes onRepeatResultOk, and the (0, 0) transition turns off
        // the launch animation.
        intent.setClass(SchedulePreviewActivity.this, ScheduleActivity.class);
        startActivityForResult(intent, REQUEST_REPEAT);
        overridePendingTransition(0, 0);
    }

    @Override
    public void openAlarmEditor(Intent intent) {
    }

    @Override
    public void showNotice(String message) {
    }

    @Override
    public void showFollowerItem(Followers follower, long startTime, boolean canShowTip) {
    }

    @Override
    public void onFollowersCleared() {
    }

    @Override
    public void openFollowerEditor(Intent intent) {
    }

    @Override
    public void openDetailEditor(Intent intent) {
    }

    @Override
    public void openTypeEditor(Intent intent) {
    }

    @Override
    public void openTimeEditor(Intent intent) {
    }

    @Override
    public void openLocationEditor(Intent intent) {
    }

    @Override
    public void openShareEditor(Intent intent) {
    }

    @Override
    public void openScheduleEditor(Intent intent) {
    }

    // ====== ScheduleUpdateReceiver ======
    class ScheduleUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate holds only this action, so matching broadcasts
            // always pass this check and are forwarded whole.
            if (intent.getAction().equals("com.taltedex.calendar.action.schedule.update")) {
                presenter.onScheduleUpdated(intent);
            }
        }
    }
}
