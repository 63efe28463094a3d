/*
 * Broadcast receiver that passes the "com.baidu.platformsdk.intent.login" broadcast on to a list
 * of ICallback listeners. The first startWatch creates the list and registers with the application
 * context. stopWatch only removes one listener. destory clears the list and unregisters, after
 * which startWatch would register again.
 */
package com.baidu.platformsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LoginWatcher extends BroadcastReceiver {

	/**
	 * The application context is kept, so the registration does not hold on to the activity that
	 * created the watcher.
	 */
	private Context appContext;
	private List<ICallback<Void>> callbacks = null;

	public LoginWatcher(Context context)
	{
		appContext = context.getApplicationContext();
	}

	public void startWatch(ICallback<Void> callback) {
		if (callbacks == null) {
			callbacks = new ArrayList<ICallback<Void>>(1);

			IntentFilter filter = new IntentFilter("com.baidu.platformsdk.intent.login");
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// inside the app reach it.
			if (Build.VERSION.SDK_INT >= 33)
				appContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			else
				appContext.registerReceiver(this, filter);
		}

		callbacks.add(callback);
	}

	public void stopWatch(ICallback<Void> callback) {
		if (callbacks != null)
			callbacks.remove(callback);
	}

	public void destory() {
		if (callbacks != null) {
			callbacks.clear();
			callbacks = null;

			appContext.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("GameService", "onReceive brocastLogout");

		String action = intent.getAction();
		if ("com.baidu.platformsdk.intent.login".equals(action))
		{
			if (callbacks == null || callbacks.size() <= 0)
				return;

			// A missing result_code becomes -1001, which LoginWatchActivity ignores. An exception
			// in one callback is logged and the remaining callbacks still run.
			int resultCode = intent.getIntExtra("result_code", -1001);
			String resultDesc = intent.getStringExtra("result_desc");

			for(int i = 0; i < callbacks.size(); ++i) {
				ICallback<Void> callback = callbacks.get(i);
				try
				{
					callback.onCallback(resultCode, resultDesc, null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} 
	}
}
