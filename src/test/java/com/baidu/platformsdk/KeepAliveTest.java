/*
 * Starts the example game through GameStart, logs in, and then drives BDPlatformService by hand.
 * The intent that startTick asks for is captured, given a time extra and used to build and start
 * the service. The first part counts keep-alive requests and checks that an ordinary answer opens
 * nothing. The second part marks the account as a real-named minor, so the next tick's answer
 * makes the service start AssistActivity with the anti-addiction page URL.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;
import com.bridetra.platform.ui.AntiAddictionDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A logged-in player's BDPlatformService tick sends the keep-alive (command 5) every interval; an answer of
 * 0 goes on quietly, the anti-addiction answer (10002, its text the tip page) opens
 * AntiAddictionDialogActivity through AssistActivity with that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class KeepAliveTest {

    private GameStart start;
    private Application app;

    @Before
    public void setUp() throws Exception {
        start = GameStart.start();
        start.login();
        app = RuntimeEnvironment.getApplication();
        // Clears what login started, so the next getNextStartedService is the tick.
        shadowOf(app).clearStartedServices();
        // Drains the started-activity queue one entry per loop, so any activity seen later is new.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void tickSendsKeepAliveAndTheAntiAddictionCodeOpensTheDialog() throws Exception {
        BDPlatformService.startTick(start.activity);
        // Robolectric records the intent that startTick asks for instead of running the service,
        // so the test builds the service from it.
        Intent tick = shadowOf(app).getNextStartedService();
        assertEquals(BDPlatformService.class.getName(), tick.getComponent().getClassName());
        // The time extra must be on the intent before startCommand reads it.
        tick.putExtra("time", 10L);
        ServiceController<BDPlatformService> service =
                Robolectric.buildService(BDPlatformService.class, tick).create().startCommand(0, 1);
        // one tick keeps the keep-alive going
        GameStart.waitFor(() -> start.server.count("cmd:5") >= 2);
        assertTrue(start.server.count("cmd:5") >= 2);
        // The condition is always false, so this waits the full 300 to let further ticks run; none
        // of them may open an activity.
        GameStart.waitFor(() -> false, 300);
        assertNull(shadowOf(app).getNextStartedActivity());

        // a real-named minor: the server answers 10002
        StubServer.Account player = start.server.accountByName("player1");
        player.realName = true;
        player.idCard = "110101201501010011";
        // Second start of the same service instance, with start id 2, after the account change, so
        // that the next keep-alive is answered 10002.
        service.withIntent(tick).startCommand(0, 2);
        final Intent[] dialog = new Intent[1];
        // The assignment inside the condition keeps the intent that made it true, because
        // getNextStartedActivity removes it from the queue.
        GameStart.waitFor(() -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AssistActivity.class.getName(), dialog[0].getComponent().getClassName());
        assertEquals(start.server.baseUrl() + "/h5/antiaddiction.html",
                dialog[0].getStringExtra(AntiAddictionDialogActivity.URL_KEY));
    }
}
