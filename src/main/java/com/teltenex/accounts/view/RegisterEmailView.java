/*
 * Email registration form: checks the email against Android's EMAIL_ADDRESS pattern and the
 * password with AddAccountsUtils. It then stores both through AddAccountsUtils and switches the
 * container to view mode 5. No network request happens here; the values are only saved.
 * setContainer must be called before the submit button is used.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 邮箱注册：填写邮箱和密码，记下后进入激活邮件界面
 */
public class RegisterEmailView extends LinearLayout implements View.OnClickListener {
    private IContainer container;
    private EditText emailText;
    private EditText passwordText;

    public RegisterEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emailText = (EditText) findViewById(R.id.register_email_text);
        passwordText = (EditText) findViewById(R.id.register_email_password_text);
        findViewById(R.id.register_email_submit).setOnClickListener(this);
    }

    public void setContainer(IContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.register_email_submit) {
            return;
        }
        Context context = getContext();
        // The email is trimmed; the password is taken exactly as typed.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString();
        // The keyboard is hidden before validation, so it also closes when a check fails.
        AddAccountsUtils.hideSoftInput(context, emailText);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AddAccountsUtils.isPasswordValid(context, password)) {
            return;
        }
        // The email is stored twice, as register email and as register account, before the
        // password.
        AddAccountsUtils.saveRegisterEmail(context, email);
        AddAccountsUtils.setRegisterAccount(context, email);
        AddAccountsUtils.setRegisterPassword(context, password);
        container.setViewMode(5);
    }

    public void reset() {
        // A null field means the view hasn't been inflated yet, so there is nothing to clear.
        if (emailText != null) {
            emailText.setText("");
            passwordText.setText("");
        }
    }

    public void release() {
        AddAccountsUtils.hideSoftInput(getContext(), emailText);
    }
}
