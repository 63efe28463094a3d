/*
 * Checks two login rules through the shared test base: a second BDPHelper.login inside the
 * one-second window starts no activity, and closing the real-name check after a guest login
 * answers -20 and leaves the user logged out.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.AuthenticateActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Rules the login job rests on: the 1-second login throttle of BDPlatformSDK, and the login result
 * translation (a login whose real-name check is closed becomes -1002 in ConcertActivity, which
 * BDPHelper answers as -20, and the user is logged out).
 */
public class LoginRulesTest extends LoginJobTestBase {

    @Test
    public void aSecondLoginWithinOneSecondIsIgnored() {
        startGame();
        // Moving the clock a full second first lets this login clear the one-second guard,
        // whatever startGame did before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        BDPHelper.login(game, answerAs("first"));
        assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Clearing the started list means the next peek sees only what the second call starts;
        // that call comes at the same clock time, inside the window.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        BDPHelper.login(game, answerAs("second"));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void closingTheRealNameCheckAfterLoginAnswersMinus20AndLogsOut() {
        startGame();
        device.click("游客账号");
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.find(AuthenticateActivity.class) != null && device.view("edtRealName") != null;
            }
        }, 10);
        device.view("imgClose").performClick();
        // The expected text is read from the app's string resource by its name, so the check
        // follows whatever that resource holds.
        assertEquals("login: -20 " + game.getString(game.getResources().getIdentifier(
                "bdp_account_authenticate_failed", "string", game.getPackageName())), awaitAnswer("login"));
        assertFalse(BDGameSDK.isLogined());
    }
}
