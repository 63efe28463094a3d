/*
 * Turns a JSON params string into a WeChat PayReq, checks that the app is installed and supports
 * the API, registers the app id and sends the request. The final outcome arrives as a broadcast,
 * and the activity stays open until then. Every exit goes through setCallbackResult, which returns
 * "resultCode" and an optional "resultDes" in the same extras PayActivity reads.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付准备activity
 * 
 */
public class ProxyActivity extends Activity {

    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayoutId(this, "bdp_proxy_layout"));
        // A cancel result, code 3, is preset before any work, so leaving by back press or any
        // finish without a later result reports cancel.
        setCallbackResult(3, ResourceHelper.getStringId(this, "bdp_plugin_wx_cancel"));

        // Created without an app id; the id from the request is registered in doPay just before
        // sending.
        msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);

        Intent intent = getIntent();
        if (intent == null) {
            // Parameter errors return code 1, which a caller reading resultCode the way
            // PayActivity does maps to RESULT_CODE_PAY_SUBMIT.
            finishWithResult(1, ResourceHelper.getStringId(this, "bdp_plugin_wx_params_error"));
            return;
        }

        String params = intent.getStringExtra("params");
        PayReq req = buildRequest(params);
        Log.i("GameService", "ProxyActivity:" + intent);
        if (req != null) {
            doPay(req);
        } else {
            finishWithResult(1, ResourceHelper.getStringId(this, "bdp_plugin_wx_params_error"));
        }
    }

    private PayReq buildRequest(String params) {
        PayReq ret = null;
        try {
            // All seven keys are required; a missing key, text that is not JSON or null params
            // (the JSONObject constructor throws) all yield null.
            JSONObject json = new JSONObject(params);
            ret = new PayReq();
            ret.appId = json.getString("appid");
            ret.partnerId = json.getString("partnerid");
            ret.prepayId = json.getString("prepayid");
            ret.packageValue = json.getString("package");
            ret.nonceStr = json.getString("noncestr");
            ret.timeStamp = json.getString("timestamp");
            ret.sign = json.getString("sign");
        } catch (Exception e) {
            // 参数不完整或格式错误
            ret = null;
        }
        return ret;
    }

    private void doPay(PayReq req) {
        Log.i("GameService", "ProxyActivity : doPay ");
        if (isWXApiPrepare() == false) {
            finishWithResult(2, ResourceHelper.getStringId(this, "bdp_plugin_wx_not_support"));
            return;
        }
        msgApi.registerApp(req.appId);
        boolean flag = msgApi.sendReq(req);
        Log.i("GameService", "sendReq flag : " + flag);
        // A true return only means the request was handed off; the real outcome comes from the
        // broadcast registered below.
        if (flag) {
            receivePayResult();
            return;
        }
        finishWithResult(2, ResourceHelper.getStringId(this, "bdp_plugin_wx_fail"));
    }

    private void receivePayResult() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.bdgame.sdk.weixin.action");
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first matching broadcast, so only one result is taken.
                // "RESULT_STATUS" defaults to 1, and -1 means no description is attached.
                unregisterReceiver(this);
                Log.i("receivePayResult", "weixinpay payResultCode ");
                int payResultCode = intent.getIntExtra("RESULT_STATUS", 1);
                finishWithResult(payResultCode, -1);
            }
        }, filter);
    }

    private boolean isWXApiPrepare() {
        // Both conditions must hold; otherwise a toast is shown and doPay ends with code 2.
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            return true;
        }

        Toast.makeText(this, ResourceHelper.getStringId(this, "bdp_plugin_wx_not_support"), Toast.LENGTH_SHORT).show();
        return false;
    }

    private void finishWithResult(int errorCode, int resTextResId) {
        setCallbackResult(errorCode, resTextResId);
        finish();
    }

    private void setCallbackResult(int errorCode, int resTextResId) {
        Log.i(ProxyActivity.class.getSimpleName(), errorCode + ", " + ((resTextResId > 0) ? getString(resTextResId) : ""));
        Intent intent = new Intent();
        intent.putExtra("resultCode", errorCode);
        // Only a positive resource id adds "resultDes"; with -1 the caller's description is null.
        // The result is always RESULT_OK, and the outcome is carried only in "resultCode".
        if (resTextResId > 0) {
            intent.putExtra("resultDes", getString(resTextResId));
        }
        setResult(Activity.RESULT_OK, intent);
    }
}
