/*
 * Name helpers for URLs and paths, plus file checks that accept null, used by the download code.
 */
package com.bridetra.platform.kwdownload.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes the file if it is there; null and missing files are ignored.
	 */
	public static void deleteFileSafely(File file) {
		if (file != null && file.exists()) {
			// The result of delete is ignored, so a failed delete goes unnoticed.
			file.delete();
		}
	}

	/**
	 * The extension of the last path segment of a URL or path, without query or fragment:
	 * "http://host/a/game.apk?x=1" gives "apk". Returns "" when there is none.
	 */
	public static String getFileExtension(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = url;
		// The query is cut first, then the fragment. "a/b.apk#x?y" becomes "a/b.apk#x" at '?',
		// then "a/b.apk" at '#'.
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		end = path.indexOf('#');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// A name with no dot, or one ending in a dot such as "game.", gives "".
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1);
	}

	public static boolean isFileExist(File file) {
		return file != null && file.exists();
	}

	/**
	 * "/sdcard/a/game.apk" gives "game".
	 */
	public static String getFileNameWithoutExtension(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole: ".nomedia" stays ".nomedia".
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
