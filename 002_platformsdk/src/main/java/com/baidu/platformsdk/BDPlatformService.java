/*
 * Android service that keeps the account session alive while the game is in front. Only a start
 * intent with the ".tick" action does any work; any other start stops the service. `keepAlive`
 * stops the service when the app is in the background, when no session listener is registered or
 * when the network is down. Otherwise it sends a keep-alive request for the current UID, and on
 * success asks `AccountStorage` to schedule the next one. The service stops after each response.
 */
package com.baidu.platformsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.platformsdk.account.AccountStorage;
import com.baidu.platformsdk.account.KeepAliveRequest;
import com.baidu.platformsdk.account.LoginManager;
import com.baidu.platformsdk.account.LoginManager2;
import com.baidu.platformsdk.account.NetworkManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;

/**
 * 账号保活服务
 */
public final class BDPlatformService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which a restarted service can receive, takes the `stopSelf` branch.
		if (intent != null && "com.baidu.platformsdk.BDPlatformService.tick".equals(intent.getAction())) {
			keepAlive();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void keepAlive() {
		if (!AccountStorage.isAppForeground(this)) {
			LogUtils.debug(BDPlatformService.class.getSimpleName(), "application background, quit");
			stopSelf();
			return;
		}

		if (LoginManager2.getInstance().getSessionListener() == null) {
			stopSelf();
			return;
		}

		if (!NetworkUtils.isConnected(this)) {
			stopSelf();
			return;
		}
		KeepAliveRequest request = KeepAliveRequest.create(this, LoginManager.getInstance().getUid());
		// The response goes through `UICallback.wrap`, and `stopSelf` runs whatever the result
		// code.
		NetworkManager.getInstance().send(request, UICallback.wrap(new ICallback<Void>() {
			@Override
			public void onCallback(int resultCode, String desc, Void r) {
				if (resultCode == 0) {
					LogUtils.debug(BDPlatformService.class.getSimpleName(), "keep alive success, continue");
					AccountStorage.scheduleKeepAlive(BDPlatformService.this);
				}
				stopSelf();
			}
		}));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
