/*
 * Screen for choosing an account member name. A confirm click reads the name and checks it
 * locally. If it passes, the server is asked whether the name is free, and on success the name is
 * submitted with the stored access token. When the submission succeeds, the local account is
 * updated and the activity finishes with RESULT_OK and the name under the extra "memberName".
 * Otherwise the result stays RESULT_CANCELED.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.teltenex.accounts.view.AccountCustomDialog;
import com.taltedex.calendar.view.CustomDialog;

import java.util.regex.Pattern;

public class AccountReset extends Activity{
	
	private String memberName;
	private EditText accountInput;
	private EditText passwordInput;
	private String password;
	/**
	 * Created in onCreate before initViews, so every click handler can rely on it.
	 */
	MyAccountManager accountManager;
	/**
	 * Assigned when the availability check starts and dismissed by the failure paths or by the
	 * final success.
	 */
	AccountCustomDialog loadingDialog;
	
	/**
	 * Needs 2 to 20 characters, only allowed characters, and a first character that is not a
	 * digit. For example, "ab12" passes, while "1abc" and "a_b" fail.
	 */
	private boolean isNameValid(){
		if(memberName==null){
    		return false;
		}
		if(memberName.length()<2||memberName.length()>20){
    		return false;
		}
    	if(!isAllowedCharacters(memberName)){
    		return false;
    	}
    	if(isFirstCharDigit(memberName)){
    		return false;
    	}
		return true;
	}
	
	/**
	 * Without a network, the user sees a toast and no dialog opens. An available name leads
	 * straight to updateAccountName, which dismisses the dialog later.
	 */
	private void checkNameAvailable(){
    	if(NetworkControl.isNetworkAvailable(AccountReset.this)==false){
    		Toast.makeText(AccountReset.this, R.string.no_network, Toast.LENGTH_SHORT).show();
    		return;
    	}
    	loadingDialog = AddAccountsUtils.createDialog(AccountReset.this, 11);
    	accountManager.checkFieldAvailable("name", memberName, new ResultListener() {
			
			@Override
			public void onSuccess() {
				updateAccountName();
			}
			
			@Override
			public void onFailure() {
				// A taken name or a failed check only closes the dialog; no message is shown.
				AddAccountsUtils.dismissDialog(loadingDialog);
			}
		});
	}
	
	private void initViews(){
		// Sets the default result, so leaving by back or the top bar reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		accountInput = (EditText) findViewById(R.id.account_layout).findViewById(R.id.input_text);
		accountInput.setGravity(Gravity.LEFT);
		passwordInput = (EditText) findViewById(R.id.password_layout).findViewById(R.id.input_text);
		passwordInput.setGravity(Gravity.LEFT);
		
		((TextView) findViewById(R.id.account_layout).findViewById(R.id.label_text)).setText(R.string.account);
		((TextView) findViewById(R.id.password_layout).findViewById(R.id.label_text)).setText(R.string.psw);
		accountInput.setHint(R.string.please_enter_account);
		passwordInput.setHint(R.string.please_enter_pwd);
		// The password field shows its text in plain view on a single line.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		passwordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		setupTopBar();
		setupConfirmButton();
	}
	
	private void setupTopBar(){
		((TextView)findViewById(R.id.accounts_top_back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.accounts_top_title)).setText(getString(R.string.set_account));
	}
	
	private void setupConfirmButton(){
		Button button = (Button)findViewById(R.id.confirm_layout);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				memberName = accountInput.getText().toString(); 
		    	if(isNameValid()){
		    		checkNameAvailable();
		    	}else{
		    		CustomDialog dialog = new CustomDialog.Builder(AccountReset.this).setTitle(R.string.hint)
		    		.setMessage(R.string.account_error)
		    		.setPositiveButton(R.string.alert_dialog_ok, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).create();
		    		dialog.show();
		    	}
			}
		});
	}
	
	/**
	 * The body is form-style "access_token=...&memberName=...". The local account changes only
	 * after the server reports success.
	 */
	private void updateAccountName(){
		final AccountEntity account = accountManager.getAccount();
		String access_token = account.getAccessToken();
		final String name = memberName;
		accountManager.submitAccountData("access_token="+access_token+"&memberName="+name, new ResultListener() {
			
			@Override
			public void onSuccess() {
				account.setMemberName(memberName);
				account.setNeedSetAccount(false);
				accountManager.updateAccount(account);
				AddAccountsUtils.dismissDialog(loadingDialog);
				Intent intent = new Intent();
				intent.putExtra("memberName", memberName);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onFailure() {
				AddAccountsUtils.dismissDialog(loadingDialog);
			}
		});
	}
	
	/**
	 * The underscore is rejected separately because \w would otherwise accept it. The pattern also
	 * allows CJK ideograph ranges and repeats the 2 to 20 length bound.
	 */
	private boolean isAllowedCharacters(String str){
		if(str.contains("_")){
			return false;
		}
    	String allowCharacters = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,20}$";
    	return Pattern.compile(allowCharacters).matcher(str).matches();
    }
	
	/**
	 * Tests only the first character against a digit pattern. isNameValid calls it after the
	 * length check, so charAt(0) has a character to read.
	 */
	public boolean isFirstCharDigit(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher("" + str.charAt(0)).matches()) {
            return false;
        }
        return true;
    }
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reset);
        accountManager = new MyAccountManager(AccountReset.this);
        initViews();

    }
}
