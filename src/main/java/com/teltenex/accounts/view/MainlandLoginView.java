/*
 * Builds the mainland login screen on top of LoginView. After inflation it wires click handlers
 * for quick registration, switching the login type, two third-party logins and the agreement and
 * privacy links. Each click is routed by view id, and ids it does not match go to the parent. A
 * static flag mirrors the license checkbox, and both third-party logins refuse to start while that
 * flag is false. The oversea link is shown or hidden from a flag that setSupportOversea can change
 * after inflation.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.utils.AddAccountsUtils;

public class MainlandLoginView extends LoginView implements CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so its value is shared by every instance and outlives any one view. It changes only
     * through onCheckedChanged.
     */
    public static boolean licenseAccepted = false;
    private TextView overseaText;
    private TextView loginTypeText;
    private CheckBox autoReadCheckBox;
    /**
     * Defaults to true, so the oversea link is visible unless setSupportOversea(false) is called.
     */
    private boolean supportOversea = true;

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The click listener is attached only on the visible branch. A GONE view takes no clicks, so
     * hiding it needs no listener removal.
     */
    private void updateOverseaVisibility() {
        if (supportOversea) {
            overseaText.setVisibility(View.VISIBLE);
            overseaText.setOnClickListener(this);
        } else {
            overseaText.setVisibility(GONE);
        }
    }

    private void bindViews() {
        overseaText = (TextView) findViewById(R.id.accounts_login_oversea);
        loginTypeText = (TextView) findViewById(R.id.login_type);
        updateOverseaVisibility();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the license checkbox id updates the shared flag.
        if (buttonView.getId() == R.id.auto_read_lisence) {
            licenseAccepted = isChecked;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.accounts_login_oversea) {
            container.setViewMode(10);
        } else if (id == R.id.login_quick_register) {
            container.setViewMode(332);
        } else if (id == R.id.login_type) {
            // Flips between the two modes. From sms it moves to member and relabels the control as
            // code login; from any other mode it moves to sms and relabels it as password login.
            if (loginType == "sms") {
                setLoginType("member");
                loginTypeText.setText(R.string.accounts_code_login);
            } else {
                setLoginType("sms");
                loginTypeText.setText(R.string.accounts_password_login);
            }
        } else if (id == R.id.wx_login) {
            // Third-party login is blocked until the license box is ticked, and an error toast is
            // shown instead.
            if (!licenseAccepted) {
                AddAccountsUtils.showErrorToast(getContext(), 2, 10002, 201010, "");
                return;
            }
            container.loginWithWeChat();
        } else if (id == R.id.qq_login) {
            if (!licenseAccepted) {
                AddAccountsUtils.showErrorToast(getContext(), 2, 10002, 201010, "");
                return;
            }
            container.loginWithQq();
        } else if (id == R.id.service_agreement) {
            container.showLicense();
        } else if (id == R.id.register_privacy) {
            // Fixed query parameters are appended directly onto the configured privacy URL, with
            // no separator added here.
            String url = GlobalAttributes.getPrivacyUrl() + "source=baidu&aidx=43_";
            WebViewActivity.launch(getContext(), url);
        } else {
            // Ids not matched above fall through to LoginView's handler.
            super.onClick(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the oversea and login-type text views, and applies the current oversea flag,
        // before any click can read them.
        bindViews();
        findViewById(R.id.login_quick_register).setOnClickListener(this);
        findViewById(R.id.login_type).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.register_privacy).setOnClickListener(this);
        initLoginViews();
        autoReadCheckBox = (CheckBox) findViewById(R.id.auto_read_lisence);
        autoReadCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached before unchecking. A box that was checked therefore reports the
        // change and clears the shared flag. A box that was already unchecked fires no callback.
        autoReadCheckBox.setChecked(false);
    }

    /**
     * Callable again at any time after inflation. Before onFinishInflate the oversea text view is
     * still null.
     */
    public void setSupportOversea(boolean supportOversea) {
        this.supportOversea = supportOversea;
        updateOverseaVisibility();
    }
}
