/*
 * Decides from SdkSettings whether the given UserSession is saved and accepted at once, or must
 * first be bound to a phone number or email through a NotBaiduBindController form. In the bind
 * path this class serves as the form's Callback: code requests go to AccountActions.sendBindCode,
 * and their results return through onVerifyCodeSent; submits go to AccountActions.bindAccount. A
 * successful bind clears the current session user's token. When credentials come back, it shows an
 * UpgradeDoneTipController whose OK button opens a login screen chosen by login mode. Call start()
 * first, since the bind callbacks use the form it creates.
 */
package com.baidu.platformsdk.account;

import android.os.Bundle;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.StringResUtil;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.concurrent.Callable;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.action.CallbackTask;
import com.baidu.platformsdk.action.AccountActions;

public class VisitorBindController2 {
    private ViewControllerManager controllerManager;
    private UserSession loginInfo;
    private NotBaiduBindController notBaiduController;

    public VisitorBindController2(ViewControllerManager controllerManager,
                                  UserSession loginInfo) {
        this.controllerManager = controllerManager;
        this.loginInfo = loginInfo;
    }

    public void start() {
        // With binding disabled, the session is saved on a background task without waiting.
        // Meanwhile it is set as the session user, and result code 0 with a login string is set
        // for when the activity finishes.
        if (!SdkSettings.getInstance().isNotBaiduBindEnabled()) {
            runInBackground();
            LoginManager.getInstance().setSessionUser(controllerManager.getActivity(), loginInfo);
            controllerManager.setFinishActivityCallbackResult(
                    0,
                    StringResUtil.getString(
                            controllerManager.getActivity(),
                            "bdp_passport_login"
                    ),
                    null);
        } else {
            notBaiduController = new NotBaiduBindController(controllerManager);
            // The form's two actions are routed to submitAccount and bindWithCode; their boolean
            // results tell the form whether a request went out.
            notBaiduController.setCallback(new NotBaiduBindController.Callback() {
                @Override
                public boolean onVerifyCodeRequest(String account) {
                    return submitAccount(account);
                }

                @Override
                public boolean onSubmit(String account, String password, String verifyCode) {
                    return bindWithCode(account, password, verifyCode);
                }
            });
            controllerManager.showNextWithoutStack(notBaiduController, null);
        }
    }

    private boolean submitAccount(final String account) {
        final boolean isPhone = PhoneUtils.isPhoneNumber(account);
        boolean isAccountName = AccountUtils.isEmail(account);

        // Anything that is neither a phone number nor an email gets a toast and a false return, so
        // the form leaves its request link enabled.
        if (!isPhone && !isAccountName) {
            ToastUtils.show(controllerManager.getActivity(), ResourceHelper.getStringId(controllerManager.getActivity(),
                    "bdp_account_visitor_bind_wrong_account"));
            return false;
        }

        return AccountActions.sendBindCode(controllerManager.getActivity(), account, loginInfo.getLoginSession(), new ICallback<Void>() {
            @Override
            public void onCallback(int code, String msg, Void data) {
                // isPhone and account are captured as finals so the form can pick the SMS or mail
                // tip and record the exact target the code went to.
                notBaiduController.onVerifyCodeSent(code, msg, isPhone, account);
            }
        });
    }

    private boolean bindWithCode(String account, String password, String verifyCode) {
        // Loading is shown before the call; the callback hides it after both success and failure.
        notBaiduController.loadStatusShow(null);
        return AccountActions.bindAccount(controllerManager.getActivity(), account, verifyCode, password,
                loginInfo.getLoginSession(), new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                        if (resultCode == 0) {
                            handleBindResult(extraData);
                        } else {
                            TagRecorder.onTag(controllerManager.getActivity(),
                                    Tag.create(18));
                            ToastUtils.show(controllerManager.getActivity(), resultDesc);
                        }

                        notBaiduController.loadStatusHide();
                    }
                });
    }

    /**
     * The parameter shadows the loginInfo field: here it is the extra data from bindAccount, not
     * the session given to the constructor.
     */
    private void handleBindResult(Object loginInfo) {
        TagRecorder.onTag(controllerManager.getActivity(),
                Tag.create(17));
        UserSession user = LoginManager.getInstance().getSessionUser();
        if (user != null) {
            user.setBdussToken(null);
        }

        // Anything that is not a SessionInfo, null included, finishes the activity; a SessionInfo
        // without credentials does the same below.
        if (loginInfo == null || !(loginInfo instanceof SessionInfo)) {
            controllerManager.finishActivity();
        } else {
            SessionInfo info = (SessionInfo) loginInfo;
            if (info.getCredentials() != null) {
                UpgradeDoneTipController tip = new UpgradeDoneTipController(controllerManager,
                        info.getCredentials().getUid(), info.getCredentials().getSign());
                tip.setOkText(StringResUtil.getString(controllerManager.getActivity(),
                        "bdp_account_visitor_bind_tip_ok_not_baidu"));
                tip.setOkListener(new UpgradeDoneTipController.OnOkListener() {
                    @Override
                    public void onOk() {
                        TagRecorder.onTag(controllerManager.getActivity(),
                                Tag.create(2));
                        Bundle data = new Bundle();
                        // Login modes 0, 1 and 2 each replace the tip with a different login
                        // controller, and the last two open at index 0; any other mode leaves the
                        // tip showing.
                        switch (AccountActions.getLoginMode(controllerManager.getActivity())) {
                            case 0:
                                controllerManager.showNextWithoutStack(new LoginMethodController(controllerManager), null);
                                break;
                            case 1:
                                data.putInt("bundle_key_index", 0);
                                controllerManager.showNextWithoutStack(new LoginTabController(controllerManager), data);
                                break;
                            case 2:
                                data.putInt("bundle_key_index", 0);
                                controllerManager.showNextWithoutStack(new RefreshableController(controllerManager), data);
                                break;
                            default:
                                break;
                        }
                    }
                });
                controllerManager.showNextWithoutStack(tip, null);
            } else {
                controllerManager.finishActivity();
            }
        }
    }

    private void runInBackground() {
        // Runs saveSession off the caller's thread with a null callback, so start() goes on
        // without waiting for the save.
        CallbackTask<Void> bt = new CallbackTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                LoginManager.getInstance().saveSession(controllerManager.getActivity(), loginInfo);
                return null;
            }
        }, null);
        bt.start();
    }
}
