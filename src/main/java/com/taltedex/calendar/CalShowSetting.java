/*
 * Settings screen with four on/off switches for what the calendar shows: jieri, huangli, weather
 * and xingzuo. onCreate builds CalendarPreferences before initViews, which reads each stored flag
 * into a boolean field and picks the matching switch drawable. Each tap in onClick flips that
 * field, saves it back to the preferences, logs a StatService event and swaps the drawable.
 * Leaving through the back button or the hardware back key broadcasts the update-show-list action,
 * then finishes.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;

/**
 * 日历显示信息
 */
public class CalShowSetting extends Activity implements View.OnClickListener {

    TextView backButton;

    ImageView jieriSwitch;
    ImageView huangliSwitch;
    ImageView weatherSwitch;
    ImageView xingzuoSwitch;

    /**
     * Local copies of the stored flags. Each is loaded in initViews and written back to the
     * preferences on every toggle, so the next tap flips the current value.
     */
    boolean jieriEnabled;
    boolean huangliEnabled;
    boolean weatherEnabled;
    boolean xingzuoEnabled;

    CalendarPreferences preferences;

    /**
     * Requires preferences to be set first, because it reads every flag from it. switch_reb_icon
     * marks an enabled switch and switch_close_icon a disabled one, and onClick uses the same
     * pairing.
     */
    private void initViews() {

        backButton = (TextView) findViewById(R.id.back);

        jieriSwitch = (ImageView) findViewById(R.id.jieri_switch);
        huangliSwitch = (ImageView) findViewById(R.id.huangli_switch);

        weatherSwitch = (ImageView) findViewById(R.id.weather_switch);
        xingzuoSwitch = (ImageView) findViewById(R.id.xingzuo_switch);

        jieriSwitch.setOnClickListener(this);
        huangliSwitch.setOnClickListener(this);

        weatherSwitch.setOnClickListener(this);
        xingzuoSwitch.setOnClickListener(this);

        backButton.setOnClickListener(this);

        jieriEnabled = preferences.isShowJieri();
        if (jieriEnabled) {
            jieriSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
        } else {
            jieriSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }

        huangliEnabled = preferences.isShowHuangli();
        if (huangliEnabled) {
            huangliSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
        } else {
            huangliSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }

        weatherEnabled = preferences.isShowWeather();
        if (weatherEnabled) {
            weatherSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
        } else {
            weatherSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        xingzuoEnabled = preferences.isShowXingzuo();
        if (xingzuoEnabled) {
            xingzuoSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
        } else {
            xingzuoSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
    }


    @Override
    public void onClick(View view) {

        // Every switch case keeps the same order: flip the field, persist it, then log and redraw
        // from the new value. For example, a jieri switch stored as true becomes false, is saved
        // as false and shows switch_close_icon.
        switch (view.getId()) {

            case R.id.jieri_switch:
                jieriEnabled = !jieriEnabled;
                preferences.setShowJieri(jieriEnabled);
                if (jieriEnabled) {
                    StatService.onEvent(CalShowSetting.this, "打开节日显示", "打开节日显示");
                    jieriSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
                } else {
                    StatService.onEvent(CalShowSetting.this, "关闭节日显示", "关闭节日显示");
                    jieriSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }

                break;
            case R.id.huangli_switch:
                huangliEnabled = !huangliEnabled;
                preferences.setShowHuangli(huangliEnabled);
                if (huangliEnabled) {
                    StatService.onEvent(CalShowSetting.this, "打开黄历显示", "打开黄历显示");
                    huangliSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
                } else {
                    StatService.onEvent(CalShowSetting.this, "关闭黄历显示", "关闭黄历显示");
                    huangliSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.weather_switch:
                weatherEnabled = !weatherEnabled;
                preferences.setShowWeather(weatherEnabled);
                if (weatherEnabled) {
                    StatService.onEvent(CalShowSetting.this, "打开天气显示", "打开天气显示");
                    weatherSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
                } else {
                    StatService.onEvent(CalShowSetting.this, "关闭天气显示", "关闭天气显示");
                    weatherSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }

                break;
            case R.id.xingzuo_switch:
                xingzuoEnabled = !xingzuoEnabled;
                preferences.setShowXingzuo(xingzuoEnabled);
                if (xingzuoEnabled) {
                    StatService.onEvent(CalShowSetting.this, "打开星座显示", "打开星座显示");
                    xingzuoSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
                } else {
                    StatService.onEvent(CalShowSetting.this, "关闭星座显示", "关闭星座显示");
                    xingzuoSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;

            // This is the same broadcast-then-finish sequence as the back key in onKeyUp, so both
            // ways out of the screen ask listeners to refresh the list.
            case R.id.back:
                // 更新显示列表
                Intent broadIntent = new Intent("com.taltedex.calendar.update.show.list");
                sendBroadcast(broadIntent);
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cal_show_setting_layout);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        // Created before initViews, which reads from it.
        preferences = new CalendarPreferences(this);

        initViews();

    }


    /**
     * Handles only the back key on release and consumes it. Every other key returns false, so it
     * is treated as unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // 更新显示列表
                Intent broadIntent = new Intent("com.taltedex.calendar.update.show.list");
                sendBroadcast(broadIntent);
                finish();
                return true;
        }

        return false;
    }

}
