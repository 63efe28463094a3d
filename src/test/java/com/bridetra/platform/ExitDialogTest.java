package com.bridetra.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * J21: the game's exit (DKHelper.onGameExit) shows the exit dialog, whose exit button calls the
 * game's DkExitListener.exitGame. Which exit dialog the game gets: the plain one unless a logged-in user has exit ads, and for
 * the game grid (type 2) only with at least three games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExitDialogTest {

    private Activity activity;

    private final DkExitListener listener = new DkExitListener() {
        @Override
        public void exitGame() {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BDPlatformPassportContext.getInstance().logoutUser(activity);
        Constants.exitAdType = 0;
        Constants.backAdList = null;
    }

    private static List<BackADInfo> games(int n) {
        List<BackADInfo> list = new ArrayList<BackADInfo>();
        for (int i = 0; i < n; i++) {
            BackADInfo info = new BackADInfo();
            info.setGameId(String.valueOf(i + 1));
            info.setAppName("game" + i);
            info.setImageurl("http://127.0.0.1:9/img/" + i + ".png");
            info.setDownloadurl("http://127.0.0.1:9/apk/" + i + ".apk");
            info.setPackageName("com.example.game" + i);
            list.add(info);
        }
        return list;
    }

    private Dialog show(int type, int games) {
        Constants.exitAdType = type;
        Constants.backAdList = games(games);
        DkPlatform.showExitDialog(activity, listener);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void login() {
        LoginUser user = new LoginUser();
        user.setAccessToken("token");
        BDPlatformPassportContext.getInstance().updateNewLoginUser(activity, user);
    }

    @Test
    public void exitButtonEndsTheGame() throws Exception {
        final GameStart start = GameStart.start();
        try {
            start.login();
            // the exit info (S1 tag 601) comes with the float-window data after login
            DKHelper.showSuspendWindowAfterLogin(start.activity, null);
            GameStart.waitFor(() -> start.server.count("unionsdk:601") == 1);
            final boolean[] exited = new boolean[1];
            DKHelper.onGameExit(start.activity, new DkExitListener() {
                @Override
                public void exitGame() {
                    exited[0] = true;
                }
            });
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ResourceUtil.getId(start.activity, "bd_tv_exit")).performClick();
            assertTrue(exited[0]);
            assertTrue(!dialog.isShowing());
        } finally {
            start.stop();
        }
    }

    @Test
    public void loggedOutUsersGetThePlainDialogEvenWithAds() {
        Dialog dialog = show(1, 3);
        assertNotNull(dialog.findViewById(ResourceUtil.getId(activity, "rl_exit")));
    }

    @Test
    public void theGameGridNeedsThreeGames() {
        login();
        Dialog two = show(2, 2);
        assertNotNull(two.findViewById(ResourceUtil.getId(activity, "rl_exit")));
        two.dismiss();

        Dialog three = show(2, 3);
        assertNull(three.findViewById(ResourceUtil.getId(activity, "rl_exit")));
        assertNotNull(three.findViewById(ResourceUtil.getId(activity, "bd_dialog_back_viewpager")));
    }
}
