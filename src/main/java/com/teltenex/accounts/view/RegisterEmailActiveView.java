/*
 * Shows a view with one submit button that works through a dialog built with this view as its
 * click listener. The submit click reads the stored registration email, saves it back and opens
 * that dialog. Its close icon only dismisses it. Its cancel button dismisses it and shows a
 * progress dialog that the sending flag limits to one at a time. Its OK button switches the
 * container to mode 0 and logs in with the stored account and password, wiping the stored copies
 * first.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.listener.ISendActiveEmailListener;
import com.teltenex.accounts.utils.AddAccountsUtils;

public class RegisterEmailActiveView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private IContainer container;
    private Button submitButton;
    private Dialog sentDialog;
    private AccountCustomDialog waitDialog;
    private String email;
    /**
     * Set by showTimeoutDialog and cleared by the timeout listener, so a new progress dialog can
     * open only after the previous one times out.
     */
    private boolean sending;
    /**
     * Static, so every instance reads and writes the same value through the getter and setter.
     */
    private static boolean loginNeedEmailActive = false;

    private final ISendActiveEmailListener sendActiveEmailListener = new ISendActiveEmailListener() {
        @Override
        public void onSendSuccess() {
            RegisterEmailActiveView.this.sending = false;
            RegisterEmailActiveView.this.dismissWaitDialog();
            RegisterEmailActiveView.this.sendActiveEmail();
        }

        @Override
        public void onSendError(int i, int i2, String str) {
            RegisterEmailActiveView.this.sending = false;
            RegisterEmailActiveView.this.dismissWaitDialog();
            AddAccountsUtils.showErrorToast(RegisterEmailActiveView.this.context, 5, i, i2, str);
        }
    };

    /**
     * Dismisses the timed-out dialog and clears sending so cancel can open a progress dialog
     * again.
     */
    private final AccountCustomDialog.ITimeoutListener timeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            RegisterEmailActiveView.this.sending = false;
        }
    };

    public RegisterEmailActiveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private final void dismissSentDialog() {
        AddAccountsUtils.dismissDialog(this.context, this.sentDialog);
    }

    private final void dismissWaitDialog() {
        AddAccountsUtils.dismissDialog(this.context, this.waitDialog);
    }

    /**
     * Reads the stored email and writes it back unchanged, then keeps the dialog so the handlers
     * and dismissDialogs can close it.
     */
    private void sendActiveEmail() {
        this.email = AddAccountsUtils.getRegisterEmail(this.context);
        AddAccountsUtils.saveRegisterEmail(this.context, this.email);
        this.sentDialog = AddAccountsUtils.showErrorDialog(this.context, this, 6, 10002, 20108, "");
    }

    /**
     * Returns early while sending is set; it sets the flag and attaches the timeout listener that
     * later clears it.
     */
    private final void showTimeoutDialog() {
        if (this.sending) {
            return;
        }
        this.sending = true;
        this.waitDialog = AddAccountsUtils.showProgressDialog(this.context, 5);
        this.waitDialog.setTimeoutListener(this.timeoutListener);
    }

    private void initViews() {
        this.context = getContext();
        this.submitButton = (Button) findViewById(R.id.register_email_submit);
        this.submitButton.setOnClickListener(this);
    }

    public final void dismissDialogs() {
        AddAccountsUtils.releaseDialog(this.sentDialog);
        AddAccountsUtils.releaseDialog(this.waitDialog);
    }

    public final boolean getLoginNeedEmailActive() {
        return loginNeedEmailActive;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.register_email_submit) {
            sendActiveEmail();
        } else if (id == R.id.add_accounts_dialog_error_title_icon) {
            dismissSentDialog();
        } else if (id == R.id.add_accounts_dialog_error_cancel_btn) {
            dismissSentDialog();
            showTimeoutDialog();
        } else if (id == R.id.add_accounts_dialog_error_ok_btn) {
            dismissSentDialog();
            this.container.setViewMode(0);
            ((LoginView) this.container.getMainlandLoginView()).setAccount(AddAccountsUtils.getRegisterAccount(this.context));
            ((LoginView) this.container.getMainlandLoginView()).setPsw(AddAccountsUtils.getRegisterPassword(this.context));
            // Stored credentials are wiped after they are copied into the login view and before
            // doLogin starts, so the login uses the copied values.
            AddAccountsUtils.setRegisterAccount(this.context, "");
            AddAccountsUtils.setRegisterPassword(this.context, "");
            ((LoginView) this.container.getMainlandLoginView()).doLogin();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public final void setContainer(IContainer container) {
        this.container = container;
    }

    public final void setLoginNeedEmailActive(boolean z) {
        loginNeedEmailActive = z;
    }
}
