/*
 * Callbacks for a member-info request: loaded entity, empty data, or request failure.
 */
package com.teltenex.accounts.listener;

import com.teltenex.accounts.entities.AccountEntity;

public interface MenberInfoResultListener {

    /**
     * 请求加载成功
     */
    void onInfoLoaded(AccountEntity entity);

    /**
     * 返回数据为空
     */
    void onEmpty();

    /**
     * 请求失败
     */
    void onFailure();
}
