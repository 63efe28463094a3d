/*
 * Runs an authentication flow inside a blank activity and returns its outcome to the starting
 * activity as result extras. onCreate stores a default result, sizes the window for the current
 * orientation, and builds a ViewControllerManager over the inflated root view for AuthenticateFlow
 * to use. An intent extra chooses how the flow starts, and the flow's listener rewrites the result
 * and finishes.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.account.authenticate.AuthenticateFlow;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class AuthenticateActivity extends LoginWatchActivity {

    /**
     * Read with a default of true, so an intent without this extra runs startCheckWayLogin.
     */
    public static final String INTENT_KEY_IS_CHECK_WAY_LOGIN = "intent_key_is_check_way_login";

    private ViewControllerManager viewControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting a result first means an early finish, such as back falling through to super,
        // still returns RESULT_OK with result code 0 and a null description.
        setCallbackResult(0, 0, null);

        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        View rootView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "bdp_blank"), null);
        setContentView(rootView);

        this.applyWindowLayout(getResources().getConfiguration());
        this.viewControllerManager = ViewControllerManager.newInstance(this, (ViewGroup) rootView);

        final boolean isFindFromInvoke = getIntent().getBooleanExtra(INTENT_KEY_IS_CHECK_WAY_LOGIN, true);

        AuthenticateFlow flow = new AuthenticateFlow(this.viewControllerManager, new AuthenticateFlow.Listener() {

            @Override
            public void onResult(boolean isLogin, int errorCode, String errorMessage) {
                // isLogin becomes 0 or 1, which picks the stored code: a login stores 0 whatever
                // errorCode is, while a failure with errorCode -1002 stores -1002.
                setCallbackResult(isLogin ? 0 : 1, errorCode, errorMessage);
                finish();
            }

        });
        
        if (isFindFromInvoke) {
            flow.startCheckWayLogin();
        } else {
            flow.startDirect();
        }
    }

    /**
     * Example: in landscape, a 1920 px screen width and a 100 px land padding give a window width
     * of 1720 px, with height untouched. Portrait uses full width and a height of screen width
     * minus twice the height padding, and any other orientation changes nothing.
     */
    private void applyWindowLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int width = DisplayUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(ResourceHelper.getDimenId(this, "bdp_account_activity_land_padding")) * 2;

            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = width;
            }

            getWindow().setAttributes(layoutParams);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int height = DisplayUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(ResourceHelper.getDimenId(this, "bdp_account_activity_height_padding")) * 2;

            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
            }

            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * RESULT_OK is always set, so callers must read intent_key_callback_result_code to tell
     * success from failure.
     */
    private void setCallbackResult(int errorCode, int subErrorCode, String errorMessage) {
        Intent intent = new Intent();
        if (errorCode == 0) {
            intent.putExtra("intent_key_callback_result_code", errorCode);
        } else {
            intent.putExtra("intent_key_callback_result_code", subErrorCode);
        }
        intent.putExtra("intent_key_callback_result_desc", errorMessage);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // The controllers get the back press first; only when they return false does super finish
        // the activity with the last result set.
        if (!this.viewControllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected ViewControllerManager getViewControllerManager() {
        return viewControllerManager;
    }

}
