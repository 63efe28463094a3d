/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from its callers in wxpay
 * (ProxyActivity, wxapi/WXEntryActivity); not the vendor's code. WeChat is not installed on
 * this device, so no request is ever sent and no payment ever succeeds through it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to WeChat.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /**
     * Hands an intent that WeChat started the app with to the handler; false when the intent
     * carries nothing from WeChat.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
