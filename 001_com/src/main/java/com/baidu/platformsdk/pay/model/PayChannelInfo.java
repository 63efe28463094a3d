package com.baidu.platformsdk.pay.model;

/**
 * 储蓄卡流程的下单参数（即 OrderParams）：渠道编码、抵扣券编号、是否只补差额
 */
public class PayChannelInfo extends OrderParams {
}
