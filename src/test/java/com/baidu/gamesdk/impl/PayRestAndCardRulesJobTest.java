/*
 * Opens the cashier for a logged-in payer with a chosen bean balance and checks two things. The
 * first is the amount a QR channel sends to the server once the beans are used. The second is the
 * card forms' own validation, which must reject bad input with a toast before any SMS-code dialog
 * opens. openCashier sets the balance and then hands the account to PayJobBase's overload, and
 * openForm taps a channel and waits for its first field.
 */
package com.baidu.gamesdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.baidu.gamesdk.example.ScreenDriver;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * After BDPHelper.pay: a QR channel pays only what the beans leave, and the card channels
 * refuse a card number, expiry date or CVV of a length their server rules do not allow.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRestAndCardRulesJobTest extends PayJobBase {

    private void openCashier(String serial, long cents, long beans) {
        StubServer.Account payer = logIn();
        payer.balance = beans;
        openCashier(serial, cents, payer);
    }

    @Test
    public void qrOrderCarriesWhatTheBeansLeave() {
        // 900 cents minus 300 beans leaves 600: shown as 6.00, then sent with cmd:88 as PayAmount
        // 600.
        openCashier("cp-rest", 900, 300);
        waitFor("还需支付6.00");
        device.click("支付宝扫码");
        assertTrue(device.runUntil(new ScreenDriver.Condition() {
            public boolean holds() {
                return server.requests().contains("cmd:88");
            }
        }, 20));
        assertEquals(600, server.orderBySerial("cp-rest").params.optLong("PayAmount"));
    }

    private void openForm(String channel, String field) {
        device.click(channel);
        waitForView(field);
    }

    /** Taps pay on the card form: the form refuses it with that tip, and no SMS code dialog opens. */
    private void refused(String tip) {
        // One step of the driver lets the click be handled before the toast is read. The loop then
        // requires that no showing dialog contains the edt_verify_code field.
        byName("btn_pay").performClick();
        device.step();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(game.getResources().getIdentifier("edt_verify_code", "id",
                    game.getPackageName())) != null);
        }
    }

    @Test
    public void cashCardNumberOfAWrongLengthIsRefused() {
        openCashier("cp-cash-rule", 600, 0);
        openForm("储蓄卡", "edt_card_number");
        // Five digits is a card number length the rules refuse. The other fields are valid, so
        // only the number can cause the refusal.
        device.type("edt_card_number", "62170");
        device.type("edt_card_phone", "13800000000");
        device.type("edt_id_card", "110101199001011234");
        device.type("edt_realname", "张三");
        refused("请输入正确的储蓄卡卡号");
    }

    @Test
    public void creditCardCvvOfAWrongLengthIsRefused() {
        openCashier("cp-credit-rule", 600, 0);
        openForm("信用卡", "edt_credit_number");
        device.type("edt_credit_number", "4392250012345678");
        device.type("edt_credit_phone", "13800000000");
        device.type("edt_credit_valid", "1230");
        // A two-digit CVV in an otherwise filled form, so the refusal comes from the CVV length.
        device.type("edt_credit_code", "12");
        refused("安全码或有效期有误");
    }
}
