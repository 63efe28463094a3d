/*
 * Drives BDPHelper.pay end to end against a StubServer, clicking through screens with the device
 * driver. Each test checks the code the game receives and what the stub server recorded. Each test
 * prepares a stub account, starts a payment for an order, walks the screens that appear and then
 * waits for the answer. A refusal is also confirmed by the stub never receiving a cmd:80 request.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.AuthenticateActivity;
import com.baidu.platformsdk.CashierDeskActivity;
import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.VisitorBindActivity;
import com.baidu.platformsdk.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying through BDPHelper.pay: the real-name check, the cashier, the bean payment, and the
 * ways a payment is refused or cancelled (the game's codes: 0 paid, -30 cancelled, -31 failed).
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest extends PayJobBase {

    /**
     * An ID card the flow accepts for an adult payer; it is typed into the real-name form or
     * stored on an already verified account.
     */
    private static final String ADULT_ID = "110105194912310021";

    /**
     * Marks the stub account as already real-name verified, so paying goes straight to the cashier
     * without the form.
     */
    private StubServer.Account verifiedPayer() {
        StubServer.Account account = logIn();
        account.realName = true;
        account.idCard = ADULT_ID;
        return account;
    }

    @Test
    public void beansPayAfterTheRealNameForm() {
        // The account has no real-name data, so the form comes first; 10000 beans cover the 600
        // order.
        logIn().balance = 10000;

        assertTrue(pay(order("cp-1", 600)));
        waitFor("提交认证");
        ((EditText) byName("edtRealName")).setText("张三");
        ((EditText) byName("edtIdCard")).setText(ADULT_ID);
        device.click("提交认证");
        waitFor("立即支付");
        device.click("立即支付");

        assertCode(0, awaitAnswer());
        assertTrue(server.orderBySerial("cp-1").paid);
        // 10000 minus the 600 order leaves 9400, so the whole order was taken from beans.
        assertEquals(9400, server.accountByName("payer").balance);
    }

    @Test
    public void closingTheCashierCancels() {
        verifiedPayer();
        pay(order("cp-2", 600));
        waitFor("支付宝扫码");
        // Backing out of the cashier is the cancel path, which the game sees as -30.
        device.find(CashierDeskActivity.class).onBackPressed();

        String answer = awaitAnswer();
        assertCode(-30, answer);
        assertTrue(answer, answer.contains("取消支付"));
    }

    @Test
    public void closingTheRealNameFormRefusesThePayment() {
        logIn();
        pay(order("cp-3", 600));
        waitFor("提交认证");
        // Closing the form counts as a failed check (-31), not as a cancel.
        byName("imgClose").performClick();

        String answer = awaitAnswer();
        assertCode(-31, answer);
        assertTrue(answer, answer.contains("实名认证失败"));
        assertFalse(server.requests().contains("cmd:80"));
    }

    @Test
    public void anUnderAgePayerIsRefused() {
        StubServer.Account minor = logIn();
        minor.realName = true;
        // An ID card the age check refuses, so a limit dialog appears instead of the cashier.
        minor.idCard = "110105201501010011";
        pay(order("cp-4", 600));
        // The refusal is a dialog rather than an activity, so the test polls, with a limit of 20,
        // until one shows.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenDriver.findText(dialog.getWindow().getDecorView(), "支付受限"));
        clickIn(dialog, "我知道了");

        String answer = awaitAnswer();
        assertCode(-31, answer);
        assertTrue(answer, answer.contains("未成年人不能充值"));
        assertFalse(server.requests().contains("cmd:80"));
    }

    @Test
    public void aGuestWhoDeclinesTheUpgradeGetsCancel() {
        // A guest is sent to VisitorBindActivity first, and closing its guide dialog declines the
        // upgrade.
        logInAsGuest();

        assertTrue(pay(order("cp-5", 600)));
        waitFor(VisitorBindActivity.class);
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 20);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(ScreenDriver.findText(guide.getWindow().getDecorView(), "才能充值"));
        // The close button is found by its resource id name in the dialog's own package.
        guide.findViewById(guide.getContext().getResources().getIdentifier("imgClose", "id",
                guide.getContext().getPackageName())).performClick();

        assertCode(-30, awaitAnswer());
        assertFalse(server.requests().contains("cmd:80"));
    }

    /** The holder's order checks: each refusal is -3002 with its own message, which the game sees as -31. */
    @Test
    public void orderChecksRefuseBadOrders() {
        PayOrderInfo anonymous = order("cp-6", 600);
        // Before login the first check refuses, giving the first expected message.
        assertFalse(pay(anonymous));
        logIn();

        // A serial of a single space counts as invalid.
        PayOrderInfo noSerial = order(" ", 600);
        PayOrderInfo free = order("cp-7", 0);
        PayOrderInfo noName = order("cp-8", 600);
        noName.setProductName("");
        // 10000001 is refused and 10000000 accepted, so the upper limit of 10000000 is inclusive.
        PayOrderInfo tooDear = order("cp-9", 10000001L);
        PayOrderInfo dearest = order("cp-10", 10000000L);
        PayOrderInfo otherUser = order("cp-11", 600);
        otherUser.setCpUid("someone-else");
        assertFalse(pay(noSerial));
        assertFalse(pay(free));
        assertFalse(pay(noName));
        assertFalse(pay(tooDear));
        assertFalse(pay(otherUser));
        assertTrue(pay(dearest));

        String[] expected = {"请先登录再支付", "订单号无效", "支付金额必须大于0", "商品名称不能为空",
                "支付金额超出上限", "订单用户与当前登录用户不一致"};
        // Exactly six answers: the accepted order has not answered by this point.
        assertEquals(answers.toString(), expected.length, answers.size());
        for (int i = 0; i < expected.length; i++) {
            assertCode(-31, answers.get(i));
            assertTrue(answers.get(i), answers.get(i).contains(expected[i]));
        }
        // Only the last order passes the checks, and with no real-name data it opens
        // AuthenticateActivity.
        waitFor(AuthenticateActivity.class);
    }

    /** Beans pay half, a voucher or a kudian ticked in the cashier pays the other half. */
    private void beansWithCoupon(String box, String serial) {
        // The payer has 300 beans and a coupon with an Amount of 3.0, and together they settle the
        // 600 order, so an Amount of 1.0 offsets 100 order units and the balance ends at 0. Both
        // callers name their coupon c1, which the order's CouponId must show.
        waitFor(box);
        device.findText(box).performClick();
        device.click("立即支付");

        assertCode(0, awaitAnswer());
        assertTrue(server.orderBySerial(serial).paid);
        assertEquals("c1", server.orderBySerial(serial).params.optString("CouponId"));
        assertEquals(0, server.accountByName("payer").balance);
    }

    @Test
    public void beansWithAVoucher() throws Exception {
        StubServer.Account payer = verifiedPayer();
        payer.balance = 300;
        payer.vouchers.put(new JSONObject().put("Id", "c1").put("Amount", 3.0).put("AmountText", "3元")
                .put("Type", 2).put("ExpireTime", "20991231"));
        pay(order("cp-v", 600));
        beansWithCoupon("使用代金券", "cp-v");
        // The voucher payment also appears as a cmd:83 request on the stub.
        assertTrue(server.requests().contains("cmd:83"));
    }

    @Test
    public void beansWithAKudian() throws Exception {
        StubServer.Account payer = verifiedPayer();
        payer.balance = 300;
        payer.kudians.put(new JSONObject().put("Id", "c1").put("Amount", 3.0).put("Type", 0)
                .put("ExpireTime", "20991231"));
        pay(order("cp-k", 600));
        beansWithCoupon("使用酷点", "cp-k");
    }

    /** A voucher above the order prompts; cancelled, then a kudian prompt confirmed pays with the kudian. */
    @Test
    public void aKudianPromptAfterAVoucherPromptPaysTheKudian() throws Exception {
        // Both coupons have an Amount of 10.0, above the 600 order (6.0 at the rate seen in
        // beansWithCoupon), so choosing either one brings up a prompt.
        StubServer.Account payer = verifiedPayer();
        payer.vouchers.put(new JSONObject().put("Id", "v1").put("Amount", 10.0).put("AmountText", "10元")
                .put("Type", 2).put("ExpireTime", "20991231"));
        payer.kudians.put(new JSONObject().put("Id", "k1").put("Amount", 10.0).put("Type", 0)
                .put("ExpireTime", "20991231"));
        pay(order("cp-vk", 600));
        waitFor("使用代金券");
        device.findText("使用代金券").performClick();
        device.click("立即支付");
        // Cancelling the voucher prompt returns to the cashier, so the kudian can be ticked
        // instead.
        clickIn(ShadowDialog.getLatestDialog(), "取消");
        device.findText("使用酷点").performClick();
        device.click("立即支付");
        Dialog tips = ShadowDialog.getLatestDialog(); // its text has a 确定 too: the button by id
        tips.findViewById(tips.getContext().getResources().getIdentifier("bdp_paycenter_btn_dialog_ensure", "id",
                tips.getContext().getPackageName())).performClick();

        // The payment completes asynchronously, so the test polls until the stub logs cmd:83, then
        // checks that it carried the kudian's id and not the voucher's.
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.count("cmd:83") > 0;
            }
        }, 20);
        assertEquals("k1", server.received("cmd:83").get(0).optString("CouponId"));
    }
}
