/*
 * Shared JUnit setup for the pay, query and bill tests. Before each test a server is started and
 * the SDK pointed at it, a bare Activity is opened through ScreenDriver as the game, and the SDK
 * is initialised in landscape. After each test the saved login state is cleared and the server
 * stopped, so no login carries into the next test. The helpers run the device loop with runUntil,
 * for up to 20 rounds, until a callback, text, activity or view appears. Every IResponse made by
 * answer() appends to answers, which awaitAnswer and assertCode read.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.example.GameApplication;
import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.stubserver.SdkPointer;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start the pay, query and bill jobs share: the game (a bare Activity, the host's part) runs
 * the SDK's init against the stand-in server, then the player "payer" logs in with a password.
 * Every answer the game gets is kept as "code desc" in {@link #answers}.
 */
@Config(application = GameApplication.class)
public abstract class PayJobBase {

    protected StubServer server;
    protected ScreenDriver device;
    protected Activity game;
    /**
     * Appended to by every IResponse from answer(); awaitAnswer compares its size before and
     * after.
     */
    protected final List<String> answers = new ArrayList<String>();

    @Before
    public void startGame() throws Exception {
        server = StubServer.start();
        // Must run before init so that the SDK's requests go to this server.
        SdkPointer.pointSdkAt(server);
        device = new ScreenDriver();
        game = device.open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        String init = GameStart.with(server, game).init(BDGameSDKSetting.Orientation.LANDSCAPE).initAnswer;
        // init's answer is "code desc", and only code 0 passes.
        assertTrue(init, init.startsWith("0 "));
    }

    @After
    public void stopGame() {
        // Clears the login state kept for the application, so BDGameSDK.isLogined starts fresh in
        // the next test.
        AccountActions.clearLoginState(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** The player logs in with a password; returns the stand-in's account. */
    protected StubServer.Account logIn() {
        // The account is created on the server first so that the password login finds it.
        StubServer.Account account = server.addAccount("payer", "secret");
        final boolean[] done = new boolean[1];
        AccountActions.loginWithPassword(game, "payer", "secret", new ICallback<Object>() {
            public void onCallback(int resultCode, String resultDesc, Object data) {
                done[0] = true;
            }
        });
        // The callback's result code is ignored here; the isLogined check below is what decides
        // whether the login worked.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return done[0];
            }
        }, 20);
        assertTrue(BDGameSDK.isLogined());
        return account;
    }

    /** The player logs in as a new guest. */
    protected void logInAsGuest() {
        final boolean[] done = new boolean[1];
        AccountActions.loginAsGuest(game, new ICallback<Object>() {
            public void onCallback(int resultCode, String resultDesc, Object data) {
                done[0] = true;
            }
        });
        // Waits up to 20 rounds for the callback, whatever its result code.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return done[0];
            }
        }, 20);
    }

    /** The game's order for the logged-in player. */
    protected PayOrderInfo order(String serial, long cents) {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial(serial);
        order.setProductName("60 gold");
        order.setTotalPriceCent(cents);
        order.setRatio(10);
        // cpUid stays null when nobody is logged in, for example for an order made before logIn.
        order.setCpUid(BDGameSDK.isLogined() ? BDGameSDK.getLoginUser(game).getUid() : null);
        return order;
    }

    /** The game pays; the SDK's pay guard takes one call a second, so a second passes first. */
    protected boolean pay(PayOrderInfo order) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return BDPHelper.pay(game, order, null, this.<PayOrderInfo>answer());
    }

    protected <T> IResponse<T> answer() {
        return new IResponse<T>() {
            public void onResponse(int code, String desc, T data) {
                // Stored as "code desc" or "code desc data"; the code is an int with no space, so
                // it is always the first space-separated token, which assertCode relies on.
                answers.add(code + " " + desc + (data == null ? "" : " " + data));
            }
        };
    }

    /** Runs the device until the game has an answer; returns the last one. */
    protected String awaitAnswer() {
        // Counting from the current size means only an answer that arrives after this call ends
        // the wait; for example, with 2 answers kept it waits for a third.
        final int before = answers.size();
        assertTrue("no answer on " + device.top(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return answers.size() > before;
            }
        }, 20));
        // Returns the newest answer, which is not the first one to arrive if several came in one
        // round.
        return answers.get(answers.size() - 1);
    }

    protected void waitFor(final String text) {
        assertTrue("no \"" + text + "\" on " + device.top() + " " + answers, device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.findText(text) != null;
            }
        }, 20));
    }

    protected <T extends Activity> T waitFor(final Class<T> type) {
        // Fails with the top activity in the message if no activity of that type appears within 20
        // rounds.
        assertTrue("no " + type.getSimpleName() + " over " + device.top(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.find(type) != null;
            }
        }, 20));
        return device.find(type);
    }

    /** The payer, with a verified real name, opens the cashier for an order of that amount. */
    protected void openCashier(String serial, long cents, StubServer.Account payer) {
        payer.realName = true;
        payer.idCard = "110105194912310021";
        assertTrue(pay(order(serial, cents)));
        // The cashier counts as open once the QR channel's text shows.
        waitFor("支付宝扫码");
    }

    /** Runs the device until the view of that resource id shows on the top screen. */
    protected void waitForView(final String idName) {
        assertTrue("no " + idName + " on " + device.top(), device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                View v = byName(idName);
                return v != null && v.isShown();
            }
        }, 20));
    }

    /** The view of that resource id on the top screen. */
    protected View byName(String name) {
        Activity top = device.top();
        // The id is resolved by name in the top activity's package and only that activity's window
        // is searched, so views in dialogs need a lookup in the dialog instead.
        return top.getWindow().getDecorView().findViewById(
                top.getResources().getIdentifier(name, "id", top.getPackageName()));
    }

    /** Each view of those resource ids is on the top screen, as ScreenDriver.assertSeen has it. */
    protected void assertSeen(String... idNames) {
        for (String name : idNames) {
            ScreenDriver.assertSeen(byName(name), null);
        }
    }

    /** Taps the view with that text in a dialog (or the nearest parent that takes taps). */
    protected static void clickIn(android.app.Dialog dialog, String text) {
        View v = ScreenDriver.findText(dialog.getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" in the dialog", v != null);
        // Climbs the parents until one has a click listener, so tapping a label inside a row
        // clicks the row; if none has one, the root view is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static void assertCode(int code, String answer) {
        // The whole answer is the failure message, and only its leading code is compared; for
        // example "-32 submitted" matches code -32.
        assertEquals(answer, String.valueOf(code), answer.split(" ")[0]);
    }
}
