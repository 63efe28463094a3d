package com.baidu.platformsdk.pay.channel.yibao.listener;

import com.baidu.platformsdk.pay.coder.PayOrder;

/**
 * 信用卡流程的 common.OnValidVerifyCodeListener
 */
public interface OnValidVerifyCodeListener
        extends com.baidu.platformsdk.pay.channel.yibao.common.OnValidVerifyCodeListener<PayOrder> {
}
