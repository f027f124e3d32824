/*
 * Sign-in screen. On creation it fills the score, name and two switch states from the stored
 * account and preferences, and builds a calendar for the current month. Then, if the network is
 * up, it sends the boost request and loads sign-in data through SignInLoadListener. That listener
 * writes counts, the score animation and calendar marks back into this activity's package-visible
 * fields. Clicking a switch toggles its setting and persists it; the alarm switch also schedules
 * or cancels the task notification.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.task.calendar.utils.CalendarUtil;
import com.taltedex.calendar.task.calendar.view.MonthView;
import com.taltedex.calendar.task.entities.SignInData;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.task.notification.TaskAlarmNotify;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 签到页面
 */
public class SignInActivity extends Activity {


    @BindView(R.id.score_text)
    TextView scoreText;

    @BindView(R.id.sign_in_day_num)
    TextView dayNum;

    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;

    @BindView(R.id.task_alarm_switch)
    ImageView alarmSwitch;

    @BindView(R.id.calendar_view)
    FrameLayout monthViewLayout;

    @BindView(R.id.today_sign_in_text)
    TextView todaySignInText;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.task_reward_switch)
    ImageView rewardSwitch;


    /**
     * Recreated by each refreshViews call and written to by SignInLoadListener and
     * BitmapScaleTask, so it must exist before any load result arrives.
     */
    MonthView monthView;


    /**
     * Created in refreshViews; the switch clicks and submitSignIn rely on it, which works because
     * onCreate calls refreshViews before requestSignIn.
     */
    TaskPreferences preferences;

    boolean alarmOn = true;

    boolean rewardOn = true;


    /**
     * SignInLoadListener parses each month entry's date with this pattern, so server dates must be
     * in yyyy-MM-dd form.
     */
    DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");

    /**
     * Stays null until the first successful load; the share button checks it and otherwise shows a
     * network toast.
     */
    SignInData signInData;

    int pendingCount = 0;

    /**
     * Last shown score; the listener animates from this value to the new one and then stores the
     * new one here.
     */
    int score = 0;

    boolean enabled = true;

    /**
     * Defaults to 2 unless the launching intent carries a "boost" extra; it is passed to
     * TaskManager.boost.
     */
    int boost = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyUtils.setStatusBarColor(this, 0);
        setContentView(R.layout.task_sign_in_layout);
        // Must follow setContentView so the ids exist, and precede refreshViews, which writes to
        // the bound views.
        ButterKnife.bind(SignInActivity.this);
        if (getIntent().hasExtra("boost")) {
            boost = getIntent().getIntExtra("boost", 2);
        }
        // refreshViews creates preferences and monthView, which the sign-in request and its
        // listener need, so it must run first.
        refreshViews();
        requestSignIn();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the back button: it returns RESULT_OK and plays the
        // same exit transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            SignInActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Formats today's date as the text stored as the last sign-in date, separate from the Joda
     * formatter used for parsing.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @OnClick({R.id.back_bt, R.id.task_alarm_switch, R.id.task_reward_switch,
            R.id.share_bt, R.id.rule_layout
    })
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_bt:
                setResult(RESULT_OK);
                finish();
                SignInActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.task_alarm_switch:
                // The new state is persisted first, then applied to the scheduled alarm and the
                // switch image.
                alarmOn = !alarmOn;
                preferences.setAlarmOpen(alarmOn);
                if (alarmOn) {
                    TaskAlarmNotify.scheduleAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    TaskAlarmNotify.cancelAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;

            case R.id.task_reward_switch:
                rewardOn = !rewardOn;
                preferences.setRewardOpen(rewardOn);
                if (rewardOn) {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;

            case R.id.share_bt:

                if (signInData != null) {
                    Intent intent = new Intent(this, SignInShareActivity.class);
                    intent.putExtra("conSignIn", signInData.getContinuousDays());
                    intent.putExtra("totalSignIn", signInData.getTotalDays());
                    intent.putExtra("share_type", 0);
                    startActivity(intent);
                    SignInActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    Toast.makeText(this, "获取签到数据失败，请检查网络状态", Toast.LENGTH_LONG).show();
                }

                break;


            case R.id.rule_layout:
                WebViewActivity.openUrlWithTitle(this, "http://www.calendar.example/score/scoreRule.html", "");
                break;

            default:
                break;


        }

    }


    /**
     * Loads the account score and name, the two switch states, and a fresh month view into the
     * layout.
     */
    private void refreshViews() {
        MyAccountManager accountManager = new MyAccountManager(this);
        AccountEntity account = accountManager.getAccount();

        if (account != null) {
            // Score and name are set only when the stored score is non-empty; Integer.valueOf
            // throws on a non-numeric score.
            if (!StringUtil.isEmpty(account.getScore())) {
                score = Integer.valueOf(account.getScore());
                scoreText.setText(account.getScore());
                name.setText(account.getName());
            }
        }

        preferences = new TaskPreferences(this);
        // The alarm is rescheduled or cancelled on every opening, so the actual alarm always
        // follows the stored preference.
        alarmOn = preferences.isAlarmOpen();
        if (alarmOn) {
            TaskAlarmNotify.scheduleAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            TaskAlarmNotify.cancelAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        rewardOn = preferences.isRewardOpen();
        if (rewardOn) {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        List<LocalDate> dates = CalendarUtil.getMonthDays(new LocalDate(), 301, false);
        monthViewLayout.removeAllViews();
        monthView = new MonthView(this, null, new LocalDate(), dates);
        // five rows of weeks get a shorter layout than six
        if (dates.size() / 7 == 5) {
            monthViewLayout.addView(monthView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) CalendarUtil.dp2px(this, 300)));
        } else {
            monthViewLayout.addView(monthView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) CalendarUtil.dp2px(this, 372)));
        }

    }


    private void requestSignIn() {
        // Without a network, neither request is sent and signInData stays null.
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The boost submission and the sign-in data load are issued one after the other, each with
        // its own TaskManager.
        submitSignIn();
        TaskManager taskManager = new TaskManager(this);
        taskManager.signIn(new SignInLoadListener(this));
    }


    private void submitSignIn() {
        preferences.getLastSignInDate();
        // The date text is captured before the request, so the stored date is the day the request
        // started, not when the callback runs.
        final String dateText = dateFormat.format(Calendar.getInstance().getTime());
        TaskManager taskManager = new TaskManager(this);
        taskManager.boost(new ResultListener() {
            @Override
            public void onSuccess() {
                // Only on success is today marked as signed in, stored and announced by the finish
                // broadcast; on failure the screen is left unchanged.
                todaySignInText.setText("今天已签到");
                preferences.setLastSignInDate(dateText);
                sendBroadcast(new Intent("com.taltedex.calendar.action.task.finish"));
            }

            @Override
            public void onFailure() {
            }
        }, boost);
    }

}
