/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

/**
 * Reading the account behind a BDUSS; the answer can also be that the BDUSS is no longer valid.
 */
public interface GetUserInfoCallback extends SapiCallback<GetUserInfoResult> {

    void onBdussExpired(GetUserInfoResult result);
}
