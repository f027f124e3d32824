/*
 * Builds centered alert dialogs through a fluent Builder: its setters only store text, listeners
 * and style values, and create turns them into a dialog in one pass. create inflates either the
 * update layout or the normal one. It hides the title block, button bar, update title, edit field
 * and message when their values are missing. It wires each button to run its listener and then
 * cancel the dialog. A message takes the content area, and a custom content view is used only when
 * no message is set. Numeric style values of 0 mean unset and keep the layout's own styling.
 */
package com.taltedex.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;

public class CustomDialog extends Dialog {

    /**
     * theme goes to Dialog; create always uses the customAlertDialog style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String updateTitle;
        private String positiveText, negativeText;
        private String editHint;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private EditText editView;
        /**
         * cancelableOnTouchOutside starts false and the constructor sets cancelable to true, so by
         * default the back key cancels but outside touches do not.
         */
        private boolean cancelableOnTouchOutside, cancelable;
        private boolean messageCentered;
        public DialogInterface.OnKeyListener keyListener;
        private View contentView;
        /**
         * Makes create inflate custom_dialog_update_layout instead of custom_dialog_layout.
         */
        private boolean isUpdate;
        private boolean extraFlag;
        /**
         * Style fields where 0 means not set, so a color or size of 0 cannot be applied through
         * them.
         */
        private int titleColor = 0;
        private int titleSize =0;
        private float titleLineSpacing = 0;
        private int messagecolor = 0;
        private int messageSize = 0;
        private float messageLineSpacing = 0;


        public Builder(Context context) {
            cancelable = true;
            messageCentered = false;
            isUpdate = false;
            this.context = context;
        }

        /**
         * Used as a line-spacing multiplier with no extra pixels added; 1.5 gives one and a half
         * line heights. The boxed parameter throws on null when unboxed.
         */
        public Builder setTitleLineSpacing(Float f) {
            this.titleLineSpacing = f;
            return this;
        }

        /**
         * TextView.setTextSize reads this number in scaled pixels.
         */
        public Builder setTitleSize(int dp) {
            this.titleSize = dp;
            return this;
        }


        public Builder setUpdateTitle(String title) {
            this.updateTitle = title;
            return this;
        }

        /**
         * Builds a new dialog from the current Builder state on each call. Every layout lookup
         * below is used unchecked, so both layouts need the top, title, message, bottom, three
         * button, update_title and edit views, plus content when a content view is given.
         */
        public CustomDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.customAlertDialog);
            View layout = null;
            if (isUpdate) {
                layout = inflater.inflate(R.layout.custom_dialog_update_layout, null);
            } else {
                layout = inflater.inflate(R.layout.custom_dialog_layout, null);
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Centers the dialog window on screen.
            dialog.getWindow().setGravity(Gravity.CENTER);

            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(keyListener);

            // A null or empty title hides the whole top block, which also skips the title styling
            // and the centering below.
            if (title == null || title.equals("")) {
                layout.findViewById(R.id.top).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.top).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                if (titleColor != 0) {
                    ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                }
                if (titleLineSpacing != 0){
                    ((TextView) layout.findViewById(R.id.title)).setLineSpacing(0, titleLineSpacing);
                }
                if (titleSize != 0){
                    ((TextView) layout.findViewById(R.id.title)).setTextSize(titleSize);
                }
                // Centering is applied here and again in the message branch when a message is set.
                if (messageCentered)
                    ((TextView) layout.findViewById(R.id.message))
                            .setGravity(Gravity.CENTER);
            }

            layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);

            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            Button singleButton = (Button) layout.findViewById(R.id.button);
            // Shows two buttons only when both texts are non-null and non-empty. Each click runs
            // its listener, if one is set, with the dialog and the matching BUTTON_ constant, then
            // cancels the dialog, which also runs any cancel listener.
            if (positiveText != null && !positiveText.equals("") && negativeText != null
                    && !negativeText.equals("")) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null)
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.cancel();
                    }
                });
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.cancel();
                    }
                });
                singleButton.setVisibility(View.GONE);
            } else {
                // 不显示多个按钮
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
                singleButton.setVisibility(View.VISIBLE);
                // When exactly one text is null, the single button takes the other text and its
                // listener. An empty text still gives a blank button: positive "" with negative
                // null shows an empty single button.
                if (positiveText == null && negativeText != null) {
                    singleButton.setText(negativeText);
                    singleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else if (negativeText == null && positiveText != null) {
                    singleButton.setText(positiveText);
                    singleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });
                } else {
                    // Reached when both texts are null, or both are set but one is empty; the
                    // dialog then shows no buttons and no bottom bar.
                    singleButton.setVisibility(View.GONE);
                    layout.findViewById(R.id.bottom).setVisibility(View.GONE);
                }
            }

            // The update title shows only when it is non-empty; otherwise its view is hidden.
            if (updateTitle != null && !updateTitle.equals("")) {
                ((TextView) layout.findViewById(R.id.update_title)).setText(updateTitle);
            } else {
                layout.findViewById(R.id.update_title).setVisibility(View.GONE);
            }

            // Only whether the hint is non-empty matters here: it shows or hides the edit field.
            if (editHint != null && !editHint.equals("")) {
                layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.edit).setVisibility(View.GONE);
            }

            // A non-empty message fills the message view and takes the optional style values.
            // Otherwise a content view, if one is given, replaces every child of the content
            // container at wrap-content size.
            if (message != null && !message.equals("")) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                if (messageCentered)
                    ((TextView) layout.findViewById(R.id.message))
                            .setGravity(Gravity.CENTER);

                if (messagecolor != 0) {
                    ((TextView) layout.findViewById(R.id.message)).setTextColor(messagecolor);
                }
                if (messageLineSpacing != 0) {
                    ((TextView) layout.findViewById(R.id.message))
                            .setLineSpacing(0, messageLineSpacing);
                }

                if (messageSize != 0){
                    ((TextView) layout.findViewById(R.id.message)).setTextSize(messageSize);
                }

            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            // The dialog is returned without being shown; callers call show() themselves.
            return dialog;
        }

        public View getEditText() {
            return editView;
        }

        /**
         * Boxed parameter, so passing null throws on unboxing.
         */
        public Builder setUpdate(Boolean isUpdate) {
            this.isUpdate = isUpdate;
            return this;
        }

        /**
         * Applied by create; defaults to false.
         */
        public Builder setCanceledOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Shown only when no message is set, because the message takes priority in create.
         */
        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setEditHint(String val) {
            this.editHint = val;

            return this;
        }

        public Builder setExtraFlag(boolean val) {
            this.extraFlag = val;

            return this;
        }

        public Builder setNeutralButton(int neutralButtonText, DialogInterface.OnClickListener listener) {

            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButtonItems(String[] texts, DialogInterface.OnClickListener listener) {

            this.neutralListener = listener;
            return this;
        }

        public Builder setUpdateTitleRes(int title) {
            this.message = (String) context.getText(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Sets the message and its centering together; when a title is shown, the centering is
         * applied in that branch too.
         */
        public Builder setMessageCentered(String message, boolean centered) {
            this.message = message;
            this.messageCentered = centered;
            return this;
        }

        public Builder setMessageColor(int color){
            this.messagecolor = color;
            return this;
        }

        /**
         * Multiplier for message line spacing, with no extra pixels added; passing null throws on
         * unboxing.
         */
        public Builder setMessageLineSpacing(Float f) {
            this.messageLineSpacing = f;
            return this;
        }

        public Builder setMessageSize(int dp){
            this.messageSize = dp;
            return this;
        }


        /**
         * Text comes from a string resource. Paired with a positive text it gives two buttons; on
         * its own it goes on the single button.
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        /**
         * Text comes from a string resource. Paired with a negative text it gives two buttons; on
         * its own it goes on the single button.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * A null or empty result hides the top block in create.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color){
            this.titleColor = color;
            return this;
        }
    }

}
