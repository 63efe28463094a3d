package com.baidu.platformsdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BDPlatformSetting setting = new BDPlatformSetting();
        setting.setAppID(13744);
        setting.setAppKey("test-app-key");
        setting.setChannel("test");
        BDPlatformSDK.getInstance().init(app, setting);
        SdkPointer.pointSdkAt(server);
        ConstantSetting.getInstance().setForgetPasswordEnabled(false);
        server.addAccount("dkuser", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginFromTheDkPanelFinishesWithTheUserLoggedIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra(LoginActivity.BUNDLE_KEY_AUTOLOGIN, false);
        intent.putExtra(LoginActivity.BUNDLE_KEY_CHANGEACCOUNT_FLAG, true);
        LoginActivity.ressetAliveFlag();
        Activity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        TextView dkItem = null;
        for (int i = 0; i < 50 && dkItem == null; i++) {
            idle();
            dkItem = findText(activity.getWindow().getDecorView(), "多酷账号登录");
        }
        assertNotNull("DK account entry of the third-party list", dkItem);
        dkItem.performClick();
        idle();

        View root = activity.getWindow().getDecorView();
        EditText account = (EditText) root.findViewById(ResourceHelper.getId(activity, "edtAccount"));
        EditText password = (EditText) root.findViewById(ResourceHelper.getId(activity, "edtPass"));
        account.setText("dkuser");
        password.setText("secret");
        root.findViewById(ResourceHelper.getId(activity, "btnLogin")).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }

        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("intent_key_callback_result_code", -1));
        assertEquals(1, server.count("cmd:49"));
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        assertNotNull(user);
        assertEquals("dkuser", user.getAccountName());
        assertNotNull(BDPlatformPassportContext.getInstance().getPassport(activity, user.getAutoLoginToken()));
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static TextView findText(View v, String part) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
