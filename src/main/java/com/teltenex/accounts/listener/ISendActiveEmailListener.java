/*
 * Callback pair reporting whether sending an activation email succeeded or failed.
 */
package com.teltenex.accounts.listener;

public interface ISendActiveEmailListener {

	void onSendSuccess();
	
	void onSendError(int errCode, int subCode, String errMsg);
}
