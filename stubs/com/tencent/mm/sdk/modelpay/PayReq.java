/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), written from its callers in wxpay
 * (ProxyActivity, wxapi/WXEntryActivity); not the vendor's code. WeChat is not installed on
 * this device, so no request is ever sent and no payment ever succeeds through it.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A payment request, filled from the order the pay server prepared.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
