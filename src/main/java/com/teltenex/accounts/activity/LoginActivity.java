/*
 * Hosts the account screens in one activity: mainland and overseas login, SMS and email
 * registration, three-step password recovery and country selection. It switches between them in
 * showView by hiding every layout and then showing the ones for a numeric mode. Each custom view
 * receives the shared container callback, through which it requests mode changes, reads this
 * activity's flags, reaches sibling views and starts WeChat or QQ login. Modes left behind are
 * pushed on backStack, and the back key and header back buttons pop them before the activity
 * finishes. A login-success broadcast triggers a member-info refresh, after which the activity
 * finishes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.BaseUiListener;
import com.teltenex.accounts.listener.ILoginResultListener;
import com.teltenex.accounts.listener.IRegResultListener;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.listener.ThirdLoginListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.OkHttpUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CountrySelectView;
import com.teltenex.accounts.view.FindPwdByMobileCaptchaView;
import com.teltenex.accounts.view.FindPwdByMobileSavePwdView;
import com.teltenex.accounts.view.FindPwdByMobileView;
import com.teltenex.accounts.view.MainlandLoginView;
import com.teltenex.accounts.view.OverseaLoginView;
import com.teltenex.accounts.view.RegisterDownSmsCaptchaView;
import com.teltenex.accounts.view.RegisterDownSmsView;
import com.teltenex.accounts.view.RegisterEmailActiveView;
import com.teltenex.accounts.view.RegisterEmailView;
import com.teltenex.accounts.view.RegisterUpSmsView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册主界面
 */
public class LoginActivity extends Activity implements View.OnClickListener, ILoginResultListener, IRegResultListener {

    /**
     * Bit flags matched against the show_view_type extra in initViews: 1 opens login and 2 opens
     * registration; initViews also tests 4 for password recovery, which has no constant.
     */
    public static final int MODE_LOGIN = 1;
    public static final int MODE_REGISTER = 2;

    private View loginLayout;
    private View overseaLoginLayout;
    private View registerLayout;
    private View registerUpSmsLayout;
    private View registerDownSmsLayout;
    private View registerDownSmsCaptchaLayout;
    private View registerEmailLayout;
    private View registerEmailActiveLayout;
    private View findPwdLayout;// 找回密码
    private View findPwdStep1Layout;// 找回密码, 第一步, 填写手机号
    private View findPwdStep2Layout;// 找回密码, 第二步, 获取验证码
    private View findPwdStep3Layout;// 找回密码, 第三步, 输入新密码

    private View selectCountriesLayout;// 选择国家界面

    private MainlandLoginView mainlandLoginView;
    private OverseaLoginView overseaLoginView;
    private RegisterUpSmsView registerUpSmsView;
    private RegisterDownSmsView registerDownSmsView;
    private RegisterDownSmsCaptchaView registerDownSmsCaptchaView;
    private RegisterEmailView registerEmailView;
    private RegisterEmailActiveView registerEmailActiveView;
    private FindPwdByMobileView findPwdByMobileView;
    private FindPwdByMobileCaptchaView findPwdByMobileCaptchaView;
    private FindPwdByMobileSavePwdView findPwdByMobileSavePwdView;
    private CountrySelectView countrySelectView;
    private TextView titleView;

    private boolean mainlandLoginEnabled = true;// 内地登录协议勾选状态
    /**
     * These flags are read only through the container, and under other names: isLoginMode returns
     * loginEnabled, isRegisterMode returns overseaFlag and isAgreementChecked returns
     * mainlandLoginEnabled.
     */
    private boolean loginEnabled = true;
    private boolean overseaRegisterEnabled = false;
    /**
     * While overseaFlag or overseaRegisterEnabled is false, showView redirects mode 2 to mode 3.
     */
    private boolean overseaFlag = false;
    /**
     * Passed as-is to registerDownSmsView, findPwdByMobileView and mainlandLoginView near the end
     * of initViews.
     */
    private boolean supportOversea;// 是否允许国外登录注册
    /**
     * Starts as MODE_LOGIN and is replaced by the show_view_type extra in onCreate before
     * initViews reads it.
     */
    private int showViewType = MODE_LOGIN;
    /**
     * Mode now on screen. -1 means none, so the first showView pushes nothing; goBack also resets
     * it to -1 so the popped mode is not pushed again.
     */
    private int currentViewType = -1;
    private AccountCustomDialog loadingDialog;
    /**
     * Holds earlier modes, newest on top, as pushed by showView and popped by goBack.
     */
    private Stack<Integer> backStack;
    private Tencent tencent;// 第三方登录qq
    boolean tencentLoginPending = false;
    MyAccountManager accountManager;
    /**
     * Replaced on each thirdPartyLogin call and dismissed on the failure paths of both the WeChat
     * and QQ flows, on the fail broadcast and in onDestroy.
     */
    public AccountCustomDialog waitDialog;// 第三方登录等待框
    /**
     * Created with the field so that registerReceiver and unregisterReceiver act on the same
     * instance.
     */
    private LoginReceiver loginReceiver = new LoginReceiver();
    private String accountName;
    public BaseUiListener tencentListener;// qq登录监听器
    IWXAPI wxApi;// 微信api

    /**
     * Read from the fromChangePsw extra in onCreate, before initViews passes it to the two
     * recovery views that take an init call.
     */
    boolean fromChangePwd = false;

    /**
     * The success action starts fetchPersonalInfo, which ends the activity. The fail action only
     * removes the third-party wait dialog and leaves the current screen in place.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("doudou.action.account.login.success")) {
                fetchPersonalInfo();
            } else if (intent.getAction().equals("doudou.action.account.login.fail")) {
                AddAccountsUtils.dismissDialog(waitDialog);
            }
        }
    }

    /**
     * Called once from onCreate. On API 33 and up, RECEIVER_NOT_EXPORTED keeps broadcasts from
     * other apps out of this receiver.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("doudou.action.account.login.success");
        filter.addAction("doudou.action.account.login.fail");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * Pairs with registerReceiver and is called from onDestroy; the platform throws
     * IllegalArgumentException if the receiver is not registered at that point.
     */
    public void unregisterReceiver() {
        this.unregisterReceiver(loginReceiver);
    }

    /**
     * 接口回调, 设置界面的显示效果
     */
    IContainer container = new IContainer() {

        // Mode changes requested by child views go through showView, so they land on the back
        // stack exactly like changes made inside this activity.
        @Override
        public void setViewMode(int mode) {
            showView(mode);
        }

        @Override
        public void finish() {
            // Uses the same exit animation pair as onBackPressed.
            LoginActivity.this.finish();
            LoginActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }

        @Override
        public void dismiss() {

        }

        @Override
        public View getRegisterEmailActiveView() {
            return registerEmailActiveView;
        }

        @Override
        public View getMainlandLoginView() {
            return mainlandLoginView;
        }

        @Override
        public View getFindPwdByMobileCaptchaView() {
            return findPwdByMobileCaptchaView;
        }

        @Override
        public View getFindPwdByMobileView() {
            return findPwdByMobileView;
        }

        @Override
        public View getRegisterDownSmsCaptchaView() {
            return registerDownSmsCaptchaView;
        }

        @Override
        public View getFindPwdByMobileSavePwdView() {
            return findPwdByMobileSavePwdView;
        }

        @Override
        public void setCountryItemClickListener(CountrySelectView.OnCountryItemClickListener listener) {
            countrySelectView.setOnCountryItemClickListener(listener);
        }

        // Views report login results to this activity, whose final onLoginSuccess forwards to the
        // onAccountReceived hook.
        @Override
        public ILoginResultListener getLoginResultListener() {
            return LoginActivity.this;
        }

        @Override
        public Looper getMainLooper() {
            return LoginActivity.this.getMainLooper();
        }

        @Override
        public View getRegisterDownSmsView() {
            return registerDownSmsView;
        }

        @Override
        public boolean isRegisterMode() {
            // Returns overseaFlag, not any register state kept elsewhere.
            return overseaFlag;
        }

        @Override
        public boolean isLoginMode() {
            return loginEnabled;
        }

        @Override
        public boolean isAgreementChecked() {
            return mainlandLoginEnabled;
        }

        @Override
        public View getOverseaLoginView() {
            return overseaLoginView;
        }

        @Override
        public IRegResultListener getRegResultListener() {
            return LoginActivity.this;
        }

        @Override
        public boolean isOverseaRegisterEnabled() {
            return overseaRegisterEnabled;
        }

        @Override
        public void loginWithQq() {
            // thirdPartyLogin treats 2 as QQ and 1 as WeChat.
            LoginActivity.this.thirdPartyLogin(2);
        }

        @Override
        public void goBack() {
            LoginActivity.this.goBack();
        }

        @Override
        public void showLicense() {
            AddAccountsUtils.showLicense(LoginActivity.this);
        }
        @Override
        public void loginWithWeChat() {
            LoginActivity.this.thirdPartyLogin(1);
        }


        @Override
        public String getPhoneNumber() {
            // Returns accountName as it stands when the view asks.
            return accountName;
        }
    };

    // 获取个人信息
    private void fetchPersonalInfo() {
        // Runs when the success broadcast arrives. The loading dialog stays up until
        // refreshMemberInfo answers through one of the three callbacks below.
        LoginActivity.this.showLoadingDialog("", "正在获取个人信息...");
        accountManager.refreshMemberInfo(new MenberInfoResultListener() {
            @Override
            public void onInfoLoaded(AccountEntity info) {
                // The dialog is checked before cancel because showLoadingDialog skips show() when
                // the activity is already finishing.
                if (LoginActivity.this.loadingDialog != null && LoginActivity.this.loadingDialog.isShowing()) {
                    LoginActivity.this.loadingDialog.cancel();
                }

                // Only this callback sets RESULT_OK. onEmpty and onFailure finish without
                // setResult, so the caller gets the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }

            @Override
            public void onEmpty() {
                if (LoginActivity.this.loadingDialog != null && LoginActivity.this.loadingDialog.isShowing()) {
                    LoginActivity.this.loadingDialog.cancel();
                }
                finish();
            }

            @Override
            public void onFailure() {
                if (LoginActivity.this.loadingDialog != null && LoginActivity.this.loadingDialog.isShowing()) {
                    LoginActivity.this.loadingDialog.cancel();
                }
                finish();
            }
        }, true);
    }

    /**
     * Hides the soft keyboard by the window token of the given view. showView calls it when the
     * country list opens, so an open keyboard does not stay over the list.
     */
    private void hideKeyboard(View v) {
        if (Build.VERSION.SDK_INT >= 3) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Must run after setContentView, because every lookup is by id in the inflated layout. A
     * missing id returns null, and the later setContainer or setOnClickListener call would throw.
     */
    private final void initViews() {
        loginLayout = findViewById(R.id.accounts_login);
        overseaLoginLayout = findViewById(R.id.accounts_oversea_login);
        registerLayout = findViewById(R.id.accounts_register);
        findPwdLayout = findViewById(R.id.accounts_findpwd_view);
        selectCountriesLayout = findViewById(R.id.accounts_select_countries_view);
        // The country screen's back button shares the accounts_top_back id with the other headers,
        // so onClick handles all of them with one branch.
        View countryView = selectCountriesLayout.findViewById(R.id.accounts_top_back);
        countryView.setOnClickListener(this);

        // The register sub-layouts are looked up inside registerLayout, and the recovery steps
        // inside findPwdLayout, so each id resolves within its own parent.
        registerUpSmsLayout = registerLayout.findViewById(R.id.accounts_register_up_sms_layout);
        registerDownSmsLayout = registerLayout.findViewById(R.id.accounts_register_down_sms_layout);
        registerDownSmsCaptchaLayout = registerLayout.findViewById(R.id.accounts_register_down_sms_captcha_layout);
        registerEmailLayout = registerLayout.findViewById(R.id.accounts_register_email_layout);
        registerEmailActiveLayout = registerLayout.findViewById(R.id.accounts_register_email_active_layout);

        findPwdStep1Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step1_layout);
        findPwdStep2Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step2_layout);
        findPwdStep3Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step3_layout);

        // countrySelectView
        countrySelectView = (CountrySelectView) selectCountriesLayout.findViewById(R.id.select_country_view);
        countrySelectView.setContainer(container);

        // loginLayout -> mainlandLoginView
        mainlandLoginView = (MainlandLoginView) loginLayout.findViewById(R.id.login_view);
        mainlandLoginView.setContainer(container);

        // login_view exists in both the mainland and overseas login layouts, so each lookup is
        // scoped to its own parent layout.
        overseaLoginView = (OverseaLoginView) overseaLoginLayout.findViewById(R.id.login_view);
        overseaLoginView.setContainer(container);

        // registerLayout -> registerDownSmsView
        registerDownSmsView = (RegisterDownSmsView) registerDownSmsLayout.findViewById(R.id.register_down_sms_view);
        registerDownSmsView.setContainer(container);

        registerDownSmsCaptchaView = (RegisterDownSmsCaptchaView) registerDownSmsCaptchaLayout.findViewById(R.id.register_down_sms_captcha_view);
        registerDownSmsCaptchaView.setContainer(container);

        // registerLayout -> registerEmailView
        registerEmailView = (RegisterEmailView) registerEmailLayout.findViewById(R.id.register_email);
        registerEmailView.setContainer(container);

        registerEmailActiveView = (RegisterEmailActiveView)
                registerEmailActiveLayout.findViewById(R.id.register_email_active_view);
        registerEmailActiveView.setContainer(container);

        registerUpSmsView = (RegisterUpSmsView) registerUpSmsLayout.findViewById(R.id.register_up_sms_view);
        registerUpSmsView.setContainer(container);

        // findPwdLayout -> findPwdByMobileView
        findPwdByMobileView = (FindPwdByMobileView) findPwdStep1Layout.findViewById(R.id.findpwd_by_mobile_view);
        // This view and the save-password view get init with fromChangePwd instead of
        // setContainer.
        findPwdByMobileView.init(container,fromChangePwd);

        findPwdByMobileCaptchaView = (FindPwdByMobileCaptchaView) findPwdStep2Layout.findViewById(R.id.findpwd_by_mobile_captcha_view);
        findPwdByMobileCaptchaView.setContainer(container);

        findPwdByMobileSavePwdView = (FindPwdByMobileSavePwdView) findPwdStep3Layout.findViewById(R.id.findpwd_by_mobile_savePwd);
        findPwdByMobileSavePwdView.init(container,fromChangePwd);

        registerDownSmsView.setSupportOversea(supportOversea);
        findPwdByMobileView.setSupportOversea(supportOversea);
        mainlandLoginView.setSupportOversea(supportOversea);
        // The first set bit in the order 1, 2, 4 wins. For example, 3 opens login (mode 0), and 6
        // opens registration (mode 3). A value with none of these bits calls no setViewMode, so
        // currentViewType stays -1.
        if ((showViewType & 0x01) != 0) {
            // 登录界面
            container.setViewMode(0);
        } else if ((showViewType & 0x2) != 0) {
            // 注册界面
            container.setViewMode(3);
        } else if ((showViewType & 0x4) != 0) {
            // 找回密码界面
            container.setViewMode(6);
        }

        // Each header's back button is found within its own layout and shares this activity as the
        // click listener.
        View backView = loginLayout.findViewById(R.id.accounts_top_back);
        backView.setOnClickListener(this);
        backView = overseaLoginLayout.findViewById(R.id.accounts_top_back);
        backView.setOnClickListener(this);
        backView = registerLayout.findViewById(R.id.accounts_top_back);
        backView.setOnClickListener(this);

        backView = findPwdLayout.findViewById(R.id.accounts_top_back);
        backView.setOnClickListener(this);
        // The recovery title is set once here and is the same for all three recovery steps.
        titleView = (TextView) findPwdLayout.findViewById(R.id.accounts_top_title);
        titleView.setText(R.string.accounts_findpwd_by_mobile_title);
    }

    /**
     * Modes: 0 mainland login, 1 email register, 2 overseas up-SMS register, 3 SMS register, 332
     * SMS register with cleared inputs, 4 SMS captcha, 5 email activation, 6 to 8 recovery steps,
     * 9 country list over overseas login, 10 overseas login. Any other value leaves every layout
     * hidden.
     */
    private void showView(int mode) {
        // The screen being left is pushed before the new one is shown. Going 0 then 3 then 4
        // leaves the stack holding 0 and 3.
        if (currentViewType >= 0) {
            backStack.add(currentViewType);
        }
        // 将注册下短信验证同样跳转到注册界面
        if (mode == 332) {
            currentViewType = 3;
        } else {
            currentViewType = mode;
        }
        // All thirteen layouts are hidden first, because parents and their sub-layouts are toggled
        // separately and the switch only turns on the pair for the new mode.
        loginLayout.setVisibility(View.GONE);
        overseaLoginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        registerDownSmsLayout.setVisibility(View.GONE);
        registerDownSmsCaptchaLayout.setVisibility(View.GONE);
        registerEmailLayout.setVisibility(View.GONE);
        registerEmailActiveLayout.setVisibility(View.GONE);
        registerUpSmsLayout.setVisibility(View.GONE);
        findPwdLayout.setVisibility(View.GONE);
        findPwdStep1Layout.setVisibility(View.GONE);
        findPwdStep2Layout.setVisibility(View.GONE);
        findPwdStep3Layout.setVisibility(View.GONE);
        selectCountriesLayout.setVisibility(View.GONE);
        switch (mode) {
            case 0:
                loginLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 注册界面
                registerLayout.setVisibility(View.VISIBLE);
                registerDownSmsLayout.setVisibility(View.VISIBLE);
                registerDownSmsView.dismissCountryPicker();

                // The email-register button inside the SMS register view is hidden each time this
                // screen opens.
                TextView funcButton = (TextView) container.getRegisterDownSmsView().findViewById(R.id.register_email_button);
                funcButton.setVisibility(View.GONE);
                break;
            case 332:
                // 注册界面, 并清空已输入的内容
                registerLayout.setVisibility(View.VISIBLE);
                registerDownSmsLayout.setVisibility(View.VISIBLE);
                registerDownSmsView.dismissCountryPicker();
                registerDownSmsView.clearInputs();

                TextView emailButton = (TextView) container.getRegisterDownSmsView().findViewById(R.id.register_email_button);
                emailButton.setVisibility(View.GONE);

                // Also resets the captcha screen, so a later move to mode 4 starts fresh.
                if(registerDownSmsCaptchaView!=null){
                    registerDownSmsCaptchaView.resetCaptcha();
                }

                break;
            case 4:
                // 注册界面
                registerLayout.setVisibility(View.VISIBLE);
                registerDownSmsCaptchaLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                // 注册界面
                registerLayout.setVisibility(View.VISIBLE);
                registerEmailActiveLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 国外注册
                if (overseaFlag && container.isOverseaRegisterEnabled()) {
                    registerLayout.setVisibility(View.VISIBLE);
                    registerUpSmsLayout.setVisibility(View.VISIBLE);
                } else {
                    container.setViewMode(3);
                }
                break;
            case 1:
                registerLayout.setVisibility(View.VISIBLE);
                registerEmailLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                findPwdLayout.setVisibility(View.VISIBLE);
                findPwdStep1Layout.setVisibility(View.VISIBLE);
                findPwdByMobileView.onShow();
                break;
            case 7:
                findPwdLayout.setVisibility(View.VISIBLE);
                findPwdStep2Layout.setVisibility(View.VISIBLE);
                break;
            case 8:
                findPwdLayout.setVisibility(View.VISIBLE);
                findPwdStep3Layout.setVisibility(View.VISIBLE);
                break;
            // There is no break here: mode 9 falls through into case 10, so the country list and
            // the overseas login layout are both visible.
            case 9:
                selectCountriesLayout.setVisibility(View.VISIBLE);
                countrySelectView.onShow();
                hideKeyboard(selectCountriesLayout);
                // 同时显示海外登录界面
            case 10:
                overseaLoginLayout.setVisibility(View.VISIBLE);
                overseaLoginView.onShow();
                break;
        }
    }

    /**
     * Second step of QQ login. It exchanges the access token for a union id and then logs in with
     * that id. Every outcome other than a successful parse ends by dismissing the wait dialog.
     */
    private void requestQqUnionId(final UserInfo info) {
        OkHttpUtils.getAsync("https://graph.qq.com/oauth2.0/me?access_token=" + info.getAccessToken() + "&unionid=1",
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            if (!StringUtil.isEmpty(response)) {
                                // The reply is wrapped as a callback call. The code strips the
                                // prefix and every closing parenthesis, so
                                // callback({"unionid":"u1"}) becomes {"unionid":"u1"} and u1 is
                                // stored on info.
                                if (response.contains("callback(")) {
                                    response = response.replace("callback(", "");
                                    response = response.replace(")", "");

                                    JSONObject mJson = new JSONObject(response);
                                    // getString throws JSONException when the key is absent, which
                                    // the catch below turns into dismissing the wait dialog.
                                    String unionid = mJson.getString("unionid");
                                    info.setUnionId(unionid);

                                    loginWithThirdParty(LoginActivity.this, info, "qqLogin");
                                } else {
                                    AddAccountsUtils.dismissDialog(waitDialog);
                                }
                            } else {
                                AddAccountsUtils.dismissDialog(waitDialog);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AddAccountsUtils.dismissDialog(waitDialog);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                        AddAccountsUtils.dismissDialog(waitDialog);
                    }
                });
    }

    /**
     * Logs in with the union id as the account name and no password, tagged with the given type.
     * The wait dialog is closed whichever way the login ends.
     */
    private void loginWithThirdParty(Context context, UserInfo info, String type) {
        accountManager.login(info.getUnionId(), null, info, "", type, new ResultListener() {
            @Override
            public void onSuccess() {
                AddAccountsUtils.dismissDialog(waitDialog);
            }

            @Override
            public void onFailure() {
                AddAccountsUtils.dismissDialog(waitDialog);
            }
        });
    }

    /**
     * Pops the previous mode instead of finishing. With the stack holding 0 and 3 while mode 4
     * shows, back shows 3, then 0, then finishes through onBackPressed once the stack is empty.
     */
    private void goBack() {
        if (backStack.isEmpty()) {
            onBackPressed();
        } else {
            int backMode = backStack.pop();
            currentViewType = -1;
            showView(backMode);
        }
    }

    /**
     * Each view is null-checked so this works even before initViews has found them. It also closes
     * the loading dialog.
     */
    protected void clearViews() {
        if (mainlandLoginView != null) {
            mainlandLoginView.reset();
        }
        if (registerDownSmsView != null) {
            registerDownSmsView.clearInputs();
        }
        if (registerUpSmsView != null) {
            registerUpSmsView.reset();
        }
        if (registerEmailView != null) {
            registerEmailView.reset();
        }
        if (registerDownSmsCaptchaView != null) {
            registerDownSmsCaptchaView.resetCaptcha();
        }
        AddAccountsUtils.closeDialog(this, loadingDialog);
    }

    /**
     * Called after a successful registration. It logs in with the new account's mobile and
     * password under the member type, and this method reacts to neither outcome.
     */
    public void uploadMemberInfo(AccountEntity info) {
        // 上传用户基本信息
        accountManager.login(info.getMobile(), info.getPassword(), null, "", "member", new ResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Starts WeChat login (type 1) or QQ login (type 2). Any other value still creates the wait
     * dialog but starts no login.
     */
    public void thirdPartyLogin(int type) {
        LoginActivity context = LoginActivity.this;

        // Without a network it returns before any dialog is created, so nothing needs to be
        // dismissed.
        if (!NetworkControl.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        waitDialog = AddAccountsUtils.createWaitDialog(this, 1);

        // Marks permission as granted in the QQ SDK on every call, including for WeChat.
        Tencent.setIsPermissionGranted(true);
        if (type == 1) {
            // 微信第三方登录
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            if (wxApi == null || !wxApi.isWXAppInstalled()) {
                AddAccountsUtils.dismissDialog(waitDialog);
                Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            // The WeChat SDK sends this auth request to the WeChat app. Its answer does not come
            // back through this method, so the wait dialog stays up here.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "doudou_wx_login";
            wxApi.sendReq(req);

        } else if (type == 2) {
            // QQ chain: the SDK login reports a UserInfo to this listener, which then calls
            // requestQqUnionId for the union id and the final account login.
            ThirdLoginListener listener = new ThirdLoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    requestQqUnionId(userInfo);
                }

                @Override
                public void onLoginFailed() {
                    AddAccountsUtils.dismissDialog(waitDialog);
                }
            };
            // qq登录
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(),
                    "com.taltedex.calendar.fileProvider");

            tencentListener = new BaseUiListener(tencent, this, this, listener);
            // A still-valid session is logged out first, so the QQ login flow runs again rather
            // than reusing the old session.
            if (!tencent.isSessionValid()) {
                tencentLoginPending = false;
                tencent.login(this, "all", tencentListener);
            } else {
                tencent.logout(this);
                tencent.login(this, "all", tencentListener);
            }
        }
    }

    /**
     * The QQ SDK returns its login result through this activity result. It must be forwarded to
     * tencentListener, which stays null if QQ login was never started here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 11101: QQ登录的请求码
        if (requestCode == Constants.REQUEST_LOGIN) {
            // QQ登录监听器
            Tencent.onActivityResultData(requestCode, resultCode, intent, tencentListener);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Each call replaces loadingDialog with a new dialog. It is shown only while the activity is
     * not finishing, because showing a window for a finishing activity can fail.
     */
    protected void showLoadingDialog(String title, String message) {
        loadingDialog = AddAccountsUtils.createLoadingDialog(this, title, message);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Order matters: backStack and accountManager must exist, and both extras must be read, before
     * initViews, which calls showView and passes fromChangePwd along. The receiver is registered
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_activity);
        backStack = new Stack<Integer>();
        accountManager = new MyAccountManager(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("show_view_type")) {
            showViewType = intent.getIntExtra("show_view_type", MODE_LOGIN);
        }

        if (intent != null && intent.hasExtra("fromChangePsw")){
            fromChangePwd = intent.getBooleanExtra("fromChangePsw",false);
        }
        initViews();

        registerReceiver();
    }

    /**
     * Finishes with the exit animation. goBack reaches this only when the back stack is empty.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * Releases every sub-view and both dialogs, then unregisters the receiver paired with onCreate
     * before calling super.
     */
    @Override
    protected void onDestroy() {
        if (mainlandLoginView != null) {
            mainlandLoginView.release();
        }
        if (registerDownSmsView != null) {
            registerDownSmsView.dismissDialogs();
        }
        if (registerUpSmsView != null) {
            registerUpSmsView.release();
        }
        if (registerEmailView != null) {
            registerEmailView.release();
        }
        if (registerDownSmsCaptchaView != null) {
            registerDownSmsCaptchaView.dismissDialogs();
        }
        if (registerEmailActiveView != null) {
            registerEmailActiveView.dismissDialogs();
        }
        if (findPwdByMobileView != null) {
            findPwdByMobileView.release();
        }
        if (findPwdByMobileCaptchaView != null) {
            findPwdByMobileCaptchaView.release();
        }
        if (findPwdByMobileSavePwdView != null) {
            findPwdByMobileSavePwdView.release();
        }
        AddAccountsUtils.dismissDialog(loadingDialog);

        AddAccountsUtils.dismissDialog(waitDialog);

        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * The hardware back key is consumed and sent through goBack, so it walks the mode stack before
     * the activity closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Always returns false. It is final, so subclasses cannot change how login errors are
     * reported.
     */
    @Override
    public final boolean onLoginError(int loginType, int error, String msg) {
        return false;
    }

    /**
     * Final, so subclasses react to login through onAccountReceived instead.
     */
    @Override
    public final void onLoginSuccess(AccountEntity member) {
        onAccountReceived(member);
    }

    /**
     * Empty hook for subclasses. It is the only place a successfully logged-in member reaches from
     * this activity.
     */
    public void onAccountReceived(AccountEntity member) {

    }

    /**
     * Every header back button uses the accounts_top_back id, so this one check routes all of them
     * to goBack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accounts_top_back) {
            goBack();
        }
    }

    /**
     * A new registration is followed right away by a login with the same credentials.
     */
    @Override
    public void onRegisterSuccess(AccountEntity account) {
        uploadMemberInfo(account);
    }

    /**
     * Registration failures get no handling here.
     */
    @Override
    public void onRegisterFailed(int errorCode, int loginType, String msg) {

    }
}
