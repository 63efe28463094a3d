/*
 * Dialog-style activity for changing a password. It inflates a blank container sized to the dialog
 * width, hands it to a ViewControllerManager, and shows a ModifyPasswordController with the
 * launching intent's extras, such as BUNDLE_KEY_USER. Back presses, activity results and
 * orientation changes are forwarded to the manager. LoginWatchActivity uses
 * getViewControllerManager to close it when a login broadcast reports 0 or -1003.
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

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.account.ModifyPasswordController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class ModifyPasswordActivity extends LoginWatchActivity {

	public static final String BUNDLE_KEY_USER = "bundle_key_user";

	private ViewControllerManager controllerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(ResourceHelper.getLayout(this, "bdp_blank"), null);

		ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) view
				.getLayoutParams();
		// Inflating with no parent normally leaves the view without layout params, so new ones are
		// built with the dialog width and a wrapped height.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getDialogWidth(this),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = DisplayUtils.getDialogWidth(this);
		}

		setContentView(view, layoutParams);
		controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) view);

		// Runs after super.onCreate, so the login watch is already active while the first
		// controller is shown.
		controllerManager.showNext(new ModifyPasswordController(controllerManager), getIntent().getExtras());
	}

	public void onBackPressed() {
		// The controllers get back presses first; the activity finishes only when they do not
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
