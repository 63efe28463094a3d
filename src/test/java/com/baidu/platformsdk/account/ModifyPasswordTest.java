/*
 * Password-change tests built on AccountJobTest. After a login, the test calls modifyPassword and
 * fills in ModifyPasswordActivity. It checks the server's command count for cmd 13 and the
 * password the server stores, or the toast and the absence of the activity.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.ModifyPasswordActivity;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A user-name account changes its password on ModifyPasswordActivity (cmd 13, then the
 * success page); a passport (Baidu) user only gets the hint to change it at the passport; the
 * same old and new password never reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest extends AccountJobTest {

    @Test
    public void userNameAccountChangesItsPassword() {
        loginAs("dkuser", "secret");
        assertTrue(BDPlatformSDK.getInstance().modifyPassword(game));
        type("edtOldPwd", "secret");
        type("edtNewPwd", "secret2");
        press("btnOk");
        press("btnOk"); // the success page
        // Waits until ModifyPasswordActivity has closed; the result is asserted, so a page left
        // open fails the test.
        assertTrue(device.runUntil(() -> device.find(ModifyPasswordActivity.class) == null, 5));
        assertEquals(1, server.count("cmd:13"));
        // The server stores the new password, so the request carried it.
        assertEquals("secret2", server.accountByName("dkuser").password);
    }

    @Test
    public void passportUserOnlyGetsTheHint() {
        ICallback<Object> done = answer();
        // A login by session makes a passport user, for whom no password page is expected.
        AccountActions.loginByBaiduSession(game, "bduser", "bduss-1", done);
        assertTrue(awaitAnswer().startsWith("0 "));

        assertTrue(BDPlatformSDK.getInstance().modifyPassword(game));
        // One step lets any screen the call started open before the check.
        device.step();
        assertNull(device.find(ModifyPasswordActivity.class));
        assertEquals(game.getString(ResourceHelper.getStringId(game, "bdp_hint_modify_pass")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samePasswordIsRefusedWithoutARequest() {
        loginAs("dkuser", "secret");
        assertTrue(BDPlatformSDK.getInstance().modifyPassword(game));
        type("edtOldPwd", "secret");
        type("edtNewPwd", "secret");
        press("btnOk");
        // No cmd 13 at all: identical passwords are turned down on the device before any request
        // is sent.
        assertEquals(0, server.count("cmd:13"));
        assertEquals(game.getString(ResourceHelper.getStringId(game, "bdp_error_same_password")),
                ShadowToast.getTextOfLatestToast());
    }
}
