/*
 * Request for the error-configuration table. create builds it with CMD_ERROR_CONFIG and mode 0,
 * and onResponse stores the response's data object as the result unchanged.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误描述表请求（protocol.ProtocolRequest.createErrorConfig 的账号侧名字），结果为表本身
 */
public class RequestParams extends ProtocolRequest<JSONObject> {

    private RequestParams(Context context) {
        // Passes null as the second ProtocolRequest argument; the constructor is private, so
        // create is the only way to build one.
        super(context, null);
    }

    public static RequestParams create(Context context) {
        RequestParams request = new RequestParams(context);
        request.setCommandId(CMD_ERROR_CONFIG);
        request.setMode(0);
        return request;
    }

    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        // The data object becomes the result whatever resultCode says, and the method always
        // returns true.
        setResult(data);
        return true;
    }
}
