/*
 * Opens the share panel from a web page the way the task list does, with a logged-in account and
 * the invite task's id, and checks that the id reaches the panel. It then reads the four channel
 * labels, taps the WeChat and QQ channels, and reports a completed QQ share to see the task
 * credited. The credit is observed twice: as the task-finish broadcast, and as the account's total
 * score after refreshing member info from the local server.
 */
package com.taltedex.calendar.weather.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.teltenex.accounts.Steps;
import com.teltenex.accounts.entities.MyAccountManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share panel as the web view opens it: the channels, WeChat and QQ, and the share task it counts. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    /**
     * The application context, used to log in and to build the web page's intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static String label(Activity activity, int channel) {
        // Each channel is an included layout whose label sits in the view with id txt.
        return ((TextView) activity.findViewById(channel).findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void webPageShareOffersTheChannelsAndCountsTheInviteTask() throws Exception {
        // A logged-in account is needed for the completed share to be credited to it.
        MyAccountManager manager = Steps.loggedIn(context, Steps.phone(), "secret1");
        // the invite task's page, as the task list opens it
        Intent page = new Intent(context, WebViewActivity.class).putExtra("task_id", "4")
                .putExtra("KEY_URL", "http://www.app-host.example/invite.html").putExtra("KEY_SHARE", true).putExtra("KEY_TITLE", "");
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The title bar's right button starts the share panel.
        web.findViewById(R.id.img_title_right).performClick();
        Intent share = shadowOf(web).getNextStartedActivity();
        // The task id is handed on to the share panel.
        assertEquals("4", share.getStringExtra("task_id"));

        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The labels must appear in this order: Weibo, QQ, WeChat friends and Moments.
        assertEquals("微博 QQ 微信好友 朋友圈", label(panel, R.id.sina_weibo) + " " + label(panel, R.id.qq_share) + " "
                + label(panel, R.id.weixin) + " " + label(panel, R.id.weixin_circle));
        // WeChat through its real SDK: not installed
        panel.findViewById(R.id.weixin).performClick();
        // With WeChat missing, the panel shows the not-installed message as a toast.
        assertEquals(context.getString(R.string.not_installed_wx), ShadowToast.getTextOfLatestToast());
        // QQ through its stand-in: not installed, the panel closes
        panel.findViewById(R.id.qq_share).performClick();
        AppHost.idle(300);
        // The QQ tap ends with the panel finishing once the main looper has run.
        assertTrue(panel.isFinishing());

        // QQ answering that the share was done: the invite task is submitted
        panel = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // Calling the listener's onComplete directly stands for QQ reporting a finished share; an
        // empty JSON object is enough.
        new QqShareListener(panel).onComplete(new JSONObject());
        // Completion is signalled by the task-finish broadcast.
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.taltedex.calendar.action.task.finish".equals(i.getAction())));
        // The score is read only after member info is refreshed from the server; it should reach
        // 100.
        manager.refreshMemberInfo(null, false);
        AppHost.idleUntil(() -> "100".equals(manager.getAccount().getTotalScore()));
        assertEquals("100", manager.getAccount().getTotalScore());
    }
}
