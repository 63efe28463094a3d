/*
 * Receives a single-sign-on outcome: session data or a failure.
 */
package com.baidu.platformsdk.account;

import org.json.JSONObject;

public interface SsoCallback {
    public void onSuccess(JSONObject data);

    public void onFailure();
}
