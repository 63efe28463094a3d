/*
 * Starts a StubServer for each test, sets up ProtocolContext with app id 7 and an app key, and
 * points the SDK at that server. It then sends login requests through ProtocolClient and checks
 * the result code, the decoded result and what the server recorded. The guest test uses the
 * asynchronous send with Captured, while the password tests use executeSync and read the request
 * itself. Whether the sign matches depends on the key passed to registerApp.
 */
package com.baidu.platformsdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AbstractTokenLoginRequest;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.GuestLoginRequest;
import com.baidu.platformsdk.account.UserSession;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The S2 "game/call" client (envelope, sign, result codes) against the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolClientTest {

    private static final int APP_ID = 7;

    private StubServer server;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        ProtocolContext.getInstance().init(context, APP_ID, "app-key", BDPlatformPassportContext.getInstance());
        SdkPointer.pointSdkAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Result of one asynchronous request, delivered on the main thread. */
    static class Captured<T> implements ICallback<T> {
        /**
         * Set last, so once await sees it the other fields are already written.
         */
        volatile boolean done;
        int code;
        T data;
        boolean onMainThread;

        @Override
        public void onCallback(int resultCode, String resultDesc, T extraData) {
            code = resultCode;
            data = extraData;
            // Recorded inside the callback, so the test can check which thread delivered the
            // answer.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        void await() throws Exception {
            GameStart.waitFor(() -> done);
            assertTrue("no callback", done);
        }
    }

    @Test
    public void guestLoginCreatesAGuestAndAnswersOnTheMainThread() throws Exception {
        // The server is given the client's key, so the envelope sign checks out.
        server.registerApp(APP_ID, "app-key");
        // An empty token of type 0, so the server makes a new guest.
        AutoLoginToken none = new AutoLoginToken();
        none.setAutoLoginUidType(0);
        none.setAutoLoginUid("");
        none.setAutoLoginSign("");
        Captured<Object> result = new Captured<Object>();

        ProtocolClient.getInstance().send(GuestLoginRequest.create(context, null, none), result);
        result.await();

        assertEquals(0, result.code);
        assertTrue(result.onMainThread);
        UserSession session = (UserSession) result.data;
        assertTrue(session.isGuest());
        // The server names a guest "guest" followed by its user id, which finds the record it
        // created.
        StubServer.Account guest = server.accountByName("guest" + session.getUserId());
        assertTrue(guest.guest);
        // The session carries the sign the server stored, so a later auto login can use it.
        assertEquals(guest.autoLoginSign, session.getAccount().getAutoLoginSign());
        // One cmd 62 call for the guest login.
        assertEquals(1, server.count("cmd:62"));
    }

    @Test
    public void passwordLoginWithAWrongPasswordGivesTheServerCodeAndNoSession() throws Exception {
        server.addAccount("player1", "right-pass");

        AbstractTokenLoginRequest request = AbstractTokenLoginRequest.createWithPassword(context, "player1",
                "wrong-pass");
        // Runs on the calling thread, so the request already holds its result code when this
        // returns.
        ProtocolClient.newInstance().executeSync(request, null);

        assertEquals(StubServer.ERR_PASSWORD, request.getResultCode());
        assertNull(request.getResult());
        // A wrong password is final: the request does not ask to be retried.
        assertFalse(request.canRetry());
    }

    @Test
    public void envelopeSignedWithAnotherAppKeyIsRejected() throws Exception {
        // The client still signs with app-key, so the server's check of the envelope fails.
        server.registerApp(APP_ID, "the-server-knows-another-key");
        server.addAccount("player1", "right-pass");

        AbstractTokenLoginRequest request = AbstractTokenLoginRequest.createWithPassword(context, "player1",
                "right-pass");
        ProtocolClient.newInstance().executeSync(request, null);

        // The code is ERR_SIGN, not a login error, even though the password is right.
        assertEquals(StubServer.ERR_SIGN, request.getResultCode());
    }
}
