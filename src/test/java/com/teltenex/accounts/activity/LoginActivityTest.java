/*
 * Exercises LoginActivity under Robolectric against a server that AppHost starts once for the
 * whole class. It covers password login with its error toasts, SMS-code login, registration behind
 * the agreement checkbox, Enter-key submission and the three-step password reset. Each test opens
 * the activity with a bare intent, finds views by a container id plus a child id, types into
 * EditTexts and clicks, idling 600 ms after each click. Steps supplies a fresh phone number per
 * test and reads each SMS code from the newest toast. assertLoggedIn waits for the activity to
 * finish and then checks the stored account.
 */
package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.taltedex.calendar.AppHost;
import com.teltenex.accounts.R;
import com.teltenex.accounts.Steps;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AddAccountsUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the My tab opens it (startActivityForResult, no extras): log in, register, find the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class, and the fresh phone numbers keep each test's
        // accounts apart.
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * The activity opened last. view, type, click and assertLoggedIn all work on it, so open must
     * run before any of them.
     */
    private Activity activity;

    private Activity open(Intent intent) {
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return activity;
    }

    private Activity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private View view(int layout, int id) {
        // The lookup is scoped to a container because child ids repeat; for example,
        // findpwd_by_mobile_next appears in all three reset steps.
        return activity.findViewById(layout).findViewById(id);
    }

    private void type(int layout, int id, String text) {
        ((EditText) view(layout, id)).setText(text);
    }

    private void click(int layout, int id) throws Exception {
        view(layout, id).performClick();
        // The pause gives the click's request and the toast or view change it causes time to
        // happen.
        AppHost.idle(600);
    }

    private void assertLoggedIn(String phone) throws Exception {
        // Login finishes the activity asynchronously, so the test polls for it before asserting.
        AppHost.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AccountEntity account = new MyAccountManager(activity).getAccount();
        assertEquals(phone, account.getMobile());
        // A logged-in account holds a non-empty access token.
        assertFalse(account.getAccessToken().isEmpty());
    }

    @Test
    public void passwordLoginGivesTheCodesMessagesThenLogsIn() throws Exception {
        String phone = Steps.phone();
        // This creates the account and then logs out, so the screen opens logged out, with a known
        // password on the server.
        Steps.loggedIn(RuntimeEnvironment.getApplication(), phone, "secret1").logout();
        open();
        int login = R.id.accounts_login;
        // An empty account field is rejected first, before the password is checked.
        click(login, R.id.login_button);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_account_input, phone);
        click(login, R.id.login_button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password_input, "wrong1");
        click(login, R.id.login_button);
        // The wrong password is answered asynchronously, so the test polls for the toast.
        AppHost.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyAccountManager.isLoggedIn(activity));
        type(login, R.id.login_password_input, "secret1");
        click(login, R.id.login_button);
        assertLoggedIn(phone);
    }

    @Test
    public void smsCodeLogin() throws Exception {
        String phone = Steps.phone();
        open();
        int login = R.id.accounts_login;
        // Switching the login type shows the SMS-code field instead of the password field.
        click(login, R.id.login_type);
        assertTrue(view(login, R.id.login_sms_code_layout).isShown());
        type(login, R.id.login_account_input, phone);
        click(login, R.id.login_send_sms_code);
        // smsCode waits for the toast sent after the send button, then keeps only its digits.
        type(login, R.id.login_sms_code_input, Steps.smsCode());
        click(login, R.id.login_button);
        assertLoggedIn(phone);
    }

    @Test
    public void registerByMobileNeedsTheAgreementThenTheSmsCode() throws Exception {
        String phone = Steps.phone();
        open();
        click(R.id.accounts_login, R.id.login_quick_register);
        int register = R.id.accounts_register;
        assertTrue(view(register, R.id.register_down_sms_view).isShown());
        type(register, R.id.register_down_sms_tel_text, phone);
        type(register, R.id.register_down_sms_password_text, "secret2");
        // Without the checkbox ticked, registering only shows a toast and stays on the first view.
        click(register, R.id.register_down_sms_reg);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(view(register, R.id.register_down_sms_view).isShown());
        ((CheckBox) view(register, R.id.register_down_sms_auto_read_lisence)).setChecked(true);
        click(register, R.id.register_down_sms_reg);
        // Once accepted, the screen moves to the code step, which shows the phone number typed in.
        AppHost.idleUntil(() -> view(register, R.id.register_down_sms_captcha_view).isShown());
        assertTrue(view(register, R.id.register_down_sms_captcha_view).isShown());
        assertEquals(phone, ((TextView) view(register, R.id.register_down_sms_captcha_phone)).getText().toString());
        type(register, R.id.register_down_sms_captcha_text, Steps.smsCode());
        click(register, R.id.register_down_sms_captcha_commit);
        assertLoggedIn(phone);
        // After registering by SMS code, no register password is left stored.
        assertEquals("", AddAccountsUtils.getRegisterPassword(activity));
    }

    private int toastsOnEnter(int layout, int id) throws Exception {
        // Counts the toasts shown during both key events, so a listener that answered both the
        // down and the up event would give 2.
        int before = ShadowToast.shownToastCount();
        view(layout, id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view(layout, id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.idle(600);
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void enterInTheRegisterFieldsSubmitsOnce() throws Exception {
        open();
        click(R.id.accounts_login, R.id.login_quick_register);
        int register = R.id.accounts_register;
        type(register, R.id.register_down_sms_tel_text, Steps.phone());
        type(register, R.id.register_down_sms_password_text, "secret2");
        assertEquals(1, toastsOnEnter(register, R.id.register_down_sms_password_text));
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(register, R.id.register_down_sms_auto_read_lisence)).setChecked(true);
        click(register, R.id.register_down_sms_reg);
        AppHost.idleUntil(() -> view(register, R.id.register_down_sms_captcha_view).isShown());
        // Waits for the send toast, so it cannot be counted in the Enter check below.
        Steps.smsCode();
        assertEquals(1, toastsOnEnter(register, R.id.register_down_sms_captcha_text));
        // Enter on an empty code field gives the missing-code toast exactly once.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPasswordInThreeStepsThenLogIn() throws Exception {
        String phone = Steps.phone();
        // The old password is set up only so the account exists before the reset.
        Steps.loggedIn(RuntimeEnvironment.getApplication(), phone, "oldpw1").logout();
        open();
        click(R.id.accounts_login, R.id.forget_password);
        int find = R.id.accounts_findpwd_view;
        assertTrue(view(find, R.id.accounts_findpwd_step1_layout).isShown());
        type(R.id.accounts_findpwd_step1_layout, R.id.findpwd_by_mobile_text, phone);
        // Step 1 sends the code to the typed number and moves on to step 2.
        click(R.id.accounts_findpwd_step1_layout, R.id.findpwd_by_mobile_next);
        AppHost.idleUntil(() -> view(find, R.id.accounts_findpwd_step2_layout).isShown());
        assertTrue(view(find, R.id.accounts_findpwd_step2_layout).isShown());
        // Step 2 checks the SMS code and moves on to step 3.
        type(R.id.accounts_findpwd_step2_layout, R.id.findpwd_by_mobile_captcha_text, Steps.smsCode());
        click(R.id.accounts_findpwd_step2_layout, R.id.findpwd_by_mobile_next);
        AppHost.idleUntil(() -> view(find, R.id.accounts_findpwd_step3_layout).isShown());
        assertTrue(view(find, R.id.accounts_findpwd_step3_layout).isShown());
        type(R.id.accounts_findpwd_step3_layout, R.id.findpwd_new_password_text, "newpw1");
        type(R.id.accounts_findpwd_step3_layout, R.id.findpwd_confirm_password_text, "newpw1");
        // Step 3 sets the new password and leads back to the login view.
        click(R.id.accounts_findpwd_step3_layout, R.id.findpwd_by_mobile_next);
        // back on the login screen with the account and the new password filled in
        AppHost.idleUntil(() -> view(R.id.accounts_login, R.id.login_view).isShown());
        assertTrue(view(R.id.accounts_login, R.id.login_view).isShown());
        // No typing happens here; the login uses the account and password that the reset filled
        // in.
        click(R.id.accounts_login, R.id.login_button);
        assertLoggedIn(phone);
    }
}
