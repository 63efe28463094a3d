/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.utils.enums;

/**
 * The phone-binding pages of a SapiWebView, with the title each shows.
 */
public enum BindWidgetAction {
    BIND_MOBILE("绑定手机"),
    REBIND_MOBILE("换绑手机");

    private final String name;

    BindWidgetAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
