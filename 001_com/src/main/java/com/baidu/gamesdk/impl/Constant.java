/*
 * Holds the SDK log tag and two static old-account slots, both null until assigned.
 */
package com.baidu.gamesdk.impl;

public final class Constant {
	private Constant() {
	}

	public static final String SDK_TAG = "BDGameSDK";

	public static String oldDKAppid = null;
	public static String oldDKAppkey = null;
}
