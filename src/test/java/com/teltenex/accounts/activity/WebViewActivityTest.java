/*
 * Checks that the accounts web screen loads the right server pages, reached from the two screens
 * that open it. shown builds WebViewActivity from a started intent, reads the URL its WebView last
 * loaded and checks that it points at the local server started for the class. It then fetches that
 * URL itself and returns the body for the test to search.
 */
package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.utils.ServerConfig;
import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.GlobalAttributes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The accounts web page screen: the privacy policy from the login screen, the VIP agreement from the VIP screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /** Builds the page screen and fetches what its WebView loads. */
    private static String shown(Intent intent) throws Exception {
        // The intent must target the web screen; otherwise the test would build the wrong
        // activity.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Robolectric's WebView records loadUrl without rendering, so the loaded URL is read from
        // the shadow and fetched separately.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.server()));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void privacyAndVipAgreementPages() throws Exception {
        // Clicks the privacy link inside the login layout.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.accounts_login).findViewById(R.id.register_privacy).performClick();
        // Robolectric's application shadow records starts from any activity, so the intent is
        // taken from there.
        String privacy = shown(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(privacy.contains("隐私"));

        // the VIP screen opens the agreement with its channel
        WebViewActivity.launch(RuntimeEnvironment.getApplication(), GlobalAttributes.getVipAgreementUrl() + "source=baidu&aidx=13_");
        String vip = shown(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(vip.contains("会员"));
    }
}
