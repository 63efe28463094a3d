/*
 * Stand-in for the cloud-phone host SDK (com.baidu.operationsdk), written from its caller
 * CloudAccountManager; not the vendor's code.
 */
package com.baidu.operationsdk;

import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.Map;

/**
 * Told of each action the host sends, with its data (for CLOUD_LOGIN: uid, ip, appid,
 * accesstoken).
 */
public interface BDGameActionListener {

    void processAction(OperationAction action, Map<String, String> data);
}
