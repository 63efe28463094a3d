/*
 * Final with a private constructor, so it can neither be instantiated nor subclassed.
 */
package com.baidu.platformsdk.account;

/**
 * SdkEnvironment 的另一个名字：ApiConfig.gameUrl、ACTION_URL、userAgent 即 SdkEnvironment 的同名字段
 */
public final class ApiConfig extends SdkEnvironment {

    private ApiConfig() {
    }
}
