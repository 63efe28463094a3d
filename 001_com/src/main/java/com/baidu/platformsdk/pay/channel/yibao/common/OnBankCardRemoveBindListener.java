/*
 * Callback that unbinds the given bank card item.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

import com.baidu.platformsdk.pay.coder.BankCardItem;

/**
 * 解绑一张银行卡
 */
public interface OnBankCardRemoveBindListener {
    void onRemoveBind(BankCardItem card);
}
