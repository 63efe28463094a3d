/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from its callers in wxpay
 * (ProxyActivity, wxapi/WXEntryActivity); not the vendor's code. WeChat is not installed on
 * this device, so no request is ever sent and no payment ever succeeds through it.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat.
 */
public abstract class BaseReq {
}
