/*
 * Result subtype whose two-argument constructor fills the inherited first and second fields rather
 * than status and data.
 */
package com.baidu.platformsdk.account;

/**
 * 可写的结果对（first/second），与 Result、protocol.ResultPair 同为一个结果持有者
 */
public class Pair<F, S> extends Result<F, S> {

    public Pair() {
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
