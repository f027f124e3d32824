/*
 * Sends GetNetDataTask requests to AppHost's server and waits for the listener's answer. A GET to
 * the xingzuo data URL must return JSON, and a POST to a path the server does not serve must end
 * in onFailure.
 */
package com.taltedex.calendar.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltedex.calendar.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The generic request of the life screens and MainTab: the app's server address, turned to the stand-in by the setting. */
@RunWith(RobolectricTestRunner.class)
public class GetNetDataTaskTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHost.stopServer();
    }

    /**
     * Runs one task and waits until its listener fires. got is a one-slot array that the anonymous
     * listener can write to, and it is cleared first so an earlier result cannot end the wait. On
     * success the slot holds the body; on failure it holds the word failure.
     */
    private static String run(String[] got, boolean post, String url, String data)
            throws Exception {
        got[0] = null;
        GetNetDataTask.OnTaskListener listener = new GetNetDataTask.OnTaskListener() {
            @Override
            public void onSuccess(String text) {
                got[0] = text;
            }

            @Override
            public void onFailure() {
                got[0] = "failure";
            }
        };
        // url and data are the task's two parameters; post selects POST rather than GET.
        new GetNetDataTask(RuntimeEnvironment.getApplication(), listener, post).execute(url, data);
        AppHost.idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void answersFromTheStandInAndFailsOnAnUnknownPath() throws Exception {
        String[] got = new String[1];
        String reply = run(got, false, GlobalAttributes.getXingzuoDataUrl(), "xingzuo=virgo&apn=1&aps=5");
        // Only the start of the reply is checked: a JSON object whose first key is the requested
        // sign.
        assertTrue(reply, reply.startsWith("{\"virgo\":"));
        // The same slot is reused; run clears it before waiting.
        assertEquals("failure", run(got, true, "https://www.calendar-api.example/no/such/page", "a=1"));
    }
}
