package com.teltenex.accounts;

import android.content.Context;

import com.taltedex.calendar.AppHost;
import com.teltenex.accounts.entities.MyAccountManager;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Steps the account tests share: a fresh phone number, the SMS code the stand-in reports, an account made and logged in. */
public final class Steps {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private static String lastCode;

    private Steps() {
    }

    public static String phone() {
        return String.format("139%08d", NEXT.incrementAndGet() % 100000000);
    }

    /** The code in the newest toast ("验证码已发送：123456"): the stand-in reports the SMS it would send. */
    public static String smsCode() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            String text = String.valueOf(ShadowToast.getTextOfLatestToast());
            if (text.startsWith("验证码已发送") && !text.equals(lastCode)) {
                lastCode = text;
                return text.replaceAll("\\D", "");
            }
            AppHost.idle(100);
        }
        throw new AssertionError("the stand-in reported no SMS code");
    }

    /** Registers phone/password through the app's own calls and logs in with them. */
    public static MyAccountManager loggedIn(Context context, String phone, String password) throws Exception {
        MyAccountManager manager = new MyAccountManager(context);
        manager.requestSmsCode(phone, null);
        AppHost.idle(600);
        manager.registerByMobile(phone, smsCode(), password, "", null);
        AppHost.idle(600);
        AppHost.idleUntil(() -> phone.equals(manager.getAccount().getMobile()));
        manager.login(phone, password, null, "", "member", null);
        AppHost.idle(600);
        AppHost.idleUntil(() -> MyAccountManager.isLoggedIn(context));
        return manager;
    }
}
