/*
 * Implementers write only onCallback; the default onResult passes the error code and message
 * through as result code and description, with the data unchanged.
 */
package com.baidu.platformsdk.account;

/**
 * 游客升级各页面的结果回调。与 002 的 RegisterResultCallback 是同一回调，
 * 所以升级页（如 VisitorRegisterView）回调的 onResult 转给 onCallback。
 */
public interface UpgradeResultListener extends RegisterResultCallback {

    void onCallback(int resultCode, String resultDesc, Object extraData);

    @Override
    default void onResult(int errCode, String errMsg, Object data) {
        onCallback(errCode, errMsg, data);
    }
}
