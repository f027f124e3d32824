// Stand-in for the QQ open SDK's share: QQ is not installed, so every share reports an error through the caller's listener.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {

    private static final int QQ_NOT_INSTALLED = -1;

    public static final String SHARE_TO_QQ_KEY_TYPE = "share_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "target_url";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "image_local_url";
    public static final String SHARE_TO_QQ_APP_NAME = "app_name";
    public static final String SHARE_TO_QQ_EXT_INT = "ext_int";

    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 2;

    public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;

    public QQShare(Context context, QQToken token) {
    }

    /**
     * The activity and params are ignored: the SDK opens QQ's share screen with them, whereas this
     * stub only posts the error.
     */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
    }
}
