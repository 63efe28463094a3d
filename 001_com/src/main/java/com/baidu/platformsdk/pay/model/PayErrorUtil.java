/*
 * Classifies result codes and checks lengths. isKnownError, isPayError and isRetryCode all return
 * whatever isPayFailCode returns, so the four failure codes are the only ones any of them accept.
 * isLengthValid likewise just calls isLengthAllowed.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 支付结果码的分类。支付失败码（余额不足、下单失败、抵扣券无效、银行卡支付失败）
 * 结束支付流程，其他非 0 码只给提示、留在当前页面。
 */
public class PayErrorUtil {

    /** 余额不足，支付未完成 */
    public static final int CODE_BALANCE_NOT_ENOUGH = 380001;
    /** 下单失败 */
    public static final int CODE_ORDER_FAILED = 380002;
    /** 抵扣券无效 */
    public static final int CODE_COUPON_INVALID = 380003;
    /** 银行卡支付失败 */
    public static final int CODE_BANK_PAY_FAILED = 380004;

    public static boolean isPayFailCode(int code) {
        return code == CODE_BALANCE_NOT_ENOUGH || code == CODE_ORDER_FAILED
                || code == CODE_COUPON_INVALID || code == CODE_BANK_PAY_FAILED;
    }

    public static boolean isKnownError(int code) {
        return isPayFailCode(code);
    }

    public static boolean isPayError(int code) {
        return isPayFailCode(code);
    }

    public static boolean isRetryCode(int code) {
        return isPayFailCode(code);
    }

    /**
     * 长度是否在允许的长度里；没有限制时都允许
     */
    public static boolean isLengthAllowed(int length, int[] allowedLengths) {
        // With no list, any positive length passes and 0 or a negative length fails. With a list,
        // only exact matches pass: 16 against {16, 19} is true, and 17 is false.
        if (allowedLengths == null || allowedLengths.length == 0) {
            return length > 0;
        }
        for (int allowed : allowedLengths) {
            if (allowed == length) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLengthValid(int length, int[] allowedLengths) {
        return isLengthAllowed(length, allowedLengths);
    }
}
