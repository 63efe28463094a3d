/*
 * Generic account request that adds nothing to BaseTypedRequest; its constructor passes the
 * context, URL and request context straight to it.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

/**
 * 带回调数据的账号请求（BaseTypedRequest 的另一个名字）
 */
public class CallbackRequest<T> extends BaseTypedRequest<T> {

    public CallbackRequest(Context context, String url, RequestContext requestContext) {
        super(context, url, requestContext);
    }
}
