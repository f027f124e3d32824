/*
 * A dialog that asks the user whether to write a good review. onCreate builds the view, sets the
 * width to 80% of the screen, and makes it non-cancelable. It routes both buttons to this dialog's
 * onClick and logs a Baidu Mobile Stat event that the dialog appeared. A click forwards the choice
 * to the listener and then saves it as the comment preference.
 */
package com.taltedex.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.baidu.mobstat.StatService;
import com.taltedex.calendar.R;
import com.taltedex.calendar.preferences.CalendarPreferences;

public class CommentDialog extends Dialog implements View.OnClickListener {

    /**
     * Callbacks run before the choice is written to preferences.
     */
    public interface CommentDialogListener {
        /**
         * Called when positive button is clicked
         * 去写好评
         */
        void onPositiveClicked();

        /**
         * Called when negative button is clicked
         * 不写好评
         */
        void onNegativeClicked();
    }

    private Context context;
    /**
     * Called in onClick without a null check, so it must not be null.
     */
    private CommentDialogListener listener;

    public CommentDialog(@NonNull Context context, @StyleRes int themeResId, CommentDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view setup happens here, so the window width is set after the content view exists.
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        setContentView(rootView);

        Window window = getWindow();
        if (window != null) {
            // 对话框宽度为屏幕宽度的80%
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080 px wide screen gives a dialog width of 864 px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }

        // The back key and touches outside the dialog do not close it.
        setCancelable(false);

        View positiveBtn = rootView.findViewById(R.id.comment_dialog_positive);
        View negativeBtn = rootView.findViewById(R.id.comment_dialog_negative);

        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
        //出现好评弹框
        StatService.onEvent(getContext(),"出现好评弹框","出现好评弹框");

    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void onClick(View v) {
        CalendarPreferences preferences = new CalendarPreferences(context);
        // Only the two button ids are handled; any other id leaves both the listener and the
        // preferences untouched.
        switch (v.getId()) {
            case R.id.comment_dialog_positive:
                //positive
                listener.onPositiveClicked();
                // true records that the user chose to write a review; the negative branch records
                // false.
                preferences.setComment(true);
                break;
            case R.id.comment_dialog_negative:
                //negative
                listener.onNegativeClicked();
                preferences.setComment(false);
                break;
        }

    }
}
