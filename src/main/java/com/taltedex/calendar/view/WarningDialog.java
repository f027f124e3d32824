/*
 * A non-cancelable dialog with confirm and cancel buttons and a checkbox row that reports the
 * checkbox state to a WarningDialogListener. onCreate builds the views and sizes the window to a
 * share of the screen width. Taps on the check row flip checked and swap its icon, and either
 * button passes checked to the listener and then dismisses the dialog.
 */
package com.taltedex.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.taltedex.calendar.R;

public class WarningDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private WarningDialogListener listener;

    ImageView checkIcon;

    /**
     * Starts unchecked; initViews draws the icon from this value, and each tap on the check row
     * inverts it.
     */
    boolean checked = false;

    public WarningDialog(@NonNull Context context, @StyleRes int themeResId, WarningDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    private void initViews() {


        // Inflated with no parent, so the root's layout params are not applied; the width is set
        // on the window below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.permission_prompt_dialog, null);
        setContentView(view);


        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            // 85 percent of the screen width: a 1080-pixel-wide display gives a 918-pixel dialog.
            params.width = (int) (deviceWidth * 0.85);
            dialogWindow.setAttributes(params);
        }
        // Back presses and outside touches do not close it, so within the dialog only the two
        // buttons dismiss it.
        setCancelable(false);

        View confirm = view.findViewById(R.id.comment_dialog_positive);
        View cancel = view.findViewById(R.id.comment_dialog_negative);

        View checkLayout = view.findViewById(R.id.check_layout);

        checkIcon = (ImageView) view.findViewById(R.id.check);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        checkLayout.setOnClickListener(this);

        if (checked) {
            checkIcon.setBackgroundResource(R.drawable.picker_box_checked);
        } else {
            checkIcon.setBackgroundResource(R.drawable.picker_box);
        }


    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.comment_dialog_positive: {
                // The listener receives the checkbox state before the dialog closes.
                listener.onConfirm(checked);
                dismiss();
            }
            break;
            case R.id.comment_dialog_negative: {
                listener.onCancel(checked);
                dismiss();
            }
            break;

            case R.id.check_layout: {
                checked = !checked;
                if (checked) {
                    checkIcon.setBackgroundResource(R.drawable.picker_box_checked);
                } else {
                    checkIcon.setBackgroundResource(R.drawable.picker_box);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onClick relies on checkIcon, which is only assigned here, so the views must be built
        // before any click arrives.
        initViews();
    }

    public interface WarningDialogListener {
        void onConfirm(boolean checked);

        void onCancel(boolean chekced);
    }


}
