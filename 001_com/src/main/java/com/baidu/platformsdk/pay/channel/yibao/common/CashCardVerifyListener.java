package com.baidu.platformsdk.pay.channel.yibao.common;

/**
 * 银行卡短信验证的结果监听，随请求一起交给 YibaoPayChannel
 */
public interface CashCardVerifyListener {
}
