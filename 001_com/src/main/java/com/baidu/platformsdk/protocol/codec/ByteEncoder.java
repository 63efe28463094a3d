/*
 * Converts bytes to and from URL-safe Base64 without line breaks; null input gives an empty string
 * or an empty array.
 */
package com.baidu.platformsdk.protocol.codec;

import android.util.Base64;

/**
 * 字节编码：URL 安全、无换行的 Base64，可直接放入表单正文
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        // Malformed text makes Base64.decode throw IllegalArgumentException, and this method does
        // not catch it.
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
