/*
 * Hosts a ViewControllerManager in a dialog-width window and opens it on a
 * ModifyPasswordViewController, fed with the launching intent's extras. Back presses, activity
 * results and configuration changes are passed on to the manager. The LoginWatchActivity base uses
 * getViewControllerManager to close this screen when the login broadcast arrives.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.account.ModifyPasswordViewController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class FloatWindowActivity extends LoginWatchActivity {
	public static final String BUNDLE_KEY_URL = "bundle_key_url";
	private ViewControllerManager controllerManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// window params
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
		
		View mainView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "bdp_blank"), null);
		
        // A view inflated without a parent normally has no layout params, so the first branch
        // usually creates them. Either way the width becomes the dialog width and the height wraps
        // the content.
        ViewGroup.LayoutParams lp = mainView.getLayoutParams();
        if (lp == null) {
			lp = new ViewGroup.LayoutParams(DisplayUtils.getDialogWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			lp.width = DisplayUtils.getDialogWidth(this);
		}
		
		
		setContentView(mainView, lp);
		// The manager must exist before showNext and before any of the overrides below run, since
		// they all use it without a null check.
		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) mainView);
		Bundle bundle = getIntent().getExtras();
		controllerManager.showNext(new ModifyPasswordViewController(controllerManager), bundle);
	}
	
	@Override
	public void onBackPressed() {
		// The manager gets the back key first; the activity closes only if the manager did not
		// consume it.
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		controllerManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}
}
