/*
 * Result holder that extends ResultPair with two public generic fields, status and data, plus a
 * message string. The two-argument constructor fills only status and data.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.protocol.ResultPair;

/**
 * 请求结果：protocol.ResultPair 的账号侧名字。status/data 为本名下的两个字段，message 为描述
 */
public class Result<F, S> extends ResultPair<F, S> {

    public F status;

    public S data;

    public String message;

    public Result() {
    }

    public Result(F status, S data) {
        this.status = status;
        this.data = data;
    }
}
