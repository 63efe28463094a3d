/*
 * Runs the real-name authentication flow inside a blank layout and reports its outcome to the
 * caller as an Intent result. onCreate first sets a default result and sizes the window for the
 * current orientation. It then builds a ViewControllerManager over the inflated wrapper view and
 * starts an AuthenticateFlow, either with a login check or directly. When the flow ends, its
 * listener overwrites the result and finishes the activity. Back presses go to the controller
 * manager first, and the same manager is handed to the LoginWatchActivity base through
 * getViewControllerManager.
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
import android.view.WindowManager;

import com.baidu.platformsdk.account.authenticate.AuthenticateFlow;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.DisplayUtils;

@SuppressLint("NewApi")
public class AuthenticateActivity extends LoginWatchActivity {
    public static final String INTENT_KEY_IS_CHECK_WAY_LOGIN = "intent_key_is_check_way_login";

    private ViewControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preset so that a finish before the flow reports, such as a back press, still delivers a
        // RESULT_OK intent with code 0 and a null description.
        setAuthResult(0, 0, null);

        // setFinishOnTouchOutside exists only from API 11 on, so older devices skip it and keep
        // their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        View wrapperView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "bdp_blank"), null);
        setContentView(wrapperView);

        setOrientation(this.getResources().getConfiguration());

        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) wrapperView);

        // A missing extra means true, so callers must pass false explicitly to skip the login
        // check.
        boolean isCheckForLogin = getIntent().getBooleanExtra(AuthenticateActivity.INTENT_KEY_IS_CHECK_WAY_LOGIN, true);

        AuthenticateFlow flow = new AuthenticateFlow(controllerManager, new AuthenticateFlow.OnFlowActionListener() {
            @Override
            public void onFlowEnd(boolean isSuccess, int resultCode, String resultDesc) {
                // Success is sent as 0, and any failure is sent as 1 so that setAuthResult writes
                // the flow's own resultCode.
                setAuthResult(
                        isSuccess ? 0 : 1,
                        resultCode,
                        resultDesc
                        );
                AuthenticateActivity.this.finish();
            }
        });

        if (isCheckForLogin) {
            flow.startWithLoginCheck();
        } else {
            flow.startDirectly();
        }
    }

    /**
     * Landscape caps the width at the smaller of (screen height minus twice the landscape padding)
     * and the screen width. For example, a height of 1080, a padding of 60 and a width of 1920
     * give 960. Portrait keeps the full width and sets the height to the screen height minus twice
     * the height padding. Any other orientation leaves the window untouched.
     */
    private void setOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams mAttribute = getWindow().getAttributes();
            int maxWidth = DisplayUtils.getScreenHeight(this) - 2 * this.getResources().getDimensionPixelSize(
                    ResourceHelper.getDimenId(this, "bdp_account_activity_land_padding"));
            int maxHeight = DisplayUtils.getScreenWidth(this);
            if (mAttribute == null) {
                // With no existing attributes, the new params use maxWidth directly, without
                // comparing it to the screen width.
                mAttribute = new WindowManager.LayoutParams(maxWidth, WindowManager.LayoutParams.MATCH_PARENT);
            } else if (maxHeight > maxWidth) {
                mAttribute.width = maxWidth;
            } else {
                mAttribute.width = maxHeight;
            }
            getWindow().setAttributes(mAttribute);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams mAttribute = getWindow().getAttributes();
            int heightSize = DisplayUtils.getScreenHeight(this) - 2 * this.getResources().getDimensionPixelSize(
                    ResourceHelper.getDimenId(this, "bdp_account_activity_height_padding"));
            if (mAttribute == null) {
                mAttribute = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                mAttribute.width = WindowManager.LayoutParams.MATCH_PARENT;
                mAttribute.height = heightSize;
            }
            getWindow().setAttributes(mAttribute);
        }
    }

    /**
     * When isSuccess is 0, the stored code is 0 and resultCode is ignored. The result is always
     * RESULT_OK, so callers must read the extras to tell success from failure.
     */
    private void setAuthResult(int isSuccess, int resultCode, String resultDesc) {
        Intent intent = new Intent();
        if (isSuccess == 0) {
            intent.putExtra("intent_key_callback_result_code", isSuccess);
        } else {
            intent.putExtra("intent_key_callback_result_code", resultCode);
        }
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // The manager gets the first chance at back, for example to pop an inner view. Only when
        // it returns false does the activity itself close.
        if (controllerManager.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }

}
