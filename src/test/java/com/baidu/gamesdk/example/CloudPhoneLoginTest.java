/*
 * Robolectric tests of login on a cloud phone. Before each test, an account is added to StubServer
 * and a token is obtained for it through loginElsewhere. The operation SDK is then switched to
 * cloud-phone mode and given the account id, address, app id and token through sendCloudLogin. The
 * first test checks that the game's login finishes as that account with one cmd:31 request; the
 * second checks that the float window page's switch account only shows a toast. The @After method
 * turns cloud-phone mode off again.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.ui.DKContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * The cloud-phone login from the game's start: the game runs on a cloud phone whose host
 * signed the player in and sent CLOUD_LOGIN with the token the account server gave it; the game's
 * login logs in as that account, and the float window page's switch account only says it can't.
 */
public class CloudPhoneLoginTest extends LoginJobTestBase {

    private StubServer.Account player;

    @Before
    public void onACloudPhone() throws Exception {
        // The account is kept so that its name and token can be compared after login.
        player = server.addAccount("cloudy", "pass");
        String token = loginElsewhere("cloudy", "pass"); // the host signs the player in
        com.baidu.operationsdk.BDGameSDK host = com.baidu.operationsdk.BDGameSDK.getInstance(RuntimeEnvironment.getApplication());
        host.setCloudPhone(true);
        // The later check compares the login's token with player.accessToken.
        host.sendCloudLogin(player.accountId, "127.0.0.1", "13744", token);
    }

    @After
    public void anOrdinaryPhoneAgain() {
        com.baidu.operationsdk.BDGameSDK.getInstance(RuntimeEnvironment.getApplication()).setCloudPhone(false);
    }

    @Test
    public void theLoginLogsInAsTheAccountTheHostSignedIn() {
        startGame();
        // No tap is needed: startGame returns once login has answered on its own.
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
        assertEquals("cloudy", BDGameSDK.getLoginUser(game).getDisplayName());
        assertEquals(player.accessToken, BDPHelper.getLoginAccessToken(game));
        // Exactly one cmd:31 request during this login.
        assertEquals(1, server.count("cmd:31"));
    }

    @Test
    public void theFloatWindowPagesSwitchAccountOnlyShowsItsToast() {
        startGame();
        assertEquals("login: 0 登录成功", awaitAnswer("login"));
        switchAccountFromTheFloatWindowPage();
        // A condition that never holds keeps the device running for the whole limit of 2, giving
        // the toast time to appear.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return false;
            }
        }, 2);
        assertEquals("云游戏中不能切换账号", ShadowToast.getTextOfLatestToast());
        assertNotNull(device.find(DKContainerActivity.class)); // the page stays open
        assertNull(device.find(LoginActivity.class));
        // The "change" job never answered.
        assertNull(answer("change"));
        assertEquals("cloudy", BDGameSDK.getLoginUser(game).getDisplayName());
    }
}
