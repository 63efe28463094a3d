/*
 * Posts a form string built by the caller to SdkConfig2.biLogUrl; create() stores the text and
 * buildBody encodes it as UTF-8. parseBody reports code 0 with "ok" whatever the reply holds.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;
import com.baidu.platformsdk.protocol.SdkConfig2;

import java.nio.charset.Charset;

/**
 * BI 日志：把 "action=...&amp;data=..." 表单正文原样 POST 到 SdkConfig2.biLogUrl，应答内容不读
 */
public class CoderRequest extends ProtocolRequest<Void> {

    private String content;

    private CoderRequest(Context context) {
        super(context, null);
    }

    public static CoderRequest create(Context context, String content) {
        CoderRequest request = new CoderRequest(context);
        request.content = content;
        return request;
    }

    @Override
    protected String getUrl() {
        return SdkConfig2.biLogUrl;
    }

    @Override
    protected byte[] buildBody() {
        // A null content sends an empty body instead of failing.
        return (content == null ? "" : content).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected void parseBody(byte[] body) {
        handleResult(0, "ok", null);
    }
}
