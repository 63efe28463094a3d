/*
 * Holds a single compile-time boolean switch, ENABLED, set to true.
 */
package com.baidu.platformsdk.account;

/**
 * Compile-time switch.
 */
public final class FeatureFlags {

    public static final boolean ENABLED = true;
}
