/*
 * Encrypts and decrypts message strings with one fixed key and IV. Text is UTF-8 encoded and run
 * through a new Cipher on each call. Ciphertext travels as Base64 text. Every exception, and a
 * null argument, turns into an empty string, so callers cannot tell a failure from an empty
 * result.
 */
package com.bridetra.platform.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * unionsdk 报文加解密：AES/CBC/PKCS5Padding，128 位固定密钥与向量，密文为 Base64 文本（无换行）。
 * 服务端使用同一密钥与模式。
 */
public class AES {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final byte[] KEY = "bridetraUnionSdk".getBytes(UTF8);

    /**
     * CBC needs a 16-byte IV; any other length makes init throw, so every call would return "".
     */
    private static final byte[] IV = "unionsdk4.4.4-iv".getBytes(UTF8);

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public AES() {
    }

    /**
     * 加密明文，失败时返回空串
     */
    public String aesEncrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            // Each call makes its own Cipher, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(UTF8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密密文，失败时返回空串
     */
    public String aesDecrypt(String encrypted) {
        if (encrypted == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // and trim drops surrounding whitespace, so wrapped ciphertext still decodes.
            byte[] data = java.util.Base64.getMimeDecoder().decode(encrypted.trim());
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            return "";
        }
    }
}
