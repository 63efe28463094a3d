/*
 * Singleton clock: syncServerTime stores the server-minus-local difference, and now() adds it
 * back, so readers get server time until the next sync.
 */
package com.baidu.platformsdk.protocol;

/**
 * 客户端时钟：以服务端时间校准后的当前时间
 */
public final class ClientInfo {

    private static final ClientInfo INSTANCE = new ClientInfo();

    private volatile long offset = 0;

    private ClientInfo() {
    }

    public static ClientInfo getInstance() {
        return INSTANCE;
    }

    /**
     * 校准：记录服务端时间与本地时间之差
     */
    public void syncServerTime(long serverTime) {
        // A zero or negative server time is ignored, and the last offset is kept.
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
        }
    }

    public long now() {
        return System.currentTimeMillis() + offset;
    }

    public static long currentTime() {
        return INSTANCE.now();
    }
}
