package com.baidu.platformsdk.wxpay;

/**
 * 授权登录（微信/QQ）结果回调，由游戏方或SDK传入
 */
public interface IAuthCallback {

    /**
     * @param resultCode 结果码，见 BDPWXPaySDK.RESULT_CODE_AUTH_*
     * @param desc 结果描述
     * @param authCode 授权码，失败时可能为空
     * @param token QQ授权时的 access token，微信授权时为 null
     */
    void onCallback(int resultCode, String desc, String authCode, String token);
}
