/*
 * Receives a registration outcome as error code, message and data.
 */
package com.baidu.platformsdk.account;

public interface RegisterResultCallback {
    void onResult(int errCode, String errMsg, Object data);
}
