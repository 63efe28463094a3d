/*
 * Drives the SDK's public entry points (Authenticate, login, pay, queryLoginUserAuthenticateState)
 * through the helpers inherited from AccountJobTest, then checks both the answer each one gives
 * and what StubServer recorded. Every callback made by answer() is read back by awaitAnswer() as
 * one string: the code, a space and the description, so split(" ")[0] yields the result code.
 * Accounts are set up on the server and logged in first, so each check starts from a known
 * real-name state.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The real-name check. Logging in (here a saved guest's auto login) asks a user not yet
 * checked for name and id before it answers; Authenticate shows the form to a user not yet checked and answers 0
 * once the server took name and id (cmd 53); at pay a checked minor is refused with the under-age
 * dialog (-3002); queryLoginUserAuthenticateState reports the state the server holds (cmd 55).
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends AccountJobTest {

    @Test
    public void authenticateShowsTheFormAndAnswersZeroAfterSubmit() {
        loginAs("dkuser", "secret");
        // Authenticate answers only after the form is submitted, so the typing and the press must
        // come before awaitAnswer.
        BDPlatformSDK.getInstance().Authenticate(game, this.<Void>answer());
        type("edtRealName", "张三");
        type("edtIdCard", "11010519491231002X");
        press("btnSubmit");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        // A zero answer is not enough on its own; the server's record must also show that the
        // check was stored.
        assertTrue(server.accountByName("dkuser").realName);
    }

    @Test
    public void loginOfASavedGuestAsksForTheRealNameAndAnswersZeroAfterSubmit() {
        loginAsGuest();
        // Ending the login state keeps the saved guest, so the next login goes the auto-login way
        // and meets the real-name form.
        AccountActions.clearLoginState(game);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // login takes one call a second
        BDPlatformSDK.getInstance().login(game, this.<Void>answer());
        type("edtRealName", "李四");
        type("edtIdCard", "110105194912310021");
        press("btnSubmit");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        // Exactly one cmd 53 means the form was sent once, with no repeat on the way to the
        // logged-in state.
        assertEquals(1, server.count("cmd:53"));
        assertTrue(BDPlatformSDK.getInstance().isLogined(game));
    }

    @Test
    public void checkedMinorIsRefusedAtPayWithTheUnderAgeDialog() {
        // The account is marked as checked, with this id, before login, so pay finds a checked
        // user.
        StubServer.Account a = server.addAccount("minor", "secret");
        a.realName = true;
        a.idCard = "110105201501010011";
        loginAs("minor", "secret");
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("order-minor-1");
        order.setProductName("60 gold");
        // A complete order (600 cents at ratio 10, for the logged-in uid), so that pay takes the
        // request.
        order.setTotalPriceCent(600);
        order.setRatio(10);
        order.setCpUid(BDPlatformSDK.getInstance().getLoginUid(game));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // true only means the request was taken; the refusal arrives later through the callback.
        assertTrue(BDPlatformSDK.getInstance().pay(game, order, null, this.<PayOrderInfo>answer()));

        // The answer is held until the ok button of the under-age dialog is pressed.
        dialogView("bd_ok").performClick();
        assertEquals("-3002 " + game.getString(ResourceHelper.getStringId(game, "bdp_realname_auth_under_age")),
                awaitAnswer());
    }

    @Test
    public void queryReportsTheStateTheServerHolds() {
        server.addAccount("checked", "secret").realName = true;
        loginAs("checked", "secret");
        // A one-slot array lets the anonymous callback store the state, because it may only touch
        // effectively final locals.
        final Integer[] state = new Integer[1];
        assertTrue(BDPlatformSDK.getInstance().queryLoginUserAuthenticateState(game, new ICallback<Integer>() {
            @Override
            public void onCallback(int code, String desc, Integer data) {
                state[0] = data;
                // Also fills answers, so awaitAnswer can wait for this hand-written callback as it
                // does for answer().
                answers.add(code + " " + desc);
            }
        }));
        assertEquals("0", awaitAnswer().split(" ")[0]);
        // 1 is the state reported for an account the server holds as checked.
        assertEquals(Integer.valueOf(1), state[0]);
    }
}
