/*
 * Exercises MyAccountManager and its helpers against the local server. The tests cover the saved
 * account across a restart, member info with VIP and score fields, the invalid-token path, daily
 * usage reporting, passwords with & and %, and the encrypted request envelope. The tests share one
 * outcome slot: result() and info() clear it and return a listener that writes a word into it, and
 * the test then waits until a word appears. Because the slot is reset only when a listener is
 * made, each call gets a fresh listener, as the tests do before each login.
 */
package com.teltenex.accounts.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.teltenex.accounts.Steps;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.provider.AccountProvider;
import com.teltenex.accounts.utils.AESUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The account calls other areas make, the daily usage report, the saved account and the member server's envelope. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * Robolectric's application, shared by the managers and the stores the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the word the latest callback wrote; null means no callback has arrived yet.
     */
    private final String[] outcome = new String[1];

    /**
     * Clears the slot first, so that a word left by an earlier call cannot satisfy the next wait.
     */
    private ResultListener result() {
        outcome[0] = null;
        return new ResultListener() {
            @Override
            public void onSuccess() {
                outcome[0] = "success";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        };
    }

    /**
     * onEmpty writes "token invalid", the word the test expects when the server rejects the token.
     */
    private MenberInfoResultListener info() {
        outcome[0] = null;
        return new MenberInfoResultListener() {
            @Override
            public void onInfoLoaded(AccountEntity account) {
                outcome[0] = "loaded";
            }

            @Override
            public void onEmpty() {
                outcome[0] = "token invalid";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failure";
            }
        };
    }

    @Test
    public void savedAccountSurvivesARestart() throws Exception {
        String phone = Steps.phone();
        AccountEntity before = Steps.loggedIn(context, phone, "secret1").getAccount();
        // a new process: a fresh provider over the same database
        Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
        AccountEntity after = new MyAccountManager(context).getAccount();
        assertTrue(MyAccountManager.isLoggedIn(context));
        assertEquals(before.getMemberId(), after.getMemberId());
        assertEquals(before.getAccessToken(), after.getAccessToken());
        assertEquals("member", after.getLoginType());
    }

    @Test
    public void memberInfoFillsTheAccountAndTheScoreUntilTheTokenIsGone() throws Exception {
        String phone = Steps.phone();
        MyAccountManager manager = Steps.loggedIn(context, phone, "secret1");
        String token = manager.getAccount().getAccessToken();
        // no days without ads for an order that was never paid
        manager.refreshRemoveAdDay("access_token=" + token + "&days=30&v=111", result());
        AppHost.idleUntil(() -> "failure".equals(outcome[0]));
        assertEquals("failure", outcome[0]);
        assertEquals(0, manager.getAccount().getVipExpireTime());
        // a paid month, written onto the account server by the test
        AppHost.paidWithoutAdsUntil(manager.getAccount().getMemberId(), new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
        manager.refreshMemberInfo(info(), true);
        AppHost.idleUntil(() -> "loaded".equals(outcome[0]));
        assertEquals("loaded", outcome[0]);
        AccountEntity account = manager.getAccount();
        assertEquals(phone, account.getMobile());
        assertFalse(account.isEmptyPwd());
        // The bound is 29 days, not 30, because the expiry is sent as a date without a time;
        // depending on the time of day, it can fall up to a day short of now plus 30 days.
        assertTrue(account.getVipExpireTime() > System.currentTimeMillis() + 29 * 86400000L);
        assertEquals("我的金币", account.getScoreUnitName());
        // The same refresh saves the score units per yuan to AccountPreferences.
        assertEquals(1000, new AccountPreferences(context).getScoreUnitsPerYuan());

        // the server forgets the token (the account was deleted elsewhere): 401 is reported as empty, MainTab asks to log in again
        manager.logout();
        assertFalse(MyAccountManager.isLoggedIn(context));
        AccountEntity stale = new AccountEntity();
        stale.setMemberId(account.getMemberId());
        stale.setAccessToken("gone");
        manager.saveAccount(stale);
        manager.refreshMemberInfo(info(), true);
        AppHost.idleUntil(() -> "token invalid".equals(outcome[0]));
        assertEquals("token invalid", outcome[0]);
    }

    @Test
    public void dailyUsageIsReportedAndOnlyTodayKept() throws Exception {
        // Today gets 30 + 45 = 75 s, and yesterday 600 s.
        MyAccountManager manager = Steps.loggedIn(context, Steps.phone(), "secret1");
        UseTimeDataManager usage = new UseTimeDataManager(context);
        usage.addTodayUseTime(30);
        usage.addTodayUseTime(45);
        storeYesterday(usage);

        // what MainTab does at start: report the past days, then keep only today
        String past = usage.getPastUseTimesJson();
        JSONArray pastDays = new JSONArray(past);
        assertEquals(1, pastDays.length());
        assertEquals(600, pastDays.getJSONObject(0).getInt("time"));
        manager.reportUsage(past, result());
        AppHost.idleUntil(() -> "success".equals(outcome[0]));
        assertEquals("success", outcome[0]);
        // After this the past JSON is the empty string, not an empty array, and today's 75 s
        // remain under today's date.
        usage.keepOnlyToday();
        assertEquals("", usage.getPastUseTimesJson());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(75, usage.loadUseTimes().get(today).time);
    }

    /** Stores 600 s of use for yesterday beside the days already stored. */
    private static void storeYesterday(UseTimeDataManager usage) {
        Map<String, UseTimeDataManager.DailyUseTime> days = usage.loadUseTimes();
        // DailyUseTime is an inner class, so it is made through the store instance.
        UseTimeDataManager.DailyUseTime yesterday = usage.new DailyUseTime();
        // Yesterday is now minus 86400000 ms, formatted in the default time zone, the same way the
        // date is read back in the test above.
        yesterday.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        yesterday.time = 600;
        days.put(yesterday.date, yesterday);
        usage.saveUseTimes(days);
    }

    @Test
    public void startClearsReportedPastDaysWhenTodayHasNoUseYet() throws Exception {
        Steps.loggedIn(context, Steps.phone(), "secret1");
        UseTimeDataManager usage = new UseTimeDataManager(context);
        storeYesterday(usage);
        AppHost.agreementAccepted(context);
        AppHost.beginBehindTamperCheck(context);
        Robolectric.buildActivity(MainTab.class).setup();
        // The clear happens after MainTab's asynchronous report, so the test waits for it.
        AppHost.idleUntil(() -> usage.getPastUseTimesJson().isEmpty());
        assertEquals("", usage.getPastUseTimesJson());
    }

    @Test
    public void passwordsWithAmpersandAndPercentAreSentWhole() throws Exception {
        String phone = Steps.phone();
        MyAccountManager manager = Steps.loggedIn(context, phone, "pa&ss%1");
        assertTrue(MyAccountManager.isLoggedIn(context));
        manager.changePassword("pa&ss%1", "new&pw%2", result());
        // Any word will do here, because result() cleared the slot just before the call.
        AppHost.idleUntil(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        manager.logout();
        // A wrong password of the same shape must fail, which shows that the server compares the
        // whole string.
        manager.login(phone, "new&xx%3", null, "", "member", result());
        AppHost.idleUntil(() -> outcome[0] != null);
        assertEquals("failure", outcome[0]);
        manager.login(phone, "new&pw%2", null, "", "member", result());
        AppHost.idleUntil(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
    }

    @Test
    public void envelopeRoundTrip() throws Exception {
        // A 16-character key, as AES-128 needs, with non-ASCII text in the data.
        String key = "0123456789abcdef";
        assertEquals("nickname=小明&v=111", AESUtils.decrypt(AESUtils.encrypt("nickname=小明&v=111", key), key));
        final String[] reply = new String[1];
        // Records either the decrypted answer or "failure".
        GetAccountInfoTask.OnTaskListener listener = new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onFailure() {
                reply[0] = "failure";
            }

            @Override
            public void onSuccess(String data) {
                reply[0] = data;
            }
        };
        // the stand-in opens key/paramd with its private key and seals its answer for the app
        new GetAccountInfoTask(context, listener).execute(GlobalAttributes.MEMBER_CHECK_FIELD_URL, "fieldType=name&fieldValue=小明&v=111");
        AppHost.idleUntil(() -> reply[0] != null);
        JSONObject answer = new JSONObject(reply[0]);
        assertEquals(0, answer.getInt("code"));
        assertEquals("true", answer.getString("data"));
        // an answer not in the envelope is a failure
        new GetAccountInfoTask(context, listener).execute(GlobalAttributes.MEMBER_BASE_URL + "/ddn_app/AppUpdate", "v=111");
        AppHost.idleUntil(() -> "failure".equals(reply[0]));
        assertEquals("failure", reply[0]);
    }
}
