/*
 * Shows the signed-in account held by MyAccountManager and asks the manager once to refresh it
 * when the screen opens. Each row starts an editing screen for a result. When that screen returns,
 * the account is read again from the manager, and RESULT_OK is passed to the caller where
 * something may have changed. Logging out, either from the confirm dialog or after the settings
 * screen returns RESULT_OK, clears the local account, sets RESULT_OK and closes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltedex.calendar.view.CustomDialog;
import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.teltenex.accounts.utils.StringUtil;

import java.lang.reflect.Field;

/**
 * 个人信息：头像、昵称、账号、手机号、密码、账号设置和退出登录
 */
public class MemberInfoActivity extends Activity implements View.OnClickListener {
    private static final int REQUEST_HEAD = 1;
    private static final int REQUEST_NICK = 2;
    private static final int REQUEST_ACCOUNT = 3;
    private static final int REQUEST_PASSWORD = 4;
    private static final int REQUEST_PHONE = 5;
    private static final int REQUEST_SETTING = 6;

    private MyAccountManager accountManager;
    private AccountEntity account;
    private ImageView headImage;
    private TextView nickText;
    private TextView accountText;
    private TextView phoneText;
    private TextView passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_member_info_layout);
        // Cancelled is the reply unless a later step sets RESULT_OK.
        setResult(RESULT_CANCELED);
        accountManager = new MyAccountManager(this);
        ((TextView) findViewById(R.id.accounts_top_title)).setText("个人信息");
        findViewById(R.id.accounts_top_back).setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.head_portrait);
        nickText = (TextView) findViewById(R.id.member_nick_text);
        accountText = (TextView) findViewById(R.id.member_account_text);
        phoneText = (TextView) findViewById(R.id.member_phone_text);
        passwordText = (TextView) findViewById(R.id.member_password_text);
        findViewById(R.id.member_head_layout).setOnClickListener(this);
        findViewById(R.id.member_nick_layout).setOnClickListener(this);
        findViewById(R.id.member_account_layout).setOnClickListener(this);
        findViewById(R.id.member_phone_layout).setOnClickListener(this);
        findViewById(R.id.member_password_layout).setOnClickListener(this);
        findViewById(R.id.member_setting_layout).setOnClickListener(this);
        findViewById(R.id.member_logout).setOnClickListener(this);
        // The cached account is shown first, so the page is filled before the refresh returns.
        showAccount();
        accountManager.refreshMemberInfo(new MenberInfoResultListener() {
            @Override
            public void onInfoLoaded(AccountEntity entity) {
                // The passed entity is not used; showAccount reads the account from the manager
                // again. The empty and failure callbacks leave the cached values on screen.
                showAccount();
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onFailure() {
            }
        }, false);
    }

    private void showAccount() {
        account = accountManager.getAccount();
        // The portrait field holds either an image URL, which is loaded with Glide and cropped
        // round, or the name of a built-in drawable.
        String icon = account.getHeadPortrait();
        if (!StringUtil.isBlank(icon) && icon.contains("http")) {
            Glide.with(this).load(icon).transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.account_head_portrait5).into(headImage);
        } else {
            int resId = R.drawable.account_head_portrait5;
            if (!StringUtil.isBlank(icon)) {
                try {
                    // A name such as "account_head_portrait3" is looked up as the field of the
                    // same name in R.drawable. A blank or unknown name keeps the default portrait.
                    Field field = R.drawable.class.getField(icon);
                    resId = field.getInt(null);
                } catch (Exception e) {
                    // 未知的头像名用默认头像
                }
            }
            headImage.setImageResource(resId);
        }
        // Blank values show placeholder labels instead of empty text.
        nickText.setText(StringUtil.isBlank(account.getNickName()) ? "未设置" : account.getNickName());
        accountText.setText(StringUtil.isBlank(account.getMemberName()) ? "未设置" : account.getMemberName());
        phoneText.setText(StringUtil.isBlank(account.getMobile()) ? "未绑定" : account.getMobile());
        passwordText.setText(account.isEmptyPwd() ? "未设置" : "修改");
    }

    private void logout() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.hint)
                .setMessage("确定退出当前账号？")
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After logout the caller gets RESULT_OK and this screen closes. The
                        // cancel button only dismisses the dialog.
                        accountManager.logout();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accounts_top_back) {
            finish();
        } else if (id == R.id.member_head_layout) {
            Intent intent = new Intent(this, ModifyHeadPortraitActivity.class);
            // A blank portrait is sent as the default drawable name, which matches what
            // showAccount displays.
            intent.putExtra("icon", StringUtil.isBlank(account.getHeadPortrait()) ? "account_head_portrait5" : account.getHeadPortrait());
            startActivityForResult(intent, REQUEST_HEAD);
        } else if (id == R.id.member_nick_layout) {
            Intent intent = new Intent(this, NickActivity.class);
            intent.putExtra("type", "nick");
            intent.putExtra("nick", account.getNickName());
            startActivityForResult(intent, REQUEST_NICK);
        } else if (id == R.id.member_account_layout) {
            // 账号只能设置一次
            if (!account.isModifiedAccount()) {
                startActivityForResult(new Intent(this, AccountReset.class), REQUEST_ACCOUNT);
            }
        } else if (id == R.id.member_phone_layout) {
            // With no phone bound the bind screen opens; otherwise the change screen gets the
            // current number. Both use REQUEST_PHONE, so onActivityResult treats them alike.
            if (StringUtil.isBlank(account.getMobile())) {
                startActivityForResult(new Intent(this, BindPhoneActivity.class), REQUEST_PHONE);
            } else {
                Intent intent = new Intent(this, ModifyPhoneNumActivity.class);
                intent.putExtra("phone_num", account.getMobile());
                startActivityForResult(intent, REQUEST_PHONE);
            }
        } else if (id == R.id.member_password_layout) {
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            intent.putExtra("isEmptyPwd", account.isEmptyPwd());
            startActivityForResult(intent, REQUEST_PASSWORD);
        } else if (id == R.id.member_setting_layout) {
            startActivityForResult(new Intent(this, AccountSettingActivity.class), REQUEST_SETTING);
        } else if (id == R.id.member_logout) {
            logout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings result is handled on its own: RESULT_OK logs out and closes, and any other
        // result returns without rereading the account.
        if (requestCode == REQUEST_SETTING) {
            if (resultCode == RESULT_OK) {
                // 账号已注销
                accountManager.logout();
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        // 绑定手机页成功后直接关闭，不返回结果，重新读取账号
        // 信息有改动时通知“我的”页刷新
        if (resultCode == RESULT_OK || requestCode == REQUEST_PHONE) {
            setResult(RESULT_OK);
        }
        // The account is reread after every other result, cancelled ones included, so the rows
        // always match what the manager holds.
        showAccount();
    }
}
