package com.taltedex.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.taltedex.calendar.entities.Constant;
import com.taltedex.calendar.utils.ServerConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.URLEncoder;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSettingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // the pom sets calendar.server.url; the stand-in listens where it points
        if (ServerConfig.server() == null) {
            System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:8765");
        }
        StandInServer.start(URI.create(ServerConfig.server()).getPort());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void feedbackReachesTheStandInThroughTheSetting() throws Exception {
        // the code's own address (a host on the internet) is turned to the stand-in by the setting
        String sent = "aidx=13_&content=" + URLEncoder.encode("月视图显示农历", "UTF-8") + "&contact=13800138000";
        JSONObject reply = new JSONObject(StartActivity.post(Constant.saveFeedbackUrl, sent));
        assertEquals(0, reply.getInt("code"));
        assertEquals("月视图显示农历", reply.getJSONObject("data").getString("content"));

        JSONObject empty = new JSONObject(StartActivity.post(Constant.saveFeedbackUrl, "aidx=13_&content=&contact="));
        assertEquals(1, empty.getInt("code"));
    }
}
