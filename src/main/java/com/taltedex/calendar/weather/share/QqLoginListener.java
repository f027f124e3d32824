package com.taltedex.calendar.weather.share;

import org.json.JSONObject;

/**
 * Login listener whose completion starts shareImageToQq; a cancel or an error still closes the
 * activity through the inherited handlers.
 */
class QqLoginListener extends ShareActivity.QqUiListener {

    final ShareActivity shareActivity;

    QqLoginListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    protected void onLoginComplete(JSONObject values) {
        shareActivity.shareImageToQq();
    }
}
