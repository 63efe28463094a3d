/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

/**
 * Told how one call to the service goes, on the main thread: onStart when it is made, then
 * onSuccess or onFailure with the service's answer, then onFinish.
 *
 * The callers take the answer either in its own type ({@code onSuccess(R)}) or as a plain
 * {@link SapiResult}; the typed form hands it on to the plain one, so overriding either works.
 */
public interface SapiCallback<R> {

    void onStart();

    void onFinish();

    default void onSuccess(R result) {
        onSuccess((SapiResult) result);
    }

    default void onFailure(R result) {
        onFailure((SapiResult) result);
    }

    default void onSuccess(SapiResult result) {
    }

    default void onFailure(SapiResult result) {
    }
}
