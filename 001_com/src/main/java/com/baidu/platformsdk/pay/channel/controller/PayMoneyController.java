/*
 * Backs the amount page for orders without a fixed amount. It creates a PayBodyController for each
 * orientation and holds the options, limits and entered state that the body reads. The caller sets
 * the listener, amount options and order info first. Amounts arrive as yuan floats, are converted
 * with AmountUtil.toCents, and are checked against limits held in cents. pay passes the cent value
 * on to PayMoneyListener.
 */
package com.baidu.platformsdk.pay.channel.controller;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.AmountUtil;
import com.baidu.platformsdk.pay.model.PayOrder;

/**
 * 非定额订单的选金额页面（页面是 PayBodyController）：预设金额（元）或自己输入，
 * 受渠道的上下限（分）约束；选定后把金额（分）交给 PayMoneyListener。
 */
public class PayMoneyController extends PayController {

    private PayMoneyListener listener;
    private String[] presetAmounts = new String[0];
    private long upperLimit;
    private long lowerLimit;
    private PayOrder payOrder;
    private int payMode;
    private String productName;
    private int ratio;
    private String unitName;

    private int savedSelectIndex;
    private String savedOtherMoney = "";

    public PayMoneyController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        PayBodyController controller = new PayBodyController(manager, this);
        controller.setLandscape(false);
        return controller;
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        PayBodyController controller = new PayBodyController(manager, this);
        controller.setLandscape(true);
        return controller;
    }

    public void setOnPayMoneyListener(PayMoneyListener listener) {
        this.listener = listener;
    }

    /**
     * @param presets 预设金额（元）
     * @param upper 上限（分），0 为不限
     * @param lower 下限（分）
     */
    public void setAmountOptions(String[] presets, long upper, long lower) {
        this.presetAmounts = presets == null ? new String[0] : presets;
        this.upperLimit = upper;
        // The limits are in cents while the presets stay yuan strings, so every comparison below
        // goes through AmountUtil.toCents.
        this.lowerLimit = lower;
    }

    /**
     * Unlike setAmountOptions, this leaves the existing limits as they are.
     */
    public void setMoneyOptions(String[] presets) {
        this.presetAmounts = presets == null ? new String[0] : presets;
    }

    public void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    public void setOrderInfo(PayOrder orderInfo) {
        setPayOrder(orderInfo);
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPayInfo(String productName, int ratio, String unitName) {
        this.productName = productName;
        this.ratio = ratio;
        this.unitName = unitName;
    }

    public String getPaymodeName() {
        // A product name from setPayInfo wins, even an empty one. Only null falls back to the
        // order's name, and then to "".
        return productName == null ? (payOrder == null ? "" : payOrder.getProductName()) : productName;
    }

    /**
     * 兑换说明，比如 "1 : 10 元宝"
     */
    public String getSelectTip() {
        // The ratio from setPayInfo wins when it is positive; otherwise the order's ratio is used.
        // Example: ratio 10 with no unitName gives "1 : 10", and no positive ratio gives "".
        int r = ratio > 0 ? ratio : (payOrder == null ? 0 : payOrder.getRatio());
        return r > 0 ? "1 : " + r + (unitName == null ? "" : " " + unitName) : "";
    }

    public String[] getPresetAmounts() {
        return presetAmounts;
    }

    /**
     * 第 index 个预设金额（元），越界时为 0
     */
    public float getPresetAmount(int index) {
        if (index < 0 || index >= presetAmounts.length) {
            return 0f;
        }
        try {
            // Trimmed here because PayChannel keeps the split parts untrimmed. A part that is not
            // a number reads as 0.
            return Float.parseFloat(presetAmounts[index].trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * 与输入金额相同的预设金额的序号，没有时为 -1
     */
    public int indexOfAmount(float amount) {
        for (int i = 0; i < presetAmounts.length; i++) {
            // Comparing in cents avoids float equality, so 10 and 10.00 match. When presets
            // repeat, the first matching index wins.
            if (AmountUtil.toCents(getPresetAmount(i)) == AmountUtil.toCents(amount)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 金额（元）换成分交给监听
     */
    public void pay(float amount) {
        long cents = AmountUtil.toCents(amount);
        // Amounts that come to 0 cents or less, or a missing listener, are dropped without any
        // report.
        if (cents <= 0 || listener == null) {
            return;
        }
        listener.onPayMoney(cents);
    }

    public String getUpperLimit() {
        return AmountUtil.formatAmount(upperLimit);
    }

    public String getLowerLimit() {
        return AmountUtil.formatAmount(lowerLimit);
    }

    public boolean isOverUpperLimit(float amount) {
        // An upper limit of 0 means no limit, so no amount is ever over it.
        return upperLimit > 0 && AmountUtil.toCents(amount) > upperLimit;
    }

    public boolean isBelowLowerLimit(float amount) {
        return AmountUtil.toCents(amount) < lowerLimit;
    }

    /**
     * Kept on this controller, which creates both body controllers, so the entered state can be
     * read back through the getters. A null text is stored as "".
     */
    public void saveInputState(int selectIndex, String otherMoney) {
        this.savedSelectIndex = selectIndex;
        this.savedOtherMoney = otherMoney == null ? "" : otherMoney;
    }

    public String getSavedOtherMoney() {
        return savedOtherMoney;
    }

    public int getSavedSelectIndex() {
        return savedSelectIndex;
    }
}
