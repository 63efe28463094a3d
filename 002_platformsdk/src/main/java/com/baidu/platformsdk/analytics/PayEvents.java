/*
 * Holds lowercase string names for cashier and payment events: opening and closing the cashier,
 * one start name and one _success name per payment channel, and an overall pay_success.
 */
package com.baidu.platformsdk.analytics;

public interface PayEvents {
    String CASHIER = "cashier";

    String CASHIER_CLOSE = "cashier_close";

    String PAY_WECHAT = "pay_wechat";
    String PAY_WECHAT_SUCCESS = "pay_wechat_success";

    String PAY_ALIPAYFAST = "pay_alipayfast";
    String PAY_ALIPAYFAST_SUCCESS = "pay_alipayfast_success";

    String PAY_ALIPAYQUICK = "pay_alipayquick";
    String PAY_ALIPAYQUICK_SUCCESS = "pay_alipayquick_success";

    String PAY_QQPURSE = "pay_qqpurse";
    String PAY_QQPURSE_SUCCESS = "pay_qqpurse_success";

    String PAY_VOUCHER = "pay_voucher";
    String PAY_VOUCHER_SUCCESS = "pay_voucher_success";
    String PAY_KUDIAN = "pay_kudian";
	String PAY_KUDIAN_SUCCESS = "pay_kudian_success";

	String PAY_SUCCESS = "pay_success";
}
