/*
 * Single end-to-end Robolectric test that logs in through GameStart, records a game BI event and a
 * tag, then checks what the server received on each channel. It checks the bilog init and game
 * records, the unionsdk:104 statistics around the request tagged 600, and the single cmd:40 tag
 * list. The helper sent scans the 104 records for one that matches every given key and value.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.BDPlatformSDK;
import com.bridetra.platform.GameStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * What the SDK records reaches the servers with its ids and values: the init statistic (S1
 * 106, BI log), the network statistics around S1 requests (S1 104), the game's BI record
 * (setTagRecorder) and the game's tag (onTag, TagRecorder, command 40) once a player is logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class StatisticsTest {

    @Test
    public void recordedStatisticsAndTagsAreSent() throws Exception {
        // GameStart.start brings up the server and the game; the finally block stops them whatever
        // assertion fails.
        final GameStart start = GameStart.start();
        try {
            start.login();
            // The uid is read right after login so that later records can be checked against this
            // player.
            String uid = BDGameSDK.getLoginUser(start.activity).getUid();
            DKHelper.showSuspendWindowAfterLogin(start.activity, null);
            Hashtable<String, String> data = new Hashtable<String, String>();
            data.put("level", "3");
            // Records a BI event named gamelevel carrying level=3; it reaches the server as
            // bilog:gamelevel.
            BDPHelper.setTagRecorder(start.activity, "gamelevel", data);
            // TagRecorder holds tags back (the init tag is pending) until 25 s after it began
            ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
            // Tag 20 is sent after the 25-second wait, so it joins the pending init tag in one
            // request.
            BDPHelper.onTag(start.activity, 20);
            // Waits for both the tag request and the closing 79 statistic of the 600 request,
            // because either may arrive last.
            GameStart.waitFor(() -> start.server.count("cmd:40") == 1
                    && sent(start, "statisticsid", "79", "tag_id", "600") != null);

            // the init statistic, before anyone logged in
            JSONObject init = start.server.received("bilog:sdkv").get(0);
            assertEquals("13744", init.getString("appid"));
            assertEquals("", init.getString("baiduid"));
            // the network statistics around the post-login request (S1 600): its start, its end with the result
            assertNotNull(sent(start, "statisticsid", "78", "tag_id", "600", "userid", uid));
            assertNotNull(sent(start, "statisticsid", "79", "tag_id", "600", "error_id", "0"));
            // the game's BI record, with the player
            JSONObject level = start.server.received("bilog:gamelevel").get(0);
            assertEquals("3", level.getString("level"));
            // The game record carries the logged-in uid as baiduid.
            assertEquals(uid, level.getString("baiduid"));
            // the pending init tag (1) and the game's tag (20), in one request
            assertEquals(1, start.server.count("cmd:40"));
            JSONArray tags = start.server.received("cmd:40").get(0).getJSONArray("TAGLIST");
            // The list's own text is the failure message if its length is wrong.
            assertEquals(tags.toString(), 2, tags.length());
            assertEquals("1", tags.getJSONObject(0).getString("ID"));
            assertEquals("20", tags.getJSONObject(1).getString("ID"));
            // the game's tag carries the logged-in player's session
            assertEquals(BDPlatformSDK.getInstance().getLoginAccessToken(start.activity),
                    tags.getJSONObject(1).getString("AccessToken"));
        } finally {
            start.stop();
        }
    }

    /** The S1 104 statistic that arrived with all these key/value pairs, or null. */
    private static JSONObject sent(GameStart start, String... pairs) {
        // Searches only the unionsdk:104 channel, in arrival order; the first record that matches
        // every pair wins.
        for (JSONObject o : start.server.received("unionsdk:104")) {
            boolean all = true;
            // pairs alternates key and value; an odd count throws at pairs[i + 1].
            for (int i = 0; i < pairs.length; i += 2) {
                // A missing key yields null, which never equals the expected string, so records
                // that lack a key never match.
                all &= pairs[i + 1].equals(o.optString(pairs[i], null));
            }
            if (all) {
                return o;
            }
        }
        return null;
    }
}
