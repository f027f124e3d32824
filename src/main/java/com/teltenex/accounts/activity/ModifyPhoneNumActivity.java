/*
 * Changes the account's phone number in two steps that share one code input and one send-code
 * button. In the first step the code is sent to the current number, taken from the "phone_num"
 * extra, and the next button checks that code with the server through verifySmsCode. On success,
 * update clears isOldPhoneStep and shows the new-number row. From then on the send button targets
 * the typed number, and the confirm button runs changePhone, which submits both numbers and both
 * codes to bindPhone. The code callbacks store their text in oldSmsCode or newSmsCode according to
 * that flag, and SmsCountDownTimer locks the send button for two minutes after each code is sent.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.teltenex.accounts.view.VerifyCodeView;

public class ModifyPhoneNumActivity extends Activity implements View.OnClickListener, VerifyCodeView.OnCodeFinishListener {
    private LinearLayout newPhoneLayout;// 输入新手机号码的布局
    private LinearLayout oldPhoneLayout;// 显示原手机号码的布局
    private TextView oldPhoneView;// 显示更换手机号之前的号码
    private EditText newPhoneInput;// 输入新手机号码
    private VerifyCodeView verifyCodeView;// 验证码输入框
    private Button verifyButton;// 获取验证码按钮
    private Button okButton;// 下一步或确定按钮
    private String oldPhoneNumber;// 旧的手机号码
    private SmsCountDownTimer countDownTimer;// 读秒验证
    /**
     * oldPhone and oldSmsCode are filled during the first step and sent again in changePhone,
     * together with newPhone and newSmsCode.
     */
    String oldPhone, oldSmsCode, newPhone, newSmsCode;
    MyAccountManager accountManager;
    private AccountCustomDialog loadingDialog;
    /**
     * Set on the first press of the send-code button, even if that request is then refused. From
     * then on the back key asks before leaving.
     */
    private boolean codeRequested = false;
    boolean isOldPhoneStep = true;

    /**
     * 离开确认退出
     */
    private void confirmExit(){
        // Before any code is requested the back key just closes the screen; afterwards a
        // confirmation dialog is shown, and only its OK button finishes.
        if(codeRequested){
            new CustomDialog.Builder(this)
                    .setTitleText(getString(R.string.hint))
                    .setMessage("您确定要放弃更换手机号吗？")
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButtonText("取消", null).create().show();
        } else {
            ModifyPhoneNumActivity.this.finish();
        }
    }

    TextWatcher newPhoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
            // The send button is enabled only while the new-number field has text.
            if (s.toString().length() > 0) {
                verifyButton.setEnabled(true);
            } else {
                verifyButton.setEnabled(false);
            }
        }
    };
    
    private void sendVerifyCode(String mNewPhone) {
        // Validates the number against the pattern of the country from
        // AddAccountsUtils.getCountry. The countdown starts only after the server reports success,
        // so a failed request leaves the button usable.
        if (!AddAccountsUtils.isPhoneNumberValid(ModifyPhoneNumActivity.this, mNewPhone, AddAccountsUtils.getCountry(this).getPattern()))
            return;
        accountManager.requestSmsCode(mNewPhone, new ResultListener() {
            @Override
            public void onSuccess() {
                if (countDownTimer != null)
                    countDownTimer.start();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void initData() {
        accountManager = new MyAccountManager(this);
        // A 120000 ms countdown with 1000 ms ticks, created once and restarted by each successful
        // code request.
        countDownTimer = new SmsCountDownTimer(120000, 1000);
        Intent intent = getIntent();
        if (intent != null)
            oldPhoneNumber = intent.getStringExtra("phone_num");
        if(!StringUtil.isBlank(oldPhoneNumber)) {
            // A "+86" prefix is dropped before display, e.g. "+86 123" becomes "123". The
            // displayed text is what the first step validates and sends as oldPhone.
            if (oldPhoneNumber.contains("+86"))
                oldPhoneNumber = oldPhoneNumber.replace("+86", "").trim();
            oldPhoneView.setText(oldPhoneNumber);
        }
    }

    private void initTitleBar() {
        TextView backBtn = findViewById(R.id.accounts_top_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyPhoneNumActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.accounts_top_title);
        title.setText(ModifyPhoneNumActivity.this.getString(R.string.phone_change));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        newPhoneLayout = (LinearLayout) findViewById(R.id.new_phone_layout);
        oldPhoneLayout = (LinearLayout) findViewById(R.id.old_phone_layout);
        oldPhoneView = (TextView) findViewById(R.id.old_phone_num);
        newPhoneInput = (EditText) findViewById(R.id.new_phone);
        newPhoneInput.addTextChangedListener(newPhoneWatcher);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verification_code);
        verifyCodeView.setOnCodeFinishListener(this);
        verifyButton = (Button) findViewById(R.id.verification_btn);
        verifyButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.modify_phone_ok_btn);
        okButton.setOnClickListener(this);
        okButton.setText("下一步");
        newPhoneLayout.setVisibility(View.GONE);
        oldPhoneLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 执行更换手机号操作
     */
    private void changePhone(){
        // newPhone is read from the field again here, so the submitted number is whatever the
        // field holds when confirm is pressed.
        newPhone= newPhoneInput.getText().toString();
        if(!AddAccountsUtils.isSmsCodeValid(ModifyPhoneNumActivity.this, newSmsCode)) {
            return;
        }
        // The loading dialog is cancelled on both outcomes. On failure the user stays on the
        // new-number step with the inputs kept.
        loadingDialog = AddAccountsUtils.createLoadingDialog(ModifyPhoneNumActivity.this, "", "正在修改手机号...");
        loadingDialog.show();
        AccountEntity account = accountManager.getAccount();
        String accessToken = account.getAccessToken();
        // The body carries the access token, the first-step number and code, the new number and
        // code, and v=111.
        accountManager.bindPhone(newPhone, "access_token=" + accessToken
                        + "&oldMobile=" + oldPhone + "&oldSmsCode=" + oldSmsCode + "&mobile=" + newPhone + "&smsCode=" + newSmsCode+"&v=111",
                new ResultListener() {
                    @Override
                    public void onSuccess() {
                        loadingDialog.cancel();
                        finish();
                    }
                    @Override
                    public void onFailure() {
                        loadingDialog.cancel();
                    }
                });
    }

    /**
     * 更新界面，上一阶段的验证完成之后，进入到填写新的手机号码的阶段
     */
    private void update(){
        // cancel() stops the ticks without calling onFinish, so onFinish is called directly to
        // re-enable the send button and restore its label for the new number.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        newPhoneLayout.setVisibility(View.VISIBLE);
        oldPhoneLayout.setVisibility(View.GONE);
        // 先切到新手机号阶段再清空输入框，清空时不能抹掉已验证的旧手机验证码
        isOldPhoneStep = false;
        verifyCodeView.clearCode();
        okButton.setText("确定");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_phone_num_layout);
        initTitleBar();
        initViews();
        // initData runs after initViews because it writes into oldPhoneView, which initViews
        // binds.
        initData();
    }

    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setClickable(false);
            verifyButton.setEnabled(false);
            // Shows whole seconds left, e.g. 119600 ms gives "119秒". The button stays disabled
            // until onFinish.
            verifyButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            verifyButton.setClickable(true);
            verifyButton.setEnabled(true);
            verifyButton.setText("获取验证码");
        }

    }

    @Override
    public void onTextChanged(View view, String content) {
        // Both callbacks store the current text in the slot for the active step, so one
        // VerifyCodeView serves both steps without overwriting the code already verified in the
        // first step.
        if(isOldPhoneStep){
            oldSmsCode = content;
        } else {
            newSmsCode = content;
        }
    }

    @Override
    public void onComplete(View view, String content) {
        if(isOldPhoneStep){
            oldSmsCode = content;
        } else {
            newSmsCode = content;
        }
    }

    @Override
    public void onClick(View v) {
        String mNewPhone;
        // mNewPhone is the number the send button targets: the stored old number in the first
        // step, the typed number in the second.
        if(isOldPhoneStep){
            mNewPhone = oldPhoneNumber;
        } else {
            mNewPhone = newPhoneInput.getText().toString();
        }
        int resId = v.getId();
        if(resId == R.id.verification_btn){
            codeRequested = true;
            if (!AddAccountsUtils.isPhoneNumberValid(ModifyPhoneNumActivity.this,
                    mNewPhone, AddAccountsUtils.getCountry(this).getPattern()))
                return;
            if (!NetworkControl.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }
            // oldPhone is assigned when the first step's next button is pressed, so this
            // comparison applies only in the second step.
            if(!isOldPhoneStep && mNewPhone.equals(oldPhone)){
                Toast.makeText(this, "新手机号不能跟旧手机号一样", Toast.LENGTH_SHORT).show();
                return;
            }
            sendVerifyCode(mNewPhone);

        } else if(resId == R.id.modify_phone_ok_btn){
            if(isOldPhoneStep){
                // The number checked with the server is read back from the display, which is the
                // same value the first code was sent to.
                oldPhone = oldPhoneView.getText().toString();
                if(!AddAccountsUtils.isPhoneNumberValid(ModifyPhoneNumActivity.this,
                        oldPhone, AddAccountsUtils.getCountry(this).getPattern()))
                    return;
                if(!AddAccountsUtils.isSmsCodeValid(ModifyPhoneNumActivity.this, oldSmsCode)) {
                    return;
                }
                // Only a code the server confirms moves the screen on to the second step; a
                // failure leaves the first step as it is.
                accountManager.verifySmsCode(this, oldPhone, oldSmsCode, new ResultListener() {
                    @Override
                    public void onSuccess() {
                        update();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else {
                changePhone();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog and stops the countdown, so no tick reaches the button after
        // the activity is gone.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event goes to confirmExit; repeats from a held key fall through
        // to the default handling. The title-bar back button finishes without asking.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
