/*
 * Callback for a sign-in request: success with its data, or failure.
 */
package com.taltedex.calendar.task.listener;

import com.taltedex.calendar.task.entities.SignInData;

public interface SignInResultListener {

    void onSuccess(SignInData signInData);

    void onFailure();
}
