/*
 * Encodes text for storage so it can be recovered. UTF-8 bytes are XORed with a repeating fixed
 * key and then Base64-encoded without line breaks; decoding runs the same steps backwards. XOR
 * with the same key is its own inverse, so one helper serves both directions.
 */
package com.baidu.platformsdk.protocol.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 本地账号文件与编码资源的编解码：UTF-8 文本与固定密钥逐字节异或后再做 Base64
 */
public final class PassportDataCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final byte[] KEY = "bdp_passport_store".getBytes(UTF8);

    private PassportDataCodec() {
    }

    /**
     * 编码后的字节还原为文本；无法解码时返回空串
     */
    public static String bytesToString(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        try {
            byte[] raw = Base64.decode(data, Base64.NO_WRAP);
            return new String(xor(raw), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * 文本编码为可写入文件的字节
     */
    public static byte[] stringToBytes(String text) {
        if (text == null) {
            // Unlike the decoder, null input gives null, not an empty result.
            return null;
        }
        return Base64.encode(xor(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decode(byte[] data) {
        return bytesToString(data);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The modulo wraps the key index, so input of any length uses the key cyclically.
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
