/*
 * Covers login ways beyond the basic ones, each driven by tapping through the hub and checked by
 * answer strings and server command counts. Several tests log in once first. They then change
 * server-side account state or the local passports and call BDPHelper.login again, to see how the
 * following login behaves. keepOnlyAnOldDkToken prepares a device whose only credential is an old
 * token handed to the SDK. webView finds the page a web login screen shows, so a test can feed it
 * a callback address by hand.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.resource.ResourceHelper;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login by the ways LoginWaysTest leaves: a forbidden account, the passport web login,
 * the old-token migration, KK through its app, the third-party web login offered when an
 * old token must be upgraded, and deleting a saved account.
 */
public class MoreLoginWaysTest extends LoginJobTestBase {

    /** The old DK token lives in static fields, which outlive the test. */
    @After
    public void forgetOldToken() {
        com.baidu.platformsdk.BDPlatformSDK.getInstance().setBridetraOldToken(null, null);
    }

    @Test
    public void aForbiddenAccountsAutoLoginShowsTheForbiddenNoticeThenTheManualLogin() {
        server.addAccount("banned", "pass");
        startGame();
        device.click("多酷账号登录");
        device.type("edtAccount", "banned");
        device.type("edtPass", "pass");
        device.view("btnLogin").performClick();
        awaitAnswer("login");
        // The ban is set only after the first login, so only the following login meets it.
        server.accountByName("banned").forbidden = "该账号已被封禁";

        BDPHelper.login(game, answerAs("login2"));
        // Waits up to 20 seconds for a showing dialog whose view tree holds the ban text;
        // assertTrue fails if it never shows.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && ScreenDriver.findText(d.getWindow().getDecorView(), "该账号已被封禁") != null;
            }
        }, 20));
        assertEquals(1, server.count("cmd:61"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) d.findViewById(ResourceHelper.getId(d.getContext(), "txtTitle"))).getText().toString());
        TextView ok = (TextView) d.findViewById(ResourceHelper.getId(d.getContext(), "btnA"));
        assertEquals("确定", ok.getText().toString());
        // Confirming the notice must lead to the manual hub. click throws if the account item
        // never shows, and login2 must still have no answer.
        ok.performClick();
        device.click("多酷账号登录");
        assertNull(answer("login2"));
    }

    @Test
    public void passportWebLoginSignsInWithTheBdussThenAnswersZero() {
        startGame();
        // The stub manager is told in advance what the web login returns, so tapping the item
        // signs in as account 7001 with that bduss.
        SapiAccountManager.getInstance().setNextWebResult(
                SapiAccountManager.WebResult.signIn(new SapiAccount("7001", "bdplayer", "bduss-7001")));
        // the hub's passport item (the auto-login page names the account type with the same text)
        tapItem("百度账号");
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
        assertEquals(1, server.count("cmd:50"));
        // After the answer, the game activity is still open in the driver.
        assertNotNull(device.find(GameActivity.class));
    }

    @Test
    public void anOldDkTokenHandedOverAtInitLogsInByTheOldTokenCommand() {
        // With the saved passport deleted, the login must go by cmd:51 once and send no cmd:61.
        keepOnlyAnOldDkToken("olddk");

        BDPHelper.login(game, answerAs("login2"));
        // Either the conversion offer (btnComplete) or the answer can come first; below, imgClose
        // is tapped only if it exists.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("btnComplete") != null || answer("login2") != null;
            }
        }, 20);
        assertEquals(server.requests().toString(), 1, server.count("cmd:51"));
        assertEquals(0, server.count("cmd:61"));
        if (device.view("imgClose") != null) {
            device.view("imgClose").performClick();
        }
        assertEquals("login2: 0 登录成功", awaitAnswer("login2"));
        assertEquals("olddk", com.baidu.gamesdk.BDGameSDK.getLoginUser(game).getDisplayName());
    }

    @Test
    public void aSavedAccountDeletedFromTheHistoryListIsNoLongerOffered() {
        server.addAccount("forgetme", "pass");
        startGame();
        device.click("多酷账号登录");
        device.type("edtAccount", "forgetme");
        device.type("edtPass", "pass");
        device.view("btnLogin").performClick();
        awaitAnswer("login");
        // Auto-login off and a logout make the next login show the hub with the saved account in
        // its history list.
        BDPHelper.setAutoLogin(game, false);
        BDPHelper.logout(game);
        BDPHelper.login(game, answerAs("login2"));
        device.click("多酷账号登录");
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("imgArrow").isShown();
            }
        }, 10));
        // performClick would also reach a hidden arrow, so assertSeen first proves it is really on
        // screen.
        ScreenDriver.assertSeen(device.view("imgArrow"), null);
        device.view("imgArrow").performClick();
        // Picks the saved account, reopens the list and deletes the entry; the one-second wait
        // lets the deletion settle before backing out of the hub.
        device.click("forgetme");
        device.view("imgArrow").performClick();
        device.view("img_del").performClick();
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return false;
            }
        }, 1);
        device.find(com.baidu.platformsdk.LoginActivity.class).onBackPressed();
        awaitAnswer("login2");

        BDPHelper.setAutoLogin(game, true);
        BDPHelper.login(game, answerAs("login3"));
        device.click("多酷账号登录");
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return false;
            }
        }, 1);
        // Even with auto-login back on, no cmd:61 is sent, the account field stays empty and the
        // list no longer offers the name.
        assertEquals(0, server.count("cmd:61"));
        assertEquals("", ((TextView) device.view("edtAccount")).getText().toString());
        device.view("imgArrow").performClick();
        assertNull(device.findText("forgetme"));
    }

    @Test
    public void kkLoginPlaysTheKkAppsCodeBackAndSignsInByCommand31() {
        startGame();
        // Registered before the tap: when the SDK starts an activity of that package for a result,
        // the driver at once hands back RESULT_OK carrying code kk-code-1.
        device.answerForeign("com.kk.bridetra", android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("resultCode", 0).putExtra("resultDes", "kk-code-1"));
        tapItem("玩刻登录");
        finishLoginAs("login");
        assertEquals(1, server.count("cmd:31"));
        // The stub server keeps an account made from that code under code:kk:kk-code-1, which
        // proves the code reached cmd:31.
        assertNotNull(server.accountByName("code:kk:kk-code-1"));
    }

    @Test
    public void anOldDkTokenToUpgradeOffersTheThirdPartyWebLoginWhichSignsInByCommand47() {
        server.addAccount("old91", "pass");
        server.accountByName("old91").upgradeCode = 41100;
        keepOnlyAnOldDkToken("old91");

        // the old token must be upgraded: the tip, then the login tabs whose 91 page offers the sites
        BDPHelper.login(game, answerAs("login2"));
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("txtOk") != null && device.view("txtOk").isShown();
            }
        }, 20));
        // txtOk dismisses the upgrade tip. The login tabs then come up, and the page with
        // imgQqLogin starts the third-party screen after cmd:7.
        device.view("txtOk").performClick();
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("imgQqLogin") != null;
            }
        }, 10);
        device.view("imgQqLogin").performClick();
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.find(com.baidu.platformsdk.ThirdPartyLoginActivity.class) != null;
            }
        }, 20));
        assertEquals(1, server.count("cmd:7"));
        // the site signs the player in and sends the page on to the callback address
        android.webkit.WebView page = webView(device.find(com.baidu.platformsdk.ThirdPartyLoginActivity.class).getWindow().getDecorView());
        org.robolectric.Shadows.shadowOf(page).getWebViewClient()
                .onPageStarted(page, server.baseUrl() + "/h5/oauth_callback.html?code=qq-1", null);
        assertEquals("login2: 0 登录成功", awaitAnswer("login2"));
        assertEquals(1, server.count("cmd:47"));
        assertNotNull(server.accountByName("oauth:5:code=qq-1"));
    }

    /**
     * Depth-first search for the first WebView under the view, or null.
     */
    private static android.webkit.WebView webView(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The account logs in once; then the device keeps no passport of its own, only the old DK
     * token that the holder hands over.
     */
    private void keepOnlyAnOldDkToken(String name) {
        // The account is added only if the test has not made it already, so a caller can set
        // fields such as upgradeCode first.
        if (server.accountByName(name) == null) {
            server.addAccount(name, "pass");
        }
        startGame();
        device.click("多酷账号登录");
        device.type("edtAccount", name);
        device.type("edtPass", "pass");
        device.view("btnLogin").performClick();
        awaitAnswer("login");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.baidu.platformsdk.account.BDPlatformPassportContext passports = com.baidu.platformsdk.account.BDPlatformPassportContext.getInstance();
        // The auto-login token is read before its passport is deleted. The old token given last is
        // the first login's server accessToken, so the next login can only go by it.
        passports.deletePassport(app, passports.loadAutoLoginPassport(app).getAutoLoginToken());
        com.baidu.platformsdk.action.AccountActions.clearLoginState(app);
        com.baidu.platformsdk.BDPlatformSDK.getInstance().setBridetraOldToken(name, server.accountByName(name).accessToken);
    }
}
