/*
 * Callback carrying a result code, a JSON string and an extra payload.
 */
package com.baidu.platformsdk.account;

public interface ResultCallback {
	public void onResult(int resultCode, String resultJson, Object data);
}
