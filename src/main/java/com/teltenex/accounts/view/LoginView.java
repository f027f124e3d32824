/*
 * Login form with two modes chosen by loginType: "member" sends an account and password, and "sms"
 * sends a phone number and SMS code, both through MyAccountManager.login. onFinishInflate binds
 * nothing, so initLoginViews or initOverseaViews must run before the other methods, which rely on
 * the fields those calls bind. Login results go to the container's login result listener. The
 * forget-password and country links switch the container's view mode. setAccount and setPsw let
 * the password-recovery flow fill in the form.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面：账号+密码登录（member）或手机号+短信验证码登录（sms），国内和海外登录共用
 */
public class LoginView extends LinearLayout implements View.OnClickListener {

    /**
     * 账号输入框：可设置提示文字、最大长度，以及是否提示最近注册的账号
     */
    public static class AccountEditText extends AutoCompleteTextView {

        public AccountEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            // A threshold of 1 shows suggestions after the first typed character.
            setThreshold(1);
        }

        public void setHintText(int resId) {
            setHint(resId);
        }

        public void setEnableAutoComplete(boolean enable) {
            // Disabling removes the adapter, so no dropdown appears.
            if (!enable) {
                setAdapter(null);
                return;
            }
            // The list holds at most one entry: the stored register account, if it isn't empty.
            List<String> accounts = new ArrayList<String>();
            String registerAccount = AddAccountsUtils.getRegisterAccount(getContext());
            if (!TextUtils.isEmpty(registerAccount)) {
                accounts.add(registerAccount);
            }
            setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, accounts));
        }

        public void setMaxTextLength(int length) {
            // Replaces any existing input filters with a single length limit.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    protected IContainer container;
    /**
     * Any value other than "sms" is handled as member login by the checks below.
     */
    protected String loginType = "member";
    protected TextView titleView;
    protected AccountEditText accountInput;
    /**
     * Country whose pattern checks phone numbers; it starts from AddAccountsUtils.getCountry and
     * is replaced when the user picks another.
     */
    protected Country countryInfo;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private View passwordLayout;
    private View smsCodeLayout;
    private Button sendSmsCodeButton;
    private TextView countryCodeText;
    private AccountCustomDialog waitDialog;
    private boolean submitting;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(IContainer container) {
        this.container = container;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
        boolean sms = "sms".equals(loginType);
        // Before the views are bound, only the type is stored; bindCommonViews applies it again
        // once the layouts exist.
        if (passwordLayout != null) {
            passwordLayout.setVisibility(sms ? GONE : VISIBLE);
            smsCodeLayout.setVisibility(sms ? VISIBLE : GONE);
        }
    }

    private void bindCommonViews() {
        titleView = (TextView) findViewById(R.id.accounts_top_title);
        accountInput = (AccountEditText) findViewById(R.id.login_account_input);
        passwordInput = (EditText) findViewById(R.id.login_password_input);
        smsCodeInput = (EditText) findViewById(R.id.login_sms_code_input);
        passwordLayout = findViewById(R.id.login_password_layout);
        smsCodeLayout = findViewById(R.id.login_sms_code_layout);
        sendSmsCodeButton = (Button) findViewById(R.id.login_send_sms_code);
        sendSmsCodeButton.setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        countryInfo = AddAccountsUtils.getCountry(getContext());
        // Applies whatever type was set before binding.
        setLoginType(loginType);
    }

    /**
     * 国内登录：手机号或账号
     */
    protected void initLoginViews() {
        bindCommonViews();
        // Only domestic login turns on the registered-account suggestion; the oversea setup leaves
        // autocomplete as the layout defines it.
        accountInput.setEnableAutoComplete(true);
    }

    /**
     * 海外登录：先选国家和地区，账号为国际区号+手机号
     */
    protected void initOverseaViews() {
        bindCommonViews();
        // countryCodeText is bound only here, so in domestic login updateCountryText does nothing.
        countryCodeText = (TextView) findViewById(R.id.login_country_code);
        countryCodeText.setVisibility(VISIBLE);
        countryCodeText.setOnClickListener(this);
        updateCountryText();
    }

    private void updateCountryText() {
        if (countryCodeText != null && countryInfo != null) {
            // Shows the country name and dialing code separated by one space.
            countryCodeText.setText(countryInfo.getName() + " " + countryInfo.getCode());
        }
    }

    private String getAccountText() {
        return accountInput.getText().toString().trim();
    }

    protected String getUsername() {
        return getAccountText();
    }

    protected void setAccountText(String account) {
        accountInput.setText(account);
    }

    /**
     * In sms mode the account must match the country's phone pattern; in member mode any non-empty
     * trimmed text passes.
     */
    protected boolean isAccountValid(Context context, String account) {
        if ("sms".equals(loginType)) {
            return AddAccountsUtils.isPhoneNumberValid(context, account, countryInfo.getPattern());
        }
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(context, R.string.please_enter_account, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void setAccount(String account) {
        setAccountText(account);
    }

    /**
     * Forces member mode so the filled password field is visible and is the one doLogin reads.
     */
    public void setPsw(String password) {
        setLoginType("member");
        passwordInput.setText(password);
    }

    private void sendSmsCode() {
        final Context context = getContext();
        // The check uses the raw account text, but the request sends getUsername, which a subclass
        // can override.
        if (!AddAccountsUtils.isPhoneNumberValid(context, getAccountText(), countryInfo.getPattern())) {
            return;
        }
        // The countdown starts before the request; a failure resets it, and a success moves focus
        // to the code field.
        AddAccountsUtils.startCountDown(context, sendSmsCodeButton);
        new MyAccountManager(context).requestSmsCode(getUsername(), new ResultListener() {
            @Override
            public void onSuccess() {
                AddAccountsUtils.focusInput(context, smsCodeInput);
            }

            @Override
            public void onFailure() {
                AddAccountsUtils.resetCountDown(context, sendSmsCodeButton);
            }
        });
    }

    public void doLogin() {
        final Context context = getContext();
        AddAccountsUtils.hideSoftInput(context, accountInput);
        // Returns while a login is pending or when the account fails the check for the current
        // mode.
        if (submitting || !isAccountValid(context, getAccountText())) {
            return;
        }
        // The unused credential is sent as an empty string: the password in sms mode, the code in
        // member mode.
        String password = "";
        String smsCode = "";
        if ("sms".equals(loginType)) {
            smsCode = smsCodeInput.getText().toString().trim();
            if (!AddAccountsUtils.checkSmsCode(context, smsCode)) {
                return;
            }
        } else {
            // Unlike the account and code, the password isn't trimmed.
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, R.string.please_enter_pwd, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        submitting = true;
        waitDialog = AddAccountsUtils.showProgressDialog(context, 1);
        final MyAccountManager manager = new MyAccountManager(context);
        manager.login(getUsername(), password, null, smsCode, loginType, new ResultListener() {
            @Override
            public void onSuccess() {
                submitting = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
                // Results are passed on only when a container is set; without one, the dialog
                // still closes.
                if (container != null) {
                    container.getLoginResultListener().onLoginSuccess(manager.getAccount());
                }
            }

            @Override
            public void onFailure() {
                submitting = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
                if (container != null) {
                    // A failure is reported as zeros and an empty message, so the listener gets no
                    // error detail from here.
                    container.getLoginResultListener().onLoginError(0, 0, "");
                }
            }
        });
    }

    public void reset() {
        // The null check covers a view whose init method hasn't run yet; the countdown reset below
        // runs either way.
        if (accountInput != null) {
            accountInput.setText("");
            passwordInput.setText("");
            smsCodeInput.setText("");
        }
        AddAccountsUtils.resetCountDown(getContext(), sendSmsCodeButton);
    }

    public void release() {
        AddAccountsUtils.releaseDialog(waitDialog);
        AddAccountsUtils.resetCountDown(getContext(), sendSmsCodeButton);
    }

    public void onShow() {
        // Refreshes the label, for example after a country was picked in view mode 9.
        updateCountryText();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            doLogin();
        } else if (id == R.id.login_send_sms_code) {
            sendSmsCode();
        } else if (id == R.id.forget_password) {
            // Forget password switches the container to view mode 6.
            container.setViewMode(6);
        } else if (id == R.id.login_country_code) {
            // The listener is registered before the switch to mode 9, so a selection updates this
            // view's countryInfo and label.
            container.setCountryItemClickListener(new CountrySelectView.OnCountryItemClickListener() {
                @Override
                public void onCountrySelected(Country country) {
                    countryInfo = country;
                    updateCountryText();
                }
            });
            container.setViewMode(9);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
