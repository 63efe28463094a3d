/*
 * An implementer needs to supply only onCallback: the default onResult passes all three arguments
 * through unchanged, and the JSON string becomes the description.
 */
package com.baidu.platformsdk.account;

/**
 * 百度帐号网页登录（SapiWebActivityNew）的结果回调。SapiWebActivityNew 以 ResultCallback
 * 回调，其 onResult 转给 onCallback。
 */
public interface SapiLoginResultListener extends ResultCallback {

    void onCallback(int resultCode, String resultDesc, Object extraData);

    @Override
    default void onResult(int resultCode, String resultJson, Object data) {
        onCallback(resultCode, resultJson, data);
    }
}
