/*
 * Derives a per-device integer from build properties and caches it in the default
 * SharedPreferences. It also keeps a task id in memory and stores an upload id and a bucket name
 * in the same preferences.
 */
package com.bridetra.platform.qcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class Identifier {
    /**
     * Assigned only in getIdentifier, so that method must run before the userBucket and uploadId
     * accessors, which otherwise dereference null.
     */
    private static SharedPreferences sharedPreferences;

    public static String appid = "YOUR_APP_ID";
    public static String secretId = "YOUR_SECRET_ID";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String bucket = "bi-client";

    private static String task_id;

    public static String getTaskid() {
        return task_id;
    }

    public static void setTaskid(String id) {
        task_id = id;
    }

    public static int getIdentifier(Context ctx) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String key = "identity";
        // Once a value is stored, it is returned even if the build properties later differ.
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getInt(key, 0);
        } else {
            // Masking with 0xFFFFF keeps the low 20 bits, which gives 0 to 1048575 and is already
            // non-negative; for example, a hash of -1 becomes 1048575.
            int identifier = Math.abs((Build.DEVICE + Build.BRAND + Build.SERIAL
                    + Build.FINGERPRINT).hashCode() & 0xFFFFF);
            sharedPreferences.edit().putInt(key, identifier).apply();
            return identifier;
        }
    }

    public static String getUserBucket() {
        return sharedPreferences.getString("userBucket", null);
    }

    public static void setUserBucket(String userBucket) {
        sharedPreferences.edit().putString("userBucket", userBucket).apply();
    }

    public static String getUploadId() {
        return sharedPreferences.getString("uploadId", null);
    }

    public static void setUploadId(String uploadId) {
        sharedPreferences.edit().putString("uploadId", uploadId).apply();
    }
}
