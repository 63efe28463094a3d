/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.LoginResult;

/**
 * A password login. Besides success and failure the answer can be that a captcha is needed, that
 * the name is ambiguous (say whether it is a phone number or a user name), or that the login must
 * be confirmed on the page named in the result's action.
 */
public interface LoginCallback extends SapiCallback<LoginResult> {

    void onCaptchaRequired(LoginResult result);

    void onLoginTypeConflict(LoginResult result);

    void onProxyActionRequired(LoginResult result);
}
