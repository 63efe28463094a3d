/*
 * Exposes the static getters of ResourceStrings under this name; it cannot be instantiated.
 */
package com.baidu.platformsdk.utils;

/**
 * The name some screens use for {@link ResourceStrings}; it adds nothing.
 */
public final class StringResUtil extends ResourceStrings {

    private StringResUtil() {
    }
}
