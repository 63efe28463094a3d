/*
 * Base activity that closes itself when a login broadcast arrives. onCreate builds a LoginWatcher
 * and its callback and starts watching. A finishing onPause or onDestroy then stops and destroys
 * the watcher. Results -1003 and 0 both close the activity, through the subclass's
 * ViewControllerManager when it has one. LoginActivity is excluded, so for it the watcher stays
 * null and every toggle returns early.
 */
package com.baidu.platformsdk;

import android.os.Bundle;

import com.baidu.platformsdk.controller.ViewControllerManager;

public abstract class LoginWatchActivity extends BaseActivity {

	protected LoginWatcher loginWatcher;
	protected ICallback<Void> loginCallback;

	protected abstract ViewControllerManager getViewControllerManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLoginWatch();
		toggleLoginWatch(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			stopLoginWatch();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoginWatch();
	}

	/**
	 * A second call finds loginWatcher null, so only the toggle's early return runs.
	 */
	private void stopLoginWatch() {
		toggleLoginWatch(false);
		if(loginWatcher != null){
			loginWatcher.destory();
			loginWatcher = null;
		}
	}

	private void initLoginWatch() {
		// Compared by simple class name, so the exclusion applies to LoginActivity itself and not
		// to classes that extend it.
		if (getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
			return;
		}
		loginWatcher = new LoginWatcher(this);

		loginCallback = new ICallback<Void>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Void extraData) {
				// Only -1003 and 0 act; any other broadcast result code is ignored.
				switch (resultCode) {
				case -1003:
					finishOnLogout();
					break;
					
				case 0:
					finishOnSuccess();
					break;
				}
			}
		};
	}

	private void finishOnLogout() {
		// Null when called before a subclass has assigned its manager, in which case the plain
		// finish is used.
		if(getViewControllerManager() != null){
			getViewControllerManager().finishActivity();
		} else {
			finish();
		}
	}
	
	private void finishOnSuccess() {
		if(getViewControllerManager() != null){
			getViewControllerManager().finishActivity();
		} else {
			finish();
		}
	}

	private void toggleLoginWatch(boolean start) {
		if (loginWatcher == null || loginCallback == null) {
			return;
		}

		if (start) {
			loginWatcher.startWatch(loginCallback);
		} else {
			loginWatcher.stopWatch(loginCallback);
		}
	}

}
