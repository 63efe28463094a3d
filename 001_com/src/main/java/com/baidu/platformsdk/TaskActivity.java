/*
 * Full-screen transparent activity that hosts a ViewControllerManager inside the
 * bdp_paycenter_main frame and forwards rotations and back presses to it. onCreate builds the
 * manager, then pads the frame and sizes the window. onConfigurationChanged repeats the padding
 * and sizing before telling the manager the orientation changed.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * 承载ViewControllerManager的任务Activity
 */
public class TaskActivity extends LoginWatchActivity {

	/**
	 * 布局主frame容器
	 */
	private ViewGroup mMainFrame;
	private ViewControllerManager controllerManager;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setFinishOnTouchOutside exists only from Honeycomb on; on those versions touches outside
		// the window do not close it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		setContentView(ResourceHelper.getLayoutId(this, "bdp_paycenter_blank"));
		
		mMainFrame = (ViewGroup) findViewById(ResourceHelper.getViewId(this, "bdp_paycenter_main"));
		controllerManager = ViewControllerManager.newInstance(this, mMainFrame);
		
		screenOrientationPadding();
		
		// Replaces the screen-size layout that screenOrientationPadding just set with MATCH_PARENT
		// in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置透明背景
		getWindow().setBackgroundDrawableResource(
				ResourceHelper.getDrawableId(getBaseContext(), "bdp_transparent"));
	}
	private void screenOrientationPadding() {
		// Values other than 1 and 0 leave the padding unchanged, but the window is still sized to
		// the screen.
		int ori = DisplayUtils.getOrientation(getBaseContext());
		int padding = DisplayUtils.dip2px(getBaseContext(), 0.0F);
		int width = DisplayUtils.getScreenWidth(this);
		int height = DisplayUtils.getScreenHeight(this);
		if (ori == 1) {//竖屏
			mMainFrame.setPadding(padding , padding/2, padding, padding/2);
			
		} else//横屏
		if (ori == 0) {
			mMainFrame.setPadding(padding/2, padding, padding/2, padding);
		}
		
		getWindow().setLayout(width, height);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int padding = DisplayUtils.dip2px(getBaseContext(), 0.0F);
		int width = 0;
		int height = 0;
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMainFrame.setPadding(padding , padding/2, padding, padding/2);
			
		}else 
		if (newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT) {
			mMainFrame.setPadding(padding/2, padding, padding/2, padding);
		}
		width = DisplayUtils.getScreenWidth(this);
		height = DisplayUtils.getScreenHeight(this);
		
		getWindow().setLayout(width, height);
		
		// The manager is notified last, after padding and window size have been updated.
		controllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controllerManager;
	}
	
	@Override
	public void onBackPressed() {
		// The manager gets the first chance; the default back handling runs only when it returns
		// false.
		if (!controllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

}
