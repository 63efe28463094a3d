/*
 * Checks the two queries a game can make once logged in: an order's payment status, which must
 * follow the stub server, and the bean balance, returned already divided by the exchange ratio.
 * Guests get neither; the calls return false and their commands are never sent. The status test
 * first makes an unpaid order by opening the QR channel and backing out, then queries it before
 * and after the server marks it paid.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.BDPlatformSDK;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game asks for an order's status (BDPHelper.queryPayOrderStatus), and the player's
 * Baidu-bean balance (BDPlatformSDK.queryBaiduBeanBalance: balance / exchange ratio).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryJobTest extends PayJobBase {

    @Test
    public void orderStatusFollowsTheServer() {
        StubServer.Account payer = logIn();
        payer.realName = true;
        payer.idCard = "110105194912310021";
        // Real-named so that pay reaches the cashier directly.
        pay(order("cp-q", 600));
        waitFor("支付宝扫码");
        device.click("支付宝扫码");
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && ScreenDriver.findText(d.getWindow().getDecorView(), "扫描二维码") != null;
            }
        }, 20);
        Dialog qr = ShadowDialog.getLatestDialog();
        // Backing out of the QR dialog ends this payment with -32, and the order stays on the
        // server as paying.
        qr.findViewById(qr.getContext().getResources().getIdentifier("imgBack", "id", qr.getContext().getPackageName()))
                .performClick();
        assertCode(-32, awaitAnswer());

        // The answer is the code, description and status joined by spaces, so an unpaid order
        // reads 0 ok PAYING.
        assertTrue(BDPHelper.queryPayOrderStatus(game, "cp-q", this.<OrderStatus>answer()));
        assertEquals("0 ok " + OrderStatus.PAYING, awaitAnswer());
        server.markOrderPaid(server.orderBySerial("cp-q").orderId);
        BDPHelper.queryPayOrderStatus(game, "cp-q", this.<OrderStatus>answer());
        assertEquals("0 ok " + OrderStatus.SUCCESS, awaitAnswer());
    }

    @Test
    public void beanBalanceIsTheBalanceOverTheRatio() {
        // 1250 on the server comes back as 12.5, so the balance is divided by a ratio of 100.
        logIn().balance = 1250;
        // A one-slot array, because the anonymous callback can only write through an effectively
        // final variable; runUntil polls it until it is set.
        final Double[] balance = new Double[1];
        assertTrue(BDPlatformSDK.getInstance().queryBaiduBeanBalance(game, 0, new ICallback<Double>() {
            public void onCallback(int resultCode, String resultDesc, Double data) {
                balance[0] = data;
            }
        }));
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return balance[0] != null;
            }
        }, 20);
        assertEquals(12.5, balance[0], 0.0001);
    }

    @Test
    public void guestsGetNoStatusOrBalance() {
        logInAsGuest();
        assertFalse(BDPHelper.queryPayOrderStatus(game, "cp-q", this.<OrderStatus>answer()));
        assertFalse(BDPlatformSDK.getInstance().queryBaiduBeanBalance(game, 0, null));
        // Neither cmd:101 nor cmd:102 reaches the server, so the guest refusal happens before any
        // request.
        assertFalse(server.requests().contains("cmd:101") || server.requests().contains("cmd:102"));
    }
}
