/*
 * Converting a logged-in user-name account: convertToBaiduAccount opens the upgrade page, the test
 * registers a phone with the SMS code from the StubServer, and it checks that the answer is 0 and
 * that exactly one cmd 71 was sent. The account the server made for the phone must not be a guest.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.VisitorBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A logged-in user-name account asks to be converted; the upgrade screen opens at once (no
 * guide dialog) on the page the config names, and the phone upgrade answers 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertToBaiduAccountTest extends AccountJobTest {

    @Test
    public void convertOpensTheUpgradePageAndAnswersZero() {
        loginAs("dkuser", "secret");
        assertTrue(BDPlatformSDK.getInstance().convertToBaiduAccount(game, this.<Void>answer()));

        type("edtPhone", "13800000001");
        press("btnGetVerifycode");
        device.runUntil(() -> server.lastSmsCode("13800000001") != null, 10);
        type("edtVerifycode", server.lastSmsCode("13800000001"));
        press("btnReg");

        assertEquals("0", awaitAnswer().split(" ")[0]);
        assertEquals(1, server.count("cmd:71"));
        // The server names the new account after the phone number.
        assertFalse(server.accountByName("13800000001").guest);
        // Lets the upgrade screen close; the result of this wait is not asserted.
        device.runUntil(() -> device.find(VisitorBindActivity.class) == null, 5);
    }
}
