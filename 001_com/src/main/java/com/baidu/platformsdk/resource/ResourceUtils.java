/*
 * Another name for ResourceHelper's static lookups; it cannot be instantiated.
 */
package com.baidu.platformsdk.resource;

/**
 * The name some screens use for {@link ResourceHelper}; it adds nothing.
 */
public final class ResourceUtils extends ResourceHelper {

    private ResourceUtils() {
    }
}
