package com.baidu.platformsdk.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话保活（命令 5）。结果码 10002/10003 为防沉迷提示，描述即提示页地址
 */
public class KeepAliveRequest extends ProtocolRequest<Void> {

    public static final short CMD_KEEP_ALIVE = 5;

    private String accessToken;

    private KeepAliveRequest(Context context) {
        super(context, null);
    }

    public static KeepAliveRequest create(Context context, String accessToken) {
        KeepAliveRequest request = new KeepAliveRequest(context);
        request.setCommandId(CMD_KEEP_ALIVE);
        request.setMode(4);
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected JSONObject buildRequestJson() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("AccessToken", accessToken);
        return params;
    }
}
