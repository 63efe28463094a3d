/*
 * Drives the float-window page's JavaScript bridge (HtmlJavascriptInterface) in a real
 * DKContainerActivity. openFloatPage does the device's work first: it binds the download service,
 * grants the storage permissions, sets Wi-Fi as connected and registers free space. It then sets
 * download_flag in the post-login answer, logs in, loads the float window and opens the page as a
 * tap would. With flag "1" the SDK's own service fetches APKs from the local server, and the
 * bridge reports progress and count and opens the manager screen. With flag "0" the request goes
 * to the system DownloadManager, and its id is stored in shared preferences.
 */
package com.bridetra.platform.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.gamesdk.example.GameApplication;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.GameStart;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKDownloadManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * A float-window H5 page downloads a game through its JavaScript bridge: the SDK's download
 * service fetches the APK, the page is told the progress (checkProgress), the download count and
 * state come back to the page, startDownload fetches the APK at the address it is given, and the
 * bridge opens the download manager screen, which lists them. With download_flag 0 the system's
 * download manager gets the APK's request instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class H5DownloadTest {

    /**
     * The page's Activity, built by openFloatPage and finished in closePage.
     */
    private Activity container;
    /**
     * Shadow of the page's WebView: gives the JavaScript calls the SDK loads and the registered
     * bridge.
     */
    private ShadowWebView shadowWeb;

    /** The player closes the page: the SDK forgets its container only when the page finishes. */
    @After
    public void closePage() {
        if (container != null) {
            // The SDK drops its reference to the page's container only on finish, so it must not
            // outlive the test.
            container.finish();
        }
    }

    @Test
    public void pageDownloadsAGameAndOpensTheDownloadManager() throws Exception {
        final GameStart start = GameStart.start();
        try {
            // tag 600's download_flag "1" after the login: games download in the SDK's own manager
            final HtmlJavascriptInterface bridge = openFloatPage(start, "1");
            final String url = start.server.baseUrl() + "/apk/game2.apk";
            bridge.downloadGame("com.example.game2", "game2", "2", "1KB", url,
                    start.server.baseUrl() + "/img/icon.png", "1.0");
            // Waits until the bridge reports 100 percent for this package and URL.
            GameStart.waitFor(() -> bridge.checkInitProgress("com.example.game2", url) == 100);

            assertTrue(start.server.requests().contains("GET /apk/game2.apk"));
            assertEquals(100, bridge.checkInitProgress("com.example.game2", url));
            assertEquals(1, bridge.getDownLoadNum());
            // Progress reaches the page as a javascript: URL; only the prefix up to 100 is fixed,
            // the rest may differ.
            final String told = "javascript:checkProgress(\"com.example.game2\",100,";
            GameStart.waitFor(() -> String.valueOf(shadowWeb.getLastLoadedUrl()).startsWith(told));
            assertTrue(shadowWeb.getLastLoadedUrl(), shadowWeb.getLastLoadedUrl().startsWith(told));

            // startDownload: the APK at its address, not the icon, and its record under that address
            final String apk = start.server.baseUrl() + "/apk/knights-h5.apk";
            // startDownload gets the APK address, an icon address and a page address; only the APK
            // may be fetched.
            bridge.startDownload("com.example.knights", "knights", 3, apk,
                    start.server.baseUrl() + "/img/knights-icon.png", start.server.baseUrl() + "/h5/knights.html");
            GameStart.waitFor(() -> bridge.checkInitProgress("com.example.knights", apk) == 100);
            assertTrue(start.server.requests().contains("GET /apk/knights-h5.apk"));
            assertFalse(start.server.requests().contains("GET /img/knights-icon.png"));
            bridge.installApk(apk);
            // installApk starts an install Intent with the package-archive MIME type.
            Intent install = shadowOf(container).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());

            bridge.enterDownLoadManager();
            Intent manager = shadowOf(container).getNextStartedActivity();
            assertEquals(DKDownloadManagerActivity.class.getName(), manager.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(DKDownloadManagerActivity.class, manager).setup().get();
            ListView list = find(screen.getWindow().getDecorView(), ListView.class);
            // The manager lists both downloads, game2 and knights.
            assertEquals(2, list.getAdapter().getCount());
        } finally {
            start.stop();
        }
    }

    @Test
    public void pageDownloadsThroughTheSystemDownloadManagerWithFlag0() throws Exception {
        final GameStart start = GameStart.start();
        try {
            HtmlJavascriptInterface bridge = openFloatPage(start, "0");
            final String apk = start.server.baseUrl() + "/cdn/harbor-tales-1.9.apk";
            bridge.startDownload("com.vx.harbortales", "harbor tales", 19, apk,
                    start.server.baseUrl() + "/cdn/harbor-icon.png", start.server.baseUrl() + "/h5/harbor.html");
            // With flag "0", the request goes to the system DownloadManager, exactly once.
            ShadowDownloadManager system = shadowOf((DownloadManager) container.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, system.getRequestCount());
            // The SDK stores the system download id under "download_id"; -1 means none was stored.
            long id = container.getSharedPreferences("download_id_list", Context.MODE_PRIVATE).getLong("download_id", -1);
            assertEquals(apk, shadowOf(system.getRequest(id)).getUri().toString());
        } finally {
            start.stop();
        }
    }

    /** Logs in with tag 600's download_flag, opens the float window's page as its tap opens it, and gives its bridge. */
    private HtmlJavascriptInterface openFloatPage(GameStart start, String downloadFlag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before login, so the service is bound by the time a download starts.
        bindDownloadService(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, set active on the ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers stats for external storage, so the free-space query has values to read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024);
        // Set before login, so tag 600's answer carries this flag.
        start.server.afterLogin.put("download_flag", downloadFlag);
        start.login();
        start.showFloatWindow();

        Intent open = new Intent(start.activity, DKContainerActivity.class);
        // The extras a float-window tap sends; invokeActivity starts the page, and the Intent it
        // started is used to build the container.
        open.putExtra("function_code", 10001);
        open.putExtra("dk_operate_url", start.server.baseUrl() + "/h5/float.html");
        DkPlatform.invokeActivity(start.activity, open, null);
        Intent page = shadowOf(start.activity).getNextStartedActivity();
        container = Robolectric.buildActivity(DKContainerActivity.class, page).setup().get();
        shadowWeb = shadowOf(find(container.getWindow().getDecorView(), WebView.class));
        HtmlJavascriptInterface bridge =
                (HtmlJavascriptInterface) shadowWeb.getJavascriptInterface("BaiDuMobileGameJsBridge");
        assertNotNull(bridge);
        return bridge;
    }

    /** Plays the device's part: the bind that SDKContext.initApplication asked for gets the service. */
    private static void bindDownloadService(Application app) {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Every connection bound on the application gets this service's binder, as the system
        // would hand it over.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, DownloadService.class),
                    service.onBind(new Intent(app, DownloadService.class)));
        }
    }

    /**
     * Depth-first search in child order; returns the first view of the type, or null when there is
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
