package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface IRegResultListener {

    /**
     * 注册成功
     *
     * @param account 登录账号信息
     */
    void onRegisterSuccess(AccountEntity account);

    /**
     * 注册接口错误
     *
     * @param mainCode 主错误代码
     * @param subCode 子错误代码
     * @param errMsg 错误信息
     */
    void onRegisterFailed(int mainCode, int subCode, String errMsg);
}
