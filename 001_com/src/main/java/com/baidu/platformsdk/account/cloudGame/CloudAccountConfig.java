/*
 * Static holder for the cloud-game account values that CloudAccountManager fills in on each cloud
 * login.
 */
package com.baidu.platformsdk.account.cloudGame;

/**
 * 云游戏账号信息
 */
public class CloudAccountConfig {
    private static final String CONFIG_NAME = "config";

    public static String uid;
    public static String ip;
    public static String appId;
    public static String accessToken;
}
