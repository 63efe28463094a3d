/*
 * Keeps the server's RSA public key in memory and in a private preferences file. getPublicKey
 * loads the stored text lazily and caches the decoded key. savePublicKey decodes first and stores
 * only text that decodes, so a bad key never replaces a good one. Both methods are synchronized on
 * the instance, which guards the cached key.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * 服务端 RSA 公钥的保存与读取（Base64 编码的 X.509 公钥）
 */
class RsaKeyLoader {

    private static final String PREF_NAME = "bdp_protocol_key";

    private static final String KEY_PUBLIC = "rsa_public_key";

    private RSAPublicKey publicKey;

    synchronized RSAPublicKey getPublicKey(Context context) {
        // While nothing valid is cached, each call rereads the preferences; with a null context it
        // returns the cache, which may be null.
        if (publicKey == null && context != null) {
            publicKey = decode(prefs(context).getString(KEY_PUBLIC, null));
        }
        return publicKey;
    }

    synchronized void savePublicKey(Context context, String key) {
        RSAPublicKey decoded = decode(key);
        if (decoded == null) {
            return;
        }
        publicKey = decoded;
        if (context != null) {
            prefs(context).edit().putString(KEY_PUBLIC, key).apply();
        }
    }

    private static RSAPublicKey decode(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(key, Base64.DEFAULT);
            // Bad Base64, bytes that are not X.509, or a key that is not RSA all end in null
            // instead of an exception.
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so the same file is opened whichever context is passed.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
