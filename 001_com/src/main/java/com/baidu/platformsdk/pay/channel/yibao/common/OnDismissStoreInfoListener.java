/*
 * YibaoPayChannel's listener copies these four arguments into fields that startVerify later reads
 * back.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

import com.baidu.platformsdk.pay.coder.BankCardPayInfo;

/**
 * 验证码弹框关闭时保存已输入的验证码和倒计时，下次弹框可以接着用
 */
public interface OnDismissStoreInfoListener {
    void onDismissStoreInfo(BankCardPayInfo request, String verifyCode, int countdown, long timeMillis);
}
