/*
 * Logs in as a guest from the login hub: after LoginHub.open the test waits for the guest entry of
 * the third-party list and taps it. It then waits for the activity to finish and checks the result
 * code 0, one cmd 62 at the StubServer and the SDK's logged-in state.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The login hub, opened the way the 001 BDPlatformSDKHolder opens it for "change account" (no auto
 * login, change-account flag), shows the third-party list; its guest item logs in as a guest at
 * the stand-in server and the activity finishes with result code 0.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHubGuestLoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginHub.startSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guestItemOfTheLoginHubFinishesWithLoginResult() {
        Activity activity = LoginHub.open();

        // The entry is found by part of its text; null after the wait fails the check below.
        TextView guest = LoginHub.awaitText(activity, "游客");
        assertNotNull("guest entry of the third-party list", guest);
        guest.performClick();
        LoginHub.awaitFinishing(activity);

        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // The default of -1 keeps a missing extra from passing as 0.
        assertEquals(0, result.getIntExtra("intent_key_callback_result_code", -1));
        // One cmd 62 shows the guest login reached the server exactly once.
        assertEquals(1, server.count("cmd:62"));
        assertTrue(BDPlatformSDK.getInstance().isLogined(activity));
    }
}
