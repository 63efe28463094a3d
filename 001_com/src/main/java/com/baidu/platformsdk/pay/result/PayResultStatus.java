/*
 * Each constant stores its game-facing code. The declaration order differs from the code order, so
 * use getResultCode and never ordinal().
 */
package com.baidu.platformsdk.pay.result;

/**
 * 支付结果状态。渠道流程结束时通过 finishPay 报给收银台，收银台再换成给游戏的结果码：
 * success 0，cancel -3001，fail -3002，submit -3003。
 */
public enum PayResultStatus {
    success(0),
    fail(-3002),
    cancel(-3001),
    submit(-3003);

    private final int resultCode;

    PayResultStatus(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 返回给游戏的结果码
     */
    public int getResultCode() {
        return resultCode;
    }
}
