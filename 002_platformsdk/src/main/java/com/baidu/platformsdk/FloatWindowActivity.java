/*
 * Hosts a ModifyPasswordController in a window that stays open on outside touches. onCreate
 * inflates a blank container sized to DisplayUtils.getContentWidth, creates a
 * ViewControllerManager on it and shows the controller with the launching Intent's extras. Back
 * presses, activity results and orientation changes are then handed to that manager.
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
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.ModifyPasswordController;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class FloatWindowActivity extends LoginWatchActivity {

    public static final String BUNDLE_KEY_URL = "bundle_key_url";

    private ViewControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);// 点击窗口外部时不关闭当前Activity
        }
        // 构建一个空视图作为子视图的容器
        View containerView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "bdp_blank"), null);
        // 动态设置布局参数
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // The inflated view has no parent, so its params may be null. Either way, the width is
        // forced to the content width and the height wraps.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(DisplayUtils.getContentWidth(this),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DisplayUtils.getContentWidth(this);
        }
        setContentView(containerView, layoutParams);
        // 在容器中创建视图控制器管理器并显示首个页面
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) containerView);
        Bundle extras = getIntent().getExtras();
        controllerManager.showNext(new ModifyPasswordController(controllerManager), extras);
    }

    @Override
    public void onBackPressed() {
        // The manager gets the first chance at back; only when it returns false does the
        // activity's default back run.
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go only to the manager; super is not called.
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
