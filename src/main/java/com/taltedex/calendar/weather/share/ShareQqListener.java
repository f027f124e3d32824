/*
 * Receives QQ share callbacks but acts on none: success, error and cancel all do nothing.
 */
package com.taltedex.calendar.weather.share;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

class ShareQqListener extends ShareController.BaseUiListener2 {
    ShareQqListener(ShareController shareController) {
        // Qualified super call ties the inner superclass to its ShareController.
        shareController.super();
    }

    @Override
    protected void onResult(JSONObject response) {
    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }

}
