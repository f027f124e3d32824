/*
 * Shows the phone-and-password sign-up form and moves a valid entry on to SMS verification. After
 * inflation, onFinishInflate finds the child views, wires this view as their click and check
 * listener, and adds watchers that toggle each field's clear button. A submit, from the register
 * button or a released Enter key, requires the license box to be ticked, ignores repeats while the
 * submitting flag is set, and validates the phone against the selected country's pattern and then
 * the password. It then shows a progress dialog and asks the account manager whether the mobile
 * number is free. On success it copies the inputs into the container's captcha view and switches
 * the container to mode 4. setContainer must be called before any of these paths run.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.AccountsParentView;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

/**
 * Registers itself as the click listener and the checked-change listener for its own child views,
 * so each handler dispatches on the view id.
 */
public class RegisterDownSmsView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AccountsParentView {
    /**
     * Static, so the show or hide state is shared by every instance in the process and survives
     * recreating the view.
     */
    private static Boolean showPassword = false;
    private Context context;
    private IContainer container;
    private EditText passwordText;
    private EditText phoneText;
    private ImageView showPasswordButton;
    private AccountCustomDialog waitDialog;
    private Dialog errorDialog;
    private SelectCountriesItemView countrySelectView;
    private boolean captchaRequested;
    private View captchaLayout;
    private EditText captchaText;
    private ImageView deleteCaptchaButton;
    private ImageView captchaImageButton;
    private View inviteCodeLayout;
    private EditText inviteCodeText;
    private ImageView deletePhoneButton;
    private ImageView deletePasswordButton;
    private ImageView inviteCodeButton;
    MyAccountManager accountManager;
    /**
     * Blocks repeat submits: submitRegister sets it before the availability request, and both
     * result callbacks clear it.
     */
    private boolean submitting;
    /**
     * Mirrors the license checkbox through onCheckedChanged; submitRegister refuses to proceed
     * while it is false.
     */
    private boolean licenseAccepted = false;
    private CheckBox autoReadCheckBox;
    /**
     * Read only by updateCountryVisibility, so a value set before inflation takes effect when
     * initViews first runs it.
     */
    private boolean supportOversea = true;

    private final AccountCustomDialog.ITimeoutListener timeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            RegisterDownSmsView.this.submitting = false;
        }
    };

    /**
     * Inflation constructor; child views do not exist yet, so every view field stays null until
     * onFinishInflate calls initViews.
     */
    public RegisterDownSmsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Uses findViewById, so it only works after inflation, and it must run before the watcher
     * binders, which dereference the fields it assigns.
     */
    private void initViews() {
        this.context = getContext();

        this.accountManager = new MyAccountManager(this.context);
        this.countrySelectView = (SelectCountriesItemView) findViewById(R.id.accounts_select_country_item_view);
        // Applies supportOversea as soon as the selector is found, which covers setSupportOversea
        // calls made before inflation.
        updateCountryVisibility();
        this.phoneText = (EditText) findViewById(R.id.register_down_sms_tel_text);
        this.passwordText = (EditText) findViewById(R.id.register_down_sms_password_text);
        this.passwordText.setOnKeyListener(this.keyListener);
        this.deletePhoneButton = (ImageView) findViewById(R.id.register_down_sms_delete_tel);
        this.deletePhoneButton.setOnClickListener(this);
        this.showPasswordButton = (ImageView) findViewById(R.id.register_down_sms_show_password);
        this.showPasswordButton.setOnClickListener(this);
        this.deletePasswordButton = (ImageView) findViewById(R.id.register_down_sms_delete_password);
        this.deletePasswordButton.setOnClickListener(this);
        this.captchaLayout = findViewById(R.id.register_captcha_layout);
        this.captchaText = (EditText) findViewById(R.id.register_captcha_down_sms_text);
        this.captchaText.setOnKeyListener(this.keyListener);
        this.deleteCaptchaButton = (ImageView) findViewById(R.id.register_dowm_delete_captcha_btn);
        this.deleteCaptchaButton.setOnClickListener(this);
        this.captchaImageButton = (ImageView) findViewById(R.id.register_captcha_down_sms_imageView);
        this.captchaImageButton.setOnClickListener(this);
        this.autoReadCheckBox = (CheckBox) findViewById(R.id.register_down_sms_auto_read_lisence);
        this.autoReadCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached first, so if the layout declares the box checked, this
        // unchecking also resets licenseAccepted through onCheckedChanged.
        this.autoReadCheckBox.setChecked(false);
        findViewById(R.id.register_down_sms_reg).setOnClickListener(this);
        findViewById(R.id.register_email_button).setOnClickListener(this);
        findViewById(R.id.register_down_sms_license).setOnClickListener(this);
        findViewById(R.id.register_privacy).setOnClickListener(this);
        // Applies the shared static flag, so a new instance opens masked or unmasked as the last
        // toggle left it.
        updatePasswordVisibility();
        RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.accounts_reg_down_sms_phone_layout);
        RelativeLayout passwordLayout = (RelativeLayout) findViewById(R.id.accounts_reg_down_sms_psw_layout);
        // Each row listener only focuses its field and opens the keyboard, and it returns false so
        // the touch is not consumed and children still receive it.
        phoneLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AddAccountsUtils.focusEditText(RegisterDownSmsView.this.phoneText);
                AddAccountsUtils.showSoftInput(RegisterDownSmsView.this.context, RegisterDownSmsView.this.phoneText);
                return false;
            }
        });
        passwordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AddAccountsUtils.focusEditText(RegisterDownSmsView.this.passwordText);
                AddAccountsUtils.showSoftInput(RegisterDownSmsView.this.context, RegisterDownSmsView.this.passwordText);
                return false;
            }
        });
        this.captchaLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AddAccountsUtils.focusEditText(RegisterDownSmsView.this.captchaText);
                AddAccountsUtils.showSoftInput(RegisterDownSmsView.this.context, RegisterDownSmsView.this.captchaText);
                return false;
            }
        });
        this.inviteCodeLayout = (RelativeLayout) findViewById(R.id.invite_code_layout);
        this.inviteCodeText = (EditText) findViewById(R.id.invite_code_text);
        this.inviteCodeButton = (ImageView) findViewById(R.id.invite_code_btn);
        this.inviteCodeButton.setOnClickListener(this);
    }

    /**
     * Field initializers run during construction, so this listener already exists when initViews
     * attaches it to the password and captcha fields.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Keys other than Enter return false so normal typing reaches the field.
            if (keyCode!= KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            // Consumes the Enter press-down without acting, so one key press submits only once, on
            // release.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            AddAccountsUtils.hideSoftInput(RegisterDownSmsView.this.context, RegisterDownSmsView.this.passwordText);
            RegisterDownSmsView.this.passwordText.setSelection(RegisterDownSmsView.this.passwordText.getText().toString().length());
            RegisterDownSmsView.this.submitRegister();
            return true;
        }
    };

    private void updateCountryVisibility() {
        if (this.supportOversea) {
            this.countrySelectView.setVisibility(View.VISIBLE);
        } else {
            this.countrySelectView.setVisibility(View.GONE);
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text in plain form, while
     * PasswordTransformationMethod masks it; the button icon is switched to match.
     */
    private void updatePasswordVisibility() {
        if (showPassword.booleanValue()) {
            this.passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.showPasswordButton.setBackgroundResource(R.drawable.show_password_icon);
        } else {
            this.passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.showPasswordButton.setBackgroundResource(R.drawable.hide_password_icon);
        }
    }

    /**
     * The captcha clear button is visible only while the captcha field holds text.
     */
    private void bindCaptchaWatcher() {
        this.captchaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(RegisterDownSmsView.this.captchaText.getText().toString())) {
                    RegisterDownSmsView.this.deleteCaptchaButton.setVisibility(View.GONE);
                } else {
                    RegisterDownSmsView.this.deleteCaptchaButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    /**
     * Clearing the field, for example through the delete button's setText(null), empties it, and
     * this watcher then hides the button.
     */
    private void bindPasswordWatcher() {
        this.passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (RegisterDownSmsView.this.passwordText.getText().toString().length() > 0) {
                    RegisterDownSmsView.this.deletePasswordButton.setVisibility(View.VISIBLE);
                } else {
                    RegisterDownSmsView.this.deletePasswordButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    private void bindPhoneWatcher() {
        this.phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (RegisterDownSmsView.this.phoneText.getText().toString().length() > 0) {
                    RegisterDownSmsView.this.deletePhoneButton.setVisibility(View.VISIBLE);
                } else {
                    RegisterDownSmsView.this.deletePhoneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    /**
     * Both outcomes clear submitting and close the progress dialog; only a success continues to
     * showCaptchaView.
     */
    private void requestSmsCode(String phoneNumber) {
        StringBuilder params = new StringBuilder();
        params.append("fieldType=mobile");
        params.append("&fieldValue=" + phoneNumber);

        this.accountManager.checkFieldAvailable("mobile", phoneNumber, new ResultListener() {
            @Override
            public void onFailure() {
                RegisterDownSmsView.this.submitting = false;
                RegisterDownSmsView.this.dismissWaitDialog();
            }

            @Override
            public void onSuccess() {
                RegisterDownSmsView.this.submitting = false;
                RegisterDownSmsView.this.dismissWaitDialog();
                RegisterDownSmsView.this.showCaptchaView();
            }
        });
    }

    private final void dismissErrorDialog() {
        AddAccountsUtils.dismissDialog(this.context, this.errorDialog);
    }

    private final void requestCaptchaRefresh() {
        if (this.captchaRequested) {
            return;
        }
        this.captchaRequested = true;
    }

    /**
     * Checks run in this order: license, re-entry guard, phone, password. With the box unticked, a
     * tap only shows the license toast. Failed validation returns before submitting is set, so the
     * user can correct the input and try again.
     */
    private final void submitRegister() {
        AddAccountsUtils.hideSoftInput(this.context, this.phoneText);
        AddAccountsUtils.hideSoftInput(this.context, this.passwordText);
        if (!this.licenseAccepted) {
            AddAccountsUtils.showErrorToast(this.context, 2, 10002, 201010, "");
            return;
        }
        if (this.submitting) {
            return;
        }
        String phone = this.phoneText.getText().toString();
        String password = this.passwordText.getText().toString();
        // The phone is checked against the pattern of the currently selected country, not against
        // a fixed format.
        if (!AddAccountsUtils.isPhoneNumberValid(this.context, phone, this.countrySelectView.getPattern())) {
            return;
        }
        if (!AddAccountsUtils.isPasswordValid(this.context, password)) {
            return;
        }

        // Set before the dialog and the asynchronous call, so a second tap or Enter during the
        // request returns early at the guard above.
        this.submitting = true;
        this.waitDialog = AddAccountsUtils.showProgressDialog(this.context, 2);
        requestSmsCode(phone);
    }

    private void verifyCaptcha(String captchaCode) {
        this.accountManager.verifySmsCode(this.context, getPhone(), captchaCode, new ResultListener() {
            @Override
            public void onFailure() {
                RegisterDownSmsView.this.submitting = false;
                RegisterDownSmsView.this.dismissWaitDialog();
            }

            @Override
            public void onSuccess() {
                RegisterDownSmsView.this.submitting = false;
                RegisterDownSmsView.this.dismissWaitDialog();
                RegisterDownSmsView.this.showCaptchaView();
            }
        });
    }

    private final void showSendSmsError(int errorCode) {
        AddAccountsUtils.showErrorToast(this.context, 1, 10002, 201011, "");
    }

    private final void handleRegisterError(int httpCode, int errorCode, String message) {
        String currentPhone;
        if (errorCode == 1106) {
            errorCode = 201013;
            currentPhone = this.countrySelectView.getCountryCode() + this.phoneText.getText().toString();
            this.errorDialog = AddAccountsUtils.showErrorDialog(this.context, this, 2, httpCode, 201013, currentPhone);
        } else {
            currentPhone = message;
            AddAccountsUtils.showErrorToast(this.context, 2, httpCode, errorCode, message);
        }
        this.container.getRegResultListener().onRegisterFailed(httpCode, errorCode, currentPhone);
    }

    private final void finishRegister(AccountEntity account) {
        AddAccountsUtils.saveAccount(this.container, this.context, account);
        this.container.getRegResultListener().onRegisterSuccess(account);
    }

    /**
     * Hands the form off to the next step. The cast fails with ClassCastException if the container
     * returns a view of another type. Phone, password and invite code are copied without trimming,
     * and the phone is passed without the country code.
     */
    private final void showCaptchaView() {
        View captchaView = this.container.getRegisterDownSmsCaptchaView();
        RegisterDownSmsCaptchaView captchaLayout = (RegisterDownSmsCaptchaView)captchaView;
        captchaLayout.setPassword(this.passwordText.getText().toString());
        captchaLayout.setPhoneNumber(this.phoneText.getText().toString());
        captchaLayout.setInviteCode(this.inviteCodeText.getText().toString());
        TextView phoneNumberText = (TextView) captchaView.findViewById(R.id.register_down_sms_captcha_phone);
        phoneNumberText.setText(this.phoneText.getText().toString());
        VerifyCodeView verifyCodeView = (VerifyCodeView) captchaView.findViewById(R.id.register_down_sms_captcha_text);
        Button countDownButton = (Button) captchaView.findViewById(R.id.register_down_sms_captcha_send_click);
        // Starts the SMS request on the captcha view before the mode switch makes that view
        // current.
        captchaLayout.requestSmsCode(context, phoneText.getText().toString());
        this.container.setViewMode(4);
    }

    /**
     * Null-checked because this can be called before inflation has set the field.
     */
    public void dismissCountryPicker() {
        SelectCountriesItemView selectCountriesItemView = this.countrySelectView;
        if (selectCountriesItemView != null) {
            selectCountriesItemView.dismissPopup();
        }
    }

    /**
     * Used for teardown; it releases both dialogs directly, while dismissWaitDialog and
     * dismissErrorDialog go through the context.
     */
    public final void dismissDialogs() {
        AddAccountsUtils.releaseDialog(this.waitDialog);
        AddAccountsUtils.releaseDialog(this.errorDialog);
    }

    public final void dismissWaitDialog() {
        AddAccountsUtils.dismissDialog(this.context, this.waitDialog);
    }

    @Override
    public IContainer getContainer() {
        return this.container;
    }

    /**
     * Trimmed, unlike getPhone and getPsw, which return the raw field text.
     */
    public String getCountryCode() {
        return this.countrySelectView.getCountryCode().trim();
    }

    public String getInviteCode() {
        return this.inviteCodeText.getText().toString();
    }

    public String getPhone() {
        return this.phoneText.getText().toString();
    }

    public String getPsw() {
        return this.passwordText.getText().toString();
    }

    /**
     * Reacts only to the license checkbox; each change also hides the keyboard for the phone and
     * password fields.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.register_down_sms_auto_read_lisence) {
            this.licenseAccepted = isChecked;
            AddAccountsUtils.hideSoftInput(this.context, this.phoneText);
            AddAccountsUtils.hideSoftInput(this.context, this.passwordText);
        }
    }

    /**
     * Also handles the error-dialog buttons (the add_accounts_dialog_error ids), because
     * handleRegisterError passes this view to showErrorDialog as the dialog's listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.register_email_button) {
            this.container.setViewMode(1);
        } else if (id == R.id.register_down_sms_reg) {
            submitRegister();
        } else if (id == R.id.register_down_sms_delete_tel) {
            // Clearing triggers the phone watcher, which hides this delete button; focus and the
            // keyboard then return to the empty field.
            this.phoneText.setText((CharSequence) null);
            AddAccountsUtils.focusEditText(this.phoneText);
            AddAccountsUtils.showSoftInput(this.context, this.phoneText);
        } else if (id == R.id.register_down_sms_delete_password) {
            this.passwordText.setText((CharSequence) null);
            AddAccountsUtils.focusEditText(this.passwordText);
            AddAccountsUtils.showSoftInput(this.context, this.passwordText);
        } else if (id == R.id.register_down_sms_show_password) {
            // Flips the shared static flag, so the change also applies to other instances the next
            // time they call updatePasswordVisibility.
            showPassword = Boolean.valueOf(!showPassword.booleanValue());
            updatePasswordVisibility();
            EditText editText = this.passwordText;
            // Puts the cursor back at the end of the text after the transformation method is
            // replaced.
            editText.setSelection(editText.getText().toString().length());
        } else if (id == R.id.register_down_sms_license) {
            AddAccountsUtils.showLicense(this.context);
        } else if (id == R.id.register_privacy) {
            WebViewActivity.launch(this.context, GlobalAttributes.getPrivacyUrl() + "source=baidu&aidx=43_");
        } else if (id == R.id.add_accounts_dialog_error_title_icon) {
            dismissErrorDialog();
        } else if (id == R.id.add_accounts_dialog_error_cancel_btn) {
            dismissErrorDialog();
        } else if (id == R.id.add_accounts_dialog_error_ok_btn) {
            // Switches the container to mode 0 and starts a login right away, using the trimmed
            // phone without the country code and the password exactly as typed.
            dismissErrorDialog();
            this.container.setViewMode(0);
            LoginView loginView = (LoginView) this.container.getMainlandLoginView();
            loginView.setAccount(this.phoneText.getText().toString().trim());
            loginView.setPsw(this.passwordText.getText().toString());
            loginView.doLogin();
        } else if (id == R.id.register_dowm_delete_captcha_btn) {
            this.captchaText.setText((CharSequence) null);
            AddAccountsUtils.focusEditText(this.captchaText);
            AddAccountsUtils.showSoftInput(this.context, this.captchaText);
        } else if (id == R.id.register_captcha_down_sms_imageView) {
            requestCaptchaRefresh();
        } else if (id == R.id.invite_code_btn) {
            this.inviteCodeText.setText((CharSequence) null);
        }
    }

    /**
     * initViews must come first, since the three binders attach watchers to fields it assigns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindPhoneWatcher();
        bindPasswordWatcher();
        bindCaptchaWatcher();
    }

    /**
     * Null checks allow a call before inflation; setting empty text also fires the watchers, which
     * hide both delete buttons.
     */
    public void clearInputs() {
        EditText editText = this.phoneText;
        if (editText != null) {
            editText.setText("");
        }
        EditText editText2 = this.passwordText;
        if (editText2 != null) {
            editText2.setText("");
        }
    }

    /**
     * Must be called before any click that reaches the container or before a successful submit,
     * because those paths dereference container without a null check.
     */
    public final void setContainer(IContainer container) {
        this.container = container;
    }

    /**
     * The visibility is applied now only if the view is already inflated; otherwise initViews
     * applies the stored value later.
     */
    public void setSupportOversea(boolean supportOversea) {
        this.supportOversea = supportOversea;
        if (this.countrySelectView != null) {
            updateCountryVisibility();
        }
    }

}
