package com.teltenex.accounts.listener;

/**
 * 邮箱注册监听器
 */
public interface IEmailRegListener extends IRegisterListener{

	/**
	 * 验证码已经发送到指定邮箱
	 * @param email 邮箱
	 */
    void onEmailSent(String email);
}
