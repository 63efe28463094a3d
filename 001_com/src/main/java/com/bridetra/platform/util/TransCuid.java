/*
 * Encodes bytes as text by turning every 3 input bytes into 4 output bytes. Each output byte is
 * picked from a 64-entry table by a 6-bit slice, and the result is decoded with the given charset.
 */
package com.bridetra.platform.util;

import java.io.UnsupportedEncodingException;

public final class TransCuid {
	private static final byte[] base64Alphabet = { 65, 66, 67, 68, 69, 70, 71,
			72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
			89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108,
			109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121,
			122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

	public static String trans(byte[] r, String charset)
			throws UnsupportedEncodingException {
		int p = (r.length * 4) / 3;
		// The buffer is sized with slack above the output. For 4 input bytes, p = 5 and the buffer
		// holds 8, which one full group plus one tail group fills exactly.
		byte[] rsult = new byte[p + (p / 76 + 3)];

		int o = 0;

		int index = 0;
		int lines = 0;
		int t = r.length % 3;
		int len = r.length - t;
		while (index < len) {
			rsult[(o++)] = base64Alphabet[((r[index] & 0xFF) >> 2)];
			rsult[(o++)] = base64Alphabet[((r[index] & 0x3) << 4
					| (r[(index + 1)] & 0xFF) >> 4)];
			rsult[(o++)] = base64Alphabet[((r[(index + 1)] & 15) << 2
					| (r[(index + 2)] & 0xFF) >> 6)];
			rsult[(o++)] = base64Alphabet[(r[(index + 2)] & 0x3F)];
			if ((o - lines) % 76 == 0 && o != 0) {
				lines++;
			}
			index += 3;
		}
		// A leftover of 1 or 2 bytes makes a final group of four, with the unused slots set to
		// byte 61. Empty input gives an empty string.
		switch (t) {
		case 1:
			rsult[(o++)] = base64Alphabet[((r[index] & 0xFF) >> 2)];
			rsult[(o++)] = base64Alphabet[((r[index] & 0x3) << 4)];
			rsult[(o++)] = 61;
			rsult[(o++)] = 61;
			break;
		case 2:
			rsult[(o++)] = base64Alphabet[((r[index] & 0xFF) >> 2)];
			rsult[(o++)] = base64Alphabet[((r[index] & 0x3) << 4
					| (r[(index + 1)] & 0xFF) >> 4)];
			rsult[(o++)] = base64Alphabet[((r[(index + 1)] & 15) << 2)];
			rsult[(o++)] = 61;
		}
		return new String(rsult, 0, o, charset);
	}
}
