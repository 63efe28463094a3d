/*
 * Abstract base for the login job tests. Before each test it advances the clock one hour, starts a
 * StubServer, points the SDK at it and clears the answers, the login activity flag and the stored
 * login state; after each test it stops the server. Subclasses start the game with startGame and
 * wait with awaitAnswer, which also fills the real-name form whenever it appears; answerAs writes
 * and answer reads the "job: code message" lines in GameActivity.ANSWERS. The other helpers tap
 * items by their text, trigger the float window page's switch account through its JavaScript
 * bridge, and log an account in from outside the app with a raw HTTP post.
 */
package com.baidu.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.floatview.HtmlJavascriptInterface;
import com.bridetra.platform.ui.DKContainerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * Shared start of the login job tests: the README's game (GameApplication, GameActivity) against
 * the stand-in server, played by a ScreenDriver. The SDK keeps its state in static fields, which
 * outlive a test in Robolectric; each test starts logged out, and the clock moves past the SDK's
 * 1-second call throttles of the test before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class LoginJobTestBase {

    /**
     * Recreated for every test in startServer.
     */
    protected StubServer server;
    protected final ScreenDriver device = new ScreenDriver();
    /**
     * Set by startGame and null until a subclass calls it.
     */
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        // Jumping an hour ahead puts any 1-second throttle timestamp left by the previous test far
        // in the past.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        server = StubServer.start();
        SdkPointer.pointSdkAt(server);
        GameActivity.ANSWERS.clear();
        LoginActivity.ressetAliveFlag();
        // The stored login state is cleared through the application, so each test starts logged
        // out.
        AccountActions.clearLoginState(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the game; init answers and the login job runs until the hub shows or login answers. */
    protected void startGame() {
        // device.open returns the created activity, which is kept for later SDK calls.
        game = device.open(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        assertTrue(GameActivity.ANSWERS.toString(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                // Stops when the hub appears or when login answered by itself, for example a cloud
                // login; 20 is the run limit.
                return device.find(LoginActivity.class) != null || answer("login") != null;
            }
        }, 20));
    }

    /** The last answer of that job ("job: code message"), or null. */
    protected static String answer(String job) {
        // Scans from the end so the latest answer wins; matching on job + ": " keeps "login" from
        // matching a job such as "loginX".
        for (int i = GameActivity.ANSWERS.size() - 1; i >= 0; i--) {
            if (GameActivity.ANSWERS.get(i).startsWith(job + ": ")) {
                return GameActivity.ANSWERS.get(i);
            }
        }
        return null;
    }

    /** Runs until the job has answered; the real-name form, when the login check shows it, is filled in. */
    protected String awaitAnswer(final String job) {
        // Only answers added after this call count, so an older answer from the same job does not
        // end the wait.
        final int before = GameActivity.ANSWERS.size();
        // On timeout, the message lists all answers and the top activity.
        assertTrue(GameActivity.ANSWERS + " on " + device.top(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                // Called on every poll, so the form is filled as soon as it is shown.
                passRealName();
                for (int i = before; i < GameActivity.ANSWERS.size(); i++) {
                    if (GameActivity.ANSWERS.get(i).startsWith(job + ": ")) {
                        return true;
                    }
                }
                return false;
            }
        }, 30));
        return answer(job);
    }

    /**
     * Remembers the activity already filled, so each AuthenticateActivity is submitted at most
     * once.
     */
    private Activity realNameFilled;

    private void passRealName() {
        Activity a = device.find(AuthenticateActivity.class);
        if (a == null || a == realNameFilled) {
            return;
        }
        EditText name = (EditText) a.findViewById(ResourceHelper.getId(a, "edtRealName"));
        // Returns while the field is missing or hidden, so a later poll can try again.
        if (name == null || !name.isShown()) {
            return;
        }
        realNameFilled = a;
        name.setText("张三");
        ((EditText) a.findViewById(ResourceHelper.getId(a, "edtIdCard"))).setText("11010519491231002X");
        a.findViewById(ResourceHelper.getId(a, "btnSubmit")).performClick();
    }

    /** The login answer; a non-Baidu account is first offered the conversion, which is closed. */
    protected void finishLoginAs(final String job) {
        // Waits until btnComplete shows or the job has answered; whether the wait timed out is not
        // checked.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.view("btnComplete") != null || answer(job) != null;
            }
        }, 20);
        // imgClose is tapped only when present, so accounts that get no offer go straight on.
        if (device.view("imgClose") != null) {
            device.view("imgClose").performClick();
        }
        assertEquals(job + ": 0 登录成功", awaitAnswer(job));
    }

    /** Taps the shown item that reads exactly this text and takes taps itself. */
    protected void tapItem(final String text) {
        // Polls the top activity's view tree until a match exists, then searches again and taps
        // what it finds.
        assertTrue("no item " + text, device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return item(device.top().getWindow().getDecorView(), text) != null;
            }
        }, 10));
        item(device.top().getWindow().getDecorView(), text).performClick();
    }

    private static android.view.View item(android.view.View v, String text) {
        // A match must be a visible TextView, buttons included, that has a click listener and
        // exactly this text.
        if (v instanceof TextView && v.isShown() && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth-first through the children in order, returning the first match; for a view that is
        // not a group, the loop ends at once.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = item(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The player opens the float window's page (its switch answering as "change") and taps its
     * switch account.
     */
    protected void switchAccountFromTheFloatWindowPage() {
        // The callback is set first so the switch answers under "change".
        DKHelper.setSuspendWindowCallback(game, answerAs("change"));
        DKHelper.showFloatView(game);
        // One step lets the float view be added to the window manager.
        device.step();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The most recently added window is taken to be the float view.
        View floatWindow = windows.get(windows.size() - 1);
        // A down event and an up event 50 ms later at (5, 5) make a tap.
        long t = SystemClock.uptimeMillis();
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatWindow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Waits until both the container page and its web view exist.
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.find(DKContainerActivity.class) != null && device.view("float_web_view") != null;
            }
        }, 10));
        // The bridge object registered as BaiDuMobileGameJsBridge is called directly instead of
        // through page script.
        WebView page = device.view("float_web_view");
        ((HtmlJavascriptInterface) Shadows.shadowOf(page).getJavascriptInterface("BaiDuMobileGameJsBridge")).changeAccount();
    }

    /** The game's answer sink, as GameActivity answers login. */
    protected static com.baidu.gamesdk.IResponse<Void> answerAs(final String job) {
        // Appends in the same "job: code message" form that answer and awaitAnswer search for.
        return new com.baidu.gamesdk.IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                GameActivity.ANSWERS.add(job + ": " + resultCode + " " + resultDesc);
            }
        };
    }

    /**
     * The same account logs in on another device: that device's password login (command 49) goes
     * to the stand-in server, which issues a new token and drops the one it gave before. Returns the
     * new token.
     */
    protected String loginElsewhere(String name, String password) throws Exception {
        // The credentials travel as a JSON string inside params, not as a nested object.
        JSONObject params = new JSONObject().put("UserName", name).put("Password", password);
        // Envelope with cmd 49, mode 4, ver 3 and app id 13744, posted to the server's game URL.
        JSONObject envelope = new JSONObject().put("cmd", 49).put("mode", 4).put("ver", 3)
                .put("appid", 13744).put("session", "").put("params", params.toString());
        HttpURLConnection c = (HttpURLConnection) new URL(server.gameUrl()).openConnection();
        c.setDoOutput(true);
        // try-with-resources closes the stream, ending the request body before the response is
        // read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Throws JSONException if the answer lacks data.AccessToken, which fails the calling test.
        return new JSONObject(answer).getJSONObject("data").getString("AccessToken");
    }
}
