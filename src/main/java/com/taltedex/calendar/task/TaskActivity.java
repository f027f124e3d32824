/*
 * Shows the user's score account and task list, and opens the invite-share, score detail,
 * withdrawal and score rule screens. onCreate binds the views and fills the score header from the
 * stored account. It then loads tasks, which fill a TaskView and set up the invite share button
 * from the first invite task. A receiver registered in onCreate and removed in onDestroy keeps the
 * screen current: a task-finish broadcast refreshes member info and reloads tasks, download
 * broadcasts update TaskView rows, and an account-info broadcast rewrites the header. When a web
 * page returns RESULT_TASK_COMPLETE, completeTask submits the pending task, and its success
 * broadcast starts that refresh.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.task.entities.TaskItem;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.task.listener.TaskResultListener;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends Activity implements View.OnClickListener {

    /**
     * Request code used when the invite share page is opened with startActivityForResult.
     */
    public final static int SHARE_REQUEST_CODE = 1;
    /**
     * Result code a web page returns to report a finished task; onActivityResult acts on it only
     * for TaskView.REQUEST_CODE_OPEN_WEB.
     */
    public final static int RESULT_TASK_COMPLETE = 11;

    @BindView(R.id.task_view)
    TaskView taskView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.score_text1)
    TextView score_text1;
    @BindView(R.id.score_rule)
    TextView scoreRule;
    @BindView(R.id.share_friend)
    ImageView shareFriend;
    @BindView(R.id.score_level)
    RelativeLayout scoreLevelBg;
    /**
     * Total score parsed from the account; displayedScore is always set to the same value before
     * it is shown.
     */
    int score = 0;
    int displayedScore = 0;

    @BindView(R.id.score_text_tip)
    TextView scoreTip;

    /**
     * shareBaseUrl and shareTaskId come from the invite task in showInviteShare, and the share
     * click needs both to be non-empty; shareUrl is the full address built at click time.
     */
    String shareBaseUrl = "";
    String shareUrl = "";
    AccountPreferences accountPreferences;
    /**
     * Filtered task list handed to TaskView; the same list instance is cleared and refilled on
     * each non-empty load.
     */
    List<TaskItem> taskItems = new ArrayList<>();

    public final static int SCORE_TYPE_DETAIL = 1;

    String shareTaskId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyUtils.setStatusBarColor(TaskActivity.this, 0);
        setContentView(R.layout.task_my_account_layout);
        // Fills the @BindView fields and wires the @OnClick views, so it must run after
        // setContentView and before hideTaskView and loadAccountInfo touch any view.
        ButterKnife.bind(this);

        accountPreferences = new AccountPreferences(this);
        // The task list stays hidden until loadTasks receives a non-empty list.
        hideTaskView();
        loadAccountInfo();

        // The receiver listens from here until onDestroy; each action is handled in actionReceiver
        // below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.calendar.action.task.finish");
        intentFilter.addAction("com.taltedex.calendar.dynamic");
        intentFilter.addAction("com.taltedex.calendar.fail");
        intentFilter.addAction("com.taltedex.calendar.download.complete");
        intentFilter.addAction("DOWNLOAD_CANCELL.com.taltedex.calendar");
        intentFilter.addAction("doudou.action.account.info.success");
        registerReceiver(actionReceiver, intentFilter);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // completeTask broadcasts this action after a successful submit, so the header and
            // list are refreshed here.
            if ("com.taltedex.calendar.action.task.finish".equals(action)) {

                // 刷新用户信息
                refreshMemberInfo();

                // 重新加载数据
                loadTasks();

            } else if ("com.taltedex.calendar.dynamic".equals(action)) {

                // Download progress is forwarded only when a non-empty task_id extra is present;
                // when the extras are missing, position defaults to -1 and result to 0.
                int result = intent.getIntExtra("result", 0);
                int position = intent.getIntExtra("position", -1);
                if (intent.hasExtra("task_id")) {
                    String taskId = intent.getStringExtra("task_id");
                    if (taskView != null && !StringUtil.isEmpty(taskId)) {
                        taskView.updateDownloadProgress(result, position, taskId);
                    }
                }

            } else if ("com.taltedex.calendar.fail".equals(action)) {

                // A failed download resets the row's button and shows a short toast; the complete
                // and cancel branches below reset the row the same way without a message.
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetDownloadState(position);
                }
                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();

            } else if ("com.taltedex.calendar.download.complete".equals(action)) {

                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetDownloadState(position);
                }

            } else if ("DOWNLOAD_CANCELL.com.taltedex.calendar".equals(action)) {

                // 取消下载，重新设置下载按钮状态
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetDownloadState(position);
                }

            } else if ("doudou.action.account.info.success".equals(action)) {
                // Rereads the stored account after a member-info refresh. Unlike loadAccountInfo,
                // this sets the unit name even when it is empty, keeps the previous score when the
                // total is empty, and leaves the level background unchanged.
                MyAccountManager accountManager = new MyAccountManager(TaskActivity.this);
                AccountEntity accountEntity = accountManager.getAccount();
                if (accountEntity != null) {
                    name.setText(accountEntity.getScoreUnitName());
                    if (!StringUtil.isEmpty(accountEntity.getTotalScore())) {
                        score = Integer.valueOf(accountEntity.getTotalScore());
                    }
                    displayedScore = score;
                    score_text1.setText(String.valueOf(displayedScore));
                    // 积分显示
                    if (score > 0 && accountEntity.getScoreUnitsPerYuan() != 0) {
                        // The cast comes before the division so the result keeps its fraction. A
                        // score of 250 at 100 units per yuan gives 2.5, shown as 约2.50元. A score
                        // of 5 at 1000 units gives 0.005, which is below 0.01, so the tip is
                        // hidden.
                        float price = (float) score / accountEntity.getScoreUnitsPerYuan();
                        if (price >= 0.01) {
                            scoreTip.setVisibility(View.VISIBLE);
                            scoreTip.setText("约" + String.format("%.2f", price) + "元");
                        } else {
                            scoreTip.setVisibility(View.GONE);
                        }
                    } else {
                        scoreTip.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Fetches tasks through TaskManager and rebuilds taskItems on success; failure and finish are
     * ignored, so the previous list stays on screen.
     */
    private void loadTasks() {
        TaskManager manager = new TaskManager(TaskActivity.this);
        manager.getTaskList(new TaskResultListener() {
            @Override
            public void onSuccess(List<TaskItem> items) {
                // A null or empty result returns before clearing, so the old list and the share
                // button are kept.
                if (items == null || items.size() <= 0) {
                    return;
                }
                taskItems.clear();
                boolean hasInviteTask = false;
                // Null items are skipped. A DownloadApp task is listed only while its package is
                // unset or not installed. The first InviteJoin task goes to the share button, and
                // any later InviteJoin tasks are listed like other types.
                for (int i = 0; i < items.size(); i++) {
                    TaskItem item = items.get(i);
                    if (item != null) {
                        // 如果是下载 APP 的任务，检查是否已安装，如果已安装则不展示
                        if ("DownloadApp".equals(item.type)) {
                            if (StringUtil.isEmpty(item.packageName)
                                    || !MyUtils.isAppInstalled(TaskActivity.this, item.packageName)) {
                                taskItems.add(item);
                            }
                        } else {
                            // 邀请好友特殊处理，不参与列表展示
                            if (!hasInviteTask && "InviteJoin".equals(item.getType())) {
                                hasInviteTask = true;
                                showInviteShare(item);
                            } else {
                                // 其他类型正常展示
                                taskItems.add(item);
                            }
                        }
                    }
                }

                // 任务列表
                taskView.setVisibility(View.VISIBLE);
                taskView.setData(taskItems);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 展示用户信息
     */
    private void loadAccountInfo() {
        // Fills the header from the locally stored account, then always loads tasks, even when no
        // account is stored.
        MyAccountManager accountManager = new MyAccountManager(TaskActivity.this);
        AccountEntity accountEntity = accountManager.getAccount();

        if (accountEntity != null) {
            if (!StringUtil.isEmpty(accountEntity.getTotalScore())) {
                score = Integer.valueOf(accountEntity.getTotalScore());
                displayedScore = score;
                score_text1.setText(String.valueOf(displayedScore));

                // 积分显示
                if (score > 0 && accountEntity.getScoreUnitsPerYuan() != 0) {
                    // Uses the same price rule as actionReceiver; a zero score or a zero rate
                    // hides the tip instead of dividing.
                    float price = (float) score / accountEntity.getScoreUnitsPerYuan();
                    if (price >= 0.01) {
                        scoreTip.setVisibility(View.VISIBLE);
                        scoreTip.setText("约" + String.format("%.2f", price) + "元");
                    } else {
                        scoreTip.setVisibility(View.GONE);
                    }
                } else {
                    scoreTip.setVisibility(View.GONE);
                }
            } else {
                scoreTip.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(accountEntity.getScoreUnitName())) {
                name.setText(accountEntity.getScoreUnitName());
            } else {
                name.setText("我的豆豆");
            }
            // 根据用户等级显示不同背景
            int level = accountPreferences.getLevel();
            // Levels 0 and 1 get their own backgrounds; any other value, including a negative one,
            // uses the default.
            if (level == 0) {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg1);
            } else if (level == 1) {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg2);
            } else {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg);
            }
        }

        loadTasks();
    }

    private void hideTaskView() {
        taskView.setVisibility(View.GONE);
    }

    /**
     * All five bound views route here. The listeners are set by the ButterKnife binding, so this
     * class never calls setOnClickListener itself.
     */
    @OnClick({R.id.share_friend,
            R.id.back_bt,
            R.id.detailed_layout,
            R.id.exchange_layout,
            R.id.score_rule})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.share_friend:
                AccountEntity account = new MyAccountManager(TaskActivity.this).getAccount();
                // Sharing needs a stored account and the invite data from showInviteShare;
                // otherwise the click does nothing.
                if (account != null && !StringUtil.isEmpty(shareBaseUrl) && !StringUtil.isEmpty(shareTaskId)) {
                    String access_token = account.getAccessToken();
                    // A fresh 16-character key per click AES-encrypts the token payload, and the
                    // key is sent RSA-encrypted alongside it, as key=<encrypted
                    // key>&paramd=<payload> after a question mark.
                    String tryKey = SecureRandomUtil.randomAlphanumeric(16);
                    String tryData = "access_token=" + access_token + "&aidx=13" + "&v=111";
                    String dataParams = AESUtils.encrypt(tryData, tryKey);
                    String devicesKey = RSAUtils.encrypt(tryKey);
                    String params = buildParams(devicesKey, dataParams);
                    shareUrl = shareBaseUrl + "?" + params;
                    intent = new Intent(TaskActivity.this, WebViewActivity.class);
                    intent.putExtra("task_id", shareTaskId);
                    intent.putExtra("KEY_URL", shareUrl);
                    intent.putExtra("KEY_SHARE", false);
                    intent.putExtra("KEY_TITLE", "");
                    startActivityForResult(intent, SHARE_REQUEST_CODE);
                }
                break;
            case R.id.back_bt:
                finish();
                // The same transition pair is used when leaving, when opening the detail and
                // withdrawal screens, and for the back key.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.detailed_layout:
                intent = new Intent(TaskActivity.this, ScoreDetailedActivity.class);
                intent.putExtra("score_type", SCORE_TYPE_DETAIL);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.exchange_layout:
                intent = new Intent(TaskActivity.this, CashWithdrawalActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.score_rule:
                String scoreRule = "http://www.calendar.example/ddn/scoreRule.html";
                WebViewActivity.openUrlWithTitle(this, scoreRule, "");
                break;
        }
    }

    /**
     * Joins the two values into one query string; for key K1 and param_d P2 the result is
     * key=K1&paramd=P2.
     */
    private String buildParams(String key, String param_d) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("key" + "=");
        stringBuffer.append(key);
        stringBuffer.append("&" + "paramd" + "=");
        stringBuffer.append(param_d);
        return stringBuffer.toString();
    }

    /**
     * Missing image URL or content hides the share button and clears both URLs. Otherwise the
     * button is shown at once, and its image arrives later from a background download.
     */
    private void showInviteShare(TaskItem taskItem) {
        if (taskItem == null || StringUtil.isEmpty(taskItem.getImageUrl()) || StringUtil.isEmpty(taskItem.getContent())) {
            shareBaseUrl = "";
            shareUrl = "";
            shareFriend.setVisibility(View.GONE);
            return;
        }

        shareFriend.setVisibility(View.VISIBLE);
        shareBaseUrl = taskItem.url;
        shareTaskId = taskItem.taskId;
        if (shareFriend != null) {
            // Glide's get() blocks until the file is downloaded, so it runs on a separate thread;
            // Integer.MIN_VALUE for both sizes asks for the original size.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 下载原始尺寸的图片文件
                        final File cacheFile = Glide.with(TaskActivity.this)
                                .load(taskItem.getImageUrl())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                        // Views may only be changed on the main thread, so decoding and display
                        // are posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
                                if (bitmap == null) {
                                    return;
                                }
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                //设置想要的大小
                                int newWidth = 50;
                                // One factor for both axes keeps the aspect ratio and sets the
                                // height to 50 times the density. If getDensity returns 3, an
                                // image 600 px wide and 300 px tall gets a factor of 0.5 and
                                // becomes 300 by 150 px.
                                float newScale = newWidth * MyUtils.getDensity(TaskActivity.this) / bitmapHeight;

                                //计算压缩的比率
                                float scaleWidth = newScale;
                                float scaleHeight = newScale;
                                //获取想要缩放的matrix
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);
                                //获取新的bitmap
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

                                shareFriend.setImageBitmap(bitmap);
                            }
                        });

                    } catch (Exception e) {
                        // A failed download is only logged; the button stays visible with its
                        // previous image.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Asks MyAccountManager to refresh member info. Every callback is empty, so in this class the
     * header changes only through loadAccountInfo and the account-info broadcast.
     */
    private void refreshMemberInfo() {
        MyAccountManager accountManager = new MyAccountManager(TaskActivity.this);
        accountManager.refreshMemberInfo(new MenberInfoResultListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onInfoLoaded(AccountEntity info) {

            }
        }, true);
    }

    /**
     * On success, broadcasts the task-finish action, which this activity's receiver turns into a
     * member refresh and a task reload. Failure is ignored, so the list is left as it was.
     */
    public void completeTask(Context context, String taskId) {
        TaskManager manager = new TaskManager(context);
        manager.submitTask(taskId, new ResultListener() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.taltedex.calendar.action.task.finish"));
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a TaskView web page ending with RESULT_TASK_COMPLETE leads to a submit; the id
        // comes from TaskView.pendingTaskId, and an empty id submits nothing.
        if (requestCode == TaskView.REQUEST_CODE_OPEN_WEB && resultCode == RESULT_TASK_COMPLETE) {
            if (taskView != null) {
                String tid = taskView.pendingTaskId;
                if (!StringUtil.isEmpty(tid)) {
                    completeTask(TaskActivity.this, tid);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with the same transition as the back button instead of the default
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
