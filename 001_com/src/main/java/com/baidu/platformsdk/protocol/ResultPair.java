/*
 * Holds two public, mutable values with no checks; the empty constructor leaves both null.
 */
package com.baidu.platformsdk.protocol;

/**
 * 结果对：两个可写字段，请求解析时由各层填写
 */
public class ResultPair<F, S> {

    public F first;

    public S second;

    public ResultPair() {
    }

    public ResultPair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
