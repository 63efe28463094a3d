/*
 * Test helpers that run the SDK against a StubServer. start brings up the server, initialises
 * ProtocolContext with the passport context, points the SDK's URLs at the server and turns the
 * forgot-password link off. loginWithPassword then logs in through AccountActions and blocks until
 * the callback has fired. It expects that set-up to be done already.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/**
 * Set-up shared by the tests that run the SDK against the local stand-in server.
 */
public final class StubServerSetup {

    private StubServerSetup() {
    }

    /**
     * Starts the stand-in, inits the protocol layer and points the SDK's URLs at it, with the
     * forgot-password link off.
     */
    public static StubServer start(Context context) throws IOException {
        StubServer server = StubServer.start();
        // The protocol layer is set up before the URLs are redirected, in the same order the
        // shared account tests use.
        ProtocolContext.getInstance().init(context, 1, "key", BDPlatformPassportContext.getInstance());
        SdkPointer.pointSdkAt(server);
        ConstantSetting.getInstance().setForgetPasswordEnabled(false);
        return server;
    }

    /**
     * Logs in with a password through AccountActions, running the main looper until the answer
     * comes (10 s at most), and returns its result code.
     */
    public static int loginWithPassword(Context context, String name, String password)
            throws Exception {
        // Single-element arrays let the anonymous callback write back, since a captured local must
        // be effectively final.
        final boolean[] done = new boolean[1];
        final int[] code = new int[1];
        AccountActions.loginWithPassword(context, name, password, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                code[0] = resultCode;
                done[0] = true;
            }
        });
        GameStart.waitFor(() -> done[0]);
        // Runs main-looper work that was posted around the callback, so it has finished before the
        // caller looks at SDK state.
        ShadowLooper.idleMainLooper();
        // Without this check a timeout would return the untouched code[0] of 0, which reads as a
        // successful login.
        assertTrue("login timed out", done[0]);
        return code[0];
    }
}
