/*
 * Second step of password recovery by phone: shows the number, collects the code typed into a
 * VerifyCodeView, and asks MyAccountManager to verify it. The container must be set and onSmsSent
 * called with the number before resend or submit runs, since both send the stored phone. The last
 * typed code stays in smsCode, and the save-password step reads it with getPhone. A submitting
 * flag holds back a second verify request until the first one answers; release drops the dialog
 * and the countdown.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 找回密码第二步：输入短信验证码并校验
 */
public class FindPwdByMobileCaptchaView extends LinearLayout implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {
    private IContainer container;
    private VerifyCodeView codeInput;
    private Button resendButton;
    private TextView phoneText;
    private AccountCustomDialog waitDialog;
    private String phone;
    private String smsCode;
    /**
     * True from sending a verify request until either callback fires; while it is set, submit
     * returns at once.
     */
    private boolean submitting;

    public FindPwdByMobileCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        phoneText = (TextView) findViewById(R.id.findpwd_by_mobile_phone);
        codeInput = (VerifyCodeView) findViewById(R.id.findpwd_by_mobile_captcha_text);
        // Registering here keeps smsCode in step with every edit; it stays null until the first
        // text change.
        codeInput.setOnCodeFinishListener(this);
        resendButton = (Button) findViewById(R.id.findpwd_by_mobile_captcha_click);
        resendButton.setOnClickListener(this);
        findViewById(R.id.findpwd_by_mobile_next).setOnClickListener(this);
    }

    public void setContainer(IContainer container) {
        this.container = container;
    }

    /**
     * 第一步已发出验证码：记下手机号并开始倒计时
     */
    public void onSmsSent(String phone) {
        this.phone = phone;
        phoneText.setText(phone);
        // clearCode sets empty text, which runs the watcher and resets smsCode to "" before a new
        // code is typed.
        codeInput.clearCode();
        AddAccountsUtils.startCountDown(getContext(), resendButton);
        AddAccountsUtils.focusInput(getContext(), codeInput);
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    private void resend() {
        final Context context = getContext();
        // The countdown starts before the request is sent; only a failure resets it, so a success
        // leaves it running.
        AddAccountsUtils.startCountDown(context, resendButton);
        new MyAccountManager(context).requestSmsCode(phone, new ResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                AddAccountsUtils.resetCountDown(context, resendButton);
            }
        });
    }

    private void submit() {
        final Context context = getContext();
        // The keyboard is hidden first, so it also closes when validation fails.
        AddAccountsUtils.hideSoftInput(context, codeInput);
        // Returns without a request while one is in flight or when checkSmsCode rejects the code;
        // smsCode can still be null if nothing was typed.
        if (submitting || !AddAccountsUtils.checkSmsCode(context, smsCode)) {
            return;
        }
        submitting = true;
        // The dialog is kept in a field so both callbacks and release can dismiss it.
        waitDialog = AddAccountsUtils.showProgressDialog(context, 6);
        new MyAccountManager(context).verifySmsCode(context, phone, smsCode, new ResultListener() {
            @Override
            public void onSuccess() {
                submitting = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
                // On success the container switches to view mode 8; the phone and code stay in
                // this view for the next step to read.
                container.setViewMode(8);
            }

            @Override
            public void onFailure() {
                submitting = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
            }
        });
    }

    @Override
    public void onTextChanged(View view, String content) {
        // Both callbacks store the same text; onComplete only comes once the code is full, right
        // after onTextChanged has already stored it.
        smsCode = content;
    }

    @Override
    public void onComplete(View view, String content) {
        smsCode = content;
    }

    /**
     * Used on teardown: frees the waiting dialog and stops any running resend countdown.
     */
    public void release() {
        AddAccountsUtils.releaseDialog(waitDialog);
        AddAccountsUtils.resetCountDown(getContext(), resendButton);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.findpwd_by_mobile_captcha_click) {
            resend();
        } else if (id == R.id.findpwd_by_mobile_next) {
            submit();
        }
    }
}
