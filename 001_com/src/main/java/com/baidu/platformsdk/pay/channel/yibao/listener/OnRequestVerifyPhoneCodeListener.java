package com.baidu.platformsdk.pay.channel.yibao.listener;

import com.baidu.platformsdk.pay.coder.PayOrder;

/**
 * 信用卡流程的 common.OnRequestVerifyPhoneCodeListener
 */
public interface OnRequestVerifyPhoneCodeListener
        extends com.baidu.platformsdk.pay.channel.yibao.common.OnRequestVerifyPhoneCodeListener<PayOrder> {
}
