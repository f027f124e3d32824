package com.teltenex.accounts.listener;

public interface CheckResultListener {
    /**
     * 账号存在
     *
     * @param existed 账号是否存在
     */
    void onResult(boolean existed);

    /**
     * 检查失败
     */
    void onFailure();
}
