/*
 * Lets the user edit a nickname, or with type "mail" an email, and saves it to the server.
 * onCreate reads the "type" and "nick" extras, then sets up the buttons and the input field. The
 * confirm button checks the text and, if it passes, submitNick posts it with the stored access
 * token. On success the local account is updated and the new nick goes back to the caller. Back,
 * from the title bar or the key, goes through handleBack, which asks before throwing away an
 * unsaved nickname.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.taltedex.calendar.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class NickActivity extends Activity {
    private EditText nameEdit;
    private String initialNick;
    private String editType;
    private AccountCustomDialog loadingDialog;
    MyAccountManager accountManager;

    private Button confirmButton;
    private static final int NICK_MAX_LENGTH = 20;

    private void initViews() {
        // A missing nick becomes "" so initNameInput and later comparisons never work on null.
        if (StringUtil.isBlank(initialNick)) {
            initialNick = "";
        }
        // 初始化按钮
        confirmButton = (Button) findViewById(R.id.confirm_layout);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            // 保存
            @Override
            public void onClick(View v) {
                final String localNick = nameEdit.getText().toString().trim();
                if (!isValidNick(localNick)) {
                    new CustomDialog.Builder(NickActivity.this).setTitle(R.string.hint)
                            .setMessage(R.string.nick_no_allow)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Do nothing.
                                }
                            }).create().show();
                } else {
                    submitNick(localNick);
                }
            }

            // Underscores are rejected on their own because \w in the pattern below also matches
            // "_". A trimmed text such as "ab" passes, "a" is too short, "a_b" fails at the
            // underscore check, and 13 letters fail the {2,12} range.
            private boolean isValidNick(String nick) {

                boolean containIllegalChars = nick.contains("_");

                if (containIllegalChars) {
                    return false;
                } else {
                    String regex = "^[\u4e00-\u9fa5\uf900-\ufa2d\\w]{2,12}$"; // 限制输入昵称由中文字符、英文字母、数字组成，2-12个字符
                    Pattern p = Pattern.compile(regex);
                    return p.matcher(nick).matches();
                }
            }
        });

        // 初始化返回按钮
        TextView topBack = (TextView) findViewById(R.id.accounts_top_back);
        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        TextView title = (TextView) findViewById(R.id.accounts_top_title);
        title.setText(getString(R.string.nickname_modification));
    }

    /**
     * editType is never null here because onCreate defaults it to "nick" before calling this.
     */
    private void initNameInput() {
        nameEdit = (EditText) findViewById(R.id.name);
        // Mail mode starts empty and has no length filter.
        if (editType.equals("mail")) {
            nameEdit.setText("");
            nameEdit.setHint("请输入邮箱");
        } else {
            nameEdit.setText(initialNick);
            nameEdit.setHint(getString(R.string.calendar_name_hint));
            // The filter allows up to 20 characters while typing, but only 2 to 12 pass
            // isValidNick.
            nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NICK_MAX_LENGTH)});
        }

        nameEdit.setFocusableInTouchMode(true);
        nameEdit.setFocusable(true);
        nameEdit.requestFocus();
        showKeyboard(nameEdit);
    }

    /**
     * Posts the nickname with the account's access token. The local account and the activity
     * result change only after the server reports success.
     */
    private void submitNick(final String nick) {

        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            // With no network, nothing is sent and no loading dialog is shown.
            return;
        }

        loadingDialog = AddAccountsUtils.showLoadingDialog(this, 12);
        accountManager = new MyAccountManager(this);
        final AccountEntity accountEntity = accountManager.getAccount();
        final String token = accountEntity.getAccessToken();
        String urlParam = "access_token=" + token + "&nickname=" + nick;
        accountManager.submitAccountData(urlParam, new ResultListener() {

            @Override
            public void onSuccess() {
                // The account held by the manager is updated only here, so a failed request leaves
                // the stored nickname unchanged.
                accountEntity.setNickName(nick);
                accountManager.updateAccount(accountEntity);
                AddAccountsUtils.dismissLoadingDialog(loadingDialog);
                Intent intent = new Intent();
                intent.putExtra("nick", nick);
                // This replaces the RESULT_CANCELED set in onCreate, so the caller gets RESULT_OK
                // and the "nick" extra only on success.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure() {
                // On failure only the dialog closes; the activity stays open so the user can try
                // again.
                AddAccountsUtils.dismissLoadingDialog(loadingDialog);
            }
        });

    }

    /**
     * Closes at once when not editing a nickname, when the field is empty, or when the field still
     * equals the stored nickname. Otherwise it asks the user to confirm leaving. The comparison
     * uses the untrimmed field text, so an added trailing space counts as a change.
     */
    private void handleBack() {
        if (!"nick".equals(editType)
                || StringUtil.isBlank(nameEdit.getText().toString())) {
            finish();
            return;
        }
        String account = new MyAccountManager(this).getAccount().getNickName();
        if (!StringUtil.isBlank(account) && account.equals(nameEdit.getText().toString())) {
            finish();
            return;
        }
        new CustomDialog.Builder(this).setTitle(R.string.give_up_edit_or_not)
                .setMessage(R.string.edit_content_no_saved)
                .setPositiveButton(R.string.account_exit_string, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing.
                    }
                }).create().show();
    }

    /**
     * Asks for the soft keyboard after 500 ms on the Timer's own thread. It then cancels the
     * timer, so it runs only once and its thread ends.
     */
    private void showKeyboard(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(editText, 0);
                }
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_nick_layout);
        // Set first, so leaving by any path other than a successful save reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        editType = getIntent().getStringExtra("type");
        initialNick = getIntent().getStringExtra("nick");

        // A missing "type" extra means nickname editing.
        if (editType == null) {
            editType = "nick";
        }
        initViews();
        initNameInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to handleBack, and super is not called, so closing happens only through
        // finish() there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

}
