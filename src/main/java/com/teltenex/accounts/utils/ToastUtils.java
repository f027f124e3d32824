/*
 * Shows toasts so that at most one stays on screen: every text or resource call ends in
 * showToastWithDuration, which cancels the toast held in the shared static field before showing
 * the new one. Resource strings are resolved through the application context when there is one,
 * and showToastOnAnyThread posts the work to the main looper.
 */
package com.teltenex.accounts.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast显示工具类
 */
public class ToastUtils {
	/**
	 * The last toast shown, kept so the next call can cancel it first.
	 */
	private static Toast currentToast = null;

	/**
	 * 在任意线程显示Toast提示文本，交给主线程的Looper显示，调用线程不会阻塞。
	 */
	public static void showToastOnAnyThread(final Context context, final int strResId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showResToast(context, strResId);
			}
		});
	}

	/**
	 * 显示Toast提示文本
	 */
	public static void showResToast(Context context, int strResId) {
		showResToastWithDuration(context, strResId, Toast.LENGTH_SHORT);
	}

	public static void showResToastWithDuration(Context context, int strResId, int duration) {
		if (context == null) return;
		Context appContext = context.getApplicationContext();
		if (appContext == null) { 
			showToastWithDuration(context, context.getString(strResId), duration);
		} else {
			showToastWithDuration(appContext, appContext.getString(strResId), duration);
		}
	}

	/**
	 * 显示Toast提示文本
	 */
	public static void showTextToast(Context context, String text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String text, int duration) {
		if (currentToast != null) { 
			currentToast.cancel();
			currentToast = null;
		}
		currentToast = Toast.makeText(context, text, duration);
		currentToast.show();
	}

}
