/*
 * create() sets command id 3 and mode 0 on a new request; the class overrides no method, so
 * building, sending and reply handling all come from ProtocolRequest.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.protocol.ProtocolRequest;

/**
 * 用户状态检查（命令 3）：握手之后、每个账号动作之前确认本设备与会话可用
 */
public class UserCheckRequest extends ProtocolRequest<Void> {

    public static final short CMD_USER_CHECK = 3;

    private UserCheckRequest(Context context) {
        super(context, null);
    }

    public static UserCheckRequest create(Context context) {
        UserCheckRequest request = new UserCheckRequest(context);
        request.setCommandId(CMD_USER_CHECK);
        request.setMode(0);
        return request;
    }
}
