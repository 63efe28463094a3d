package com.baidu.platformsdk.pay.channel.yibao.listener;

import com.baidu.platformsdk.pay.channel.yibao.common.OnBankCardRemoveBindListener;

/**
 * 信用卡流程的 OnBankCardRemoveBindListener
 */
public interface OnCreditCardRemoveBindListener extends OnBankCardRemoveBindListener {
}
