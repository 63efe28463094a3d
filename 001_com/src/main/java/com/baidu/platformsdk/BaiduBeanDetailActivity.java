/*
 * Shows the bill detail page: the activity gives its window a transparent background, inflates the
 * bdp_paycenter_blank layout, builds a ViewControllerManager over the bdp_paycenter_main frame and
 * pushes a BaiduBeanDetailController that receives the intent extras unchanged. Back presses,
 * activity results and orientation changes are all forwarded to that manager, so it must be
 * created in onCreate before any of them can arrive. The window is stretched to fill the screen
 * only after the first page has been shown.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.bills.BaiduBeanDetailController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * Activity that shows the bill details page in the pay center frame.
 */
@SuppressLint("NewApi")
public class BaiduBeanDetailActivity extends LoginWatchActivity {
	/**
	 * view controller manager control all of view control change
	 */
	private ViewControllerManager controllerManager;
	
	/**
	 * main framework 
	 */
	private ViewGroup mMainFrame;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
        this.getWindow().setBackgroundDrawableResource(
        		ResourceHelper.getDrawableId(this.getBaseContext(), "bdp_transparent"));

        // setFinishOnTouchOutside exists only from API level 11, so older devices skip the call;
        // the class-level SuppressLint covers it.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false); // 点击空白处不关闭
        }

        int resId = ResourceHelper.getLayoutId(this, "bdp_paycenter_blank");
        setContentView(resId);
        mMainFrame = (ViewGroup)findViewById(ResourceHelper.getId(this, "bdp_paycenter_main"));
 
        // The manager is built over the frame found above, so setContentView has to run first or
        // findViewById returns null.
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) mMainFrame);
        
        Bundle bundle = getIntent().getExtras();
        
        controllerManager.showNext(new BaiduBeanDetailController(controllerManager), bundle);
        screenOrientationPadding();
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
	/**
	 * Reads the current orientation and pads the main frame; landscapePadding is converted from 0
	 * dip, and in portrait top and bottom get half of the side padding, in landscape the sides get
	 * half.
	 */
	private void screenOrientationPadding() {
		int orientation = DisplayUtils.getScreenOrientation(this.getBaseContext());
        int landscapePadding = DisplayUtils.dipToPx(getBaseContext(), 0);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        	mMainFrame.setPadding(landscapePadding, landscapePadding / 2, landscapePadding, landscapePadding / 2);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        	mMainFrame.setPadding(landscapePadding / 2, landscapePadding, landscapePadding / 2, landscapePadding);
        }
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int landscapePadding = DisplayUtils.dipToPx(getBaseContext(), 0);
        // Here landscape gives the sides the full padding and top and bottom half of it; portrait
        // gets the opposite split.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	mMainFrame.setPadding(landscapePadding, landscapePadding / 2, landscapePadding, landscapePadding / 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	mMainFrame.setPadding(landscapePadding / 2, landscapePadding, landscapePadding / 2, landscapePadding);
        }
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // 交给当前的controller处理，发当前的controller的backHandler
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the manager and super is not called.
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * get controller manager
     */
    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
