/*
 * Shows the membership purchase screen: it loads the account and avatar, fetches purchasable cards
 * into a horizontal list, and starts a payment for the chosen card. Loaders and payment helpers
 * report back as message codes on one Handler, whose callback re-enables the button, builds the
 * card adapter, asks for a new login, or checks a payment with the server. Payment outcomes also
 * arrive through onActivityResult and through static flags on WXPayEntryActivity that onResume
 * reads, and both lead to the same check or refresh path. The adapter exists only after the
 * handler gets code 2, so every path that reads the selected card depends on that code having
 * arrived first.
 */
package com.taltedex.calendar.vip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;
import com.taltedex.calendar.vip.adapter.HorizontalMagnifyAdapter;
import com.taltedex.calendar.vip.data.VipCardData;
import com.taltedex.calendar.vip.entities.PayResult;
import com.taltedex.calendar.vip.util.PayUtils;
import com.taltedex.calendar.vip.util.VipUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyVipActivity extends Activity implements View.OnClickListener {

    /**
     * Created during field initialisation on the main thread, so the callback runs there and each
     * branch may touch views directly; returning true marks every message as handled, unknown
     * codes included.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Code 1 sets loaded, which makes the next vip_button click reload the cards
                // instead of paying.
                case 1:
                    loaded = true;
                    vipButton.setEnabled(true);
                    vipButton.setText(getString(R.string.vip_5));
                    Toast.makeText(BuyVipActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                // Code 2 builds a fresh adapter over cardList, the list handed to loadVipCards to
                // fill, gives it vipButton, and selects the default card.
                case 2:
                    vipButton.setEnabled(true);
                    adapter = new HorizontalMagnifyAdapter(BuyVipActivity.this, cardList, vipButton);
                    recyclerView.setAdapter(adapter);
                    adapter.selectDefaultCard();
                    break;
                case 3:
                    // 需要重新登录
                    final MyAccountManager manager = new MyAccountManager(BuyVipActivity.this);
                    // Both buttons log out and broadcast the logout action, but only OK opens
                    // LoginActivity; touching outside the dialog does not dismiss it.
                    new CustomDialog.Builder(BuyVipActivity.this).setTitleText("提示")
                            .setMessage(getResources().getString(R.string.relogin)).setCanceledOnTouchOutside(false)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    manager.logout();
                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    Intent intent = new Intent(BuyVipActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            })
                            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    manager.logout();
                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    finish();
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            }).create().show();
                    break;
                // Code 10 is posted by onActivityResult after a purchase; rereading the account
                // lets the VIP text and remaining-time tip show the new expiry.
                case 10:
                    accountManager = new MyAccountManager(BuyVipActivity.this);
                    account = accountManager.getAccount();

                    refreshVipInfo();
                    refreshVipTip();
                    break;
                case 242:
                    // Only status "9000" together with a stored order id leads to a server check
                    // of that order for the selected card's commodity; any other status, or an
                    // empty order id, just shows the vip_35 message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {

                        if (!TextUtils.isEmpty(PayUtils.getOrderId())) {
                            VipCardData selectedCard = adapter.getSelectedCard();
                            PayUtils.checkPayResult(BuyVipActivity.this, handler, selectedCard.commodityId,
                                    PayUtils.getOrderId(), getString(R.string.vip_35));
                        } else {
                            PayUtils.showPayMessage(BuyVipActivity.this, getString(R.string.vip_35));
                        }
                    } else {
                        PayUtils.showPayMessage(BuyVipActivity.this, getString(R.string.vip_35));
                    }
                    break;
                // Codes 243, 244 and 247 share one path: show msg.obj's text when it is present
                // and non-empty, otherwise the generic vip_36 message.
                case 247:
                case 244:
                case 243:
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        PayUtils.showPayMessage(BuyVipActivity.this, msg.obj.toString());
                    } else {
                        PayUtils.showPayMessage(BuyVipActivity.this, getString(R.string.vip_36));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Null until handler code 2 arrives; it holds the current card selection that payment paths
     * read.
     */
    protected HorizontalMagnifyAdapter adapter;

    MyAccountManager accountManager;
    AccountEntity account;

    ImageView headPortrait;

    protected TextView vipTipText;
    protected TextView vipInfo;
    protected View vipDecorate;

    protected TextView userId;

    protected RecyclerView recyclerView;

    protected TextView vipButton;

    /**
     * Allocated in setupRecyclerView, filled through VipUtils.loadVipCards, and shared with the
     * adapter.
     */
    protected List<VipCardData> cardList;

    /**
     * True after handler code 1; while set, the vip button reloads cards rather than paying, and a
     * reload click clears it again.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.setStatusBarColor(this, 0);
        setContentView(R.layout.buy_member_layout);
        // The bound listeners for btn_return and vip_button are replaced when initViews sets this
        // activity as their listener, so only pay_agreement_bt keeps the debouncing one.
        ButterKnife.bind(this);
        // initViews must run before refreshUserInfo, because the latter passes cardList, allocated
        // in setupRecyclerView, to the loader and writes into the views found here.
        initViews();
        refreshUserInfo();
        // Default result; onActivityResult replaces it with 10 only after a completed purchase.
        setResult(0);
    }

    /**
     * The layout manager is set here, but the adapter is attached only when handler code 2
     * arrives.
     */
    private void setupRecyclerView() {
        cardList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        //创建布局管理

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initViews() {

        findViewById(R.id.btn_return).setOnClickListener(this);

        vipTipText = findViewById(R.id.vip_tip_text);
        recyclerView = findViewById(R.id.recycler_view);

        vipButton = findViewById(R.id.vip_button);
        vipDecorate = findViewById(R.id.vip_decorate);
        vipButton.setOnClickListener(this);
        // Stays disabled until the card loader answers with handler code 1 or 2.
        vipButton.setEnabled(false);

        headPortrait = (ImageView) findViewById(R.id.head_portrait);
        userId = (TextView) findViewById(R.id.user_id);
        vipInfo = findViewById(R.id.vip_info);
        setupRecyclerView();

        refreshVipTip();
    }

    /**
     * Reads the account field, so refreshUserInfo or handler code 10 must have loaded it first;
     * the user counts as a member while the expiry time in milliseconds is later than now, and
     * only then is the decoration shown.
     */
    private void refreshVipInfo() {
        if (MyAccountManager.isLoggedIn(this)) {
            if (account.getVipExpireTime() > System.currentTimeMillis()) {
                vipInfo.setText(getString(R.string.vip_10));
                vipDecorate.setVisibility(View.VISIBLE);
            } else {
                vipInfo.setText("您当前还不是VIP会员");
                vipDecorate.setVisibility(View.INVISIBLE);
            }
        } else {
            String text = getString(R.string.vip_9);
            vipInfo.setText(text);
            vipDecorate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads its own copy of the account, so it can run from initViews before refreshUserInfo sets
     * the field.
     */
    private void refreshVipTip() {

        if (MyAccountManager.isLoggedIn(this)) {

            MyAccountManager manager = new MyAccountManager(this);
            AccountEntity account = manager.getAccount();

            long c_time = account.getVipExpireTime() - System.currentTimeMillis();
            if (c_time > 0) {

                String text;
                // Whole days when at least 24 hours remain, otherwise whole hours, both truncated:
                // 90,000,000 ms left gives 1 day, 5,400,000 ms gives 1 hour, and under an hour
                // shows 0.
                if (c_time >= 24 * 3600 * 1000) {
                    text = getString(R.string.vip_21) + c_time / (24 * 3600 * 1000) + getString(R.string.vip_22);
                } else {
                    text = getString(R.string.vip_21) + c_time / (3600 * 1000) + getString(R.string.vip_expire);
                }
                vipTipText.setText(text);
            } else {
                vipTipText.setText(R.string.vip_20);
            }
        } else {
            vipTipText.setText(R.string.vip_20);
        }

    }

    /**
     * The card load starts only when a network is available and reports through the handler; the
     * avatar, name and VIP text are filled from the stored account either way.
     */
    public void refreshUserInfo() {

        if (NetworkControl.isNetworkAvailable(this)) {
            VipUtils.loadVipCards(this, handler, cardList);
        } else {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_SHORT).show();
        }

        accountManager = new MyAccountManager(this);
        account = accountManager.getAccount();

        if (!StringUtil.isBlank(account.getAvatar())) {
            // Values containing "http" load as URLs, circle-cropped, with the current image as the
            // placeholder; any other value is treated as a drawable field name in the accounts
            // module's R class.
            if (account.getAvatar().contains("http")) {
                Glide.with(this).load(account.getAvatar()).transform(new GlideCircleTransform(this)).placeholder(headPortrait.getDrawable()).skipMemoryCache(false).dontAnimate().into(headPortrait);
            } else {
                try {
                    // 按名称查找账号模块中的头像资源
                    Class cl = Class.forName("com.teltenex.accounts.R$drawable");
                    String fieldName = account.getAvatar();
                    Field f = cl.getField(fieldName);
                    // Reads the static resource id reflectively; any failure, such as an unknown
                    // field name, falls back to the default portrait.
                    int id = f.getInt(f);
                    headPortrait.setImageResource(id);
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // Falls back to the user name when the nickname is blank.
        if (!StringUtil.isBlank(account.getNickName())) {
            userId.setText(account.getNickName());
        } else {
            userId.setText(account.getUserName());
        }
        refreshVipInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 248 with result 10 counts as a completed purchase: it sets this screen's
        // result to 10, reports success for the selected card's commodity, then posts code 10 to
        // refresh the VIP display.
        if (requestCode == 248 && resultCode == 10) {
            setResult(10); // 设置支付状态
            VipCardData card = adapter.getSelectedCard();
            PayUtils.onPaySuccess(BuyVipActivity.this, card.commodityId);
            handler.sendEmptyMessage(10);
        }
    }

    @OnClick({R.id.btn_return, R.id.vip_button, R.id.pay_agreement_bt})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.pay_agreement_bt: {
                // The base agreement URL is used as is, with the channel value from manifest
                // meta-data and a fixed aidx suffix appended directly.
                WebViewActivity.launch(this, GlobalAttributes.getVipAgreementUrl() + "source=" + MyUtils.getMetaDataString(this, "BaiduMobAd_CHANNEL") + "&aidx=13_");
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }
            break;
            case R.id.vip_button: {

                // After the last load ended in code 1, a click retries the load, with the button
                // disabled and relabelled until the handler answers.
                if (loaded) {
                    vipButton.setEnabled(false);
                    loaded = false;
                    vipButton.setText(getString(R.string.vip_6));
                    VipUtils.loadVipCards(this, handler, this.cardList);
                    Toast.makeText(this, getString(R.string.vip_4), Toast.LENGTH_SHORT).show();
                } else {
                    VipCardData card = adapter.getSelectedCard();
                    if (card != null) {

                        // On API 23 and later, payment starts directly when canRequestPermission
                        // is already false, when phone-state permission is granted, or when no
                        // rationale is due; only when a rationale is due does a dialog explain it
                        // before requesting. Below API 23 payment starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!canRequestPermission) {
                                PayUtils.startPay(this, handler, 1, getString(R.string.pay_title),
                                        card.price, card.commodityId, false);
                            } else {
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    PayUtils.startPay(this, handler, 1, getString(R.string.pay_title),
                                            card.price, card.commodityId, false);
                                } else {
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                                        PayUtils.startPay(this, handler, 1, getString(R.string.pay_title),
                                                card.price, card.commodityId, false);
                                    } else {
                                        View dialogView = LayoutInflater.from(this).inflate(R.layout.theme_download_member_notice, null);
                                        TextView positiveView = (TextView) dialogView.findViewById(R.id.theme_positive);
                                        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
                                        contentView.setText(R.string.pay_permission);
                                        positiveView.setText(R.string.alert_dialog_ok);
                                        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.commentCustomDialog_1).create();
                                        positiveView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Request code 96 routes the answer to
                                                // onRequestPermissionsResult; clearing the flag
                                                // keeps this dialog from appearing again in this
                                                // activity instance.
                                                ActivityCompat.requestPermissions(BuyVipActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 96);
                                                canRequestPermission = false;
                                                dialog.dismiss();
                                            }
                                        });

                                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        // Dialog width is 86% of the screen width, so 1080 px
                                        // gives 929 px; the content view is set after show so that
                                        // the dialog's window is in place.
                                        lp.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.86f);
                                        dialog.show();
                                        dialog.getWindow().setContentView(dialogView, lp);
                                    }
                                }
                            }
                        } else {
                            PayUtils.startPay(this, handler, 1, getString(R.string.pay_title),
                                    card.price, card.commodityId, false);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.vip_7), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Starts true and turns false only after the rationale dialog's request; it is not saved if
     * the activity is recreated.
     */
    private boolean canRequestPermission = true;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Payment starts whatever grantResults holds, provided a card is selected.
        if (requestCode == 96) {
            VipCardData card = adapter.getSelectedCard();
            if (card != null) {
                PayUtils.startPay(this, handler, 1, getString(R.string.pay_title),
                        card.price, card.commodityId, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the same transition animation as the other exits from this screen.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();

        // The flags are static and set outside this activity; each is cleared before acting, so a
        // result is handled once, and success follows the same order-check path as handler code
        // 242.
        if (WXPayEntryActivity.paySuccess) {

            WXPayEntryActivity.paySuccess = false;

            if (!TextUtils.isEmpty(PayUtils.getOrderId())) {
                VipCardData selectedCard = adapter.getSelectedCard();
                PayUtils.checkPayResult(BuyVipActivity.this, handler, selectedCard.commodityId,
                        PayUtils.getOrderId(), getString(R.string.vip_35));
            } else {
                PayUtils.showPayMessage(BuyVipActivity.this, getString(R.string.vip_35));
            }
        } else if (WXPayEntryActivity.payFailed) {
            WXPayEntryActivity.payFailed = false;
            PayUtils.showPayMessage(BuyVipActivity.this, getString(R.string.vip_35));
        }
    }
}
