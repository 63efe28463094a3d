/*
 * Logs in through the DK account panel of the login hub (LoginActivity). LoginHub inits the SDK
 * against a StubServer and opens the hub, and the test taps the panel's entry in the third-party
 * list. It then types the account and password into the panel's fields and clicks login. It waits
 * until the activity finishes and checks the result intent, the single cmd 49 and the saved login
 * user.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The DK account panel of the login hub (002 AccountLoginView) logs in with account and password
 * through AccountActions at the stand-in server. The panel reads the login result as a
 * UserSession, and the activity finishes with result code 0 with the user logged in and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DkAccountPanelLoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The account is added after the SDK is pointed at the server, before the hub is opened.
        server = LoginHub.startSdk();
        ConstantSetting.getInstance().setForgetPasswordEnabled(false);
        server.addAccount("dkuser", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginFromTheDkPanelFinishesWithTheUserLoggedIn() {
        Activity activity = LoginHub.open();

        // Waits up to 50 looper rounds for the entry; null means it never showed.
        TextView dkItem = LoginHub.awaitText(activity, "多酷账号登录");
        assertNotNull("DK account entry of the third-party list", dkItem);
        dkItem.performClick();
        LoginHub.idle();

        View root = activity.getWindow().getDecorView();
        // Looked up once after the panel has opened, with no wait, so these fields must be present
        // after the single idle above.
        EditText account = (EditText) root.findViewById(ResourceHelper.getId(activity, "edtAccount"));
        EditText password = (EditText) root.findViewById(ResourceHelper.getId(activity, "edtPass"));
        account.setText("dkuser");
        password.setText("secret");
        root.findViewById(ResourceHelper.getId(activity, "btnLogin")).performClick();
        LoginHub.awaitFinishing(activity);

        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // The default of -1 makes a missing result extra fail the check instead of passing as 0.
        assertEquals(0, result.getIntExtra("intent_key_callback_result_code", -1));
        // Exactly one cmd 49 reached the server, so the login was sent once.
        assertEquals(1, server.count("cmd:49"));
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        assertNotNull(user);
        assertEquals("dkuser", user.getAccountName());
        // A passport found by the user's auto-login token shows the login was saved, not just held
        // in memory.
        assertNotNull(BDPlatformPassportContext.getInstance().getPassport(activity, user.getAutoLoginToken()));
    }
}
