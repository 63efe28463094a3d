/*
 * Drives each login way through the on-screen hub, using device and server from the test base.
 * Each test then checks the game's login answer string, the login state and how many times the
 * server saw each command. Refusal paths first wait for the server to count the request. Only then
 * do they assert the toast and that no answer came. The private helpers search shown toasts for
 * text, build a local URL with nothing listening, and supply a condition that never holds.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Login from the game's start by the ways the login hub offers (guest, account + password,
 * phone + SMS code, auto-login with the saved account), each ending in the game's login answer
 * after the post-login setup, and the wrong-password, wrong-code and cancel paths.
 */
public class LoginWaysTest extends LoginJobTestBase {

    @Test
    public void guestLoginAnswersZeroAfterThePostLoginSetupAndWelcomes() {
        startGame();
        device.click("游客账号");
        String login = awaitAnswer("login");
        assertEquals("login: 0 登录成功", login);
        // One guest login runs cmd:62 exactly once, while unionsdk:600 must appear at least once;
        // the message lists all requests when the check fails.
        assertEquals(1, server.count("cmd:62"));
        assertTrue(server.requests().toString(), server.count("unionsdk:600") > 0);
        assertTrue(BDGameSDK.isLogined());
        assertTrue("welcome toast names the guest", toastShows(BDGameSDK.getLoginUser(game).getDisplayName()));
    }

    @Test
    public void accountPasswordLoginRefusesAWrongPasswordThenLogsIn() {
        server.addAccount("dkplayer", "right-pass");
        startGame();
        device.click("多酷账号登录");
        device.type("edtAccount", "dkplayer");
        device.type("edtPass", "wrong-pass");
        device.view("btnLogin").performClick();
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.count("cmd:49") == 1;
            }
        }, 10);
        // A never-true condition turns runUntil into a plain one-second wait, so the refusal has
        // time to reach the toast.
        device.runUntil(never(), 1);
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(answer("login"));
        // The hub stays open after a refusal, so the second try is typed into the same screen.
        assertNotNull(device.find(LoginActivity.class));

        device.type("edtPass", "right-pass");
        device.view("btnLogin").performClick();
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
        assertEquals("dkplayer", BDGameSDK.getLoginUser(game).getDisplayName());
    }

    @Test
    public void phoneCodeLoginRefusesAWrongCodeThenLogsIn() {
        startGame();
        device.click("手机号登录");
        device.type("edtPhone", "13800000001");
        device.view("btnGetVerifycode").performClick();
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.lastSmsCode("13800000001") != null;
            }
        }, 10);
        String code = server.lastSmsCode("13800000001");
        // Types whichever of 000000 and 111111 differs from the sent code, so the first try is
        // always wrong.
        device.type("edtVerifycode", "000000".equals(code) ? "111111" : "000000");
        device.view("btnReg").performClick();
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.count("cmd:64") == 1;
            }
        }, 10);
        device.runUntil(never(), 1);
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        assertNull(answer("login"));

        device.type("edtVerifycode", code);
        device.view("btnReg").performClick();
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
        // Both tries reach the server as cmd:64, the refused one and the accepted one.
        assertEquals(2, server.count("cmd:64"));
    }

    @Test
    public void theNextLoginIsAnAutoLoginWithTheSavedAccount() {
        server.addAccount("saved", "pass");
        startGame();
        device.click("多酷账号登录");
        device.type("edtAccount", "saved");
        device.type("edtPass", "pass");
        device.view("btnLogin").performClick();
        awaitAnswer("login");

        // This second login call reuses the saved account: the counts below expect one cmd:61 and
        // no second cmd:49.
        BDPHelper.login(game, answerAs("login"));
        // a DK account is offered the conversion to a Baidu account; closing it keeps the login
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("btnComplete") != null;
            }
        }, 10);
        device.view("imgClose").performClick();
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
        assertEquals(1, server.count("cmd:61"));
        assertEquals(1, server.count("cmd:49"));
    }

    @Test
    public void closingTheHubAnswersCancelMinus20() {
        startGame();
        device.find(LoginActivity.class).onBackPressed();
        assertEquals("login: -20 取消登录", awaitAnswer("login"));
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void aFailedPostLoginSetupAnswersMinus21AndLogsOut() throws Exception {
        startGame();
        // Requests sent to this base URL afterwards fail to connect; the login must then answer
        // -21 and not stay logged in.
        com.bridetra.platform.util.Constants.setBaseServerUrl(deadUrl());
        device.click("游客账号");
        assertEquals("login: -21 悬浮窗显示失败", awaitAnswer("login"));
        assertFalse(BDGameSDK.isLogined());
    }

    /**
     * Looks through every toast the application has shown, not just the latest. Toasts without a
     * view are skipped.
     */
    private static boolean toastShows(String text) {
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && hasText(t.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search: a TextView matches when its text contains the part. The loop only runs
     * for a ViewGroup, because the instanceof test sits in its condition.
     */
    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Port 0 lets the system pick a free port. Closing the socket leaves nothing listening there,
     * so the URL refuses connections.
     */
    private static String deadUrl() throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return "http://127.0.0.1:" + port + "/";
    }

    /**
     * Never holds, so runUntil always runs its full time and returns false.
     */
    private static ScreenDriver.Condition never() {
        return new ScreenDriver.Condition() {
            public boolean holds() {
                return false;
            }
        };
    }
}
