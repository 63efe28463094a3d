/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.shell.listener;

/**
 * Told how the login or registration page of a SapiWebView ended.
 */
public interface AuthorizationListener {

    /** The user signed in; the account is the service's session. */
    void onSuccess();

    void onFailed(int errorNo, String errorMsg);
}
