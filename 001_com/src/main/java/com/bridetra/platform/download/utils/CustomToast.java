/*
 * Singleton toast helper that shows long toasts only while the app is in the foreground and
 * replaces any toast already on screen. It also suppresses an identical text until a delayed
 * message clears the remembered text about 1.5 seconds later. The static showToast methods create
 * the instance on first use and pass text to show, which runs its check under a lock.
 */
package com.bridetra.platform.download.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class CustomToast {
	private static CustomToast toast = null;
	private Toast showToast = null;
	private String preToast;
	/**
	 * A zero-length array used only as the monitor object for show.
	 */
	private Boolean[] mLock = new Boolean[0];
	
	private CustomToast(){
	}
	
	/**
	 * Clearing preToast ends duplicate suppression, so the same text can be shown again.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			CustomToast.this.preToast = "";
		}
	};
	
	private void show(String str){
		synchronized (mLock) {
			// For example, "Saved" shown once and then requested again 1 s later is skipped; after
			// 1.5 s it shows again. A null text always passes this check.
			if (str == null || !str.equals(this.preToast)) {
				// In the background nothing is shown and preToast keeps its old value.
				if(!AppUtil.isAppForeground()){
					return;
				}
				// Cancelling first makes the new toast replace the old one instead of queuing
				// behind it.
				this.toastCancel();
				showToast = Toast.makeText(AppUtil.getApplicationContext(), str, Toast.LENGTH_LONG);
				showToast.show();
				handler.sendEmptyMessageDelayed(0, 1500);
				this.preToast = str;
			}
		}
	}
	
	private void toastCancel(){
		if(null != showToast)
		{
			showToast.cancel();
			showToast = null;
		}
			
	}
	
	public static void showToast(String str){
		if (null == toast) {
			toast = new CustomToast();
		}
		toast.show(str);
	}
	
	public static void showToast(int resId){
		if (null == toast) {
			toast = new CustomToast();
		}
		// Resolves the resource id to text through AppUtil, then applies the same duplicate and
		// foreground checks.
		toast.show(AppUtil.getString(resId));
	}
	
	public static void cancel(){
		if(null != toast){
			toast.toastCancel();
		}
	}
}
