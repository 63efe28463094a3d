/*
 * Downloads plugin APKs over HTTP into fixed paths under the app's private files directory, then
 * either launches installation or deletes the file. Each start method picks a save path, wraps it
 * in a DownloadTask and runs it. On API 11 and later the task runs on the thread-pool executor; on
 * older versions it uses plain execute. The static isDownload flag is shared by every manager and
 * every task: stopDownload clears it and ends all running copy loops, and the two-argument
 * constructor sets it back to true. The optional DownloadInfo receives the content length and the
 * running byte count as the copy proceeds.
 */
package com.baidu.platformsdk.account.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.platformsdk.account.util.ApkFileUtils;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.platformsdk.wxpay.impl.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 微信支付的下载插件管理类
 */
@SuppressLint("NewApi")
public class LoginDownloadManager {
	/**
	 * Static and set by every constructor, so the static path getters work only after a manager
	 * has been created, and they use the last context passed in.
	 */
	private static Context mContext;
	// 微信插件文件夹名称
	private static final String DIRNAME = "wxpay";
	// 微信插件名称
	public static final String FILENAME = "bdpwxpayplugin.apk";
	// wk文件夹名称
	public static final String WKDIRNAME = "wk";
	// plug插件文件夹名称
	public static final String PLUGNAME = "plug";
	// wk插件名称
	public static final String WKFILENAME = "bdpwk.apk";
	// plug插件名称
	public static final String PLUGFILENAME = "bdpplug.apk";
	// 当前插件下载信息
	private DownloadInfo info;
	// 开关
	public static boolean isDownload = true;
	// 根目录
	private static final String ROOTNAME = "com.baidu.plaformsdk";
	// 超时时长 10s
	private int connectTimeout = 10 * 1000;
	// 读取超时时长10s
	private int readTimeout = 10 * 1000;
	/**
	 * Set only by detectProxy and kept for later tasks of this manager; while it is null,
	 * connections are opened directly.
	 */
	private Proxy mProxy = null;

	public LoginDownloadManager(Context context) {
		super();
		mContext = context;
	}

	/**
	 * 插件下载构造函数
	 * 
	 * @param context
	 * @param info
	 */
	public LoginDownloadManager(Context context, DownloadInfo info) {
		this(context);
		this.info = info; // 新下载，必须执行
		isDownload = true;// 打开开关
	}

	/**
	 * 下载插件 return void 通知结果
	 */

	public void startDownload(String url, IPayCallback callback) {
		String savePath = getSavePath();
		DownloadTask task = new DownloadTask(mContext, url, savePath, callback);
		// On API 11 and later, plain execute queues tasks one at a time, so the thread-pool
		// executor is named explicitly to let several downloads run in parallel.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * wk下载 return void
	 */
	public void startWkDownload(String url, IPayCallback callback) {
		String savePath = getWkSavePath();
		DownloadTask task = new DownloadTask(mContext, url, savePath, callback);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	public void startPlugDownload(String url, IPayCallback callback) {
		String savePath = getPlugSavePath();
		DownloadTask task = new DownloadTask(mContext, url, savePath, callback);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * plug 结果路径 return String
	 */
	public static String getPlugSavePath() {
		// Creates files-dir/ROOTNAME and then its plug subfolder if missing, and returns the APK
		// path inside, files-dir/ROOTNAME/plug/bdpplug.apk.
		File plugdir = new File(mContext.getFilesDir() + File.separator
				+ ROOTNAME);
		if (plugdir != null && !plugdir.exists()) {
			plugdir.mkdirs();
		}
		File plugDir = new File(plugdir.getAbsolutePath() + File.separator
				+ PLUGNAME);
		if (!plugDir.exists()) {
			plugDir.mkdirs();
		}
		return plugDir.getAbsolutePath() + File.separator + PLUGFILENAME;
	}

	/**
	 * wk 结果路径 return String
	 */
	public static String getWkSavePath() {
		// Same layout as getPlugSavePath but under WKDIRNAME; mkdir creates only that single
		// level.
		File wkdir = new File(mContext.getFilesDir() + File.separator + ROOTNAME);
		if (wkdir != null && !wkdir.exists()) {
			wkdir.mkdir();
		}
		File wkDir = new File(wkdir.getAbsolutePath() + File.separator
				+ WKDIRNAME);
		if (!wkDir.exists()) {
			wkDir.mkdir();
		}
		return wkDir.getAbsolutePath() + File.separator + WKFILENAME;
	}

	/**
	 * 结果路径 return String
	 */
	public static String getSavePath() {
		// Returns files-dir/ROOTNAME/DIRNAME/FILENAME; every download of this kind reuses the same
		// path, so a new download replaces the previous file.
		File parentDir = new File(mContext.getFilesDir() + File.separator
				+ ROOTNAME);
		if (parentDir != null && !parentDir.exists()) {
			parentDir.mkdirs();
		}
		File dir = new File(parentDir.getAbsolutePath() + File.separator
				+ DIRNAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator + FILENAME;
	}

	/**
	 * DownloadTask:下载任务
	 */
	private class DownloadTask extends AsyncTask<Void, Void, ResultBean> {
		// 上下文
		private Context context;
		// 下载链接地址
		private String urlStr;
		// 保存路径
		private String path;
		private IPayCallback callback;

		public DownloadTask(Context context, String urlStr, String path,
				IPayCallback callback) {
			this.context = context;
			this.urlStr = urlStr;
			this.path = path;
			this.callback = callback;
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			// With no callback, doInBackground returned null, so returning here also avoids
			// reading fields of a null result.
			if (callback == null) {
				return;
			}
			// Code 0 means the whole stream was written while the flag stayed set; code 1 means an
			// exception or a stop. On success the message is null.
			int code = 0;
			if (result.success) {
				code = 0;
			} else {
				code = 1;
			}
			callback.onCallback(code, result.resultDes);
			// Install or delete runs only after the callback, so the callback sees the file still
			// on disk either way.
			if (result.success) {// 拉起安装
				ApkUtil.install(context, path);
			} else {// 删除文件
				ApkFileUtils.deleteFile(path);
			}
		}

		@Override
		protected ResultBean doInBackground(Void... params) {
			if (callback == null) {
				return null;
			}
			ResultBean result = new ResultBean();
			result.success = false;
			detectProxy();
			try {
				URL url = new URL(urlStr);
				HttpURLConnection conn = null;
				if (mProxy != null) {
					conn = (HttpURLConnection) url.openConnection(mProxy);
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoInput(true);
				// Reading a header makes HttpURLConnection connect and fetch the response headers,
				// so the length is known before the explicit connect. A missing or empty header
				// leaves the info untouched.
				String temp = conn.getHeaderField("content-length");
				if (info != null && !TextUtils.isEmpty(temp)) {
					info.setContentLen(Long.parseLong(temp));
				}
				conn.connect();
				InputStream is = conn.getInputStream();
				File file = new File(path);
				// Removing any earlier file first ensures no bytes from a previous download remain
				// after the new content.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				int len = 0;
				byte[] b = new byte[1024];
				// Copies in 1024-byte chunks and adds each chunk length to the info's completed
				// count. The flag is checked after each read, so a chunk read after a stop is not
				// written.
				while ((len = is.read(b)) > 0 && isDownload) {
					fos.write(b, 0, len);
					if (info != null) {
						info.setCompletedLen(info.getCompletedLen() + len);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// Success depends only on whether the flag was still set when the loop ended; a
				// stopped download leaves a partial file that onPostExecute then deletes.
				if (isDownload) {
					result.success = true;
				} else {
					result.success = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				result.resultDes = e.getMessage();
			} catch (Exception e) {
				result.resultDes = e.getMessage();
			}
			return result;
		}

		/**
		 * 检测当前代理
		 * 
		 * return void
		 */
		private void detectProxy() {
			// Sets a proxy only when the active network is available and mobile and a default
			// proxy host exists; otherwise mProxy keeps whatever value it already had.
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					String proxy = android.net.Proxy.getDefaultHost();
					int port = android.net.Proxy.getDefaultPort();
					if (proxy != null) {
						InetSocketAddress sock = new InetSocketAddress(proxy,
								port);
						mProxy = new Proxy(Proxy.Type.HTTP, sock);
					}
				}
			}
		}
	}

	/**
	 * ResultBean:返回结果
	 * 
	 */
	private static class ResultBean {
		boolean success;
		String resultDes;
	}

	/**
	 * 停止当前下载
	 */
	public void stopDownload() {
		// Clears the shared static flag, so it stops every task of every manager, not only this
		// one's.
		isDownload = false;
	}
}
