/*
 * Modal waiting dialogs of the life-service screens: a spinner with a short text on a dark
 * rounded panel. The caller shows and dismisses the dialog; the back key cancels it, a touch
 * outside does not.
 */
package com.taltedex.calendar.lifeServices.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltedex.calendar.R;

public class DialogUtils {

    /**
     * Both public builders share one layout and differ only in the message text.
     */
    public static Dialog createLoadingDialog(Context context) {
        return createDialog(context, "加载中...");
    }

    public static Dialog createProgressDialog(Context context) {
        return createDialog(context, "正在查询，请稍候...");
    }

    private static Dialog createDialog(Context context, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Padding and corner radius are 20 dp and 8 dp scaled to pixels; at density 2 the padding
        // is 40 px.
        int padding = (int) (20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        panel.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        message.setPadding(0, (int) (10 * density), 0, 0);
        panel.addView(message);

        // Each call makes a new dialog, so a caller that wants only one per screen has to keep it,
        // as the idiom screen does.
        Dialog dialog = new Dialog(context, R.style.progress_dialog);
        dialog.setContentView(panel);
        // No cancel listener is set, so a back-key cancel only hides the dialog and tells the
        // caller nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
