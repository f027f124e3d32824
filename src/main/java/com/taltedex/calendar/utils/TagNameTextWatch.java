/*
 * Limits an EditText to maxLength characters and shows a running count in an optional TextView.
 * Only afterTextChanged does any work. When the text grows past the limit it cuts the text,
 * restores the cursor and shows a toast.
 */
package com.taltedex.calendar.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TagNameTextWatch implements TextWatcher {

    private Context context;
    private EditText editText;
    private int maxLength;
    private TextView countView;

    public TagNameTextWatch(Context context, EditText editText, int maxLength, TextView countView) {

        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Length counts UTF-16 code units, so a character outside the BMP counts as two.
        int length = s.length();

        if (length > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(s);
            String str = s.toString();
            // Truncate the newly entered string
            str = str.substring(0, maxLength);
            // setText fires this watcher again; that call sees exactly maxLength characters, takes
            // the else branch and writes the same counter value.
            editText.setText(str);
            // The length of the truncated string
            int newLen = str.length();
            // The cursor is clamped to the new end; for example, with maxLength 10, pasting up to
            // 14 characters leaves the cursor at 14, so it moves to 10, while a cursor at 3 stays
            // at 3.
            if (selEndIndex > newLen) {
                selEndIndex = newLen;
            }
            // Re-set the cursor position
            Selection.setSelection(editText.getText(), selEndIndex);
            Toast.makeText(context, "文字数不能超过  " + maxLength, Toast.LENGTH_SHORT).show();
            if (countView != null) {
                // The denominator is always 300, whatever maxLength is.
                String areaTip = maxLength + "/300";
                countView.setText(areaTip);
            }
        } else {
            if (countView != null) {
                String areaTip = length + "/300";
                countView.setText(areaTip);
            }
        }

    }

}
