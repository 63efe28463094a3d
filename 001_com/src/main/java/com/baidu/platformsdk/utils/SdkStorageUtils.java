/*
 * Returns the absolute path of the external storage root, the base under which the sdk places
 * files meant to outlive an app install.
 */
package com.baidu.platformsdk.utils;

import android.os.Environment;

/**
 * Where the sdk keeps files that outlive an app install (shared by the games on the device).
 */
public class SdkStorageUtils {

    protected SdkStorageUtils() {
    }

    /**
     * @return the path of the external storage root
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
