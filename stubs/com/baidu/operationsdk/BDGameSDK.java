/*
 * Stand-in for the cloud-phone host SDK (com.baidu.operationsdk), written from its callers
 * (LoginActivity, LoginAutoViewController, CloudAccountManager, HtmlJavascriptInterface); not the
 * vendor's code. By default it stands for a host that is not a cloud phone; a run may make it one.
 */
package com.baidu.operationsdk;

import android.content.Context;

import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The link to the cloud-phone host the game runs in. By default this device is an ordinary phone:
 * there is no host, so it never asks for anything and grants nothing. A run that calls
 * {@link #setCloudPhone(boolean)} makes it a cloud phone, whose host then sends its actions with
 * {@link #sendCloudLogin(String, String, String, String)}.
 */
public class BDGameSDK {

    private static BDGameSDK instance;

    private BDGameActionListener listener;

    private boolean cloudPhone;

    private BDGameSDK() {
    }

    public static synchronized BDGameSDK getInstance(Context context) {
        if (instance == null) {
            instance = new BDGameSDK();
        }
        return instance;
    }

    /**
     * Whether the game runs on a cloud phone; false unless a run made this device one.
     */
    public boolean isCloudPhoneEnvironment() {
        return cloudPhone;
    }

    /**
     * A run's choice: true makes this device a cloud phone, false an ordinary phone again.
     */
    public void setCloudPhone(boolean cloudPhone) {
        this.cloudPhone = cloudPhone;
    }

    /**
     * The host signed the player in (with a token the account server issued): it sends CLOUD_LOGIN
     * with uid, ip, appid and accesstoken to the registered listener. Only a cloud phone has a host.
     */
    public void sendCloudLogin(String uid, String ip, String appId, String accessToken) {
        if (!cloudPhone || listener == null) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("ip", ip);
        data.put("appid", appId);
        data.put("accesstoken", accessToken);
        listener.processAction(OperationAction.CLOUD_LOGIN, data);
    }

    /**
     * Asks the host to authorise the game again. The stand-in host grants no new authorisation, so
     * the request is refused.
     */
    public boolean requestAuth() {
        return false;
    }

    /**
     * Registers the listener for the host's actions (such as a cloud login). A later call replaces
     * it. On an ordinary phone there is no host, so no action ever arrives.
     */
    public void listenerClient(BDGameActionListener actionListener) {
        listener = actionListener;
    }
}
