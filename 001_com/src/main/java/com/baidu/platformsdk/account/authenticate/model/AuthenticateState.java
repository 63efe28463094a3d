/*
 * Plain bean that keeps the fields of the real-name state reply as strings, exactly as received;
 * only isAuthenticated interprets one of them.
 */
package com.baidu.platformsdk.account.authenticate.model;

/**
 * 实名认证状态（命令 55 查询 / 命令 53 提交的结果）
 */
public class AuthenticateState {

    /** IsRealNameAuth */
    private String state;
    /** BaiduOauthID */
    private String baiduOauthId;
    /** AuthInfo：认证提示（html） */
    private String authInfo;
    /** RealNameAuthUrl */
    private String authUrl;
    /** IsEnterCashier */
    private String enterCashier;

    /**
     * AuthenticateFlow compares this with "0" to decide whether to show the form.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBaiduOauthId() {
        return baiduOauthId;
    }

    public void setBaiduOauthId(String baiduOauthId) {
        this.baiduOauthId = baiduOauthId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    /**
     * AuthenticateFlow treats "0" as not allowed into the cashier.
     */
    public String getEnterCashier() {
        return enterCashier;
    }

    public void setEnterCashier(String enterCashier) {
        this.enterCashier = enterCashier;
    }

    /**
     * "1" 表示已实名认证
     */
    public boolean isAuthenticated() {
        // Only "1" yields true; null or any other value yields false.
        return "1".equals(state);
    }
}
