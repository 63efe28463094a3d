/*
 * Robolectric tests that open the cashier through PayJobBase.openCashier, tap a channel by its
 * text, and follow that channel's screens to the answer the game gets. Steps in dialogs are found
 * through ShadowDialog.getLatestDialog, with views looked up by resource name; steps on activity
 * screens use PayJobBase.byName on the top activity. Each test ends by checking the answer code
 * and what the server recorded for the order: its params, its paid flag or the commands in
 * server.requests(). The card tests share submitSmsCode, which must run after the pay button has
 * opened the SMS dialog.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.stubserver.StubServer;
import com.baidu.platformsdk.wxpay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The cashier's channels, picked from its list after BDPHelper.pay. The stand-in never
 * charges: a QR code or a web page leaves the order "submitted" (the game sees -32), a card
 * payment fails (-31); the WeChat app's result comes from its helper app, which the test plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChannelJobTest extends PayJobBase {

    private void openCashier(String serial) {
        // Logs in a fresh payer and opens the cashier for a 600-cent order.
        openCashier(serial, 600, logIn());
    }

    /** The shown dialog that has a view of that id. */
    private Dialog awaitDialog(final String idName) {
        // Only the latest dialog is checked, so an older dialog that has the id does not count;
        // the failure message names the top activity and the answers so far.
        assertTrue("no dialog with " + idName + " over " + device.top() + " " + answers, device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A dismissed dialog can still be the latest one, hence the isShowing check as
                // well as the id check.
                return d != null && d.isShowing() && byName(d, idName) != null;
            }
        }, 20));
        return ShadowDialog.getLatestDialog();
    }

    private static View byName(Dialog dialog, String name) {
        // Resolves the id by name in the dialog context's package at run time; getIdentifier gives
        // 0 for an unknown name.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id",
                dialog.getContext().getPackageName()));
    }

    private void qrChannelSubmits(String channel, String serial) {
        openCashier(serial);
        device.click(channel);
        // The QR dialog is recognised by its code image view.
        Dialog qr = awaitDialog("bdp_img_qrpay");
        ImageView code = (ImageView) byName(qr, "bdp_img_qrpay");
        // A BitmapDrawable shows that a bitmap was set on the image.
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        ScreenDriver.assertSeen(byName(qr, "imgBack"), null);
        // Leaving the QR dialog by its back button ends the payment; since nothing was charged,
        // the game gets -32 and the order stays unpaid.
        byName(qr, "imgBack").performClick();

        assertCode(-32, awaitAnswer());
        assertFalse(server.orderBySerial(serial).paid);
    }

    @Test
    public void aliQrShowsTheCodeAndSubmits() {
        qrChannelSubmits("支付宝扫码", "cp-ali");
        assertTrue(server.requests().contains("cmd:88"));
    }

    @Test
    public void weixinQrShowsTheCodeAndSubmits() {
        qrChannelSubmits("微信扫码", "cp-wx");
        assertTrue(server.orderBySerial("cp-wx").params.has("WxPluginSdkVer"));
    }

    /** In the SMS code dialog: asks for the code (cmd 89), types it and pays. */
    private void submitSmsCode() throws InterruptedException {
        Dialog sms = awaitDialog("edt_verify_code");
        // The code must be requested before paying, and the wait below lets cmd:89 reach the
        // server before the code is typed.
        byName(sms, "bdp_paycenter_btn_get_verify_code").performClick();
        device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.requests().contains("cmd:89");
            }
        }, 20);
        ((EditText) byName(sms, "edt_verify_code")).setText("123456");
        Thread.sleep(1100); // the dialog takes one tap a second
        byName(sms, "bdp_paycenter_btn_dialog_pay").performClick();
    }

    @Test
    public void cashCardAsksForTheSmsCodeAndFails() throws Exception {
        openCashier("cp-card");
        device.click("储蓄卡");
        waitForView("edt_card_number");
        assertSeen("edt_card_number", "edt_card_phone", "edt_id_card", "edt_realname");
        ScreenDriver.assertSeen(byName("btn_pay"), "立即支付");
        ((EditText) byName("edt_card_number")).setText("6222021234567890123");
        ((EditText) byName("edt_card_phone")).setText("13800000000");
        ((EditText) byName("edt_id_card")).setText("110101199001011234");
        ((EditText) byName("edt_realname")).setText("张三");
        // Pay submits the card form and opens the SMS dialog that submitSmsCode waits for.
        byName("btn_pay").performClick();

        submitSmsCode();

        // After cmd:90 the server has charged nothing, so the game gets -31 and the order stays
        // unpaid.
        assertCode(-31, awaitAnswer());
        assertTrue(server.requests().contains("cmd:90"));
        assertFalse(server.orderBySerial("cp-card").paid);
    }

    @Test
    public void creditCardAsksForTheSmsCodeAndFails() throws Exception {
        openCashier("cp-credit");
        device.click("信用卡");
        waitForView("edt_credit_number");
        assertSeen("edt_credit_number", "edt_credit_phone", "edt_credit_valid", "edt_credit_code");
        ScreenDriver.assertSeen(byName("btn_pay"), "立即支付");
        // Compares screen tops, so the card number field must lie above the CVV field in the
        // laid-out form.
        assertTrue("the card number comes before the CVV", top(byName("edt_credit_number")) < top(byName("edt_credit_code")));
        ((EditText) byName("edt_credit_number")).setText("4392250012345678");
        ((EditText) byName("edt_credit_phone")).setText("13800000000");
        ((EditText) byName("edt_credit_valid")).setText("1230");
        ((EditText) byName("edt_credit_code")).setText("123");
        byName("btn_pay").performClick();

        submitSmsCode();

        assertCode(-31, awaitAnswer());
        // The CVV typed into edt_credit_code reaches the order as its Cvv param.
        assertTrue(server.orderBySerial("cp-credit").params.has("Cvv"));
    }

    /** The view's top on screen. */
    private static int top(View v) {
        int[] at = new int[2];
        // getLocationOnScreen fills x and then y, so index 1 is the top.
        v.getLocationOnScreen(at);
        return at[1];
    }

    /** A card the player entered in an earlier payment, as the stand-in keeps it. */
    private static void bindCard(StubServer.Account payer, String payCode, String bindId, String number) throws JSONException {
        // Writes the card straight into the account's cards array; its PayCode decides which
        // channel the card belongs to.
        payer.cards.put(new JSONObject().put("BindId", bindId).put("PayCode", payCode).put("BankName", "招商银行")
                .put("CardNo", number).put("Phone", "13800000000"));
    }

    @Test
    public void creditCardPaysWithACardBoundBefore() throws Exception {
        StubServer.Account payer = logIn();
        bindCard(payer, "QuickPay", "b1", "4392250012345678");
        openCashier("cp-bound", 600, payer);
        device.click("信用卡");
        // The bound card shows as its bank name plus a masked number keeping the first four and
        // last four digits, for example 4392250012345678 becomes 4392****5678.
        waitFor("招商银行 4392****5678");
        byName("btn_pay").performClick();

        submitSmsCode();

        assertCode(-31, awaitAnswer());
        // With a bound card no card form is filled, and the order carries BindId b1 instead.
        assertEquals("b1", server.orderBySerial("cp-bound").params.optString("BindId"));
    }

    @Test
    public void cashCardUnbindsABoundCardFromTheManageDialog() throws Exception {
        StubServer.Account payer = logIn();
        bindCard(payer, "YiBaoCashCardPay", "b1", "6222021234567890123");
        bindCard(payer, "YiBaoCashCardPay", "b2", "6228480012345678");
        openCashier("cp-unbind", 600, payer);
        device.click("储蓄卡");
        // The first bound card's masked number shows before the manage dialog is opened.
        waitFor("6222****0123");
        ScreenDriver.assertSeen(device.findText("管理银行卡"), "管理银行卡");
        device.click("管理银行卡");

        Dialog manage = awaitDialog("bdp_paycenter_layout_bind_card_parent");
        assertTrue(byName(manage, "bdp_paycenter_layout_bind_card_parent").isShown());
        assertFalse(byName(manage, "bdp_paycenter_tv_unbind_card").isShown()); // the no-cards text
        assertFalse(byName(manage, "bdp_paycenter_btn_dialog_close1").isShown());
        byName(manage, "bdp_paycenter_bank_card_remove_bind").performClick(); // the first card's
        device.step(); // the dialog lays out its confirm step
        ScreenDriver.assertSeen(byName(manage, "bdp_paycenter_tv_dialog_remove_tips"), "确定解除绑定储蓄卡6222****0123吗？");
        ScreenDriver.assertSeen(byName(manage, "bdp_paycenter_btn_dialog_cancel"), "取消");
        ScreenDriver.assertSeen(byName(manage, "bdp_paycenter_btn_dialog_ensure"), "确定");
        byName(manage, "bdp_paycenter_btn_dialog_ensure").performClick();
        // Confirming closes the dialog at once, before the card list is refreshed, which the wait
        // below covers.
        assertFalse(manage.isShowing());

        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return device.findText("6222****0123") == null;
            }
        }, 20));
        // The server dropped b1 from the account, leaving only b2.
        assertEquals(1, payer.cards.length());
        assertEquals("b2", payer.cards.getJSONObject(0).getString("BindId"));
        assertNotNull(device.findText("6228****5678"));
        // Unbinding gives no payment result, so the game must have received no answer.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void weixinWalletHandsTheOrderToTheHelperAppAndTakesItsResult() throws Exception {
        // Turns on the WeChat app channel on the server so that the cashier offers it.
        server.weixinWallet = true;
        openCashier("cp-wxapp");
        device.click("微信支付");
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                // The SDK hands the order to PayActivity, whose intent carries the order's fields
                // as a JSON string.
                return device.find(PayActivity.class) != null;
            }
        }, 20));
        PayActivity helperCaller = device.find(PayActivity.class);
        JSONObject params = new JSONObject(helperCaller.getIntent().getStringExtra(PayActivity.INTENT_KEY_PARAMS));
        // Each of these fields must be present and non-empty; getString throws if a key is
        // missing.
        for (String key : new String[] {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"}) {
            assertFalse(key, params.getString(key).isEmpty());
        }

        // the helper app (another app, not on this device) answers: paid
        shadowOf(helperCaller).receiveResult(new Intent().setComponent(new ComponentName("com.baidu.platformsdk.wxpay",
                "com.baidu.platformsdk.wxpay.ProxyActivity")), Activity.RESULT_OK, new Intent().putExtra("resultCode", 0));

        // The helper's resultCode 0 reaches the game as answer code 0.
        assertCode(0, awaitAnswer());
        assertEquals("WeixinWallet", server.orderBySerial("cp-wxapp").params.optString("PayCode"));
    }

    @Test
    public void webPayLoadsThePageAndItsSubmittedResultSubmits() {
        openCashier("cp-web");
        device.click("财付通");
        waitForView("bdp_paycenter_layout_web");
        // Robolectric's WebView loads nothing, so its shadow is read for the URL the SDK asked
        // for.
        final ShadowWebView page = shadowOf((WebView) byName("bdp_paycenter_layout_web"));
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return page.getLastLoadedUrl() != null;
            }
        }, 20));
        String url = page.getLastLoadedUrl();
        // The page address is built from the server's base URL and the order.
        assertTrue(url, url.startsWith(server.baseUrl() + "/h5/pay.html?order="));
        assertEquals("TencentPay", server.orderBySerial("cp-web").params.optString("PayCode"));

        // the page, once the player has paid there, navigates to its result (1: submitted, to be queried)
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading((WebView) byName("bdp_paycenter_layout_web"),
                server.baseUrl() + "/h5/done?BDP_91_SDK_ACTION=BDPPayResult&Result=1&Message=submitted"));

        // Result=1 in the result URL reaches the game as -32, the same submitted answer as the QR
        // channels give.
        assertCode(-32, awaitAnswer());
        assertFalse(server.orderBySerial("cp-web").paid);
    }
}
