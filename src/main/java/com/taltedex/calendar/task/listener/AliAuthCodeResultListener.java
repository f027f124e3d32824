/*
 * Callback for an auth-code request: success with the code, or failure.
 */
package com.taltedex.calendar.task.listener;

public interface AliAuthCodeResultListener {

    void onSuccess(String authCode);

    void onFailure();
}
