/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetRegCodeResult;

/**
 * Sending a registration SMS code; the answer can also be that the number already has an
 * account (then no code is sent).
 */
public interface GetRegCodeCallback extends SapiCallback<GetRegCodeResult> {

    void onPhoneNumberExist(GetRegCodeResult result);
}
