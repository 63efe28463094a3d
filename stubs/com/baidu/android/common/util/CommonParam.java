/*
 * Stand-in for the "common" device-id library (com.baidu.android.common.util.CommonParam),
 * written from its callers in BDPlatformSDKHolder; not the vendor's code.
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device parameters shared by the SDK's requests.
 */
public class CommonParam {

    private CommonParam() {
    }

    /**
     * The device's CUID: an upper-case MD5 of this device's ANDROID_ID, so the same device always
     * gives the same id. A device without an ANDROID_ID is identified by its build (brand, device
     * and fingerprint) instead. Null only if no digest can be made.
     */
    public static String getCUID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Build.BRAND + "|" + Build.DEVICE + "|" + Build.FINGERPRINT;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(deviceId.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
