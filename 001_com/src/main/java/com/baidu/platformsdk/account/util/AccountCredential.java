/*
 * An immutable user name and session id. AccountUtils.readCredential builds one only when both
 * values are nonempty.
 */
package com.baidu.platformsdk.account.util;

/**
 * 老 91 SDK 留在本机的登录凭据：用户名与会话 id
 */
public class AccountCredential {

    private final String userName;

    private final String sessionId;

    public AccountCredential(String userName, String sessionId) {
        this.userName = userName;
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }
}
