/*
 * Passed to the QQ login and to the forwarded activity results. When login completes with a JSON
 * result, it shares the saved image to QQ.
 */
package com.taltedex.calendar.task;

import org.json.JSONObject;

class ShareToQqListener extends SignInShareActivity.ShareUiListener {

    final SignInShareActivity shareActivity;

    ShareToQqListener(SignInShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    protected void onResult(JSONObject object) {
        shareActivity.shareImageToQq();
    }
}
