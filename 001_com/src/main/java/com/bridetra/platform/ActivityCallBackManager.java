/*
 * Keeps a process-wide registry of callbacks under ids from a shared counter: addCallback stores
 * one and returns its id, and the caller later uses that id to check for it or remove it.
 */
package com.bridetra.platform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class ActivityCallBackManager {
	
	/**
	 * Ids come from incrementAndGet, so the first one handed out is one above this seed, and
	 * concurrent adds never get the same id.
	 */
	private static AtomicLong callbackId = new AtomicLong(518630185893888L);
	
	private static Map<Long, IDKSDKCallBack> callbackMap = 
			Collections.synchronizedMap(new HashMap<Long, IDKSDKCallBack>());

	public static long addCallback(IDKSDKCallBack iSdkCallBack) {
		if (null == iSdkCallBack) {
			// A null callback is not stored and gets this fixed negative sentinel instead of a
			// counter id.
			return -7396041530340802560L;
		}

		long curId = callbackId.incrementAndGet();
		callbackMap.put(curId, iSdkCallBack);
		return curId;
	}

	public static IDKSDKCallBack removeCallback(long callbackId) {
		return callbackMap.remove(callbackId);
	}
	
	public static boolean isCallbackExist(long callbackId) {
		return callbackMap.containsKey(callbackId);
	}
}
