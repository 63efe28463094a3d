package com.baidu.platformsdk;

/**
 * Result callback of the platform sdk.
 *
 * @param <T> type of the extra data handed back with the result
 */
public interface ICallback<T> {

	/**
	 * @param resultCode result code, 0 means success
	 * @param resultDesc result description
	 * @param extraData extra data of the result, may be null
	 */
	void onCallback(int resultCode, String resultDesc, T extraData);
}
