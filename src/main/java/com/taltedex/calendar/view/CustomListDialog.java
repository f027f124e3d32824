/*
 * Builds a themed dialog whose title, message, optional text field, single-choice item list and
 * one or two buttons are set through chained Builder setters and put together by create().
 * create() inflates one layout and shows or hides each section depending on which values were set.
 * It also wires each visible button to call its stored listener and then cancel the dialog. The
 * nested ItemAdapter draws the items with a select mark and keeps the current selection. It
 * reports each tap to the Builder's item listener and changes the color and click handler of the
 * positive button that create() looked up. Because the adapter reads the Builder's fields when a
 * tap happens, the Builder and the dialog it built share that state.
 */
package com.taltedex.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.calendar.R;

/**
 * Adds only constructors to Dialog; everything the dialog shows is set up by Builder.create().
 */
public class CustomListDialog extends Dialog {

    /**
     * create() uses this constructor with the customAlertDialog style.
     */
    public CustomListDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomListDialog(Context context) {
        super(context);
    }

    /**
     * Holds every option in fields; nothing is inflated or shown until create() runs, and each
     * setter returns this so calls can be chained.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText, negativeText;
        private View customView;
        private boolean leftAligned = false;
        /**
         * cancelable is set to true by the constructor, while touch-outside cancelling and editing
         * of the text field stay false unless their setters are called.
         */
        private boolean cancelableOnTouchOutside, cancelable, editEnabled;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        /**
         * The item listener gets the tapped position, or -1 when the selected row is tapped again
         * and the selection is cleared.
         */
        public DialogInterface.OnClickListener listItemListener;
        public DialogInterface.OnKeyListener keyListener;
        /**
         * These are assigned in create() and read again later by ItemAdapter's click handlers, so
         * create() must run before any row is tapped.
         */
        private Button positiveButton, negativeButton, neutralButton;
        private EditText editText;
        private String editTextValue;

        /**
         * A value of 0 means unset: create() applies a color or size only when it is nonzero, so a
         * color whose int value is 0 cannot be applied through these fields.
         */
        private int titleColor = 0, titleTextSize = 0, messageColor = 0, messageTextSize = 0;
        /**
         * Used as the line-spacing multiplier (the second argument of setLineSpacing, with 0 extra
         * spacing); 0.0 leaves the TextView's default spacing.
         */
        private float titleLineSpacing = 0.0f, messageLineSpacing = 0.0f;

        private boolean messageCentered = false;

        /**
         * Index of the row that starts selected; -1 means no row is selected, which greys out the
         * positive button in create().
         */
        private int checkedItem;
        private String[] items;
        private ListView listView;
        private BaseAdapter adapter;

        public Builder(Context context) {
            this.context = context;
            cancelable = true;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * The Float is unboxed right away, so passing null throws NullPointerException.
         */
        public Builder setTitleLineSpacing(Float lineSpacing) {
            this.titleLineSpacing = lineSpacing.floatValue();
            return this;
        }

        public Builder setTitleTextSize(int titleSize) {
            this.titleTextSize = titleSize;
            return this;
        }

        /**
         * Inflates the layout and applies each option in turn: title, buttons, text field, message
         * and then the list. A section is shown only when its value is non-null and non-empty.
         */
        public CustomListDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomListDialog dialog = new CustomListDialog(context, R.style.customAlertDialog);
            View layout = inflater.inflate(R.layout.custom_dialog_lv_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            // A null key listener leaves the dialog with no key listener.
            dialog.setOnKeyListener(keyListener);
            // set the dialog title
            if (title != null && !title.equals("")) {
                ((View) layout.findViewById(R.id.top)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                // Each title style override below is applied only when its field is nonzero.
                if (titleColor != 0)
                    ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                if (titleLineSpacing != 0.0f)
                    ((TextView) layout.findViewById(R.id.title)).setLineSpacing(0.0f, titleLineSpacing);
                if (titleTextSize != 0)
                    ((TextView) layout.findViewById(R.id.title)).setTextSize(titleTextSize);
                // Message centering is applied here when a title exists and again in the message
                // block, so it takes effect whether or not a title is set.
                if (messageCentered)
                    ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
            } else {
                // if no title no need for the top
                ((View) layout.findViewById(R.id.top)).setVisibility(View.GONE);
            }

            ((View) layout.findViewById(R.id.bottom)).setVisibility(View.VISIBLE);
            // The three buttons are looked up on every create() and kept in Builder fields, so the
            // adapter acts on the buttons of the most recently created dialog.
            positiveButton = ((Button) layout.findViewById(R.id.positiveButton));
            negativeButton = ((Button) layout.findViewById(R.id.negativeButton));
            neutralButton = ((Button) layout.findViewById(R.id.button));
            // Both texts must be non-empty to get the two-button bar; any other combination goes
            // to the single-button branch.
            if (positiveText != null && !positiveText.equals("") && negativeText != null && !negativeText.equals("")) {
                // set the dialog positive button
                positiveButton.setVisibility(View.VISIBLE);
                // With no preselected item (checkedItem -1) the button is only greyed and gets no
                // click handler here; ItemAdapter attaches one once a row is selected. Otherwise
                // its handler reports BUTTON_POSITIVE and then cancels the dialog.
                positiveButton.setText(positiveText);
                // 设置默认颜色
                if (checkedItem == -1)
                    positiveButton.setTextColor(0xff888e92);
                else
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });

                // set the dialog negative button
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                // Calls the negative listener if one is set, then cancels the dialog, so any
                // cancel listener on the dialog also runs.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        dialog.cancel();
                    }
                });

                // hide the single button
                neutralButton.setVisibility(View.GONE);
            } else {
                // show the original layout with just one button
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
                neutralButton.setVisibility(View.VISIBLE);

                // The checks here test for null, not for empty. For example, positiveText "" with
                // negativeText "Close" fails both this check and the next one, so the whole bottom
                // bar is hidden.
                if (positiveText == null && negativeText != null) {
                    neutralButton.setText(negativeText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (negativeListener != null)
                                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.cancel();
                        }
                    });
                } else if (negativeText == null && positiveText != null) {
                    // With only positive text, the single button shows it and reports
                    // BUTTON_POSITIVE before cancelling.
                    neutralButton.setText(positiveText);
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (positiveListener != null)
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.cancel();
                        }
                    });

                } else {

                    // hide the single button and the bottom bar
                    neutralButton.setVisibility(View.GONE);
                    ((View) layout.findViewById(R.id.bottom)).setVisibility(View.GONE);
                }
            }

            // The text field is shown, and the editText field is assigned, only when an initial
            // value is non-empty; otherwise getEditText() returns null, or the field from an
            // earlier create().
            if (editTextValue != null && !editTextValue.equals("")) {
                editText = (EditText) layout.findViewById(R.id.edit);
                editText.setVisibility(View.VISIBLE);
                editText.setText(editTextValue);
                editText.setEnabled(editEnabled);
            } else
                ((View) layout.findViewById(R.id.edit)).setVisibility(View.GONE);

            // Message styling follows the same rule as the title: each override is applied only
            // when it is nonzero or true.
            if (message != null && !message.equals("")) {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                if (messageCentered)
                    ((TextView) layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                if (messageColor != 0)
                    ((TextView) layout.findViewById(R.id.message)).setTextColor(messageColor);
                if (messageLineSpacing != 0.0f)
                    ((TextView) layout.findViewById(R.id.message)).setLineSpacing(0.0f, messageLineSpacing);
                if (messageTextSize != 0)
                    ((TextView) layout.findViewById(R.id.message)).setTextSize(messageTextSize);
            } else {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
            }

            // The list appears only for a non-null, non-empty items array. checkedItem becomes the
            // adapter's starting selection, and leftAligned chooses the row layout.
            if (items != null && items.length > 0) {
                ((ListView) layout.findViewById(R.id.list_view)).setVisibility(View.VISIBLE);
                adapter = new ItemAdapter(context, items, checkedItem, listItemListener, dialog, leftAligned);
                ((ListView) layout.findViewById(R.id.list_view)).setAdapter(adapter);
                // BUTTON_POSITIVE is -1, so with no preselected row the item listener is told -1
                // at once, the same value it gets later when a selection is cleared.
                if (checkedItem == -1)
                    listItemListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            } else {
                ((ListView) layout.findViewById(R.id.list_view)).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Returns the field assigned in create(), so it is null before create() or when no edit
         * value was given.
         */
        public View getEditText() {
            return editText;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setEditTextValue(String value) {
            this.editTextValue = value;
            return this;
        }

        public Builder setEditEnabled(boolean editEnabled) {
            this.editEnabled = editEnabled;
            return this;
        }

        /**
         * Replaces only the item listener; the items and the starting selection stay as they were.
         */
        public Builder setItemListener(int title, DialogInterface.OnClickListener listener) {
            this.listItemListener = listener;
            return this;
        }

        /**
         * index is the preselected row; pass -1 to start with nothing selected and the positive
         * button greyed.
         */
        public Builder setItems(String[] item, int index, DialogInterface.OnClickListener listener) {
            this.items = item;
            this.checkedItem = index;
            this.listItemListener = listener;
            return this;
        }

        /**
         * Looks up the string resource through the Context and stores it as a String.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the message and its centering in one call; create() reads both.
         */
        public Builder setMessageCentered(String message, boolean isCentered) {
            this.message = message;
            this.messageCentered = isCentered;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setMessageLineSpacing(Float lineSpacing) {
            this.messageLineSpacing = lineSpacing.floatValue();
            return this;
        }

        public Builder setMessageTextSize(int messageSize) {
            this.messageTextSize = messageSize;
            return this;
        }

        /**
         * Resolves the button label from a string resource; the listener may be null, in which
         * case the button only cancels the dialog.
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {

            // Same as the String overload, but the label comes from a string resource.
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {

            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Chooses between the left-aligned and the default row layout in ItemAdapter.
         */
        public Builder setLeftAligned(boolean leftAligned) {
            this.leftAligned = leftAligned;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A non-static inner class, so its click handlers can reach the Builder's positive button,
         * positive listener and adapter. selectedPosition starts as checkedItem but is kept here,
         * and changes to it are never written back to the Builder.
         */
        class ItemAdapter extends BaseAdapter {

            private LayoutInflater inflater;
            private DialogInterface dialog;
            private int selectedPosition;
            private String[] items;
            private DialogInterface.OnClickListener itemListener;
            private boolean leftAligned;

            public ItemAdapter(Context context, String[] items, int selectedPosition, DialogInterface.OnClickListener itemListener, DialogInterface dialog,
                               boolean leftAligned) {
                inflater = LayoutInflater.from(context);
                this.items = items;
                this.selectedPosition = selectedPosition;
                this.itemListener = itemListener;
                this.dialog = dialog;
                this.leftAligned = leftAligned;
            }

            @Override
            public int getCount() {
                // items is never null here because create() builds the adapter only for a
                // non-empty array.
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * Caches a row's child views and is stored as the row's tag, so reused rows skip
             * findViewById.
             */
            class ViewHolder {
                public TextView text;
                public ImageView selectImage;
                public RelativeLayout layout;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                ViewHolder viewHolder;

                // A null convertView means no recycled row is available, so a row is inflated and
                // its holder is created; otherwise the cached holder is reused.
                if (convertView == null) {
                    if (leftAligned)
                        convertView = inflater.inflate(R.layout.custom_list_dialog_item_left_layout,
                                null);
                    else
                        convertView = inflater.inflate(R.layout.custom_list_dialog_item_layout,
                                null);
                    viewHolder = new ViewHolder();
                    viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                    viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.select);
                    viewHolder.layout = (RelativeLayout) convertView
                            .findViewById(R.id.layout);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Every bind sets the text and installs a new click listener that captures this
                // row's position, replacing the listener left from the row's earlier use.
                String item = items[position];
                viewHolder.text.setText(item);
                ViewHolder holder = viewHolder;
                // Tapping the selected row clears the selection to -1 and greys out the positive
                // button; tapping any other row selects it and turns the button blue. For example,
                // with row 2 selected, tapping 2 sends -1 and tapping 0 sends 0.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (selectedPosition == position) {
                            holder.selectImage
                                    .setImageResource(R.drawable.dialog_list_no_select);
                            // 如果点击的本身被选中，则直接不选中并设置listeners为-1
                            selectedPosition = -1;
                            // The listener is fetched from the Builder at tap time, so a listener
                            // set later with setItemListener is used.
                            outerBuilder().listItemListener.onClick(dialog, selectedPosition);
                            // Rebinding all rows runs the mark update at the end of getView, which
                            // clears the mark on the row that was selected before.
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            // 按钮变灰，并取消按钮的点击事件
                            if (positiveButton.getVisibility() == View.VISIBLE) {
                                positiveButton.setTextColor(0xff888e92);
                                // The button turns unclickable only until the next selection,
                                // because setting a click listener below makes a View clickable
                                // again.
                                positiveButton.setClickable(false);
                            }
                        } else {
                            holder.selectImage.setImageResource(R.drawable.dialog_list_select);
                            // 如果点击本身没有被选中，则选中并设置listener的参数为选中的Item
                            selectedPosition = position;
                            outerBuilder().listItemListener.onClick(dialog, selectedPosition);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            // 按钮可点击，并设置click事件
                            if (positiveButton.getVisibility() == View.VISIBLE) {
                                positiveButton.setTextColor(0xff35adec);
                                // The handler added on selection does the same as the one create()
                                // attaches: it calls the positive listener if set, then cancels
                                // the dialog.
                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (positiveListener != null)
                                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                        dialog.cancel();
                                    }
                                });
                            }

                        }
                    }
                });

                // Sets the mark from selectedPosition on every bind, so reused rows never keep a
                // stale mark.
                if (selectedPosition == position) {
                    holder.selectImage.setImageResource(R.drawable.dialog_list_select);
                } else {
                    holder.selectImage.setImageResource(R.drawable.dialog_list_no_select);
                }

                return convertView;
            }

            /**
             * Returns the enclosing Builder, so the click handler reads its current fields.
             */
            final Builder outerBuilder() {
                return Builder.this;
            }

        }

    }

}
