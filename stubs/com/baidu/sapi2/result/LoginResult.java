/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.result;

/**
 * The answer to a password login. When the login must be confirmed on a verification page,
 * action names that page.
 */
public class LoginResult extends SapiResult {

    public Action action;

    /**
     * A page the user must go through, to be opened with SapiWebView.loadLoginProxy.
     */
    public static class Action {

        public String actionTitle;
        public String actionUrl;

        public Action(String actionTitle, String actionUrl) {
            this.actionTitle = actionTitle;
            this.actionUrl = actionUrl;
        }
    }
}
