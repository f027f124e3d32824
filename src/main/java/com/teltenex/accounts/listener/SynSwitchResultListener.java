package com.teltenex.accounts.listener;

public interface SynSwitchResultListener {
    /**
     * 同步开关状态返回
     *
     * @param syned 同步开关是否打开
     */
    void onResult(boolean syned);

    /**
     * 检查失败
     */
    void onFailure();
}
