package com.baidu.platformsdk.account;

import com.baidu.platformsdk.protocol.ProtocolClient;

/**
 * 协议请求执行器（protocol.ProtocolClient 的账号侧名字）
 */
public class NetworkManager extends ProtocolClient {

    private NetworkManager() {
    }
}
