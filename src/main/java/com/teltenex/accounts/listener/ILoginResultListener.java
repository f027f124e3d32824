package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface ILoginResultListener {

    /**
     * 登录成功
     *
     * @param account 登录账号信息
     */
    void onLoginSuccess(AccountEntity account);

    /**
     * 登录接口错误
     *
     * @param mainCode 主错误代码
     * @param subCode 子错误代码
     * @param errMsg 错误信息
     * @return true 自行处理, false 框架默认处理
     */
    boolean onLoginError(int mainCode, int subCode, String errMsg);
}
