/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.result;

/**
 * A new captcha image (PNG bytes) for the current captcha key.
 */
public class GetCaptchaResult extends SapiResult {

    public byte[] captchaImage;
}
