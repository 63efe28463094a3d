/*
 * Repeating Handler timer that holds its target weakly and calls onProcess with a counter that
 * starts at startCount and rises by one every interval milliseconds. It runs until stop is called
 * or the target is collected. For example, with startCount 5 and the default 1000 ms, onProcess
 * gets 5 after about one second and 6 after about two.
 */
package com.baidu.platformsdk.account.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakTimerHandler<T> extends Handler {
	private static final int WHAT_TIMER = 0;

	private boolean isRunning;
	private long interval = 1000;
	private int startCount = 0;
	
	protected WeakReference<T> wInstance;

	public WeakTimerHandler(T instance) {
		wInstance = new WeakReference<T>(instance);
	}
	
	public void start() {
		T instance = wInstance.get();
		if(instance == null) {
			return;
		}
		isRunning = true;
		Message msg = this.obtainMessage();
		msg.what = WHAT_TIMER;
		msg.arg1 = startCount;
		this.sendMessageDelayed(msg, interval);
		
		onStart(instance);
	}
	
	protected abstract void onStart(T instance);
	
	protected abstract void onProcess(T instance, int count);
	
	protected abstract void onStop(T instance);
	
	public void setStartCount(int count) {
		startCount = count;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// If the target has been collected, the timer ends silently: nothing is reposted and
		// onStop is never called.
		T instance = wInstance.get();
		if(instance == null) {
			return;
		}
		
		if(!isRunning) {
			return;
		}
		
		onProcess(instance, msg.arg1);
		
		msg.arg1 ++;
		// The looper reuses the handled message after this method returns, so a copy carrying the
		// raised count is posted instead.
		Message msg2 = this.obtainMessage();
		msg2.copyFrom(msg);
		this.sendMessageDelayed(msg2, interval);
	}
	
	public void stop() {
		isRunning = false;
		this.removeMessages(WHAT_TIMER);
		
		T instance = wInstance.get();
		if(instance == null) {
			return;
		}
		
		onStop(instance);
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
}
