/*
 * Runs the screen where a user turns available score into a cash withdrawal to a WeChat or Alipay
 * account. Stored account data from MyAccountManager fills the header and sets score and unitName,
 * while TaskManager fills cashItems, which is shown as a three-column grid with one entry selected
 * through selectedIndex. A tap on a pay button checks the network and, at most once, the
 * phone-state permission, then starts a third-party sign-in. The sign-in result comes back either
 * as a broadcast (WeChat) or from a worker thread (Alipay) and is routed through MyHandler to
 * showWithdrawalDialog. Confirming that dialog calls submitWithdrawal, and on success the dialog
 * is shown again in its submitted form.
 */
package com.taltedex.calendar.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.task.entities.AuthResult;
import com.taltedex.calendar.task.entities.CashItem;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.task.listener.AliAuthCodeResultListener;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.MyGridLayoutManager;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashWithdrawalActivity extends Activity {

    // 微信授权
    public static final int MSG_WX_EMPOWER = 12;
    // 获取用户信息失败
    public static final int MSG_USER_INFO_ERROR = 13;

    /**
     * Message code whose msg.obj is the Map returned by the Alipay AuthTask.
     */
    public static final int MSG_AUTH_RESULT = 11;

    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.withdrawal_layout)
    RelativeLayout withdrawalLayout;
    @BindView(R.id.wx_pay)
    TextView wxPay;
    @BindView(R.id.ali_pay)
    TextView aliPay;
    @BindView(R.id.ps_text)
    TextView psText;
    @BindView(R.id.score_text)
    TextView scoreText;
    /**
     * Despite its name, this view shows the account's score unit name.
     */
    @BindView(R.id.my_integral)
    TextView name;
    @BindView(R.id.withdraw_score_text)
    TextView withdrawScoreText;

    /**
     * The same list object is handed to the adapter and to TaskManager.loadCashItems, so it is
     * changed in place and never reassigned.
     */
    List<CashItem> cashItems = new ArrayList<>();
    CashWithdrawalItemAdapter withdrawalAdapter;
    TaskManager taskManager;
    /**
     * Index into cashItems of the chosen amount, 0 by default; each path that reads it first
     * checks it against the list size.
     */
    int selectedIndex = 0;
    /**
     * Available score as an int, compared against CashItem.score before any sign-in starts.
     */
    int score = 0;
    IWXAPI wxApi;
    CustomDialog dialog;
    /**
     * Account from the most recent sign-in; the success path of submitWithdrawal reuses it to show
     * the submitted dialog.
     */
    UserInfo userInfo;
    /**
     * Replaced by the account's unit name with "我的" removed, so "我的豆豆" becomes "豆豆".
     */
    String unitName = "豆豆";
    /**
     * 1 for WeChat, 2 for Alipay, -1 before any tap; it is remembered so
     * onRequestPermissionsResult can resume the right flow.
     */
    int payType = -1;
    /**
     * True while the permission prompt may still be shown; the first prompt sets it to false, so
     * later taps skip the check entirely.
     */
    private boolean permissionAsked = true;


    /**
     * Created during field initialisation on the main thread, so the no-argument Handler
     * constructor binds it to the main looper and every message below is handled there.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * As an inner class it reads and writes the activity's fields directly; activityRef is used to
     * drop messages once the activity is gone and as the Context for toasts.
     */
    public class MyHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public MyHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:

                    Toast.makeText(CashWithdrawalActivity.this
                            , getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                case 2:

                    // An empty list hides the whole withdrawal area and leaves the adapter
                    // untouched.
                    if (cashItems == null || cashItems.size() == 0) {
                        withdrawalLayout.setVisibility(View.GONE);
                        return;
                    }
                    withdrawalLayout.setVisibility(View.VISIBLE);
                    // Marks only the entry at selectedIndex; for example, with three items and
                    // selectedIndex 0, item 0 becomes selected and items 1 and 2 are cleared.
                    for (int i = 0; i < cashItems.size(); i++) {
                        CashItem item = cashItems.get(i);
                        if (i == selectedIndex) {
                            selectedIndex = i;
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }
                    }

                    withdrawalAdapter.notifyDataSetChanged();

                    break;
                case MSG_AUTH_RESULT:
                    // AuthResult wraps the Map that startAliAuth posted; the second argument is
                    // passed as true.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // On success, the auth code is verified on a new thread instead of on this
                        // handler's thread.
                        final String authCode = authResult.getAuthCode();
                        if (authCode != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // prepare and loop give the worker thread its own message
                                    // queue for the duration of fetchAliUserInfo; loop keeps the
                                    // thread alive until that looper is quit.
                                    Looper.prepare();
                                    fetchAliUserInfo(authCode);
                                    Looper.loop();
                                }
                            }).start();
                        }
                    } else {
                        // 其他状态值则为授权失败
                        if (TextUtils.isEmpty(authResult.getAuthCode())) {
                            // An empty auth code is treated as the user cancelling; a non-empty
                            // one is reported as a failure together with the code.
                            ToastUtils.showTextToast(activityRef.get(), "授权取消");
                        } else {
                            ToastUtils.showTextToast(activityRef.get(), String.format("授权失败_authCode:%s", authResult.getAuthCode()));
                        }
                    }
                    break;
                case MSG_WX_EMPOWER:
                    Bundle bundle = msg.getData();
                    final String response = bundle.getString("response");
                    if (!StringUtil.isEmpty(response)) {
                        // The raw JSON from the WeChat broadcast is mapped straight onto UserInfo,
                        // and an empty response shows nothing.
                        final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                        UserInfo userInfo = gson.fromJson(response, new TypeToken<UserInfo>() {
                        }.getType());
                        if (userInfo != null) {
                            // The parsed account is stored on the activity, which the local
                            // variable of the same name would otherwise shadow.
                            CashWithdrawalActivity.this.userInfo = userInfo;
                            showWithdrawalDialog(userInfo, true, false);
                        }
                    }
                    break;
                case MSG_USER_INFO_ERROR:
                    ToastUtils.showTextToast(activityRef.get(), "获取用户信息失败");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listens for two broadcasts: a WeChat sign-in result and a refreshed-account notice.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The WeChat response string is repackaged under the same "response" key as an
            // MSG_WX_EMPOWER message for MyHandler.
            if ("com.taltedex.calendar.action.wx.empower.success".equals(intent.getAction())) {
                String response = intent.getStringExtra("response");
                Bundle bundle = new Bundle();
                bundle.putString("response", response);
                Message message = new Message();
                message.setData(bundle);
                message.what = MSG_WX_EMPOWER;
                handler.sendMessage(message);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                // Re-reads the stored account and updates the header the same way initViews does,
                // except for the description text.
                MyAccountManager accountManager = new MyAccountManager(CashWithdrawalActivity.this);
                AccountEntity account = accountManager.getAccount();
                if (account != null) {
                    name.setText(account.getScoreUnitName());
                    scoreText.setText(account.getTotalScore());
                    if (!StringUtil.isEmpty(account.getScoreUnitName())) {
                        unitName = account.getScoreUnitName().replace("我的", "");
                    }
                    String availableScore = StringUtil.isEmpty(account.getAvailableScore()) ? "0" : account.getAvailableScore();
                    // An empty available score counts as "0"; otherwise it must parse as a decimal
                    // integer, and "120" gives score 120 and the label "(可提现120个豆豆)".
                    score = Integer.valueOf(availableScore);
                    withdrawScoreText.setText("(可提现" + availableScore + "个" + unitName + ")");
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_cash_withdrawal_layout);
        // Views are bound first because initViews and the receiver write to them.
        ButterKnife.bind(this);

        // initViews creates withdrawalAdapter before loadCashItems receives the handler, because
        // message 2 calls notifyDataSetChanged on that adapter.
        initViews();
        initTaskManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.calendar.action.wx.empower.success");
        intentFilter.addAction("doudou.action.account.info.success");
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(receiver);
        }
    }

    private void initTaskManager() {
        taskManager = new TaskManager(this);
        // The handler and the shared list are passed together; MyHandler's case 2 then redraws the
        // grid from that list.
        TaskManager.loadCashItems(this, handler, cashItems);
    }

    private void initViews() {
        MyAccountManager accountManager = new MyAccountManager(this);
        AccountEntity account = accountManager.getAccount();
        // Without a stored account, score stays 0 and unitName keeps its default.
        if (account != null) {
            name.setText(account.getScoreUnitName());
            psText.setText(account.getDescription());
            scoreText.setText(account.getTotalScore());
            if (!StringUtil.isEmpty(account.getScoreUnitName())) {
                unitName = account.getScoreUnitName().replace("我的", "");
            }
            String availableScore = StringUtil.isEmpty(account.getAvailableScore()) ? "0" : account.getAvailableScore();
            score = Integer.valueOf(availableScore);
            withdrawScoreText.setText("(可提现" + availableScore + "个" + unitName + ")");
        }

        // The adapter gets unitName as it stands at this point; because strings are immutable,
        // later changes to the field do not reach it.
        withdrawalAdapter = new CashWithdrawalItemAdapter(this, cashItems, unitName);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(withdrawalAdapter);
        // Three columns with scrolling turned off, so the grid lays out all of its rows inside the
        // page.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 3);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        withdrawalAdapter.setOnRecyclerViewListener(new CashWithdrawalItemAdapter.OnRecyclerViewListener() {

            @Override
            public void onItemClick(int position) {

                // Same selection pass as message 2, but this one moves selectedIndex to the tapped
                // position before redrawing.
                for (int i = 0; i < cashItems.size(); i++) {
                    CashItem item = cashItems.get(i);
                    if (i == position) {
                        selectedIndex = position;
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }
                }

                withdrawalAdapter.notifyDataSetChanged();

            }

        });

    }

    @OnClick({R.id.back_bt, R.id.ali_pay, R.id.wx_pay, R.id.exchange_record, R.id.mall_rules_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_pay:
                // Without a network, neither a sign-in nor the permission prompt starts.
                if (!NetworkControl.isNetworkAvailable(this)) {
                    Toast.makeText(CashWithdrawalActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                payType = 1;
                // Only the first tap without READ_PHONE_STATE opens the prompt; the chosen flow
                // then resumes from onRequestPermissionsResult.
                if (permissionAsked && ContextCompat.checkSelfPermission(CashWithdrawalActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissionAsked = false;
                    showPermissionDialog();
                    return;
                }
                startWxWithdraw();
                break;
            case R.id.ali_pay:
                if (!NetworkControl.isNetworkAvailable(this)) {
                    Toast.makeText(CashWithdrawalActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                payType = 2;
                if (permissionAsked && ContextCompat.checkSelfPermission(CashWithdrawalActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissionAsked = false;
                    showPermissionDialog();
                    return;
                }
                startAliWithdraw();
                break;
            case R.id.back_bt:
                finish();
                break;
            case R.id.mall_rules_bt:
                // Opens the withdrawal rules page in the in-app web view with an empty title.
                WebViewActivity.openUrlWithTitle(this, "http://www.calendar-app.example/ddn/shiftDesc.html", "");
                break;

            case R.id.exchange_record:
                // Opens the score record list filtered by type 3, with isWithdrawal set so that
                // screen knows it came from here.
                Intent intent = new Intent(this, ScoreDetailedActivity.class);
                intent.putExtra("score_type", 3);
                intent.putExtra("isWithdrawal", true);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
        }
    }

    private void startAliWithdraw() {
        // Nothing happens until cashItems holds an entry at selectedIndex.
        if (cashItems == null || cashItems.size() <= selectedIndex) {
            return;
        }
        CashItem cashItem = cashItems.get(selectedIndex);
        // For example, an entry costing 500 against a score of 120 stops here with a toast; a null
        // entry skips this check.
        if (cashItem != null && cashItem.score > score) {
            Toast.makeText(CashWithdrawalActivity.this, "您积分不够", Toast.LENGTH_SHORT).show();
            return;
        }

        // The server supplies the signed auth info string, which startAliAuth hands to the Alipay
        // SDK; an empty string stops the flow.
        taskManager.fetchAliAuthCode(new AliAuthCodeResultListener() {

            @Override
            public void onSuccess(String authCode) {
                if (!StringUtil.isEmpty(authCode)) {
                    startAliAuth(authCode);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Runs on the looper thread started from MSG_AUTH_RESULT; it turns the auth code into account
     * details and opens the confirmation dialog.
     */
    private void fetchAliUserInfo(String authCode) {
        taskManager.verifyAliAuthCode(authCode, new AliAuthCodeResultListener() {

            @Override
            public void onSuccess(String userInfo) {
                if (!StringUtil.isEmpty(userInfo)) {
                    try {
                        JSONObject object = new JSONObject(userInfo);
                        UserInfo userInfoEntity = new UserInfo();
                        if (object.has("avatar")) {
                            userInfoEntity.setHeadImgUrl(object.getString("avatar"));
                        }
                        if (object.has("nick_name")) {
                            userInfoEntity.setNickname(object.getString("nick_name"));
                        }
                        if (object.has("user_id")) {
                            // The Alipay user_id is kept in the openId field, and the confirm
                            // button later passes it as submitWithdrawal's second argument.
                            userInfoEntity.setOpenId(object.getString("user_id"));
                        }
                        // All three fields must be present and non-empty; if any is missing,
                        // MSG_USER_INFO_ERROR shows an error toast instead of the dialog.
                        if (!StringUtil.isEmpty(userInfoEntity.getHeadImgUrl()) &&
                                !StringUtil.isEmpty(userInfoEntity.getNickname()) &&
                                !StringUtil.isEmpty(userInfoEntity.getOpenId())) {
                            CashWithdrawalActivity.this.userInfo = userInfoEntity;
                            showWithdrawalDialog(userInfoEntity, false, false);
                        } else {
                            handler.sendEmptyMessage(MSG_USER_INFO_ERROR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(MSG_USER_INFO_ERROR);
            }
        });
    }

    /**
     * 支付宝授权
     */
    private void startAliAuth(final String authInfo) {

        // authV2 runs on its own thread, and its result Map reaches MyHandler as MSG_AUTH_RESULT.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(CashWithdrawalActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message message = new Message();
                message.what = MSG_AUTH_RESULT;
                message.obj = result;
                handler.sendMessage(message);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private void startWxWithdraw() {
        if (cashItems == null || cashItems.size() <= selectedIndex) {
            return;
        }
        CashItem cashItem = cashItems.get(selectedIndex);
        if (cashItem != null && cashItem.score > score) {
            Toast.makeText(CashWithdrawalActivity.this, "您积分不够", Toast.LENGTH_SHORT).show();
            return;
        }
        // The WeChat API object is created and registered once, on the first WeChat tap, and
        // reused after that.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            // A WeChat app that reports a lower supported API level than this gets an update
            // prompt instead of a sign-in request.
            boolean supportApi = wxApi.getWXAppSupportAPI() >= 570425345;
            if (supportApi) {
                // Asks WeChat for a user-info sign-in; the screen then waits for the
                // empower-success broadcast that receiver turns into MSG_WX_EMPOWER.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "doudou_wx_withdraw";
                req.transaction = "withdraw";
                wxApi.sendReq(req);
            } else {
                Toast.makeText(this, getString(R.string.update_weixin_app), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * WeChat calls this with its openId as the first argument and null as the second, while Alipay
     * passes null and its user id.
     */
    private void submitWithdrawal(String openId, String unionId) {
        if (cashItems == null || cashItems.size() <= selectedIndex) {
            return;
        }
        final CashItem cashItem = cashItems.get(selectedIndex);
        // Spends the selected entry's score with exchange type 3, its commodityId and the given
        // account ids; no feedback is shown on failure.
        taskManager.exchangeCommodity(cashItem.score, 3, openId, unionId, cashItem.commodityId, new ResultListener() {
            @Override
            public void onSuccess() {
                // Asks for fresh member info (the listener ignores the outcome), then shows the
                // same account again in the submitted state.
                refreshAccountInfo();
                showWithdrawalDialog(userInfo, true, true);
            }

            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * refreshMemberInfo is called with true, and none of the three callbacks acts on the result.
     */
    public void refreshAccountInfo() {
        MyAccountManager manager = new MyAccountManager(this);
        manager.refreshMemberInfo(new MenberInfoResultListener() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onInfoLoaded(AccountEntity entity) {
            }
        }, true);
    }

    /**
     * Builds a new bottom dialog each time: isWx picks the logo and wording, and submitted
     * switches it from a confirmation to a notice that opens the record list.
     */
    private void showWithdrawalDialog(final UserInfo userInfo, final boolean isWx, final boolean submitted) {
        dialogShowing = true;
        dialog = new CustomDialog(this, R.style.customAlertDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.task_cash_withdrawal_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        ImageView imageView = (ImageView) dialogView.findViewById(R.id.head_portrait);

        // Loads the avatar URL as a circle, showing the default head image until the load
        // completes or if it fails.
        Glide.with(this)
                .load(userInfo.getHeadImgUrl())
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.account_head_portrait5)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(imageView);

        ImageView logoView = (ImageView) dialogView.findViewById(R.id.login_logo);
        if (isWx) {
            logoView.setBackgroundResource(R.drawable.task_wx_icon);
        } else {
            logoView.setBackgroundResource(R.drawable.task_ali_icon);
        }

        TextView nameTextView = (TextView) dialogView.findViewById(R.id.name);
        nameTextView.setText(userInfo.getNickname());

        TextView descTextView = (TextView) dialogView.findViewById(R.id.desc);
        // Submitted mode always shows the pending-review text, whatever the platform.
        if (submitted) {
            descTextView.setText("提现申请已提交，请等待平台确认");
        } else {
            if (isWx) {
                descTextView.setText("即将提现到您的微信账号");
            } else {
                descTextView.setText("即将提现到您的支付宝账号");
            }
        }

        TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancel);
        if (submitted) {
            cancelBt.setText("查看记录");
        } else {
            cancelBt.setText("取消");
        }
        cancelBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After a submission, cancel doubles as a link to the type-3 records, without the
                // isWithdrawal extra.
                if (submitted) {
                    Intent intent = new Intent(CashWithdrawalActivity.this, ScoreDetailedActivity.class);
                    intent.putExtra("score_type", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        });

        TextView okBt = (TextView) dialogView.findViewById(R.id.ok);
        okBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the confirmation form submits; in submitted mode this button just closes
                // the dialog.
                if (!submitted) {
                    if (isWx) {
                        submitWithdrawal(userInfo.getOpenId(), null);
                    } else {
                        submitWithdrawal(null, userInfo.getOpenId());
                    }
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // The height is 280 scaled by screen density, so a density of 2.0 gives 560 pixels.
        lp.height = (int) (280 * MyUtils.getDensity(this)); // 高度
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation); // 添加动画

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        // Skips showing the dialog when the activity is already finishing.
        if (!isFinishing()) dialog.show();
    }

    /**
     * Set when a withdrawal dialog is built and cleared by its cancel listener.
     */
    boolean dialogShowing = false;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen with the same transition used when opening the record list, and
        // the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 96 is the request code used by showPermissionDialog; the pending flow resumes whether or
        // not the permission was granted.
        if (requestCode == 96) {
            if (payType == 1) {
                startWxWithdraw();
            } else if (payType == 2) {
                startAliWithdraw();
            }
        }
    }

    /**
     * Shows a one-button notice explaining the permission; tapping the button requests
     * READ_PHONE_STATE with code 96 and closes the notice.
     */
    private void showPermissionDialog() {
        final AlertDialog alertDialog;
        LayoutInflater inflater = LayoutInflater.from(CashWithdrawalActivity.this);
        View v = inflater.inflate(R.layout.theme_download_member_notice, null);

        TextView positiveBtn = (TextView) v.findViewById(R.id.theme_positive);
        TextView content = (TextView) v.findViewById(R.id.content);
        content.setText(R.string.task_permission);
        positiveBtn.setText(R.string.alert_dialog_ok);

        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        alertDialog = new AlertDialog.Builder(CashWithdrawalActivity.this, R.style.commentCustomDialog_1).create();

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(CashWithdrawalActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 96);
                alertDialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (MyUtils.getDensity(CashWithdrawalActivity.this) * 160));
        // The width is 86% of the screen, so a 1080-pixel screen gives Math.round(928.8) = 929
        // pixels.
        params.width = Math.round(screenwidth * 0.86f);
        alertDialog.show();
        // The custom view is installed after show(), because AlertDialog sets up its own layout
        // when it is first shown and would replace earlier content.
        alertDialog.getWindow().setContentView(v, params);
    }

}
