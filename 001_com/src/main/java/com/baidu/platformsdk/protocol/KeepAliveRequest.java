/*
 * Keep-alive request for command 5. create() builds it with mode 4 and the access token, and
 * buildRequestJson sends the token as the AccessToken field. onResponse acts only on code 40100,
 * where it notifies the game through ProtocolContext and then clears the session.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话保活（命令 5）。结果码 10002/10003 为防沉迷提示，描述即提示页地址；40100 为登录态失效
 */
public class KeepAliveRequest extends ProtocolRequest<Void> {

    public static final short CMD_KEEP_ALIVE = 5;

    /** 登录态失效：服务端已作废此令牌（如同一账号在别处登录） */
    public static final int RESULT_CODE_TOKEN_INVALID = 40100;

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

    /**
     * 登录态失效时通知游戏，并清空登录记录
     */
    @Override
    protected boolean onResponse(int resultCode, String resultDesc, JSONObject data) throws JSONException {
        if (resultCode == RESULT_CODE_TOKEN_INVALID) {
            // The game is notified before the session is cleared. Every other code, 10002 and
            // 10003 included, returns true with no action here.
            ProtocolContext.getInstance().notifyLoginInvalid(getContext(), resultDesc);
            ProtocolContext.getInstance().clearSession(getContext());
        }
        return true;
    }
}
