/*
 * Runs an auth request through a no-title bridge activity. The static AuthLogin stores the
 * caller's IAuthCallback in a static field and starts this activity with the params string.
 * onCreate wraps that callback and forwards the params to a proxy auth activity named by explicit
 * component, and onActivityResult turns the returned code, description and auth code into an auth
 * result. AuthLogin must run before the activity starts, since onCreate finishes at once when no
 * callback is stored. Every outcome goes through AuthCallback, which clears the stored callback
 * and finishes the activity.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

/**
 * 微信认证登录activity
 * 
 */
public class AuthActivity extends Activity {

    /**
     * Extra key under which AuthLogin puts the params and onCreate reads them back.
     */
    public static final String INTENT_KEY_PARAMS = "intent_key_params";

    private AuthCallback callback;

    /**
     * 用于接收游戏方传递的{@code IAuthCallback}对象
     */
    private static IAuthCallback sCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A start without a stored callback has nowhere to report, so the activity closes
        // silently.
        if (sCallback == null) {
            finish();
            return;
        }
        callback = AuthCallback.wrap(this, sCallback);
        // On recreation the proxy was already started, so only the wrapper is rebuilt and the
        // result is awaited in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();

        String params = null;
        if (intent != null) {
            params = intent.getStringExtra(INTENT_KEY_PARAMS);
        }
        // Null or empty params fail at once without starting the proxy.
        if (TextUtils.isEmpty(params)) {
            callback.onCallback(BDPWXPaySDK.RESULT_CODE_AUTH_FAILED, "params can not be null.", null);
            return;
        }
        startAuth(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            callback.onCallback(BDPWXPaySDK.RESULT_CODE_AUTH_FAILED, "unknow error.", null);
            return;
        }

        // 将插件返回的结果码转换为认证结果码
        int toastcode = BDPWXPaySDK.RESULT_CODE_AUTH_SUBMIT;
        // A missing resultCode extra defaults to 1, which, like any value other than 0, 2 or 3,
        // leaves the submit code.
        switch (data.getIntExtra("resultCode", 1)) {
        case 0:
            toastcode = BDPWXPaySDK.RESULT_CODE_AUTH_SUCCESS;
            break;
        case 3:
            toastcode = BDPWXPaySDK.RESULT_CODE_AUTH_CANCEL;
            break;
        case 2:
            toastcode = BDPWXPaySDK.RESULT_CODE_AUTH_FAILED;
            break;
        default:
            break;
        }
        String desc = data.getStringExtra("resultDes");
        String authCode = data.getStringExtra("authCode");

        callback.onCallback(toastcode, desc, authCode);
    }

    /**
     * 开始认证账号
     * 
     * @param params 认证参数
     */
    private void startAuth(String params) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.platformsdk.wxpay.ProxyAuthActivity"));
            intent.putExtra("params", params);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            // A launch failure, such as the proxy component not being found, is reported as failed
            // with the exception message and an empty auth code.
            callback.onCallback(BDPWXPaySDK.RESULT_CODE_AUTH_FAILED, e.getMessage(), "");
        }
    }

    /**
     * 微信认证登录
     * 
     * @param activity The game's activity.
     * @param params The params used by the plugin to get info from intent.
     * @param callback See <code>IAuthCallback</code>
     */
    public static void AuthLogin(Activity activity, String params, IAuthCallback callback) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, params);

        // Stored before starting so onCreate can pick it up; a second call before a result arrives
        // replaces the earlier callback.
        sCallback = callback;
        activity.startActivity(intent);
    }

    private static class AuthCallback {
        private Activity activity;
        private IAuthCallback cpCallback;

        public void onCallback(int resultCode, String desc, String authCode) {
            // Cleared first so that a later start without AuthLogin finishes instead of reusing an
            // already answered callback.
            sCallback = null;
            cpCallback.onCallback(resultCode, desc, authCode, null);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        public static AuthCallback wrap(Activity activity, IAuthCallback cpCallback) {
            AuthCallback ret = new AuthCallback();
            ret.activity = activity;
            ret.cpCallback = cpCallback;
            return ret;
        }
    }
}
