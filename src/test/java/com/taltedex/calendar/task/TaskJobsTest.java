/*
 * Exercises the task centre, sign-in, reminder, share, score detail and withdrawal screens against
 * the local server started once for the whole class. Most tests log in a fresh account through
 * Steps and then act through the app's screens or TaskManager, waiting with AppHost.idle or
 * idleUntil for the asynchronous answers. earn submits three tasks to bring the score to 150.
 * result and the shared outcome slot let a test wait for one ResultListener callback, and score
 * reads the server's total after a refresh.
 */
package com.taltedex.calendar.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.MainTab;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.task.entities.ScoreRecord;
import com.taltedex.calendar.task.entities.TaskItem;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.task.notification.TaskAlarmNotify;
import com.taltedex.calendar.task.receiver.TaskReceiver;
import com.taltedex.calendar.weather.share.ShareActivity;
import com.teltenex.accounts.Steps;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The task centre, the daily sign-in and its reminder, the share card, the score detail, exchange and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class; it is stopped in stopServer after the last
        // one.
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the anonymous listener in result write the callback's outcome back
     * where the test can read it.
     */
    private final String[] outcome = new String[1];

    private MyAccountManager login() throws Exception {
        return Steps.loggedIn(context, Steps.phone(), "secret1");
    }

    private ResultListener result() {
        // Clearing the slot before each new listener means a wait for non-null sees only this
        // call's answer, not an earlier one.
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

    /** The score the member server keeps, as the app reads it after a refresh. */
    private int score(MyAccountManager manager) throws Exception {
        String before = manager.getAccount().getTotalScore();
        // The refresh is asynchronous, so the value read before it is kept for comparison.
        manager.refreshMemberInfo(null, false);
        // The wait ends only once the total has changed, so score is called only after something
        // has changed the score.
        AppHost.idleUntil(() -> !before.equals(manager.getAccount().getTotalScore())); // the refreshed score
        return Integer.parseInt(manager.getAccount().getTotalScore());
    }

    /** Earns the read, share and invite tasks' scores (20 + 30 + 100) through the app's own submit. */
    private void earn() throws Exception {
        // Task ids 2, 3 and 4 earn 20, 30 and 100, giving the total of 150 that later tests
        // expect.
        for (String taskId : new String[]{"2", "3", "4"}) {
            new TaskManager(context).submitTask(taskId, null);
        }
        AppHost.idle(800);
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // callers first wait until the row shows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void taskListAndDoingATaskAddsItsScoreOnce() throws Exception {
        login();
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The wait ends once row 1 shows its score, which means the list has loaded.
        AppHost.idleUntil(() -> "+20".equals(text(activity.taskView.mRecyclerView, 1, R.id.score)));
        List<String> types = new ArrayList<>();
        for (TaskItem item : activity.taskView.taskItems) {
            types.add(item.getType());
        }
        // the invite task becomes the share icon of the header, not a row
        assertEquals(Arrays.asList("SignIn", "OpenWeb", "ShareApp", "Advertising"), types);
        RecyclerView list = activity.taskView.mRecyclerView;
        assertEquals("+20", text(list, 1, R.id.score));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sign_in).performClick();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TaskView.REQUEST_CODE_OPEN_WEB, page.requestCode);
        // 10 is the reading time the page asks for before the task counts.
        assertEquals(10, page.intent.getIntExtra("effectTime", 0));
        // the page was read long enough: the web view answers 11, twice the same day
        for (int i = 0; i < 2; i++) {
            shadowOf(activity).receiveResult(page.intent, TaskActivity.RESULT_TASK_COMPLETE, null);
            AppHost.idle(1200);
            AppHost.idleUntil(() -> "20".equals(activity.score_text1.getText().toString()));
            assertEquals("20", activity.score_text1.getText().toString());
        }
    }

    @Test
    public void inviteIconOpensTheInvitePageWhoseCodeAndLinkGoToTheShare() throws Exception {
        MyAccountManager manager = login();
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        AppHost.idleUntil(() -> activity.findViewById(R.id.share_friend).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.share_friend).performClick();
        ShadowActivity.IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
        // "4" is the invite task, the one earn also submits for 100.
        assertEquals("4", invite.intent.getStringExtra("task_id"));
        // the page as the web view gets it: the account's invite code and link
        String url = invite.intent.getStringExtra("KEY_URL");
        // The invite URL points at the local server, so the test fetches the page itself and reads
        // what the web view would show.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        String code = "YQ" + manager.getAccount().getMemberId();
        assertTrue(page.contains("我的邀请码：" + code));
        // The offset 7 is the length of "link: '", so the substring is the quoted link that
        // follows it.
        String link = page.substring(page.indexOf("link: '") + 7, page.indexOf("'}"));
        // its button hands them to the app, which opens the share for the invite task
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, invite.intent).setup().get();
        // The page's button calls this bridge object; invoking the method by reflection passes the
        // same JSON the page would send.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("AndroidWebView");
        Method callback = bridge.getClass().getMethod("invitationCallback", String.class);
        callback.setAccessible(true);
        callback.invoke(bridge, "{\"inviteCode\":\"" + code + "\",\"link\":\"" + link + "\"}");
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("4", share.getStringExtra("task_id"));
        // The share carries the invite code as its text, and its URL leads to a page that contains
        // the code as well.
        assertEquals(code, share.getStringExtra("content"));
        assertTrue(new String(new URL(share.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(code));
    }

    @Test
    public void dailySignInAddsItsScoreOnceADay() throws Exception {
        login();
        // Two visits must show the same figures: day 1 of the streak and 10 points, so opening the
        // screen again does not sign in twice.
        for (int visit = 0; visit < 2; visit++) {
            SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
            AppHost.idleUntil(() -> "今天已签到".equals(signIn.todaySignInText.getText().toString())
                    && "1".equals(signIn.accumulateDayNum.getText().toString()));
            assertEquals("今天已签到", signIn.todaySignInText.getText().toString());
            // the first day of a streak earns 10
            assertEquals(10, signIn.score);
            assertEquals("1", signIn.dayNum.getText().toString());
            assertEquals("1", signIn.accumulateDayNum.getText().toString());
            assertNotNull(signIn.monthView.getParent());
        }
    }

    private ShadowAlarmManager.ScheduledAlarm reminder() {
        // Looks for the alarm whose pending intent targets TaskReceiver and fails the test with an
        // AssertionError if none is set.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && TaskReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        throw new AssertionError("no sign-in reminder is set");
    }

    @Test
    public void startArmsTheEightOClockReminderWhichSkipsASignedDay() throws Exception {
        AppHost.agreementAccepted(context);
        AppHost.beginBehindTamperCheck(context);
        Robolectric.buildActivity(MainTab.class).setup();
        AppHost.idle(1500);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // the start arms the reminder and posts nothing itself
        assertNull(shadowOf(notifications).getNotification(TaskAlarmNotify.NOTIFICATION_ID));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder().getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The first reminder lies at 08:00 within the next 24 hours.
        assertTrue(at.getTimeInMillis() - System.currentTimeMillis() <= 24 * 3600 * 1000L);

        // Firing the pending intent runs the receiver as the alarm would.
        reminder().operation.send();
        AppHost.idle(300);
        assertNotNull(shadowOf(notifications).getNotification(TaskAlarmNotify.NOTIFICATION_ID));

        notifications.cancelAll();
        // Records today as signed in, in the yyyy-MM-dd form, so the next firing should post
        // nothing.
        new TaskPreferences(context).setLastSignInDate(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        reminder().operation.send();
        AppHost.idle(300);
        assertNull(shadowOf(notifications).getNotification(TaskAlarmNotify.NOTIFICATION_ID));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        at.setTimeInMillis(reminder().getTriggerAtMs());
        // Having skipped the signed day, the receiver re-arms the alarm for tomorrow.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void shareCardCountsTheShareTaskInTheScoreDetail() throws Exception {
        login();
        // as the task list's ShareApp row opens it
        Intent intent = new Intent(context, SignInShareActivity.class).putExtra("taskId", "3")
                .putExtra("conSignIn", 0).putExtra("totalSignIn", 0).putExtra("share_type", 1);
        SignInShareActivity card = Robolectric.buildActivity(SignInShareActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, card.taskShareLayout.getVisibility());
        // WeChat through its real SDK: not installed
        card.findViewById(R.id.share_wx).performClick();
        assertEquals(context.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());
        // QQ (its stand-in reports it isn't installed): the code counts the share on the click
        card = Robolectric.buildActivity(SignInShareActivity.class, intent).setup().get();
        card.findViewById(R.id.share_qq).performClick();
        AppHost.idle(800);

        Intent all = new Intent(context, ScoreDetailedActivity.class).putExtra("score_type", TaskActivity.SCORE_TYPE_DETAIL);
        ScoreDetailedActivity detail = Robolectric.buildActivity(ScoreDetailedActivity.class, all).setup().get();
        AppHost.idleUntil(() -> "分享给好友".equals(text(detail.mRecyclerView, 1, R.id.title_text)));
        // the month's header, then the share
        assertEquals(2, detail.mRecyclerView.getAdapter().getItemCount());
        assertEquals("分享给好友", text(detail.mRecyclerView, 1, R.id.title_text));
        // +30 is the share task's score, the same one earn counts for task 3.
        assertEquals("+30", text(detail.mRecyclerView, 1, R.id.score_text));
    }

    @Test
    public void exchangeMenuLeadsToWithdrawalWhichChecksTheScore() throws Exception {
        login();
        IntegralExchangeActivity menu = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
        AppHost.idle(300);
        // The menu has three items; the button in item 1 leads to CashWithdrawalActivity.
        assertEquals(3, menu.mRecyclerView.getAdapter().getItemCount());
        menu.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.exchange_bt).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CashWithdrawalActivity.class.getName(), next.getComponent().getClassName());

        // Granted before the withdrawal screen is built, because it reads the phone state during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CashWithdrawalActivity cash = Robolectric.buildActivity(CashWithdrawalActivity.class, next).setup().get();
        AppHost.idleUntil(() -> "0.1元".equals(cash.cashItems.get(0).title));
        assertEquals("0.1元", cash.cashItems.get(0).title);
        cash.findViewById(R.id.ali_pay).performClick();
        // A fresh account has no score, so Alipay is refused at once with the not-enough-points
        // toast.
        assertEquals("您积分不够", ShadowToast.getTextOfLatestToast());

        earn();
        // The screen does not see the new score by itself, so the account is refreshed before the
        // check.
        cash.refreshAccountInfo();
        AppHost.idleUntil(() -> "(可提现150个金币)".equals(cash.withdrawScoreText.getText().toString()));
        assertEquals("(可提现150个金币)", cash.withdrawScoreText.getText().toString());
        // Alipay's authorization (its stand-in) answers cancelled
        cash.findViewById(R.id.ali_pay).performClick();
        AppHost.idleUntil(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        // WeChat through its real SDK: not installed
        cash.findViewById(R.id.wx_pay).performClick();
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scoreAndWithdrawalRules() throws Exception {
        MyAccountManager manager = login();
        TaskManager tasks = new TaskManager(context);
        earn();
        // a task counts once a day
        tasks.submitTask("3", result());
        AppHost.idleUntil(() -> outcome[0] != null);
        assertEquals("failure", outcome[0]);
        // The duplicate share failed, and the total stays at 150 from earn.
        assertEquals(150, score(manager));

        // no account to pay to: refused before any request
        tasks.exchangeCommodity(100, 3, "", "", "101", result());
        assertEquals("failure", outcome[0]);
        // more than the score
        tasks.exchangeCommodity(1000, 3, null, "2088000000000001", "103", result());
        AppHost.idleUntil(() -> outcome[0] != null);
        assertEquals("failure", outcome[0]);
        tasks.exchangeCommodity(100, 3, null, "2088000000000001", "101", result());
        AppHost.idleUntil(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        // The 100 spent leaves 50 of the 150.
        assertEquals(50, score(manager));

        // the spent records, printed with a minus
        Intent spent = new Intent(context, ScoreDetailedActivity.class).putExtra("score_type", 3);
        ScoreDetailedActivity detail = Robolectric.buildActivity(ScoreDetailedActivity.class, spent).setup().get();
        AppHost.idleUntil(() -> "-100".equals(text(detail.mRecyclerView, 1, R.id.score_text)));
        assertEquals(2, detail.mRecyclerView.getAdapter().getItemCount());
        assertEquals("-100", text(detail.mRecyclerView, 1, R.id.score_text));

        // a row of a type the list doesn't know shows as a plain record
        ScoreRecord unknown = new ScoreRecord();
        // 7 is a type the adapter has no row layout for; creating its view holder must still
        // return a plain record row.
        unknown.setType(7);
        ScoreDetailedItemAdapter adapter = new ScoreDetailedItemAdapter(context, Arrays.asList(unknown));
        assertNotNull(adapter.onCreateViewHolder(detail.mRecyclerView, adapter.getItemViewType(0)));
    }
}
