package com.baidu.platformsdk.utils;

/**
 * Marker: classes implementing it keep their names and members when the sdk is obfuscated.
 */
public interface BDNoProguard {

}
