/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetDynamicPwdResult;

/**
 * Sending a login SMS code; the answer can also be that a captcha is needed first.
 */
public interface GetDynamicPwdCallback extends SapiCallback<GetDynamicPwdResult> {

    void onCaptchaRequired(GetDynamicPwdResult result);
}
