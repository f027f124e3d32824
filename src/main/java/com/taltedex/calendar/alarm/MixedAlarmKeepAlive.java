/*
 * Shows a one-pixel window pinned to the top-left corner. It closes itself when an intent with
 * action finish arrives, either at creation or later through onNewIntent.
 */
package com.taltedex.calendar.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 熄屏时显示的 1 像素透明界面，让进程保持前台；以 action "finish" 启动时关闭自己
 */
public class MixedAlarmKeepAlive extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish skips the window setup for an instance that is closing.
        if (finishIfAsked(getIntent())) {
            return;
        }
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // A width and height of 1 leave a single pixel on screen.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishIfAsked(intent);
    }

    private boolean finishIfAsked(Intent intent) {
        if (intent != null && "finish".equals(intent.getAction())) {
            finish();
            return true;
        }
        return false;
    }
}
