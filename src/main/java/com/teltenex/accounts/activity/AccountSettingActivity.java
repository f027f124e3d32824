/*
 * Advanced settings screen whose one action starts account cancellation. Tapping the logout row
 * encrypts the stored access token as the existing comment describes, builds the logout page URL
 * with the results as query parameters, and opens it in WebViewActivity for a result. When that
 * screen returns RESULT_CODE_LOGOUT_DONE, this activity passes RESULT_OK to its own caller and
 * finishes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;

public class AccountSettingActivity extends Activity implements OnClickListener{

	/**
	 * Request code for the logout web page; onActivityResult matches on it.
	 */
	public static final int REQUEST_CODE_LOGOUT = 1;
	/**
	 * Result code this activity waits for from the web page. Any other result leaves the screen
	 * open.
	 */
	public static final int RESULT_CODE_LOGOUT_DONE = 2;
	
	/**
	 * "key" carries the RSA-encrypted AES key and "paramd" carries the AES ciphertext of the
	 * access-token pair.
	 */
	private String buildParams(String rsaAccessToken,String aesAccessToken){
		return "key="+rsaAccessToken+"&paramd="+aesAccessToken;
	}
	
	private void setupViews(){
		((RelativeLayout)findViewById(R.id.logout_aggrement_layout)).setOnClickListener(this);
		((TextView)findViewById(R.id.title_left_button)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_text_button)).setText("高级设置");
	}
	
	private void startLogout(){
		// A new MyAccountManager is created on each tap to read the current account's token.
		String access_token = new MyAccountManager(AccountSettingActivity.this).getAccount().getAccessToken();
		// the token is AES-encrypted with a random key, which is itself sent RSA-encrypted
		String key = SecureRandomUtil.randomAlphanumeric(16);
		String paramd = AESUtils.encrypt("access_token="+access_token, key);
		String rsaAccessToken = RSAUtils.encrypt(key);
		String params = buildParams(rsaAccessToken,paramd);
		String url = GlobalAttributes.LOGOUT_PAGE_URL + "?" + params;
		Intent intent = new Intent(AccountSettingActivity.this,WebViewActivity.class);
		intent.putExtra("KEY_URL", url);
		intent.putExtra("KEY_TITLE", "账号注销");
		startActivityForResult(intent, REQUEST_CODE_LOGOUT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a finished logout closes this screen, and it signals RESULT_OK upward so the caller
		// can react to the removed account.
		if(requestCode==REQUEST_CODE_LOGOUT&&resultCode==RESULT_CODE_LOGOUT_DONE){
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_aggrement_layout:
			startLogout();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_layout);
		setupViews();
	}
	
}
