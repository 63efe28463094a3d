/*
 * Tests the float window through the Robolectric window manager's list of attached views. setUp
 * starts the game, logs in and loads the float-window data, expecting one tag 600 request. Each
 * test records the window count before DKHelper.showFloatView and compares later counts against
 * it. Showing adds two windows, a close zone and then the float view. Pause and resume remove and
 * restore one window, and closeFloatWindow or destroy bring the count back to its starting value.
 * tearDown destroys the SDK's windows before stopping the server.
 */
package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.impl.DKHelper;
import com.bridetra.platform.controllermanager.ViewType;
import com.bridetra.platform.ui.DKContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * After login the float-window data (S1 tag 600) is loaded as the login callback
 * does; DKHelper.showFloatView puts the float window on the game's window, a tap on it opens the
 * personal-centre page in DKContainerActivity; the game's onPause/onResume hooks take the drag
 * close zone off and back; closeFloatWindow and destroy take the window away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class FloatWindowTest {

    private GameStart start;

    @Before
    public void setUp() throws Exception {
        start = GameStart.start();
        start.login();
        start.showFloatWindow();
        // The login-time float load requested the float data exactly once.
        assertEquals(1, start.server.count("unionsdk:600"));
    }

    @After
    public void tearDown() {
        // Removes any window the test left attached before the server stops.
        DKHelper.destroy(start.activity);
        start.stop();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) start.activity.getSystemService(Context.WINDOW_SERVICE);
        // Reads the views currently attached, through the shadow of the Activity's window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View floatView(int before) {
        List<View> views = windows();
        // Fails, listing the attached views, when showFloatView added nothing.
        assertTrue(views.toString(), views.size() > before);
        // the float window is the last one added (the close zone comes first)
        return views.get(views.size() - 1);
    }

    @Test
    public void tapOpensThePersonalCentrePage() throws Exception {
        int before = windows().size();
        DKHelper.showFloatView(start.activity);
        ShadowLooper.idleMainLooper();
        View window = floatView(before);

        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, dispatched straight to the window's root
        // view, count as a tap and not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        // The tap starts DKContainerActivity with the float view id and the server's float page
        // URL.
        Intent page = shadowOf(start.activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(DKContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ViewType.VT_FloatView.getValue(), page.getIntExtra("sdk_view_id", 0));
        assertEquals(start.server.baseUrl() + "/h5/float.html", page.getStringExtra("dk_operate_url"));
    }

    @Test
    public void lifecycleHooksAndClose() throws Exception {
        int before = windows().size();
        DKHelper.showFloatView(start.activity);
        ShadowLooper.idleMainLooper();
        int shown = windows().size();
        // Showing attaches two windows, the close zone and the float view.
        assertEquals(before + 2, shown);

        DKHelper.onPause(start.activity);
        ShadowLooper.idleMainLooper();
        // onPause detaches one window and onResume puts it back.
        assertEquals(shown - 1, windows().size());
        DKHelper.onResume(start.activity);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, windows().size());

        // closeFloatWindow detaches both windows at once, with no looper run needed.
        DKHelper.closeFloatWindow();
        assertEquals(before, windows().size());
        DKHelper.showFloatView(start.activity);
        // destroy right after a new show also leaves no window behind.
        DKHelper.destroy(start.activity);
        assertEquals(before, windows().size());
    }
}
