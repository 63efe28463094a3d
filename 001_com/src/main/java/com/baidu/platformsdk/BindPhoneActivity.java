/*
 * Hosts the bind-phone pages in a dialog-like window: onCreate first stores a failure result,
 * inflates bdp_blank at content width, sizes the window for the current orientation and creates a
 * ViewControllerManager over that view. It then reads the BindPhoneUser from the BUNDLE_KEY_USER
 * extra and pushes one of three controllers, each given the intent extras: a phone check when the
 * user has a phone number, a mail check for a 91 user with a bound password-protect email, and the
 * plain bind page otherwise. Back presses, results and configuration changes are forwarded to the
 * manager afterwards.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.platformsdk.account.BindPhoneCheckMailViewController;
import com.baidu.platformsdk.account.BindPhoneCheckPhoneViewController;
import com.baidu.platformsdk.account.BindPhoneUser;
import com.baidu.platformsdk.account.BindPhoneViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * This class is blank page of bind phone
 */
@SuppressLint("NewApi")
public class BindPhoneActivity extends LoginWatchActivity {
	
	/**
	 * bundle key of the user to bind
	 */
	public static final String BUNDLE_KEY_USER = "bundle_key_user";
    private ViewControllerManager controllerManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
     // 默认结果设为失败
        setDefaultResult();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false); // 点击空白处不关闭
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        int resId = ResourceHelper.getLayoutId(this, "bdp_blank");
        // Inflating with a null parent leaves the view without layout params, so the null branch
        // usually builds them with the content width and wrap-content height.
        View content = inflater.inflate(resId, null);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(DisplayUtils.getContentWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = DisplayUtils.getContentWidth(this);
        }
        setContentView(content, lp);
        // 设置宽度
        setOrientation(getResources().getConfiguration());
        
        // Created after setContentView so the manager works on the view that is already attached
        // to the window.
        controllerManager = ViewControllerManager.newInstance(this, (ViewGroup) content);
        // 取得要绑定手机的用户
        BindPhoneUser bindU = getIntent().getParcelableExtra(BUNDLE_KEY_USER);
        
        // Without a user no page can be chosen, so the activity is finished through the manager
        // with the failure result already stored.
        if (bindU == null){
        	controllerManager.finishActivity();
        	return;
        }
        Bundle b = getIntent().getExtras();
        // For example a user without a phone number who is not a 91 user reaches
        // BindPhoneViewController; a stored phone number wins over the mail check.
        if (bindU.isHasPhoneNum()){
        	controllerManager.showNext(new BindPhoneCheckPhoneViewController(controllerManager), 
        			b);
        } else{
        	if (bindU.is91User()
    				&& bindU.isBind91PasswordProtectEmail()) {
        		controllerManager.showNext(new BindPhoneCheckMailViewController(controllerManager), 
            			b);
    		} else{
    			controllerManager.showNext(new BindPhoneViewController(controllerManager), 
    	    			b);
    		}
        }
    }
    /**
     * setOrientation
     * @param newConfig
     */
    private void setOrientation(Configuration newConfig){
    	// In landscape the width limit w is the shorter screen side minus twice
    	// bdp_account_activity_land_padding, and the preferred width is capped by it: with a 720
    	// short side and 40 padding w is 640, so a preferred 600 stays 600 and a preferred 800
    	// becomes 640.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            int w = DisplayUtils.getScreenMinSize(this) 
            		- this.getResources().getDimensionPixelSize(ResourceHelper.getDimenId(this, "bdp_account_activity_land_padding")) * 2;
            int o_w = DisplayUtils.getPreferredWidth(this);
            if (lp == null) {
                lp = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                if (o_w > w) {
                    lp.width = w;
                } else {
                    lp.width = o_w;
                }
            }

            this.getWindow().setAttributes(lp);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Portrait makes the window span the full width with wrap-content height when no
            // attributes exist.
            if (lp == null) {
                lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            this.getWindow().setAttributes(lp);
        }
    }
    /**
     * setup default result, result set fail
     */
    private void setDefaultResult() {
        
        // The code -4001 with the bdp_fail string is stored under the CallbackInvoker keys with
        // RESULT_OK; unless a controller sets another result, any way of leaving reports this
        // failure.
        Intent intent = new Intent();
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_CODE, 
				-4001);
        intent.putExtra(CallbackInvoker.INTENT_KEY_CALLBACK_RESULT_DESC, 
        		this.getString(ResourceHelper.getStringId(this, "bdp_fail")));
        this.setResult(RESULT_OK, intent);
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
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the manager is told; the window width set by setOrientation in onCreate is not
        // recomputed on rotation.
        controllerManager.onActivityScreenOrientationChanged();
    }
    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
