/*
 * Runs the whole sign-up path from a cold login. The next web result of SapiAccountManager is set
 * to a sign-in of a new account, the hub item opens that page, and the real-name form follows
 * before login answers. The checks tie the SDK user to the passport session by comparing the
 * bduss.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Registration as the program joins it: from the login hub the passport page signs up a new passport
 * account (the stand-in registers an account it does not know), then cmd 50 makes it an SDK
 * account and the login ends with the user logged in (after the real-name form).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountJobTest {

    @Test
    public void newPassportAccountFromTheHubEndsLoggedIn() {
        // Queued before login, so that the passport page, once opened from the hub, answers with
        // this sign-in.
        SapiAccountManager.getInstance().setNextWebResult(
                SapiAccountManager.WebResult.signIn(new SapiAccount(null, "newbaidu", null)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // login takes one call a second
        BDPlatformSDK.getInstance().login(game, this.<Void>answer());
        tapItem("百度账号");
        type("edtRealName", "王五");
        type("edtIdCard", "110105194912310021");
        press("btnSubmit");

        assertEquals("0", awaitAnswer().split(" ")[0]);
        // One cmd 50 call turns the passport account into an SDK account; a second call would mean
        // the step ran twice.
        assertEquals(1, server.count("cmd:50"));
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        assertNotNull(user);
        // The SDK user must carry the bduss of the passport session that signed up.
        assertEquals(SapiAccountManager.getInstance().getSession().bduss, user.getBaiduBduss());
        assertTrue(BDPlatformSDK.getInstance().isLogined(game));
    }
}
