/*
 * Shared test setup: starts a StubServer, points the SDK at it, builds a game Activity, and runs
 * DKHelper.init, login and the float-window load. The static waitFor drives them: it turns the
 * main looper and sleeps until a callback has filled a field. Call order matters: serve (or with),
 * then init, then login, then showFloatWindow; start does serve and init together. stop shuts the
 * server down and must be called by every test, usually in a finally or @After.
 */
package com.bridetra.platform;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.impl.DKHelper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The game's start for the platform job tests, as the README's example does it (run the test with
 * {@code @Config(application = GameApplication.class)}, whose onCreate calls
 * SDKContext.initApplication): a game Activity calls DKHelper.init against the local stand-in
 * server; {@link #login} signs a user in there with the SDK's own login action.
 */
public final class GameStart {

    public final StubServer server;
    public final Activity activity;
    /** What DKHelper.init answered the game. */
    public String initAnswer;

    private GameStart(StubServer server, Activity activity) {
        this.server = server;
        this.activity = activity;
    }

    public static GameStart start() throws Exception {
        return serve().init();
    }

    /** The stand-in server and the game's Activity, before DKHelper.init. */
    public static GameStart serve() throws Exception {
        // The SDK is pointed at the server before the Activity is built, so anything the Activity
        // or init sends goes to it.
        StubServer server = StubServer.start();
        SdkPointer.pointSdkAt(server);
        return new GameStart(server, Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The stand-in server (the SDK pointed at it) and a game Activity the test opened itself. */
    public static GameStart with(StubServer server, Activity activity) {
        return new GameStart(server, activity);
    }

    /** The game's DKHelper.init, in portrait; returns once it answered. */
    public GameStart init() throws Exception {
        return init(BDGameSDKSetting.Orientation.PORTRAIT);
    }

    /** The game's DKHelper.init in that orientation; returns once it answered. */
    public GameStart init(BDGameSDKSetting.Orientation orientation) throws Exception {
        // A final reference to this, for the anonymous callback to write to.
        final GameStart start = this;
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(13744);
        setting.setAppKey("example-app-key");
        setting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        setting.setOrientation(orientation);
        DKHelper.init(start.activity, setting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                start.initAnswer = resultCode + " " + resultDesc;
            }
        });
        // Returns once the callback has fired, whatever code it carried; on a 10 s timeout it
        // returns anyway with initAnswer still null.
        waitFor(() -> start.initAnswer != null);
        // The SDK is pointed at the server again once init has answered, as serve did before init.
        SdkPointer.pointSdkAt(server);
        return this;
    }

    /** Registers an account at the stand-in and logs it in with the password login. */
    public void login() throws Exception {
        // The account has to exist on the server before the password login is sent.
        server.addAccount("player1", "secret1");
        // Null until the callback arrives; any code ends the wait, because login success is not
        // checked here.
        final Integer[] code = new Integer[1];
        AccountActions.loginWithPassword(activity, "player1", "secret1", new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object value) {
                code[0] = resultCode;
            }
        });
        waitFor(() -> code[0] != null);
    }

    /** Shows the float window after the login, as the game does, and waits for its answer. */
    public void showFloatWindow() throws Exception {
        final String[] loaded = new String[1];
        DKHelper.showSuspendWindowAfterLogin(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                loaded[0] = resultCode + " " + resultDesc;
            }
        });
        // As with login, any answer ends the wait and the code is not checked.
        waitFor(() -> loaded[0] != null);
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper (and lets the network threads work) until the condition holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Default limit of 10000 ms.
        waitFor(condition, 10000);
    }

    /** As {@link #waitFor(Callable)}, at most the given milliseconds. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each round. On a timeout the loop just ends without
        // throwing, so callers must assert afterwards.
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within the next 100 ms of looper time, then sleeps 10 ms
            // of real time so the network threads can progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
