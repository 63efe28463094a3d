/*
 * Holds one IHttpInterface, built as HttpImpl on first use. initNetMgr only creates it early. Both
 * methods are synchronized, so only one instance is ever made.
 */
package com.bridetra.platform.net;

/**
 * unionsdk 网络层入口：唯一的 HttpImpl。HttpImpl 的 Handler 绑定在创建它的线程的 Looper 上，须在主线程首次取用
 */
public class NetManager {

    private static IHttpInterface httpConnect;

    private NetManager() {
    }

    public static synchronized void initNetMgr() {
        if (httpConnect == null) {
            httpConnect = new HttpImpl();
        }
    }

    public static synchronized IHttpInterface getHttpConnect() {
        if (httpConnect == null) {
            httpConnect = new HttpImpl();
        }
        return httpConnect;
    }
}
