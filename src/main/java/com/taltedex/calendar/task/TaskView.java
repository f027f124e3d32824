/*
 * Shows a non-scrolling list of task items and acts on a tap according to the item's type. A tap
 * can open a sign-in, share or web page, download and then install an APK, build an encrypted
 * invite link, or play a reward video ad. For an ad, the view shows a progress dialog and fetches
 * an ad configuration over the network, then decrypts the entries and loads a reward video from
 * whichever of two SDKs the picked entry names. When either SDK reports a reward, the view
 * broadcasts the pending task id. Outside code pushes download progress and removals through the
 * public methods. The Context is cast to Activity throughout, so the view must be created with an
 * Activity.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AESUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.adconfig.TTAdManagerHolder;
import com.taltedex.calendar.entities.GetNetDataTask;
import com.taltedex.calendar.services.DownLoadManagerService;
import com.taltedex.calendar.task.entities.TaskConstants;
import com.taltedex.calendar.task.entities.TaskItem;
import com.taltedex.calendar.utils.ADUtils;
import com.taltedex.calendar.utils.DisplayUtils;
import com.taltedex.calendar.utils.MyUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 */
public class TaskView extends RelativeLayout implements RewardVideoADListener {

    /**
     * Stored by every constructor; it is cast to Activity to start screens, to show ads and to
     * post work to the UI thread.
     */
    Context context;
    View rootView;
    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Built over taskItems in setupRecyclerView; each method here that changes the list's contents
     * follows the change with notifyDataSetChanged.
     */
    TaskItemAdapter adapter;

    /**
     * Backing list for the rows. Index i is treated as adapter position i in the click handler and
     * in setWaitingText.
     */
    List<TaskItem> taskItems = new ArrayList<TaskItem>();

    // 选中的任务id
    public String pendingTaskId = "";

    /**
     * Created lazily on the first ad tap and reused after that. The load, error and
     * empty-configuration paths cancel it.
     */
    private Dialog progressDialog;

    /**
     * Holds only entries whose decrypted platform is one of the two handled SDK names. The list is
     * cleared at the start of each non-empty response.
     */
    List<SplashBannerBean> adBanners = new ArrayList<SplashBannerBean>();
    /**
     * Reset to null before each fetch and then set by chooseAdPlatform; both SDK loaders read the
     * app id and slot id from it.
     */
    SplashBannerBean currentAd;

    boolean autoDownload = true;

    private TTAdNative ttAdNative;
    private RewardVideoAD rewardVideoAd;
    private boolean rewardVerified = false;
    private TTRewardVideoAd ttRewardVideoAd;
    /**
     * Set on each Advertising tap and sent in the reward broadcast from either SDK path.
     */
    String rewardTaskId = "";

    /**
     * Request code for the web-page task, which is launched with startActivityForResult, so the
     * result goes to the hosting Activity.
     */
    public final static int REQUEST_CODE_OPEN_WEB = 199;

    public final static int VIDEO_AD_INDEX = 11;

    /**
     * Joins the RSA-encrypted key and the AES ciphertext into the query string that is appended to
     * the invite URL.
     */
    private String buildInviteParams(String rsaKey, String encryptedData) {
        return "key=" + rsaKey + "&paramd=" + encryptedData;
    }

    /**
     * Requests the ad configuration for a placement and, on a usable response, passes the entry
     * that ADUtils picks to chooseAdPlatform. An empty placement id skips the request and only
     * closes the progress dialog.
     */
    private void fetchAdBanners(String adPlaceId) {

        if (StringUtil.isEmpty(adPlaceId)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            return;
        }

        // The channel comes from a manifest meta-data value and is sent as the source parameter.
        String channel = MyUtils.getMetaDataString(getContext(), "BaiduMobAd_CHANNEL");
        GetNetDataTask netDataTask = new GetNetDataTask(getContext(), new GetNetDataTask.OnTaskListener() {
            @Override
            public void onFailure() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(String data) {
                // Empty data, a JSON error on the outer object or its data array, or no kept
                // entries all fall through to closing the dialog below.
                if (!StringUtil.isEmpty(data)) {
                    try {
                        adBanners.clear();
                        JSONObject result = new JSONObject(data);
                        JSONArray array = result.getJSONArray("data");
                        int i = 0;
                        while (true) {
                            if (i >= array.length()) {
                                break;
                            }
                            SplashBannerBean adBean = new SplashBannerBean();
                            // Errors are handled per entry: an entry with a missing field, a value
                            // that fails to decrypt or a non-numeric percent is logged and
                            // skipped, and the loop moves on to the next one.
                            try {
                                JSONObject ad = array.getJSONObject(i);
                                adBean.platform = RSAUtils.decryptSegments(ad.getString("platfrom"));
                                // Only the two platforms that chooseAdPlatform can load are kept.
                                // Any other entry is dropped before its app id and slot id are
                                // read.
                                if ("穿山甲".equals(adBean.platform) || "广点通".equals(adBean.platform)) {
                                    adBean.appId = RSAUtils.decryptSegments(ad.getString("appid"));
                                    adBean.asId = RSAUtils.decryptSegments(ad.getString("asid"));
                                    // The percent is stored on the entry as an int;
                                    // ADUtils.pickBanner receives every kept entry and makes the
                                    // choice.
                                    adBean.percent = Integer.parseInt(RSAUtils.decryptSegments(ad.getString("percent")));
                                    adBanners.add(adBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                        if (adBanners != null && adBanners.size() > 0) {
                            SplashBannerBean bannerBean = ADUtils.pickBanner(adBanners);
                            chooseAdPlatform(bannerBean);
                            // Returns without cancelling the dialog, because the chosen SDK's load
                            // and error callbacks close it.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
        // For example, channel c1 and placement p9 give aidx=13&source=c1&adPlaceId=p9.
        String data = "aidx=13&source=" + channel + "&adPlaceId=" + adPlaceId;
        // Runs on a newly created cached thread pool, with the config URL and the parameter string
        // as the task's two arguments.
        netDataTask.executeOnExecutor(Executors.newCachedThreadPool(), TaskConstants.getAdConfigUrl(), data);
    }

    /**
     * Loads one reward video for the given slot id through TTAdNative and shows it as soon as it
     * loads. Both caching callbacks do nothing.
     */
    private void loadTtRewardVideo(String codeId) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtils.px2dip(context, MyUtils.getScreenWidth(context)), DisplayUtils.px2dip(context, MyUtils.getScreenHeight(context)))
                .setUserID("user123")
                .setOrientation(1);
        AdSlot adSlot = builder.build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The dialog closes before the null check, so a null ad leaves no dialog open and
                // nothing shown.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                if (ad == null) {
                    return;
                }
                ttRewardVideoAd = ad;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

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
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        onRewardComplete();

                        // The TT path broadcasts only when the SDK verified the reward and a task
                        // id is pending. The GDT path in onReward has no verify flag and checks
                        // only the id.
                        if (rewardVerify && !StringUtil.isEmpty(rewardTaskId)) {
                            Intent intent = new Intent("com.taltedex.calendar.action.sys.task.data");
                            intent.putExtra("taskId", rewardTaskId);
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }
                });
                // The ad is shown right away from the load callback, using the context as the
                // Activity. The field is then cleared, so each tap needs a fresh load.
                ttRewardVideoAd.showRewardVideoAd((Activity) context);
                ttRewardVideoAd = null;
            }

            @Override
            public void onError(int i, String s) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Depends on chooseAdPlatform having set currentAd; with no entry there is no slot id to load.
     */
    private void startTtRewardAd() {
        if (currentAd == null) {
            return;
        }
        loadTtRewardVideo(currentAd.asId);
    }

    private void onRewardComplete() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stores the picked entry and sends it to one SDK by its platform string. The GDT branch
     * initialises and starts that SDK inside loadGdtRewardVideo. The TT branch initialises the
     * manager with the entry's app id and creates an ad loader from the application context before
     * loading. An entry matching neither string is stored but loads nothing.
     */
    private void chooseAdPlatform(SplashBannerBean bannerBean) {
        if (bannerBean == null) {
            return;
        }
        currentAd = bannerBean;
        if ("广点通".equals(bannerBean.platform)) {
            loadGdtRewardVideo();
        } else if ("穿山甲".equals(bannerBean.platform)) {
            TTAdManagerHolder.init(context, bannerBean.appId);
            ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(BaseApplication.getContext());
            startTtRewardAd();
        }
    }

    /**
     * All three constructors store the context and build the same view tree, so the view behaves
     * the same whether created in code or inflated from XML.
     */
    public TaskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates task_layout without a parent, binds mRecyclerView from that tree, then clears this
     * layout and adds the tree as its only child. The bind must come before setupRecyclerView,
     * which uses mRecyclerView.
     */
    private void initView() {
        rootView = RelativeLayout.inflate(context, R.layout.task_layout, null);
        ButterKnife.bind(this, rootView);
        setupRecyclerView();

        this.removeAllViews();
        addView(rootView);
    }

    /**
     * Replaces the contents in place and keeps the list object the adapter was built with. A null
     * or empty input leaves the list empty. Any running adapter countdown is cancelled before the
     * refresh.
     */
    private void updateTaskList(List<TaskItem> items) {

        taskItems.clear();

        if (items != null && items.size() > 0) {
            taskItems.addAll(items);
        }

        if (adapter != null) {
            adapter.cancelCountdown();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout manager refuses vertical scrolling, so the RecyclerView never scrolls by itself.
     * setHasFixedSize tells it that adapter changes do not change its own size.
     */
    private void setupRecyclerView() {
        adapter = new TaskItemAdapter(context, taskItems);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter.setItemListener(new TaskItemAdapter.OnRecyclerViewListener() {

            @Override
            public void onItemClick(int position) {

                // The position indexes taskItems directly. The item's type string picks the
                // branch, and an unknown type does nothing.
                final TaskItem item = taskItems.get(position);

                if (item != null) {
                    if ("SignIn".equals(item.getType())) {
                        // 签到
            			Intent intent = new Intent(context, SignInActivity.class);
                        intent.putExtra("taskId", item.getId());
            			context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("OpenWeb".equals(item.getType())) {
                        // 浏览网页
                        if (!StringUtil.isEmpty(item.url)) {
                        // Stored in a public field because the page is started for a result under
                        // REQUEST_CODE_OPEN_WEB. This branch reads the taskId field, while most
                        // other branches use getId().
                        pendingTaskId = item.taskId;
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("KEY_URL", item.url);
                            intent.putExtra("KEY_TITLE", "");
                        intent.putExtra("effectTime", item.getEffectTime());
                        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OPEN_WEB);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        } else {
                            ToastUtils.showTextToast(context, "返回的URL为空");
                        }
                    } else if ("DownloadApp".equals(item.getType())) {
                        // 下载apk
                        if (!StringUtil.isEmpty(item.getDownloadUrl()) && !item.isDownloading()) {
                            // Reached only with a download URL and an item not already marked as
                            // downloading, so a second tap during a download is ignored. The task
                            // id is mapped to its package name in the application-wide cache
                            // first.
                            BaseApplication.stringCache.put(item.taskId, item.packageName);
                            // A non-empty path means an APK for this URL is already present, so
                            // the tap installs it instead of downloading again.
                            String apkPath = DownLoadManagerService.getApkPathForUrl(context, item.getDownloadUrl());
                            if (StringUtil.isEmpty(apkPath)) {
                                // 开始下载
                                BaseApplication.isAdLoaded = true;
                                // Shows the waiting text on the row if it is visible and marks the
                                // item, so later taps are skipped until resetDownloadState clears
                                // the mark.
                                setWaitingText(position);
                                item.setDownloading(true);
                                // Runs off the UI thread because it may sleep. If the download
                                // service is not running, the code starts it and waits 700 ms
                                // before sending the URL broadcast below.
                                BaseApplication.threadPool.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!MyUtils.isServiceRunning(context, DownLoadManagerService.class.getName())) {
                                            //启动下载服务
                                            Intent serviceintent = new Intent(context, DownLoadManagerService.class);
                                            context.startService(serviceintent);
                                            try {
                                                Thread.sleep(700);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            BaseApplication.isLoadingAd = true;
                                        }

                                        //发送下载Url到下载服务
                                        Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.calendar");
                                        intent.putExtra("downloadUrl", item.getDownloadUrl());
                                        // The position and task id travel with the URL.
                                        // updateDownloadProgress, which receives an id, finds the
                                        // row by that id.
                                        intent.putExtra("position", position);
                                        intent.putExtra("new", "yes");
                                        intent.putExtra("task_id", item.getId());
                                        context.sendBroadcast(intent);
                                    }
                                });

                                // This toast appears at once, while the service start and
                                // broadcast run in the background.
                                Toast.makeText(context, R.string.add_download, Toast.LENGTH_SHORT).show();
                            } else {
                                // An APK already on disk clears the downloading mark and goes
                                // straight to installation.
                                item.setDownloading(false);
                                // 开始安装apk
                                MyUtils.installApk(context, apkPath);
                            }
                        }
                    } else if ("ShareApp".equals(item.getType())) {
                        // 分享App
                        Intent intent = new Intent(context, SignInShareActivity.class);
                        intent.putExtra("taskId", item.getId());
                        intent.putExtra("conSignIn", 0);
                        intent.putExtra("totalSignIn", 0);
                        intent.putExtra("share_type", 1);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("InviteJoin".equals(item.getType())) {
                        if (!StringUtil.isEmpty(item.url)) {
                            // 邀请好友
                            MyAccountManager accountManager = new MyAccountManager(context);
                            AccountEntity account = accountManager.getAccount();
                            // Without a stored account the tap does nothing and shows no message.
                            if (account != null) {
                                if (!StringUtil.isEmpty(item.url)) {
                                    String key = account.getAccessToken();
                                    // A new 16-character random alphanumeric string is drawn on
                                    // every tap and used to encrypt the token query. That string
                                    // is then RSA-encrypted itself, and both results go into the
                                    // query via buildInviteParams.
                                    String iv = SecureRandomUtil.randomAlphanumeric(16);
                                    String cipherText = AESUtils.encrypt("access_token=" + key + "&aidx=13&v=111", iv);
                                    String rsaKey = RSAUtils.encrypt(iv);
                                    String inviteParams = buildInviteParams(rsaKey, cipherText);
                                    // The parameters are joined with '?', so item.url must not
                                    // already carry a query string.
                                    String url = item.url + "?" + inviteParams;
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    // Unlike the web-page branch, this one passes task_id and
                                    // KEY_SHARE and starts the page without asking for a result.
                                    intent.putExtra("task_id", item.taskId);
                                    intent.putExtra("KEY_URL", url);
                                    intent.putExtra("KEY_SHARE", true);
                                    intent.putExtra("KEY_TITLE", "");
                                    context.startActivity(intent);
                                }
                            }
                        } else {
                            ToastUtils.showTextToast(context, "邀请的URL为空");
                        }
                    } else if ("Advertising".equals(item.getType())) {
                        // 观看广告
                        if (!NetworkControl.isNetworkAvailable(getContext())) {
                            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Built once and reused, with its message text hidden so only the progress
                        // layout shows.
                        if (progressDialog == null) {
                            progressDialog = new Dialog(getContext(), R.style.progress_dialog);
                            progressDialog.setContentView(R.layout.progress_layout);
                            progressDialog.setCanceledOnTouchOutside(false);
                            TextView textView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                            textView.setVisibility(GONE);
                            if (progressDialog.getWindow() != null) {
                                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                        }
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // Records this tap's task and drops the previous ad choice before the
                        // fetch, so an earlier entry cannot be loaded for this tap.
                        rewardTaskId = item.getId();
                        currentAd = null;
                        fetchAdBanners(item.getAdPlaceId());
                    }
                }
            }
        });
    }

    /**
     * Changes the button text only when the row's holder is laid out. An off-screen or
     * out-of-range position is ignored, and the text is not saved on the item.
     */
    public void setWaitingText(int position) {
        if (adapter == null || position < 0
                || taskItems == null || position >= taskItems.size()) {
            return;
        }

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null || !(holder instanceof TaskItemAdapter.TaskViewHolder)) {
            return;
        }

        TaskItemAdapter.TaskViewHolder taskViewHolder = (TaskItemAdapter.TaskViewHolder) holder;
        taskViewHolder.gotoSignIn.setText("等待");
    }

    /**
     * Finds the row by task id rather than by position, writes the percentage into its button and
     * sets the shared download flag. A call with progress 42 shows "42%". A row that is not laid
     * out is skipped.
     */
    public void updateDownloadProgress(int progress, int position, String id) {
        if (StringUtil.isEmpty(id) || adapter == null || taskItems == null || taskItems.size() <= 0) {
            return;
        }

        int index = -1;
        for (int i = 0; i < taskItems.size(); i++) {
            TaskItem taskItem = taskItems.get(i);
            String taskId = taskItem.getId();
            // Every item needs a non-null id, because equals is called on it.
            if (taskId.equals(id)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(index);
        if (holder == null || !(holder instanceof TaskItemAdapter.TaskViewHolder)) {
            return;
        }

        TaskItemAdapter.TaskViewHolder taskViewHolder = (TaskItemAdapter.TaskViewHolder) holder;

        taskViewHolder.gotoSignIn.setText(progress + "%");
        BaseApplication.isAdLoaded = true;
        // Only exactly 100 switches to the install label and clears the flag; 99 shows "99%" and
        // leaves the flag set.
        if (progress == 100) {
            BaseApplication.isAdLoaded = false;
            taskViewHolder.gotoSignIn.setText("安装");
        }
    }

    /**
     * Set by onADLoad and reset before each load in loadGdtRewardVideo.
     */
    private boolean adLoaded;

    /**
     * GDT load callback. It closes the dialog and shows the ad if that instance has not been shown
     * yet; an already-shown instance starts a fresh load instead.
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (adLoaded && rewardVideoAd != null) {
            if (!rewardVideoAd.hasShown()) {
                rewardVideoAd.showAD((Activity) context);
            } else {
                loadGdtRewardVideo();
            }
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    /**
     * GDT reward callback. It broadcasts the pending task id on the same action as the TT path.
     */
    @Override
    public void onReward(Map<String, Object> map) {
        // 领取奖励
        onRewardComplete();

        if (!StringUtil.isEmpty(rewardTaskId)) {
            Intent intent = new Intent("com.taltedex.calendar.action.sys.task.data");
            intent.putExtra("taskId", rewardTaskId);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onADClose() {

    }

    private boolean videoCached;

    /**
     * GDT failure callback: it reports the failure and closes the dialog, so the view is ready for
     * another tap.
     */
    @Override
    public void onError(AdError adError) {
        Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    // 设置数据
    public void setData(List<TaskItem> list) {
        // New task data replaces the list in place through updateTaskList.
        updateTaskList(list);
    }

    /**
     * Initialises the GDT SDK with the current entry's app id and starts it. On success it creates
     * a new RewardVideoAD for the slot, with this view as its listener, and clears both load flags
     * before loadAD. On failure it posts the dialog close and the toast to the UI thread.
     */
    public void loadGdtRewardVideo() {

        if (currentAd == null) {
            return;
        }

        GDTAdSdk.initWithoutStart(context, currentAd.appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

            @Override
            public void onStartSuccess() {
                rewardVideoAd = new RewardVideoAD(context, currentAd.asId, TaskView.this, autoDownload);
                adLoaded = false;
                videoCached = false;
                rewardVideoAd.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Only cancels the adapter's countdown; it neither changes the list nor notifies the adapter.
     */
    public void refreshItems() {
        if (adapter != null) {
            adapter.cancelCountdown();
        }
    }

    /**
     * Removes each item whose getTaskKey equals taskId, stepping i back after a removal so the
     * item shifted into slot i is checked too. For keys [a,b,b,c] and taskId b: i=1 removes the
     * first b, i becomes 0, then i=1 removes the second b. An empty taskId removes nothing but
     * still notifies.
     */
    public void removeTask(String taskId) {
        if (taskItems != null && taskItems.size() > 0) {
            for (int i = 0; i < taskItems.size(); i++) {
                TaskItem taskItem = taskItems.get(i);
                if (taskItem != null && !StringUtil.isEmpty(taskId) && taskId.equals(taskItem.getTaskKey())) {
                    taskItems.remove(i);
                    i--;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the shared download flag. If the position is in range and holds an item, it also
     * clears that item's downloading mark so the next tap can download again. The row text is left
     * as it was.
     */
    public void resetDownloadState(int position) {
        BaseApplication.isAdLoaded = false;

        if (position >= 0 && taskItems != null && taskItems.size() > position && taskItems.get(position) != null) {
            taskItems.get(position).setDownloading(false);
        }
    }

}
