/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from its callers in wxpay
 * (ProxyActivity, wxapi/WXEntryActivity); not the vendor's code. WeChat is not installed on
 * this device, so no request is ever sent and no payment ever succeeds through it.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 is success, a negative code an error.
 */
public abstract class BaseResp {

    public int errCode;
    public String errStr;

    /**
     * The kind of request answered (1 for a payment, as WXEntryActivity reads it).
     */
    public abstract int getType();
}
