/*
 * Lets a signed-in user attach a phone number in two steps: request an SMS code for the typed
 * number, then confirm with that code. sendSmsCode checks the number, opens a progress dialog and
 * asks MyAccountManager for a code; either reply closes the dialog, and success also focuses the
 * code view and starts the countdown on the send button. bindPhone checks the network, number and
 * code, then posts them with the current access token and closes the screen on success. The
 * sending flag is shared by sendSmsCode, its callbacks and the dialog timeout listener, so only
 * one SMS request runs at a time.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.VerifyCodeView;

public class BindPhoneActivity extends Activity implements View.OnClickListener,
		VerifyCodeView.OnCodeFinishListener {

	/**
	 * True from the start of an SMS request until its success, its failure or the dialog timeout;
	 * sendSmsCode returns early while it is set.
	 */
	private boolean sending;
	private boolean pending;
	LinearLayout phoneLayout; // 第一步页面
	EditText phoneInput; // 输入手机的EditText
	private VerifyCodeView codeInput;
	private Button sendCodeButton; // 发送短信验证码的按钮
	String phone; // 用户输入的手机string
	String smsCode; // 短信验证码
	private AccountCustomDialog countdownDialog, bindingDialog;
	
	/**
	 * Clears sending when the progress dialog times out, so an unanswered request does not block
	 * later taps on the send button.
	 */
	private final AccountCustomDialog.ITimeoutListener timeoutListener = new AccountCustomDialog.ITimeoutListener() {
	
	@Override
	public void onTimeout(Dialog dialog) {
		dialog.dismiss();
		sending = false;
	}
};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind_phone_layout);
		// Set up front so leaving the screen with back or the top-bar arrow reports a cancelled
		// result.
		setResult(Activity.RESULT_CANCELED);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		phoneLayout = (LinearLayout) findViewById(R.id.accounts_findpwd_step1_layout);
		Button remindByMobileNext = (Button) phoneLayout.findViewById(R.id.findpwd_by_mobile_next);
		remindByMobileNext.setText(getText(R.string.alert_dialog_ok));
		remindByMobileNext.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.findpwd_by_mobile_text);
		View findpwdByOtherBtn = (View) findViewById(R.id.findpwd_by_other_button);
		findpwdByOtherBtn.setOnClickListener(this);
		// Tapping anywhere in the layout focuses the phone field and raises the keyboard;
		// returning false lets the touch continue to normal handling.
		phoneLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AddAccountsUtils.focusEditText(phoneInput);
				AddAccountsUtils.showSoftInput(BindPhoneActivity.this, phoneInput);
				return false;
			}
		});

		codeInput = (VerifyCodeView) findViewById(R.id.findpwd_by_mobile_captcha_text);
		codeInput.setOnKeyListener(enterKeyListener);
		codeInput.setOnCodeFinishListener(this);
		sendCodeButton = (Button) findViewById(R.id.findpwd_by_mobile_captcha_click);
		sendCodeButton.setOnClickListener(this);
		
		RelativeLayout layoutDown = (RelativeLayout) findViewById(R.id.accounts_reg_down_sms_captcha_layout);
		layoutDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AddAccountsUtils.focusEditText(codeInput);
				AddAccountsUtils.showSoftInput(BindPhoneActivity.this, codeInput);
				return false;
			}
		});
		initTopBar();
	}

	private final void showMessage(int yzmnumeroor, int index, String msgType) {
		AddAccountsUtils.showErrorToast(this, 4, yzmnumeroor, index, msgType);
	}
	
	/**
	 * Closes the progress dialog opened by sendSmsCode; the resend countdown on the button is
	 * started separately in onSuccess.
	 */
	private final void startCountdown() {
		AddAccountsUtils.closeDialog(this, countdownDialog);
	}
	
	/**
	 * Both callbacks store the latest content, so bindPhone reads whatever is typed, even a
	 * partial code, and leaves the length check to checkSmsCode.
	 */
	@Override
	public void onTextChanged(View view, String content) {
		smsCode = content;
	}

	@Override
	public void onComplete(View view, String content) {
		smsCode = content;
	}
	
	public final void dismissCountdown() {
		AddAccountsUtils.dismissDialog(countdownDialog);
	}

	/**
	 * 发送短信验证码
	 */
	public final void sendSmsCode() {
		// The keyboard is hidden before the sending check, so a tap during a running request still
		// dismisses it.
		AddAccountsUtils.hideSoftInput(this, phoneInput);
		if(sending){
			return;
		}
		phone = phoneInput.getText().toString();
		boolean checkResult = AddAccountsUtils.isPhoneNumberValid(this, phone, AddAccountsUtils.getConfig(this).getPhoneRule());
		if(!checkResult){
			return ;
		}
		sending = true;
		// The timeout listener set next resets sending if no reply arrives.
		countdownDialog = AddAccountsUtils.showProgressDialog(this, 5);
		countdownDialog.setTimeoutListener(timeoutListener);
		new MyAccountManager(this).requestSmsCode(phone,
				new ResultListener() {
			
			@Override
			public void onSuccess() {
				sending = false;
				startCountdown();
				AddAccountsUtils.focusInput(BindPhoneActivity.this, codeInput);
				AddAccountsUtils.startCountDown(BindPhoneActivity.this, sendCodeButton);
			}
			
			@Override
			public void onFailure() {
				sending = false;
				startCountdown();
			}
		});
	}

	private final View.OnKeyListener enterKeyListener = new View.OnKeyListener(){
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Enter starts binding only on ACTION_DOWN but is consumed for both down and up, so
            // the code view does not also handle it; other keys pass through.
            if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    bindPhone();
                }
                return true;
            }
            return false;
        }
    };

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.findpwd_by_mobile_next) {
			// 发送绑定手机号
			bindPhone();
		} else if (id == R.id.findpwd_by_mobile_captcha_click) {
			sendSmsCode();
		}
	}

	
	/**
	 * 绑定手机
	 */
	private void bindPhone() {
		AddAccountsUtils.hideSoftInput(this, codeInput);
		// Checked before validation, so no progress dialog opens while offline.
		if (!NetworkControl.isNetworkAvailable(this)){
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
			return ;
		}
		phone = phoneInput.getText().toString();
		boolean checkResult = AddAccountsUtils.isPhoneNumberValid(this, phone, AddAccountsUtils.getConfig(this).getPhoneRule());
		if(!checkResult){
			return ;
		}
		checkResult = AddAccountsUtils.checkSmsCode(this, smsCode);
		if(!checkResult){
			return ;
		}
		bindingDialog = AddAccountsUtils.showProgressDialog(this, 14);
		MyAccountManager accountManager = new MyAccountManager(this);
		String curAccessToken = accountManager.getAccount().getAccessToken();
		// The old-number fields stay empty; for a phone P and code C the tail reads
		// "&mobile=P&smsCode=C&v=111".
		String reqData = "access_token=" + curAccessToken + "&oldMobile=&oldSmsCode=&mobile="
				+ phone + "&smsCode=" + smsCode + "&v=111";
		accountManager.bindPhone(phone, reqData, new ResultListener() {
			@Override
			public void onFailure() {
				// Only the dialog closes, so the typed number and code remain for another try.
				AddAccountsUtils.dismissDialog(bindingDialog);
			}
			@Override
			public void onSuccess() {
				AddAccountsUtils.dismissDialog(bindingDialog);
				finish();
			}
		});
	}

	/**
	 * The back arrow simply finishes, keeping the cancelled result set in onCreate.
	 */
	private void initTopBar() {
		((TextView) findViewById(R.id.accounts_top_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.accounts_top_title);
		title.setText(getString(R.string.cellphone));
	}
}
