/*
 * Checks under Robolectric that the relay started by CallBackActivity.Login and pay forwards each
 * request to the helper app and passes the helper's result intent back to the game's IResponse.
 * Each test starts a plain host activity and captures the intent the static call started. It then
 * builds the relay from that intent and plays a result into the relay with receiveResult. The
 * second test recreates the relay between forwarding and result.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * In the external-helper mode the game's login/pay go through CallBackActivity to the helper
 * app's TempActivity (another app); its result intent, played back here, reaches the game's
 * IResponse and closes the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBackActivityTest {

    /**
     * A one-slot array lets the anonymous callback record the latest answer as the code, a space
     * and the description; each answer overwrites the last.
     */
    private final String[] answer = new String[1];
    private final IResponse<Void> game = new IResponse<Void>() {
        @Override
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            answer[0] = resultCode + " " + resultDesc;
        }
    };

    /** Opens the relay the game's call asked for; returns the intent it sent to the helper app. */
    private ShadowActivity.IntentForResult relay(Activity game, Activity[] relay) {
        // The static call only starts the relay, and Robolectric does not launch started
        // activities, so the test builds the relay from this intent itself.
        Intent toRelay = shadowOf(game).getNextStartedActivity();
        assertEquals(CallBackActivity.class.getName(), toRelay.getComponent().getClassName());
        // By the end of setup the relay must already have started the helper for result, or the
        // next lookup finds nothing.
        relay[0] = Robolectric.buildActivity(CallBackActivity.class, toRelay).setup().get();
        ShadowActivity.IntentForResult toHelper = shadowOf(relay[0]).getNextStartedActivityForResult();
        assertEquals("com.baidu.platformsdk.wxpay", toHelper.intent.getComponent().getPackageName());
        assertEquals("com.baidu.gamesdk.impl.TempActivity", toHelper.intent.getComponent().getClassName());
        return toHelper;
    }

    @Test
    public void helperResultsReachTheGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array, so relay() can hand back the built relay next to its return value.
        Activity[] relay = new Activity[1];

        CallBackActivity.Login(activity, "", game);
        ShadowActivity.IntentForResult login = relay(activity, relay);
        // The helper tells login from pay by the params extra.
        assertEquals("login", login.intent.getStringExtra("params"));
        // A resultCode of 0 and a resultDes of "login ok" reach the game as "0 login ok".
        shadowOf(relay[0]).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", 0).putExtra("resultDes", "login ok"));
        assertEquals("0 login ok", answer[0]);
        // The relay finishes itself once it has reported.
        assertTrue(relay[0].isFinishing());

        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("order-1");
        // The login intent was already consumed, so relay() now picks up the intent for the pay
        // relay.
        CallBackActivity.pay(activity, order, game);
        ShadowActivity.IntentForResult pay = relay(activity, relay);
        // The order travels to the helper as a parcelable extra, and its serial survives the trip.
        assertEquals("order-1", ((PayOrderInfo) pay.intent.getParcelableExtra("PayOrderInfo"))
                .getCooperatorOrderSerial());
        // a result without a code counts as 1
        shadowOf(relay[0]).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("resultDes", "cancel"));
        assertEquals("1 cancel", answer[0]);
    }

    @Test
    public void aRecreatedRelayStillReportsTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallBackActivity.Login(activity, "", game);
        ActivityController<CallBackActivity> relay = Robolectric.buildActivity(CallBackActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        Intent toHelper = shadowOf(relay.get()).getNextStartedActivityForResult().intent;
        // e.g. the player switched the system's dark mode while the helper app was up
        relay.recreate();
        // The result reaches the recreated instance, so the game's callback must outlive the relay
        // being destroyed and rebuilt.
        shadowOf(relay.get()).receiveResult(toHelper, Activity.RESULT_OK,
                new Intent().putExtra("resultCode", 0).putExtra("resultDes", "login ok"));
        assertEquals("0 login ok", answer[0]);
    }
}
