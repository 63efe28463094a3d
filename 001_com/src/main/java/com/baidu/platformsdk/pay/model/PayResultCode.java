/*
 * isSilentError is true only for the two constants below; every other code, 0 included, returns
 * false.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 渠道加载的结果码。登录失效（会另行提示重新登录）和被取消时不再给加载失败的提示。
 */
public class PayResultCode {

    /** 登录令牌失效 */
    public static final int CODE_TOKEN_INVALID = -5001;
    /** 请求被取消 */
    public static final int CODE_CANCELLED = -5002;

    public static boolean isSilentError(int code) {
        return code == CODE_TOKEN_INVALID || code == CODE_CANCELLED;
    }
}
