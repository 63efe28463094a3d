/*
 * Robolectric tests that drive the game's login hub against the server held by LoginJobTestBase.
 * Each test first fills server.loginSettings and installs fake packages through the shadow package
 * manager, then starts the game and taps a hub item. The settings must be in place before
 * startGame, because they reach the SDK with the handshake answer. The helper-app tests script the
 * helper's result through device.answerForeign and check the account the server made from the
 * returned auth code. The download tests check the server's GET count and the saved file's size,
 * and the layout tests count the visible rows in the hub's list.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.account.download.LoginDownloadManager;
import com.baidu.platformsdk.resource.ResourceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * WeChat and QQ login through the helper app, the helper app's download, the KK login with the KK
 * app missing, and the hub's items: the login settings come with the stand-in's handshake answer.
 */
public class ThirdPartyLoginTest extends LoginJobTestBase {

    @Test
    public void weChatLoginPlaysTheHelperAppsCodeBackAndSignsInByCommand31() throws Exception {
        // With the flag, a plugin version and both com.tencent.mm and the helper package
        // installed, tapping the item goes to the helper and not to the install dialog that the
        // download test below reaches.
        withHelperApp("com.tencent.mm", "FirstOptionFlag");
        // Any activity started in the helper package answers RESULT_OK with this intent, and the
        // server later names the account after its authCode, here code:wx:wx-code-1.
        device.answerForeign("com.baidu.platformsdk.wxpay", Activity.RESULT_OK,
                new Intent().putExtra("resultCode", 0).putExtra("authCode", "wx-code-1"));
        startGame();
        tapItem("微信登录");
        finishLoginAs("login");
        assertNotNull(server.accountByName("code:wx:wx-code-1"));
    }

    @Test
    public void qqLoginPlaysTheHelperAppsCodeBackAndSignsInByCommand31() throws Exception {
        withHelperApp("com.tencent.mobileqq", "SecondOptionFlag");
        // The same script as the WeChat case plus a token extra; only the authCode shows up in the
        // account name checked below.
        device.answerForeign("com.baidu.platformsdk.wxpay", Activity.RESULT_OK,
                new Intent().putExtra("resultCode", 0).putExtra("authCode", "qq-code-1").putExtra("token", "qq-token"));
        startGame();
        tapItem("QQ登录");
        finishLoginAs("login");
        assertNotNull(server.accountByName("code:qq:qq-code-1"));
    }

    @Test
    public void withoutTheHelperAppItsDownloadDialogFetchesThePluginApkFromTheStandIn() throws Exception {
        // The flag is set but only com.tencent.mm is installed, not the helper package, so tapping
        // the item opens the install dialog instead of the helper.
        server.loginSettings.put("FirstOptionFlag", "1");
        // The plugin address points at the server so that server.count can see the download.
        server.loginSettings.put("PluginDownloadUrl", server.baseUrl() + "/apk/bdpplug.apk");
        install("com.tencent.mm");
        startGame();
        tapItem("微信登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenDriver.findText(dialog.getWindow().getDecorView(), "请先安装百度手机助手"));
        // One step lets the dialog lay out its buttons before their text is checked.
        device.step();
        ScreenDriver.assertSeen(dialog.findViewById(ResourceHelper.getId(dialog.getContext(), "btnA")), "取消");
        ScreenDriver.assertSeen(dialog.findViewById(ResourceHelper.getId(dialog.getContext(), "btnB")), "安装");
        // btnB starts the download into the path given by LoginDownloadManager.getPlugSavePath.
        dialog.findViewById(ResourceHelper.getId(dialog.getContext(), "btnB")).performClick();
        final File apk = new File(LoginDownloadManager.getPlugSavePath());
        // Both must hold within 20 rounds: exactly one GET and a non-empty file, so a repeated
        // download or an empty write fails.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.count("GET /apk/bdpplug.apk") == 1 && apk.length() > 0;
            }
        }, 20));
    }

    @Test
    public void withoutTheKkAppTheKkDownloadPageFetchesTheApkFromTheSettingsAddress() throws Exception {
        // The download address for the KK app comes from the NoticeUrl setting, which is pointed
        // at the server here.
        server.loginSettings.put("NoticeUrl", server.baseUrl() + "/apk/kk.apk");
        // no app takes the KK app's screen, as on a device without it: KKAuthActivity answers 1
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        startGame();
        tapItem("玩刻登录");
        // Waits until the download layout is actually shown, not merely inflated.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("ll_download") != null && device.view("ll_download").isShown();
            }
        }, 10));
        ScreenDriver.assertSeen(device.view("tv_hint"), "下载并安装玩刻后即可登录");
        ScreenDriver.assertSeen(device.view("fl_back"), null);
        device.view("ll_download").performClick();
        final File apk = new File(LoginDownloadManager.getWkSavePath());
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.count("GET /apk/kk.apk") == 1 && apk.length() > 0;
            }
        }, 20));
        // Once the file is complete the download button's label turns to the install text, the
        // last step this test checks.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return "安装".equals(((android.widget.TextView) device.view("tv_download")).getText().toString());
            }
        }, 10));
    }

    @Test
    public void everyHubItemIsOnScreenWithoutTheWeChatAndQqItems() throws Exception {
        // Flag 0 and an empty flag both leave the WeChat and QQ items out, so five items remain.
        server.loginSettings.put("FirstOptionFlag", "0");
        server.loginSettings.put("SecondOptionFlag", "");
        startGame();
        assertEveryHubItemOnScreen(5);
    }

    @Test
    public void everyHubItemIsOnScreenWithTheWeChatAndQqItems() throws Exception {
        // Both flags at 1 add those two items, giving seven.
        server.loginSettings.put("FirstOptionFlag", "1");
        server.loginSettings.put("SecondOptionFlag", "1");
        startGame();
        assertEveryHubItemOnScreen(7);
    }

    /** The hub's list shows this many items, each wholly on screen. */
    private void assertEveryHubItemOnScreen(int items) {
        // The KK item is present in both layouts tested, so its text is used to find the list once
        // the hub is up.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.findText("玩刻登录") != null;
            }
        }, 10));
        ScreenDriver.assertSeen(device.view("txtTitle"), "登录");
        // The text view's direct parent is taken as the list, so this relies on that view being a
        // direct child of the list.
        ViewGroup list = (ViewGroup) device.findText("玩刻登录").getParent();
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Rows that are not VISIBLE are skipped, which is how the flagged-off items drop out
            // of the count.
            if (item.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                assertTrue(item + " off screen", item.getGlobalVisibleRect(rect));
                // Equal heights mean the row is not clipped: for example a 48px row cut to 30px by
                // the screen edge fails here.
                assertEquals(item.getHeight(), rect.height());
                shown++;
            }
        }
        assertEquals(items, shown);
    }

    /** The app (WeChat or QQ) and the helper app are installed, and the hub offers that item. */
    private void withHelperApp(String app, String optionFlag) throws Exception {
        server.loginSettings.put(optionFlag, "1");
        // PluginVersion 1 is the same versionCode that install gives every package.
        server.loginSettings.put("PluginVersion", "1");
        install(app);
        install("com.baidu.platformsdk.wxpay");
    }

    private static void install(String packageName) {
        // Registers a minimal PackageInfo with Robolectric's package manager so that lookups of
        // the package find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
