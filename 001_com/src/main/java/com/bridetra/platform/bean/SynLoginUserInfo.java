/*
 * Carries the account data for a synchronised login: a username, this platform's uid and token, a
 * second uid, and the 91-type account's uid, token, session id and key. LoginType ties each kind
 * of account to a numeric code through getValue. Every field starts null and is filled only
 * through its setter.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.util.DkNoProguard;

/**
 * @Description：同步登录的用户信息
 */
public class SynLoginUserInfo implements DkNoProguard {

    /*
     # 用户类型：
     #	0代表游客
     #	1代表有用户名账号
     #	2代表百度游戏包的91账号
     #	3代表百度账号
     */
    public enum LoginType implements DkNoProguard {
        /**
         * getValue gives 0 to 3 in declaration order, the same numbers as UserInfo's
         * USER_LOGINTYPE_VISITOR through USER_LOGINTYPE_BAIDU.
         */
        USER_LOGINTYPE_VISITOR(0),//快速登录
        USER_LOGINTYPE_BRIDETRA(1),//多酷账号登录
        USER_LOGINTYPE_91(2),//百度游戏包的91账号登录
        USER_LOGINTYPE_BAIDU(3);//百度账号登录

        /**
         * Fixed per constant at construction; it is the only state the enum holds.
         */
        private final  int loginType;

        private LoginType(int type) {
            loginType = type;
        }

        public int getValue() {
            return loginType;
        }
    }

    /**
     * All string fields start null, so callers must allow for null when a login type does not fill
     * a field.
     */
    private String username = null;
    private String dkuid = null;
    private String dktoken = null;

    private String bduid = null;

    //百度游戏包的91账号登录
    //91的用户id
    private String uid_91 = null;
    /*  # 91的用户token */
    private String token_91 = null;
    /**
     * Session id and key belong to the 91-type login, next to uid_91 and token_91.
     */
    private String sessionid_91 = null;

    private String ramseckey_91 = null;


    /**
     * Stays null until setLogintype is called; no default login type is assigned.
     */
    private LoginType logintype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDkuid() {
        return dkuid;
    }

    public void setDkuid(String dkuid) {
        this.dkuid = dkuid;
    }

    public String getDktoken() {
        return dktoken;
    }

    public void setDktoken(String dktoken) {
        this.dktoken = dktoken;
    }



    public LoginType getLogintype() {
        return logintype;
    }

    public void setLogintype(LoginType logintype) {
        this.logintype = logintype;
    }


    public String getBduid() {
        return bduid;
    }

    public void setBduid(String bduid) {
        this.bduid = bduid;
    }


    public String getUid_91() {
        return uid_91;
    }

    public void setUid_91(String uid_91) {
        this.uid_91 = uid_91;
    }

    public String getToken_91() {
        return token_91;
    }

    public void setToken_91(String token_91) {
        this.token_91 = token_91;
    }

    public String getSessionid_91() {
        return sessionid_91;
    }

    public void setSessionid_91(String sessionid_91) {
        this.sessionid_91 = sessionid_91;
    }

    public String getRamseckey_91() {
        return ramseckey_91;
    }

    public void setRamseckey_91(String ramseckey_91) {
        this.ramseckey_91 = ramseckey_91;
    }


}
