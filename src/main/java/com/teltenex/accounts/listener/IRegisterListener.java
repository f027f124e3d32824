package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

/**
 * 注册监听器
 */
public interface IRegisterListener {

    /**
     * 注册成功
     * @param account 登录账号信息
     */
    void onRegisterSuccess(AccountEntity account);

    /**
     * 注册接口错误
     * @param mainCode 主错误代码
     * @param subCode 子错误代码
     * @param errMsg 错误信息
     */
    void onRegisterError(int mainCode, int subCode, String errMsg);

    /**
     * 激活错误
     * @param mainCode 主错误码
     * @param subCode 子错误码
     * @param errMsg 错误信息
     */
    void onActivationError(int mainCode, int subCode, String errMsg);

    /**
     * 注册操作取消
     */
    void onRegisterCancelled();

}
