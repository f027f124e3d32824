/*
 * Detects the soft keyboard opening and closing by measuring the window's visible frame on every
 * global layout pass of the activity's decor view. The first pass stores a baseline height. Later
 * passes compare the new height with the last stored one and report shown or hidden only when the
 * change exceeds 200 pixels, then store the new height. Callers go through register, which creates
 * the watcher and then attaches the listener.
 */
package com.taltedex.calendar.weather.entities;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    private View decorView;

    /**
     * Holds the last stored visible-frame height, not a keyboard height; 0 means no layout pass
     * has been handled yet.
     */
    int keyboardHeight;

    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {

        this.decorView = activity.getWindow().getDecorView();

        decorView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect rect = new Rect();
                                //获取当前界面可视部分
                                decorView.getWindowVisibleDisplayFrame(rect);
                                int displayHeight = rect.height();
                                // First pass only: the baseline is stored, and because it now
                                // equals displayHeight, onKeyboardInit receives 0.
                                if (keyboardHeight == 0) {
                                    keyboardHeight = displayHeight;
                                    if (listener != null) {
                                        listener.onKeyboardInit(keyboardHeight - displayHeight);
                                    }
                                    return;
                                }

                                if (keyboardHeight == displayHeight) {
                                    return; //有变化时才处理
                                }
                                // With a stored height of 1800 and a new height of 1000, the
                                // difference is 800 > 200, so onKeyboardShown(800) fires;
                                // returning to 1800 reports onKeyboardHidden(800). A change of 200
                                // or less keeps the old height.
                                if (keyboardHeight - displayHeight > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardShown(keyboardHeight - displayHeight);
                                    }
                                    keyboardHeight = displayHeight;

                                } else if (displayHeight - keyboardHeight > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardHidden(displayHeight - keyboardHeight);
                                    }
                                    keyboardHeight = displayHeight;

                                }
                            }
                        });
    }

    public interface OnSoftKeyBoardChangeListener {

        void onKeyboardHidden(int height);

        void onKeyboardShown(int height);

        void onKeyboardInit(int height);

    }


    /**
     * Private, so a listener can only be attached through register.
     */
    private void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }


    /**
     * The instance is not returned; it stays reachable through the global layout listener that its
     * constructor added.
     */
    public static void register(Activity activity, OnSoftKeyBoardChangeListener listener) {

        SoftKeyBoardListener softKeyboardStateHelper = new SoftKeyBoardListener(activity);

        softKeyboardStateHelper.setListener(listener);

    }

}
