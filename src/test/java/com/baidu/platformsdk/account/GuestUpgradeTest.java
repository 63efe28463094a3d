/*
 * Tests for turning a guest into a full member, built on AccountJobTest. Each test logs in as a
 * guest, starts guestToFullMember or a payment, and works the guide dialog and the upgrade pages
 * by resource name. SMS codes come from the StubServer. Outcomes are read from the first callback
 * answer, the command counts, toasts and the server's account flags. The bind-type config chosen
 * before the call decides which page opens first.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A guest becomes a full member (VisitorBindActivity → guide dialog → AccountUpgradeViewController).
 * The page first shown follows the config (0 own phone, 1 passport account); success answers 0 with
 * the success toast; a phone bound to another account opens the fail dialog; the float window's
 * ask (with the SDK's application context) and "enter game" answer -5002; a guest who pays is
 * asked first and closing answers the game -30.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestUpgradeTest extends AccountJobTest {

    @Test
    public void loginHintThenOwnPhonePageAnswersZeroWithTheSuccessToast() {
        loginAsGuest();
        // With 1 as the last argument, the guide dialog shows the enter-game row; the pay flow
        // checks that row is gone.
        assertTrue(BDPlatformSDK.getInstance().guestToFullMember(game, this.<Void>answer(), 1));
        assertEquals(View.VISIBLE, dialogView("ll_view_enter_game").getVisibility());
        dialogView("btnUpgrade").performClick();

        upgradeByPhone("13800000006");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        assertNotNull("success toast", ShadowToast.getLatestToast());
        assertFalse(server.accountByName("13800000006").guest);
        // Both the server's account and the SDK's local login user must no longer be guests.
        assertFalse(BDPlatformSDK.getInstance().getLoginUserInternal(game).isGuest());
    }

    @Test
    public void configOneOpensThePassportAccountPageThatUpgradesWithTheSignedInAccount() {
        // Bind type "1" opens the passport-account page; stopSdk resets it to "0".
        ConstantSetting.getInstance().setBindTypeDefault("1");
        loginAsGuest();
        SapiAccount passport = SapiAccountManager.getInstance().addAccount("bdguest", "pw", null);
        // The next sign-in at SapiAccountManager returns this account, so pressing login completes
        // without a real web page.
        SapiAccountManager.getInstance().setNextWebResult(SapiAccountManager.WebResult.signIn(passport));
        assertTrue(BDPlatformSDK.getInstance().guestToFullMember(game, this.<Void>answer(), 0));

        assertEquals(game.getString(ResourceHelper.getStringId(game, "bdp_account_bind_bd_account")),
                ((TextView) view("txtTitle")).getText().toString());
        press("btnLogin");
        assertEquals("0", awaitAnswer().split(" ")[0]);
        // The passport upgrade sends cmd 50 once, unlike the phone path's cmd 71.
        assertEquals(1, server.count("cmd:50"));
    }

    @Test
    public void phoneOfAnotherAccountOpensTheFailDialogAndLoggingInThereAnswersMinus5002() {
        ICallback<Void> sent = answer();
        // Sets up another account that owns this phone: a code request followed by a verify-code
        // login, which give two answers in all.
        AccountActions.requestVerifyCode(game, "13800000007", "2", sent);
        awaitAnswer();
        ICallback<Object> other = answer();
        AccountActions.loginByVerifyCode(game, "13800000007", server.lastSmsCode("13800000007"), other);
        // Both answers must be in before clearing, or a late one would be taken for the upgrade's
        // answer.
        device.runUntil(() -> answers.size() == 2, 10);
        answers.clear();
        loginAsGuest();

        assertTrue(BDPlatformSDK.getInstance().guestToFullMember(game, this.<Void>answer(), 0));
        upgradeByPhone("13800000007");
        // Waits for the upgrade request before looking for the fail dialog, which is shown only
        // after the server refuses the phone.
        device.runUntil(() -> server.count("cmd:71") == 1, 10);
        dialogView("btn_account_login").performClick();
        assertEquals("-5002", awaitAnswer().split(" ")[0]);
    }

    @Test
    public void theFloatWindowAsksWithTheSdkContextAndEnterGameAnswersMinus5002() {
        loginAsGuest();
        // DKPlatformInternal.showFloatView and the H5 pages ask with the SDK's (application) context
        assertTrue(BDPlatformSDK.getInstance().guestToFullMember(game.getApplicationContext(), this.<Void>answer(), 1));
        dialogView("tv_enter_game").performClick();
        assertEquals("-5002", awaitAnswer().split(" ")[0]);
    }

    @Test
    public void guestWhoPaysIsAskedFirstAndClosingAnswersMinus30() {
        loginAsGuest();
        final String[] paid = new String[1];
        PayOrderInfo order = new PayOrderInfo();
        // The guest is asked before paying; the IResponse writes into the same answers list as
        // answer().
        assertTrue(BDPHelper.pay(game, order, null, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int code, String desc, PayOrderInfo data) {
                answers.add(code + " " + desc);
            }
        }));
        assertEquals(game.getString(ResourceHelper.getStringId(game, "bdp_account_upgrade_pay_hint")),
                ((TextView) dialogView("tv_hint")).getText().toString());
        // The enter-game row is hidden on the pay prompt, unlike the login hint.
        assertEquals(View.GONE, dialogView("ll_view_enter_game").getVisibility());
        dialogView("imgClose").performClick();
        // Closing the prompt answers the game with -30 through the pay callback.
        assertEquals("-30", awaitAnswer().split(" ")[0]);
    }

    /** The own-phone upgrade page: code to the phone, then upgrade. */
    private void upgradeByPhone(String phone) {
        // Same page steps as the phone registration in the convert test: phone, code request, the
        // code from the server, then register.
        type("edtPhone", phone);
        press("btnGetVerifycode");
        device.runUntil(() -> server.lastSmsCode(phone) != null, 10);
        type("edtVerifycode", server.lastSmsCode(phone));
        press("btnReg");
    }
}
