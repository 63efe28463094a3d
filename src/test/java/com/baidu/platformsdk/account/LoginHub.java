/*
 * Helpers for tests that drive LoginActivity by hand rather than through a job. startSdk starts a
 * StubServer, inits BDPlatformSDK with a test setting and then points the SDK at the server. open
 * builds the hub for a change of account. awaitText and awaitFinishing poll the view tree or
 * finishing state between calls to idle, which advances the main looper by 100 ms and sleeps 20 ms
 * each round.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.LoginActivity;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the tests that drive the login hub (LoginActivity) by hand: the SDK's init against a
 * stand-in server, opening the hub, and running the main looper while looking for texts.
 */
final class LoginHub {

    private LoginHub() {
    }

    /** Starts the stand-in and inits the SDK against it. */
    static StubServer startSdk() throws IOException {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BDPlatformSetting setting = new BDPlatformSetting();
        // The SDK is initialised with test values for app id, key and channel before the server
        // redirection is applied.
        setting.setAppID(13744);
        setting.setAppKey("test-app-key");
        setting.setChannel("test");
        BDPlatformSDK.getInstance().init(app, setting);
        SdkPointer.pointSdkAt(server);
        return server;
    }

    /** Opens the hub for a change of account, without auto login. */
    static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra(LoginActivity.BUNDLE_KEY_AUTOLOGIN, false);
        intent.putExtra(LoginActivity.BUNDLE_KEY_CHANGEACCOUNT_FLAG, true);
        // ressetAliveFlag runs before the hub is built, so a hub left over from an earlier test
        // does not affect this one.
        LoginActivity.ressetAliveFlag();
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The shown text containing part, once it is there (5 s at most); null if it never shows. */
    static TextView awaitText(Activity activity, String part) {
        TextView text = null;
        // 50 rounds of 100 ms of looper time make the 5 seconds; the loop stops at the first
        // match.
        for (int i = 0; i < 50 && text == null; i++) {
            idle();
            text = ScreenDriver.findText(activity.getWindow().getDecorView(), part);
        }
        return text;
    }

    /** Runs the main looper until the activity finishes (10 s at most). */
    static void awaitFinishing(Activity activity) {
        // 100 rounds of 100 ms make the 10 seconds; the caller checks isFinishing itself
        // afterwards.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }
    }

    static void idle() {
        // Advances the looper clock, so delayed posts such as timers also run, not just the tasks
        // already due.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            // The real sleep gives work on other threads, such as requests to the server, time to
            // finish between rounds.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, since this method cannot throw
            // the checked exception.
            Thread.currentThread().interrupt();
        }
    }
}
