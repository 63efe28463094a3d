/*
 * Runs a payment request through a no-title bridge activity. pay stores the caller's IPayCallback
 * statically and starts this activity with the params; onCreate hands them to a proxy payment
 * activity by explicit component. onActivityResult then turns the returned code and description
 * into a pay result. pay must be called before the activity starts, and each outcome passes
 * through PayCallback, which clears the stored callback and finishes the activity.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

/**
 * 微信支付activity
 * 
 */
public class PayActivity extends Activity {

    public static final String INTENT_KEY_PARAMS = "intent_key_params";

    private PayCallback callback;

    /**
     * 用于接收游戏方传递的{@code IPayCallback}对象
     * 
     */
    private static IPayCallback sCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a stored callback there is no one to report to, so the activity closes without a
        // result.
        if (sCallback == null) {
            finish();
            return;
        }
        callback = PayCallback.wrap(this, sCallback);
        // On recreation the proxy is already running; only the wrapper is rebuilt so the result
        // can still be delivered.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();

        String params = null;
        if (intent != null) {
            params = intent.getStringExtra(INTENT_KEY_PARAMS);
        }
        // Null or empty params are reported as a failed payment and the proxy is never started.
        if (TextUtils.isEmpty(params)) {
            callback.onCallback(BDPWXPaySDK.RESULT_CODE_PAY_FAILED, "params can not be null.");
            return;
        }
        startPay(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            callback.onCallback(BDPWXPaySDK.RESULT_CODE_PAY_FAILED, "unknow error.");
            return;
        }

        // 将插件返回的结果码转换为支付结果码
        int toastcode = BDPWXPaySDK.RESULT_CODE_PAY_SUBMIT;
        // A missing resultCode defaults to 1. 0 maps to success, 3 to cancel and 2 to failed, and
        // anything else stays submit, so 1 yields RESULT_CODE_PAY_SUBMIT.
        switch (data.getIntExtra("resultCode", 1)) {
        case 0:
            toastcode = BDPWXPaySDK.RESULT_CODE_PAY_SUCCESS;
            break;
        case 3:
            toastcode = BDPWXPaySDK.RESULT_CODE_PAY_CANCEL;
            break;
        case 2:
            toastcode = BDPWXPaySDK.RESULT_CODE_PAY_FAILED;
            break;
        default:
            break;
        }
        String desc = data.getStringExtra("resultDes");
        callback.onCallback(toastcode, desc);
    }

    /**
     * 开始支付
     * 
     * @param params 支付参数
     */
    private void startPay(String params) {
        Intent intent = new Intent();
        // The proxy reads the payment data from the "params" extra; the request code 0 is not
        // inspected when the result returns.
        intent.setComponent(new ComponentName("com.baidu.platformsdk.wxpay", "com.baidu.platformsdk.wxpay.ProxyActivity"));
        intent.putExtra("params", params);
        startActivityForResult(intent, 0);
    }

    /**
     * 微信支付
     * 
     * @param activity The game's activity.
     * @param params 支付参数
     * @param callback See {@code IPayCallback}
     */
    public static void pay(Activity activity, String params, IPayCallback callback) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(INTENT_KEY_PARAMS, params);

        // Must be set before startActivity, because onCreate reads it and finishes when it is
        // null.
        sCallback = callback;
        activity.startActivity(intent);
    }

    private static class PayCallback {
        private Activity activity;
        private IPayCallback cpCallback;

        public void onCallback(int resultCode, String desc) {
            // Clearing the static reference makes each stored callback answer once before the
            // activity finishes.
            sCallback = null;
            cpCallback.onCallback(resultCode, desc);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        public static PayCallback wrap(Activity activity, IPayCallback cpCallback) {
            PayCallback ret = new PayCallback();
            ret.activity = activity;
            ret.cpCallback = cpCallback;
            return ret;
        }
    }
}
