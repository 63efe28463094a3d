/*
 * Carries one access token, fixed at construction and readable through a getter; it holds no other
 * state.
 */
package com.baidu.platformsdk.protocol;

/**
 * 保活标记：登录成功后由 ProtocolContext 持有，非空即表示会话保活中
 */
public class KeepAliveTask {

    private final String accessToken;

    public KeepAliveTask(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
