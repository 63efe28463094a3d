package com.baidu.platformsdk.pay.model;

/**
 * 信用卡流程对 PayErrorUtil 的叫法：isRetryCode、isLengthValid
 */
public class PayValidator extends PayErrorUtil {
}
