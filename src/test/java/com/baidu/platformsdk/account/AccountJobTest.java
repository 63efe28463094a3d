/*
 * Base class for the account-upkeep job tests. Before each test it starts a StubServer, points the
 * SDK at it, opens a bare game Activity through a ScreenDriver and runs GameStart's init. The test
 * fails unless init answers with code 0. A job under test gets the callback from answer(), which
 * appends "code desc" to the shared answers list, and awaitAnswer steps the device until that list
 * is not empty. The view, dialogView and tapItem helpers look up widgets by resource name on
 * whatever screen or dialog is on top. Each test logs in first, and stopSdk undoes the login and
 * the config changes afterwards.
 */
package com.baidu.platformsdk.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.protocol.ConstantSetting;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account-upkeep job tests share: the game's start as the README's example does it
 * (GameApplication's SDKContext.initApplication, then DKHelper.init from the game's screen) against
 * the stand-in server, a login done through AccountActions, and the device (ScreenDriver) that
 * opens the screens the job starts.
 */
@Config(application = GameApplication.class)
public abstract class AccountJobTest {

    /**
     * A fresh server per test, so accounts, SMS codes and command counts never carry over between
     * tests.
     */
    protected StubServer server;
    protected ScreenDriver device;
    /**
     * The Activity that stands for the game's own screen; jobs are started from it as their
     * Context.
     */
    protected Activity game;

    /** The answers a job gave its callback, as "code desc". */
    protected final List<String> answers = new ArrayList<String>();

    /**
     * The order matters: the SDK is pointed at the server before GameStart's init runs, so init
     * already talks to it.
     */
    @Before
    public void startSdk() throws Exception {
        server = StubServer.start();
        SdkPointer.pointSdkAt(server);
        device = new ScreenDriver();
        game = device.open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        String init = GameStart.with(server, game).init().initAnswer;
        // The init answer doubles as the failure message, so a failed init shows its code and
        // text.
        assertTrue(init, init.startsWith("0 "));
        ConstantSetting.getInstance().setForgetPasswordEnabled(false);
    }

    /**
     * Restores the bind-type and reg-type defaults, so a test that changes them (such as the bind
     * type "1" case) does not leak into the next test.
     */
    @After
    public void stopSdk() {
        AccountActions.clearLoginState(RuntimeEnvironment.getApplication());
        ConstantSetting.getInstance().setBindTypeDefault("0");
        ConstantSetting.getInstance().setRegTypeDefault("2");
        server.stop();
    }

    /** The callback a job is given: it keeps each answer. */
    protected <T> ICallback<T> answer() {
        // Every callback from this method feeds the same list, so answers from several jobs pile
        // up in the order they arrive.
        return new ICallback<T>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, T extraData) {
                answers.add(resultCode + " " + resultDesc);
            }
        };
    }

    /** Runs until the job answered; the first answer. */
    protected String awaitAnswer() {
        // The top Activity goes into the failure message to show which screen the flow got stuck
        // on.
        assertTrue("no answer, top " + device.top(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return !answers.isEmpty();
            }
        }, 20));
        // Only the first answer is returned, and the list is not cleared, so callers that need a
        // later answer check its size or clear it themselves.
        return answers.get(0);
    }

    /** Logs in through AccountActions (cmd 49) as a user-name account of the stand-in (made if new). */
    protected void loginAs(String name, String password) {
        // Reuses an account that a test has already added, and keeps the password the test gave
        // it.
        if (server.accountByName(name) == null) {
            server.addAccount(name, password);
        }
        ICallback<Object> done = answer();
        AccountActions.loginWithPassword(game, name, password, done);
        // Clearing afterwards means the next awaitAnswer returns the job's answer, not the login's
        // "0 ...".
        assertTrue(awaitAnswer().startsWith("0 "));
        answers.clear();
    }

    /** Logs in as a new guest (cmd 62). */
    protected void loginAsGuest() {
        ICallback<Object> done = answer();
        AccountActions.loginAsGuest(game, done);
        assertTrue(awaitAnswer().startsWith("0 "));
        answers.clear();
    }

    /** The shown view with that resource id on the top screen, once it is there. */
    protected View view(final String id) {
        // The result of the wait is ignored; the assertNotNull below reports the failure with the
        // id and the top screen.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return shown(id) != null;
            }
        }, 10);
        View v = shown(id);
        assertNotNull("no view " + id + " on " + device.top(), v);
        return v;
    }

    private View shown(String id) {
        Activity top = device.top();
        if (top == null) {
            return null;
        }
        // ResourceHelper.getId turns the resource name into an id, so tests can name views as the
        // SDK's layouts do.
        View v = findShown(top.getWindow().getDecorView(), ResourceHelper.getId(top, id));
        return v;
    }

    private static View findShown(View v, int id) {
        // Views that carry the id but are hidden are skipped, because pages stacked in one layout
        // can reuse an id. The search is depth-first and returns the first shown match in child
        // order.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with that resource id in the dialog shown last, once it is there. */
    protected View dialogView(final String id) {
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return inLatestDialog(id) != null;
            }
        }, 10);
        View v = inLatestDialog(id);
        assertNotNull("no view " + id + " in the dialog " + ShadowDialog.getLatestDialog(), v);
        return v;
    }

    private static View inLatestDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // There is no visibility check here, unlike findShown; a dialog that is not open yet
        // yields null and the caller keeps waiting.
        return dialog == null ? null : dialog.findViewById(ResourceHelper.getId(dialog.getContext(), id));
    }

    /** Taps the shown item whose text is exactly this (a label with that text may stand elsewhere). */
    protected void tapItem(final String text) {
        // Only clickable TextViews count, so a plain label with the same text does not catch the
        // tap.
        assertTrue("no item " + text + " on " + device.top(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.top() != null && item(device.top().getWindow().getDecorView(), text) != null;
            }
        }, 10));
        // The item is looked up again after the wait, because the view tree may have changed in
        // the meantime.
        item(device.top().getWindow().getDecorView(), text).performClick();
        // One device step lets the screen or request the click started begin before the test
        // carries on.
        device.step();
    }

    private static View item(View v, String text) {
        if (v instanceof TextView && v.isShown() && v.hasOnClickListeners()
                && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = item(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text directly, with no key events, after waiting for the field to be shown.
     */
    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Waits for the view, clicks it, then steps the device once, just as tapItem does.
     */
    protected void press(String id) {
        view(id).performClick();
        device.step();
    }

    /**
     * Runs only tasks that are already due on the main looper; it does not move the clock forward.
     */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
