/*
 * Drives the member info screen end to end under Robolectric, against a local server that AppHost
 * starts once for the class. Each test logs in through MyAccountManager and builds
 * MemberInfoActivity, then waits for the member info to arrive from the server. openRow clicks a
 * row, takes the intent the screen started for a result and builds that child screen from it. The
 * test fills in the child and confirms it, and finished hands the child's result code and intent
 * back to the member screen. The fields member and phone are shared by the helpers, so open, or an
 * equivalent build of the screen, must run before openRow or finished.
 */
package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.utils.ServerConfig;
import com.teltenex.accounts.R;
import com.teltenex.accounts.Steps;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.entities.UserInfo;
import com.teltenex.accounts.listener.ResultListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

/** The member info screen as the My tab opens it when logged in, and each screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    /**
     * Starts the shared server once before any test in the class; every test here makes real HTTP
     * calls to it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    /**
     * Stops the server after the last test, so the next test class can start its own.
     */
    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * The member screen under test; openRow and finished read the intents it starts, so it must be
     * set before either helper runs.
     */
    private Activity member;
    /**
     * The phone of the logged-in password account; JUnit makes a new instance for each test, so
     * after open(false) it stays null.
     */
    private String phone;

    /**
     * withPhone picks a password login with a fresh phone, or a QQ login with no phone bound; the
     * manager is returned so that tests can refresh or read the account.
     */
    private MyAccountManager open(boolean withPhone) throws Exception {
        MyAccountManager manager;
        if (withPhone) {
            phone = Steps.phone();
            manager = Steps.loggedIn(RuntimeEnvironment.getApplication(), phone, "secret1");
        } else {
            // a QQ account: no phone bound
            manager = new MyAccountManager(RuntimeEnvironment.getApplication());
            // The arguments follow the pattern used throughout: an id, a password, QQ user info,
            // an SMS code, a login type and a listener; the "qq" prefix on a fresh phone gives
            // each test its own QQ id.
            manager.login("qq" + Steps.phone(), null, null, "", "qqLogin", null);
            // Login is asynchronous, so the test waits until the login state is saved before
            // building a screen that reads it.
            AppHost.idleUntil(() -> MyAccountManager.isLoggedIn(RuntimeEnvironment.getApplication()));
        }
        // setup() runs create, start and resume, which lets the screen start its member info
        // request.
        member = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        // the server's nickname, shown once the member info is in
        AppHost.idleUntil(() -> text(member, R.id.member_nick_text).startsWith("用户"));
        return manager;
    }

    /** Clicks a row of the member screen and builds the screen it starts. */
    private Activity openRow(int row) throws Exception {
        // Robolectric records the started activity instead of launching it.
        member.findViewById(row).performClick();
        // peek leaves the intent queued, so finished can later pop the same one and pair the
        // child's result with it.
        Intent intent = shadowOf(member).peekNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Building with the started intent gives the child the extras the member screen put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the member screen. */
    private void finished(Activity child) throws InterruptedException {
        // The child finishes only after its server call returns; the assert after the wait makes a
        // timeout fail here and not at a later check.
        AppHost.idleUntil(child::isFinishing);
        assertTrue(child.isFinishing());
        // getNext pops the intent peeked in openRow, so each openRow is matched by exactly one
        // finished.
        Intent started = shadowOf(member).getNextStartedActivityForResult().intent;
        // This delivers the child's code and data to the member screen's onActivityResult, as the
        // system would once the child has finished.
        shadowOf(member).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Reads the current text of a TextView on the given screen.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText changes the field without key events, so only the field's text watchers fire.
     */
    private void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * The 600 ms idle lets the request a click starts, and its callback, run before the test reads
     * the result.
     */
    private void click(View view) throws Exception {
        view.performClick();
        AppHost.idle(600);
    }

    /**
     * The account row shows "m" plus the phone, so the phone 13912345678 is shown as m13912345678;
     * the password row shows its change label because this account has a password.
     */
    @Test
    public void showsTheAccountFromTheServer() throws Exception {
        open(true);
        assertEquals(phone, text(member, R.id.member_phone_text));
        assertEquals("m" + phone, text(member, R.id.member_account_text));
        assertTrue(text(member, R.id.member_nick_text).startsWith("用户"));
        assertEquals("修改", text(member, R.id.member_password_text));
    }

    /**
     * The new nickname comes back through the child's result and is checked on the member screen.
     */
    @Test
    public void nickname() throws Exception {
        open(true);
        Activity nick = openRow(R.id.member_nick_layout);
        type(nick.getWindow().getDecorView(), R.id.name, "小明同学");
        click(nick.findViewById(R.id.confirm_layout));
        finished(nick);
        assertEquals("小明同学", text(member, R.id.member_nick_text));
    }

    /**
     * Picks a built-in head in the dialog and checks that the server, not only the screen, keeps
     * it.
     */
    @Test
    public void avatarFromTheBuiltInHeads() throws Exception {
        MyAccountManager manager = open(true);
        Activity head = openRow(R.id.member_head_layout);
        click(head.findViewById(R.id.change_photo));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView heads = dialog.findViewById(R.id.recycler_view);
        // The dialog's RecyclerView creates no children until it has a size, so it is measured and
        // laid out at 1000 by 1000 before a child is clicked.
        heads.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        heads.layout(0, 0, 1000, 1000);
        // Child index 2 is the third head, which the later asserts expect as
        // account_head_portrait3.
        heads.getChildAt(2).performClick();
        click(dialog.findViewById(R.id.save_head_portrait));
        // The icon extra is set only after the save completes, so the test waits on it before
        // finishing the child.
        AppHost.idleUntil(() -> "account_head_portrait3".equals(shadowOf(head).getResultIntent().getStringExtra("icon")));
        assertEquals("account_head_portrait3", shadowOf(head).getResultIntent().getStringExtra("icon"));
        finished(head);
        // A fresh refresh from the server shows that the head was stored there and not only in
        // memory; no listener is passed.
        manager.refreshMemberInfo(null, false);
        AppHost.idle(600);
        assertEquals("account_head_portrait3", manager.getAccount().getHeadPortrait());
    }

    /**
     * Logging in with the new password proves that the server stored it.
     */
    @Test
    public void passwordChangeThenLoginWithTheNewOne() throws Exception {
        MyAccountManager manager = open(true);
        Activity password = openRow(R.id.member_password_layout);
        type(password.findViewById(R.id.old_pwd_layout), R.id.input_text, "secret1");
        type(password.findViewById(R.id.new_pwd_layout), R.id.input_text, "secret9");
        type(password.findViewById(R.id.confirm_pwd_layout), R.id.input_text, "secret9");
        click(password.findViewById(R.id.confirm_layout));
        finished(password);
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read.
        final boolean[] loggedIn = {false};
        manager.login(phone, "secret9", null, "", "member", new ResultListener() {
            @Override
            public void onSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        AppHost.idleUntil(() -> loggedIn[0]);
        assertTrue(loggedIn[0]);
    }

    /**
     * Both steps happen on one screen: a code for the bound phone, then a new phone field appears
     * and a code for that phone.
     */
    @Test
    public void phoneChangeChecksTheOldPhoneThenTheNewOne() throws Exception {
        open(true);
        Activity change = openRow(R.id.member_phone_layout);
        assertEquals(ModifyPhoneNumActivity.class.getName(), change.getComponentName().getClassName());
        click(change.findViewById(R.id.verification_btn));
        type(change.getWindow().getDecorView(), R.id.verification_code, Steps.smsCode());
        click(change.findViewById(R.id.modify_phone_ok_btn));
        // The new phone field appears only after the old phone's code is accepted.
        AppHost.idleUntil(() -> change.findViewById(R.id.new_phone).isShown());
        assertTrue(change.findViewById(R.id.new_phone).isShown());
        String newPhone = Steps.phone();
        type(change.getWindow().getDecorView(), R.id.new_phone, newPhone);
        click(change.findViewById(R.id.verification_btn));
        type(change.getWindow().getDecorView(), R.id.verification_code, Steps.smsCode());
        click(change.findViewById(R.id.modify_phone_ok_btn));
        finished(change);
        assertEquals(newPhone, text(member, R.id.member_phone_text));
    }

    /**
     * A QQ account starts with the not-bound label, and the phone row opens the bind screen with
     * its own fields.
     */
    @Test
    public void bindPhoneToAnAccountWithout() throws Exception {
        open(false);
        assertEquals("未绑定", text(member, R.id.member_phone_text));
        Activity bind = openRow(R.id.member_phone_layout);
        String newPhone = Steps.phone();
        type(bind.getWindow().getDecorView(), R.id.findpwd_by_mobile_text, newPhone);
        click(bind.findViewById(R.id.findpwd_by_mobile_captcha_click));
        type(bind.getWindow().getDecorView(), R.id.findpwd_by_mobile_captcha_text, Steps.smsCode());
        click(bind.findViewById(R.id.findpwd_by_mobile_next));
        finished(bind);
        assertEquals(newPhone, text(member, R.id.member_phone_text));
    }

    /**
     * The QQ icon URL carries a query with & in it, so the test checks that the whole string,
     * query included, is kept when the head is saved without a new pick.
     */
    @Test
    public void avatarFromQqIsKeptWhenSavedUnchanged() throws Exception {
        String icon = ServerConfig.server() + "/static/head.png?size=100&v=2";
        UserInfo qq = new UserInfo();
        qq.setHeadImgUrl(icon);
        MyAccountManager manager = new MyAccountManager(RuntimeEnvironment.getApplication());
        manager.login("qq" + Steps.phone(), null, qq, "", "qqLogin", null);
        AppHost.idleUntil(() -> MyAccountManager.isLoggedIn(RuntimeEnvironment.getApplication()));
        member = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        // The member screen's load fills the head from the QQ user info given at login.
        AppHost.idleUntil(() -> icon.equals(manager.getAccount().getHeadPortrait()));
        Activity head = openRow(R.id.member_head_layout);
        click(head.findViewById(R.id.change_photo));
        // Saves straight away, without picking a built-in head.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save_head_portrait));
        finished(head);
        manager.refreshMemberInfo(null, false);
        AppHost.idle(600);
        assertEquals(icon, manager.getAccount().getHeadPortrait());
    }

    /**
     * An account made by SMS login has no password, so the password row opens in set-password mode
     * with the forgot-password link hidden.
     */
    @Test
    public void setPasswordForAnSmsAccountOffersNoForgotPassword() throws Exception {
        phone = Steps.phone();
        MyAccountManager manager = new MyAccountManager(RuntimeEnvironment.getApplication());
        // The code is requested and the server given time before the SMS login uses it.
        manager.requestSmsCode(phone, null);
        AppHost.idle(600);
        manager.login(phone, null, null, Steps.smsCode(), "sms", null);
        AppHost.idleUntil(() -> MyAccountManager.isLoggedIn(RuntimeEnvironment.getApplication()));
        member = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        // The test waits for the empty-password flag from the server before opening the row,
        // because the asserts below depend on that flag.
        AppHost.idleUntil(() -> manager.getAccount().isEmptyPwd());
        Activity password = openRow(R.id.member_password_layout);
        assertEquals("设置密码", text(password, R.id.accounts_top_title));
        assertFalse(password.findViewById(R.id.forget_password).isShown());
    }

    /**
     * Confirms by the Enter key instead of the button, and checks that the bind ran once: no error
     * toast from a second try and no dialog left showing.
     */
    @Test
    public void bindPhoneByTheEnterKeyBindsOnce() throws Exception {
        open(false);
        Activity bind = openRow(R.id.member_phone_layout);
        type(bind.getWindow().getDecorView(), R.id.findpwd_by_mobile_text, Steps.phone());
        click(bind.findViewById(R.id.findpwd_by_mobile_captcha_click));
        View code = bind.findViewById(R.id.findpwd_by_mobile_captcha_text);
        ((EditText) code).setText(Steps.smsCode());
        // A real key press sends both a down and an up event; a handler acting on each would bind
        // twice, the second time with a code that was already used.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        finished(bind);
        AppHost.idle(600);
        assertNotEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Every dialog shown during the test, such as a progress dialog, must have been dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void accountNameIsSetOnce() throws Exception {
        open(true);
        Activity reset = openRow(R.id.member_account_layout);
        // Builds the name from "ming" plus the phone from index 5, so 13912345678 gives
        // ming345678.
        String name = "ming" + phone.substring(5);
        type(reset.findViewById(R.id.account_layout), R.id.input_text, name);
        click(reset.findViewById(R.id.confirm_layout));
        finished(reset);
        assertEquals(name, text(member, R.id.member_account_text));
        // the server now reports the name as changed: the row opens nothing more
        Robolectric.buildActivity(MemberInfoActivity.class).setup();
        AppHost.idleUntil(() -> new MyAccountManager(member).getAccount().isModifiedAccount());
        assertTrue(new MyAccountManager(member).getAccount().isModifiedAccount());
    }

    /**
     * Follows the settings row to the account deletion web page and confirms through the page's JS
     * bridge.
     */
    @Test
    public void accountSettingsDeleteTheAccountOnTheServersPage() throws Exception {
        open(true);
        Activity settings = openRow(R.id.member_setting_layout);
        settings.findViewById(R.id.logout_aggrement_layout).performClick();
        // Settings starts the web page for a result; its intent carries the page URL.
        Intent page = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The URL goes through ServerConfig.apply and is fetched directly, and the page must name
        // this account.
        String html = get(ServerConfig.apply(page.getStringExtra(WebViewActivity.KEY_URL)));
        assertTrue(html.contains("注销账号 m" + phone));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // the page's confirm button calls the app's JS bridge with "1"
        Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("AndroidWebView");
        // The bridge is called by reflection because its class is only known at run time;
        // setAccessible lets the call reach the method even if its class is not public.
        Method action = bridge.getClass().getMethod("callAndroidAction", String.class);
        action.setAccessible(true);
        action.invoke(bridge, "1");
        assertEquals(WebViewActivity.RESULT_LOGOUT, shadowOf(web).getResultCode());
        // The logout result is handed to settings by hand with no data, as the page would return
        // it.
        shadowOf(settings).receiveResult(page, shadowOf(web).getResultCode(), null);
        finished(settings);
        // After settings returns, the member screen finishes itself and the session is gone.
        assertTrue(member.isFinishing());
        assertFalse(MyAccountManager.isLoggedIn(member));
    }

    @Test
    public void logOut() throws Exception {
        open(true);
        member.findViewById(R.id.member_logout).performClick();
        // The confirm dialog's button id comes from the calendar module's R, not the accounts R.
        ShadowDialog.getLatestDialog().findViewById(com.taltedex.calendar.R.id.positiveButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
        assertFalse(MyAccountManager.isLoggedIn(member));
    }

    /**
     * Fetches a URL and returns the whole body as UTF-8 text.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // body as one token; an empty body throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
