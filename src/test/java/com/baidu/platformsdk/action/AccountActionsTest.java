/*
 * Calls AccountActions directly against a StubServer set up by StubServerSetup with one known
 * account. It then inspects what each login leaves in BDPlatformPassportContext: the current
 * LoginUser, and the passport stored under its auto-login token. Each call answers through a
 * Result, which is awaited by running the main looper. tearDown clears the login state before it
 * stops the server, so no test starts with the previous test's user.
 */
package com.baidu.platformsdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.StubServerSetup;
import com.baidu.platformsdk.account.BDPlatformPassport;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Logins through AccountActions against the stand-in server, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {

    private Context context;

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServerSetup.start(context);
        server.addAccount("dkuser", "secret");
    }

    @After
    public void tearDown() {
        // Cleared first, so a later test's assertNull on the login user cannot be fooled by this
        // one.
        AccountActions.clearLoginState(context);
        server.stop();
    }

    /** Collects one callback and waits for it while running the main looper. */
    private static class Result<T> implements ICallback<T> {
        /**
         * Written by the callback and polled by await.
         */
        volatile boolean done;
        int code;
        String desc;
        T data;

        @Override
        public void onCallback(int resultCode, String resultDesc, T extraData) {
            code = resultCode;
            desc = resultDesc;
            data = extraData;
            done = true;
        }

        /**
         * Polls every 10 ms for up to 10 s, idling the main looper each time so callbacks posted
         * there can run. One more idle after the loop runs any work posted along with the
         * callback. It fails with "no callback" on timeout, and returns itself so calls can be
         * chained.
         */
        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
            assertTrue("no callback", done);
            return this;
        }
    }

    @Test
    public void passwordLoginStoresTheUser() throws Exception {
        Result<Object> result = new Result<Object>();
        AccountActions.loginWithPassword(context, "dkuser", "secret", result);
        result.await();

        // The server's description is the failure message, so a refused login shows why.
        assertEquals(result.desc, 0, result.code);
        LoginUser user = (LoginUser) result.data;
        assertEquals(user, BDPlatformPassportContext.getInstance().getLoginUser());
        // A password login yields uid type 1.
        assertEquals(1, user.getAutoLoginToken().getAutoLoginUidType());

        // The passport is looked up by the same token, so what the login stored can be reached
        // again for auto login.
        BDPlatformPassport stored = BDPlatformPassportContext.getInstance()
                .getPassport(context, user.getAutoLoginToken());
        assertNotNull(stored);
        assertEquals("dkuser", stored.getAccurateAccountName());
        assertTrue(stored.autoLoginSignExist());
    }

    @Test
    public void phoneCodeLoginStoresTheUser() throws Exception {
        Result<Void> sent = new Result<Void>();
        AccountActions.requestVerifyCode(context, "13800000000", "2", sent);
        // await returns the Result, so its desc becomes the message before the code is compared.
        assertEquals(sent.await().desc, 0, sent.code);

        Result<Object> result = new Result<Object>();
        // The code is the last one the server sent to that number, as a user would type it.
        AccountActions.loginByVerifyCode(context, "13800000000", server.lastSmsCode("13800000000"), result);
        result.await();

        assertEquals(result.desc, 0, result.code);
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        assertNotNull(user);
        BDPlatformPassport stored = BDPlatformPassportContext.getInstance()
                .getPassport(context, user.getAutoLoginToken());
        assertEquals("13800000000", stored.getAccurateAccountName());
    }

    @Test
    public void autoLoginTokenOfUserWithoutPhoneIsErasedWhenForgetPasswordIsOn() throws Exception {
        server.addAccount("nophone", "secret");
        Result<Object> login = new Result<Object>();
        AccountActions.loginWithPassword(context, "nophone", "secret", login);
        assertEquals(login.await().desc, 0, login.code);
        // The token is kept before the state is cleared, so auto login can be tried with it
        // afterwards.
        AutoLoginToken token = ((LoginUser) login.data).getAutoLoginToken();
        AccountActions.clearLoginState(context);

        // With forget-password on, an auto login for an account that has no phone is refused.
        ConstantSetting.getInstance().setForgetPasswordEnabled(true);
        Result<Object> auto = new Result<Object>();
        AccountActions.autoLogin(context, null, token, auto);
        auto.await();

        assertTrue(auto.code != 0);
        assertNull(BDPlatformPassportContext.getInstance().getLoginUser());
        // The passport stays stored but its sign is erased, so this token cannot auto-login again.
        assertFalse(BDPlatformPassportContext.getInstance().getPassport(context, token).autoLoginSignExist());
    }

    @Test
    public void wrongPasswordReportsTheServerCodeAndStoresNothing() throws Exception {
        Result<Object> result = new Result<Object>();
        AccountActions.loginWithPassword(context, "dkuser", "wrong", result);
        result.await();

        // Any non-zero code passes; which one is the server's choice.
        assertTrue(result.code != 0);
        // A failed login must leave no current user.
        assertNull(BDPlatformPassportContext.getInstance().getLoginUser());
    }
}
