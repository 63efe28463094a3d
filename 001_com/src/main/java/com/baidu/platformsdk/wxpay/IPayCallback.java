package com.baidu.platformsdk.wxpay;

/**
 * 支付、插件下载/安装结果回调
 */
public interface IPayCallback {

    /**
     * @param resultCode 结果码，见 BDPWXPaySDK.RESULT_CODE_*
     * @param resultInfo 结果描述
     */
    void onCallback(int resultCode, String resultInfo);
}
