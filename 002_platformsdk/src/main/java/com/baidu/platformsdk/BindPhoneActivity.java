/*
 * Dialog-style activity that hosts the phone binding screens inside a blank layout sized to the
 * content width. It first presets a failure result, so a caller that gets no later result sees
 * code -4001. It then reads the `BindMobileUser` from the intent and opens one of three view
 * controllers, depending on whether the phone is bound and whether the account is registered with
 * a password. Back presses, activity results and orientation changes are forwarded to the
 * `ViewControllerManager`.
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
import com.baidu.platformsdk.account.BindMobileUser;
import com.baidu.platformsdk.account.BindPhoneConfirmViewController;
import com.baidu.platformsdk.account.BindPhoneViewController;
import com.baidu.platformsdk.account.ChangeBindPhoneViewController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class BindPhoneActivity extends LoginWatchActivity {
    public static final String BUNDLE_KEY_USER = "bundle_key_user";

    private ViewControllerManager viewControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any screen is shown, so leaving early, including the null-user exit below,
        // still returns the failure result.
        this.stopLoginWatch();
        if (Build.VERSION.SDK_INT >= 11) {
            // `setFinishOnTouchOutside` exists only from API 11 onward, so older devices skip it.
            this.setFinishOnTouchOutside(false);
        }
        // add root view
        View rootView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "bdp_blank"), null);
        // An inflated root without a parent has no layout params, so new ones are built with the
        // content width and wrapped height; otherwise only the width is replaced.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(DisplayUtils.getContentWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = DisplayUtils.getContentWidth(this);
        }
        this.setContentView(rootView, params);

        viewControllerManager = ViewControllerManager.newInstance(this, (ViewGroup) rootView);

        BindMobileUser user = getIntent().getParcelableExtra(BUNDLE_KEY_USER);
        // Without a user, the activity closes right away, leaving the preset failure result.
        if (user == null) {
            viewControllerManager.finishActivity();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // A bound phone opens the change screen; a registered user with a password opens
        // confirmation; any other user gets the plain bind screen.
        if (user.isMobileBound()) {
            viewControllerManager.showNext(new ChangeBindPhoneViewController(viewControllerManager), bundle);
        } else if (user.isRegistered() && user.isPasswordSet()) {
            viewControllerManager.showNext(new BindPhoneConfirmViewController(viewControllerManager), bundle);
        } else {
            viewControllerManager.showNext(new BindPhoneViewController(viewControllerManager), bundle);
        }
    }

    /**
     * 预设失败结果，未完成绑定时返回给调用方
     */
    private void stopLoginWatch() {
        Intent result = new Intent();
        // `RESULT_OK` carries the -4001 failure code in the extras, so the caller reads the
        // outcome from the extras, not from the result code.
        result.putExtra("intent_key_callback_result_code", -4001);
        result.putExtra("intent_key_callback_result_desc", getString(ResourceHelper.getStringId(this, "bdp_fail")));
        setResult(RESULT_OK, result);
    }

    @Override
    public void onBackPressed() {
        // The controller stack handles back first; the activity closes only when no controller
        // consumed the press.
        if (!viewControllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the controller manager; `super.onActivityResult` is not called.
        viewControllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the controllers redo their layout for the new orientation.
        viewControllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return viewControllerManager;
    }
}
