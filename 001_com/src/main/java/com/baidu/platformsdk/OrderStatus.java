package com.baidu.platformsdk;

/**
 * State of a payment order, the answer of the order status query.
 */
public enum OrderStatus {

	/** the order is not paid yet, or the payment is still being confirmed */
	PAYING,

	/** the order is paid */
	SUCCESS,

	/** the payment failed or was cancelled */
	FAIL
}
