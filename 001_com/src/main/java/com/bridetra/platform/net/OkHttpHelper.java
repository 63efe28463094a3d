/*
 * Hands out one shared OkHttpClient, created lazily, and builds GET and POST requests for it. The
 * client accessor, newCall and execute send every call through that same client; the builder
 * helpers only assemble Request objects and send nothing themselves.
 */
package com.bridetra.platform.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {
    /**
     * Volatile so that the double-checked null test in getOkHttpClien sees a fully built client
     * without taking the lock.
     */
    private static volatile OkHttpClient okHttpClient = null;
    private static final Object lock = new Object();
    private static volatile boolean initialized = false;

    private OkHttpHelper() {
    }

    private static void initOkHttpClient() {
        if (!initialized) {
            initialized = true;
        }
    }
    /**
     * Creates the client at most once. The outer null check skips the lock after creation, and the
     * inner check under the lock stops two racing threads from each building a client.
     * ConnectManager.getInstance() runs on every call, not only the first.
     */
    public static OkHttpClient getOkHttpClien() {
        if (null == okHttpClient) {
            synchronized (lock) {
                if (null == okHttpClient) {
                    okHttpClient = new OkHttpClient();
                }
                initOkHttpClient();
            }
        }
        initOkHttpClient();
        ConnectManager.getInstance();
        return okHttpClient;
    }
    public static Call newCall(Request request) {
        return getOkHttpClien().newCall(request);
    }
    public static Call newHttpGetRequestCall(String url) {
        return newCall(getHttpGetRequest(url));
    }

    /**
     * Runs synchronously on the calling thread and throws IOException on network failure; the
     * caller owns the returned Response and must close it.
     */
    public static Response execute(Request request) throws IOException {
        return newCall(request).execute();
    }

    public static Request.Builder getHttpGetBuilder(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.6) Gecko/20091201 Firefox/3.5.6");
        return builder;
    }
    public static Request.Builder getHttpPostBuilder(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // header() replaces any User-Agent already set, unlike the addHeader calls below, which
        // append.
        builder.header("User-Agent", "OkHttp Headers.java");
        builder.addHeader("Accept", "*/*");
        builder.addHeader("Content-Type", "text/plain");
        // Because Accept-Encoding is set explicitly, OkHttp does not add gzip itself, so response
        // bodies are not decompressed for the caller.
        builder.addHeader("Accept-Encoding", "\"\"");
        builder.addHeader("encrypttype", "1");
        return builder;
    }
    public static Request getHttpGetRequest(String url) {
        return getHttpGetBuilder(url).build();
    }
    public static Request getHttpPostRequest(String url, RequestBody body) {
        Request.Builder builder = getHttpPostBuilder(url);
        builder.post(body);
        return builder.build();
    }

}
