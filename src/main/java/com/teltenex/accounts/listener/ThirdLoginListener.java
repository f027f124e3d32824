/*
 * Called by BaseUiListener with the mapped UserInfo, or on any failure.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.UserInfo;

public interface ThirdLoginListener {

    void onLoginSuccess(UserInfo userInfo);
    void onLoginFailed();
}
