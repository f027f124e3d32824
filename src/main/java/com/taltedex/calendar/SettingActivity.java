/*
 * Builds the settings screen and keeps each toggle in line with its stored preference and with
 * other components through broadcasts. onCreate sets the layout, binds the ButterKnife fields,
 * runs the init methods in a fixed order, and then registers a receiver whose update broadcast
 * re-runs the sync switch setup. Most toggles read their stored value to pick the on or off
 * drawable, flip local state on click, persist it and send an action so listeners can refresh. The
 * cloud sync switch differs: its new state is shown only after SyncManager reports back. A hidden
 * info panel appears after five taps on the title.
 */
package com.taltedex.calendar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.SynSwitchResultListener;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.adapter.AppSpreadAdapter;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.LifeInfoPreferences;
import com.taltedex.calendar.preferences.NotifyPreferences;
import com.taltedex.calendar.preferences.sphelper.SPHelper;
import com.taltedex.calendar.utils.AdvertiseUtil;
import com.taltedex.calendar.utils.AppInfoUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;

public class SettingActivity extends AppCompatActivity {

    /**
     * PREF_FIRST_DAY names the SharedPreferences file and KEY_FIRST_DAY the key inside it; both
     * hold the same string.
     */
    public static final String PREF_FIRST_DAY = "first_day";
    public static final String KEY_FIRST_DAY = "first_day";
    /**
     * Stored first-day values; the toggle only switches between 0 and 1.
     */
    public static final int FIRST_DAY_MONDAY = 0;
    public static final int FIRST_DAY_SUNDAY = 1;
    public static final int FIRST_DAY_OPTION_2 = 2;
    /**
     * Request code used when LoginActivity is started from the register dialog.
     */
    public static final int LOGIN_REQUEST_CODE = 112;

    private LinearLayout switcherLayout;

    @BindView(R.id.app_info_layout)
    RelativeLayout appInfoLayout;
    @BindView(R.id.app_info_text)
    TextView appInfoText;

    private LinearLayout recommAppLayout;

    private TextView textLeft;
    private TextView textRight;

    private TextView alarmTimeText;

    private ImageView weatherSwitch;

    private LifeInfoPreferences lifeInfoPrefs;

    RecyclerView recyclerView;
    AppSpreadAdapter appSpreadAdapter;

    MyAccountManager accountManager;

    SyncManager syncManager;

    AccountEntity account;

    @BindView(R.id.sys_switch)
    ImageView synSwitchIcon;

    @BindView(R.id.title_text)
    TextView titleText;

    /**
     * Default that holds until initWeekNotifySwitch reads the stored flag.
     */
    boolean notifyWeekCalendar = true;
    boolean synSwitchOn = true;
    /**
     * True while a sync switch update is pending; further taps are refused until SyncManager calls
     * back.
     */
    boolean syncing = false;

    SynStateReceiver synStateReceiver = new SynStateReceiver();
    /**
     * Records registration so that onDestroy only unregisters a receiver that was actually
     * registered.
     */
    boolean receiverRegistered = false;

    boolean weatherOn = true;

    /**
     * Counts taps on the title and is never reset, so every tap from the fifth on rebuilds the
     * info panel.
     */
    int versionClickCount = 0;

    /**
     * Reads the current account, sets the sync switch icon and installs its click handler.
     * SynStateReceiver can call this again, which recreates the managers and replaces the
     * listener.
     */
    private void initSyncSwitch() {

        // Does nothing when the bound view is absent.
        if (synSwitchIcon == null) {
            return;
        }

        accountManager = new MyAccountManager(SettingActivity.this);
        account = accountManager.getAccount();
        syncManager = new SyncManager(this);

        // The switch is off when there is no account or its token is empty; otherwise the
        // account's stored sync setting decides.
        if (account != null) {
            if (StringUtil.isEmpty(account.getToken())) {
                synSwitchOn = false;
            } else {
                synSwitchOn = account.getSyncSettings().isSyncEnabled();
            }
        } else {
            synSwitchOn = false;
        }
        if (synSwitchOn) {
            synSwitchIcon.setBackgroundResource(R.drawable.group_create_switch_on);
        } else {
            synSwitchIcon.setBackgroundResource(R.drawable.group_create_switch_off);
        }

        synSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (MyAccountManager.isLoggedIn(SettingActivity.this)) {

                    if (NetworkControl.isNetworkAvailable(SettingActivity.this)) {

                        // Refuses a second request while one is still pending.
                        if (syncing) {
                            ToastUtils.showTextToast(SettingActivity.this, "正在同步开关");
                            return;
                        }
                        syncing = true;
                        // The state is flipped before the request so that SyncManager receives the
                        // wanted value. The icon stays unchanged until a callback arrives.
                        synSwitchOn = !synSwitchOn;

                        syncManager.updateSynSwitch(synSwitchOn, new SynSwitchResultListener() {
                            @Override
                            public void onFailure() {
                                syncing = false;
                                // Undoes the flip made before the request. The icon was never
                                // changed, so it already shows the old state.
                                synSwitchOn = !synSwitchOn;
                                ToastUtils.showTextToast(SettingActivity.this, "云同步设置失败");
                            }

                            @Override
                            public void onResult(boolean syncedFlag) {

                                syncing = false;

                                // The reported value wins over the requested one. For example,
                                // asking for on but getting false leaves the switch off.
                                synSwitchOn = syncedFlag;

                                // Fetches the account again if it was null when the switch was set
                                // up.
                                if (account == null) {
                                    account = accountManager.getAccount();
                                }
                                account.getSyncSettings().setSyncEnabled(synSwitchOn);

                                // Saves the new flag so that the next initSyncSwitch reads the
                                // same state.
                                accountManager.updateAccount(account);

                                // Only turning sync on sends the start.synstate broadcast; turning
                                // it off just updates the icon and shows a toast.
                                if (synSwitchOn) {
                                    synSwitchIcon.setBackgroundResource(R.drawable.group_create_switch_on);
                                    ToastUtils.showTextToast(SettingActivity.this, "云同步已开启");

                                    // 发送广播
                                    SettingActivity.this.sendBroadcast(new Intent("com.taltedex.calendar.start.synstate"));

                                } else {
                                    synSwitchIcon.setBackgroundResource(R.drawable.group_create_switch_off);
                                    ToastUtils.showTextToast(SettingActivity.this, "云同步已关闭");
                                }
                            }
                        });

                    } else {
                        syncing = false;
                        ToastUtils.showTextToast(SettingActivity.this, "请检查网络状态");
                    }

                } else {
                    // When the user is not logged in, offers login or registration instead of
                    // toggling.
                    syncing = false;

                    showRegisterDialog();
                }
            }
        });
    }

    // 初始化返回按钮
    private void initBackButton() {
        TextView back = (TextView) findViewById(R.id.help_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish to set the exit animation.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    private void saveFirstDay(int day) {
        SharedPreferences prefs = getSharedPreferences(
                PREF_FIRST_DAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_FIRST_DAY, day);
        // commit writes synchronously, so the loadFirstDay inside updateFirstDayView reads back
        // the new value.
        editor.commit();
    }


    /**
     * Any stored value other than 0 shows the Sunday image. An analytics event is logged on every
     * call, including the first display from initWeekFirstDay.
     */
    private void updateFirstDayView() {
        if (loadFirstDay() == 0) {
            switcherLayout.setBackgroundResource(R.drawable.week_of_mon);
            StatService.onEvent(this, "修改周首日-周一", "修改周首日-周一");
        } else {
            switcherLayout.setBackgroundResource(R.drawable.week_of_sun);
            StatService.onEvent(this, "修改周首日-周日", "修改周首日-周日");
        }
    }

    private void initWeatherSwitch() {
        RelativeLayout weatherLayout = (RelativeLayout) findViewById(R.id.weather_layout);
        weatherLayout.setVisibility(View.VISIBLE);
        // Declared final so the click handler can use it.
        final NotifyPreferences notifyPref = new NotifyPreferences(this);
        weatherSwitch = (ImageView) findViewById(R.id.weather_switch);
        weatherOn = notifyPref.isNotifyWeather();
        if (weatherOn) {
            weatherSwitch.setBackgroundResource(R.drawable.group_create_switch_on);
        } else {
            weatherSwitch.setBackgroundResource(R.drawable.group_create_switch_off);
        }
        weatherSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weatherOn = !weatherOn;
                // lifeInfoPrefs is created in initAlarmSettings, which initViews runs before this
                // method.
                if (!weatherOn) {
                    weatherSwitch.setBackgroundResource(R.drawable.group_create_switch_off);
                    lifeInfoPrefs.setFlag("WEATHER", false);
                    StatService.onEvent(SettingActivity.this, "显示天气-关", "显示天气-关");
                } else {
                    weatherSwitch.setBackgroundResource(R.drawable.group_create_switch_on);
                    lifeInfoPrefs.setFlag("WEATHER", true);
                    StatService.onEvent(SettingActivity.this, "显示天气-开", "显示天气-开");
                }
                notifyPref.setNotifyWeather(weatherOn);
                // Broadcast after both preferences are written, so receivers read the new value.
                SettingActivity.this.sendBroadcast(new Intent("com.taltedex.calendar.action.notify.show.weather"));
            }
        });
    }

    private void showRegisterDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customAlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.account_register_dialog_layout, null);
        dialog.setContentView(view);
        // Tapping outside closes the dialog, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(Html.fromHtml(getResources().getString(R.string.account_reg_dialog_text)));
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView loginReg = (TextView) view.findViewById(R.id.login_reg);
        loginReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转登录注册界面
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // Started for a result under LOGIN_REQUEST_CODE; the dialog is dismissed after the
                // launch.
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initAppInfo() {

        // Index 0 holds the id type and index 1 the id. An array shorter than two leaves the
        // device line empty.
        String[] arr = AdvertiseUtil.getDeviceIds(this);
        String deviceInfo = "";
        if (arr != null && arr.length > 1) {
            deviceInfo = "uuid：" + arr[1] + "\nidType：" + arr[0];
        }

        // Effectively final copy so the anonymous listener can capture it.
        String finalDeviceInfo = deviceInfo;

        // The panel stays hidden until the title has been tapped five times.
        appInfoLayout.setVisibility(View.GONE);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                versionClickCount++;

                if (versionClickCount >= 5) {
                    appInfoLayout.setVisibility(View.VISIBLE);
                    // Rebuilt on each tap from the fifth onward.
                    String info = "VersionCode : " + AppInfoUtils.getVersionCode() + "\nVersionName : " + AppInfoUtils.getVersionName() + "\n渠道 : " + AppInfoUtils.getChannel() + "\n" + finalDeviceInfo;
                    appInfoText.setText(info);
                }
            }
        });
    }

    private int loadFirstDay() {
        SharedPreferences prefs = getSharedPreferences(
                PREF_FIRST_DAY, Context.MODE_PRIVATE);
        // Falls back to Monday (0) when nothing has been saved.
        return prefs
                .getInt(KEY_FIRST_DAY, FIRST_DAY_MONDAY);
    }

    // 加载全天提醒时间
    private void initAlarmSettings() {
        // Created here and used later by the weather switch handler, so this method must run
        // before initWeatherSwitch.
        lifeInfoPrefs = new LifeInfoPreferences(this);
        LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.alarm_layout);
        View top_icon = alarmLayout.findViewById(R.id.more_item_top_icon);
        top_icon.setVisibility(View.GONE);
        TextView top_text = alarmLayout.findViewById(R.id.more_item_top_text);
        top_text.setText("全天提醒时间");

        View bottom_icon = alarmLayout.findViewById(R.id.more_item_bottom_icon);
        bottom_icon.setVisibility(View.GONE);
        TextView bottom_text = alarmLayout.findViewById(R.id.more_item_bottom_text);
        bottom_text.setText("提醒铃声");

        alarmTimeText = (TextView) alarmLayout.findViewById(R.id.more_item_right_first_text);
        alarmTimeText.setVisibility(View.VISIBLE);
        AlarmPreferences alarmPrefs = new AlarmPreferences(this);
        // The default time is read as seconds from midnight. For example, 30600 gives 30600 / 3600
        // = 8 hours and 30600 % 3600 / 60 = 30 minutes, each passed through padTwoDigits.
        int time = alarmPrefs.getDefaultTime();
        alarmTimeText.setText(
                DataFormatManager.padTwoDigits(time / 3600) + ":"
                        + DataFormatManager.padTwoDigits(time % 3600 / 60));
        // The row is hidden but its click handler is still attached; it opens ScheduleAlertSetup
        // with request code 2.
        alarmLayout.findViewById(R.id.top_layout).setVisibility(View.GONE);
        alarmLayout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ScheduleAlertSetup.class);
                startActivityForResult(intent, 2);
                StatService.onEvent(SettingActivity.this, "全天日程提醒时间点", "全天日程提醒时间点");
            }
        });
        alarmLayout.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        alarmLayout.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(SettingActivity.this, "设置提醒铃声", "设置提醒铃声");
                // Ringtone setup needs mounted external storage. Otherwise a dialog is shown whose
                // OK handler does nothing, and the ringtone activity is not opened.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new CustomDialog.Builder(SettingActivity.this)
                            .setUpdateTitleRes(R.string.qingcharusdkawanchengtixingshezhicaozuo)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                    return;
                }
                startActivity(new Intent(SettingActivity.this, SetupAlarmRingsActivity.class));
            }
        });

        recommAppLayout = (LinearLayout) findViewById(R.id.recomm_app_layout);
        // The recommended apps section is hidden, though its grid below is still built with 5
        // columns from BaseApplication.getRecommendBeans().
        recommAppLayout.setVisibility(View.GONE);

        appSpreadAdapter = new AppSpreadAdapter(this, BaseApplication.getRecommendBeans());

        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(appSpreadAdapter);
    }

    // 加载周好第一天设置
    private void initWeekFirstDay() {
        RelativeLayout panelWeekday = (RelativeLayout) findViewById(R.id.week_first_day_layout);
        ((TextView) panelWeekday.findViewById(R.id.label)).setText(R.string.calendar_week_first_day);
        switcherLayout = (LinearLayout) panelWeekday.findViewById(R.id.switcher);
        textLeft = (TextView) switcherLayout.findViewById(R.id.text_left);
        textRight = (TextView) switcherLayout.findViewById(R.id.text_right);
        // The labels are hidden, so the background drawable alone shows the current choice.
        textLeft.setVisibility(View.GONE);
        textRight.setVisibility(View.GONE);

        updateFirstDayView();
        switcherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1: Monday (0) gives 1 - 0 = 1 (Sunday), and Sunday (1)
                // gives 1 - 1 = 0.
                int firstDay = FIRST_DAY_SUNDAY - loadFirstDay();
                saveFirstDay(firstDay);
                updateFirstDayView();
                Intent intent = new Intent("com.taltedex.calendar.action.firstday.change");
                SettingActivity.this.sendBroadcast(intent);
                // The same intent is sent again with an explicit component so the widget receiver
                // gets it directly; the first send went out as an implicit broadcast.
                intent.setComponent(new ComponentName(SettingActivity.this, "com.taltedex.calendar.receiver.WidgetReceiver"));
                SettingActivity.this.sendBroadcast(intent);
            }
        });
    }

    // 周通知开关设置
    private void initWeekNotifySwitch() {
        // SPHelper must be initialised before getBoolean; the flag defaults to true when unset.
        SPHelper.init(this);
        notifyWeekCalendar = SPHelper.getBoolean(
                "notify_week_calendar", true);
        final ImageView weekSwitch = (ImageView) findViewById(R.id.week_switch);
        if (notifyWeekCalendar) {
            weekSwitch
                    .setBackgroundResource(R.drawable.group_create_switch_on);
        } else {
            weekSwitch
                    .setBackgroundResource(R.drawable.group_create_switch_off);
        }
        weekSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the inverted value first, then flips the field to match it.
                SPHelper.putBoolean("notify_week_calendar", !notifyWeekCalendar);
                notifyWeekCalendar = !notifyWeekCalendar;
                if (notifyWeekCalendar) {
                    weekSwitch
                            .setBackgroundResource(R.drawable.group_create_switch_on);
                    StatService.onEvent(SettingActivity.this, "通知栏视图显示-开", "通知栏视图显示-开");
                } else {
                    weekSwitch
                            .setBackgroundResource(R.drawable.group_create_switch_off);
                    StatService.onEvent(SettingActivity.this, "通知栏视图显示-关", "通知栏视图显示-关");
                }
                // Sent after the preference is stored, so listeners see the new flag.
                SettingActivity.this.sendBroadcast(new Intent("com.taltedex.calendar.action.SETUP_WEEK_NOTIFICATION"));
            }
        });
    }

    /**
     * Order matters: initAlarmSettings creates lifeInfoPrefs for the weather handler, and
     * initSyncSwitch and initAppInfo use fields bound in onCreate.
     */
    private void initViews() {
        initBackButton();
        initAlarmSettings();
        initWeekFirstDay();
        initWeekNotifySwitch();
        initWeatherSwitch();
        initSyncSwitch();
        initAppInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_frament_layout);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        // Binds the annotated fields; this must run before initViews, which uses them.
        ButterKnife.bind(this);
        initViews();

        // 注册接收更新同步状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.calendar.update.synstate");
        // Registered after initViews, so a received update can re-run initSyncSwitch on views that
        // are already set up.
        registerReceiver(synStateReceiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (synStateReceiver != null) {
            if (receiverRegistered) {
                unregisterReceiver(synStateReceiver);
            }
        }
    }

    class SynStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is in the filter; the check just guards the refresh.
            if (intent.getAction().equals("com.taltedex.calendar.update.synstate")) {
                initSyncSwitch();
            }
        }
    }

}
