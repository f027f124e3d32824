/*
 * Static helpers shared by the login and registration screens. They build loading and error
 * dialogs in code, control focus and the soft keyboard, run a 60-second resend countdown on a
 * button, and validate phone numbers, passwords and SMS codes with toasts. They also read the
 * country list from a JSON asset and keep the last registered email, account and password in a
 * private SharedPreferences file. The dialog helpers don't call show() for a finishing Activity.
 * Every dismiss variant ends in dismissDialog(Dialog). The countdown keeps its timer in the
 * button's tag, which is how resetCountDown finds it.
 */
package com.teltenex.accounts.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.IContainer;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.VerifyCodeView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登录注册界面共用的工具：等待框、错误提示、软键盘、验证码倒计时、输入检查、国家区号和注册信息的保存
 */
public class AddAccountsUtils {

    /**
     * Name of the private preferences file that holds the three register keys below.
     */
    private static final String PREFS_NAME = "add_accounts";
    private static final String KEY_REGISTER_EMAIL = "register_email";
    private static final String KEY_REGISTER_ACCOUNT = "register_account";
    private static final String KEY_REGISTER_PASSWORD = "register_password";
    private static final String COUNTRY_ASSET = "accounts_countries.json";
    /**
     * startCountDown turns this into 60000 ms with 1000 ms ticks.
     */
    private static final int COUNT_DOWN_SECONDS = 60;
    /**
     * 6 to 16 characters from letters, digits and the listed symbols. A space fails, and "abc12"
     * (5 characters) is rejected.
     */
    private static final String PASSWORD_RULE = "^[A-Za-z0-9!@#$%^&*._\\-]{6,16}$";
    /**
     * 4 to 6 digits: "1234" passes; "12a4" and "1234567" fail.
     */
    private static final String SMS_CODE_RULE = "^\\d{4,6}$";

    /**
     * 账号输入规则：账号（手机号）只能是数字，帐号规则 accountRule；国内手机号规则 phoneRule
     */
    public static class Config {
        /**
         * A regex for the account field, as built by getConfig.
         */
        private final String accountRule;
        /**
         * The phone regex, taken from the default country.
         */
        private final String phoneRule;

        public Config(String accountRule, String phoneRule) {
            this.accountRule = accountRule;
            this.phoneRule = phoneRule;
        }

        public String getAccountRule() {
            return accountRule;
        }

        public String getPhoneRule() {
            return phoneRule;
        }
    }

    /**
     * Each call looks the file up again; the methods below don't keep the instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 各步骤等待框的提示文字
    private static String stageText(int stage) {
        // Stages 4 and 5 share one text. 8 to 10, and any other number not listed, fall back to
        // the generic wait text.
        switch (stage) {
            case 1:
                return "正在登录...";
            case 2:
                return "正在检查手机号...";
            case 3:
                return "正在注册...";
            case 4:
            case 5:
                return "正在发送验证码...";
            case 6:
                return "正在验证...";
            case 7:
                return "正在保存新密码...";
            case 11:
                return "正在设置账号...";
            case 12:
                return "正在修改昵称...";
            case 13:
                return "正在修改头像...";
            case 14:
                return "正在绑定手机号...";
            default:
                return "请稍候...";
        }
    }

    /**
     * Builds the spinner-and-text layout in code and returns the dialog without showing it.
     * Padding is 16 dp in pixels, e.g. 48 px at density 3.0.
     */
    public static AccountCustomDialog createLoadingDialog(Context context, String title, String message) {
        AccountCustomDialog dialog = new AccountCustomDialog(context, R.style.progress_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // The fixed id lets a caller find this TextView and change the message later.
        text.setId(R.id.id_tv_loadingmsg);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(padding, 0, 0, 0);
        // A null or empty title shows only the message; otherwise the title and message go on two
        // lines.
        text.setText(TextUtils.isEmpty(title) ? message : title + "\n" + message);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static AccountCustomDialog show(Context context, int stage) {
        AccountCustomDialog dialog = createLoadingDialog(context, "", stageText(stage));
        // A Context that is not an Activity is always shown. The dialog is returned even when it
        // isn't shown, so the caller can still pass it to dismissDialog.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * This and the next three methods all call show(context, stage); they differ only in parameter
     * type.
     */
    public static AccountCustomDialog showProgressDialog(Context context, int stage) {
        return show(context, stage);
    }

    public static AccountCustomDialog createWaitDialog(Activity activity, int stage) {
        return show(activity, stage);
    }

    public static AccountCustomDialog createDialog(Activity activity, int stage) {
        return show(activity, stage);
    }

    public static AccountCustomDialog showLoadingDialog(Activity activity, int stage) {
        return show(activity, stage);
    }

    /**
     * 服务协议入口
     */
    public static void showLicense(Context context) {
        // Opens the user-agreement address from GlobalAttributes in WebViewActivity.
        WebViewActivity.launch(context, GlobalAttributes.USER_AGREEMENT_URL);
    }

    /**
     * 带关闭、取消、确定按钮的提示框，按钮点击交给listener
     */
    public static Dialog showErrorDialog(Context context, View.OnClickListener listener, int stage, int code, int subCode, String msg) {
        // One listener receives clicks from the close icon, the cancel button and the ok button,
        // and tells them apart by the fixed view ids set below.
        Dialog dialog = new Dialog(context, R.style.customAlertDialog);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);
        ImageView close = new ImageView(context);
        close.setId(R.id.add_accounts_dialog_error_title_icon);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(listener);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        layout.addView(close, closeParams);
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, padding, 0, padding);
        text.setText(errorText(context, code, subCode, msg));
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setId(R.id.add_accounts_dialog_error_cancel_btn);
        // For subCode 20108, cancel becomes a resend action and ok a direct-login action. For
        // 201013, only ok changes.
        cancel.setText(subCode == 20108 ? "重新发送" : context.getString(R.string.alert_dialog_cancel));
        cancel.setOnClickListener(listener);
        Button ok = new Button(context);
        ok.setId(R.id.add_accounts_dialog_error_ok_btn);
        ok.setText(subCode == 201013 || subCode == 20108 ? "直接登录" : context.getString(R.string.alert_dialog_ok));
        ok.setOnClickListener(listener);
        // Zero width with weight 1 gives the two buttons equal halves of the row.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
        // Uses the same finishing-Activity guard as show; the dialog is returned either way.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Known subCodes get fixed texts. For any other subCode the server message is used, and a null
     * or empty message falls back to the numeric code, e.g. code 500 gives "操作失败（500）".
     */
    private static String errorText(Context context, int code, int subCode, String msg) {
        switch (subCode) {
            case 201010:
                return "请先阅读并同意用户协议和隐私政策";
            case 201011:
                return "验证码发送失败，请稍后重试";
            case 201013:
                // msg is the phone number placed in the sentence; null becomes an empty string
                // rather than "null".
                return "手机号" + (msg == null ? "" : msg) + "已注册，是否直接登录？";
            case 20108:
                // Reads the email saved by saveRegisterEmail, or an empty string if none was
                // saved.
                return "激活邮件已发送至" + getRegisterEmail(context) + "，请激活后登录";
            default:
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
                return "操作失败（" + code + "）";
        }
    }

    public static void showErrorToast(Context context, int stage, int code, int subCode, String msg) {
        // A null context returns quietly, because Toast needs one.
        if (context == null) {
            return;
        }
        Toast.makeText(context, errorText(context, code, subCode, msg), Toast.LENGTH_SHORT).show();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // cancelTimeout runs before the isShowing check, so it also runs for a dialog that was
        // never shown.
        if (dialog instanceof AccountCustomDialog) {
            try {
                ((AccountCustomDialog) dialog).cancelTimeout();
            } catch (NullPointerException e) {
                // 未设置内容的对话框没有超时任务
            }
        }
        // dismiss is only called on a showing dialog. Android throws IllegalArgumentException when
        // the dialog's window is no longer attached; that is logged here so it doesn't crash.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissDialog(Context context, Dialog dialog) {
        // releaseDialog itself calls dismissDialog(dialog), so both branches end in the same
        // dismissal.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            releaseDialog(dialog);
            return;
        }
        dismissDialog(dialog);
    }

    /**
     * Like closeDialog, releaseDialog and destroyDialog, this ends in dismissDialog(dialog).
     */
    public static void dismissLoadingDialog(AccountCustomDialog dialog) {
        dismissDialog(dialog);
    }

    public static void closeDialog(Context context, Dialog dialog) {
        dismissDialog(context, dialog);
    }

    public static void releaseDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void destroyDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Uses the view's window token, so the view must be attached to a window for the keyboard
        // to close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void focusEditText(View view) {
        if (view == null) {
            return;
        }
        // Making the view focusable in touch mode lets requestFocus succeed after a touch. For an
        // EditText the cursor then moves to the end, e.g. to position 3 after "138".
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText() != null && textView instanceof android.widget.EditText) {
                ((android.widget.EditText) textView).setSelection(textView.getText().length());
            }
        }
    }

    /**
     * Focus must be set before showSoftInput runs, so this order matters.
     */
    public static void focusInput(Context context, View view) {
        focusEditText(view);
        showSoftInput(context, view);
    }

    public static void clearText(View view) {
        // A VerifyCodeView is cleared with its own clearCode. Other TextViews get empty text, and
        // any other view is left as it is.
        if (view instanceof VerifyCodeView) {
            ((VerifyCodeView) view).clearCode();
        } else if (view instanceof TextView) {
            ((TextView) view).setText("");
        }
    }

    /**
     * 验证码按钮倒计时，倒计时中按钮不可点
     */
    public static void startCountDown(Context context, final Button button) {
        if (button == null) {
            return;
        }
        // Cancels any running timer first, so two timers never write to the same button.
        resetCountDown(context, button);
        button.setEnabled(false);
        // onTick shows whole seconds left by integer division, e.g. 59400 ms shows 59.
        CountDownTimer timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Clearing the tag when the timer finishes means a later resetCountDown won't find
                // it, and leaves the "重新获取" label in place.
                button.setTag(null);
                button.setEnabled(true);
                button.setText("重新获取");
            }
        };
        // The tag is the only link from the button to this timer; resetCountDown reads it.
        button.setTag(timer);
        // Shows the full count right away, before the first tick arrives.
        button.setText(COUNT_DOWN_SECONDS + "秒后重发");
        timer.start();
    }

    public static void resetCountDown(Context context, Button button) {
        if (button == null) {
            return;
        }
        Object tag = button.getTag();
        // Only a tagged timer is cancelled and has its label reset. The button is re-enabled in
        // every case.
        if (tag instanceof CountDownTimer) {
            ((CountDownTimer) tag).cancel();
            button.setTag(null);
            button.setText("获取验证码");
        }
        button.setEnabled(true);
    }

    /**
     * 检查手机号，不提示
     */
    public static boolean checkPhoneNumber(Context context, String phone, String regex) {
        // Empty input, or input with any space, fails before the regex. With no regex, any
        // all-digit string passes: "13800138000" passes and "138-0013" fails.
        if (TextUtils.isEmpty(phone) || phone.contains(" ")) {
            return false;
        }
        return TextUtils.isEmpty(regex) ? phone.matches("^\\d+$") : phone.matches(regex);
    }

    public static boolean isPhoneNumberValid(Context context, String phone, String regex) {
        if (checkPhoneNumber(context, phone, regex)) {
            return true;
        }
        // Picks the blank-or-space message or the format message using the same test as
        // checkPhoneNumber.
        Toast.makeText(context, TextUtils.isEmpty(phone) || phone.contains(" ")
                ? R.string.accounts_valid_phone_error_blankspace
                : R.string.accounts_valid_phone_error_no_number, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean isPasswordValid(Context context, String password) {
        // The empty check comes first, so empty input gets its own message rather than the rule
        // message.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, R.string.please_enter_pwd, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!password.matches(PASSWORD_RULE)) {
            Toast.makeText(context, "密码为6-16位字母、数字或符号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean isSmsCodeValid(Context context, String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!smsCode.matches(SMS_CODE_RULE)) {
            Toast.makeText(context, "验证码格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkSmsCode(Context context, String smsCode) {
        return isSmsCodeValid(context, smsCode);
    }

    public static Config getConfig(Context context) {
        // The account rule is 1 to 20 digits. The phone rule is the pattern of the first country
        // in the asset, or of the fallback country below.
        return new Config("^\\d{1,20}$", getCountry(context).getPattern());
    }

    /**
     * 国家和地区列表（assets中的JSON数组），读取失败时为空串
     */
    public static String getCountryJson(Context context) {
        // Any failure while opening or reading the asset, including a missing file, returns an
        // empty string.
        InputStream in = null;
        try {
            in = context.getAssets().open(COUNTRY_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1, then decodes all the bytes as UTF-8 at
            // once, so a multi-byte character split across two chunks is decoded whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 默认国家：列表的第一项（中国大陆）
     */
    public static Country getCountry(Context context) {
        try {
            // An empty string from getCountryJson makes the JSONArray constructor throw
            // JSONException, which is caught. An empty array skips the if. Both cases reach the
            // fallback below.
            JSONArray array = new JSONArray(getCountryJson(context));
            if (array.length() > 0) {
                return Country.fromJson(array.getJSONObject(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fallback used when the asset is missing, can't be parsed, or holds an empty array.
        return new Country("中国", "+86", "0086", "^1[3-9]\\d{9}$");
    }

    /**
     * 保存刚注册的账号，供登录框补全使用；手机注册后已直接登录，密码不落盘
     */
    public static void saveAccount(IContainer container, Context context, AccountEntity account) {
        if (account == null) {
            return;
        }
        // Only the mobile number is written, under the register-account key; a null number is
        // stored as is.
        setRegisterAccount(context, account.getMobile());
    }

    public static String getRegisterEmail(Context context) {
        return prefs(context).getString(KEY_REGISTER_EMAIL, "");
    }

    public static void saveRegisterEmail(Context context, String email) {
        // apply updates the in-memory values at once and writes the file in the background, so
        // getRegisterEmail sees the new value immediately.
        prefs(context).edit().putString(KEY_REGISTER_EMAIL, email).apply();
    }

    public static String getRegisterAccount(Context context) {
        return prefs(context).getString(KEY_REGISTER_ACCOUNT, "");
    }

    public static void setRegisterAccount(Context context, String account) {
        prefs(context).edit().putString(KEY_REGISTER_ACCOUNT, account).apply();
    }

    public static String getRegisterPassword(Context context) {
        return prefs(context).getString(KEY_REGISTER_PASSWORD, "");
    }

    public static void setRegisterPassword(Context context, String password) {
        prefs(context).edit().putString(KEY_REGISTER_PASSWORD, password).apply();
    }
}
