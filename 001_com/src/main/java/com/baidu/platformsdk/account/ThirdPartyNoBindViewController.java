/*
 * Tells the user a third-party account is not bound and offers a way back to login. Close steps
 * back to the previous controller, or finishes the activity when there is none. OK replaces this
 * screen with a login controller chosen by AccountActions.getLoginType.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class ThirdPartyNoBindViewController extends ViewController {
    
    private ImageView imgClose;
    private Button btnOk;
    
    public ThirdPartyNoBindViewController(ViewControllerManager vcm) {
        super(vcm);
    }
    
    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_third_party_no_bind"), null);
        
        imgClose = (ImageView) v.findViewById(ResourceHelper.getViewId(activity, "imgClose"));
        btnOk = (Button) v.findViewById(ResourceHelper.getViewId(activity, "btnOk"));
        
        return v;
    }
    
    @Override
    protected void onInitView(Activity activity, View view) {
        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is finished only when showPrevious reports false, that is, when
                // there is no previous controller to return to.
                if (!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });
        
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = null;
                ViewController vc = null;
                
                // Login type 1 opens LoginTabController, and any other value falls to the default
                // LoginBaiduViewNewControllerFt.
                switch (AccountActions.getLoginType(getContext())) {
                    case 1:
                        vc = new LoginTabController(getViewControllerManager());
                        break;
                    default:
                        vc = new LoginBaiduViewNewControllerFt(getViewControllerManager());
                }
                
                // The bundle stays null, so the next login controller starts with no arguments.
                showNextWithoutStackFromController(vc, bundle);
            }
        });
    }
}
