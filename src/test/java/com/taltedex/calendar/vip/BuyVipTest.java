/*
 * Runs against a local server that AppHost starts once for the class and stops afterwards. A
 * logged-in user opens BuyVipActivity and the test waits for the two cards to load. Pressing buy
 * leads, on this path, to a for-result start of AnotherPayActivity, which draws a QR code;
 * claiming payment there yields the not-paid toast while the screen stays open. Finally a WeChat
 * Pay response with a non-zero error code is delivered, and resuming the buy screen shows the
 * matching toast with VIP status unchanged.
 */
package com.taltedex.calendar.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.vip.util.PayUtils;
import com.taltedex.calendar.wxapi.WXPayEntryActivity;
import com.teltenex.accounts.Steps;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying VIP: the cards, the purchase that billing answers unpaid, the QR code to pay by, WeChat Pay's answer. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * Application context shared by the login, permission and string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardsListedPurchaseAnsweredUnpaidByQrCode() throws Exception {
        // Logging in and granting the phone-state permission both happen before the activity is
        // built, so its setup runs with them in place.
        Steps.loggedIn(context, Steps.phone(), "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<BuyVipActivity> controller = Robolectric.buildActivity(BuyVipActivity.class).setup();
        BuyVipActivity buy = controller.get();
        // The cards arrive asynchronously; idleUntil waits for the adapter to hold both before
        // anything is read.
        AppHost.idleUntil(() -> buy.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(2, buy.recyclerView.getAdapter().getItemCount());
        // The button shows the price, a space, then the vip_2 string.
        assertEquals("￥6 " + context.getString(R.string.vip_2), buy.vipButton.getText().toString());
        assertEquals("您当前还不是VIP会员", buy.vipInfo.getText().toString());

        // WeChat Pay (the real SDK) is not installed: the code's own path asks someone else to pay by a QR code
        buy.vipButton.performClick();
        ShadowActivity.IntentForResult pay = shadowOf(buy).getNextStartedActivityForResult();
        // The started intent is reused to build AnotherPayActivity, so it receives the same extras
        // the buy screen sent.
        assertEquals(PayUtils.REQUEST_ANOTHER_PAY, pay.requestCode);
        AnotherPayActivity another = Robolectric.buildActivity(AnotherPayActivity.class, pay.intent).setup().get();
        // The QR image is produced asynchronously; its bitmap counts as ready once its width is
        // positive.
        AppHost.idleUntil(() -> ((BitmapDrawable) another.qrCodeView.getDrawable()).getBitmap().getWidth() > 0);
        assertTrue(((BitmapDrawable) another.qrCodeView.getDrawable()).getBitmap().getWidth() > 0);
        another.payAlreadyButton.performClick();
        AppHost.idleUntil(() -> context.getString(R.string.not_pay).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(context.getString(R.string.not_pay), ShadowToast.getTextOfLatestToast());
        // After the not-paid answer the activity stays open.
        assertFalse(another.isFinishing());

        // WeChat Pay's callback answering not paid
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        // Pausing and resuming the buy screen makes it act on the stored payment answer, which
        // shows the vip_35 toast.
        controller.pause().resume();
        assertEquals(context.getString(R.string.vip_35), ShadowToast.getTextOfLatestToast());
        assertEquals("您当前还不是VIP会员", buy.vipInfo.getText().toString());
    }
}
