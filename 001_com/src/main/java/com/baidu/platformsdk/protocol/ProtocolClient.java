/*
 * Sends a ProtocolRequest over HTTP POST and reports its outcome to an ICallback. perform builds
 * the body, writes it, reads the whole reply and hands it to the request, which records a code, a
 * description and a result. deliver then reads those three values back into the callback.
 * executeAsync runs perform on the shared cached pool and posts delivery to the main looper, while
 * executeSync does both on the calling thread. The volatile cancelled flag and the current
 * connection are shared by every call on one instance, so cancel stops delivery for all of them.
 */
package com.baidu.platformsdk.protocol;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 协议请求的执行器：在后台线程以 HTTP POST 发送 ProtocolRequest 的报文，解析应答后回调。
 * send/executeAsync 的回调在主线程；executeSync/execute 在调用线程同步执行并回调。
 * 每个实例可被 cancel，取消后不再回调。
 */
public class ProtocolClient {

    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s between reads. Either expiry surfaces
     * as an exception and becomes result code -1.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    private static final int READ_TIMEOUT = 30000;

    /**
     * Worker threads for executeAsync; a cached pool starts new threads as needed, so concurrent
     * requests do not queue behind each other.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private static final ExecutorService PRE_ACTION_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Shared instance returned by getInstance. Because cancelled is never cleared, calling cancel
     * on it silences every later callback sent through it; newInstance gives a fresh client.
     */
    private static final ProtocolClient INSTANCE = new ProtocolClient();

    private volatile boolean cancelled = false;

    /**
     * The connection currently open in perform, kept so that cancel on another thread can
     * disconnect it; null between requests.
     */
    private volatile HttpURLConnection connection;

    protected ProtocolClient() {
    }

    public static ProtocolClient getInstance() {
        return INSTANCE;
    }

    public static ProtocolClient newInstance() {
        return new ProtocolClient();
    }

    public static ExecutorService getPreActionExecutor() {
        return PRE_ACTION_EXECUTOR;
    }

    public static ExecutorService getDefaultExecutor() {
        return DEFAULT_EXECUTOR;
    }

    /**
     * 异步发送，回调在主线程
     */
    public <T> void send(ProtocolRequest<T> request, ICallback<T> callback) {
        executeAsync(request, callback);
    }

    public <T> void sendRequest(ProtocolRequest<T> request, ICallback<T> callback) {
        executeAsync(request, callback);
    }

    /**
     * 异步执行，回调在主线程
     */
    public <T> void executeAsync(AntiAddictionLogTag<T> tag, final ICallback<T> callback) {
        final ProtocolRequest<T> request = (ProtocolRequest<T>) tag;
        DEFAULT_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // Network work stays on the pool thread; only the callback is moved to the main
                // thread.
                perform(request);
                if (callback == null || cancelled) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because cancel may run between posting and this
                        // runnable executing on the main thread.
                        if (!cancelled) {
                            deliver(request, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步执行，在调用线程回调
     */
    public <T> void executeSync(ProtocolRequest<T> request, ICallback<T> callback) {
        // Blocks for the whole exchange, so it must not run on the Android main thread, which
        // rejects network I/O there.
        perform(request);
        if (callback != null && !cancelled) {
            deliver(request, callback);
        }
    }

    public <T> void execute(ProtocolRequest<T> request, ICallback<T> callback) {
        executeSync(request, callback);
    }

    public void cancel() {
        cancelled = true;
        // Read into a local once because perform may set the field to null concurrently.
        // Disconnecting makes a blocked read or write throw, which perform records as a network
        // error that is then not delivered.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private static <T> void deliver(ProtocolRequest<T> request, ICallback<T> callback) {
        // Reads the fields perform left behind; after a failure the result is null and the code is
        // -1 or -2.
        callback.onCallback(request.getResultCode(), request.getResultDesc(), request.getResult());
    }

    /**
     * 发送报文并把应答交给请求解析；传输失败记为网络错误 -1
     */
    private <T> void perform(ProtocolRequest<T> request) {
        byte[] body;
        try {
            // The body is built before any connection opens, so a build error costs no network
            // traffic and is reported as -2 rather than -1.
            body = request.buildBody();
        } catch (Exception e) {
            request.onFailure(ProtocolRequest.RESULT_CODE_PARSE, "build request error: " + e.getMessage());
            return;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.resolveUrl());
            conn = (HttpURLConnection) url.openConnection();
            // Published before any I/O so that cancel can reach it.
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The length is known up front, so the body is streamed with a Content-Length instead
            // of being chunked or buffered.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status other than 200 becomes -1 without the reply body being read; for example,
            // 500 gives the desc "http status 500".
            if (status != HttpURLConnection.HTTP_OK) {
                request.onFailure(ProtocolRequest.RESULT_CODE_NETWORK, "http status " + status);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                in.close();
            }
            // A cancel that arrives after the read leaves the request unparsed. No callback
            // follows, because both execute paths check the same flag.
            if (cancelled) {
                return;
            }
            request.parseBody(buffer.toByteArray());
        } catch (Exception e) {
            // Covers bad urls, timeouts, I/O errors, disconnects caused by cancel, and any other
            // exception escaping parseBody.
            request.onFailure(ProtocolRequest.RESULT_CODE_NETWORK, "network error: " + e.getMessage());
        } finally {
            // Always runs, releasing the connection and clearing the field so that a later cancel
            // does not touch a finished request.
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }
}
