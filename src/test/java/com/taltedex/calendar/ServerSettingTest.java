package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;


import com.taltedex.calendar.entities.Constant;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;


@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer();
    }

    @Test
    public void feedbackReachesTheStandInThroughTheSetting() throws Exception {
        // the code's own address (a host on the internet) is turned to the stand-in by the setting
        String sent = "aidx=13_&content=" + URLEncoder.encode("月视图显示农历", "UTF-8") + "&contact=13800138000";
        // The content is URL-encoded as UTF-8, and the reply's data.content must decode back to
        // the same text.
        JSONObject reply = new JSONObject(StartActivity.post(Constant.saveFeedbackUrl, sent));
        assertEquals(0, reply.getInt("code"));
        assertEquals("月视图显示农历", reply.getJSONObject("data").getString("content"));

        JSONObject empty = new JSONObject(StartActivity.post(Constant.saveFeedbackUrl, "aidx=13_&content=&contact="));
        assertEquals(1, empty.getInt("code"));
    }
}
