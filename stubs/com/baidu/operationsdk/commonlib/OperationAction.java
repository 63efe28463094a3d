/*
 * Stand-in for the cloud-phone host SDK (com.baidu.operationsdk), written from its caller
 * CloudAccountManager; not the vendor's code.
 */
package com.baidu.operationsdk.commonlib;

/**
 * Actions the cloud-phone host sends to the game.
 */
public enum OperationAction {
    /** The host signed the user in; the data carries uid, ip, appid and accesstoken. */
    CLOUD_LOGIN
}
