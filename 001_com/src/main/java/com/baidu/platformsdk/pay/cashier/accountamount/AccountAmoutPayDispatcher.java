/*
 * Connects the account-amount views to the payment controller held by the paymode dispatcher. The
 * constructor builds an AccountAmountPayViewDispatcher from the account and order info. A lazily
 * created enough-pay listener turns each fixed-amount choice into a controller call: it sets the
 * coupon id on a shared pay model, sets the order's pay amount, then starts a bean, voucher,
 * kudian or merged payment. When a voucher or kudian is worth more than the order, a reused tips
 * dialog explains the difference and pays only on confirm. submitPay handles the partial states
 * and sends the remainder through a chosen channel.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;

import com.baidu.platformsdk.comdialog.TipsDialog;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.Kudian;
import com.baidu.platformsdk.pay.coder.Voucher;
import com.baidu.platformsdk.pay.model.AccountBalance;
import com.baidu.platformsdk.pay.model.AmountUtil;
import com.baidu.platformsdk.pay.model.PaymentType;
import com.baidu.platformsdk.resource.ResourceHelper;

public class AccountAmoutPayDispatcher {
    private PaymodeViewControllerDispatcher paymodeDispatcher;
    private AccountAmountPayViewDispatcher payViewDispatcher;
    private ViewControllerManager viewControllerManager;
    /**
     * Voucher waiting for the dialog's confirm, overwritten each time showVoucherTips runs.
     */
    private Voucher pendingVoucher;
    /**
     * Shared by the voucher and kudian tips, and created on first use.
     */
    private TipsDialog tipsDialog;

    private OnEnoughPayListener enoughPayListener;

    private void initEnoughPayListener() {
        // Each callback reads the order amount from the paymode dispatcher at click time, not the
        // total copied into the view dispatcher.
        enoughPayListener = new AccountAmoutPayDispatcher.OnEnoughPayListener() {
            @Override
            public void onFixBaiduBeanEnoughPay() {
                submitFixBeanPay();
            }

            @Override
            public void onFixVoucherEnoughPay(Voucher voucher) {
                long totalAmount = paymodeDispatcher.getOrderInfo().getAmount();
                // A coupon worth more than the order goes through the tips dialog, and one equal
                // or below pays at once. The comparison is in cents.
                if (AmountUtil.toCents(voucher.getAmount()) > totalAmount) {
                    showVoucherTips(voucher, totalAmount);
                } else {
                    payWithVoucher(voucher);
                }
            }

            @Override
            public void onFixBaiduBeanVoucherMergePay(Voucher voucher, long amount) {
                payVoucherMerge(voucher, amount);
            }

            @Override
            public void onNonFixBaiduBeanEnoughPay(int type) {
                payNonFixBean(type);
            }

            @Override
            public void onFixKudianEnoughPay(Kudian kudian) {
                long totalAmount = paymodeDispatcher.getOrderInfo().getAmount();
                if (AmountUtil.toCents(kudian.getAmount()) > totalAmount) {
                    showKudianTips(kudian, totalAmount);
                } else {
                    payWithKudian(kudian);
                }
            }

            @Override
            public void onFixBaiduBeanKudianMergePay(Kudian kudian, long amount) {
                payKudianMerge(kudian, amount);
            }
        };
    }

    public AccountAmoutPayDispatcher(PaymodeViewControllerDispatcher dispatcher, ViewControllerManager controllerManager) {
        paymodeDispatcher = dispatcher;
        viewControllerManager = controllerManager;
        // Runs during construction, so paymodeDispatcher must already hold account and order info.
        initPayViewDispatcher();
    }

    public OnEnoughPayListener getEnoughPayListener() {
        // Created on first request and reused afterwards.
        if (enoughPayListener == null) {
            initEnoughPayListener();
        }
        return enoughPayListener;
    }

    private void payWithVoucher(Voucher voucher) {
        voucher.getId();
        // The pay model is created on the paymode dispatcher if absent, so the coupon id lands on
        // the model that submitBeanPay passes to the controller.
        getOrCreatePayModel().setCouponId(voucher.getId());
        submitBeanPay();
    }

    private void payWithKudian(Kudian kudian) {
        getOrCreatePayModel().setCouponId(kudian.getId());
        submitKudianPay();
    }

    /**
     * 提交这次的order
     */
    private void submitBeanPay() {
        // The pay amount is set to the full order amount before the voucher payment starts.
        paymodeDispatcher.getOrderInfo().setPayAmount(paymodeDispatcher.getOrderInfo().getAmount());
        paymodeDispatcher.getPayController().payWithVoucher(paymodeDispatcher, paymodeDispatcher.getOrderInfo(), paymodeDispatcher.getPayParams(), paymodeDispatcher.getPayModel(), viewControllerManager);
    }

    private void submitKudianPay() {
        paymodeDispatcher.getOrderInfo().setPayAmount(paymodeDispatcher.getOrderInfo().getAmount());
        paymodeDispatcher.getPayController().payWithKudian(paymodeDispatcher, paymodeDispatcher.getOrderInfo(), paymodeDispatcher.getPayParams(), paymodeDispatcher.getPayModel(), viewControllerManager);
    }

    private void showVoucherTips(Voucher voucher, long amount) {
        String content;
        // Stored in a field because the dialog listener reads pendingVoucher when confirm is
        // pressed.
        pendingVoucher = voucher;
        Context activity = paymodeDispatcher.getActivity();

        long voucherAmount = AmountUtil.toCents(pendingVoucher.getAmount());
        // This is the coupon value minus the order amount: a 1500 voucher on a 1230 order gives
        // 270.
        long waitToPay = (voucherAmount - amount);
        if (pendingVoucher.getType() == Voucher.VoucherType.Balance_Voucher) {
            // When change is allowed, the tip shows the raw voucher amount and the excess. In
            // every branch a zero excess pays straight away without a dialog.
            if (paymodeDispatcher.getAccountInfo().isVoucherChangeAllowed()) {
                if (waitToPay == 0) {
                    payWithVoucher(pendingVoucher);
                    return;
                }
                content = activity.getResources().getString(
                        ResourceHelper.getStringId(activity, "bdp_paycenter_balance_voucher_pay_tips"), new Object[]{pendingVoucher.getAmount(), AmountUtil.formatAmountText(waitToPay)});
            } else {
                if (waitToPay == 0) {
                    payWithVoucher(pendingVoucher);
                    return;
                }
                // Example: voucher 1550 on order 1230. The excess 320 rounds down to 300 and the
                // need rounds up to 1300. With voucher 1250, the excess 20 rounds to 0 and the
                // shorter _1 tip is used.
                long balance = floorDiffToHundred(voucherAmount, amount);
                long needAmount = ceilToHundred(amount);
                if (balance == 0) {
                    content = activity.getResources().getString(
                            ResourceHelper.getStringId(activity, "bdp_paycenter_balance_voucher_pay_tips_1"), new Object[]{AmountUtil.formatAmountText(needAmount)});
                } else {
                    content = activity.getResources().getString(
                            ResourceHelper.getStringId(activity, "bdp_paycenter_balance_voucher_pay_tips"), new Object[]{AmountUtil.formatAmountText(needAmount), AmountUtil.formatAmountText(balance)});
                }
            }
        } else {
            if (waitToPay == 0) {
                payWithVoucher(pendingVoucher);
                return;
            }
            // Other voucher types show only the voucher amount.
            content = activity.getResources().getString(
                    ResourceHelper.getStringId(activity, "bdp_paycenter_voucher_pay_tips"), new Object[]{pendingVoucher.getAmount()});
        }

        // Created on first use and reused afterwards; later calls replace the listener and the
        // content text before showing it.
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(activity);
            String title = activity.getResources().getString(ResourceHelper.getStringId(activity, "bdp_tips"));
            tipsDialog.setTipsTitle(title);
        }
        tipsDialog.setOnTipsClickListener(new TipsDialog.OnTipsClickListener() {
            @Override
            public void onConfirm() {
                // Pays pendingVoucher as it stands at confirm time. A later showVoucherTips call
                // before confirm therefore changes which voucher is paid.
                payWithVoucher(pendingVoucher);
            }

            @Override
            public void onCancel() {
                tipsDialog.cancel();
            }
        });
        tipsDialog.setTipsContent(content);
        tipsDialog.show();
    }

    /**
     * Follows the same steps as showVoucherTips with the kudian string resources and change flag.
     * Here the kudian is captured by the listener instead of being kept in a field.
     */
    private void showKudianTips(Kudian kudian, long amount) {
        String content;
        Context activity = paymodeDispatcher.getActivity();
        long kudianAmount = com.baidu.platformsdk.pay.model.AmountUtil.toCents(kudian.getAmount());
        long waitToPay = (kudianAmount - amount);
        if (kudian.getType() == Kudian.KudianType.Balance_Kudian) {
            if (paymodeDispatcher.getAccountInfo().isKudianChangeAllowed()) {
                if (waitToPay == 0) {
                    payWithKudian(kudian);
                    return;
                }
                content = activity.getResources().getString(
                        ResourceHelper.getStringId(activity, "bdp_paycenter_balance_kudian_pay_tips"), new Object[]{kudian.getAmount(), com.baidu.platformsdk.pay.model.AmountUtil.formatAmountText(waitToPay)});
            } else {
                if (waitToPay == 0) {
                    payWithKudian(kudian);
                    return;
                }
                long balance = floorDiffToHundred(kudianAmount, amount);
                long needAmount = ceilToHundred(amount);
                if (balance == 0) {
                    content = activity.getResources().getString(
                            ResourceHelper.getStringId(activity, "bdp_paycenter_balance_kudian_pay_tips_1"), new Object[]{com.baidu.platformsdk.pay.model.AmountUtil.formatAmountText(needAmount)});
                } else {
                    content = activity.getResources().getString(
                            ResourceHelper.getStringId(activity, "bdp_paycenter_balance_kudian_pay_tips"), new Object[]{com.baidu.platformsdk.pay.model.AmountUtil.formatAmountText(needAmount),
                                    com.baidu.platformsdk.pay.model.AmountUtil.formatAmountText(balance)});
                }
            }
        } else {
            if (waitToPay == 0) {
                payWithKudian(kudian);
                return;
            }
            content = activity.getResources().getString(
                    ResourceHelper.getStringId(activity, "bdp_paycenter_kudian_pay_tips"), new Object[]{kudian.getAmount()});
        }

        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(activity);
            String title = activity.getResources().getString(ResourceHelper.getStringId(activity, "bdp_tips"));
            tipsDialog.setTipsTitle(title);
        }
        tipsDialog.setOnTipsClickListener(new TipsDialog.OnTipsClickListener() {
            @Override
            public void onConfirm() {
                // Confirm pays the kudian passed into this call.
                payWithKudian(kudian);
            }

            @Override
            public void onCancel() {
                tipsDialog.cancel();
            }
        });
        tipsDialog.setTipsContent(content);
        tipsDialog.show();
    }

    /**
     * 差值向下取整到百
     */
    private long floorDiffToHundred(long amount, long withdraw) {
        // Integer division drops the remainder: 1550 minus 1230 is 320, which gives 300. A
        // negative difference rounds toward zero.
        return (amount - withdraw) / 100L * 100L;
    }

    /**
     * 金额向上取整到百
     */
    private long ceilToHundred(long amount) {
        // For non-negative amounts, 1230 becomes 1300 and 1300 stays 1300. A negative amount has a
        // non-positive remainder and is returned unchanged.
        int extra = (int) (amount % 100L);
        if (extra > 0) {
            return amount / 100L * 100L + 100L;
        }
        return amount;
    }

    public void dismissTips() {
        // Only closes a dialog that exists and is showing, so a call with no dialog does nothing.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.close();
        }
    }

    public void onStop() {
    }

    public boolean isVoucherNotAboveBalance() {
        return paymodeDispatcher.isVoucherNotAboveBalance();
    }

    public AccountAmountPayViewDispatcher getPayViewDispatcher() {
        return payViewDispatcher;
    }

    /**
     * Calling this again replaces the view dispatcher, which loses its mode, selections and saved
     * input.
     */
    public void initPayViewDispatcher() {
        payViewDispatcher = new AccountAmountPayViewDispatcher();
        payViewDispatcher.initialize(paymodeDispatcher.getAccountInfo().getBeanBalance(), paymodeDispatcher.getOrderInfo().getAmount(),
                paymodeDispatcher.getAccountInfo().getVouchers(), paymodeDispatcher.isDeductionDisabled(), paymodeDispatcher.isFixedAmount(), paymodeDispatcher.getAccountInfo().getKudians());
    }

    /*固定提现  回调相关接口  号币 红包*/
    /**
     * 提交这次的order
     */
    private void submitFixBeanPay() {
        // Pays the full order amount with beans, also passing the cashier info's extra data.
        paymodeDispatcher.getOrderInfo().setPayAmount(paymodeDispatcher.getOrderInfo().getAmount());
        paymodeDispatcher.getPayController().payWithBean(paymodeDispatcher, paymodeDispatcher.getOrderInfo(), paymodeDispatcher.getCashierInfo().getExtra(), paymodeDispatcher.getPayParams(), paymodeDispatcher.getPayModel(), viewControllerManager);
    }

    private void payVoucherMerge(Voucher voucher, long amount) {
        getOrCreatePayModel().setCouponId(voucher.getId());
        // Merged payments set the pay amount to the amount supplied by the view, not the order
        // total.
        paymodeDispatcher.getOrderInfo().setPayAmount(amount);
        paymodeDispatcher.getPayController().payWithBeanAndVoucher(paymodeDispatcher, paymodeDispatcher.getOrderInfo(), paymodeDispatcher.getCashierInfo().getExtra(), paymodeDispatcher.getPayParams(), paymodeDispatcher.getPayModel(), viewControllerManager);
    }

    private void payKudianMerge(Kudian kudian, long amount) {
        getOrCreatePayModel().setCouponId(kudian.getId());
        paymodeDispatcher.getOrderInfo().setPayAmount(amount);
        paymodeDispatcher.getPayController().payWithBeanAndKudian(paymodeDispatcher, paymodeDispatcher.getOrderInfo(), paymodeDispatcher.getCashierInfo().getExtra(), paymodeDispatcher.getPayParams(), paymodeDispatcher.getPayModel(), viewControllerManager);
    }


    // 非固定提现  回调相关接口  号币
    public void payNonFixBean(int payChannelId) {

        Context context = paymodeDispatcher.getContext();
        // A channel that fails the check returns silently without paying.
        if (!AmountUtil.checkPayChannel(context, payChannelId)) {
            return;
        }
        applyBeanBalance(payChannelId);
    }

    private void applyBeanBalance(int payChannelId) {
        AccountBalance accountBalance = AccountBalance.forChannel(payChannelId);
        // The channel's balance in cents is stored on the order. The same bean submission as the
        // fixed path is then used, which sets the pay amount to the full order amount.
        long balance = AmountUtil.getBalanceCents(accountBalance);
        paymodeDispatcher.getOrderInfo().setBalance(balance);
        submitFixBeanPay();
    }

    public long getPayAmount() {
        long payAmount = 0;
        // 计算提现金额用

        if (payViewDispatcher.resolveState() == AccountAmountPayViewDispatcher.STATE_BEAN_PARTIAL) {
            payAmount = payViewDispatcher.getRemainAmount();
        } else if (payViewDispatcher.resolveState() == AccountAmountPayViewDispatcher.STATE_VOUCHER_PARTIAL) {
            payAmount = payViewDispatcher.getRemainAfterVoucher();
        } else if (payViewDispatcher.resolveState() == AccountAmountPayViewDispatcher.STATE_KUDIAN_PARTIAL) {
            payAmount = payViewDispatcher.getRemainAfterKudian();
        }

        return payAmount;
    }

    /**
     * 公共提交接口
     */
    public void submitPay(PayChannel payChannel) {
        // 计算提现金额用
        long payAmount = getPayAmount();

        // 提交其余业务逻辑
        com.baidu.platformsdk.pay.model.PayModel payModel = getOrCreatePayModel();
        // The coupon id must be on the pay model before payWithChannel reads it.
        applySelectedPayment(payViewDispatcher.resolveState());

        // The deduction flag, payment type and payAmount all come from the same resolved state, as
        // long as the view dispatcher does not change in between.
        paymodeDispatcher.getPayController().payWithChannel(paymodeDispatcher.getOrderInfo(),
                payChannel, paymodeDispatcher.getPayParams(), payModel, isDeductionState(), getPaymentType(payViewDispatcher.resolveState()), payAmount, viewControllerManager);
    }

    /**
     * 判断是否需要额外支付
     */
    private boolean isDeductionState() {
        // True for exactly the three partial states, the same ones that give a non-zero payAmount.
        if (payViewDispatcher.resolveState() == AccountAmountPayViewDispatcher.STATE_BEAN_PARTIAL
                || payViewDispatcher.resolveState() == AccountAmountPayViewDispatcher.STATE_VOUCHER_PARTIAL || payViewDispatcher.resolveState() == AccountAmountPayViewDispatcher.STATE_KUDIAN_PARTIAL) {
            return true;
        }
        return false;
    }

    private void applySelectedPayment(int state) {
        Voucher voucher;
        Kudian kudian;
        switch (state) {
            // A selected voucher must exist in this state, since its id is read without a null
            // check.
            case AccountAmountPayViewDispatcher.STATE_VOUCHER_PARTIAL:
                voucher = payViewDispatcher.getSelectedVoucher();
                getOrCreatePayModel().setCouponId(voucher.getId());

                break;
            // Likewise, a selected kudian must exist here.
            case AccountAmountPayViewDispatcher.STATE_KUDIAN_PARTIAL:
                kudian = payViewDispatcher.getSelectedKudian();
                getOrCreatePayModel().setCouponId(kudian.getId());
                break;
        }
    }

    private PaymentType getPaymentType(int state) {
        switch (state) {
            // Only the bean-partial state names a payment type, and every other state passes null.
            case AccountAmountPayViewDispatcher.STATE_BEAN_PARTIAL:
                return PaymentType.ACCOUNT_BALANCE;
            case AccountAmountPayViewDispatcher.STATE_VOUCHER_PARTIAL:
                return null;
            case AccountAmountPayViewDispatcher.STATE_KUDIAN_PARTIAL:
                return null;
            default:
                return null;
        }
    }

    private com.baidu.platformsdk.pay.model.PayModel getOrCreatePayModel() {
        // Storing the new model on the paymode dispatcher lets later calls and the pay controller
        // share one instance.
        if (paymodeDispatcher.getPayModel() == null) {
            paymodeDispatcher.setPayModel(new com.baidu.platformsdk.pay.model.PayModel());
        }
        return paymodeDispatcher.getPayModel();
    }

    public boolean hasPayOption() {
        // True when either a fixed-amount deduction or the free-input bean path is usable.
        return payViewDispatcher.hasFixedPayOptions() || payViewDispatcher.isNonFixPayAvailable();
    }


    /**
     * Callbacks for choices that can be paid without another channel. AccountAmountPayView's
     * fixed-view handler calls five of them by state code, and getEnoughPayListener supplies the
     * implementation that starts each payment.
     */
    public interface OnEnoughPayListener {
        /**
         * 号币能覆盖提现金额
         */
        void onFixBaiduBeanEnoughPay();

        /**
         * 红包能覆盖提现金额
         */
        void onFixVoucherEnoughPay(Voucher voucher);

        /**
         * 号币红包组合提现
         */
        void onFixBaiduBeanVoucherMergePay(Voucher voucher, long amount);

        /**
         * 非固定提现金额
         */
        void onNonFixBaiduBeanEnoughPay(int type);

        /**
         * 看点券可以覆盖提现金额
         */
        public void onFixKudianEnoughPay(Kudian kudian);

        /**
         * 号币和看点券组合提现
         */
        public void onFixBaiduBeanKudianMergePay(Kudian kudian, long amount);
    }
}
