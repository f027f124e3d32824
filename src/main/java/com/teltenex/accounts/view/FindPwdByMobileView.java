/*
 * First step of password recovery: reads a phone number, checks it against the selected country's
 * pattern, and asks MyAccountManager to send an SMS code. On success it passes the trimmed number
 * to the captcha view through onSmsSent, then switches the container to view mode 7. init must be
 * called before the button is used, because the success path goes through the container. A sending
 * flag holds back duplicate requests while one is running.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 找回密码第一步：填写手机号，发送短信验证码
 */
public class FindPwdByMobileView extends LinearLayout implements View.OnClickListener {
    private IContainer container;
    private EditText phoneText;
    private SelectCountriesItemView countryView;
    private AccountCustomDialog waitDialog;
    /**
     * Set in init; it only affects the prefill in onShow.
     */
    private boolean fromChangePwd;
    private boolean sending;

    public FindPwdByMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        phoneText = (EditText) findViewById(R.id.findpwd_by_mobile_text);
        countryView = (SelectCountriesItemView) findViewById(R.id.accounts_select_country_item_view);
        findViewById(R.id.findpwd_by_mobile_next).setOnClickListener(this);
    }

    public void init(IContainer container, boolean fromChangePwd) {
        this.container = container;
        this.fromChangePwd = fromChangePwd;
    }

    public void setSupportOversea(boolean supportOversea) {
        // GONE hides the selector, but validation still uses its pattern, because getPattern reads
        // the selected country whatever the visibility.
        countryView.setVisibility(supportOversea ? VISIBLE : GONE);
    }

    public void onShow() {
        // 从修改密码进入时填入当前账号的手机号
        if (fromChangePwd && TextUtils.isEmpty(phoneText.getText())) {
            AccountEntity account = new MyAccountManager(getContext()).getAccount();
            // An account with no stored mobile number leaves the field as it is.
            if (!TextUtils.isEmpty(account.getMobile())) {
                phoneText.setText(account.getMobile());
            }
        }
        AddAccountsUtils.focusEditText(phoneText);
    }

    public String getPhone() {
        // Trimmed, so surrounding spaces never reach validation or the request.
        return phoneText.getText().toString().trim();
    }

    private void sendSmsCode() {
        final Context context = getContext();
        AddAccountsUtils.hideSoftInput(context, phoneText);
        // Returns early while a request is pending or when the number doesn't match the country
        // pattern.
        if (sending || !AddAccountsUtils.isPhoneNumberValid(context, getPhone(), countryView.getPattern())) {
            return;
        }
        sending = true;
        waitDialog = AddAccountsUtils.showProgressDialog(context, 5);
        new MyAccountManager(context).requestSmsCode(getPhone(), new ResultListener() {
            @Override
            public void onSuccess() {
                sending = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
                ((FindPwdByMobileCaptchaView) container.getFindPwdByMobileCaptchaView()).onSmsSent(getPhone());
                container.setViewMode(7);
            }

            @Override
            public void onFailure() {
                sending = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
            }
        });
    }

    public void release() {
        // Also closes the country popup so it doesn't stay on screen after the view goes away.
        AddAccountsUtils.releaseDialog(waitDialog);
        countryView.dismissPopup();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findpwd_by_mobile_next) {
            sendSmsCode();
        }
    }
}
