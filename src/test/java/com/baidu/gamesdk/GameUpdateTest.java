/*
 * Robolectric tests of the game-update flow. Each test starts a GameStart server whose update
 * answer carries the given update and force flags, waits until UpdateModel.updateGame is filled,
 * then calls GameUpdateHelp.isGameUpdate and drives the dialog it shows. The download test fakes a
 * Wi-Fi connection and an archive package, taps the normal-speed button and waits for the install
 * intent; the other tests check whether skipping or closing leads to the login activity. Results
 * are read from the server's request log, the recorded activity starts and the answer array filled
 * by the game callback.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.platformsdk.AssistActivity;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.bridetra.platform.GameStart;
import com.bridetra.platform.update.UpdateModel;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * After the game's start the SDK has asked the server for a newer game version (command
 * 105); GameUpdateHelp.isGameUpdate shows the update dialog, the normal download runs through the
 * Aria download with progress and ends in the install intent. Without an update the check goes on
 * to login; closing the dialog goes on to login only for a non-forced update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameUpdateTest {

    private GameStart start;
    private Activity activity;
    /**
     * One-slot array so the anonymous callback can record an answer; it stays null while the
     * callback never fires.
     */
    private final String[] answer = new String[1];
    /**
     * Sent as the filesize field. It is read inside startWithUpdate, so a test can change it
     * before calling that method.
     */
    private String fileSize = "1024";

    private final IResponse<Void> game = new IResponse<Void>() {
        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            // Stores "code message", which assertLoginStarted also uses as its failure message.
            answer[0] = resultCode + " " + resultDesc;
        }
    };

    private void startWithUpdate(String update, String force) throws Exception {
        // Cleared first so that the wait below ends only when this start's own check has filled
        // it, not on a value left by an earlier test in the same process.
        UpdateModel.updateGame = null;
        start = GameStart.serve();
        // The update description must be in place before init, which triggers the check;
        // downloadUrl points back at the same server so the APK request shows in its log.
        start.server.gameUpdate.put("update", update).put("force", force).put("versionName", "2.0")
                .put("versionCode", "20").put("packageName", "com.example.game").put("sname", "game")
                .put("filesize", fileSize).put("quickSwitch", "0")
                .put("downloadUrl", start.server.baseUrl() + "/apk/game.apk");
        start.init();
        activity = start.activity;
        GameStart.waitFor(() -> UpdateModel.updateGame != null);
        // BDPlatformSDK.login takes one call a second; its last time outlives a test (the process)
        ReflectionHelpers.setStaticField(BDPlatformSDK.class, "lastLoginTime", 0L);
    }

    @After
    public void tearDown() {
        start.stop();
        // FileProvider keeps the storage roots of the process's first test
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void updateDownloadsWithProgressAndAsksToInstall() throws Exception {
        startWithUpdate("1", "1");
        // Exactly one update request per start.
        assertEquals(1, start.server.count("cmd:105"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi before the dialog is shown.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // File the test expects the download to produce; registering archive info for that path
        // lets the package manager report a package name for the downloaded file.
        String apk = Environment.getExternalStorageDirectory() + "/download/game.apk";
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk, archive);

        // Shows the update dialog; the game callback must stay unanswered along this path, which
        // is checked at the end.
        GameUpdateHelp.getInstance().isGameUpdate(activity, game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("v2.0", text(dialog, "dk_tv_update_newversion"));
        // the progress row shows only once the download starts
        View progress = dialog.findViewById(ResourceUtil.getId(activity, "dk_update_progress_linlay"));
        assertEquals(View.GONE, progress.getVisibility());
        dialog.findViewById(ResourceUtil.getId(activity, "btn_update_nomal_speed")).performClick();

        final Intent[] install = new Intent[1];
        // Polls until an activity start is recorded and keeps that intent, which must be the
        // install request.
        GameStart.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The progress row became visible once the download began.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // After the download completes, the percentage reads 100%.
        assertEquals("100%", text(dialog, "dk_txt_download_percent"));
        assertTrue(start.server.requests().contains("GET /apk/game.apk"));
        // The download path never answers the game callback.
        assertNull(answer[0]);
    }

    @Test
    public void anUpdateWithoutFileSizeDownloadsToo() throws Exception {
        fileSize = "";
        // Runs the whole download test again, with an empty filesize value instead of "1024".
        updateDownloadsWithProgressAndAsksToInstall();
    }

    @Test
    public void noUpdateGoesOnToLogin() throws Exception {
        // With the update flag "0", isGameUpdate must start the login activity directly, without
        // any interaction.
        startWithUpdate("0", "0");
        GameUpdateHelp.getInstance().isGameUpdate(activity, game);
        assertLoginStarted();
    }

    @Test
    public void closingTheDialogGoesOnToLoginOnlyWhenTheUpdateIsNotForced() throws Exception {
        // First round: a non-forced update whose dialog is closed must start login.
        startWithUpdate("1", "0");
        closeUpdateDialog();
        assertLoginStarted();
        // Stops the first start by hand so a second GameStart can run in the same test; @After
        // then stops the second one.
        tearDown();

        // Second round: with force "1", closing the dialog must start no activity at all.
        startWithUpdate("1", "1");
        closeUpdateDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Closes the update dialog before any download and leaves with "next time". */
    private void closeUpdateDialog() {
        GameUpdateHelp.getInstance().isGameUpdate(activity, game);
        Dialog update = ShadowDialog.getLatestDialog();
        // The close button opens a hint dialog, which then becomes the latest dialog.
        update.findViewById(ResourceUtil.getId(activity, "dk_update_close")).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(ResourceUtil.getId(activity, "bd_tv_cancel")).performClick();
        // Runs queued main-thread work so the dismissal takes effect before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(!update.isShowing());
    }

    private void assertLoginStarted() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // If no activity was started, the recorded answer, possibly null, is the failure message.
        assertNotNull(answer[0], started);
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        // The action extra must be 0; the -1 default makes a missing extra fail the check.
        assertEquals(0, started.getIntExtra("intent_key_action", -1));
    }

    private String text(Dialog dialog, String id) {
        // Finds the view by resource name through ResourceUtil; the cast fails if that view is not
        // a TextView.
        return ((TextView) dialog.findViewById(ResourceUtil.getId(activity, id))).getText().toString();
    }
}
