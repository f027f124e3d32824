package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface IUpSmsRegListener {

    /**
     * 注册成功
     *
     * @param account 登录账号信息
     */
    void onSmsRegSuccess(AccountEntity account);

    /**
     * 注册接口错误
     *
     * @param mainCode 主错误代码
     * @param subCode 子错误代码
     * @param msg 错误信息
     * @param tip 提示信息
     */
    void onSmsRegError(int mainCode, int subCode, String msg, String tip);
}
