/*
 * Phone-binding tests built on AccountJobTest. Each test logs in, starts bindPhoneNum or
 * bindPhoneNumChange from the game screen, and fills in pages by resource name. It reads each SMS
 * code from the StubServer with lastSmsCode. The result is checked by the first callback answer,
 * by how often the server received a command, and by the phone the server now stores for the
 * account.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Binding a phone (BindPhoneActivity) on its three branches — no phone yet, a bound phone to
 * replace (checked by a code to the old phone first), and a 91 user with a protect e-mail
 * (checked by a code to the e-mail first) — each ends with 0 and the new phone bound; leaving the
 * page without binding answers -4001. The code button waits 60 seconds before it offers a new code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends AccountJobTest {

    @Test
    public void bindFirstPhoneAnswersZero() {
        loginAs("dkuser", "secret");
        // The boolean only says the job was started; the outcome arrives later through the
        // callback.
        assertTrue(BDPlatformSDK.getInstance().bindPhoneNum(game, this.<Void>answer()));
        ScreenDriver.assertSeen(view("txtTip"), "绑定手机后可用手机号登录和找回密码");
        bindNewPhone("13800000002");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        assertEquals("13800000002", server.accountByName("dkuser").phone);
        assertTrue(BDPlatformSDK.getInstance().hasBindPhoneNum(game));
    }

    @Test
    public void changeBoundPhoneChecksTheOldPhoneFirst() {
        // Gives the account a phone before login, so the SDK treats it as already bound.
        server.addAccount("phoneuser", "secret").phone = "13800000003";
        loginAs("phoneuser", "secret");
        assertTrue(BDPlatformSDK.getInstance().bindPhoneNumChange(game, this.<Void>answer()));
        // The block for the bound phone is hidden until a code has been requested, so the test
        // reaches it through the button's root view.
        assertFalse(view("btnGetVerifycode").getRootView().findViewById(ResourceHelper.getId(game, "linBindedPhone")).isShown());
        press("btnGetVerifycode");
        // Waits until the server has issued a code to the old number before the masked number and
        // the code field are used.
        device.runUntil(() -> server.lastSmsCode("13800000003") != null, 10);
        // The expected masking keeps three leading and two trailing digits of "13800000003".
        ScreenDriver.assertSeen(view("txtBindedPhone"), "138****03");
        type("edtVerifycode", server.lastSmsCode("13800000003"));
        press("btnNext");
        bindNewPhone("13800000004");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        // Exactly one cmd 19 means the check of the old phone went to the server once.
        assertEquals(1, server.count("cmd:19"));
        assertEquals("13800000004", server.accountByName("phoneuser").phone);
    }

    @Test
    public void user91WithProtectMailChecksTheMailFirst() {
        StubServer.Account a = server.addAccount("user91", "secret");
        // idType 2 together with a protect e-mail steers the flow to the e-mail check before
        // binding.
        a.idType = 2;
        a.email = "user91@example.com";
        loginAs("user91", "secret");
        assertTrue(BDPlatformSDK.getInstance().bindPhoneNum(game, this.<Void>answer()));
        press("btnGetVerifycode");
        // The server keys the e-mail code by the e-mail address, just as phone codes are keyed by
        // the number.
        device.runUntil(() -> server.lastSmsCode(a.email) != null, 10);
        type("edtVerifycode", server.lastSmsCode(a.email));
        press("btnNext");
        bindNewPhone("13800000005");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        // One cmd 17 shows the e-mail code was checked at the server once before the new phone was
        // bound.
        assertEquals(1, server.count("cmd:17"));
        assertEquals("13800000005", a.phone);
    }

    @Test
    public void closingWithoutBindingAnswersMinus4001() {
        loginAs("dkuser", "secret");
        assertTrue(BDPlatformSDK.getInstance().bindPhoneNum(game, this.<Void>answer()));
        // A null text only checks that the close image is shown.
        ScreenDriver.assertSeen(view("imgClose"), null);
        press("imgClose");
        assertEquals("-4001", awaitAnswer().split(" ")[0]);
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenOffersAgain() {
        loginAs("dkuser", "secret");
        assertTrue(BDPlatformSDK.getInstance().bindPhoneNum(game, this.<Void>answer()));
        type("edtPhoneNo", "13800000008");
        // The sent tip stays hidden until a code has been asked for.
        assertFalse(view("edtPhoneNo").getRootView().findViewById(ResourceHelper.getId(game, "txtSentTip")).isShown());
        press("btnGetVerifycode");
        view("txtSentTip");
        Button button = (Button) view("btnGetVerifycode");
        // The countdown label is a format string; with 60 it gives the text shown right after the
        // request.
        String sixty = game.getString(ResourceHelper.getStringId(game, "bdp_account_bind_phone_verifycode_reget"), 60);
        assertTrue(device.runUntil(() -> button.getText().toString().equals(sixty), 10));
        // The button stays disabled while the countdown runs.
        assertFalse(button.isEnabled());
        // Moving the main looper clock 61 seconds, one past the 60-second countdown, should
        // re-enable the button and restore the "get code" label.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(button.getText().toString(), button.isEnabled());
        assertEquals(game.getString(ResourceHelper.getStringId(game, "bdp_account_bind_phone_verifycode_get")),
                button.getText().toString());
    }

    /** The bind page: code to the new phone, submit, then OK on the success page. */
    private void bindNewPhone(String phone) {
        // Same order as on the other pages: the number first, then the code request, the code the
        // server issued, submit, and OK on the success page.
        type("edtPhoneNo", phone);
        press("btnGetVerifycode");
        device.runUntil(() -> server.lastSmsCode(phone) != null, 10);
        type("edtVerifycode", server.lastSmsCode(phone));
        press("btnSubmit");
        press("btnOk");
    }
}
