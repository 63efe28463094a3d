/*
 * Exposes ResourceHelper's static lookups under another name; the private constructor blocks
 * instances.
 */
package com.baidu.platformsdk.resource;

/**
 * The name the bills screens and the bridetra code use for {@link ResourceHelper}; it adds nothing.
 */
public final class ResourceUtil extends ResourceHelper {

    private ResourceUtil() {
    }
}
