package com.taltedex.calendar.weather.share;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ listener that ignores completion, cancel and error, so unlike its base class it never closes
 * the activity or shows anything.
 */
class QqShareSilentListener extends ShareActivity.QqUiListener {

    final ShareActivity shareActivity;

    QqShareSilentListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    protected void onLoginComplete(JSONObject values) {

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(UiError e) {

    }

}
