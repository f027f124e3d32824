/*
 * Base class for edit pages that holds a page type and an enabled flag and offers helpers to hide
 * or show the soft keyboard. It also declares empty hooks for save, reset, delete, page shown or
 * hidden, data loading and similar events, which subclasses override as needed. getTitle and
 * getSubtitle return null unless overridden.
 */
package com.taltedex.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class AllEditFragmentBase extends Fragment {

    /**
     * The four tab constants 0 to 3 follow the page order that AlarmFragment uses.
     */
    public static final int TAB_COUNT_BACKWARDS = 0;
    public static final int TAB_SCHEDULE = 1;
    public static final int TAB_BIRTHDAY = 2;
    public static final int TAB_MEMORIAL = 3;
    /**
     * Integer.MIN_VALUE matches none of the tab constants, so it stands for a type that no
     * subclass has set yet.
     */
    protected int type = Integer.MIN_VALUE;
    protected boolean enabled = false;

    public int getType() {
        return type;
    }

    public void hideKeyboard() {

        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so it works without knowing which field has focus;
        // getActivity must not be null when this is called.
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().
                getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftInput(EditText editText) {

        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Asks for the keyboard 500 ms later on a Timer thread, for whatever view holds focus in the
     * activity at that moment.
     */
    public void showSoftInput(final EditText editText) {

        // 延迟0.5秒后弹出键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The fragment may have been detached during the delay, so a null activity ends
                // the task.
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(
                            getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 500);
    }

    public void onReset() {
    }

    public void delete() {
    }

    public void onPageHidden() {
    }

    public void onPageShown() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setTitle(String text) {
    }

    public void setSubtitle(String text) {
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public void onSave() {
    }

    public void onRefresh() {
    }

    public void onBack() {
    }


    public interface OnTitleListener {

        /**
         * Receives the chosen index, the page type and the title text when a title is selected.
         */
        void onTitleSelected(int index, int type, String title);
    }

    public void onLoadData() {
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
