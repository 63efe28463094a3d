/*
 * Hosts the order detail controller inside a transparent, full-screen pay center frame and hands
 * its lifecycle events to the ViewControllerManager that owns the content. onCreate builds that
 * manager over the bdp_paycenter_main frame and shows OrderDetailController with the intent
 * extras. Back presses, orientation changes and activity results then all go to the manager, so it
 * must exist before any of them arrive.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.bills.OrderDetailController;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * Activity that shows the consume order list in the pay center frame.
 */
@SuppressLint("NewApi")
public class OrderDetailActivity extends LoginWatchActivity {

    private ViewControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setBackgroundDrawableResource(
                ResourceHelper.getDrawableId(this.getBaseContext(), "bdp_transparent"));
        setFinishOnTouchOutside(false); // 点击空白处不关闭

        setContentView(ResourceHelper.getLayoutId(this, "bdp_paycenter_blank"));
        ViewGroup mainFrame = (ViewGroup) findViewById(ResourceHelper.getId(this, "bdp_paycenter_main"));
        controllerManager = ViewControllerManager.newInstance(this, mainFrame);
        // The intent extras are passed on unchanged as the controller's arguments.
        controllerManager.showNext(new OrderDetailController(controllerManager), getIntent().getExtras());
        // Set after the content is in place so the window takes the full width and height.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the controllers on screen can follow the new orientation.
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // 交给当前的controller处理
        if (!controllerManager.onBackPressed()) {
            // Reached only when no controller consumed the back press, so the activity then takes
            // the default back behaviour.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager is the only receiver of results here; super is not called.
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        // Returns the manager built in onCreate; it is null before onCreate has run.
        return controllerManager;
    }
}
