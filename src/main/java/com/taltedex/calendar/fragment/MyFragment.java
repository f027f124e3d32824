/*
 * Builds the account screen: profile header, score, VIP badge and carousel, task list,
 * life-service grid, recommended apps, tool shortcuts and policy links, each opening another
 * activity when tapped. The layout is inflated once and kept in rootView, and the init methods run
 * only on that first inflate. Data arrives asynchronously through listener callbacks and through
 * the Handler, which gets message codes from worker threads, VipUtils and the update check. A
 * receiver registered in initAccountViews and unregistered in onDestroyView reloads account, task
 * and recommendation state on login, logout and task events. The static pendingAction and
 * pendingBuyVip flags hold what the user wanted before being sent to log in, so onActivityResult
 * can resume it.
 */
package com.taltedex.calendar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.taltedex.calendar.BackupsActivity;
import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.FeedBackActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.RecordNumWebViewActivity;
import com.taltedex.calendar.ScheduleAlertSetup;
import com.taltedex.calendar.SettingActivity;
import com.taltedex.calendar.SetupAlarmRingsActivity;
import com.taltedex.calendar.SignRewardVideoDialog;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.adapter.AppSpreadAdapter;
import com.taltedex.calendar.entities.RecommendBean;
import com.taltedex.calendar.lifeServices.adapter.LifeServicesAdapter;
import com.taltedex.calendar.lifeServices.entities.LifeServicesItem;
import com.taltedex.calendar.lifeServices.entities.LifeServicesManager;
import com.taltedex.calendar.lifeServices.listener.LIfeResultListener;
import com.taltedex.calendar.lifeServices.preferences.LifeServicePreferences;
import com.taltedex.calendar.lifeServices.utils.LifeItemUtils;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.task.SignInActivity;
import com.taltedex.calendar.task.TaskActivity;
import com.taltedex.calendar.task.TaskPreferences;
import com.taltedex.calendar.task.TaskView;
import com.taltedex.calendar.task.entities.TaskItem;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.task.listener.TaskResultListener;
import com.taltedex.calendar.utils.ADUtils;
import com.taltedex.calendar.utils.ActivityUtil;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.view.IconTextView;
import com.taltedex.calendar.view.MyGridLayoutManager;
import com.taltedex.calendar.view.VerticalViewPager;
import com.taltedex.calendar.vip.BuyVipActivity;
import com.taltedex.calendar.vip.adapter.VipInfoPagerAdapter;
import com.taltedex.calendar.vip.adapter.VipIntegralImgsAdapter;
import com.taltedex.calendar.vip.data.ImgsInfo;
import com.taltedex.calendar.vip.data.InfoData;
import com.taltedex.calendar.vip.util.VipUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
public class MyFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Inflated once in onCreateView and reused later: on a second call it is detached from its old
     * parent instead of being inflated and bound again.
     */
    View rootView;
    @BindView(R.id.life_services_layout)
    RelativeLayout lifeServicesLayout;
    @BindView(R.id.life_services_recycler)
    RecyclerView lifeServicesRecycler;
    @BindView(R.id.task_view)
    TaskView taskView;
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.score_text_tip)
    TextView scoreTip;
    @BindView(R.id.score_unit_name)
    TextView scoreUnitName;

    /**
     * Reset to false at the start of every loadRecommendApps call and set true only when the JSON
     * carries is_recommend equal to 1.
     */
    boolean hasRecommend = false;
    /**
     * What-codes for handler. The update-check codes are posted from the checkUpdate worker
     * thread, and MSG_RECOMMEND_READY from loadRecommendApps. The handler also handles the literal
     * codes 12, 91 and 92.
     */
    public static final int MSG_UPDATE_FAILED = 45;
    public static final int MSG_NO_UPDATE = 50;
    public static final int MSG_UPDATE_AVAILABLE = 55;
    public static final int MSG_RECOMMEND_READY = 56;
    RecyclerView recommendRecycler;
    AppSpreadAdapter recommendAdapter;
    ImageView topImage;
    private LinearLayout recommendLayout;
    /**
     * Last JSON passed to loadRecommendApps, kept so the receiver can rebuild the recommendation
     * list after a login or logout.
     */
    String recommendJson = "";
    String scoreValue = "0";
    /**
     * Numeric copy of the account's score string, written by refreshAccountInfo and reset to 0 on
     * login and logout broadcasts.
     */
    int score = 0;
    /**
     * Tasks actually shown in taskView after loadTasks has dropped download tasks for apps that
     * are already installed.
     */
    List<TaskItem> taskItems = new ArrayList<>();
    /**
     * Image tiles parsed in handler case 12. The list is cleared only when a non-empty array
     * arrives, so an empty response keeps the previous tiles.
     */
    List<ImgsInfo> vipImgs = new ArrayList<>();
    /**
     * Request codes for activities started from this screen. onActivityResult also matches the
     * literals 11 (buy VIP) and 199 alongside these.
     */
    public static final int REQUEST_LOGIN = 112;
    public static final int REQUEST_MEMBER_INFO = 113;
    public static final int REQUEST_SIGN_IN = 114;
    public static final int REQUEST_SIGN_VIDEO = 115;
    /**
     * Boost value passed to the sign-in page when the reward-video dialog returns no sign_type
     * extra; signType is reset to it after each use.
     */
    public static final int DEFAULT_SIGN_TYPE = 2;

    /**
     * Static, so the value outlives the login activity round trip. It is set just before gotoLogin
     * and read in onActivityResult for REQUEST_LOGIN to decide whether to open sign-in, tasks or
     * nothing.
     */
    public static int pendingAction = 0;
    /**
     * Values for pendingAction. They are plain static ints compared with ==, so only these three
     * values have meaning there.
     */
    public static int ACTION_NONE = 0;
    public static int ACTION_SIGN_IN = 1;
    public static int ACTION_TASK = 2;
    /**
     * Set by gotoLogin. After a successful login it is checked before pendingAction and cleared
     * once the buy-VIP page opens.
     */
    public static boolean pendingBuyVip = false;

    /**
     * Targets for the six remote icons in applyHeadConfig, filled in order from indexes 0 to 5 of
     * the "middle" array.
     */
    ImageView settingIcon;
    ImageView alarmIcon;
    ImageView ringIcon;
    ImageView backupsIcon;
    ImageView helpIcon;
    ImageView feedbackIcon;

    /**
     * JSON string with "head" and "middle" arrays. If it is still blank when the views are built,
     * initViews falls back to the value stored in calendarPrefs.
     */
    String headConfig = "";
    /**
     * Holds the sign_type returned by the reward-video dialog only long enough to build the
     * sign-in intent.
     */
    int signType = DEFAULT_SIGN_TYPE;

    /**
     * The same list instance is handed to the adapter, so loadLifeServices clears and refills it
     * in place; replacing the reference would leave the adapter showing the old list.
     */
    List<LifeServicesItem> lifeServicesItems = new ArrayList<>();
    List<String> lifeServiceLabels = new ArrayList<>();
    LifeServicesAdapter lifeServicesAdapter;
    MyAccountManager accountManager;
    AccountEntity accountEntity;
    CalendarPreferences calendarPrefs;
    TaskPreferences taskPrefs;
    AccountPreferences accountPrefs;
    RecyclerView integralRecycler;
    RelativeLayout accountInfoLayout;
    ImageView headPortrait;
    IconTextView nickName;
    VerticalViewPager viewPager;
    protected ArrayList<InfoData> vipInfos;
    protected VipInfoPagerAdapter vipPagerAdapter;
    protected VipIntegralImgsAdapter integralAdapter;
    /**
     * Mirrors the last onHiddenChanged value, so onStart restarts the carousel only when the
     * fragment is visible.
     */
    private boolean hidden;
    ImageView vipDecorate;
    LinearLayout settingButton;
    /**
     * Ordered ids read from lifeServicePrefs. It is passed to LifeItemUtils on each click and
     * written back afterwards.
     */
    ArrayList<String> lifeServiceOrder = new ArrayList<>();
    private LifeServicePreferences lifeServicePrefs;

    /**
     * Built on the thread that constructs the fragment, so messages posted from worker threads are
     * handled on that thread. It returns true for every message, including ones that throw, and
     * catches every exception.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Messages can still arrive after the fragment has lost its host; without a
                // context none of the cases can show toasts or build views, so they are dropped.
                if (getContext() == null) {
                    return true;
                }
                switch (msg.what) {
                    // The payload is a bundle string holding a JSON object whose "data" value is
                    // itself a JSON array (or its text form, since optString gives an array's text
                    // and new JSONArray parses it). Each element becomes one ImgsInfo tile.
                    case 12:
                        String data = msg.getData().getString("data");
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("data")) {
                                if (!StringUtil.isBlank(jsonObject.optString("data"))) {
                                    JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                                    if (jsonArray.length() > 0) {
                                        int length = jsonArray.length();
                                        // Clearing happens before the loop, so a JSONException on
                                        // a later element leaves vipImgs half filled and skips
                                        // showIntegralImages for this message.
                                        vipImgs.clear();
                                        for (int i = 0; i < length; i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            ImgsInfo info = new ImgsInfo();
                                            info.clickType = jsonObject1.optInt("clickType");
                                            info.drawingUrl = jsonObject1.optString("drawingUrl");
                                            info.clickUrl = jsonObject1.optString("clickUrl");
                                            info.localType = jsonObject1.optString("localType");
                                            if (jsonObject1.has("title")) {
                                                info.title = jsonObject1.optString("title");
                                            }
                                            // getInt throws when "flag" is missing, ending the
                                            // whole parse. When flag is 1 the three share fields
                                            // become required too, since getString throws for an
                                            // absent key.
                                            int flag = jsonObject1.getInt("flag");
                                            if (flag == 1) {
                                                info.shareEnabled = true;
                                                info.shareTitle = jsonObject1.getString("shareTitle");
                                                info.shareDesc = jsonObject1.getString("shareDesc");
                                                info.shareImg = jsonObject1.getString("shareImg");
                                            } else {
                                                info.shareEnabled = false;
                                            }
                                            vipImgs.add(info);
                                        }
                                        showIntegralImages(vipImgs);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_UPDATE_FAILED:
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_NO_UPDATE:
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_UPDATE_AVAILABLE:
                        MyUtils.openAppMarket(getActivity());
                        break;
                    // The recommendation list lives in BaseApplication and is shared with
                    // recommendAdapter, so only a refresh is needed here; the section is hidden
                    // when the list is null or empty.
                    case MSG_RECOMMEND_READY:
                        if (BaseApplication.getRecommendBeans() != null && BaseApplication.getRecommendBeans().size() > 0) {
                            if (recommendLayout != null) {
                                recommendLayout.setVisibility(View.VISIBLE);
                            }
                            if (recommendAdapter != null) {
                                recommendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (recommendLayout != null) {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // vipInfos is filled by VipUtils.loadInfoData before this code runs. The pager
                    // is hidden while the fragment is being removed or detached, or when there are
                    // no pages. With two or more pages the first auto-advance tick is queued 5 s
                    // later.
                    case 92:
                        vipPagerAdapter = new VipInfoPagerAdapter(getActivity(), vipInfos);
                        if ((isRemoving() || isDetached() || vipPagerAdapter.getCount() <= 0)) {
                            viewPager.setVisibility(View.GONE);
                        } else {
                            viewPager.setAdapter(vipPagerAdapter);
                            viewPager.setVisibility(View.VISIBLE);
                            vipPagerAdapter.notifyDataSetChanged();
                            if (vipInfos != null && vipInfos.size() > 1) {
                                handler.sendEmptyMessageDelayed(91, 5000);
                            }
                        }
                        break;
                    // One auto-advance step. Nothing is re-posted here: moving the page triggers
                    // onPageSelected, which queues the next tick, so the loop keeps going through
                    // the page listener. It stops once the adapter has one page or none.
                    case 91:
                        if (vipPagerAdapter == null || isRemoving() || isDetached() || vipPagerAdapter.getCount() <= 1) {
                            handler.removeMessages(91);
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Help entry: opens a fixed help page in WebViewActivity with the isHelp extra and records a
     * statistics event for the tap.
     */
    private void initHelpLayout() {
        ((LinearLayout) rootView.findViewById(R.id.help_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("KEY_URL", "http://www.calendar-app.example/help/index.html");
                intent2.putExtra("KEY_TITLE", "");
                intent2.putExtra("isHelp", true);
                getActivity().startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                StatService.onEvent(getContext(), "帮助须知", "帮助须知");
            }
        });
    }

    /**
     * lifeServicePrefs must be set before loadLifeServiceOrder reads it. The grid has four columns
     * and stays hidden until loadLifeServices reports success.
     */
    private void initLifeServices() {
        lifeServicePrefs = new LifeServicePreferences(getContext());
        loadLifeServiceOrder();
        lifeServicesAdapter = new LifeServicesAdapter(getContext(), lifeServicesItems);
        lifeServicesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        lifeServicesRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the grid scrolls together with the surrounding layout rather
        // than on its own.
        lifeServicesRecycler.setNestedScrollingEnabled(false);
        lifeServicesRecycler.setAdapter(lifeServicesAdapter);
        lifeServicesRecycler.setVisibility(View.GONE);
        lifeServicesAdapter.setOnRecyclerViewListener(new LifeServicesAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position, LifeServicesItem data) {
                // The order is reloaded before every click, because another screen may have saved
                // a newer one. LifeItemUtils may change the list, and saveLifeServiceOrder then
                // stores the result.
                loadLifeServiceOrder();
                LifeItemUtils.handleItemClick(getActivity(), data, lifeServiceOrder, lifeServicesItems, lifeServiceLabels);
                saveLifeServiceOrder();
            }
        });
        loadLifeServices();
    }

    /**
     * Both links open web pages. The privacy URL gets a query appended with the app's channel
     * meta-data value and a fixed aidx value, e.g. base + "source=abc&aidx=13_".
     */
    private void initPolicyLinks() {
        RelativeLayout privacyLayout = rootView.findViewById(R.id.privacy_layout);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = GlobalAttributes.getPrivacyUrl() + "source=" + MyUtils.getMetaDataString(getActivity(), "BaiduMobAd_CHANNEL") + "&aidx=13_";
                WebViewActivity.openUrlWithTitle(getActivity(), url, "隐私政策");
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        RelativeLayout agreementLayout = rootView.findViewById(R.id.agreement_layout);
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.openUrl(getActivity(), "http://www.calendar-app.example/userAgreement.html");
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        
    }

    /**
     * Looks up the views that ButterKnife does not bind. onCreateView calls it before initViews,
     * because refreshAccountInfo, initViewPager and applyHeadConfig use these fields.
     */
    private void initAccountViews() {
        taskPrefs = new TaskPreferences(getActivity());
        accountPrefs = new AccountPreferences(getContext());
        settingButton = rootView.findViewById(R.id.setting_bt);
        viewPager = rootView.findViewById(R.id.view_pager);
        headPortrait = rootView.findViewById(R.id.head_portrait);
        vipDecorate = rootView.findViewById(R.id.vip_decorate);
        nickName = rootView.findViewById(R.id.nick_name);
        integralRecycler = rootView.findViewById(R.id.recycler_layout);
        accountInfoLayout = rootView.findViewById(R.id.account_info);
        accountInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes to the member page, whose RESULT_OK leads to
                // refreshAccountInfo. Otherwise pendingAction is cleared so that a successful
                // login does not also open sign-in or tasks.
                if (MyAccountManager.isLoggedIn(getActivity())) {
                    Intent i = new Intent(getActivity(), MemberInfoActivity.class);
                    getActivity().startActivityForResult(i, REQUEST_MEMBER_INFO);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    pendingAction = ACTION_NONE;
                    gotoLogin(getActivity(), false);
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        topImage = rootView.findViewById(R.id.img);
        settingIcon = rootView.findViewById(R.id.setting_icon);
        alarmIcon = rootView.findViewById(R.id.alarm_icon);
        ringIcon = rootView.findViewById(R.id.ring_icon);
        backupsIcon = rootView.findViewById(R.id.backups_icon);
        helpIcon = rootView.findViewById(R.id.help_icon);
        feedbackIcon = rootView.findViewById(R.id.feedback_icon);
        // The receiver handles login, logout, account-info, task-finish and task-data actions.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. It is unregistered in
        // onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("doudou.action.account.login.success");
        intentFilter.addAction("doudou.action.account.logout");
        intentFilter.addAction("doudou.action.account.info.success");
        intentFilter.addAction("com.taltedex.calendar.action.task.finish");
        intentFilter.addAction("com.taltedex.calendar.action.sys.task.data");
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void showVersionText() {
        TextView textView = rootView.findViewById(R.id.version_text);
        String versionName = MyUtils.getVersionName(getActivity());
        textView.setText(String.valueOf(versionName));
    }

    /**
     * The transformer receives each page's offset from the current page: -1 to 0 for the page
     * leaving and 0 to 1 for the one entering. For position -0.5 the alpha is 0.5, translationY is
     * -height/2 and translationX is +width/2, which cancels the pager's own horizontal shift so
     * pages move vertically. Pages further than one away are hidden.
     */
    private void initViewPager() {
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();

                if (position < -1) {
                    page.setAlpha(0);
                } else if (position <= 0) {
                    page.setAlpha(1 + position);
                    page.setTranslationY(pageHeight * position);
                    page.setTranslationX(pageWidth * -position);
                } else if (position <= 1) {
                    page.setAlpha(1 - position);
                    page.setTranslationY(pageHeight * position);
                    page.setTranslationX(pageWidth * -position);
                } else {
                    page.setAlpha(0);
                }

            }
        });
        // The fragment listens for page changes so that onPageSelected can reset the auto-advance
        // timer.
        viewPager.addOnPageChangeListener(this);
        // A new list is handed to VipUtils, which fills it; handler case 92 later wraps vipInfos
        // in the pager adapter.
        vipInfos = new ArrayList<>();
        MyAccountManager myAccountManager = new MyAccountManager(getActivity());
        AccountEntity account = myAccountManager.getAccount();
        VipUtils.loadInfoData(getActivity(), account.getUserId(), handler, vipInfos);
    }

    /**
     * The order matters. accountManager and calendarPrefs are created first because loadTasks and
     * the headConfig fallback use them, and initRecommendAndTools must set recommendLayout before
     * any MSG_RECOMMEND_READY can change its visibility.
     */
    private void initViews() {
        accountManager = new MyAccountManager(getActivity());
        calendarPrefs = new CalendarPreferences(getContext());
        initRecommendAndTools();
        initHelpLayout();
        initCommentLayout();
        showVersionText();
        initFeedbackLayout();
        initBackupsLayout();
        initPolicyLinks();
        refreshMemberInfo(true);
        initViewPager();
        loadTasks();
        initLifeServices();
        if (StringUtil.isBlank(headConfig)) {
            headConfig = calendarPrefs.getHolidayImgData();
        }
        applyHeadConfig(headConfig, getContext());
        VipUtils.requestChannelInfo(getContext(), handler);
    }

    /**
     * Reads accountEntity, so refreshAccountInfo must have loaded it first. The badge and name
     * icon appear only when the user is logged in and the VIP expiry, in epoch milliseconds, is
     * still in the future.
     */
    private void updateVipBadge() {
        if (MyAccountManager.isLoggedIn(getContext())) {
            if (accountEntity.getVipExpireTime() > System.currentTimeMillis()) {
                vipDecorate.setVisibility(View.VISIBLE);
                nickName.showIcon();
            } else {
                vipDecorate.setVisibility(View.GONE);
                nickName.hideIcon();
            }
        } else {
            vipDecorate.setVisibility(View.GONE);
            nickName.hideIcon();
        }
    }

    /**
     * Glide's download().submit().get() blocks, so the download runs on a new thread and the image
     * is decoded and set on the UI thread. ctx must be an Activity for runOnUiThread; otherwise
     * the cast throws and the icon keeps its image. A null target or blank URL returns at once,
     * also leaving the current image.
     */
    private void loadScaledIcon(Context ctx, ImageView target, String url, int defaultResId) {
        if (target == null || StringUtil.isBlank(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<File> futureTarget = Glide.with(ctx)
                            .download(url)
                            .placeholder(defaultResId)
                            .skipMemoryCache(false)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File download = futureTarget.get();
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = BitmapFactory.decodeFile(download.getPath());
                            int bmpWidth = bmp.getWidth();
                            int bmpHeight = bmp.getHeight();
                            // The bitmap is scaled evenly so its height becomes 35 dp. With
                            // density 3 and a 300×210 source, scale = 35 × 3 / 210 = 0.5, giving
                            // 150×105 pixels.
                            int size = bmpHeight;
                            float dp = 35;
                            float density = MyUtils.getDensity(ctx);
                            float scale = dp * density / size;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            Bitmap sizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
                            target.setImageBitmap(sizeBmp);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * List.toString writes "[a, b, c]", the exact form loadLifeServiceOrder takes apart by
     * removing brackets and splitting on commas. Entries must not contain commas or brackets for
     * the round trip to keep them whole. An empty list is not saved, so the stored order stays.
     */
    private void saveLifeServiceOrder() {
        if (lifeServiceOrder != null && lifeServiceOrder.size() > 0) {
            String order = lifeServiceOrder.toString();
            lifeServicePrefs.setOrder(order);
        }
    }

    /**
     * Redraws the header from the locally stored account. It needs the views from initAccountViews
     * and is also the method that loads accountEntity for updateVipBadge.
     */
    private void refreshAccountInfo() {
        accountEntity = accountManager.getAccount();
        if (!StringUtil.isBlank(accountEntity.getHeadPortrait())) {
            // A value containing "http" is loaded as a remote image, cropped to a circle. The
            // current drawable is the placeholder, so the old portrait stays visible while
            // loading.
            if (accountEntity.getHeadPortrait().contains("http")) {
                Glide.with(this)
                        .load(accountEntity.getHeadPortrait())
                        .transform(new GlideCircleTransform(getActivity()))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                try {
                    // Any other value is taken as the name of a drawable field in the accounts
                    // module's generated R class and read by reflection. getInt ignores its
                    // argument for a static field. An unknown name throws and falls back to the
                    // default portrait.
                    Class<?> clazz = Class.forName("com.teltenex.accounts.R$drawable");
                    Field fld = clazz.getField(accountEntity.getHeadPortrait());
                    headPortrait.setImageResource(fld.getInt(fld));
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // Display name fallback: the nickname, then the user name, then the login-or-register
        // prompt when both are empty.
        if (!StringUtil.isBlank(accountEntity.getNickName())) {
            nickName.setText(accountEntity.getNickName());
        } else {
            String phone = accountEntity.getUserName();
            if (TextUtils.isEmpty(phone)) {
                nickName.setText(getString(R.string.login_or_reg));
            } else {
                nickName.setText(phone);
            }
        }

        String score = accountEntity.getScore();
        if (!StringUtil.isBlank(score)) {
            int numScore = Integer.valueOf(score);
            scoreText.setText(String.valueOf(score));
            this.score = numScore;
            // The money tip appears only for a positive score with a non-zero rate and a value of
            // at least 0.01. For example, 250 points at 100 per unit shows 2.50, while 5 points at
            // 1000 per unit gives 0.005 and is hidden.
            if (numScore > 0 && accountEntity.getScoreUnitsPerYuan() != 0) {
                float f = (float) numScore / accountEntity.getScoreUnitsPerYuan();
                if (f >= 0.01) {
                    scoreTip.setVisibility(View.VISIBLE);
                    scoreTip.setText("约" + String.format("%.2f", f) + "元");
                } else {
                    scoreTip.setVisibility(View.GONE);
                }
            } else {
                scoreTip.setVisibility(View.GONE);
            }
        } else {
            scoreText.setText("0");
            scoreTip.setVisibility(View.GONE);
        }
        // The label takes the server's unit name when one is given and otherwise a built-in
        // default, always followed by ": ".
        if (!StringUtil.isBlank(accountEntity.getScoreUnitName())) {
            scoreUnitName.setText(accountEntity.getScoreUnitName() + ": ");
        } else {
            scoreUnitName.setText("我的豆豆: ");
        }
        updateVipBadge();
    }

    /**
     * Column count depends on the tile count: one tile gets one column, three or more than four
     * get three, and two or four get two, so rows are evenly filled, e.g. four tiles form a 2×2
     * block. Scrolling is disabled, so every tile must fit in the layout.
     */
    private void showIntegralImages(List<ImgsInfo> vipImgs) {
        if (vipImgs != null && vipImgs.size() > 0) {
            integralRecycler.setVisibility(View.VISIBLE);
            MyGridLayoutManager layoutManager;
            int size = vipImgs.size();
            if (size == 1) {
                layoutManager = new MyGridLayoutManager(getActivity(), 1);
            } else if (size == 3 || size > 4) {
                layoutManager = new MyGridLayoutManager(getActivity(), 3);
            } else {
                layoutManager = new MyGridLayoutManager(getActivity(), 2);
            }
            layoutManager.setScrollEnabled(false);
            integralRecycler.setLayoutManager(layoutManager);
            integralAdapter = new VipIntegralImgsAdapter(BaseApplication.getContext(), vipImgs);
            integralRecycler.setHasFixedSize(true);
            integralRecycler.setAdapter(integralAdapter);
            integralAdapter.setOnRecyclerViewListener(new VipIntegralImgsAdapter.OnRecyclerViewListener() {
                @Override
                public void onItemClick(ImgsInfo data) {
                    if(data == null){
                        return;
                    }
                    StatService.onEvent(getContext(), data.title, data.title);
                    // For clickType 0, localType "1" opens the buy-VIP page and "2" opens tasks.
                    // The literal "null" check is needed because org.json's optString returns the
                    // text "null" for a JSON null.
                    if (data.clickType == 0 && !StringUtil.isBlank(data.localType) && !data.localType.equals("null")) {
                        if (data.localType.equals("1")) {
                            if (accountManager.isLoggedIn(getActivity())) {
                                gotoBuyVip(getActivity());
                            } else {
                                gotoLogin(getActivity(), true);
                            }
                        } else if (data.localType.equals("2")) {
                            if (accountManager.isLoggedIn(getContext())) {
                                Intent intent = new Intent(getActivity(), TaskActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            } else {
                                // ACTION_TASK makes onActivityResult open the task page once login
                                // succeeds.
                                pendingAction = ACTION_TASK;
                                gotoLogin(getActivity(), false);
                            }
                        }
                    } else if (data.clickType == 1) {
                        if (!StringUtil.isBlank(data.localType) && (data.localType.equals("1"))) {
                            if (accountManager.isLoggedIn(getActivity())) {
                                gotoBuyVip(getActivity());
                            } else {
                                gotoLogin(getActivity(), true);
                            }
                        } else if (!StringUtil.isBlank(data.localType) && (data.localType.equals("2"))) {
                            if (accountManager.isLoggedIn(getContext())) {
                                Intent intent = new Intent(getActivity(), TaskActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            } else {
                                pendingAction = ACTION_TASK;
                                gotoLogin(getActivity(), false);
                            }
                        } else {
                            if (!StringUtil.isBlank(data.clickUrl)) {
                                if (!data.clickUrl.equals("null")) {
                                    // For one specific title the user must be logged in, and the
                                    // account's access token is appended as a query parameter so
                                    // the page can identify the user.
                                    if ("豆豆抽奖".equals(data.title)) {
                                        if (accountManager.isLoggedIn(getActivity())) {
                                            String url = data.clickUrl + "?access_token=" + accountManager.getAccount().getAccessToken();
                                            WebViewActivity.openUrlOrPrompt(getActivity(), url, "", data.shareEnabled, data.shareTitle, data.shareDesc, data.shareImg);
                                        } else {
                                            gotoLogin(getActivity(), false);
                                        }
                                    } else {
                                        if (data.shareEnabled) {
                                            WebViewActivity.openShareUrl(getActivity(), data.clickUrl, "", data.shareEnabled, data.shareTitle, data.shareDesc, data.shareImg);
                                        } else {
                                            WebViewActivity.openUrlWithTitle(getActivity(), data.clickUrl, "");
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * When logged in and online, fresh data is requested with empty callbacks, so this branch does
     * not redraw the header itself; the receiver redraws it when the account-info action arrives.
     * Offline or logged out, the header is drawn at once from stored data. force is passed through
     * unchanged.
     */
    private void refreshMemberInfo(boolean force) {
        if (MyAccountManager.isLoggedIn(getActivity()) && NetworkControl.isNetworkAvailable(getContext())) {
            new MyAccountManager(getActivity()).refreshMemberInfo(new MenberInfoResultListener() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onInfoLoaded(AccountEntity entity) {

                }

                @Override
                public void onEmpty() {

                }
            }, force);
        } else {
            refreshAccountInfo();
        }

    }

    /**
     * Turns the stored "[a, b]" text back into a list. With "[x, y ,z]" the result is "x", "y",
     * "z" after trimming. A blank preference leaves the list empty.
     */
    private void loadLifeServiceOrder() {
        lifeServiceOrder.clear();
        if (!com.teltenex.accounts.utils.StringUtil.isBlank(lifeServicePrefs.getOrder())) {
            String[] array = lifeServicePrefs.getOrder().replace("[", "").replace("]", "").split(",");
            for (int i = 0; i < array.length; i++) {
                lifeServiceOrder.add(array[i].trim());
            }
        }
    }

    /**
     * A new list is used each time, so the pager adapter built by an earlier case 92 keeps its old
     * pages until the new data arrives. Unlike initViewPager, it sets up no transformer or
     * listener.
     */
    private void reloadVipData() {
        vipInfos = new ArrayList<>();
        MyAccountManager myAccountManager = new MyAccountManager(getActivity());
        AccountEntity account = myAccountManager.getAccount();
        VipUtils.loadInfoData(getActivity(), account.getUserId(), handler, vipInfos);
    }

    /**
     * Only rows on screen have a view holder; for rows scrolled away the lookup returns null and
     * the update is skipped. index is used as the adapter position as given, with no order
     * mapping.
     */
    private void updateDownloadProgress(int index, float progress) {
        RecyclerView.ViewHolder vh = recommendRecycler.findViewHolderForAdapterPosition(index);
        if (vh != null && vh instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
            AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) vh;
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(progress);
        }
    }

    /**
     * On failure the whole section is hidden. On success the shared lists are refilled in place;
     * with more than eight items the adapter switches to setItemsWithMore before the refresh.
     */
    private void loadLifeServices() {
        new LifeServicesManager(getContext()).loadLifeApps(new LIfeResultListener() {
            @Override
            public void onFailure() {
                Log.d("MyFragment", "onFail");
                lifeServicesLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<LifeServicesItem> list, List<String> labels) {
                lifeServicesLayout.setVisibility(View.VISIBLE);
                lifeServicesRecycler.setVisibility(View.VISIBLE);
                lifeServicesItems.clear();
                lifeServicesItems.addAll(list);
                lifeServiceLabels.clear();
                lifeServiceLabels.addAll(labels);
                if (lifeServicesItems != null && lifeServicesItems.size() > 8) {
                    lifeServicesAdapter.setItemsWithMore(lifeServicesItems);
                }
                lifeServicesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Logged-out users get no task list; the view is hidden and cleared so no tasks from a
     * previous account remain.
     */
    private void loadTasks() {
        if (!accountManager.isLoggedIn(getActivity())) {
            if (taskView != null) {
                taskView.setVisibility(View.GONE);
                taskView.setData(null);
            }
            return;
        }
        new TaskManager(getActivity()).getTaskList(new TaskResultListener() {
            @Override
            public void onSuccess(List<TaskItem> list) {
                // An empty or null list leaves the current view unchanged. Download tasks whose
                // package is already installed are dropped: of three tasks where one is a download
                // of an installed app, two are shown.
                if (list != null && list.size() > 0) {
                    taskItems.clear();
                    for (int i = 0; i < list.size(); i++) {
                        TaskItem item = list.get(i);
                        if (item != null) {
                            if ("DownloadApp".equals(item.type)) {
                                if (!StringUtil.isBlank(item.packageName) && MyUtils.isAppInstalled(getContext(), item.packageName)) {
                                    continue;
                                }
                                taskItems.add(item);
                            } else {
                                taskItems.add(item);
                            }
                        }
                    }
                    if (taskView != null && taskItems != null && taskItems.size() > 0) {
                        taskView.setVisibility(View.VISIBLE);
                        taskView.setData(taskItems);
                    } else {
                        taskView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure() {

            }

            // onFinish shows a dialog telling the user to log in again. Both buttons log out and
            // broadcast the logout action so this screen and others reset; only the positive
            // button also opens the login page.
            @Override
            public void onFinish() {
                new CustomDialog.Builder(getContext())
                        .setTitleText("提示")
                        .setMessage(getResources().getString(R.string.relogin))
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountManager.logout();
                                getContext().sendBroadcast(new Intent("doudou.action.account.logout"));
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountManager.logout();
                                getContext().sendBroadcast(new Intent("doudou.action.account.logout"));
                            }
                        })
                        .create()
                        .show();

            }
        });
    }

    /**
     * Wires the tool rows and builds the recommendation grid. The alarm page is started with
     * request code 2, and the ring page opens only when external storage is mounted; otherwise a
     * dialog asks for storage.
     */
    private void initRecommendAndTools() {
        rootView.findViewById(R.id.alarm_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleAlertSetup.class);
                getActivity().startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                StatService.onEvent(getContext(), "全天日程提醒时间点", "全天日程提醒时间点");
            }
        });
        rootView.findViewById(R.id.ring_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(getContext(), "设置提醒铃声", "设置提醒铃声");
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new CustomDialog.Builder(getContext())
                            .setUpdateTitleRes(R.string.qingcharusdkawanchengtixingshezhicaozuo)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                    return;
                }
                startActivity(new Intent(getActivity(), SetupAlarmRingsActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        rootView.findViewById(R.id.check_update_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "检查更新", "检查更新");
                checkUpdate();
            }
        });
        recommendLayout = rootView.findViewById(R.id.recomm_app_layout);

        // The grid uses five columns and the application-wide list, so loadRecommendApps and
        // setAppPinned change what it shows by editing that list. recommendJson is empty here
        // unless loadRecommendApps was called before the view existed.
        recommendAdapter = new AppSpreadAdapter(getActivity(), BaseApplication.getRecommendBeans());
        recommendRecycler = rootView.findViewById(R.id.recycler_view);
        recommendRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.setAdapter(recommendAdapter);
        loadRecommendApps(getContext(), recommendJson);
    }

    private void initBackupsLayout() {
        ((LinearLayout) rootView.findViewById(R.id.backups_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BackupsActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    /**
     * Sends the user to the app market page for a rating and records a statistics event.
     */
    private void initCommentLayout() {
        ((RelativeLayout) rootView.findViewById(R.id.comment_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "设置市场好评", "设置市场好评");
                MyUtils.openAppMarket(getContext());
            }
        });
    }

    /**
     * Stores the config before applying it, so a config that arrives before the views exist is
     * applied again by initViews.
     */
    public void setHeadConfig(String headConfig, Context context) {
        this.headConfig = headConfig;
        applyHeadConfig(headConfig, context);
    }

    /**
     * Logged-in users never see recommendations: the section is hidden and nothing is parsed,
     * although the JSON is still stored for a later logout.
     */
    public void loadRecommendApps(final Context context, String recommendJson) {
        int unpinned = 0;
        hasRecommend = false;
        this.recommendJson = recommendJson;
        if (MyAccountManager.isLoggedIn(getActivity())) {
            if(recommendLayout != null) {
                recommendLayout.setVisibility(View.GONE);
            }
            return;
        }
        try {
            if (recommendJson != null && !recommendJson.equals("")) {
                JSONObject jsonObject = new JSONObject(recommendJson);
                if (jsonObject.has("is_recommend")) {
                    int isRecommend = jsonObject.optInt("is_recommend");
                    if (isRecommend == 1) {
                        hasRecommend = true;
                        // The shared list is rebuilt only for apps not yet installed. order counts
                        // only those, so with three entries where the second is installed, the
                        // first and third get orders 0 and 1 and the installed one is never added.
                        // A missing key makes get throw, leaving the list partly filled and
                        // posting no message.
                        BaseApplication.getRecommendBeans().clear();
                        JSONArray jsonArray = jsonObject.optJSONArray("recomVos");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                RecommendBean recommendBean = new RecommendBean();
                                recommendBean.title = String.valueOf(jsonObject1.get("imgUrl"));
                                recommendBean.icon = String.valueOf(jsonObject1.get("title"));
                                recommendBean.summary = String.valueOf(jsonObject1.get("apkUrl"));
                                recommendBean.link = String.valueOf(jsonObject1.get("apkname"));
                                if (!MyUtils.isAppInstalled(context, String.valueOf(jsonObject1.get("apkname")))) {
                                    recommendBean.pinned = false;
                                    recommendBean.order = unpinned;
                                    BaseApplication.getRecommendBeans().add(recommendBean);
                                    unpinned++;
                                } else {
                                    recommendBean.pinned = true;
                                }
                            }
                            // Sorted by RecommendBean's natural ordering, then MSG_RECOMMEND_READY
                            // sets the section's visibility and refreshes the adapter on the
                            // handler's thread.
                            Collections.sort(BaseApplication.getRecommendBeans());
                            Message msg = new Message();
                            msg.what = MSG_RECOMMEND_READY;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFeedbackLayout() {
        ((LinearLayout) rootView.findViewById(R.id.feedback_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "意见反馈", "意见反馈");
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    /**
     * Login and logout reset everything that depends on the account: score, header, VIP pages,
     * tasks and the recommendation section. Account-info only redraws the header. Task-finish
     * reloads tasks and points. Task-data submits the given task id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("doudou.action.account.login.success".equals(intent.getAction())
                    || "doudou.action.account.logout".equals(intent.getAction())) {
                calendarPrefs.setHasAccount(true);
                score = 0;
                refreshMemberInfo(true);
                reloadVipData();
                loadTasks();
                loadRecommendApps(context, recommendJson);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                refreshAccountInfo();
            } else if ("com.taltedex.calendar.action.task.finish".equals(intent.getAction())) {
                loadTasks();
                refreshMemberInfo(true);
            } else if ("com.taltedex.calendar.action.sys.task.data".equals(intent.getAction())) {
                String taskId = intent.getStringExtra("taskId");
                if (!StringUtil.isBlank(taskId)) {
                    completeTask(context, taskId);
                }
            }
        }
    };

    /**
     * On success it broadcasts the task-finish action, which the receiver turns into a task reload
     * and a member-info refresh. Failure is ignored.
     */
    public void completeTask(final Context context, String taskId) {
        new TaskManager(context).submitTask(taskId, new ResultListener() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.taltedex.calendar.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The flag is static and set before the login page starts, so onActivityResult can read it
     * after the round trip. The login page is started with REQUEST_LOGIN.
     */
    public void gotoLogin(Activity activity, boolean buyVip) {
        MyFragment.pendingBuyVip = buyVip;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * position is a bean's order, not a list index, so it is mapped through findRecommendPosition
     * first. The row's progress bar is hidden and the bean marked disabled, which setAppPinned
     * later uses through removeDisabledItems.
     */
    public void updateRecommendProgress(int position, float progress) {
        try {
            int index = findRecommendPosition(position);
            RecyclerView.ViewHolder vh = recommendRecycler.findViewHolderForAdapterPosition(index);
            if (vh != null && vh instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                AppSpreadAdapter.RecyclerViewViewHolder holder = (AppSpreadAdapter.RecyclerViewViewHolder) vh;
                holder.progressView.setProgress(progress);
                holder.progressView.setVisibility(View.GONE);
            }
            if (BaseApplication.getRecommendBeans() != null && BaseApplication.getRecommendBeans().size() > index) {
                BaseApplication.getRecommendBeans().get(index).enabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 11; onActivityResult treats result code 10 for it as a completed purchase.
     */
    public void gotoBuyVip(Activity activity) {
        Intent i = new Intent(activity, BuyVipActivity.class);
        activity.startActivityForResult(i, 11);
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 97. A grant value of -1 is PackageManager.PERMISSION_DENIED, so one
            // denied permission is enough to show the explanation dialog.
            case 97:
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult == -1) {
                        allGranted = false;
                        break;
                    }
                }

                if (!allGranted) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog_1);
                    View view = getActivity().getLayoutInflater().inflate(R.layout.delete_layout_4, null);
                    view.setBackgroundResource(R.drawable.white_circle);
                    // The text is a fixed notice followed by the description of the needed
                    // permissions from ActivityUtil.
                    String text = "权限已被拒绝\n请手动授予以下权限去参与活动\n\n" + ActivityUtil.getPermissionDescription(getActivity());
                    TextView content = view.findViewById(R.id.text);
                    content.setText(text);
                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    TextView positive = view.findViewById(R.id.positive);
                    positive.setText("确定");
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    view.findViewById(R.id.negative)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    // The window width is set to 86% of the screen, e.g. 1080 px becomes
                    // round(928.8) = 929 px. The window is null-checked before use.
                    Window win = dialog.getWindow();
                    if (win != null) {
                        WindowManager.LayoutParams lp = win.getAttributes();
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        lp.width = Math.round(dm.widthPixels * 0.86f);
                        win.setAttributes(lp);
                    }
                }
                break;
        }

    }

    /**
     * Applies a JSON config of remote images. optString followed by new JSONArray accepts "head"
     * and "middle" both as real arrays and as JSON text. Only the first "head" entry's picUrl is
     * used. A parse error leaves the icons as they were.
     */
    public void applyHeadConfig(String headConfig, Context context) {
        if (StringUtil.isBlank(headConfig)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(headConfig);
            String headPicUrl = "";
            if (jsonObject.has("head")) {
                String head = jsonObject.optString("head");
                JSONArray headArray = new JSONArray(head);
                if (headArray.length() > 0) {
                    headPicUrl = headArray.getJSONObject(0).optString("picUrl");
                }
            }
            if (topImage != null) {
                if (!StringUtil.isBlank(headPicUrl)) {
                    Glide.with(context)
                            .load(headPicUrl)
                            .placeholder(R.drawable.user_my)
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .into(topImage);
                } else {
                    // With no remote picture the default header image is set as background, not as
                    // the image source.
                    topImage.setBackgroundResource(R.drawable.user_my);
                }
            }

            boolean hasValid = false;
            if (jsonObject.has("middle")) {
                String middle = jsonObject.optString("middle");
                JSONArray middleArray = new JSONArray(middle);
                // Remote icons are used only when "middle" has at least six entries, and indexes 0
                // to 5 map to the six icons in order. Entries past 5 only set hasValid. An entry
                // with a blank picUrl also sets hasValid, but loadScaledIcon returns early and
                // that icon keeps its current image.
                if (middleArray.length() > 5) {
                    for (int i = 0; i < middleArray.length(); i++) {
                        JSONObject singleJson = middleArray.getJSONObject(i);
                        if (i == 0) {
                            loadScaledIcon(context, settingIcon, singleJson.optString("picUrl"), R.drawable.setting_img);
                        } else if (i == 1) {
                            loadScaledIcon(context, alarmIcon, singleJson.optString("picUrl"), R.drawable.alarm_img);
                        } else if (i == 2) {
                            loadScaledIcon(context, ringIcon, singleJson.optString("picUrl"), R.drawable.ring_img);
                        } else if (i == 3) {
                            loadScaledIcon(context, backupsIcon, singleJson.optString("picUrl"), R.drawable.backups_icon);
                        } else if (i == 4) {
                            loadScaledIcon(context, helpIcon, singleJson.optString("picUrl"), R.drawable.help_img);
                        } else if (i == 5) {
                            loadScaledIcon(context, feedbackIcon, singleJson.optString("picUrl"), R.drawable.feedback_img);
                        }
                        hasValid = true;
                    }
                }
            }
            // With fewer than six entries, or no "middle" key, every icon gets its built-in image
            // as background.
            if (!hasValid) {
                if (settingIcon != null) {
                    settingIcon.setBackgroundResource(R.drawable.setting_img);
                }
                if (alarmIcon != null) {
                    alarmIcon.setBackgroundResource(R.drawable.alarm_img);
                }
                if (ringIcon != null) {
                    ringIcon.setBackgroundResource(R.drawable.ring_img);
                }
                if (backupsIcon != null) {
                    backupsIcon.setBackgroundResource(R.drawable.backups_icon);
                }
                if (helpIcon != null) {
                    helpIcon.setBackgroundResource(R.drawable.help_img);
                }
                if (feedbackIcon != null) {
                    feedbackIcon.setBackgroundResource(R.drawable.feedback_img);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler that ButterKnife binds to the listed ids; views outside this list never reach
     * the switch.
     */
    @OnClick({R.id.sign_in_bt,
            R.id.score_text,
            R.id.third_party_info_layout,
            R.id.score_text_tip,
            R.id.score_unit_name,
            R.id.record_number_text,
            R.id.personal_infor_layout
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_text:
            case R.id.score_text_tip:
            case R.id.score_unit_name:
                // Score views open the task page. Logged-out users are sent to login with
                // ACTION_TASK so the page opens after a successful login.
                if (MyAccountManager.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getActivity(), TaskActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    pendingAction = ACTION_TASK;
                    gotoLogin(getActivity(), false);
                }
                break;
            case R.id.third_party_info_layout:
                // Same query format as the privacy link: channel meta-data as source plus a fixed
                // aidx.
                String source = MyUtils.getMetaDataString(getActivity(), "BaiduMobAd_CHANNEL");
                String url = GlobalAttributes.getPartnersInfoUrl() + "source=" + source + "&aidx=13_";
                WebViewActivity.openUrlWithTitle(getActivity(), url, "");
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.sign_in_bt:
                if (MyAccountManager.isLoggedIn(getContext())) {
                    // The reward-video dialog is used only when the level is 0, the sign-reward ad
                    // preference is on, rewards are open and a video banner is available. In every
                    // other case the plain sign-in page opens with boost 0. onActivityResult
                    // repeats this choice after login.
                    if (accountPrefs.getLevel() == 0 && accountPrefs.isShowSignRewardAD() && taskPrefs.isRewardOpen()) {
                        if (ADUtils.pickBanner(StartActivity.videoBanners) != null) {
                            Intent intent = new Intent(getActivity(), SignRewardVideoDialog.class);
                            getActivity().startActivityForResult(intent, REQUEST_SIGN_VIDEO);
                        } else {
                            Intent intent = new Intent(getActivity(), SignInActivity.class);
                            intent.putExtra("boost", 0);
                            getActivity().startActivityForResult(intent, REQUEST_SIGN_IN);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        intent.putExtra("boost", 0);
                        getActivity().startActivityForResult(intent, REQUEST_SIGN_IN);
                    }
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    // Remembered so onActivityResult can run the same sign-in choice once login
                    // succeeds.
                    pendingAction = ACTION_SIGN_IN;
                    gotoLogin(getActivity(), false);
                }
                break;
            case R.id.record_number_text:
                Intent intent = new Intent(getActivity(), RecordNumWebViewActivity.class);
                intent.putExtra("url", "https://beian.miit.gov.cn/");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.personal_infor_layout:
                String source2 = MyUtils.getMetaDataString(getActivity(), "BaiduMobAd_CHANNEL");
                String url2 = GlobalAttributes.getPersonalInfoCollectUrl() + "source=" + source2 + "&aidx=13_";
                WebViewActivity.openUrlWithTitle(getActivity(), url2, "");
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }

    }

    public void onAccountChanged(String accountId) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the kept view is detached from its old parent, because a view can have
        // only one parent. Binding and init are skipped since the fields still point at these
        // views.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.my_frament_layout, container, false);
            ButterKnife.bind(this, rootView);
            initAccountViews();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initAccountViews; the receiver is registered on the
        // activity, so it is unregistered there too.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    // pendingBuyVip wins over pendingAction and is cleared here. A cancelled login
                    // (result not OK) leaves both flags as they are.
                    if (pendingBuyVip) {
                        pendingBuyVip = false;
                        gotoBuyVip(getActivity());
                    } else {
                        if (pendingAction == ACTION_SIGN_IN) {
                            if (accountPrefs.getLevel() == 0 && accountPrefs.isShowSignRewardAD() && taskPrefs.isRewardOpen()) {
                                if (ADUtils.pickBanner(StartActivity.videoBanners) != null) {
                                    Intent intent = new Intent(getActivity(), SignRewardVideoDialog.class);
                                    getActivity().startActivityForResult(intent, REQUEST_SIGN_VIDEO);
                                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                                } else {
                                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                                    intent.putExtra("boost", 0);
                                    getActivity().startActivityForResult(intent, REQUEST_SIGN_IN);
                                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), SignInActivity.class);
                                intent.putExtra("boost", 0);
                                getActivity().startActivityForResult(intent, REQUEST_SIGN_IN);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            }
                        } else if (pendingAction == ACTION_TASK) {
                            Intent intent = new Intent(getActivity(), TaskActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        }
                    }
                }
                break;
            // Result code 10 means the purchase finished. The badge is shown at once without
            // waiting for an account refresh, and the VIP pages are reloaded.
            case 11:
                if (resultCode == 10) {
                    vipDecorate.setVisibility(View.VISIBLE);
                    nickName.showIcon();
                    reloadVipData();
                }
                break;
            case REQUEST_MEMBER_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    refreshAccountInfo();
                }
                break;
            case REQUEST_SIGN_IN:
            case 199:
                // Result code 11 from sign-in, or from request 199, completes the task the task
                // view marked as pending, if any.
                if (resultCode == 11) {
                    if (taskView != null) {
                        String taskId = taskView.pendingTaskId;
                        if (!StringUtil.isBlank(taskId)) {
                            completeTask(getContext(), taskId);
                        }
                    }
                }
                break;
            case REQUEST_SIGN_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    if (MyAccountManager.isLoggedIn(getContext())) {
                        // The dialog's sign_type becomes the boost for sign-in, defaulting to 2.
                        // signType goes back to the default right after the intent is built.
                        signType = data.getIntExtra("sign_type", DEFAULT_SIGN_TYPE);
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        intent.putExtra("boost", signType);
                        getActivity().startActivityForResult(intent, REQUEST_SIGN_IN);
                        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        signType = DEFAULT_SIGN_TYPE;
                    }
                }
                break;
        }
    }

    /**
     * When shown, the carousel restarts with a 5 s delay if there are at least two pages, and the
     * first integral tile replays its light animation. When hidden, pending ticks are removed so
     * the pager does not turn while off screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden){
            if(vipInfos != null && vipInfos.size() > 1){
                handler.sendEmptyMessageDelayed(91, 5000);
            }
            if(integralRecycler != null && integralRecycler.getChildCount() > 0){
                RecyclerView.ViewHolder vh = integralRecycler.findViewHolderForAdapterPosition(0);
                if(vh != null && vh instanceof VipIntegralImgsAdapter.RecyclerViewViewHolder){
                    VipIntegralImgsAdapter.RecyclerViewViewHolder holder = (VipIntegralImgsAdapter.RecyclerViewViewHolder) vh;
                    if(integralAdapter != null) {
                        integralAdapter.playLightAnimation(holder);
                    }
                }
            }
        }else{
            handler.removeMessages(91);
        }
    }

    /**
     * Restarts the carousel when the fragment becomes visible again, but only when it is not
     * hidden and has at least two pages.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!hidden){
            if(vipInfos != null && vipInfos.size() > 1){
                handler.sendEmptyMessageDelayed(91, 5000);
            }
        }
    }

    /**
     * Removes pending ticks so the carousel stops while the fragment is not started.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(91);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every selection, automatic or by swipe, removes the pending tick and queues a new one, so a
     * page always stays for a full 5 s and the auto-advance loop keeps running.
     */
    @Override
    public void onPageSelected(int position) {
        handler.removeMessages(91);
        handler.sendEmptyMessageDelayed(91, 5000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Routes download broadcasts to both the recommendation grid and the task view. Progress
     * arrives as 0 to 100 and is scaled to a fraction for the grid, e.g. 45 becomes 0.45. The task
     * view gets the raw value only when an APK URL is given.
     */
    public void onDownloadEvent(String action, int position, int progress, String apkUrl) {
        if ("com.taltedex.calendar.dynamic".equals(action)) {
            if (recommendAdapter != null) {
                updateDownloadProgress(position, (float) progress / 100f);
            }
            if (taskView != null && !StringUtil.isBlank(apkUrl)) {
                taskView.updateDownloadProgress(progress, position, apkUrl);
            }
        } else if ("com.taltedex.calendar.fail".equals(action)) {
            if (recommendAdapter != null) {
                recommendAdapter.setPausedPosition(position);
            }
            if (taskView != null) {
                taskView.resetDownloadState(position);
            }
            Toast.makeText(getContext(), getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        } else if ("com.taltedex.calendar.download.complete".equals(action)) {
            updateRecommendProgress(position, 0);
            if (taskView != null) {
                taskView.resetDownloadState(position);
            }
        } else if ("com.taltedex.calendar.PAKCAGE_ADD".equals(action)) {
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
            if (taskView != null) {
                taskView.resetDownloadState(position);
            }
        }
    }

    /**
     * Marks the first bean whose link matches, re-sorts and removes disabled items. The section is
     * shown only while at least one bean is unpinned; a null shared list means nothing to do.
     */
    public void setAppPinned(String link, boolean pinned) {
        if (BaseApplication.getRecommendBeans() == null) {
            return;
        }
        for (int i = 0; i < BaseApplication.getRecommendBeans().size(); i++) {
            RecommendBean recommendBean = BaseApplication.getRecommendBeans().get(i);
            if (recommendBean.link.equals(link)) {
                recommendBean.pinned = pinned;
                break;
            }
        }
        Collections.sort(BaseApplication.getRecommendBeans());
        if (recommendAdapter != null) {
            recommendAdapter.removeDisabledItems();
        }
        boolean hasUnpinned = false;
        for (int i = 0; i < BaseApplication.getRecommendBeans().size(); i++) {
            RecommendBean recommendBean = BaseApplication.getRecommendBeans().get(i);
            if (!recommendBean.pinned) {
                hasUnpinned = true;
                break;
            }
        }
        if (hasUnpinned) {
            if(recommendLayout != null) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(recommendLayout != null) {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sorting and removals move beans away from their load-time index, so the stored order is
     * looked up instead. With beans whose orders are [2, 0], asking for 0 returns index 1. If no
     * order matches, the input is returned unchanged.
     */
    public int findRecommendPosition(int lastItemPosition) {
        int pos = lastItemPosition;
        if (BaseApplication.getRecommendBeans() != null) {
            for (int i = 0; i < BaseApplication.getRecommendBeans().size(); i++) {
                if (lastItemPosition == ((RecommendBean) BaseApplication.getRecommendBeans().get(i)).order) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * The cache maps task id to package name. The first entry whose value equals packageName is
     * submitted and removed. The loop breaks right after map.remove, since taking the next
     * iterator step after that change could throw ConcurrentModificationException.
     */
    public void completeTaskForPackage(final Context context, String packageName) {
        Map<String, String> map = BaseApplication.getStringCache();
        String value;
        String key;
        if (map != null && map.size() > 0) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                key = entry.getKey();
                value = entry.getValue();
                if (!StringUtil.isBlank(value)) {
                    if (value.equals(packageName)) {
                        completeTask(context, key);
                        map.remove(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Offline, only a toast is shown. Otherwise a worker thread queries the update endpoint and
     * posts the answer to handler, whose available case opens the app market.
     */
    protected void checkUpdate() {
        if (!NetworkControl.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("aidx", "13_");
                    requestParams.put("apkname", getContext().getPackageName());
                    requestParams.put("currentversion", String.valueOf(MyUtils.getVersionCode(getActivity())));
                    StringBuilder url = new StringBuilder("https://www.calendar-app.example/app/AppUpdate?");
                    // Parameters come from a HashMap, so their order in the URL is not fixed and a
                    // trailing "&" is always left, e.g.
                    // "...?aidx=13_&apkname=pkg&currentversion=57&".
                    for (Map.Entry<String, String> param : requestParams.entrySet()) {
                        url.append(param.getKey()).append('=').append(param.getValue()).append('&');
                    }
                    String result = OkHttpClientManager.getString(url.toString());
                    // A null or empty response posts nothing, so the user sees no message.
                    // isUpdate equal to 1 means a newer version exists, and any other value means
                    // none.
                    if (result != null && !result.equals("")) {
                        JSONObject jsonObject = new JSONObject(result);
                        int update = jsonObject.optInt("isUpdate");
                        if (update == 1) {
                            handler.sendEmptyMessage(MSG_UPDATE_AVAILABLE);
                        } else {
                            handler.sendEmptyMessage(MSG_NO_UPDATE);
                        }
                    }
                } catch (Exception e) {
                    // Any error while building the request, fetching or parsing is reported as a
                    // failed check.
                    handler.sendEmptyMessage(MSG_UPDATE_FAILED);
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
