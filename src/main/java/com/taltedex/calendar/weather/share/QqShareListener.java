package com.taltedex.calendar.weather.share;

import android.widget.Toast;

import com.tencent.tauth.UiError;

/**
 * Result listener for QQ shares started by shareImageToQq. Success submits the task, shows a toast
 * and closes the panel; an error shows a failure toast and closes it; a cancel just closes it.
 */
class QqShareListener extends ShareActivity.QqUiListener {

    final ShareActivity shareActivity;

    QqShareListener(ShareActivity shareActivity) {
        // QqUiListener is an inner class, so its constructor needs this qualified call on the
        // enclosing ShareActivity.
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    public void onCancel() {
        shareActivity.finish();
    }

    @Override
    public void onComplete(Object response) {
        shareActivity.completeTask();
        Toast.makeText(shareActivity, "分享成功", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }

    @Override
    public void onError(UiError e) {
        Toast.makeText(shareActivity, "分享失败", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }
}
