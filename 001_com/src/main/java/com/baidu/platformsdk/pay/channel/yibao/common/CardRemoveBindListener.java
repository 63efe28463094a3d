package com.baidu.platformsdk.pay.channel.yibao.common;

/**
 * 储蓄卡流程的 OnBankCardRemoveBindListener
 */
public interface CardRemoveBindListener extends OnBankCardRemoveBindListener {
}
