/*
 * Hands the final card payment result code and message to the flow.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

/**
 * 银行卡支付的最终结果（成功或已知的失败码）交给渠道流程
 */
public interface CashCardPayFlow {
    void onPayResult(int code, String msg);
}
