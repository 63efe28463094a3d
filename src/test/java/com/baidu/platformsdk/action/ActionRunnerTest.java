/*
 * Runs an ActionRunner with a Recorder in place of a real action, then checks which hooks fire and
 * which commands reach the StubServer. setUp points the protocol layer at the local server with
 * app id 1 and no keep-alive task, so only the runner's own calls are counted. Recorder.await
 * returns once execute has run or a fail code has arrived, whichever comes first.
 */
package com.baidu.platformsdk.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.protocol.ProtocolContext;
import com.baidu.platformsdk.protocol.ProtocolRequest;
import com.baidu.platformsdk.protocol.SdkConfig2;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pre-steps every account action runs over the S2 client: the session handshake with its retries
 * (key expired 100, network -1), then the user check.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRunnerTest {

    private Context context;

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        ProtocolContext.getInstance().init(context, 1, "key", BDPlatformPassportContext.getInstance());
        ProtocolContext.getInstance().setKeepAliveTask(null);
        SdkPointer.pointSdkAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records the hooks; they arrive on the main looper. */
    private static class Recorder extends ActionDispatcher {
        /**
         * Set by the hooks; await polls these flags while idling the main looper.
         */
        volatile boolean executed;
        volatile boolean succeeded;
        volatile Integer failCode;

        Recorder(Context context) {
            super(context);
        }

        @Override
        protected void onPreActionFail(Context context, int errorCode, String errorDesc) {
            failCode = errorCode;
        }

        @Override
        protected void onPreActionSuccess(Context context) {
            succeeded = true;
        }

        @Override
        protected void execute(Context context) {
            executed = true;
        }

        @Override
        public void cancel() {
        }

        /**
         * Waits up to 20 s, longer than the other waits, so the network retries have time to run
         * out. It stops on execute or on a failure, not on onPreActionSuccess alone.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!executed && failCode == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void expiredSessionIsRefreshedAndTheActionRuns() throws Exception {
        // A session code this new server never issued, so the first handshake is answered with key
        // expired.
        SdkConfig2.setSessionCode("left-over-from-an-earlier-server-run");
        Recorder recorder = new Recorder(context);

        new ActionRunner(context, recorder).start();
        recorder.await();

        assertTrue(recorder.succeeded);
        assertTrue(recorder.executed);
        // Two cmd 1 calls: the refused handshake and its retry with a fresh key. After them comes
        // one cmd 3 for the user check.
        assertEquals(2, server.count("cmd:1"));
        assertEquals(1, server.count("cmd:3"));
        // The code kept afterwards must be one the server gave out, not the stale one.
        assertTrue(server.isSessionIssued(SdkConfig2.sessionCode));
    }

    @Test
    public void unreachableServerFailsWithTheNetworkCodeAfterTheRetries() throws Exception {
        // Stopped before start, so every handshake fails at the network.
        server.stop();
        Recorder recorder = new Recorder(context);

        new ActionRunner(context, recorder).start();
        recorder.await();

        assertEquals(Integer.valueOf(ProtocolRequest.RESULT_CODE_NETWORK), recorder.failCode);
        // After the last retry only onPreActionFail fires; neither success nor execute may follow.
        assertFalse(recorder.executed);
        assertFalse(recorder.succeeded);
    }
}
