package com.baidu.platformsdk.protocol;

/**
 * ProtocolClient 的另一个名字（CommonErrorLoader 以此称呼执行器）
 */
public class ProtocolExecutor extends ProtocolClient {

    private ProtocolExecutor() {
    }
}
