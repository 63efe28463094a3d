/*
 * KeepAliveTask subclass that only forwards its access token; LoginManager2 stores and reads it as
 * ProtocolContext's keep-alive task.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.protocol.KeepAliveTask;

/**
 * 会话保活标记：与 protocol.KeepAliveTask 是同一个东西，由 LoginManager2（ProtocolContext）持有，非空即表示会话保活中
 */
public class SessionListener extends KeepAliveTask {

    public SessionListener(String accessToken) {
        super(accessToken);
    }
}
