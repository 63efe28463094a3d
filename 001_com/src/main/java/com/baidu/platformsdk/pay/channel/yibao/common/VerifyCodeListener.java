package com.baidu.platformsdk.pay.channel.yibao.common;

import com.baidu.platformsdk.pay.coder.PayRequest;

/**
 * 储蓄卡流程的 OnValidVerifyCodeListener
 */
public interface VerifyCodeListener extends OnValidVerifyCodeListener<PayRequest> {
}
