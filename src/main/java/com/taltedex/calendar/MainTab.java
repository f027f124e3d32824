/*
 * Runs the app's main tabbed screen. Five fragments share one content frame and are found again by
 * tag, and the bottom bar's icons can be replaced from a server config. A broadcast receiver
 * routes app-wide events to the fragments and to notifications: data changes, downloads, sync and
 * holiday updates. onCreate runs one-shot data migrations, holiday checks and tab setup; when a
 * network is available it also starts config loading, update and account checks, sync and a
 * weighted interstitial pick. The fragments array is shared state that other code casts by index,
 * so slots 0, 1 and 4 must keep their types. Sync goes through triggerSync, syncAll and
 * syncIfNeeded, and syncIfNeeded fetches a device id first when none is stored.
 */
package com.taltedex.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UseTimeDataManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.listener.SynSwitchResultListener;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.adconfig.TTAdManagerHolder;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.birthday.service.BirthdayService;
import com.taltedex.calendar.entities.CheckUpdateTask;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.entities.GetXingZuoDataTask;
import com.taltedex.calendar.entities.GlobalAttributes;
import com.taltedex.calendar.entities.UpdateItem;
import com.taltedex.calendar.fragment.AlarmFragment;
import com.taltedex.calendar.fragment.HolidayFragment;
import com.taltedex.calendar.fragment.HolidayJieQiFragment;
import com.taltedex.calendar.fragment.MyFragment;
import com.taltedex.calendar.fragment.MyListFragment;
import com.taltedex.calendar.huangli.HuangLiDetail;
import com.taltedex.calendar.manager.AlarmManager;
import com.taltedex.calendar.manager.DataFormatManager;
import com.taltedex.calendar.manager.HolidayManager;
import com.taltedex.calendar.manager.HolidayModel;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.manager.XingZuoManager;
import com.taltedex.calendar.notification.HolidayNotify;
import com.taltedex.calendar.notification.NotifyWeekCalendar;
import com.taltedex.calendar.preferences.AlarmPreferences;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.preferences.LifeInfoPreferences;
import com.taltedex.calendar.preferences.NewsPreferences;
import com.taltedex.calendar.preferences.UpdatePreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.ScheduleAlarm;
import com.taltedex.calendar.scheduledata.ScheduleManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.syscalendar.entities.CalendarObserver;
import com.taltedex.calendar.syscalendar.preferences.SysCalendarPreferences;
import com.taltedex.calendar.task.TaskPreferences;
import com.taltedex.calendar.task.notification.TaskAlarmNotify;
import com.taltedex.calendar.utils.ADUtils;
import com.taltedex.calendar.utils.ActivityUtil;
import com.taltedex.calendar.utils.AgreementUtils;
import com.taltedex.calendar.utils.CalendarUtils;
import com.taltedex.calendar.utils.Debug;
import com.taltedex.calendar.utils.DocumentsUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.OAIDHelper;
import com.taltedex.calendar.view.CommentDialog;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.WarningDialog;
import com.taltedex.calendar.vip.BuyVipActivity;
import com.taltedex.calendar.weather.entities.AutoLocation;
import com.taltedex.calendar.weather.entities.DownloadCityManager;
import com.taltedex.calendar.weather.entities.GetWeatherTask;
import com.taltedex.calendar.weather.entities.LocalWeatherManager;
import com.taltedex.calendar.weather.entities.WeatherSet;
import com.taltedex.calendar.weather.notification.WeatherNotify;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.preferences.WeatherPreferences;
import com.taltedex.calendar.weather.preferences.XGPreferences;
import com.taltedex.calendar.weather.utils.FileDownLoader;
import com.taltedex.calendar.weather.utils.FileUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the comment dialog callbacks and both interstitial listener interfaces, so rating
 * choices and ad load, render and video events arrive directly on this activity;
 * createInterstitialAd registers this instance as both the ad listener and the media listener.
 */
public class MainTab extends BaseFragmentActivity implements CommentDialog.CommentDialogListener, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * Extra key of ACTION_CLOSE_SYSTEM_DIALOGS that the receiver reads; the two values below both
     * count as the user leaving through the system keys.
     */
    public static final String KEY_REASON = "reason";
    // 最近应用
    public static final String KEY_RECENT_APPS = "recentapps";
    // 按下Home键盘
    public static final String KEY_HOMEKEY = "homekey";

    /**
     * Message code for MyHandler that shows the rating dialog; scheduleCommentDialog posts it with
     * a 20 second delay, and onDestroy drops it along with every other pending message.
     */
    public static final int MSG_SHOW_COMMENT = 13;
    /**
     * Message code carrying the tab icon config JSON under the bundle key dataJson;
     * requestAccountInfo posts it and the handler passes it to applyTabIcons on the main thread.
     */
    public static final int MSG_HOLIDAY_DATA = 200;

    /**
     * Static, so it outlives this activity; the 124 branch of MyHandler overwrites it with the
     * result of ADUtils.pickBanner, which can be null.
     */
    public static SplashBannerBean currentBanner;

    /**
     * 日历数据监听器
     */
    CalendarObserver calendarObserver;

    /**
     * Kept in a field so onDestroy can dismiss the relogin prompt if it is still showing when the
     * activity is destroyed.
     */
    CustomDialog logoutDialog;

    /**
     * Current interstitial; createInterstitialAd closes and destroys the previous one before
     * replacing it, and onADReceive and onADClicked act on whatever instance is stored here at
     * that moment.
     */
    private UnifiedInterstitialAD iad;
    /**
     * Reset to false for each new interstitial and set to true by onRenderFail.
     */
    private boolean isRenderFail;

    /**
     * Stored in fields so the full-screen video loader and the loaded ad stay reachable after
     * showTouTiaoVideoAd returns.
     */
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd ttFullVideoObject;

    /**
     * Bottom bar icons, bound in onCreate before applyTabIcons first runs; both loadTabIcon and
     * the default branch of applyTabIcons write into them.
     */
    ImageView calendarIcon;
    ImageView huangliIcon;
    ImageView alarmIcon;
    ImageView holidayIcon;
    ImageView myIcon;

    /**
     * 内容视图
     */
    FrameLayout contentLayout;
    /**
     * 当前fragment的管理者
     */
    private FragmentManager manager;
    /**
     * 天气参数
     */
    WeatherPreferences weatherPreferences;

    /**
     * 展示评论框次数
     */
    private int commentShowCount;
    /**
     * 当前选中的tab
     */
    int currentTab = 0;

    /**
     * Current rating dialog; both CommentDialogListener callbacks dismiss it when it is set.
     */
    CommentDialog commentDialog;

    /**
     * Preference wrapper created early in onCreate; many callbacks below use it without a null
     * check, so they depend on onCreate having run first.
     */
    CalendarPreferences calendarPreferences;
    /**
     * 当前版本号
     */
    int appVersionCode;
    /**
     * State of the two-press exit: 0 means no exit is pending and 1 means the next back press
     * finishes the activity; selectTab resets it to 0, so switching tabs cancels an armed exit.
     */
    int exitPressCount = 0;

    /**
     * 动作接收器
     */
    ActionReceiver actionReceiver = new ActionReceiver();

    /**
     * 多个fragment
     */
    private Fragment[] fragments = new Fragment[5];

    /**
     * Shared pending transaction; selectTab begins one when this is null and sets it back to null
     * after committing, so each tab switch starts from a fresh transaction.
     */
    private FragmentTransaction fragmentTransaction = null;

    /**
     * Receives the ctime value of the banner picked in the 124 branch of MyHandler.
     */
    int adPosition = 0;

    /**
     * Set from the backups extra in onNewIntent and cleared there before the restore runs.
     */
    boolean restoreBackups = false;

    /**
     * Starts true, so the first focus change with a network available refreshes weather and starts
     * auto-location; refreshLocationOnFocus clears it and re-arms it after the user left through
     * the home or recent-apps key.
     */
    boolean locationPending = true;

    /**
     * Set by the receiver when system dialogs close for the home or recent-apps key, and consumed
     * by refreshLocationOnFocus.
     */
    boolean leftByHomeKey = false;

    /**
     * Bottom tab views, indexed like the fragments array; selectTab marks only the chosen one as
     * selected.
     */
    View[] tabViews = new View[5];

    /**
     * Path handed to DocumentsUtils together with the document URI returned for request code 8000.
     */
    String pendingFilePath = "";
    /**
     * Guards unregisterReceiver in onDestroy so it is only called once registerActionReceiver has
     * registered the receiver.
     */
    boolean receiverRegistered = false;
    /**
     * Set in onCreate: true on the launch that shows the first-run guide, false on every other
     * launch.
     */
    boolean agreementAccepted = true;
    /**
     * Formats and parses the yyyy-MM-dd keys of the holiday map and the stored holiday update time
     * in checkHolidays.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Created while the activity is being constructed, so the no-argument Handler binds to the
     * main thread's looper and every message posted from background work is handled on the main
     * thread.
     */
    MyHandler handler = new MyHandler(MainTab.this);

    /**
     * Looks in the last slot of the fragments array and passes the string to
     * MyFragment.onAccountChanged; nothing happens while that slot is empty or holds another type.
     */
    private void updateMyFragment(String qrCodeString, boolean isAutoLogin) {
        if (fragments != null && fragments.length > 0) {
            Fragment fragment = fragments[fragments.length - 1];
            if (fragment != null && fragment instanceof MyFragment) {
                MyFragment myFragment = (MyFragment) fragment;
                myFragment.onAccountChanged(qrCodeString);
            }
        }
    }

    /**
     * Rewrites every schedule and birthday after a backup restore. Each schedule gets sync state
     * u, and its alarms, looked up by uuid only, are stored back into its extension as alarm
     * minutes. Each of those alarms is relinked to the uuid, and the schedule is then saved by
     * uuid. Each birthday that has alarms is likewise given sync state u and saved.
     */
    private void restoreSchedulesAndBirthdays() {
        ScheduleManager scheduleSystem = new ScheduleManager();
        CalendarManager calendarSystem = new CalendarManager(this);
        AlarmManager alarmSystem = new AlarmManager();
        List<Schedule> scheduleList = calendarSystem.getAllSchedules();
        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule schedule = scheduleList.get(i);
            schedule.setSyncState("u");
            List<ScheduleAlarm> scheduleAlarms = scheduleSystem.getAlarmsByUuid(this, schedule.getUuid());
            // A schedule without alarms skips the alarm rewrite but is still saved with its new
            // sync state below.
            if (scheduleAlarms != null && scheduleAlarms.size() > 0) {
                schedule.getExtension().setAlarmList(alarmSystem.getAlarmMinutes(scheduleAlarms));
                for (int j = 0; j < scheduleAlarms.size(); j++) {
                    ScheduleAlarm scheduleAlarm = scheduleAlarms.get(j);
                    // Each alarm is relinked to the schedule's uuid before being saved by id, so
                    // alarms and schedule point at each other after the restore.
                    scheduleAlarm.setScheduleUuid(schedule.getUuid());
                    scheduleSystem.updateAlarmById(this, scheduleAlarm);
                }
            }
            calendarSystem.updateByUuid(schedule);
        }
        BirthdayService service = BirthdayService.getInstance(this);
        List<Birthday> birthdayList = service.getAllBirthdaysWithAlarms();
        // A null birthday list is treated as having no birthdays.
        if (birthdayList != null) {
            for (int i = 0; i < birthdayList.size(); i++) {
                Birthday birthday = birthdayList.get(i);
                birthday.setSyncState("u");
                service.updateBirthdayRecord(birthday);
            }
        }
    }

    /**
     * Handles every action registered in registerActionReceiver on the main thread. It casts slots
     * 0 and 1 of the fragments array to their fixed types. A fragment is only refreshed while it
     * is added, so a broadcast that arrives before its tab was ever opened is skipped for that
     * fragment.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These casts rely on initFragments having filled slot 0 with a MyListFragment and
            // slot 1 with a HuangLiDetail before the receiver was registered in onCreate.
            MyListFragment myListFragment = (MyListFragment) fragments[0];
            HuangLiDetail huangLiDetail = (HuangLiDetail) fragments[1];
            // When the device date changes, the list fragment is moved back to the current day.
            if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                if (myListFragment.isAdded()) {
                    myListFragment.resetToToday();
                }
            } else if (action.equals("com.taltedex.calendar.update.show.list")) {
                if (myListFragment.isAdded()) {
                    myListFragment.showAllInfo();
                }
            } else if (action.equals("com.taltedex.calendar.weather.action.weather.update") ||
                    action.equals("com.taltedex.calendar.weather.action.delete.sequence")) {
                // Weather changes redraw the list's level-16 section and rebuild the weather
                // notification; the notification is rebuilt even when the list fragment is not
                // added.
                if (myListFragment.isAdded()) {
                    myListFragment.showInfoLevel16();
                }
                WeatherNotify.showNotification(MainTab.this);
            } else if (action.equals("com.taltedex.calendar.xingzuo.data.update") ||
                    intent.getAction().equals("com.taltedex.calendar.xingzuo.update")) {

                if (myListFragment.isAdded()) {
                    myListFragment.showInfoLevel32();
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra separates home-key and recent-apps closings from other system
                // dialog closings; any other reason, or no reason at all, is ignored.
                String reason = intent.getStringExtra(KEY_REASON);
                if (reason != null) {
                    boolean isKeyHome = reason.equals(KEY_HOMEKEY);
                    boolean isKeyRecent = reason.equals(KEY_RECENT_APPS);
                    // Either key counts as leaving the app: leftByHomeKey lets a later focus
                    // change re-arm location, and setFirstShowBannerAd(true) is stored.
                    if (isKeyHome | isKeyRecent) {
                        leftByHomeKey = true;
                        if (calendarPreferences != null) {
                            calendarPreferences.setFirstShowBannerAd(true);
                        }
                    }
                }
            }  else if (action.equals("com.taltedex.calendar.has.measure")){

            } else if (action.equals("com.taltedex.calendar.action.schedule.update") ||
                    action.equals("com.taltedex.calendar.action.birthday.update")) {
                // Schedule and birthday changes redraw the list's level-2 section and rebuild the
                // week calendar notification.
                if (myListFragment.isAdded()) {
                    myListFragment.showInfoLevel2();
                }
                // 更新通知
                NotifyWeekCalendar.showWeekCalendar(MainTab.this);
            } else if (action.equals("com.taltedex.calendar.action.holiday.update")) {
                if (myListFragment.isAdded()) {
                    // Holiday changes only refresh the special days in the list.
                    myListFragment.refreshSpecialDays();
                }
            } else if (action.equals("com.taltedex.calendar.goto.huangli")) {
                // Switches to tab 1 first, which adds the HuangLiDetail and executes the
                // transaction, so the isAdded check can pass and the fragment can handle the
                // intent.
                selectTab(1);
                if (huangLiDetail.isAdded()) {
                    huangLiDetail.handleIntent(intent);
                }
            } else if (action.equals("com.taltedex.calendar.action.firstday.change")) {
                if(myListFragment.isAdded()) {
                    // The first-day type is updated before the redraw so that the level-4 section
                    // uses the new setting.
                    myListFragment.updateFirstDayType();
                    myListFragment.showInfoLevel4();
                }
                NotifyWeekCalendar.showWeekCalendar(MainTab.this);
            } else if (action.equals("com.taltedex.calendar.action.notify.show.weather")) {
                WeatherNotify.showNotification(MainTab.this);
            } else if (action.equals("com.taltedex.calendar.action.SETUP_WEEK_NOTIFICATION")) {
                NotifyWeekCalendar.showWeekCalendar(MainTab.this);
            } else if (intent.getAction().equals("com.taltedex.calendar.dynamic")){
                // Progress extras default to position 10 and result 0, and task_id to an empty
                // string when it is absent, before they are forwarded to MyFragment.
                int position = intent.getIntExtra("position",10);
                int result = intent.getIntExtra("result",0);
                String task_id = "";
                if(intent.hasExtra("task_id")){
                    task_id = intent.getStringExtra("task_id");
                }
                dispatchDownloadEvent(intent.getAction(), position,result,task_id);
            } else if ("com.taltedex.calendar.fail".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 10);
                String task_id = "";
                if (intent.hasExtra("task_id")){
                    task_id = intent.getStringExtra("task_id");
                }
                // A failed download is forwarded with result 0 and then disables the matching
                // recommend entry; the size check keeps an index past the end of the list from
                // being used.
                dispatchDownloadEvent(intent.getAction(), position, 0, task_id);
                if (fragments != null) {
                    Fragment fragment = fragments[fragments.length - 1];
                    if (fragment != null && fragment instanceof MyFragment) {
                        MyFragment myFragment = (MyFragment) fragment;
                        int index = myFragment.findRecommendPosition(position);
                        if (BaseApplication.getRecommendBeans() != null && BaseApplication.getRecommendBeans().size() > index) {
                            BaseApplication.getRecommendBeans().get(index).enabled = false;
                        }
                    }
                }
            } else if ("com.taltedex.calendar.download.complete".equals(intent.getAction())) {

                int position = intent.getIntExtra("position", 10);
                String task_id = "";
                if (intent.hasExtra("task_id")){
                    task_id = intent.getStringExtra("task_id");
                }
                dispatchDownloadEvent(intent.getAction(), position, 0, task_id);
                //收起通知栏
                MyUtils.collapseStatusBarPanel(context);

                // stopService set to true cancels the notification whose id is in NOTIFICATION_ID
                // (default 0); the value over ends handling without installing, and any other
                // value goes straight to installing.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String s = intent.getStringExtra("stopService");
                if ("true".equals(s)){
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                }else if("over".equals(s)){
                    return;
                }

                //开始安装
                try {
                    // Waits 200 ms on this thread, then installs the file named by the
                    // downLoadPath extra; that extra must be present for the File to be built.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String downLoadPath = intent.getStringExtra("downLoadPath");
                MyUtils.installApk(context,new File(downLoadPath).getPath());
            } else if(action.equals("DOWNLOAD_CANCELL.com.taltedex.calendar")){
                // A cancelled download resets the entry's progress to 0 and disables it directly,
                // without going through dispatchDownloadEvent.
                int position = intent.getIntExtra("position",10);

                if (fragments != null) {
                    Fragment fragment = fragments[fragments.length - 1];
                    if (fragment != null && fragment instanceof MyFragment) {
                        MyFragment myFragment = (MyFragment) fragment;
                        myFragment.updateRecommendProgress(position, 0);
                        int index = myFragment.findRecommendPosition(position);
                        if (BaseApplication.getRecommendBeans() != null && BaseApplication.getRecommendBeans().size() > index) {
                            BaseApplication.getRecommendBeans().get(index).enabled = false;
                        }
                    }
                }
            } else if (action.equals("com.taltedex.calendar.PAKCAGE_ADD")){
                // Package-added events carry no position, so 0 and an empty task id are forwarded.
                dispatchDownloadEvent(intent.getAction(), 0, 0, "");
            } else if (action.equals("com.taltedex.calendar.recover.update")) {

                // Starts StartActivity and then ends the whole process with System.exit(0), so the
                // next screen runs in a fresh process.
                Intent intent1 = new Intent(MainTab.this, StartActivity.class);
                startActivity(intent1);
                System.exit(0);
            } else if (action.equals("com.taltedex.calendar.action.close.ad")) {

            } else if (action.equals("com.taltedex.calendar.action.get.holiday.data")) {

                // isNowYear defaults to true and false selects next year. Example: in year Y,
                // false refreshes the stored holidays and fetches holiday data for Y+1.
                boolean isNowYear = intent.getBooleanExtra("isNowYear",true);

                HolidayManager holidayManager = new HolidayManager();
                holidayManager.fetchYearHolidays(isNowYear);

                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                int getYear = currentYear;
                if(!isNowYear){
                    getYear = currentYear + 1;
                }
                HolidayFragment.fetchHolidayData(MainTab.this,getYear,false );
            } else if (action.equals("com.taltedex.calendar.devid.success")) {
                // Once a device id has been obtained, triggerSync's three sync calls run before
                // syncAll's three uploads.
                triggerSync();
                syncAll();
            } else if (action.equals("doudou.action.account.info.success")) {
                // Account info has arrived: the account flag is stored, then the server-side sync
                // switch decides what runs next, and its value is rebroadcast as isSwitch on
                // update.synstate for other receivers.
                calendarPreferences.setHasAccount(true);
                SyncManager syncSystem = new SyncManager<>(MainTab.this);
                syncSystem.querySynSwitch(new SynSwitchResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        Intent intent = new Intent("com.taltedex.calendar.update.synstate");
                        intent.putExtra("isSwitch", result);
                        sendBroadcast(intent);
                        if (result) {
                            triggerSync();
                            // A non-negative device id means one is stored, so local data is
                            // uploaded directly; otherwise syncIfNeeded fetches an id first.
                            if (calendarPreferences.getDeviceId() >= 0) {
                                syncAll();
                            } else {
                                syncIfNeeded();
                            }
                        } else {
                            // With the switch off, as on failure below, only a missing device id
                            // is requested, and only while online and logged in.
                            if (!NetworkControl.isNetworkAvailable(MainTab.this)) {
                                return;
                            }
                            if (MyAccountManager.isLoggedIn(MainTab.this) && calendarPreferences.getDeviceId() < 0) {
                                new SyncManager<>(MainTab.this).fetchDeviceId();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!NetworkControl.isNetworkAvailable(MainTab.this)) {
                            return;
                        }
                        if (MyAccountManager.isLoggedIn(MainTab.this) && calendarPreferences.getDeviceId() < 0) {
                            new SyncManager<>(MainTab.this).fetchDeviceId();
                        }
                    }
                });
            } else if (intent.getAction().equals("com.taltedex.calendar.start.synstate")) {
                // Same decision as after account info but without querying the switch, and here
                // triggerSync runs after the upload step instead of before it.
                if (calendarPreferences.getDeviceId() >= 0) {
                    syncAll();
                } else {
                    syncIfNeeded();
                }
                triggerSync();
            }
        }
    }

    /**
     * 把下载事件转发给“我的”页面
     */
    private void dispatchDownloadEvent(String action, int position, int result,String taskId){
        // Always targets the last slot; events are dropped while that slot is empty or is not a
        // MyFragment.
        if (fragments != null) {
            Fragment fragment = fragments[fragments.length - 1];
            if (fragment != null && fragment instanceof MyFragment) {
                MyFragment myFragment = (MyFragment) fragment;
                myFragment.onDownloadEvent(action,position,result,taskId);
            }
        }
    }

    /**
     * Downloads the certificate on a new thread into the parent of the files directory, the app's
     * data directory, under the name com.taltedex.calendar.cert.pem. initOaidHelper checks that
     * same path. Failures are only printed.
     */
    private void downloadCertificate(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File filesDir = getApplicationContext().getFilesDir();
                    FileDownLoader.downloadFile(MainTab.this,"https://www.calendar-vendor.example/refStc/oaid/cert.pem",filesDir.getParent()+"/","com.taltedex.calendar.cert.pem");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests the picture config with aidx=13&picType=holiday. On a usable reply the data string
     * is stored in preferences and, when not blank, posted to the handler as MSG_HOLIDAY_DATA so
     * that applyTabIcons runs on the main thread.
     */
    private void requestAccountInfo() {

        StringBuilder params = new StringBuilder();
        params.append("aidx=").append(13).append("&").append("picType=holiday");

        GetAccountInfoTask task = new GetAccountInfoTask(MainTab.this, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String response) {
                if (!StringUtil.isBlank(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The status field is optional, but when present it must be 200; code must
                        // then be present and equal to 0, otherwise the reply is ignored.
                        if (obj.has("status")) {
                            int status = obj.optInt("status");
                            if (status != 200) {
                                return;
                            }
                        }
                        if (obj.has("code") && obj.getInt("code") == 0) {

                            String dataJson = obj.optString("data");
                            // The data is stored even when blank; the next onCreate then passes a
                            // blank string to applyTabIcons, which falls back to the default
                            // icons.
                            calendarPreferences.setHolidayImgData(dataJson);

                            if (!StringUtil.isBlank(dataJson)) {
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("dataJson",dataJson);
                                msg.setData(bundle);
                                msg.what = MSG_HOLIDAY_DATA;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {

            }

        });

        task.execute(com.teltenex.accounts.entities.GlobalAttributes.QUERY_PIC_INFO_URL, params.toString());
    }

    /**
     * Replaces any previous interstitial, closing and destroying it first, with a new one for the
     * banner's asId. This activity is wired in as ad listener and media listener, the load is
     * tagged with custom_key interstitial, and isRenderFail is reset for the new ad.
     */
    private UnifiedInterstitialAD createInterstitialAd(final SplashBannerBean info) {
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        isRenderFail = false;
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this, info.asId, this);
            iad.setMediaListener(this);
             iad.setLoadAdParams(createAdLoadParams("interstitial"));
        }
        return iad;
    }

    @NonNull
    static LoadAdParams createAdLoadParams(String customKey) {
        Map<String, String> devExtra = new HashMap<>();
        devExtra.put("custom_key", customKey);
        LoadAdParams adParams = new LoadAdParams();
        adParams.setDevExtra(devExtra);
        return adParams;
    }

    /**
     * Makes sure the certificate file exists, copying it from assets when it is missing, then
     * starts OAIDHelper. A non-blank id is saved to preferences, and error code 1008616 starts
     * downloadCertificate. A failed asset copy is printed and the helper starts anyway.
     */
    private void initOaidHelper(){

        try {
            File filesDir = getApplicationContext().getFilesDir();
            File file = new File(filesDir.getParent()+"/com.taltedex.calendar.cert.pem");
            if (!file.exists()){
                FileUtils.copyAssetFile(MainTab.this, filesDir.getParent()+"/","com.taltedex.calendar.cert.pem");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        OAIDHelper helper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {

            @Override
            public void onIdsAvailable(String oaid) {
                if (!StringUtil.isBlank(oaid)) {
                    calendarPreferences.setOaid(oaid);
                }
            }

            @Override
            public void onError(int error) {
                if(error == 1008616){
                    downloadCertificate();
                }
            }
        });
        helper.start(MainTab.this);
    }

    /**
     * 获取活动配置
     */
    private void loadActivityConfig() {

        // Requests the app config from the VIP agreement URL and routes three results. Recommend
        // data goes to MyFragment in the last slot, and the popup image and type go to the list
        // fragment in slot 0. A true praise flag starts scheduleCommentDialog.
        ActivityUtil.requestAppConfig(MainTab.this, com.teltenex.accounts.entities.GlobalAttributes.getVipAgreementUrl(), new ActivityUtil.OnJsonByURlListener() {
            @Override
            public void onRecommendData(String response) {
                if (!StringUtil.isBlank(response)) {
                    if (fragments != null && fragments.length > 0) {
                        Fragment fragment = fragments[fragments.length - 1];
                        if (fragment != null && fragment instanceof MyFragment) {
                            MyFragment myFragment = (MyFragment) fragment;
                            myFragment.loadRecommendApps(MainTab.this, response);
                        }
                    }
                }
            }

            @Override
            public void onPopupShown(boolean data,String imgUrl, String type) {
                if (fragments != null && fragments.length > 0) {
                    Fragment fragment = fragments[0];
                    if (fragment != null && fragment instanceof MyListFragment) {
                        MyListFragment myListFragment = (MyListFragment) fragment;
                        myListFragment.showGameIcon(MainTab.this,imgUrl,type);
                    }
                }
            }

            @Override
            public void onPraisePopup(boolean data) {
                if (data) {
                    scheduleCommentDialog();
                }
            }
        });
    }

    /**
     * 显示操作指南
     */
    private void showGuideDialog() {

        // Shows the first-run guide image in a dialog that closes when the image or the area
        // outside it is tapped; onCreate calls this only when isFirstInCalendar is true.
        final CustomDialog dialog = new CustomDialog(this, R.style.customAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.guide_dialog_layout, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * onWindowFocusChanged后刷新本地天气数据
     * 1. 触发自动定位
     * 2. 若在home键之后返回，将自动定位标志位设置为true和第一次定位标志位设置为true；
     */
    private void refreshLocationOnFocus() {
        // Runs on every focus change, gained or lost, because hasFocus is not checked. The first
        // change with a network available refreshes local weather and starts AutoLocation with
        // this activity's handler. It then clears locationPending, so later changes skip this
        // block.
        if (locationPending && NetworkControl.isNetworkAvailable(this)) {
            locationPending = false;
            updateLocalWeather();
            AutoLocation autoLocation = new AutoLocation(this, handler);
            autoLocation.startLocation(this);
        }

        // After a home or recent-apps exit the flag is re-armed and first location is marked. The
        // refresh happens on a later focus change, such as the focus regained on return, because
        // the block above has already been passed in this call.
        if (leftByHomeKey) {
            locationPending = true;
            leftByHomeKey = false;
            if (weatherPreferences != null) {
                weatherPreferences.setFirstLocation(true);
            }
        }
    }

    /**
     * 初始化各个fragment
     */
    private void initFragments() {

        // A fragment that the manager restored under the slot's tag is reused, so a recreated
        // activity does not add a second copy; otherwise a new one is created. Slot order is
        // fixed: 0 MyListFragment, 1 HuangLiDetail, 2 AlarmFragment, 3 HolidayJieQiFragment, 4
        // MyFragment. manager must be set before this runs.
        for (int i = 0; i < fragments.length; i++) {
            String fragmentTag = getTabFragmentTag(i);
            Fragment fragment = manager.findFragmentByTag(fragmentTag);
            if (fragment != null) {
                fragments[i] = fragment;
            } else {
                switch (i) {
                    case 0:
                        fragments[0] = new MyListFragment();
                        break;
                    case 1:
                        fragments[1] = new HuangLiDetail();
                        break;
                    case 2:
                        fragments[2] = new AlarmFragment();
                        break;
                    case 3:
                        fragments[3] = new HolidayJieQiFragment();
                        break;
                    case 4:
                        fragments[4] = new MyFragment();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 检查节假日数据
     */
    private void checkHolidays() {

        // Makes sure holiday data exists for the current year and, in November and December, for
        // next year; then asks the server whether either year has changed and prefetches holiday
        // data.
        HolidayManager mHolDataBaseHandler = new HolidayManager();
        Map<String, HolidayModel> holiday = mHolDataBaseHandler.loadThreeYearHolidays();
        if (holiday == null) {
            holiday = new HashMap<>();
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so adding 1 gives 1 to 12 and the test below matches
        // November or December.
        int month = calendar.get(Calendar.MONTH) + 1;

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // Month index 9 is October, so each year is looked up by its October 1 key. Example: in
        // year Y the keys are Y-10-01 and (Y+1)-10-01.
        nextYear.set(nextYear.get(Calendar.YEAR), 9, 1);
        String updateDateNext = dateFormat.format(nextYear.getTime());
        Calendar currentYear = Calendar.getInstance();
        currentYear.set(currentYear.get(Calendar.YEAR), 9, 1);
        String updateDateNow = dateFormat.format(currentYear.getTime());

        Calendar lastUpdateTime = Calendar.getInstance();
        // The stored last update time is parsed when present; a malformed value is printed and the
        // calendar keeps the current time.
        if (!StringUtil.isBlank(calendarPreferences.getHoliUpdateTime())) {

            try {
                lastUpdateTime.setTime(dateFormat.parse(calendarPreferences.getHoliUpdateTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A missing key means that year was never loaded, so it is fetched; for a present key,
        // freshness is left to requestHolidayData.
        if (!holiday.containsKey(updateDateNow)) {
            mHolDataBaseHandler.fetchYearHolidays(true);
        }
        if (month == 11 || month == 12) {

            if (!holiday.containsKey(updateDateNext)) {
                mHolDataBaseHandler.fetchYearHolidays(false);
            }
        }
        requestHolidayData();
        HolidayFragment.prefetchHolidays(this);
    }

    /**
     * 请求节假日数据- 1 从网络获取调休信息
     */
    private void requestHolidayData() {

        // Asks the server for the holiday revision dates and compares them with local data. The
        // extra object carries date strings under calendarY and calendarY+1. A year whose October
        // 1 model is missing, has update time 0, or is older than the server date gets a
        // get.holiday.data broadcast with isNowYear. The receiver then fetches that year.
        GetNetDataTask getNetDataTask = new GetNetDataTask(this, new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String response) {

                if (!StringUtil.isBlank(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("extra")) {

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            HolidayManager holidayManager = new HolidayManager();
                            Map<String, HolidayModel> holidayMap = holidayManager.loadThreeYearHolidays();
                            if (holidayMap == null) {
                                holidayMap = new HashMap<>();
                            }
                            boolean isNowYear = true;
                            JSONObject obj1 = obj.optJSONObject("extra");
                            Calendar calendar = Calendar.getInstance();
                            int currentYear = calendar.get(Calendar.YEAR);
                            // 1 今年调休时间
                            String nowCalendar = "calendar" + currentYear;
                            String nextCalendar = "calendar" + (currentYear + 1);

                            if (obj1.has(nowCalendar)) {
                                String timeNow = obj1.getString(nowCalendar);
                                if (!StringUtil.isBlank(timeNow)) {

                                    // Example: when the server date parses to a later instant than
                                    // the model's update time, or the model was never updated (0),
                                    // the refetch broadcast is sent; a model updated after that
                                    // instant sends nothing.
                                    Date date = sdf.parse(timeNow);
                                    Calendar realTimeNow = Calendar.getInstance();
                                    realTimeNow.set(realTimeNow.get(Calendar.YEAR), 9, 1);
                                    String updateDateNow = sdf.format(realTimeNow.getTime());
                                    if (holidayMap.containsKey(updateDateNow)) {

                                        HolidayModel model = holidayMap.get(updateDateNow);
                                        if (model != null) {
                                            long updateTime = model.getUpdateTime();
                                            if (updateTime == 0 || (updateTime < date.getTime())) {
                                                Intent intent = new Intent("com.taltedex.calendar.action.get.holiday.data");
                                                intent.putExtra("isNowYear", isNowYear);
                                                sendBroadcast(intent);
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent("com.taltedex.calendar.action.get.holiday.data");
                                        intent.putExtra("isNowYear", isNowYear);
                                        sendBroadcast(intent);
                                    }
                                }
                            }

                            // The same check runs for next year with isNowYear false, independent
                            // of the outcome for this year.
                            isNowYear = false;
                            // 2 明年调休时间
                            if (obj1.has(nextCalendar)) {
                                String timeNext = obj1.getString(nextCalendar);

                                if (!StringUtil.isBlank(timeNext)) {

                                    Date date = sdf.parse(timeNext);
                                    Calendar realTimeNext = Calendar.getInstance();
                                    realTimeNext.add(Calendar.YEAR, 1);
                                    realTimeNext.set(realTimeNext.get(Calendar.YEAR), 9, 1);
                                    String updateDateNext = sdf.format(realTimeNext.getTime());
                                    if (holidayMap.containsKey(updateDateNext)) {

                                        HolidayModel model = holidayMap.get(updateDateNext);
                                        if (model != null) {
                                            long updateTime = model.getUpdateTime();
                                            if (updateTime == 0 || (updateTime < date.getTime())) {
                                                Intent intent = new Intent("com.taltedex.calendar.action.get.holiday.data");
                                                intent.putExtra("isNowYear", isNowYear);
                                                sendBroadcast(intent);
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent("com.taltedex.calendar.action.get.holiday.data");
                                        intent.putExtra("isNowYear", isNowYear);
                                        sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Any parse failure ends the check without effect, including a non-object
                        // extra value or a malformed date, which the general catch below handles.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {
            }
        }, true);

        // Runs on a newly created cached thread pool, with the encrypted parameters from
        // buildRequestParams as the request body.
        getNetDataTask.executeOnExecutor(Executors.newCachedThreadPool(), com.teltenex.accounts.entities.GlobalAttributes.getVipAgreementUrl(),this.buildRequestParams(MainTab.this));
    }

    /**
     * 显示穿山甲全屏视频广告
     */
    private void showTouTiaoVideoAd(final SplashBannerBean info) {

        // Initialises the full-screen video SDK with the banner's appId, loads an ad for its asId
        // and shows it as soon as it has loaded; an exception during setup is printed and no ad is
        // shown.
        try {
            // 初始化插件
            TTAdManagerHolder.init(MainTab.this, info.appId);
            mTTAdNative = TTAdManagerHolder.getAdManager().createAdNative(MainTab.this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(info.asId)
                    .setExpressViewAcceptedSize(500,500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();

            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    String msg = "穿山甲插屏错误 " + code + "   " + message;
                    System.out.println("@@@@@ onVideoError is " + msg);
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                    // The show count and time are recorded before showing. showRandomAd reads them
                    // to cap the number of shows and space them apart, and onCreate resets the
                    // count on a new day.
                    int showCount = calendarPreferences.getSpotShowCount();
                    showCount++;
                    calendarPreferences.setSpotShowCount(showCount);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    calendarPreferences.setSpotShowDate(currentTime);
                    ttFullVideoObject = ad;
                    // The interaction listener is attached after the show call. Neither listener
                    // changes state: the interaction callbacks are empty and the download
                    // callbacks below only log.
                    ttFullVideoObject.showFullScreenVideoAd(MainTab.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    ttFullVideoObject.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }
                        @Override
                        public void onAdVideoBarClick() {
                        }
                        @Override
                        public void onAdClose() {
                        }
                        @Override
                        public void onVideoComplete() {

                        }
                        @Override
                        public void onSkippedVideo() {
                        }
                    });

                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes +",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        }
                    });

                }
            });

        } catch (Exception e) {
            String stringBuilder = "@@@@@ e  " + e.getMessage();
            System.out.println(stringBuilder);
        }

    }

    /**
     * 显示广点通广告
     */
    private void showGdtInterstitial(final SplashBannerBean info) {
        //初始化广点通广告SDK
        GDTAdSdk.initWithoutStart(MainTab.this, info.appId);
        // Once the SDK has started, the interstitial is created, given its video options and
        // loaded; it is shown later from onADReceive. A failed start shows nothing.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                iad = createInterstitialAd(info);
                // Must follow createInterstitialAd, because configureVideoOption only applies
                // options to a non-null iad.
                configureVideoOption();
                iad.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });

    }

    /**
     * 注册广播动作事件
     */
    private void registerActionReceiver() {
        // Every action handled in ActionReceiver.onReceive must also be added here, or its branch
        // never runs; the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.calendar.update.show.list");
        intentFilter.addAction("com.taltedex.calendar.weather.action.weather.update");
        intentFilter.addAction("com.taltedex.calendar.weather.action.delete.sequence");
        intentFilter.addAction("com.taltedex.calendar.xingzuo.data.update");
        intentFilter.addAction("com.taltedex.calendar.xingzuo.update");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.taltedex.calendar.has.measure");
        intentFilter.addAction("com.taltedex.calendar.action.schedule.update");
        intentFilter.addAction("com.taltedex.calendar.action.birthday.update");
        intentFilter.addAction("com.taltedex.calendar.goto.huangli");
        intentFilter.addAction("com.taltedex.calendar.action.firstday.change");
        intentFilter.addAction("com.taltedex.calendar.action.notify.show.weather");
        intentFilter.addAction("com.taltedex.calendar.action.SETUP_WEEK_NOTIFICATION");
        intentFilter.addAction("com.taltedex.calendar.recover.update");
        intentFilter.addAction("com.taltedex.calendar.action.holiday.update");
        intentFilter.addAction("com.taltedex.calendar.action.close.ad");
        intentFilter.addAction("com.taltedex.calendar.action.get.holiday.data");
        intentFilter.addAction("com.taltedex.calendar.dynamic");
        intentFilter.addAction("com.taltedex.calendar.download.complete");
        intentFilter.addAction("com.taltedex.calendar.fail");
        intentFilter.addAction("DOWNLOAD_CANCELL.com.taltedex.calendar");
        intentFilter.addAction("com.taltedex.calendar.devid.success");
        intentFilter.addAction("doudou.action.account.info.success");
        intentFilter.addAction("com.taltedex.calendar.start.synstate");
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    /**
     * 选中某一个tab
     */
    private void selectTab(int index) {
        // index must be 0 to 4, and every slot of fragments must already be filled. The exit count
        // is reset and only the chosen tab view is marked selected. All fragments are hidden and
        // the chosen one shown in a single transaction, and the status bar mode is then set.
        exitPressCount = 0;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(false);
        }
        tabViews[index].setSelected(true);
        if (fragmentTransaction == null) {
            fragmentTransaction = manager.beginTransaction();
        }
        // The outgoing fragment's onPause is called directly when it is resumed, because hiding a
        // fragment does not change its lifecycle state.
        if (fragments[currentTab].isResumed()) {
            fragments[currentTab].onPause();
        }

        String fragmentTag = getTabFragmentTag(index);
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        // A fragment already registered under the tab's tag gets onResume called directly.
        // Otherwise the slot's fragment is added to the content frame under that tag, which is the
        // tag initFragments looks up after recreation.
        if (fragment != null) {
            fragment.onResume();
        } else {
            fragment = fragments[index];
            if (!fragment.isAdded()) {
                fragmentTransaction.add(contentLayout.getId(), fragment, getTabFragmentTag(index));
            }
        }

        // Hiding all five and then showing one leaves exactly one fragment visible, whichever tab
        // was shown before.
        for (int i = 0; i < fragments.length; i++) {
            fragmentTransaction.hide(fragments[i]);
        }
        fragmentTransaction.show(fragments[index]);
        // The commit is skipped while finishing. executePendingTransactions applies the add before
        // this method returns, which the goto.huangli branch of the receiver relies on.
        if (!this.isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        // Cleared even when the commit was skipped, so an uncommitted transaction is dropped
        // rather than reused on the next switch.
        fragmentTransaction = null;
        currentTab = index;
        // Tab 0 passes true and every other tab passes false to the status bar helper, with a
        // transparent colour in both cases.
        if (currentTab == 0) {
            MyUtils.setStatusBarColorOnly(this, Color.TRANSPARENT, true);
        } else {
            MyUtils.setStatusBarColorOnly(this, Color.TRANSPARENT, false);
        }
    }

    /**
     * 双击返回退出应用程序
     */
    private void confirmExit() {

        // First step of the two-press exit. While BaseApplication.isAdLoaded is true, a warning
        // dialog comes first and only its confirm button arms the exit; cancel leaves
        // exitPressCount at 0. Otherwise the exit is armed at once and a toast asks for another
        // press.
        if (BaseApplication.isAdLoaded) {
            CustomDialog dialog = new CustomDialog.Builder(this)
                    .setTitleText("提示")
                    .setMessage("您现在有下载任务未完成，退出应用可能导致您未能获得积分，确定是否要退出？")
                    .setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitPressCount++;
                            Toast.makeText(MainTab.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            dialog.show();
        } else {
            exitPressCount++;
            Toast.makeText(MainTab.this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置底部tab图标
     *
     * @param json 图标配置
     */
    private void applyTabIcons(String json) {

        // Applies the server tab icon config: a JSON object whose foot value is JSON array text
        // with one object per tab holding picUrl. Remote icons are used only when the array has
        // more than 3 entries; blank input, a missing foot or fewer entries restore the default
        // selectors. The JSON then goes to MyFragment.setHeadConfig whatever the icon outcome.
        try {

            JSONObject o1 = new JSONObject();

            if (!StringUtil.isBlank(json)) {
                o1 = new JSONObject(json);
            }

            boolean result = false;
            if (o1.has("foot")) {
                String descXml = o1.optString("foot");
                JSONArray objects = new JSONArray(descXml);
                // Entries map by index to the calendar, huangli, alarm, holiday and my icons.
                // Example: with exactly 4 entries the my icon keeps its current image, and entries
                // past index 4 are ignored.
                if (objects.length() > 3) {
                    for(int i = 0; i < objects.length(); i++){
                        JSONObject jsonObject = objects.getJSONObject(i);
                        if (i==0){
                            loadTabIcon(calendarIcon,R.drawable.tab_calendar_selector,jsonObject.optString("picUrl"));
                        }else if (i==1){
                            loadTabIcon(huangliIcon,R.drawable.tab_huangli_selector,jsonObject.optString("picUrl"));
                        }else if (i==2){
                            loadTabIcon(alarmIcon,R.drawable.tab_alarm_selector,jsonObject.optString("picUrl"));
                        }else if (i==3){
                            loadTabIcon(holidayIcon,R.drawable.tab_jieqi_selector,jsonObject.optString("picUrl"));
                        }else if (i==4){
                            loadTabIcon(myIcon,R.drawable.tab_my_selector,jsonObject.optString("picUrl"));
                        }
                    }
                    result = true;
                }
            }
            if(!result){

                //  默认图标与文字
                calendarIcon.setImageResource(R.drawable.tab_calendar_selector);
                huangliIcon.setImageResource(R.drawable.tab_huangli_selector);
                alarmIcon.setImageResource(R.drawable.tab_alarm_selector);
                myIcon.setImageResource(R.drawable.tab_my_selector);
                holidayIcon.setImageResource(R.drawable.tab_jieqi_selector);
            }

            // During onCreate this runs before initFragments, so the slot is still null and only
            // the icons change; MyFragment receives the config when a later call comes through the
            // handler.
            if (fragments != null && fragments.length > 0) {

                Fragment fragment = fragments[fragments.length - 1];
                if (fragment != null && fragment instanceof MyFragment) {
                    MyFragment myFragment = (MyFragment) fragment;
                    myFragment.setHeadConfig(json,MainTab.this);
                }
            }
        } catch (JSONException e) {
            // A malformed JSON object or foot array ends the method here, before the icons change
            // and before the MyFragment call.
            e.printStackTrace();
        }
    }

    /**
     * 自动播放卡片行为 设置
     */
    private void configureVideoOption() {
        // Builds autoplay options (muted autoplay, sound on the detail page, policy 1) and applies
        // them, with a video duration range of 5 to 10, to the current interstitial; it does
        // nothing when iad is null.
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption = builder.build();
        videoOption = builder.setAutoPlayMuted(true).setDetailPageMuted(false).setAutoPlayPolicy(1).build();

        if (iad != null) {
            iad.setVideoOption(videoOption);
            // 设置拉取的视频时长范围
            iad.setMinVideoDuration(5);
            iad.setMaxVideoDuration(10);
        }
    }

    private void showWelcomeDialog(){

        // Uses its own preference instance inside the dialog callbacks. The warning dialog appears
        // while isWarning is true, and ticking the checkbox on either button stores false. The
        // cancel button also opens the help page in WebViewActivity as a new task with isHelp set.
        CalendarPreferences calendarPreferences = new CalendarPreferences(MainTab.this);
        if(calendarPreferences.isWarning()) {
            WarningDialog maxDialog = new WarningDialog(MainTab.this,R.style.commentCustomDialog,new WarningDialog.WarningDialogListener(){
                @Override
                public void onConfirm(boolean isCheck) {
                    if (isCheck) {
                        calendarPreferences.setWarning(false);
                    }
                }
                @Override
                public void onCancel(boolean isCheck) {

                    if (isCheck) {
                        calendarPreferences.setWarning(false);
                    }
                    Intent intent = new Intent(MainTab.this,WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_URL","http://www.calendar-vendor.example/ddn/rili/index.html");
                    intent.putExtra("KEY_TITLE","");
                    intent.putExtra("isHelp",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            });
            maxDialog.show();
        }
    }

    private void scheduleCommentDialog() {
        // Uses the stored open count as a step counter for the rating dialog. Step 0 records the
        // version and moves to 1 without showing. Step 1 shows after 20 seconds, and step 2 shows
        // after 20 seconds only if the last show was at least one day earlier. Step 3 or more, or
        // a rating already given, stops it.
        if (calendarPreferences == null) {
            calendarPreferences = new CalendarPreferences(this);
        }
        int installVersionCode = calendarPreferences.getVersionCode();
        appVersionCode = MyUtils.getVersionCode(this);
        // An update that skips more than one version code resets the steps if no rating was given.
        // Example: stored 40 and current 42 give a difference of 2 and reset; current 41 gives 1
        // and keeps the count. A stored 0 never resets.
        if (installVersionCode != 0 && appVersionCode > installVersionCode) {
            int versionDiff = appVersionCode - installVersionCode;
            if (versionDiff > 1 && !calendarPreferences.isComment()) {
                calendarPreferences.setOpenCount(0);
                calendarPreferences.setShowCommentDate(0L);
                calendarPreferences.setNewUser(false);
            }
        }
        commentShowCount = calendarPreferences.getOpenCount();
        if (commentShowCount >= 3 || calendarPreferences.isComment()) {

        } else {
            // 最多展示3次
            long showCommentDate = calendarPreferences.getShowCommentDate();
            if (commentShowCount == 0) {
                commentShowCount++;
                calendarPreferences.setOpenCount(1);
                calendarPreferences.setVersionCode(appVersionCode);
            } else if (commentShowCount == 1) {

                handler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT, 20 * 1000);
            } else if (commentShowCount == 2) {
                // At step 2 a zero show date, meaning the dialog was never shown, posts nothing.
                if (showCommentDate != 0L) {
                    Calendar showDate = Calendar.getInstance();
                    showDate.setTimeInMillis(showCommentDate);
                    long days = CalendarUtils.daysBetween(showDate, Calendar.getInstance());
                    if (days > 0) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_COMMENT, 20 * 1000);
                    }
                }
            }
        }
    }

    private void checkUpdate() {

        // Prompts for an update at most maxPromptCount times, and no sooner than updateInterval
        // days after the last prompt; the count and time are saved before the dialog opens.
        // onCreate calls this only after CheckUpdateTask reports success.
        UpdatePreferences updatePreferences = new UpdatePreferences(this);
        int cycleTime = updatePreferences.getUpdateInterval();
        int maxTime = updatePreferences.getMaxPromptCount();
        String update_msg = updatePreferences.getUpdateMessage();
        Context context = this;
        long lastTime = updatePreferences.getLastPromptTime();
        int promptCount = updatePreferences.getPromptCount();
        updatePreferences.getUpdateUrl();
        updatePreferences.getUpdateState();
        if (promptCount < maxTime) {
            // The first factors multiply as int and only the 1000L widens the product to long.
            // Example: an interval of 3 days gives 259,200 × 1000 = 259,200,000 ms. An interval of
            // 0 prompts on every call until the count reaches the limit.
            long cycleTimes = cycleTime * 24 * 60 * 60 * 1000L;
            long times = System.currentTimeMillis() - lastTime;
            if (times >= cycleTimes) {
                updatePreferences.setPromptCount(promptCount + 1);
                updatePreferences.setLastPromptTime(System.currentTimeMillis());
                showUpdateDialog(context, update_msg);
            }
        }
    }

    /**
     * 展示广告
     *
     * @param banner
     */
    private void showAd(SplashBannerBean banner) {
        // Dispatches by platform name: 广点通 goes to the interstitial path and 穿山甲 to the
        // full-screen video path; a null banner or any other platform shows nothing.
        if (banner != null) {
            if ("广点通".equals(banner.platform)) {
                showGdtInterstitial(banner);
            } else if ("穿山甲".equals(banner.platform)) {
                showTouTiaoVideoAd(banner);
            }
        }
    }

    private void showRandomAd() {

        // Picks and shows at most one interstitial under two limits kept in preferences. There are
        // no more than BaseApplication.launchCount shows when that is non-zero, and at least
        // BaseApplication.foregroundCount minutes must pass since the last show when that is
        // non-zero.
        if (calendarPreferences == null) {
            calendarPreferences = new CalendarPreferences(this);
        }
        // 展示次数
        int showTime = BaseApplication.launchCount;
        int spotShowCount = calendarPreferences.getSpotShowCount();
        // Example: launchCount 3 with 3 shows already recorded returns at once, while a
        // launchCount of 0 disables this cap; onCreate resets the count when the last show fell on
        // another day.
        if (showTime != 0) {
            if (showTime <= spotShowCount) {
                return;
            }
        }
        // 展示间隔
        if (BaseApplication.foregroundCount != 0) {

            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            long spotShowDate = calendarPreferences.getSpotShowDate();
            // Example: foregroundCount 5 requires 5 × 60 × 1000 = 300,000 ms since the last
            // recorded show.
            if ((currentTime - spotShowDate) < (BaseApplication.foregroundCount * 60 * 1000)) {
                return;
            }
        }

        if (BaseApplication.splashBanners != null && BaseApplication.splashBanners.size() > 0) {

            // The percent values of the banners act as weights; when they add up to 0, nothing is
            // shown.
            int percentSum = 0;
            for (int i = 0; i < BaseApplication.splashBanners.size(); i++) {
                int percent = BaseApplication.splashBanners.get(i).percent;
                percentSum += percent;
            }

            if (percentSum == 0) {
                return;
            }

            if (percentSum > 0) {

                Random random = new Random();
                // Weighted pick between the first two banners: nextInt falls in 0 to sum minus 1,
                // and values below the first percent choose the first. Example: percents 30 and 70
                // give a sum of 100, so draws 0 to 29 pick the first and 30 to 99 the second. A
                // single banner wins every draw, and banners after the second are never picked.
                int nextInt = random.nextInt(percentSum);
                try {
                    if (nextInt < BaseApplication.splashBanners.get(0).percent) {
                        showAd(BaseApplication.splashBanners.get(0));
                    } else {
                        showAd(BaseApplication.splashBanners.get(1));
                    }
                    // A successful pick returns here, so the coin flip below only runs when the
                    // weighted pick throws.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (new Random().nextInt(2) == 0) {
                showAd(BaseApplication.splashBanners.get(0));
            } else {
                showAd(BaseApplication.splashBanners.get(1));
            }
        }

    }

    /**
     * 在线更新版本对话框
     *
     * @param context
     * @param data
     */
    private void showUpdateDialog(Context context, String data) {

        // Shows the update message. The confirm button opens the app market and the close icon
        // dismisses; each records its own StatService event.
        final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.update_layout, null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        TextView update_msg_tv = (TextView) layout.findViewById(R.id.dialog_msg);
        update_msg_tv.setText(data);

        Button update_ok_button = (Button) layout.findViewById(R.id.update_bt);
        update_ok_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyUtils.openAppMarket(context);
                StatService.onEvent(context, "版本更新确定", "版本更新确定");
                dialog.dismiss();
            }
        });
        ImageView cancleIv = (ImageView) layout.findViewById(R.id.cancel);

        cancleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatService.onEvent(context, "版本更新取消", "版本更新取消");
            }
        });

        dialog.show();
    }

    /**
     * 更新本地天气
     */
    private void updateLocalWeather() {
        // Refreshes the main weather on a new thread when LocalWeatherManager reports an update is
        // due and the network is up. With no default city the entry at index 0 is updated;
        // otherwise the default city id is updated with the current time.
        boolean needUpdate = LocalWeatherManager.isMainUpdateDue(this);
        if (needUpdate && NetworkControl.isNetworkAvailable(this)) {
            final String cityId = weatherPreferences.getDefaultWeather();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (StringUtil.isBlank(cityId)) {
                        LocalWeatherManager.updateWeatherAt(MainTab.this, 0);
                    } else {
                        List<String> cityIDList = new ArrayList<>();
                        cityIDList.add(cityId);
                        LocalWeatherManager.updateWeather(MainTab.this, cityIDList, System.currentTimeMillis());
                    }

                }

            }).start();
        }
    }

    /**
     * 刷新天气
     */
    private void updateWeatherWidget(final Context context, final String cityName, final String cityid) {
        // Requests weather for one city. On success, weather.update is broadcast with the cityid,
        // once to registered receivers such as ActionReceiver and once as a copy addressed to the
        // WidgetReceiver component. An empty result sends nothing.
        GetWeatherTask getWeatherTask = new GetWeatherTask(context, false, new GetWeatherTask.OnTaskListener() {
            @Override
            public void onTaskComplete(Boolean result) {

                if (result) {
                    Intent intent = new Intent("com.taltedex.calendar.weather.action.weather.update");
                    intent.putExtra("cityid", cityid);
                    context.sendBroadcast(intent);

                    Intent w_intent = new Intent(intent);
                    // Naming the component delivers the copy only to that receiver class.
                    w_intent.setComponent(new ComponentName(context, "com.taltedex.calendar.receiver.WidgetReceiver"));
                    context.sendBroadcast(w_intent);
                }
            }

            @Override
            public void onTaskEmpty() {
            }
        });
        getWeatherTask.request(cityName, "", cityid);
    }

    /**
     * 组装请求参数
     * @param context
     * @return
     */
    protected String buildRequestParams(Context context) {

        // Builds the query aidx=13_&source=<channel metadata>&currentversion=<version
        // code>&apiv=100&mapi=111&mid=<member id>, leaving mid empty when logged out. The query is
        // encrypted with MyUtils.rsaEncryptChunks and prefixed with data=. Example: a logged-out
        // query ends in &mid= before encryption.
        StringBuilder params = new StringBuilder();
        params.append("aidx=").append("13_").append("&").append("source=").append(MyUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL")).append("&").append("currentversion=").append(MyUtils.getVersionCode(context))
           .append("&").append("apiv=100") .append("&").append("mapi=").append(111);
        if (MyAccountManager.isLoggedIn(context)) {
            AccountEntity accountEntity = new MyAccountManager(context).getAccount();
            params.append("&").append("mid=").append(accountEntity.getMemberId());
        } else {
            params.append("&").append("mid=").append("");
        }
        return "data=" + MyUtils.rsaEncryptChunks(params.toString());
    }

    public void checkAccountRelogin(Context context) {

        // Works only for a logged-in account. It refreshes member info and, when the result comes
        // back empty, shows a prompt that cannot be dismissed by tapping outside. Both buttons log
        // out locally and broadcast the logout action, and OK also opens LoginActivity. Loaded
        // info and failures change nothing.
        final MyAccountManager instance = new MyAccountManager(MainTab.this);
        if (!MyAccountManager.isLoggedIn(context)) {
            return;
        }

        instance.refreshMemberInfo(new MenberInfoResultListener() {

            @Override
            public void onInfoLoaded(AccountEntity result) {
            }

            @Override
            public void onEmpty() {
                // 已经登录 但是再次刷新登录会员结果为空，提示用户重新登录
                logoutDialog = new CustomDialog.Builder(context).setTitleText("提示").setMessage(getResources().getString(R.string.relogin)).setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainTab.this.logoutDialog.dismiss();
                                instance.logout();
                                MainTab.this.sendBroadcast(new Intent("doudou.action.account.logout"));
                                // 跳转到登录界面
                                Intent loginIntent = new Intent(context, LoginActivity.class);
                                context.startActivity(loginIntent);
                            }
                        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainTab.this.logoutDialog.dismiss();
                                // 注销本地登录信息
                                instance.logout();
                                MainTab.this.sendBroadcast(new Intent("doudou.action.account.logout"));
                            }
                        }).create();
                logoutDialog.show();
            }

            @Override
            public void onFailure() {

            }
        }, false);
    }

    public void loadTabIcon(ImageView imageView,int placeholderRes,String url) {

        // Downloads a remote tab icon on a new thread, then on the UI thread decodes it and scales
        // it so its height becomes 22 dp. A blank URL or a missing view returns at once, and a
        // failed download leaves the current image.
        if (imageView == null || com.teltenex.accounts.utils.StringUtil.isBlank(url)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Integer.MIN_VALUE for both sizes is Glide's original-size value, and get()
                    // blocks until the download finishes, which is why this runs on its own
                    // thread.
                    final File file = Glide.with(getApplicationContext()).download(url)
                            .placeholder(placeholderRes).skipMemoryCache(false).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    MainTab.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            // A file that does not decode as a bitmap leaves the view unchanged.
                            if (bitmap == null) {
                                return;
                            }
                            // Example: at density 3, a 132 px tall image gives scale 3 × 22 / 132
                            // = 0.5, so its height becomes 66 px, which is 22 dp; the width is
                            // scaled by the same factor.
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // 按高度缩放到22dp
                            float scale = MyUtils.getDensity(MainTab.this) * 22.0F / height;

                            // 取得想要缩放的matrix参数
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            // 得到新的图片
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                                    true);
                            imageView.setImageBitmap(newBitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 触发同步，2 秒内不重复触发
     */
    long lastSyncTime = 0L;

    /**
     * Runs the three sync calls only while online and logged in, and at most once per 2000 ms; the
     * account flag is stored even when the throttle skips the calls. Example: calls at 0 ms and
     * 1500 ms run once, and a call at 2100 ms runs again, because lastSyncTime only moves when the
     * calls run.
     */
    public void triggerSync() {
        if (!NetworkControl.isNetworkAvailable(MainTab.this) || !MyAccountManager.isLoggedIn(MainTab.this)) {
            return;
        }
        calendarPreferences.setHasAccount(true);
        long now = System.currentTimeMillis();
        if (now - lastSyncTime < 2000) {
            return;
        }
        lastSyncTime = now;
        SyncManager syncSystem = new SyncManager<>(MainTab.this);
        syncSystem.syncRecords(false);
        syncSystem.syncBirthdays(false);
        syncSystem.syncCountdowns(false);
    }

    /**
     * 上传本地数据
     */
    public void syncAll() {
        // Uploads records, birthdays and countdowns while online and logged in; this method does
        // not look at the device id itself, syncIfNeeded is the entry that does.
        if (!NetworkControl.isNetworkAvailable(MainTab.this) || !MyAccountManager.isLoggedIn(MainTab.this)) {
            return;
        }
        calendarPreferences.setHasAccount(true);
        SyncManager syncSystem = new SyncManager<>(MainTab.this);
        syncSystem.uploadRecords();
        syncSystem.uploadBirthdays();
        syncSystem.uploadCountdowns();
    }

    public void syncIfNeeded() {
        // A negative stored device id means none exists yet, so one is fetched instead of
        // uploading; with an id present this goes straight to syncAll.
        if (NetworkControl.isNetworkAvailable(MainTab.this) && MyAccountManager.isLoggedIn(MainTab.this)) {
            if (calendarPreferences.getDeviceId() < 0) {
                SyncManager syncSystem = new SyncManager<>(MainTab.this);
                syncSystem.fetchDeviceId();
            } else {
                syncAll();
            }
        }
    }

    @Override
    public void onNegativeClicked() {

        // Dismisses the rating dialog; the stored step counter is left as the handler set it when
        // showing the dialog.
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    @Override
    public void onPositiveClicked() {
        // Opens the app market for a rating and then dismisses the dialog.
        MyUtils.openAppMarket(this);
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Builds the tag under which each tab fragment is added and later found. Example: id 2 gives
     * android:switcher:2. initFragments and selectTab both look fragments up by this exact string.
     */
    public String getTabFragmentTag(long id) {
        return "android:switcher:" + id;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles weather, rating, banner and holiday icon messages on the main thread. The activity
     * is held only weakly and messages are ignored once it is cleared; the branches also use
     * MainTab's fields directly.
     */
    public class MyHandler extends Handler {

        private WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                // Message 3 refreshes weather for the cityid and city carried in the bundle.
                if (msg.what == 3) {
                    String cityid = msg.getData().getString("cityid");
                    String cityname = msg.getData().getString("city");
                    updateWeatherWidget(mActivity.get(), cityname, cityid);
                } else if (msg.what == 2) {
                    WeatherLocationPreferences weatherAutoLocationPreferences = new WeatherLocationPreferences(mActivity.get());
                    String cityid = weatherAutoLocationPreferences.getCityId();
                    if (!StringUtil.isBlank(cityid)) {
                        updateWeatherWidget(mActivity.get(), "", cityid);
                    }
                } else if (msg.what == 1) {

                    // Message 1 saves a new WeatherSet for the bundled city with the current time
                    // and the isLocation flag, false when absent. It refreshes that city's
                    // weather, then removes the old city's set when oldCity is not blank, so the
                    // new set is saved before the old one goes.
                    String cityName = msg.getData().getString("city");
                    String cityId = msg.getData().getString("cityid");
                    String oldCity = msg.getData().getString("oldCity");
                    boolean isSelected = msg.getData().getBoolean("isLocation", false);

                    LocalWeatherManager localWeatherManager = new LocalWeatherManager(mActivity.get());
                    WeatherSet weatherSet = new WeatherSet();
                    weatherSet.setCityName(cityName);
                    weatherSet.setCityId(cityId);
                    weatherSet.setCurrentDateTime(System.currentTimeMillis());
                    weatherSet.setSelected(isSelected);
                    localWeatherManager.saveWeatherSet(weatherSet);
                    updateWeatherWidget(mActivity.get(), cityName, cityId);
                    if (!StringUtil.isBlank(oldCity)) {

                        LocalWeatherManager.removeWeatherSet(mActivity.get(), oldCity, true);
                    }
                } else if (msg.what == MSG_SHOW_COMMENT) {

                    try {
                        // The dialog appears only while the activity is not finishing, but the
                        // counter is advanced and saved either way, so a step skipped while
                        // finishing is not retried.
                        if (commentShowCount > 0 && !MainTab.this.isFinishing()) {
                            calendarPreferences.setShowCommentDate(Calendar.getInstance().getTimeInMillis());
                            calendarPreferences.setVersionCode(appVersionCode);
                            commentDialog = new CommentDialog(mActivity.get(), R.style.commentCustomDialog, MainTab.this);
                            commentDialog.show();
                        }
                        commentShowCount++;
                        calendarPreferences.setOpenCount(commentShowCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 124) {
                    // Drops further queued 124 messages, then picks an info-stream banner. For a
                    // known platform exactly one of the two banner flags is stored as on,
                    // otherwise both are off, before the list fragment redraws. A null pick leaves
                    // both flags as they were.
                    handler.removeMessages(124);
                    if (fragments != null && fragments.length > 0) {
                        final MyListFragment myListFragment = (MyListFragment) fragments[0];
                        if (myListFragment.isAdded()) {

                            currentBanner = ADUtils.pickBanner(StartActivity.infoStreamBanners);
                            if (currentBanner == null) {
                                return;
                            }

                            if ("广点通".equals(currentBanner.platform)) {
                                calendarPreferences.setGdtBannerShow(true);
                                calendarPreferences.setScjBannerShow(false);
                            } else if ("穿山甲".equals(currentBanner.platform)) {
                                calendarPreferences.setScjBannerShow(true);
                                calendarPreferences.setGdtBannerShow(false);
                            } else {
                                calendarPreferences.setScjBannerShow(false);
                                calendarPreferences.setGdtBannerShow(false);
                            }
                            myListFragment.refreshVisibleInfo();

                            adPosition = currentBanner.ctime;
                            if (calendarPreferences.isScjBannerShow() || calendarPreferences.isGdtBannerShow()) {
                                int position = adPosition;
                            }
                        }
                    }
                } else if (msg.what == MSG_HOLIDAY_DATA) {

                    // Reads the same bundle key that requestAccountInfo sets.
                    String data = msg.getData().getString("dataJson");
                    applyTabIcons(data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters. Preferences come first, then one-shot data migrations, holiday
        // checks, icon binding, fragment creation, tab wiring and the first selectTab. Only then
        // is the receiver registered, whose branches cast fragment slots. Network work,
        // notifications, channel display flags, usage upload and identifier setup follow.
        super.onCreate(savedInstanceState);

        MyUtils.setStatusBarColorWithMode(this, Color.TRANSPARENT, true);
        setContentView(R.layout.main_tab_layout);

        SysCalendarPreferences sysCalendar = new SysCalendarPreferences(this);
        // System calendar display is switched off on every start.
        sysCalendar.setDisplayEnabled(false);

        calendarPreferences = new CalendarPreferences(this);

        if (calendarPreferences.isBannerAdShow()) {
            StartActivity.infoStreamBanners.size();
        }

        StatService.enableAppList(this, false);

        DownloadCityManager.updateCityDatabase(MainTab.this);
        if (!MyUtils.isDebuggable(this)) {
            // Debug.killIfTampered is called only in builds that are not debuggable.
            Debug.killIfTampered(this);
        }

        // 保存闹钟数据
        if (calendarPreferences.isSaveAlarm()) {

            // The flag is cleared before the work starts, so this migration runs at most once,
            // even if it stops partway.
            calendarPreferences.setSaveAlarm(false);
            ScheduleManager mScheduleSyetem = new ScheduleManager();
            CalendarManager calendarSystem = new CalendarManager(this);
            AlarmManager alarmSystem = new AlarmManager();
            List<Schedule> scheduleList = calendarSystem.getAllSchedules();
            for (int i = 0; i < scheduleList.size(); i++) {
                Schedule schedule = scheduleList.get(i);
                schedule.setSyncState("u");
                List<ScheduleAlarm> scheduleAlarms = null;
                // Alarms are looked up by uuid first and, when the uuid is blank or finds none, by
                // schedule id; whichever set is found is relinked to the schedule's uuid and
                // saved.
                if (!StringUtil.isBlank(schedule.getUuid())) {

                    scheduleAlarms = mScheduleSyetem.getAlarmsByUuid(this, schedule.getUuid());
                }
                if (scheduleAlarms == null || scheduleAlarms.size() == 0) {

                    scheduleAlarms = mScheduleSyetem.getAlarmsByScheduleId(this, schedule.getScheduleId());
                }
                if (scheduleAlarms != null && scheduleAlarms.size() > 0) {
                    schedule.getExtension().setAlarmList(alarmSystem.getAlarmMinutes(scheduleAlarms));
                    for (int j = 0; j < scheduleAlarms.size(); j++) {
                        ScheduleAlarm scheduleAlarm = scheduleAlarms.get(j);
                        scheduleAlarm.setScheduleUuid(schedule.getUuid());
                        mScheduleSyetem.updateAlarmById(this, scheduleAlarm);
                    }
                }
                calendarSystem.updateByUuid(schedule);
            }
        }

        // 补定闹钟
        if (calendarPreferences.isUpdateBirthAlarm()) {
            // Same one-shot pattern for birthdays: the flag is cleared, then all birthdays are
            // resynced and their alarms rebuilt.
            calendarPreferences.setUpdateBirthAlarm(false);
            BirthdayService service = BirthdayService.getInstance(this);
            service.resyncAllBirthdays();
            service.rebuildAllAlarms();
        }

        // This local value shadows the appVersionCode field; the field itself is set by
        // scheduleCommentDialog.
        int appVersionCode = MyUtils.getVersionCode(this);

        calendarPreferences.setCurrentVersion(appVersionCode);
        // 恢复备份后经启动页重启，新进程中在这里恢复
        if (getIntent() != null && getIntent().getBooleanExtra("backups", false)) {
            restoreSchedulesAndBirthdays();
        }
        // An appFilePath extra starts installing that package during startup.
        if (getIntent() != null && getIntent().hasExtra("appFilePath")) {
            String appFilePath = getIntent().getStringExtra("appFilePath");
            MyUtils.installApk(this, new File(appFilePath).getPath());
        }
        // A pending holiday data flag is consumed by clearing the stored holiday data.
        if (calendarPreferences.isGetHolidayData()) {
            calendarPreferences.setGetHolidayData(false);
            calendarPreferences.setHolidayData("");
        }

        weatherPreferences = new WeatherPreferences(this);

        // 初始判断节假日数据-begin
        LifeInfoPreferences lifeInfoPreferences = new LifeInfoPreferences(MainTab.this);
        int jinJiaVersion4 = lifeInfoPreferences.getHolidayVersion();

        // A holiday data version below 4 clears the holiday cache and the description year, then
        // stores version 4 so later starts skip this step.
        if (jinJiaVersion4 < 4) {
            HolidayManager holidayManager = new HolidayManager();
            holidayManager.clearHolidayCache();
            calendarPreferences.setHolDescYear(0);
            lifeInfoPreferences.setHolidayVersion(4);
        }

        calendarIcon = (ImageView) findViewById(R.id.calendar_icon);
        huangliIcon = (ImageView) findViewById(R.id.huangli_icon);
        alarmIcon = (ImageView) findViewById(R.id.alarm_icon);
        holidayIcon = (ImageView) findViewById(R.id.holiday_icon);
        myIcon = (ImageView) findViewById(R.id.my_icon);

        // Applies the cached icon config before any network reply arrives; the fragments array is
        // still empty here, so MyFragment is not updated by this call.
        this.applyTabIcons(calendarPreferences.getHolidayImgData());

        checkHolidays();

        // manager and contentLayout must be set before initFragments and selectTab use them.
        manager = getSupportFragmentManager();
        contentLayout = findViewById(R.id.content);

        initFragments();

        tabViews[0] = findViewById(R.id.goto_one_layuot);
        tabViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        tabViews[1] = findViewById(R.id.goto_two_layuot);
        tabViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While visitor mode is on, tabs 1 to 4 open the visitor dialog instead of
                // switching; tab 0 always switches.
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainTab.this);
                    return;
                }
                selectTab(1);
            }
        });
        tabViews[2] = findViewById(R.id.goto_three);
        tabViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainTab.this);
                    return;
                }
                selectTab(2);
            }
        });

        tabViews[3] = findViewById(R.id.holiday_layuot);
        tabViews[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainTab.this);
                    return;
                }
                selectTab(3);
            }
        });

        tabViews[4] = findViewById(R.id.goto_four_layout);
        tabViews[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (calendarPreferences.isVisitorMode()) {
                    AgreementUtils.showVisitorDialog(MainTab.this);
                    return;
                }
                selectTab(4);
            }
        });

        // currentTab is still 0, so the list tab is shown first, and this adds MyListFragment to
        // the manager.
        selectTab(currentTab);
        registerActionReceiver();
        // 跨天重置插全屏展示次数
        if (calendarPreferences.getSpotShowDate() != 0) {

            // The show count is reset when the last interstitial fell on a different day, so
            // showRandomAd's launchCount cap counts from zero again.
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(calendarPreferences.getSpotShowDate());
            if (CalendarUtils.daysBetween(date, Calendar.getInstance()) != 0) {
                calendarPreferences.setSpotShowCount(0);
            }
        }
        // isFirstInCalendar true means first run: the guide is shown once and the flag is cleared.
        if (calendarPreferences != null && !calendarPreferences.isFirstInCalendar()) {
            agreementAccepted = false;
        } else {
            showGuideDialog();
            calendarPreferences.setIsFirstInCalendar(false);
            agreementAccepted = true;
        }

        // A gotoLogin extra makes MyFragment open the VIP purchase when the user is logged in, or
        // the login flow otherwise.
        if (getIntent() != null && getIntent().hasExtra("gotoLogin")) {

            if (fragments != null && fragments.length > 0) {
                Fragment fragment = fragments[fragments.length - 1];
                if (fragment != null && fragment instanceof MyFragment) {
                    MyFragment myFragment = (MyFragment) fragment;
                    if (MyAccountManager.isLoggedIn(MainTab.this)) {
                        myFragment.gotoBuyVip(MainTab.this);
                    } else {
                        myFragment.gotoLogin(MainTab.this, true);
                    }
                }
            }
        }

        // The config request, update check, picture config, interstitial, account check and sync
        // start only when a network is available at creation; syncIfNeeded runs before
        // triggerSync.
        if (NetworkControl.isNetworkAvailable(this)) {
            loadActivityConfig();
            new CheckUpdateTask(this, false, new CheckUpdateTask.OnTaskListener() {
                @Override
                public void onSuccess(UpdateItem item) {
                    checkUpdate();
                }

                @Override
                public void onFailure() {

                }
            }).execute();
            requestAccountInfo();
            showRandomAd();
            checkAccountRelogin(MainTab.this);
            syncIfNeeded();
            triggerSync();

        }
        // 每天最多显示一次节日通知
        long showNotifyTime = calendarPreferences.getShowNotifyTime();
        // A stored time of 0 means no holiday notification was ever shown; otherwise one is shown
        // when the last one was on an earlier day.
        if (showNotifyTime == 0L) {
            HolidayNotify.showNotification(MainTab.this);
            calendarPreferences.setShowNotifyTime(System.currentTimeMillis());
        } else {
            Calendar old = Calendar.getInstance();
            old.setTimeInMillis(showNotifyTime);
            long days = CalendarUtils.daysBetween(old, Calendar.getInstance());
            if (days > 0) {
                HolidayNotify.showNotification(MainTab.this);
                calendarPreferences.setShowNotifyTime(System.currentTimeMillis());
            }
        }
        // The channel display flags below test showNotifyTime as it was read above, so the
        // first-launch branch runs whenever no notification time had been stored before this
        // start, even though one was just saved.
        String channel = MyUtils.getMetaDataString(this, "BaiduMobAd_CHANNEL");
        if (showNotifyTime == 0L) {
            calendarPreferences.setFirstOpenAppTime(System.currentTimeMillis());
            // First launch: the first tested channel hides tab 1 and turns the huangli display
            // off, while the second turns the Xingzuo display off; both ask the list to redraw.
            // Every other channel turns both displays on.
            if (!StringUtil.isBlank(channel) && channel.equals("samsung")) {
                tabViews[1].setVisibility(View.GONE);
                calendarPreferences.setShowHuangli(false);
                sendBroadcast(new Intent("com.taltedex.calendar.update.show.list"));
            } else if (!StringUtil.isBlank(channel) && channel.equals("huawei")) {

                // huwei 第一次显示，不显示星座
                calendarPreferences.setFirstShowXingzuo(false);
                sendBroadcast(new Intent("com.taltedex.calendar.update.show.list"));
            } else {
                calendarPreferences.setShowHuangli(true);
                calendarPreferences.setFirstShowXingzuo(true);
            }
        } else {
            if (calendarPreferences.getFirstOpenAppTime() != 0) {
                Calendar firstTime = Calendar.getInstance();
                firstTime.setTimeInMillis(calendarPreferences.getFirstOpenAppTime());
                long betweenDays = CalendarUtils.daysBetween(firstTime, Calendar.getInstance());
                // Later launches count days since the first open. More than 2 restores the
                // displays for those channels and makes tab 1 visible again, while 0 to 2 keeps
                // them off. Example: a first open on day D and a start on day D+3 give 3 and
                // restore them.
                if (betweenDays > 2) {

                    if (!StringUtil.isBlank(channel) && channel.equals("samsung")) {
                        tabViews[1].setVisibility(View.VISIBLE);
                        if (!calendarPreferences.isShowHuangli()) {
                            calendarPreferences.setShowHuangli(true);
                            sendBroadcast(new Intent("com.taltedex.calendar.update.show.list"));
                        }
                    } else if (!StringUtil.isBlank(channel) && channel.equals("huawei")) {
                        calendarPreferences.setFirstShowXingzuo(true);
                        sendBroadcast(new Intent("com.taltedex.calendar.update.show.list"));
                    } else {
                        calendarPreferences.setShowHuangli(true);
                        calendarPreferences.setFirstShowXingzuo(true);
                    }
                } else {
                    if (!StringUtil.isBlank(channel) && channel.equals("samsung")) {

                        tabViews[1].setVisibility(View.GONE);
                        calendarPreferences.setShowHuangli(false);
                    } else if (!StringUtil.isBlank(channel) && channel.equals("huawei")) {
                        // 第1 -3 天，不显示星座
                        calendarPreferences.setFirstShowXingzuo(false);
                        sendBroadcast(new Intent("com.taltedex.calendar.update.show.list"));
                    } else {
                        calendarPreferences.setShowHuangli(true);
                        calendarPreferences.setFirstShowXingzuo(true);
                    }
                }
            } else {
                // Without a recorded first-open time, both displays are turned on.
                calendarPreferences.setShowHuangli(true);
                calendarPreferences.setFirstShowXingzuo(true);
            }
        }

        // Each stored permission flag is cleared once the permission is found granted; a
        // permission that is still denied leaves its flag set.
        if (calendarPreferences.hasReadPhoneState()) {
            boolean permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

            if(permission){
                calendarPreferences.setHasReadPhoneState(false);
            }
        }
        if (calendarPreferences.hasWriteExternalStorage()) {
            boolean permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if(permission){
                calendarPreferences.setHasWriteExternalStorage(false);
            }
        }
        // 如果有数据的话，则上传使用时长
        if (MyAccountManager.isLoggedIn(this)){
            // Past usage time is uploaded only when logged in and the data is not blank; on
            // success the manager keeps only today's data, so past data already sent is not sent
            // again.
            final UseTimeDataManager useTimeManager = new UseTimeDataManager(this);
            String pastUseTimesJson = useTimeManager.getPastUseTimesJson();
            if (!StringUtil.isBlank(pastUseTimesJson)) {
                MyAccountManager instance = new MyAccountManager(this);
                instance.reportUsage(pastUseTimesJson, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        useTimeManager.keepOnlyToday();
                    }
                    @Override
                    public void onFailure() {
                    }
                });
            }
        }


        TaskPreferences taskPreferences = new TaskPreferences(this);
        if (taskPreferences.isAlarmOpen()) {
            TaskAlarmNotify.scheduleAlarm(this);
        }

        // initOaidHelper saves the id from its callback; the value read just below is whatever
        // preferences hold at that moment, which may come from an earlier start.
        initOaidHelper();
        if (!StringUtil.isBlank(calendarPreferences.getOaid())) {
            StatService.setOaid(this, calendarPreferences.getOaid());
        }

        // Startup ends by sending a widget update addressed to the WidgetReceiver component.
        Intent intent = new Intent("com.taltedex.calendar.action.widget.update");
        intent.setComponent(new ComponentName(this, "com.taltedex.calendar.receiver.WidgetReceiver"));
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {

        // The flag stops unregisterReceiver from running for a receiver that was never registered.
        if (actionReceiver != null && receiverRegistered) {
            unregisterReceiver(actionReceiver);
        }

        if (handler != null) {
            // Removing every pending message cancels delayed rating dialogs and queued banner,
            // weather or icon messages, so none run after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        if (fragments != null && fragments.length > 0) {
            Fragment fragment = fragments[fragments.length - 1];
            if (fragment != null && fragment instanceof MyFragment) {
                // MyFragment.onDestroy is called directly here, before super.onDestroy runs.
                MyFragment myFragment = (MyFragment) fragment;
                myFragment.onDestroy();
            }
        }
        if (calendarObserver != null) {
            MainTab.this.getContentResolver().unregisterContentObserver(calendarObserver);
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no exit pending, an open news panel is hidden instead of counting the press;
        // otherwise confirmExit arms the exit. With the exit armed, location, XG and news
        // preferences are reset, the banner and ad-loaded flags are stored for the next launch,
        // and the activity finishes.
        if (exitPressCount == 0) {
            NewsPreferences newsPreferences = new NewsPreferences(this);
            if (newsPreferences.isShowNews()) {
                MyListFragment myListFragment = (MyListFragment) fragments[0];
                if (myListFragment.isAdded()) {
                    myListFragment.hideNewsPanel();
                }
            } else {
                confirmExit();
            }
        } else if (exitPressCount == 1) {
            if (weatherPreferences != null) {
                weatherPreferences.setFirstLocation(true);
            }
            XGPreferences xgPreferences = new XGPreferences(MainTab.this);
            xgPreferences.clear();

            NewsPreferences newsPreferences = new NewsPreferences(MainTab.this);
            newsPreferences.clear();
            if (calendarPreferences != null) {
                calendarPreferences.setFirstShowBannerAd(true);
            }

            BaseApplication.isAdLoaded = false;
            exitPressCount = 0;
            finish();
        } else {

            BaseApplication.isAdLoaded = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; a backups extra set to true
        // runs the restore once, with the flag cleared before the restore starts.
        setIntent(intent);

        if (getIntent().hasExtra("backups")) {
            restoreBackups = getIntent().getBooleanExtra("backups", false);
        }

        if (restoreBackups) {
            restoreBackups = false;
            restoreSchedulesAndBirthdays();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to both analytics services.
        StatService.onPause(this);
        MobclickAgent.onPause(MainTab.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(MainTab.this);
    }

    /**
     * 通过从后台切换到前台刷新数据
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // Waits 1 second after returning from the background, then acts only if
        // BaseApplication.inBackground is still set. The flag is cleared so the work runs once per
        // return, then the account is rechecked and, once the home screen is ready, an
        // interstitial may be shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.inBackground) {
                    BaseApplication.inBackground = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAccountRelogin(MainTab.this);
                            if (BaseApplication.isHomeReady) {
                                showRandomAd();
                            }
                        }
                    });
                }
            }
        }, 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on both focus gain and focus loss; refreshLocationOnFocus decides what to do from
        // its own flags.
        refreshLocationOnFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 游客模式统计
        if (calendarPreferences.isVisitorMode()) {
            StatService.browseMode(true);
        } else {
            StatService.browseMode(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 101, an empty permissions array, which the platform delivers when a
        // request is interrupted, ends handling; every other result is forwarded to MyFragment.
        if (requestCode == 101) {
            if (permissions == null || permissions.length == 0) {
                return;
            }
        }

        if (fragments != null && fragments.length > 0) {
            Fragment fragment = fragments[fragments.length - 1];
            if (fragment != null && fragment instanceof MyFragment) {
                MyFragment myFragment = (MyFragment) fragment;
                myFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the resources' configuration to defaults before returning them, so
        // values such as the user's font scale are replaced by defaults for every resource lookup
        // made through this activity.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // MyFragment handles the result while it is added. When it is not, a successful request
        // 112 with a pending VIP purchase clears the flag and opens BuyVipActivity with request
        // code 11. The switch below then runs in every case.
        if (fragments != null && fragments.length > 0) {

            // The cast requires slot 4 to hold a MyFragment, as initFragments guarantees.
            MyFragment myFragment = (MyFragment) fragments[fragments.length - 1];

            if (myFragment.isAdded()) {

                myFragment.onActivityResult(requestCode, resultCode, data);
            } else {

                if (requestCode == 112 && resultCode == RESULT_OK
                        && MyFragment.pendingBuyVip) {
                    MyFragment.pendingBuyVip = false;
                    Intent intent = new Intent(this, BuyVipActivity.class);
                    startActivityForResult(intent, 11);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        }

        switch (requestCode) {

            case 1:
                if (resultCode == RESULT_OK) {
                    // Case 1 needs a data intent when the result is OK; pos indexes
                    // XingZuoActivity.SIGN_KEYS, defaulting to 0. A missing cache entry is fetched
                    // when online and announced with xingzuo.data.update, which the receiver turns
                    // into a level-32 redraw. Offline, a toast is shown and the method returns. A
                    // cached entry redraws directly.
                    int pos = data.getIntExtra("pos", 0);
                    String key = XingZuoActivity.SIGN_KEYS[pos];
                    if (XingZuoManager.getCachedItem(this, key, 1) == null) {
                        if (!NetworkControl.isNetworkAvailable(MainTab.this)) {
                            Toast.makeText(MainTab.this, getResources().getString(R.string.please_check_network_status), Toast.LENGTH_LONG).show();
                            return;
                        }
                        GetXingZuoDataTask task = new GetXingZuoDataTask(MainTab.this, true, new GetXingZuoDataTask.OnTaskListener() {
                            @Override
                            public void onSuccess(Boolean result) {
                                if (result) {
                                    MainTab.this.sendBroadcast(new Intent("com.taltedex.calendar.xingzuo.data.update"));
                                }
                            }

                            @Override
                            public void onFailure() {

                            }

                        });
                        task.execute(key, 1, "");

                    } else {

                        MyListFragment mb = (MyListFragment)fragments[0];
                        if(mb.isAdded()){
                            mb.showInfoLevel32();
                        }
                    }
                }
                break;


            case 2:

                //修改设置-更新
                if (resultCode == RESULT_OK) {
                    AlarmPreferences alarmPreferences = new AlarmPreferences(this);
                    int time = alarmPreferences.getDefaultTime();
                    // The default alarm time is stored in seconds of the day. Example: 27000 gives
                    // hour 27000 / 3600 = 7 and minute 27000 % 3600 / 60 = 30, each passed through
                    // padTwoDigits and joined with a colon.
                    int hour = time / 3600;
                    int minute = time % 3600 / 60;
                    String timeStr = DataFormatManager.padTwoDigits(hour) + ":" + DataFormatManager.padTwoDigits(minute);

                    MyFragment myFragment = (MyFragment)fragments[fragments.length-1];
                    if (myFragment.isAdded()) {

                        myFragment.onAccountChanged(timeStr);
                    }
                }

                break;

            case 123:
            case 150:
                // Request codes 123 and 150 share this branch, and only result code 12 opens the
                // warning dialog.
                if (resultCode == 12) {
                    showWelcomeDialog();
                }
                break;

            case 8000:
                // A returned document URI is handed to DocumentsUtils together with
                // pendingFilePath; a null intent or URI does nothing.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    DocumentsUtils.handleDocumentUri(this,pendingFilePath,uri);
                }
                break;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            String info = String.format(Locale.getDefault(), "广点通插屏 onNoAD, error code: %d, error msg: %s",
                    adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADReceive() {
        // The interstitial has loaded: the show count and time are recorded for showRandomAd's
        // limits before the ad is shown.
        int showCount = calendarPreferences.getSpotShowCount();
        showCount++;
        calendarPreferences.setSpotShowCount(showCount);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        calendarPreferences.setSpotShowDate(currentTime);

        if (iad != null) {
            iad.show();
        }
    }

    @Override
    public void onVideoError(AdError error) {
        if (error != null) {
            String errorMsg = "广点通插屏视频 " + error.getErrorMsg() + "   " + error.getErrorCode();
            System.out.println("@@@@@ onVideoError is " + errorMsg);
        }
    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {
        // Only recorded here; createInterstitialAd resets it for the next ad.
        isRenderFail = true;
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        // A click on the interstitial closes it.
        if (iad != null) {
            iad.close();
        }
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADClosed() {

    }


    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }
}
