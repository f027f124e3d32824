/*
 * Final step of password recovery: checks the new password and its confirmation, then sends them
 * to MyAccountManager.resetPassword with the phone and SMS code held by the captcha view. init
 * must run first so that container and fromChangePwd are set. On success, if the flow came from
 * changing a password, the container is finished. Otherwise it returns to view mode 0 and fills
 * the login view with the phone and the new password.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 找回密码第三步：设置新密码
 */
public class FindPwdByMobileSavePwdView extends LinearLayout implements View.OnClickListener {
    private IContainer container;
    private EditText passwordText;
    private EditText confirmText;
    private AccountCustomDialog waitDialog;
    /**
     * Set in init; on success it decides between finishing the container and returning to login.
     */
    private boolean fromChangePwd;
    private boolean submitting;

    public FindPwdByMobileSavePwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        passwordText = (EditText) findViewById(R.id.findpwd_new_password_text);
        confirmText = (EditText) findViewById(R.id.findpwd_confirm_password_text);
        findViewById(R.id.findpwd_by_mobile_next).setOnClickListener(this);
    }

    public void init(IContainer container, boolean fromChangePwd) {
        this.container = container;
        this.fromChangePwd = fromChangePwd;
    }

    private void savePassword() {
        final Context context = getContext();
        AddAccountsUtils.hideSoftInput(context, passwordText);
        final String password = passwordText.getText().toString();
        // Only the first field goes through isPasswordValid; neither field is trimmed, so a
        // trailing space in just one of them makes the equality check below fail.
        if (submitting || !AddAccountsUtils.isPasswordValid(context, password)) {
            return;
        }
        if (!password.equals(confirmText.getText().toString())) {
            Toast.makeText(context, R.string.inconsistent_password, Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone and code come from the captcha view instance held by the container, which
        // stored them in the previous step.
        FindPwdByMobileCaptchaView captchaView = (FindPwdByMobileCaptchaView) container.getFindPwdByMobileCaptchaView();
        // Kept final so the callback can fill the login view with it.
        final String phone = captchaView.getPhone();
        submitting = true;
        waitDialog = AddAccountsUtils.showProgressDialog(context, 7);
        new MyAccountManager(context).resetPassword(phone, captchaView.getSmsCode(), password, new ResultListener() {
            @Override
            public void onSuccess() {
                submitting = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
                if (fromChangePwd) {
                    container.finish();
                    return;
                }
                // 回到登录界面并填好新密码
                container.setViewMode(0);
                // setPsw also switches the login view to member type, so the filled password field
                // is the one shown and used.
                LoginView loginView = (LoginView) container.getMainlandLoginView();
                loginView.setAccount(phone);
                loginView.setPsw(password);
            }

            @Override
            public void onFailure() {
                submitting = false;
                AddAccountsUtils.dismissDialog(context, waitDialog);
            }
        });
    }

    /**
     * Frees the waiting dialog when the view is torn down.
     */
    public void release() {
        AddAccountsUtils.releaseDialog(waitDialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.findpwd_by_mobile_next) {
            savePassword();
        }
    }
}
