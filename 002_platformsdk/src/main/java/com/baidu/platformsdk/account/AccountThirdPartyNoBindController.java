/*
 * Tells the user that no third-party account is bound, then offers two ways out. Close steps back
 * to the previous controller, or finishes the activity when there is none. OK replaces this screen
 * with a login screen chosen from AccountActions.getLoginType. Views are cached in onCreateView,
 * and onInitView wires them.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.action.AccountActions;

/**
 * 未绑定第三方账号提示
 */
public class AccountThirdPartyNoBindController extends ViewController {

    private ImageView closeView;
    private Button okButton;

    public AccountThirdPartyNoBindController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_third_party_no_bind"), null);
        closeView = (ImageView) view.findViewById(ResourceHelper.getId(activity, "imgClose"));
        okButton = (Button) view.findViewById(ResourceHelper.getId(activity, "btnOk"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPrevious returns false when there is nothing to go back to. In that case the
                // whole activity is finished instead.
                if (!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewController next = null;
                Bundle data = null;
                // Login type 1 selects LoginTabController, and type 2 selects
                // RefreshableController opened at index 0. Any other value falls back to
                // LoginMethodController.
                switch (AccountActions.getLoginType(getContext())) {
                    case 1:
                        next = new LoginTabController(getViewControllerManager());
                        break;
                    case 2:
                        next = new RefreshableController(getViewControllerManager());
                        // Only type 2 passes data, a Bundle carrying bundle_key_index = 0. The
                        // other branches leave data null.
                        data = new Bundle();
                        data.putInt("bundle_key_index", 0);
                        break;
                    default:
                        next = new LoginMethodController(getViewControllerManager());
                }
                // The chosen controller takes this screen's place through
                // showNextWithoutStackFromController, carrying the data built above.
                showNextWithoutStackFromController(next, data);
            }
        });
    }
}
