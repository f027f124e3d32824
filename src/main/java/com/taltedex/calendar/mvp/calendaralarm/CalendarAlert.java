/*
 * Shows the calendar alarm alert as a screen that can appear over the lock screen and turn the
 * display on. It builds the widgets, forwards clicks and lifecycle callbacks to
 * CalAlarmPresenterImpl, and renders whatever the presenter pushes back through the view methods.
 * The order in onCreate matters: the theme is chosen before the content view exists, and the
 * widgets exist before the presenter starts calling into them.
 */
package com.taltedex.calendar.mvp.calendaralarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.taltedex.calendar.scheduledata.entities.Schedule;

/**
 * 闹钟弹窗
 */
public class CalendarAlert extends Activity implements View.OnClickListener, CalAlarmContract.CalAlarmView {



    /**
     * Created in onCreate before anything else touches it. Clicks, new intents and onDestroy all
     * delegate to it.
     */
    CalAlarmContract.CalAlarmPresenter presenter;

    /**
     * A single Toast that is reused, so repeated messages replace one another instead of queueing.
     */
    private Toast toast;
    RelativeLayout dialogLayout, secondClockLayout;
    TextView noteView, summaryView, startDateView, numView;
    RelativeLayout delayLayout, ignoreLayout;
    TextView delayView, ignoreView;
    ImageView firstClockIcon, secondClockIcon, blurBackground;



    /**
     * Must run before presenter.init, because init calls view methods that dereference these
     * fields.
     */
    private void initViews() {
        blurBackground = (ImageView) findViewById(R.id.blurBg);
        secondClockLayout = (RelativeLayout) findViewById(R.id.second_clock_layout);
        secondClockLayout.setVisibility(View.VISIBLE);
        firstClockIcon = (ImageView) findViewById(R.id.first_clock_icon);
        secondClockIcon = (ImageView) findViewById(R.id.second_clock_icon);
        // Only the delay layout, ignore layout and note text trigger actions in onClick. Clicks on
        // the clock icons fall through to the default case.
        firstClockIcon.setOnClickListener(this);
        secondClockIcon.setOnClickListener(this);
        numView = (TextView) findViewById(R.id.num);
        noteView = (TextView) findViewById(R.id.note);
        noteView.setOnClickListener(this);
        startDateView = (TextView) findViewById(R.id.start_date);
        summaryView = (TextView) findViewById(R.id.summary);
        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
        delayLayout = (RelativeLayout) findViewById(R.id.delay_layout);
        delayLayout.setOnClickListener(this);
        ignoreLayout = (RelativeLayout) findViewById(R.id.ignore_layout);
        ignoreLayout.setOnClickListener(this);
        delayView = (TextView) findViewById(R.id.delay);
        delayView.setText(R.string.tuichiwufenzhong);
        ignoreView = (TextView) findViewById(R.id.ignore);
    }

    /**
     * finish leads to onDestroy, which hands cleanup to the presenter.
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    public void setDelayTime(long delayTime) {

    }

    @Override
    public void hideContent() {
        secondClockLayout.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        secondClockLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetView() {
    }

    @Override
    public void refreshAlarms() {

    }

    @Override
    public void showLastAlarmIcon() {
        firstClockIcon.setBackgroundResource(R.drawable.weather0);
    }

    @Override
    public void showNotLastAlarmIcon() {
        firstClockIcon.setBackgroundResource(R.drawable.weather0);
    }


    @Override
    public void setIgnoreLabel(String s) {
        ignoreView.setText(s);
    }





    @Override
    public void showMessage(int what, String message) {

    }


    //背景色
    @Override
    public void setWallpaper(Drawable arg) {
        getWindow().setBackgroundDrawable(arg);
    }

    /**
     * Joins a fixed prefix, the count and the item_alarm string.
     */
    @Override
    public void showAlarmCount(int count) {
        numView.setText("您有" + count + getString(R.string.item_alarm));
    }

    @Override
    public void openSchedule(Schedule schedule) {
        presenter.openSchedule(schedule);
    }

    @Override
    public void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    /**
     * On the lock screen, the dialog becomes 350 dp tall with 33 dp side margins and is centred.
     * At density 2.0 that is 700 px tall with 66 px margins, and the blur background is shown.
     */
    @Override
    public void updateLayout(boolean isLastAlarm, boolean keyguardRestricted) {
        if (isLastAlarm) {
            delayView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            delayView.setTextColor(Color.parseColor("#ffffff"));
        }
        if (keyguardRestricted) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (350 * density));
            dialogParams.rightMargin = dialogParams.leftMargin = (int) (33 * density);
            dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            dialogLayout.setLayoutParams(dialogParams);
            blurBackground.setVisibility(View.VISIBLE);
        } else {
            blurBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlarmInfo(String title, String text1, String text2) {
        noteView.setText(title);
        startDateView.setText(text1);
        summaryView.setText(text2);
    }

    @Override
    public void trackEvent(String eventLabel, String eventAttr) {

    }


    /**
     * 绑定视图点击监听接口
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The delay layout snoozes, the ignore layout dismisses, and the note text lifts the
        // keyguard.
        switch (view.getId()) {
            case R.id.delay_layout:
                presenter.snooze();
                break;

            case R.id.ignore_layout:
                presenter.dismiss();
                break;

            case R.id.note:
                presenter.disableKeyguard();
                break;

            default:
                break;
        }
    }

    /**
     * ouCreate 方法内实例化 presenter
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created first, because checkKeyguard must set the theme before
        // super.onCreate and setContentView.
        presenter = new CalAlarmPresenterImpl(this, this);
        presenter.checkKeyguard();
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        // Lets the window show over the lock screen and turns the screen on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_calendar_alert_layout);
        initViews();
        // Starts the alert from the launching intent after the widgets exist.
        presenter.init(getIntent());
    }

    @Override
    public void onDestroy() {
        // The presenter releases the wake lock, sound and keyguard and clears the shared flag.
        super.onDestroy();
        presenter.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the new batch passed to the presenter.
        setIntent(intent);
        presenter.handleNewIntent(getIntent());
    }



}
