package com.baidu.platformsdk.kkauth;

import android.app.Activity;

public class KKAuthLauncher {

    /**
     * Same numbers as the resultCode extra from the authorization app. KKAuthActivity maps them
     * one to one.
     */
    public static final int RESULT_CODE_AUTH_SUCCESS = 0;
    public static final int RESULT_CODE_AUTH_FAILED = 1;
    public static final int RESULT_CODE_AUTH_CANCEL = 2;

    /**
     * 第三方授权登录
     *
     * @param activity      需要授权的 activity
     * @param clientId      第三方 appId
     * @param scope         授权范围
     * @param responseType  响应类型
     * @param callback      授权结果回调
     */
    public static void authLogin(final Activity activity, final String clientId, final String scope, final String responseType, final AuthResultCallback callback) {
        // The callback is held statically until KKAuthActivity starts, so a second call before
        // then replaces the first callback.
        KKAuthActivity.authLogin(activity, clientId, scope, responseType, callback);
    }
}
