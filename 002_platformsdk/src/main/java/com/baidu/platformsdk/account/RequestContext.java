/*
 * Stateless front onto the ProtocolContext singleton. Its three static factories all return the
 * same shared LoginManager2, and getAccessToken reads the session token from whatever keep-alive
 * task ProtocolContext currently holds.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.protocol.KeepAliveTask;
import com.baidu.platformsdk.protocol.ProtocolContext;

/**
 * 请求上下文：protocol.ProtocolContext 的账号侧名字，所有调用落到 ProtocolContext 单例上
 */
public class RequestContext {

    /**
     * Typed as the subclass so that LoginManager2's own getters can return it without a cast; it
     * is built once, when this class is initialised.
     */
    static final LoginManager2 INSTANCE = new LoginManager2();

    RequestContext() {
    }

    public static RequestContext create() {
        return INSTANCE;
    }

    public static RequestContext obtain() {
        return INSTANCE;
    }

    public static RequestContext getInstance() {
        return INSTANCE;
    }

    public ProtocolContext getProtocolContext() {
        return ProtocolContext.getInstance();
    }

    /**
     * 保活中的会话令牌，未登录时为 null
     */
    public String getAccessToken() {
        KeepAliveTask task = ProtocolContext.getInstance().getKeepAliveTask();
        // Null when no keep-alive task is set; otherwise it returns the task's own token.
        return task == null ? null : task.getAccessToken();
    }
}
