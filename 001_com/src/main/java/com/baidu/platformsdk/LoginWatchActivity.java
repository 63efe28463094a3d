/*
 * Base class for screens that must close when a login result is broadcast. onCreate registers a
 * callback with a LoginWatcher. When the broadcast carries 0 or -1003, the screen closes through
 * its ViewControllerManager, or through finish when there is none; -1003 also shows an
 * invalid-passport tip. Subclasses provide getViewControllerManager.
 */
package com.baidu.platformsdk;

import android.os.Bundle;
import android.util.Log;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.model.PayTipUtils;

public abstract class LoginWatchActivity extends BaseActivity {
	protected LoginWatcher watcher;
	protected ICallback<Void> callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLoginWatcher();
		watch(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tears down as soon as a finishing screen pauses. The later call from onDestroy does
		// nothing more, because watcher is null by then.
		if (isFinishing()) {
			destoryWatcher();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryWatcher();
	}

	private void destoryWatcher() {
		watch(false);

		if (watcher != null) {
			watcher.destory();
			watcher = null;
		}
	}

	private void initLoginWatcher() {
		//如果是登录页面，则不需要进行watch
		if (this.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName()))
			return;

		watcher = new LoginWatcher(this);
		callback = new ICallback<Void>() {

			@Override
			public void onCallback(int resultCode, String resultDesc, Void data)
			{
				// Any other result code is ignored.
				switch (resultCode) {
					case 0:
						onDispatchLoginSuccess();

						break;

					case -1003:
						onDispatchLogout();

						break;

				}
			}

		};
	}

	/**
	 * 收到注销广播后提示登录失效并关闭当前界面
	 */
	private void onDispatchLogout() {
		Log.i("GameService", "LoginWatchActivity onDispatchLogout");
		PayTipUtils.showTip(getApplicationContext(), "bdp_paycenter_tips_passport_invalid_passport");

		if (getViewControllerManager() != null) {
			getViewControllerManager().finishActivity();
		} else
			this.finish();
	}

	private void onDispatchLoginSuccess() {
		if (getViewControllerManager() != null) {
			getViewControllerManager().finishActivity();
		} else
			this.finish();
	}

	private void watch(boolean isStart) {
		if (watcher == null || callback == null)
			return;

		if (isStart)
			watcher.startWatch(callback);
		else
			watcher.stopWatch(callback);
	}

	protected abstract ViewControllerManager getViewControllerManager();

}
