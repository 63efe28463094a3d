package com.baidu.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelItem;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A cash card (Yibao) payment picked from the cashier's channel list: the card form, the SMS code
 * dialog, the code request (cmd 89) and the submit (cmd 90). The stand-in server does not charge
 * cards, so the payment ends failed (-3002).
 */
@RunWith(RobolectricTestRunner.class)
public class CashierCardPayTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServerSetup.start(context);
        server.addAccount("payer", "secret");
        StubServerSetup.loginWithPassword(context, "payer", "secret");
        assertNotNull(BDPlatformPassportContext.getInstance().getLoginUser());
    }

    @After
    public void tearDown() {
        AccountActions.clearLoginState(context);
        server.stop();
    }

    private interface Condition {
        boolean holds();
    }

    private static void idleUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.holds());
    }

    private static View find(View view, Class<?> type, String payCode) {
        if (type.isInstance(view) && (payCode == null || (view.getTag() instanceof PayChannel
                && payCode.equals(((PayChannel) view.getTag()).getPayCode())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, payCode);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View byName(View root, String name) {
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    @Test
    public void cashCardPaymentAsksForTheSmsCodeAndEndsUnpaid() throws Exception {
        PayOrderInfo order = new PayOrderInfo();
        order.setCooperatorOrderSerial("cp-order-2");
        order.setProductName("60 gold");
        order.setTotalPriceCent(600);
        order.setRatio(10);
        Intent intent = new Intent(context, CashierDeskActivity.class).putExtra(CashierDeskActivity.ORDER, order);
        final CashierDeskActivity activity = Robolectric.buildActivity(CashierDeskActivity.class, intent)
                .create().start().resume().visible().get();
        final View decor = activity.getWindow().getDecorView();

        idleUntil(new Condition() {
            public boolean holds() {
                return find(decor, PayChannelItem.class, "YiBaoCashCardPay") != null;
            }
        });
        find(decor, PayChannelItem.class, "YiBaoCashCardPay").performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return byName(decor, "edt_card_number") != null && byName(decor, "edt_card_number").isShown();
            }
        });

        ((EditText) byName(decor, "edt_card_number")).setText("6222021234567890123");
        ((EditText) byName(decor, "edt_card_phone")).setText("13800000000");
        ((EditText) byName(decor, "edt_id_card")).setText("110101199001011234");
        ((EditText) byName(decor, "edt_realname")).setText("Zhang San");
        byName(decor, "btn_pay").performClick();
        ShadowLooper.idleMainLooper();

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no SMS code dialog", dialog);
        View dialogView = dialog.getWindow().getDecorView();
        byName(dialogView, "bdp_paycenter_btn_get_verify_code").performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return server.requests().contains("cmd:89");
            }
        });
        ((EditText) byName(dialogView, "edt_verify_code")).setText("123456");
        Thread.sleep(1100); // the dialog's buttons take one tap per second
        ShadowLooper.idleMainLooper();
        byName(dialogView, "bdp_paycenter_btn_dialog_pay").performClick();
        idleUntil(new Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        });

        assertTrue(server.requests().contains("cmd:90"));
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(-3002, result.getIntExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 0));
    }
}
