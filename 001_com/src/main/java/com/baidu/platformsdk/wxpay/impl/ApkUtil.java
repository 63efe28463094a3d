/*
 * Two static helpers used independently. install hands an apk file to the system installer through
 * a VIEW intent. readAssets2SD streams a bundled asset to a file path, creating any missing parent
 * folders.
 */
package com.baidu.platformsdk.wxpay.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 插件apk的安装，以及把assets中自带的插件拷贝到本地
 */
public class ApkUtil {

	private static final String MIME_APK = "application/vnd.android.package-archive";

	/**
	 * 拉起系统安装界面安装指定路径的apk
	 */
	public static void install(Context context, String apkPath) {
		try {
			File file = new File(apkPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Required so the installer can be started even when the context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From API 24 a file uri cannot be handed to another app, so the file is exposed
			// through a FileProvider and the installer is granted read permission. The provider's
			// authority is the app's package name plus a fixed suffix, and a provider with that
			// authority must be declared.
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(context,
						context.getApplicationInfo().packageName + ".bdgame.fileprovider", file);
				intent.setDataAndType(uri, MIME_APK);
			} else {
				intent.setDataAndType(Uri.fromFile(file), MIME_APK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将assets中的文件拷贝到指定路径
	 * 
	 * @return 拷贝成功返回 true，assets中没有该文件或写入失败返回 false
	 */
	public static boolean readAssets2SD(Context context, String assetName, String toFile) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getAssets().open(assetName);
			File file = new File(toFile);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			os.flush();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Both streams are closed here on every path. A failing close is ignored and does not
			// change the returned result.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
