/*
 * Builds an AccountAmountPayViewDispatcher from a bean balance, an order total, vouchers and
 * kudians, picks a mode, and checks the state resolveState chooses and the amounts that follow
 * from it. Voucher and kudian amounts are parsed from JSON in yuan, while the balance and the
 * totals are in cents. So a 6 yuan voucher stands for 600 against a 1000 total.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance / voucher / kudian split of the cashier's account part (amounts in cents).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAmountPayViewDispatcherTest {

    private static Voucher voucher(double yuan, int type) throws Exception {
        // The type goes straight into Voucher.parse; the tests use 2 for a voucher that counts
        // toward the order and 1 for the rebate kind.
        return Voucher.parse(new JSONObject().put("Id", "v1").put("Amount", yuan).put("Type", type));
    }

    private static Kudian kudian(double yuan) throws Exception {
        return Kudian.parse(new JSONObject().put("Id", "k1").put("Amount", yuan).put("Type", 0));
    }

    private AccountAmountPayViewDispatcher dispatcher(long beans, long total, List<Voucher> vouchers,
                                                      List<Kudian> kudians) {
        AccountAmountPayViewDispatcher d = new AccountAmountPayViewDispatcher();
        d.initialize(beans, total, vouchers, false, true, kudians);
        return d;
    }

    @Test
    public void beansShortOfTheOrderLeaveTheRestToAChannel() {
        AccountAmountPayViewDispatcher d = dispatcher(300, 1000, new ArrayList<Voucher>(), new ArrayList<Kudian>());
        d.setMode(AccountAmountPayViewDispatcher.MODE_BEAN);
        // 300 of 1000 is not enough, so the state is partial.
        assertEquals(AccountAmountPayViewDispatcher.STATE_BEAN_PARTIAL, d.resolveState());
        // The beans pay all they have, 300, and the remaining 700 is left for a channel.
        assertEquals(300, d.getPayAmount());
        assertEquals(700, d.getRemainAmount());
        // the bean balance stands first in the voucher list, as a coin voucher of 3 yuan
        assertEquals(Voucher.VoucherType.Baidu_coin_Voucher, d.getVouchers().get(0).getType());
        assertEquals(3.0, d.getVouchers().get(0).getAmount(), 0.001);
    }

    @Test
    public void beansCoveringTheOrderPayItAll() {
        AccountAmountPayViewDispatcher d = dispatcher(1200, 1000, new ArrayList<Voucher>(), new ArrayList<Kudian>());
        d.setMode(AccountAmountPayViewDispatcher.MODE_BEAN);
        assertEquals(AccountAmountPayViewDispatcher.STATE_BEAN_FULL, d.resolveState());
        // The payment is capped at the total: 1200 beans pay 1000, and nothing remains.
        assertEquals(1000, d.getPayAmount());
        assertEquals(0, d.getRemainAmount());
    }

    @Test
    public void voucherAndBeansMergeWhenNeitherAloneIsEnough() throws Exception {
        List<Voucher> vouchers = new ArrayList<Voucher>();
        vouchers.add(voucher(6, 2));
        AccountAmountPayViewDispatcher d = dispatcher(500, 1000, vouchers, new ArrayList<Kudian>());
        d.setSelectedVoucher(vouchers.get(1));
        // The voucher's 600 of 1000 is not enough on its own.
        assertTrue(d.isVoucherPartial());
        d.setMode(AccountAmountPayViewDispatcher.MODE_BEAN_VOUCHER);
        // Merged, since beans of 500 and a voucher of 600 each fall short of 1000 but reach it
        // together.
        assertEquals(AccountAmountPayViewDispatcher.STATE_BEAN_VOUCHER, d.resolveState());
        // beans pay what the 6 yuan voucher leaves
        assertEquals(400, d.getPayAmount());
    }

    @Test
    public void rebateVoucherCountsNothingTowardTheOrder() throws Exception {
        List<Voucher> vouchers = new ArrayList<Voucher>();
        vouchers.add(voucher(8, 1));
        AccountAmountPayViewDispatcher d = dispatcher(0, 1000, vouchers, new ArrayList<Kudian>());
        d.setSelectedVoucher(vouchers.get(0));
        d.setMode(AccountAmountPayViewDispatcher.MODE_VOUCHER);
        assertEquals(AccountAmountPayViewDispatcher.STATE_VOUCHER_PARTIAL, d.resolveState());
        // The 8 yuan rebate voucher takes nothing off, so all 1000 remain.
        assertEquals(1000, d.getRemainAfterVoucher());
    }

    @Test
    public void kudianShortOfTheOrderIsPartial() throws Exception {
        List<Kudian> kudians = new ArrayList<Kudian>();
        kudians.add(kudian(2.5));
        AccountAmountPayViewDispatcher d = dispatcher(0, 1000, new ArrayList<Voucher>(), kudians);
        d.setSelectedKudian(kudians.get(0));
        d.setMode(AccountAmountPayViewDispatcher.MODE_KUDIAN);
        assertEquals(AccountAmountPayViewDispatcher.STATE_KUDIAN_PARTIAL, d.resolveState());
        // 2.5 yuan is 250 cents, which leaves 750 of 1000.
        assertEquals(750, d.getRemainAfterKudian());
        // This check is asked of the class, not of d.
        assertTrue(AccountAmountPayViewDispatcher.isKudianState());
    }

    @Test
    public void zeroBalanceOffersNoBeanPayment() {
        AccountAmountPayViewDispatcher d = dispatcher(0, 1000, new ArrayList<Voucher>(), new ArrayList<Kudian>());
        // With 0 beans there is no bean option, and no bean entry is put at the front of the
        // voucher list.
        assertFalse(d.isBeanPayAvailable());
        assertFalse(d.hasFixedPayOptions());
        assertTrue(d.getVouchers().isEmpty());
    }
}
