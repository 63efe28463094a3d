/*
 * Deletes one file by path. delete returns true when there is no such file, while deleteFile
 * returns false for an empty path.
 */
package com.baidu.platformsdk.account.util;

import java.io.File;

/**
 * 下载插件（apk）文件的删除
 */
public class ApkFileUtils {

	/**
	 * 删除文件
	 * 
	 * @return 文件不存在或已删除返回 true
	 */
	public static boolean delete(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return true;
		}
		return file.delete();
	}

	/**
	 * 删除文件，路径为空时忽略
	 */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return delete(path);
	}
}
