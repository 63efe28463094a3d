/*
 * Builds a 600-cent order with a ratio of 10 and starts CashierDeskActivity with it. The test
 * waits until the cashier has loaded its account info and the amount dispatcher, then calls the
 * bean-pay listener directly, skipping the buttons. With a zero balance the payment fails, and the
 * activity finishes with -3002 in its result intent. The dispatcher is reached by reflection on
 * the private field named flow, so renaming that field breaks this test.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.pay.cashier.CashierFlow;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.stubserver.StubServer;
import com.bridetra.platform.GameStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * One Baidu-bean payment from the cashier (CashierDeskActivity) against the stand-in server. The
 * account has no beans, so the server answers 380001 and the cashier ends the payment as failed
 * (-3002), the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierBeanPayTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServerSetup.start(context);
        server.addAccount("payer", "secret");
        // loginWithPassword is expected to return 0, and a logged-in user is needed before the
        // cashier can load.
        assertEquals(0, StubServerSetup.loginWithPassword(context, "payer", "secret"));
    }

    @After
    public void tearDown() {
        AccountActions.clearLoginState(context);
        server.stop();
    }

    @Test
    public void beanPaymentWithZeroBalanceEndsUnpaid() throws Exception {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-order-1");
        order.setProductName("60 gold");
        order.setTotalPriceCent(600);
        order.setRatio(10);
        Intent intent = new Intent(context, CashierDeskActivity.class).putExtra(CashierDeskActivity.ORDER, order);
        CashierDeskActivity activity = Robolectric.buildActivity(CashierDeskActivity.class, intent)
                .create().start().resume().visible().get();

        // flow is private in CashierDeskActivity, so setAccessible is needed before field.get can
        // read it.
        Field field = CashierDeskActivity.class.getDeclaredField("flow");
        field.setAccessible(true);
        PaymodeViewControllerDispatcher dispatcher = ((CashierFlow) field.get(activity)).getDispatcher();
        // cashier info (cmd 80) and the channel list (cmd 81)
        GameStart.waitFor(() -> dispatcher.getAmountPayDispatcher() != null);
        // The amount dispatcher is only set once loading is done, so this message says which step
        // failed.
        assertNotNull("cashier info not loaded", dispatcher.getAmountPayDispatcher());
        assertEquals(0, dispatcher.getAccountInfo().getBeanBalance());

        // Calls the listener for paying the whole order in beans, bypassing the UI; this is what
        // sends cmd:82.
        dispatcher.getAmountPayDispatcher().getEnoughPayListener().onFixBaiduBeanEnoughPay();
        GameStart.waitFor(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // 0 is the default value here, so a missing extra fails the assertion instead of passing
        // it.
        assertEquals(-3002, result.getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 0));
        assertTrue(server.requests().contains("cmd:82"));
    }
}
