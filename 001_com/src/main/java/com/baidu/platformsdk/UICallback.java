/*
 * Wraps an ICallback so it runs on the main thread: calls already on the main looper run at once,
 * others are posted to a main-looper Handler, and exceptions thrown by the wrapped callback are
 * printed instead of propagating.
 */
package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

public class UICallback<T> implements ICallback<T> {
	
	private ICallback<T> callback;
	
	public static <T> UICallback<T> wrap(ICallback<T> callback) {
		return new UICallback<T>(callback);
	}
	
	public UICallback(ICallback<T> callback) {
		this.callback = callback;
	}

	@Override
	public void onCallback(final int code, final String msg, final T data) {
	    // A null wrapped callback makes every call a no-op on any thread.
	    if (callback == null) return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			postOnMainThread(code, msg, data);
		} else {
			try {
				callback.onCallback(code, msg, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void postOnMainThread(final int code, final String msg, final T data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				try {
					callback.onCallback(code, msg, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
