/*
 * Lets the user edit a schedule description passed in as the "des" extra and, on save, returns it
 * in the same extra with RESULT_OK. onCreate sets the layout, readIntent makes RESULT_CANCELED the
 * default result and loads the text, and initViews fills the editor and wires the title buttons.
 * The save button starts unclickable; the first edit sets changed, enables it and makes cancel or
 * back ask before discarding. Text is held to MAX_LENGTH characters both while typing and again at
 * save time.
 */
package com.taltedex.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.R;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.CustomDialog;

public class ScheduleDescriptionActivity extends AppCompatActivity{

    private EditText editText;
    /**
     * Intent extra key used for both the incoming text and the saved result.
     */
    public static final String EXTRA_DESCRIPTION = "des";
    private String description;

    private static final int MAX_LENGTH = 3000;
    /**
     * Set on the first text change after initViews; gates both the save button and the discard
     * prompt.
     */
    private boolean changed;

    private void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(),0);
        }
    }

    private void readIntent() {
        // Any exit other than save therefore reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        description = intent.getStringExtra(EXTRA_DESCRIPTION);
    }

    private void initViews() {
        TextView left = findViewById(R.id.left_text);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Unchanged text closes at once. After an edit, the dialog's positive button
                // finishes without a result and the negative one only dismisses the dialog.
                if (changed) {
                    new CustomDialog.Builder(ScheduleDescriptionActivity.this)
                            .setTitle(R.string.edit_des_cancellation)
                            .setMessage("本次编辑的内容将不保存")
                            .setPositiveButtonText("退出",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton(R.string.alert_dialog_cancel,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                } else {
                    finish();
                }
            }
        });
        final TextView right = findViewById(R.id.right_text);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                // Second length check at save time: text over MAX_LENGTH shows a notice with the
                // limit formatted in and keeps the screen open.
                if (s != null && s.length() > MAX_LENGTH) {
                    String report = String.format(getString(R.string.des_content_out_of_scope),
                            MAX_LENGTH);
                    new CustomDialog.Builder(ScheduleDescriptionActivity.this)
                            .setTitle(R.string.tixing)
                            .setMessage(report)
                            .setPositiveButton(R.string.alert_dialog_ok, null).create().show();
                    return;
                }

                Intent result = new Intent();
                result.putExtra(EXTRA_DESCRIPTION, s);
                setResult(RESULT_OK, result);
                finish();
                hideKeyboard();
            }
        });

        editText = findViewById(R.id.summary_text);
        editText.setCursorVisible(true);
        // The text is set before the watcher is attached, so loading the description does not
        // count as a change.
        editText.setText(description);
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            int start, end;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                start = editText.getSelectionStart();
                end = editText.getSelectionEnd();
                // Removes the excess just before the cursor. Example: if lastText is 3005 long and
                // the cursor is at 3005, tempSelection is 3000 and delete(3000, 3005) trims the
                // text back to the limit.
                if (lastText.length() > MAX_LENGTH) {
                    int tempSelection = start - (lastText.length() - MAX_LENGTH);
                    editable.delete(tempSelection, end);
                    editText.setText(editable);
                    editText.setSelection(tempSelection);
                    new CustomDialog.Builder(ScheduleDescriptionActivity.this)
                            .setTitleText("字数上限3000字")
                            .setPositiveButtonText("我知道了", null)
                            .create().show();
                }

                // Only the first change recolors and enables save; later changes skip this block.
                if (!changed) {
                    changed = true;
                    TextView r = findViewById(R.id.right_text);
                    r.setTextColor(getResources().getColorStateList(
                            R.color.title_text_color_selector));
                    r.setClickable(true);
                }
            }
        });

        // Resets changed and disables save after setup, so the screen opens with nothing to save.
        changed = false;
        right.setTextColor(getResources().getColor(R.color.white_4));
        right.setClickable(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reuses the cancel button's handler, so it hides the keyboard and prompts if the
            // text was edited.
            findViewById(R.id.left_text).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_description_layout);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        readIntent();
        initViews();
    }
}
