/*
 * Exercises DKHelper.onGameExit and the exit ads that decide which dialog it shows. loadExitAds
 * makes the server answer tag 601 with n ads of a type, runs the post-login load that fetches
 * them, and waits until Constants holds that type and count. exit() shows the dialog and returns
 * the newest one. With rl_exit present the dialog is the plain one; without it, the ad pages are
 * shown. The tests vary login state, ad type and count (type 2 with 2 or 3 games) and assert which
 * layout appears.
 */
package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's exit (DKHelper.onGameExit) shows the exit dialog, whose exit button calls the
 * game's DkExitListener.exitGame. Which exit dialog the game gets: the plain one unless a logged-in user has exit ads, and for
 * the game grid (type 2) only with at least three games; the stand-in answers the ads (tag 601).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExitDialogTest {

    /**
     * Set by the tests that rely on tearDown; exitButtonEndsTheGame keeps its own local start and
     * stops it in its own finally.
     */
    private GameStart start;

    /**
     * A no-op listener for the tests that only look at which layout the exit dialog uses.
     */
    private final DkExitListener listener = new DkExitListener() {
        @Override
        public void exitGame() {
        }
    };

    @After
    public void tearDown() {
        // Null when a test never assigned the field, or failed before doing so.
        if (start != null) {
            start.stop();
        }
    }

    /**
     * Has the stand-in answer tag 601 with n ads of this type, then loads what the login callback
     * loads (the float-window data, tag 600, and after it the exit ads).
     */
    private void loadExitAds(final int type, final int n) throws Exception {
        String base = start.server.baseUrl();
        JSONArray ads = new JSONArray();
        // Ad ids and game ids start at 1, while image and page indices start at 0; for n = 2 that
        // gives adids "1" and "2" with images 0.png and 1.png.
        for (int i = 0; i < n; i++) {
            ads.put(new JSONObject().put("adid", "" + (i + 1)).put("gameId", "" + (i + 1))
                    .put("imgurl", base + "/img/" + i + ".png").put("gameIcon", base + "/img/" + i + ".png")
                    .put("actionurl", base + "/h5/ad" + i + ".html").put("downloadUrl", base + "/apk/" + i + ".apk")
                    .put("name", "game" + i).put("downloadSize", "1024KB").put("packageName", "com.example.game" + i));
        }
        // Type 1 lists its ads under "banner" and any other type under "recommend", which matches
        // the field the exit dialog reads.
        start.server.exitAds.put("adv_type", "" + type).put(type == 1 ? "banner" : "recommend", ads);
        // The load runs with a null callback; completion is detected through Constants below.
        DKHelper.showSuspendWindowAfterLogin(start.activity, null);
        // Waits until the loaded type and list size match, e.g. type 2 with 3 entries. On a
        // timeout it just returns, and the later asserts catch it.
        GameStart.waitFor(() -> Constants.exitAdType == type && Constants.backAdList.size() == n);
    }

    private Dialog exit() {
        DKHelper.onGameExit(start.activity, listener);
        // The dialog is shown through the main looper, so it has to run before the latest dialog
        // is read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitButtonEndsTheGame() throws Exception {
        final GameStart start = GameStart.start();
        try {
            start.login();
            // the exit info (S1 tag 601) comes with the float-window data after login
            DKHelper.showSuspendWindowAfterLogin(start.activity, null);
            // The exit info has to have arrived (601 requested once) before the exit is triggered.
            GameStart.waitFor(() -> start.server.count("unionsdk:601") == 1);
            // A one-element array, so the anonymous listener can record the call.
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
            // The exit button both calls exitGame and dismisses the dialog.
            assertTrue(!dialog.isShowing());
        } finally {
            start.stop();
        }
    }

    @Test
    public void bannersShowOnlyToLoggedInUsers() throws Exception {
        start = GameStart.start();
        start.login();
        loadExitAds(1, 2);
        Dialog banners = exit();
        // With banner ads loaded, the dialog has no rl_exit, and its ViewPager holds one page per
        // ad.
        assertNull(banners.findViewById(ResourceUtil.getId(start.activity, "rl_exit")));
        ViewPager pages = (ViewPager) banners.findViewById(ResourceUtil.getId(start.activity, "bd_dialog_back_viewpager"));
        assertEquals(2, pages.getAdapter().getCount());
        banners.dismiss();

        // The loaded ads stay in Constants; only the logout changes the choice, and it switches
        // back to the plain dialog.
        BDPHelper.logout(start.activity);
        Dialog plain = exit();
        assertNotNull(plain.findViewById(ResourceUtil.getId(start.activity, "rl_exit")));
        // 退出游戏 is on screen in a colour other than that behind it (its own background, else rl_exit's)
        TextView exitText = (TextView) plain.findViewById(ResourceUtil.getId(start.activity, "bd_tv_exit"));
        ScreenDriver.assertSeen(exitText, "退出游戏");
        // Takes the text's own background if it has one, otherwise its parent's, which is assumed
        // to be rl_exit.
        View behind = exitText.getBackground() != null ? exitText : (View) exitText.getParent();
        Bitmap bg = ((BitmapDrawable) behind.getBackground().getCurrent()).getBitmap();
        // Compares the text colour with the background bitmap's centre pixel; the cast expects a
        // BitmapDrawable background.
        assertNotEquals(exitText.getCurrentTextColor(), bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2));
    }

    @Test
    public void theGameGridNeedsThreeGames() throws Exception {
        start = GameStart.start();
        start.login();
        // Two type 2 games are below the threshold, so the plain dialog with rl_exit still
        // appears.
        loadExitAds(2, 2);
        Dialog two = exit();
        assertNotNull(two.findViewById(ResourceUtil.getId(start.activity, "rl_exit")));
        two.dismiss();

        // Reloads with three games; now the grid's ViewPager replaces rl_exit.
        loadExitAds(2, 3);
        Dialog three = exit();
        assertNull(three.findViewById(ResourceUtil.getId(start.activity, "rl_exit")));
        assertNotNull(three.findViewById(ResourceUtil.getId(start.activity, "bd_dialog_back_viewpager")));
    }
}
