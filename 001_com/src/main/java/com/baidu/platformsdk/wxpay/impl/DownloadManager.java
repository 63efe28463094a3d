/*
 * Downloads an APK from a given URL on a background thread into app-private storage and hands it
 * to the installer. startDownload gets the target path from getSavePath and runs a DownloadTask.
 * doInBackground picks an HTTP proxy via detectProxy on mobile networks, streams the response into
 * the file and returns a ResultBean. onPostExecute passes state 0 or 1 and the error text to the
 * callback. On success it also makes the file readable with chmod before calling ApkUtil.install.
 * The context sits in a static field, so every task uses the context of the most recently
 * constructed manager.
 */
package com.baidu.platformsdk.wxpay.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.baidu.platformsdk.wxpay.IPayCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

@SuppressLint("NewApi")
public class DownloadManager {
	
	/**
	 * Name of the saved plugin APK; PluginHandler also uses it as the asset name to copy from.
	 */
	public static final String FILENAME = "bdpwxpayplugin.apk";
	
	private static final String ROOTNAME = "com.baidu.plaformsdk";
	private static final String DIRNAME = "wxpay";
	
	/**
	 * Values are in milliseconds, so connecting and reading each get 10 seconds.
	 */
	private int connectTimeout = 10000;
	private int readTimeout = 10000;
	/**
	 * detectProxy sets this only when a mobile network reports a default proxy host; while it is
	 * null a direct connection is opened.
	 */
	Proxy mProxy = null;
	
	private static Context mContext;
	
	public DownloadManager(Context context) {
		mContext = context;
	}
	
	public void startDownload(String args, IPayCallback callback) {
		String path = getSavePath(mContext);
		
		DownloadTask task = new DownloadTask(mContext, args, path, callback);
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
		// executor lets this download run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			task.execute();
		}
	}
	
	/**
	 * success starts false in doInBackground; resultDes carries the IOException message on failure
	 * and stays null on success.
	 */
	private static class ResultBean {
		boolean success;
		String resultDes;
	}
	
	private class DownloadTask extends AsyncTask<Void, Void, ResultBean> {
		
		private String urlStr;
		private Context context;
		private String path;
		private IPayCallback callback;
		
		public DownloadTask(Context context, String urlStr, String path, IPayCallback callback) {
			this.context = context;
			this.urlStr = urlStr;
			this.path = path;
			this.callback = callback;
		}
		
		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			
			// Without a callback doInBackground returns null, so returning here also keeps the
			// null result from being read.
			if(callback == null) {
				return;
			}
			
			// 0 means success and 1 failure; an unreachable URL, for example, yields 1 with the
			// exception message.
			int stateCode;
			if(result.success) {
				stateCode = 0;
			}else {
				stateCode = 1;
			}
			
			callback.onCallback(stateCode, result.resultDes);
			
			if(result.success) {
				File apkFile = new File(path);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// chmod 644 makes the file in private storage readable by other processes such as
				// the package installer.
				if(apkFile != null && apkFile.exists()) {
				    chmod(apkFile.getAbsolutePath());
				} 
				ApkUtil.install(context, path);
			}
		}
		
		/**
		 * Starts the shell command without waiting for it; a failure to start is only printed.
		 */
		public void chmod(String fileName){
	        String command="chmod 644 "+fileName;
	        try {
	            Runtime.getRuntime().exec(command);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
		@Override
		protected ResultBean doInBackground(Void... params) {
			
			if(callback == null) {
				return null;
			}
			ResultBean result = new ResultBean();
			result.success = false;
			detectProxy();
			try {
				URL url = new URL(urlStr);
				
				HttpURLConnection conn = null;
				if(mProxy != null){
					conn = (HttpURLConnection) url.openConnection(mProxy);
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				conn.setDoInput(true);
				conn.connect();
				
				InputStream in = conn.getInputStream();
				File file = new File(path);
				// Deleting and recreating the file discards any earlier download at the same path
				// before writing.
				if(file.exists()) {
					file.delete();
				}
				
				file.createNewFile();
				
				FileOutputStream out = new FileOutputStream(file);
				
				byte[] b = new byte[1024];
				int len = 0;
				
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while((len = in.read(b)) > 0) {
					out.write(b, 0, len);
				}
				
				out.close();
				in.close();
				
				// Reached only after the whole stream is copied; any IOException leaves success
				// false.
				result.success = true;
				
			} catch (IOException e) {
				e.printStackTrace();
				result.resultDes = e.getMessage();
			}
			
			return result;
		}
		
		private void detectProxy() {
	        ConnectivityManager conMan = (ConnectivityManager) mContext
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = conMan.getActiveNetworkInfo();
	        // Only mobile connections consult the system default proxy; other network types
	        // connect directly.
	        if (info != null && info.isAvailable()
	                && info.getType() == ConnectivityManager.TYPE_MOBILE) {
	            String proxyHost = android.net.Proxy.getDefaultHost();
	            int port = android.net.Proxy.getDefaultPort();
	            if (proxyHost != null) {
	            	InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
	                mProxy = new Proxy(Proxy.Type.HTTP, sa);
	            }
	        }
	    }
	}
	
	/**
	 * Builds filesDir/com.baidu.plaformsdk/wxpay/bdpwxpayplugin.apk, creating both directories if
	 * absent; the APK file itself is not created here.
	 */
	public static String getSavePath(Context context) {
		File file = new File(context.getFilesDir() + File.separator + ROOTNAME);
		if(!file.exists()){
			file.mkdirs();
		}
		
		file = new File(file.getAbsolutePath() + File.separator + DIRNAME);
		if(!file.exists()) {
			file.mkdirs();
		}
		
		String fileName = file.getAbsolutePath() + File.separator + FILENAME;
		return fileName;
	}
}
