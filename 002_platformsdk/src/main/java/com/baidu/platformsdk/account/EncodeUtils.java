/*
 * Non-instantiable wrapper whose single static method hands a byte array to ByteEncoder and
 * returns the encoded string.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.protocol.codec.ByteEncoder;

/**
 * 字节编码（protocol.codec.ByteEncoder 的账号侧名字）
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    public static String encode(byte[] data) {
        return ByteEncoder.encode(data);
    }
}
