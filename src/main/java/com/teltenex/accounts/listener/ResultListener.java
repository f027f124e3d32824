/*
 * Callbacks reporting only success or failure of an operation, without data.
 */
package com.teltenex.accounts.listener;

public interface ResultListener {
    /**
     * 操作成功
     */
    void onSuccess();

    /**
     * 操作失败
     */
    void onFailure();
}
