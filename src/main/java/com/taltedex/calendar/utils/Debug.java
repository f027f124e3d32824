/*
 * Compares the app signature string from MyUtils with a stored constant. On any mismatch, it
 * finishes the activity when the context is one, then kills the current process.
 */
package com.taltedex.calendar.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * 防篡改检查：应用签名的摘要与发布签名不符时结束应用
 */
public class Debug {

    public static void killIfTampered(Context context) {
        String signature = MyUtils.getAppSignature(context);
        if (MyUtils.ENCODED_CONSTANT.equals(signature)) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Process.killProcess(Process.myPid());
    }
}
