/*
 * Converts between yuan given as doubles and the cashier's long cents, formats cents for display,
 * and turns an account balance into cents. Every method is static and stateless, and the
 * conversions go through BigDecimal or DecimalFormat.
 */
package com.baidu.platformsdk.pay.model;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额工具。金额在收银台内部统一以分（long）计，红包、看点券等服务端金额以元（double）给出。
 */
public class AmountUtil {

    /**
     * 元转分，四舍五入：12.345 元为 1235 分
     */
    public static long toCents(double amount) {
        // Double.toString gives the short decimal text, so 12.345 is shifted as exactly 1234.5
        // rather than as its binary approximation, and half-up rounding then gives 1235.
        return new BigDecimal(Double.toString(amount)).movePointRight(2)
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * 分转元的数字文本，最多两位小数：1250 为 "12.5"，1200 为 "12"。按默认区域格式化，
     * 可用 NumberFormat.getInstance() 解析回来。
     */
    public static String formatAmount(long cents) {
        return new DecimalFormat("0.##").format(cents / 100d);
    }

    /**
     * 给用户看的金额文本，固定两位小数：1250 为 "12.50"
     */
    public static String formatAmountText(long cents) {
        return new DecimalFormat("0.00").format(cents / 100d);
    }

    /**
     * 非定额支付选中的渠道编号必须是正数
     */
    public static boolean checkPayChannel(Context context, int payChannelId) {
        // The context argument is not read: only the sign of the id matters, so 0 and negative ids
        // both fail.
        return payChannelId > 0;
    }

    /**
     * 账户余额折合成分：余额 / 兑换比例 元。比例不大于 0 时按 1 算。
     */
    public static long getBalanceCents(AccountBalance balance) {
        if (balance == null) {
            return 0;
        }
        long ratio = balance.getExchangeRatio() > 0 ? balance.getExchangeRatio() : 1;
        // Multiplying by 100 before dividing keeps the cents, and integer division then truncates:
        // a balance of 7 at ratio 3 gives 700 / 3 = 233 cents.
        return balance.getBalanceAmount() * 100 / ratio;
    }
}
