/*
 * Static helpers over ClientInfo's calibrated clock. One returns the current time, and the other
 * maps an elapsed-realtime stamp onto that clock.
 */
package com.baidu.platformsdk.account;

import android.os.SystemClock;

import com.baidu.platformsdk.protocol.ClientInfo;

/**
 * 客户端时钟（protocol.ClientInfo 的账号侧名字）
 */
public final class ClientInfoProvider {

    private ClientInfoProvider() {
    }

    public static long getClientInfo() {
        return ClientInfo.currentTime();
    }

    /**
     * 开机时长（elapsedRealtime）换算为校准后的墙上时间
     */
    public static long toWallTime(long elapsedTime) {
        // Subtracts how long ago the stamp was taken. For example, with elapsed now 5000, stamp
        // 3000 and clock 100000, the result is 98000.
        return ClientInfo.currentTime() - (SystemClock.elapsedRealtime() - elapsedTime);
    }
}
