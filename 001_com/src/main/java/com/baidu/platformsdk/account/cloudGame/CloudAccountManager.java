/*
 * Eagerly created singleton that listens to the operation SDK for cloud-login events and keeps the
 * account values they carry. registerActionListener must run before any values can arrive. Each
 * CLOUD_LOGIN event overwrites both this object's fields and the static copies in
 * CloudAccountConfig.
 */
package com.baidu.platformsdk.account.cloudGame;

import android.content.Context;

import com.baidu.operationsdk.BDGameActionListener;
import com.baidu.operationsdk.BDGameSDK;
import com.baidu.operationsdk.commonlib.OperationAction;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.Map;

public class CloudAccountManager {
    private static CloudAccountManager instance = new CloudAccountManager();

    public static CloudAccountManager getInstance() {
        return instance;
    }

    private String uid;
    private String ip;
    private String appId;
    private String accessToken;

    /**
     * 注册游戏登录监听
     */
    public void registerActionListener(final Context context) {
        // Every call registers a new anonymous listener with the SDK.
        BDGameSDK.getInstance(context).listenerClient(new BDGameActionListener() {
            public void processAction(OperationAction action, Map<String, String> data) {
                switch (action) {
                    case CLOUD_LOGIN:
                        // A key missing from the map gives null, and that null replaces the
                        // earlier value.
                        uid = data.get("uid");
                        ip = data.get("ip");
                        appId = data.get("appid");
                        accessToken = data.get("accesstoken");
                        // The logged text replaces the access token with asterisks; the other
                        // values appear as received.
                        String cloud_account = "action:" + action.name()
                                + "\ncuid:" + data.get("uid")
                                + "\nip:" + data.get("ip")
                                + "\nappid:" + data.get("appid")
                                + "\naccesstoken:***";
                        LogUtils.logTag(CloudAccountManager.class, "Post: 下行 : cloud_account = " + cloud_account);

                        CloudAccountConfig.uid = uid;
                        CloudAccountConfig.ip = ip;
                        CloudAccountConfig.appId = appId;
                        CloudAccountConfig.accessToken = accessToken;
                        break;
                    // Any other action is ignored.
                    default:
                        break;
                }
            }
        });
    }


}
