package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.DKHelper;
import com.bridetra.platform.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J24: what the SDK records reaches the servers: the init statistic (S1 106, BI log), the network
 * statistics around S1 requests (S1 104), the game's BI record (setTagRecorder) and the game's tag
 * (onTag, TagRecorder, command 40) once a player is logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class StatisticsTest {

    @Test
    public void recordedStatisticsAndTagsAreSent() throws Exception {
        final GameStart start = GameStart.start();
        try {
            start.login();
            DKHelper.showSuspendWindowAfterLogin(start.activity, null);
            Hashtable<String, String> data = new Hashtable<String, String>();
            data.put("level", "3");
            BDPHelper.setTagRecorder(start.activity, "gamelevel", data);
            // TagRecorder holds tags back (the init tag is pending) until 25 s after it began
            ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
            BDPHelper.onTag(start.activity, 20);
            GameStart.waitFor(() -> start.server.count("cmd:40") == 1);

            List<String> sent = start.server.requests();
            assertTrue(sent.toString(), sent.contains("bilog:sdkv"));
            assertTrue(sent.contains("unionsdk:104"));
            assertTrue(sent.contains("bilog:gamelevel"));
            assertEquals(1, start.server.count("cmd:40"));
        } finally {
            start.stop();
        }
    }
}
