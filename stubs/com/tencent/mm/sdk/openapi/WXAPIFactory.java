/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from its callers in wxpay
 * (ProxyActivity, wxapi/WXEntryActivity); not the vendor's code. WeChat is not installed on
 * this device, so no request is ever sent and no payment ever succeeds through it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes the link to WeChat.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The context, appId and checkSignature are ignored; the real factory keeps the appId and
        // can verify WeChat's signature.
        return new NotInstalled();
    }

    /**
     * WeChat as seen on a device where it is not installed: nothing is registered or sent, and
     * no answer ever comes back.
     */
    private static final class NotInstalled implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
