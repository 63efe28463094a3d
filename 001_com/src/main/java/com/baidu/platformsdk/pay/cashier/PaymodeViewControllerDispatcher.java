/*
 * Coordinates the cashier. loadData fetches the pay-mode info, records the bean balance, creates
 * the account-amount dispatcher and the channel controller, and starts the channel load. Filtered
 * channels come back through showPayChannels. onCashierCallback then hands the data to the view,
 * which builds its content. Order, pay params and mode flags are read through the shared
 * CashierFlow, and a selected channel is forwarded to the account-amount dispatcher for
 * submission. Portrait and landscape use the same view controller class.
 */
package com.baidu.platformsdk.pay.cashier;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmoutPayDispatcher;
import com.baidu.platformsdk.pay.cashier.accountamount.AccountAmountNonFixPayView;
import com.baidu.platformsdk.pay.cashier.paychannel.PayChannelController;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelHelper;
import com.baidu.platformsdk.pay.coder.PayModeInfo;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.AccountBalance;
import com.baidu.platformsdk.pay.model.PayModel;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台（选择支付方式）。先加载账户信息（号币、红包、看点券），再加载并过滤渠道列表，
 * 然后页面显示账户支付部分和渠道列表。账户够付时由账户支付；选中渠道时由渠道补足或全额支付。
 */
public class PaymodeViewControllerDispatcher extends PayController {

    private CashierFlow flow;
    private PayModeInfo accountInfo;
    private PayModel payModel;
    private PaymodePayController payController;
    private AccountAmoutPayDispatcher amountPayDispatcher;
    private PayChannelController channelController;
    /**
     * Starts empty so the view can build an adapter before any channels arrive; showPayChannels
     * replaces it.
     */
    private List<PayChannel> payChannels = new ArrayList<PayChannel>();

    public PaymodeViewControllerDispatcher(ViewControllerManager manager, CashierFlow flow) {
        super(manager);
        this.flow = flow;
        this.payController = new PaymodePayController(flow);
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        return new PaymodeViewController(manager, this);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        return new PaymodeViewController(manager, this);
    }

    /**
     * 先取账户信息，再取渠道
     */
    @Override
    public void loadData() {
        // A non-zero result code or a null result is treated as failure. Account info then stays
        // null and the message goes through onPayChannelLoadFailed.
        PayChannelHelper.loadPayModeInfo(getContext(), getOrderInfo(), new ICallback<PayModeInfo>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayModeInfo result) {
                if (resultCode != 0 || result == null) {
                    onPayChannelLoadFailed(resultDesc);
                    return;
                }
                // Account info is set before channel loading starts, so it is already present when
                // the channel result reaches the view.
                accountInfo = result;
                // Records the bean balance under the bean channel id, with the literal 1 as the
                // second argument.
                AccountBalance.putChannel(AccountAmountNonFixPayView.BEAN_PAY_CHANNEL_ID,
                        new AccountBalance(result.getBeanBalance(), 1));
                amountPayDispatcher = new AccountAmoutPayDispatcher(PaymodeViewControllerDispatcher.this,
                        getViewControllerManager());
                channelController = new PayChannelController(PaymodeViewControllerDispatcher.this);
                channelController.load();
            }
        });
    }

    /**
     * 收银台把过滤好的渠道交过来
     */
    public void showPayChannels(List<PayChannel> channels) {
        // A null list becomes an empty one, so getPayChannels never returns null after this call.
        payChannels = channels == null ? new ArrayList<PayChannel>() : channels;
    }

    /**
     * 渠道显示好了，内容可以建了
     */
    public void onCashierCallback() {
        // Passes this dispatcher as the loaded data. The view's onLoadData builds content only
        // once account info is set.
        loadData((Object) this);
    }

    public void onPayChannelLoadFailed(String message) {
        onLoadFailed(message);
    }

    public void onPayChannelSelected(PayChannel channel) {
        // Requires a successful loadData, because amountPayDispatcher is null before that.
        amountPayDispatcher.submitPay(channel);
    }

    public CashierFlow getFlow() {
        return flow;
    }

    public List<PayChannel> getPayChannels() {
        return payChannels;
    }

    public PayChannelController getChannelController() {
        return channelController;
    }

    public AccountAmoutPayDispatcher getAmountPayDispatcher() {
        return amountPayDispatcher;
    }

    public PayOrder getOrderInfo() {
        return flow.getOrder();
    }

    /**
     * 渠道这次要付的金额（分）
     */
    public long getPayAmount() {
        // Example: order 1000 with an account pay amount of 300 returns 300. A pay amount of 0, or
        // no dispatcher yet, returns 1000.
        if (amountPayDispatcher != null) {
            long amount = amountPayDispatcher.getPayAmount();
            if (amount > 0) {
                return amount;
            }
        }
        return getOrderInfo().getAmount();
    }

    public PayModeInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Returns the same object as getAccountInfo.
     */
    public PayModeInfo getCashierInfo() {
        return accountInfo;
    }

    public PayParams getPayParams() {
        return flow.getPayParams();
    }

    public PayModel getPayModel() {
        return payModel;
    }

    public void setPayModel(PayModel payModel) {
        this.payModel = payModel;
    }

    public PaymodePayController getPayController() {
        return payController;
    }

    /**
     * 不允许找零时，红包不能超过余额
     */
    public boolean isVoucherNotAboveBalance() {
        // Returns false when no account info is loaded.
        return accountInfo != null && !accountInfo.isVoucherChangeAllowed();
    }

    /**
     * Also returns false when no account info is loaded.
     */
    public boolean isDeductionDisabled() {
        return accountInfo != null && accountInfo.isDeductionDisabled();
    }

    public boolean isFixedAmount() {
        return getOrderInfo().isFixedAmount();
    }

    public boolean isCashierMode() {
        return flow.isCashierMode();
    }

    public boolean isDirectPay() {
        return flow.isDirectPay();
    }
}
