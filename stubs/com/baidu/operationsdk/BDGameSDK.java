/*
 * Stand-in for the cloud-phone host SDK (com.baidu.operationsdk), written from its callers
 * (LoginActivity, LoginAutoViewController, CloudAccountManager, HtmlJavascriptInterface); not the
 * vendor's code. It stands for a host that is not a cloud phone.
 */
package com.baidu.operationsdk;

import android.content.Context;

/**
 * The link to the cloud-phone host the game runs in. This device is an ordinary phone: there is
 * no host, so it never asks for anything and grants nothing.
 */
public class BDGameSDK {

    private static BDGameSDK instance;

    private BDGameActionListener listener;

    private BDGameSDK() {
    }

    public static synchronized BDGameSDK getInstance(Context context) {
        if (instance == null) {
            instance = new BDGameSDK();
        }
        return instance;
    }

    /**
     * False: the game does not run on a cloud phone.
     */
    public boolean isCloudPhoneEnvironment() {
        return false;
    }

    /**
     * Asks the host to authorise the game again. There is no host, so the request is refused.
     */
    public boolean requestAuth() {
        return false;
    }

    /**
     * Registers the listener for the host's actions (such as a cloud login). A later call replaces
     * it. No host means no action ever arrives.
     */
    public void listenerClient(BDGameActionListener actionListener) {
        listener = actionListener;
    }
}
