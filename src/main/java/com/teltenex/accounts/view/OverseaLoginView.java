/*
 * Adapts LoginView for phone-number login outside the mainland. After inflation it retitles the
 * screen and turns the account field into a phone input of at most 20 characters without
 * auto-complete. The country code from countryInfo is prefixed to the typed username. A prefilled
 * account is accepted only if it passes the configured account rule. Validation checks the number
 * against the country's pattern and shows a toast on failure.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountsParentView;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.InputChecker;

/**
 * 海外登录
 */
public class OverseaLoginView extends LoginView implements AccountsParentView {
    public OverseaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public IContainer getContainer() {
        // Hands out the container inherited from LoginView.
        return container;
    }

    @Override
    protected String getUsername() {
        String username = super.getUsername();
        // The country code is prepended with no separator. If getCountryCode returned "44" and the
        // field held "7700900123", the username sent would be "447700900123".
        username = countryInfo.getCountryCode() + username;
        return username;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initOverseaViews();
        titleView.setText(R.string.accounts_login_oversea_title);
        accountInput.setHintText(R.string.accounts_oversea_login_account_hint);
        accountInput.setEnableAutoComplete(false);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.setMaxTextLength(20);
    }

    @Override
    protected void setAccountText(String account) {
        // An account that fails the configured rule is dropped silently, and the field keeps its
        // previous text.
        if (InputChecker.checkInput(account, AddAccountsUtils.getConfig(getContext()).getAccountRule()) == InputChecker.VALID) {
            super.setAccountText(account);
        }
    }

    @Override
    protected boolean isAccountValid(Context context, String account) {
        boolean ok = AddAccountsUtils.checkPhoneNumber(context, account, countryInfo.getPattern());
        if (!ok) {
            // An empty account gets the blank-space message. Anything else that fails the country
            // pattern gets the no-number message.
            String errorMsg = TextUtils.isEmpty(account) ?
                    context.getString(R.string.accounts_valid_phone_error_blankspace)
                    : context.getString(R.string.accounts_valid_phone_error_no_number);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }
}
