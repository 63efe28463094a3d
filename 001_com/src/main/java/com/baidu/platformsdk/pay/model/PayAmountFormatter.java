/*
 * Static helpers for the amount screens. Both format methods delegate to
 * AmountUtil.formatAmountText, both normalize and parseAmount clamp negatives to zero, and
 * exceedsMaxAmount compares a yuan float with the limit.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 银行卡与选金额页面的金额显示：金额以分计，显示为元。
 */
public class PayAmountFormatter {

    /** 单笔最多 100 万元 */
    public static final float MAX_AMOUNT = 1000000f;

    /**
     * 1250 分为 "12.50"
     */
    public static String format(long cents) {
        return AmountUtil.formatAmountText(cents);
    }

    public static String formatAmount(long cents) {
        return AmountUtil.formatAmountText(cents);
    }

    /**
     * 负数当 0
     */
    public static long normalize(long cents) {
        return cents < 0 ? 0 : cents;
    }

    public static long parseAmount(long cents) {
        return normalize(cents);
    }

    /**
     * 输入的金额（元）是否超过单笔最大金额
     */
    public static boolean exceedsMaxAmount(float amount) {
        // The comparison is strict, so exactly 1000000 is still allowed.
        return amount > MAX_AMOUNT;
    }
}
