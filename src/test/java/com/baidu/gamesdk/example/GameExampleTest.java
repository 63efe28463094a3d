/*
 * Single Robolectric test of the example game. Setup starts a StubServer, points the SDK at it and
 * clears the recorded answers; the test then opens GameActivity through a ScreenDriver and runs
 * until LoginActivity appears. After that, the first recorded answer must be an init with code 0.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the README's example under Robolectric against the local stand-in server on 127.0.0.1:
 * mvn -B test -Dtest=GameExampleTest
 * It prints each answer of the SDK ("init: 0 ..."); after init the login job opens the login hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameExampleTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        SdkPointer.pointSdkAt(server);
        // ANSWERS is static, so answers left by earlier tests are removed here.
        GameActivity.ANSWERS.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initAnswersZeroThenLoginOpensTheHub() {
        final ScreenDriver device = new ScreenDriver();
        device.open(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        // runUntil returns whether the condition held within its limit of 20.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.find(LoginActivity.class) != null;
            }
        }, 20));
        // The whole answer list is the failure message.
        assertTrue(GameActivity.ANSWERS.toString(), GameActivity.ANSWERS.get(0).startsWith("init: 0 "));
        // The message is non-null only when the server counted a cmd:1 request, so the assertion
        // fails when none arrived.
        assertNotNull(server.count("cmd:1") > 0 ? "handshake with the stand-in" : null);
    }
}
