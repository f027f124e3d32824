/*
 * Drives the SMS-code step of mobile registration. The user asks for a code, types it into a
 * VerifyCodeView and submits it together with the phone, password and invite code set beforehand
 * through the setters. Two flags, smsRequested and submitting, stop a second code request or
 * submit from starting while one is in flight. Each flag is cleared by its result callback or by
 * its progress dialog's timeout. On successful registration, the account entity loaded at
 * inflation gets the phone and password, is saved through the container and is handed to the
 * container's register result listener.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * 下行短信方式对话框
 */
public class RegisterDownSmsCaptchaView extends LinearLayout
        implements VerifyCodeView.OnCodeFinishListener, View.OnClickListener {
    private IContainer container;
    private Context context;
    private VerifyCodeView captchaInput;
    private ImageView deleteCaptchaButton;
    private Button sendCaptchaButton;
    /**
     * True from the start of a registration call until its callback or the wait dialog's timeout
     * clears it.
     */
    private boolean submitting;
    /**
     * Set before each code request and cleared by both result callbacks and by the error dialog's
     * timeout.
     */
    private boolean smsRequested;
    /**
     * Progress dialog shown while a registration call runs.
     */
    private AccountCustomDialog waitDialog;
    /**
     * Holds the progress dialog shown while a code request runs.
     */
    private AccountCustomDialog errorDialog;

    private String phoneNumber;
    private String password;
    private String inviteCode;

    MyAccountManager accountManager;
    AccountEntity accountEntity;
    /**
     * Unlike the error-dialog listener, this one does not dismiss its dialog. It only allows
     * submit to run again.
     */
    private final AccountCustomDialog.ITimeoutListener waitDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            submitting = false;
        }
    };
    /**
     * On timeout it both dismisses the dialog and allows another code request.
     */
    private final AccountCustomDialog.ITimeoutListener errorDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            smsRequested = false;
        }
    };
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Both the down and up events of Enter are consumed so the key goes no further. Submit
            // runs only on ACTION_UP, so one press submits once.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    AddAccountsUtils.hideSoftInput(context, captchaInput);
                    submit();
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Updated on every change as well as on completion, so submit checks whatever is typed so far.
     * It stays null until the first change.
     */
    String captcha;

    public RegisterDownSmsCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTextChanged(View captchaView, String captcha) {
        this.captcha = captcha;
    }

    @Override
    public void onComplete(View captchaView, String captcha) {
        this.captcha = captcha;
    }

    public void resetCaptcha() {
        // The null check lets this run safely before inflation has bound the input.
        if (captchaInput != null){
            captchaInput.resetCode();
        }
    }

    private final void dismissErrorDialog() {
        AddAccountsUtils.closeDialog(context, errorDialog);
    }

    public final void dismissWaitDialog() {
        AddAccountsUtils.closeDialog(context, waitDialog);
    }

    /**
     * Destroys both dialogs rather than closing them, unlike the two dismiss methods above.
     */
    public final void dismissDialogs() {
        AddAccountsUtils.destroyDialog(waitDialog);
        AddAccountsUtils.destroyDialog(errorDialog);
    }

    private void initViews() {
        // The context, account manager and account entity are set only here. Submit and
        // requestCaptcha therefore depend on inflation having finished. The entity is read once
        // and reused for the later registration.
        context = this.getContext();
        accountManager = new MyAccountManager(context);
        accountEntity = accountManager.getAccount();
        captchaInput = (VerifyCodeView) findViewById(R.id.register_down_sms_captcha_text);
        captchaInput.setOnKeyListener(keyListener);
        captchaInput.setOnCodeFinishListener(this);
        deleteCaptchaButton = (ImageView) findViewById(R.id.register_down_sms_captcha_delete);
        sendCaptchaButton = (Button) findViewById(R.id.register_down_sms_captcha_send_click);

        deleteCaptchaButton.setOnClickListener(this);
        findViewById(R.id.register_down_sms_captcha_commit).setOnClickListener(this);
        findViewById(R.id.register_down_sms_captcha_send_click).setOnClickListener(this);

        RelativeLayout orderRegisterCtrlLayout = (RelativeLayout) findViewById(R.id.accounts_reg_down_sms_captcha_layout);
        // Any touch on the layout clears the code and refocuses the input. Returning false lets
        // the touch continue to other handlers.
        orderRegisterCtrlLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AddAccountsUtils.clearText(captchaInput);
                AddAccountsUtils.focusInput(context, captchaInput);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.register_down_sms_captcha_delete) {
            AddAccountsUtils.clearText(captchaInput);
            AddAccountsUtils.focusInput(context, captchaInput);
        } else if (id == R.id.register_down_sms_captcha_commit) {
            submit();
        } else if (id == R.id.register_down_sms_captcha_send_click) {
            requestCaptcha();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void requestCaptcha() {
        // The keyboard is hidden before the duplicate check, so even an ignored tap hides it.
        AddAccountsUtils.hideSoftInput(context, captchaInput);
        if (smsRequested) {
            return;
        }
        smsRequested = true;
        // Clears any earlier code before a new one is requested.
        captchaInput.resetCode();
        errorDialog = AddAccountsUtils.showProgressDialog(context, 4);
        errorDialog.setTimeoutListener(errorDialogTimeoutListener);
        ((RegisterDownSmsView) container.getRegisterDownSmsView()).getCountryCode().trim();
        // The phone comes from the register view held by the container, not from the phoneNumber
        // field that submit uses.
        String phone = ((RegisterDownSmsView) container.getRegisterDownSmsView()).getPhone();
        ((RegisterDownSmsView) container.getRegisterDownSmsView()).getPsw();
        ((RegisterDownSmsView) container.getRegisterDownSmsView()).getInviteCode();
        accountManager.requestSmsCode(phone, new ResultListener() {
            @Override
            public void onFailure() {
                smsRequested = false;
                dismissErrorDialog();
            }

            @Override
            public void onSuccess() {
                smsRequested = false;
                dismissErrorDialog();
                AddAccountsUtils.showSoftInput(context, captchaInput);
                // The countdown on the send button starts only after the request succeeds, which
                // differs from requestSmsCode.
                AddAccountsUtils.startCountDown(context, sendCaptchaButton);
            }
        });
    }

    private void submit() {
        AddAccountsUtils.hideSoftInput(context, captchaInput);
        // Checked before validation, so taps during an in-flight registration do nothing.
        if (submitting) {
            return;
        }
        // A code that fails the check returns before submitting is set, so the user can correct it
        // and retry.
        if (!AddAccountsUtils.checkSmsCode(context, captcha)) {
            return;
        }
        submitting = true;
        waitDialog = AddAccountsUtils.showProgressDialog(context, 3);
        waitDialog.setTimeoutListener(waitDialogTimeoutListener);
        // Sends the values given to the setters. Any setter that was never called leaves its value
        // null here.
        accountManager.registerByMobile(phoneNumber, captcha, password, inviteCode, new ResultListener() {
            @Override
            public void onFailure() {
                submitting = false;
                dismissWaitDialog();
            }

            @Override
            public void onSuccess() {
				submitting = false;
				dismissWaitDialog();
				// The phone and password are copied onto the entity so the saved account matches
				// what was registered.
				accountEntity.setPhone(phoneNumber);
                accountEntity.setPassword(password);
                finishRegister(accountEntity);
            }
        });
    }

    private final void showSmsError(int subCode, int detailCode, String message) {
        AddAccountsUtils.showErrorToast(context, 4, subCode, detailCode, message);
    }

    /**
     * Unlike requestCaptcha, this does not check smsRequested first. It starts the countdown
     * before the request and resets it on failure. It creates the manager when called before
     * inflation, but sendCaptchaButton is bound only in initViews.
     */
    public void requestSmsCode(final Context context, String phone) {
        if (accountManager == null){
            accountManager = new MyAccountManager(context);
        }
        smsRequested = true;
        AddAccountsUtils.startCountDown(context, sendCaptchaButton);
        accountManager.requestSmsCode(phone, new ResultListener() {
            @Override
            public void onFailure() {
                AddAccountsUtils.resetCountDown(context, sendCaptchaButton);
                smsRequested = false;
            }

            @Override
            public void onSuccess() {
                smsRequested = false;
            }
        });
    }

    private final void finishRegister(AccountEntity entity) {
        // Saves through the container first, then notifies the register result listener with the
        // same entity.
        AddAccountsUtils.saveAccount(container, context, entity);
        container.getRegResultListener().onRegisterSuccess(entity);
    }

    private final void showSubmitError(int subCode, int detailCode, String message) {
        AddAccountsUtils.showErrorToast(context, 3, subCode, detailCode, message);
    }

    /**
     * Must be set before requestCaptcha or a successful submit, since both read from the
     * container.
     */
    public final void setContainer(IContainer mContainer) {
        this.container = mContainer;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
