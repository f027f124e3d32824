/*
 * Shows a short toast after the QQ share started by shareImageToQq succeeds or fails, and ignores
 * a cancel. Because it overrides onComplete directly, the base class's JSON cast and onResult are
 * bypassed.
 */
package com.taltedex.calendar.task;

import android.widget.Toast;

import com.tencent.tauth.UiError;

class QQShareResultListener extends SignInShareActivity.ShareUiListener {

    final SignInShareActivity shareActivity;

    QQShareResultListener(SignInShareActivity shareActivity) {
        // ShareUiListener is a non-static inner class of the activity, so the outer instance has
        // to be passed in with this qualified super call.
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    public void onComplete(Object o) {
        Toast.makeText(shareActivity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(shareActivity, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {

    }
}
