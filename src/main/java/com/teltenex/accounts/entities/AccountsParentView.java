/*
 * Gives a login or registration sub-view access to the IContainer that holds it.
 */
package com.teltenex.accounts.entities;

/**
 * 登录注册界面中的子界面，能取到所在的容器
 */
public interface AccountsParentView {

    IContainer getContainer();
}
