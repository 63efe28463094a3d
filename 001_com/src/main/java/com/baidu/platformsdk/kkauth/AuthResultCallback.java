package com.baidu.platformsdk.kkauth;

/**
 * resultCode takes the KKAuthLauncher RESULT_CODE_* values.
 */
public interface AuthResultCallback {

    /**
     * @param resultCode 1 授权失败 ; 0 授权成功； 2 授权取消
     * @param resultDes 返回对应的授权描述
     */
    public void onCallback(int resultCode, String resultDes);
}
