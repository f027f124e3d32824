/*
 * Sets or changes the account password in one of two modes, chosen by the "isEmptyPwd" extra,
 * which defaults to true. In set mode only the new-password row is shown and the old password is
 * sent as an empty string. In change mode the old, new and confirm rows are shown and all three
 * are checked. The confirm button runs validateInputs, which also copies the field texts into
 * oldPwd and newPwd. It then checks the network and passes those two values to
 * MyAccountManager.changePassword. The activity reports RESULT_CANCELED unless that call succeeds,
 * in which case it reports RESULT_OK and finishes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.view.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyPasswordActivity extends Activity{
    private EditText oldPwdInput, newPwdInput, confirmPwdInput;
    private TextView forgetPasswordView;
    private FrameLayout line1, line2;
    private RelativeLayout oldPwdLayout, confirmPwdLayout;
    /**
     * Must be set from the intent before initViews runs, because the layout, the title and the
     * forgot-password link all branch on it; every validation reads it again.
     */
    boolean isEmptyPwdMode = true;
    private String oldPwd, newPwd, confirmPwd;

    /**
     * Returns true only when the inputs can be sent, stopping at the first failed check. It also
     * refreshes oldPwd, newPwd and confirmPwd, which the confirm handler reads right after it.
     */
    private boolean validateInputs() {
        oldPwd = oldPwdInput.getText().toString();
        newPwd = newPwdInput.getText().toString();
        confirmPwd = confirmPwdInput.getText().toString();
        if(isEmptyPwdMode){
            // In set mode the hidden old-password field is ignored and replaced by an empty
            // string, and the confirm field is not compared either; only the password rule on the
            // new value applies.
            oldPwd = "";
            if(!AddAccountsUtils.isPasswordValid(ModifyPasswordActivity.this, newPwd)) {
                return false;
            }
            return true;
        } else {
            // Checks run in a fixed order, each failure showing one dialog: empty old, empty new,
            // empty confirm, the password rule on the new value, then a mismatch. For example, new
            // "abc123" with confirm "abc124" passes the empty checks and, if the rule accepts it,
            // fails on the mismatch.
            if(oldPwd.length() == 0) {
                new CustomDialog.Builder(ModifyPasswordActivity.this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.old_pwd_no_be_null)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                return false;
            }
            if(newPwd.length() == 0) {
                new CustomDialog.Builder(ModifyPasswordActivity.this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.new_pwd_no_be_null)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                return false;
            }

            if (confirmPwd.length() == 0) {
                new CustomDialog.Builder(ModifyPasswordActivity.this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.confirm_pwd_no_be_null)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                return false;
            }
            if(!AddAccountsUtils.isPasswordValid(ModifyPasswordActivity.this, newPwd)) {
                return false;
            }
            if (!confirmPwd.equals(newPwd)) {
                new CustomDialog.Builder(ModifyPasswordActivity.this)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.inconsistent_password)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                return false;
            }
        }
        return true;
    }

    private void showAccountInfo(){
        MyAccountManager mAccountManager = new MyAccountManager(this);
        AccountEntity entity = mAccountManager.getAccount();
        // With no stored account, the label and the forgot-password link keep what initViews set.
        if(entity == null){
            return;
        }
        if(!StringUtil.isBlank(entity.getAccountId())) {
            TextView account = findViewById(R.id.account);
            account.setText(getString(R.string.current_account) + entity.getAccountName());
        }
        // This runs after initViews has made the link visible in change mode, so it has the final
        // say. The link stays only in change mode and only when the account has a mobile number.
        if(!isEmptyPwdMode && !StringUtil.isBlank(entity.getMobile())){
            forgetPasswordView.setVisibility(View.VISIBLE);
        } else {
            forgetPasswordView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击"修改"按钮的响应事件
     */
    private void initConfirmButton(){
        Button confirmBtn = findViewById(R.id.confirm_layout);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation must run first because it fills oldPwd and newPwd. The network check
                // comes after it, so input errors are still reported while offline.
                if(!validateInputs()) {
                    return;
                }
                if (!NetworkControl.isNetworkAvailable(ModifyPasswordActivity.this)) {
                    Toast.makeText(ModifyPasswordActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                MyAccountManager mAccountManager = new MyAccountManager(ModifyPasswordActivity.this);
                // A fresh MyAccountManager is created per click. On failure only a toast is shown
                // and the activity stays open with the inputs kept.
                mAccountManager.changePassword(oldPwd, newPwd, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        setResult(RESULT_OK);
                        ModifyPasswordActivity.this.finish();
                    }
                    @Override
                    public void onFailure() {
                        ToastUtils.showTextToast(ModifyPasswordActivity.this,"修改密码失败");
                    }
                });
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView backBtn = findViewById(R.id.accounts_top_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPasswordActivity.this.finish();
            }
        });
        TextView titleView = findViewById(R.id.accounts_top_title);
        if(isEmptyPwdMode){
            titleView.setText("设置密码");
        } else {
            titleView.setText(getString(R.string.change_password_text));
        }

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        oldPwdLayout = (RelativeLayout) findViewById(R.id.old_pwd_layout);
        confirmPwdLayout = (RelativeLayout) findViewById(R.id.confirm_pwd_layout);
        oldPwdInput = (EditText) oldPwdLayout.findViewById(R.id.input_text);
        newPwdInput = (EditText) findViewById(R.id.new_pwd_layout).findViewById(R.id.input_text);
        confirmPwdInput = (EditText) confirmPwdLayout.findViewById(R.id.input_text);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        line1 = (FrameLayout) findViewById(R.id.pwd_line);
        line2 = (FrameLayout) findViewById(R.id.pwd_line2);

        TextView oldPwdLabel = (TextView) findViewById(R.id.old_pwd_layout).findViewById(R.id.label_text);
        TextView newPwdLabel = (TextView) findViewById(R.id.new_pwd_layout).findViewById(R.id.label_text);
        TextView confirmPwdLabel = (TextView) findViewById(R.id.confirm_pwd_layout).findViewById(R.id.label_text);
        oldPwdLabel.setText(R.string.old_pwd);
        newPwdLabel.setText(R.string.new_pwd);
        confirmPwdLabel.setText(R.string.confirm_pwd);

        oldPwdInput.setHint(R.string.please_enter_old_pwd);
        if(isEmptyPwdMode){
            forgetPasswordView.setVisibility(View.GONE);
            oldPwdLayout.setVisibility(View.GONE);
            confirmPwdLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            newPwdInput.setHint(R.string.accounts_login_password_hint);
        } else {
            forgetPasswordView.setVisibility(View.VISIBLE);
            oldPwdLayout.setVisibility(View.VISIBLE);
            confirmPwdLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            newPwdInput.setHint(R.string.please_enter_new_pwd);
        }
        // The old password is shown as plain single-line text, while the new and confirm fields
        // below are masked with dots.
        oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        oldPwdInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        confirmPwdInput.setHint(R.string.please_enter_confirm_pwd);

        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码类型InputType.TYPE_TEXT_VARIATION_PASSWORD;
        newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance()); //密码输入框内容变为点号
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码类型InputType.TYPE_TEXT_VARIATION_PASSWORD;
        confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance()); //密码输入框内容变为点号
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over to LoginActivity with show_view_type 4 and the fromChangePsw flag,
                // and closes this screen so that back does not return to it.
                Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                intent.putExtra("show_view_type",4);
                intent.putExtra("fromChangePsw",true);
                startActivity(intent);
                ModifyPasswordActivity.this.finish();
            }
        });
        // Sets the default result, so backing out or taking the forgot-password path reports
        // RESULT_CANCELED; only a successful change overrides it.
        setResult(RESULT_CANCELED);
        // initTitleBar and showAccountInfo read isEmptyPwdMode and forgetPasswordView, both of
        // which are ready at this point.
        initTitleBar();

        showAccountInfo();
        initConfirmButton();
    }


    /**
     * Accepts 2 to 20 characters drawn from two CJK ideograph ranges and \w. The underscore is
     * rejected up front because \w matches it. For example, "ab" passes, "a" is too short and
     * "a_b" fails on the underscore.
     */
    private boolean isValidUsername(String name) {
        if(name.contains("_")){
            return false;
        }
        String authorithStr = "^[\u4E00-\u9FA5\uF900-\uFA2D\\w]{2,20}$";
        Pattern pattern = Pattern.compile(authorithStr);
        Matcher matcher = pattern.matcher(name);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_password_layout);
        // Reads the mode before initViews, which builds the whole screen from it.
        isEmptyPwdMode = getIntent().getBooleanExtra("isEmptyPwd",true);
        initViews();
    }
}
