/*
 * Robolectric tests of what follows a login. Each test starts the example game through
 * LoginJobTestBase and logs in either as a guest or with a password account added to StubServer.
 * It then calls the SDK's helpers (getters, changeAccount, logout, setAutoLogin,
 * eraseLoginUserAutoLoginSign) or changes the server's records. The checks cover the game's
 * recorded answers, the server's command counts, the broadcasts and the started services and
 * activities. nextLoginShowsTheHub joins the two auto-login tests: after logout, a new login must
 * show the hub's guest entry.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.SDKContext;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformService;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.LoginActivity;
import com.bridetra.platform.ui.DKContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs after a login, from the game's start: the getters, switch account, logout
 * and its broadcast, session invalid, and the auto-login switch and sign.
 */
public class AfterLoginJobsTest extends LoginJobTestBase {

    /**
     * Taps the guest entry on the hub that startGame waited for and expects the success answer.
     */
    private void loginAsGuest() {
        startGame();
        device.click("游客账号");
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
    }

    private void loginWithPassword(String name) {
        // The account exists on the server before the game starts, so the password login finds it.
        server.addAccount(name, "pass");
        startGame();
        device.click("多酷账号登录");
        device.type("edtAccount", name);
        device.type("edtPass", "pass");
        // The login button is clicked directly by its view id rather than by its text.
        device.view("btnLogin").performClick();
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
    }

    @Test
    public void gettersAfterLoginNameTheLoggedInUser() {
        loginWithPassword("getter");
        assertTrue(BDGameSDK.isLogined());
        // The access token must be the one the server holds for that account.
        assertEquals(server.accountByName("getter").accessToken, BDPHelper.getLoginAccessToken(game));
        assertEquals("getter", BDGameSDK.getLoginUser(game).getDisplayName());
        assertEquals(BDGameSDK.getLoginUser(game).getUid(), BDPHelper.getLoginUid(game));
        assertNotNull(BDPHelper.getLoginUid(game));
        assertNotNull(BDGameSDK.getDeviceID());
        assertNotNull(BDGameSDK.getChannel(game));
    }

    @Test
    public void switchAccountOpensTheHubAndAnswersLikeALogin() {
        loginWithPassword("first");
        // Answers for the switch arrive under the job "change", through answerAs.
        BDPHelper.changeAccount(game, BDPHelper.REASON_CHANGE_ACCOUNT, answerAs("change"));
        device.click("游客账号");
        assertEquals("change: 0 登录成功", awaitAnswer("change"));
        assertTrue(BDGameSDK.getLoginUser(game).isGuest());
        // The server must have received no cmd:61 request during the switch.
        assertEquals(0, server.count("cmd:61"));
    }

    @Test
    public void switchAccountFromTheFloatWindowPageAnswersTheGame() {
        loginWithPassword("floater");
        // The switch is triggered through the float window page's JavaScript bridge.
        switchAccountFromTheFloatWindowPage();
        assertTrue(device.find(DKContainerActivity.class) == null); // the page closed itself
        device.click("游客账号");
        assertEquals("change: 0 登录成功", awaitAnswer("change"));
        assertTrue(BDGameSDK.getLoginUser(game).isGuest());
    }

    @Test
    public void aForcedSwitchThatIsCancelledLogsOutAndAnswersMinus21() {
        loginAsGuest();
        // With REASON_FORCE_LOGIN, a cancelled switch must leave the game logged out, not on the
        // old account.
        BDPHelper.changeAccount(game, BDPHelper.REASON_FORCE_LOGIN, answerAs("change"));
        // Waits, with a limit of 10, until LoginActivity is on record.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.find(LoginActivity.class) != null;
            }
        }, 10);
        // A back press on the login page is the cancel.
        device.find(LoginActivity.class).onBackPressed();
        assertEquals("change: -21 用户取消登录", awaitAnswer("change"));
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void logoutTellsTheServerAndBroadcastsMinus1003() {
        loginAsGuest();
        final List<Integer> codes = new ArrayList<Integer>();
        // The receiver is registered on the application, so it does not depend on which activity
        // is on top.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra records 0.
                codes.add(intent.getIntExtra("result_code", 0));
            }
        }, new IntentFilter("com.baidu.platformsdk.intent.login"));
        BDPHelper.logout(game);
        // Waits until exactly one cmd:9 request has reached the server.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.count("cmd:9") == 1;
            }
        }, 10);
        assertFalse(BDGameSDK.isLogined());
        // The list of received codes is the failure message.
        assertTrue(codes.toString(), codes.contains(BDPlatformSDK.LOGIN_RESULT_CODE_LOGOUT));
    }

    @Test
    public void aFailedRealNameCheckInvalidatesTheSessionForTheGame() {
        loginWithPassword("unverified");
        server.accountByName("unverified").realName = false; // the server withdrew the real-name record
        // Session-invalid answers are recorded under the job "session".
        SDKContext.getInstance().setSessionInvalidListener(answerAs("session"));
        // Authenticate runs the real-name check; its own answer is recorded but not asserted.
        BDPlatformSDK.getInstance().Authenticate(game, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                GameActivity.ANSWERS.add("authenticate: " + resultCode);
            }
        });
        // Waits until the real-name form and its close button are both shown.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("imgClose") != null && device.view("edtRealName") != null;
            }
        }, 10);
        // Closing the form unfilled must answer "session: 0", then the app's
        // bd_game_session_invalid string, then ":91".
        device.view("imgClose").performClick();
        assertEquals("session: 0 " + game.getString(game.getResources().getIdentifier(
                "bd_game_session_invalid", "string", game.getPackageName())) + ":91", awaitAnswer("session"));
    }

    @Test
    public void theSameAccountLoggingInElsewhereInvalidatesTheSessionAtTheKeepAlive() throws Exception {
        loginWithPassword("twice");
        SDKContext.getInstance().setSessionInvalidListener(answerAs("session"));
        loginElsewhere("twice", "pass"); // the server drops this device's token
        // Clears recorded service starts so the next one read is the tick started by the
        // lifecycle.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        device.leaveAndReturn(); // the lifecycle starts the keep-alive tick
        Intent tick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BDPlatformService.class.getName(), tick.getComponent().getClassName());
        tick.putExtra("time", 10L); // instead of waiting 30 minutes
        // Runs the service's start command synchronously with the edited intent.
        Robolectric.buildService(BDPlatformService.class, tick).create().startCommand(0, 1);
        assertEquals("session: 0 " + game.getString(game.getResources().getIdentifier(
                "bd_game_session_invalid", "string", game.getPackageName())) + ":91", awaitAnswer("session"));
        // At least one cmd:5 request went out during the tick.
        assertTrue(server.count("cmd:5") >= 1);
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void withAutoLoginSwitchedOffTheNextLoginShowsTheHub() {
        loginWithPassword("manual");
        // Auto-login is switched off while the player is still logged in.
        BDPHelper.setAutoLogin(game, false);
        nextLoginShowsTheHub();
    }

    @Test
    public void anErasedAutoLoginSignMakesTheNextLoginShowTheHub() {
        loginWithPassword("erased");
        final List<Integer> erased = new ArrayList<Integer>();
        BDPHelper.eraseLoginUserAutoLoginSign(game, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void data) {
                erased.add(resultCode);
            }
        });
        // Waits, with a limit of 5, for the erase callback.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return !erased.isEmpty();
            }
        }, 5);
        // The callback fired exactly once, with code 0.
        assertEquals("[0]", erased.toString());
        nextLoginShowsTheHub();
    }

    private void nextLoginShowsTheHub() {
        // Logs out first, so the following login starts from a logged-out state.
        BDPHelper.logout(game);
        BDPHelper.login(game, answerAs("login"));
        // runUntil's result is asserted, so a timeout before the guest entry shows fails the test.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.findText("游客账号") != null;
            }
        }, 10));
        // No cmd:61 request may reach the server during that login.
        assertEquals(0, server.count("cmd:61"));
    }
}
