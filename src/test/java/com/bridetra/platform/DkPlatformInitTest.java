/*
 * Runs DkPlatform.init and the announcement flow against a local StubServer that SdkPointer points
 * the SDK at. initStates collects every init_state the game's callback receives and prints the
 * list, so "[1]" means exactly one callback, carrying state 1. The pause variant calls
 * DkPlatform.pause while the splash runs and must get the same single report. The announcement
 * test seeds one notice, asks for it (tag 110), reads the row from the notice list dialog, then
 * clicks close and checks the Intent it starts.
 */
package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.ui.DKContainerFloatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * DkPlatform's init against the local stand-in server ends in the {"init_state":1}
 * callback, once, also when the game pauses during the splash; the announcements (S1 tag 110) come into the notice list dialog, whose closing opens
 * the announcement H5 page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class DkPlatformInitTest {

    @Test
    public void initReportsInitState1() throws Exception {
        // "[1]" rules out both a missing report and a second one, because the helper waits for an
        // extra report before printing.
        assertEquals("[1]", initStates(false));
    }

    @Test
    public void aPauseDuringTheSplashStillReportsTheInitOnce() throws Exception {
        assertEquals("[1]", initStates(true));
    }

    /** The init states the game's callback gets, up to a while after the real state (1). */
    private String initStates(boolean pauseDuringTheSplash) throws Exception {
        // The server starts and the SDK is pointed at it before any Activity or init, so init's
        // first request already reaches it.
        StubServer server = StubServer.start();
        SdkPointer.pointSdkAt(server);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DkPlatformSettings settings = new DkPlatformSettings();
            settings.setAppid("13744");
            settings.setAppkey("example-app-key");
            settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
            settings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
            // The callback appends to this list, and the lambdas below read it to decide when to
            // stop waiting.
            final List<Integer> states = new ArrayList<Integer>();
            DkPlatform.init(activity, settings, new IDKSDKCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        // Every callback adds its init_state, so a duplicate report shows up as a
                        // second element; a body without init_state fails through the
                        // IllegalStateException.
                        states.add(new JSONObject(json).getInt("init_state"));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            if (pauseDuringTheSplash) {
                // The pause goes in right after init, while the splash is still running.
                DkPlatform.pause(null);
            }
            // Waits, up to 10 s, until the latest recorded state is 1.
            GameStart.waitFor(() -> !states.isEmpty() && states.get(states.size() - 1) == 1);
            // Then waits up to 1 s more, in case a second report arrives; the wait simply times
            // out when none comes, and the printed list shows any extra one.
            GameStart.waitFor(() -> states.size() > 1, 1000); // time for the splash's own report
            return states.toString();
        } finally {
            // The server stops even when the init or a wait throws.
            server.stop();
        }
    }

    @Test
    public void announcementsFillTheNoticeListAndThenOpenTheH5Page() throws Exception {
        GameStart start = GameStart.start();
        try {
            Activity activity = start.activity;
            // One notice is queued, which the server returns in its tag 110 answer.
            start.server.errorNotices.put(new JSONObject().put("title", "维护公告")
                    .put("content", "今晚维护").put("time", "2021-05-01"));
            final int listId = ResourceUtil.getId(activity, "bd_lv_notice");

            DkPlatform.getAnnouncementInfo(activity);
            // Waits until the newest dialog contains the notice list view, so dialogs without that
            // list are skipped.
            GameStart.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(listId) != null);

            // The announcement request reached the server exactly once.
            assertEquals(1, start.server.count("unionsdk:110"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = (ListView) dialog.findViewById(listId);
            assertEquals(1, list.getAdapter().getCount());
            // Inflates row 0 through the adapter and reads its title view by resource name.
            TextView title = (TextView) list.getAdapter().getView(0, null, list)
                    .findViewById(ResourceUtil.getId(activity, "bd_errornotice_tv_title"));
            assertEquals("维护公告", title.getText().toString());

            // Clicking close starts DKContainerFloatActivity with the reserved float view id and
            // the server's notice page URL.
            dialog.findViewById(ResourceUtil.getId(activity, "bd_tv_close")).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DKContainerFloatActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(ViewType.VT_FloatReservedView.getValue(), started.getIntExtra("sdk_view_id", 0));
            assertEquals(start.server.baseUrl() + "/h5/notice.html", started.getStringExtra("dk_operate_url"));
        } finally {
            start.stop();
        }
    }
}
