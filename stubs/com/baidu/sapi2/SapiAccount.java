/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2;

/**
 * A signed-in account: its id, user name and BDUSS (the token the platform server accepts for
 * the account).
 */
public class SapiAccount {

    public String uid;
    public String username;
    public String bduss;

    public SapiAccount() {
    }

    public SapiAccount(String uid, String username, String bduss) {
        this.uid = uid;
        this.username = username;
        this.bduss = bduss;
    }
}
