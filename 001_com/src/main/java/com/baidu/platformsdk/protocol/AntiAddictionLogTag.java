package com.baidu.platformsdk.protocol;

/**
 * 协议请求的类型标记：每个 ProtocolRequest&lt;T&gt; 都是它，ProtocolAction 与日志标签都以它称呼请求
 */
public interface AntiAddictionLogTag<T> {
}
