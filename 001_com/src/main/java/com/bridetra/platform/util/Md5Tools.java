/*
 * Computes an MD5 digest of a byte array and renders it as hex text through a shared byte-to-hex
 * helper.
 */
package com.bridetra.platform.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Tools {
	private Md5Tools() {
		super();
	}

	public static String toMd5(byte[] buffer, boolean isToUpperCase) {
		String retVal = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(buffer);
			// A 16-byte digest gives 32 hex characters. If the platform has no MD5 provider, the
			// result stays empty.
			retVal = toHexString(md5.digest(), "", isToUpperCase);
		} catch (NoSuchAlgorithmException e) {
		}
		return retVal;
	}

	public static String toHexString(byte[] b, String seperator,
			boolean isToUpperCase) {
		StringBuilder tmpsb = new StringBuilder();
		byte[] bytes = b;
		int j = b.length;
		for (int i = 0; i < j; i++) {
			// Masking and zero-padding turn 0x0A into "0a" and -1 into "ff". The separator follows
			// every byte, including the last.
			int v = bytes[i] & 0xFF;
			String str = Integer.toHexString(v);
			if (isToUpperCase) {
				str = str.toUpperCase();
			}
			if (1 == str.length()) {
				tmpsb.append("0");
			}
			tmpsb.append(str).append(seperator);
		}
		return tmpsb.toString();
	}
}
