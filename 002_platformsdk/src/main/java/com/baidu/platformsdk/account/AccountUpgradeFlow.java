/*
 * Walks a session through an account upgrade. showAccountStep shows a tip with the session's uid
 * and sign, and its OK button opens a login screen. startSmsBind and startMobileBind show a
 * UserUpgradeController that either hands back a bduss, which is submitted at once, or asks for a
 * fast upgrade; a fast upgrade runs a passport fast registration when no bduss is held and keeps
 * the new session's bduss. submitUpgrade then binds through AccountActions in the chosen mode, and
 * a success either shows the returned credentials or finishes the activity with a login result.
 * The bduss and smsController fields carry state between these steps, so a start method must run
 * before the SMS and submit paths.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.FastRegResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.action.PassportInitAction;
import com.baidu.platformsdk.action.AccountActions;

public class AccountUpgradeFlow {

    /**
     * submitUpgrade sends MODE_MOBILE to AccountActions.bindBySms; any other value, MODE_USERNAME
     * included, goes to bindByMobile.
     */
    private static final int MODE_MOBILE = 1;
    private static final int MODE_USERNAME = 2;

    private ViewControllerManager viewControllerManager;

    /**
     * Set by startSmsBind or startMobileBind. requestSmsCode, fastRegister and submitUpgrade call
     * its loading methods without a null check, so those paths rely on one of the start methods
     * having run.
     */
    private UserUpgradeController smsController;

    /**
     * May be null. showAccountStep checks it, while submitUpgrade passes it unchanged to the bind
     * actions.
     */
    private SessionInfo upgradeInfo;

    /**
     * Session token shared by the steps. It is filled either by the controller's onSessionObtained
     * or by a successful fast registration, and once it is non-empty requestSmsCode skips
     * registration and submits straight away.
     */
    private String bduss;


    public AccountUpgradeFlow(ViewControllerManager viewControllerManager, SessionInfo upgradeInfo) {
        this.viewControllerManager = viewControllerManager;
        this.upgradeInfo = upgradeInfo;
        // Starts empty, so the first fast upgrade on a new flow goes through registration.
        bduss = null;
    }

    /**
     * For the 001 login results, which carry the upgrade payload as a LoginContext (the same four
     * values as a SessionInfo, see SessionInfo.from).
     */
    public AccountUpgradeFlow(ViewControllerManager viewControllerManager, LoginContext loginContext) {
        this(viewControllerManager, toSessionInfo(loginContext));
    }

    /**
     * Static because it is evaluated inside the this(...) call, before the instance exists.
     */
    private static SessionInfo toSessionInfo(LoginContext loginContext) {
        return SessionInfo.from(loginContext);
    }

    /**
     * Falls back to empty strings when upgradeInfo or its credentials are null. OK on the tip
     * calls showUpgradeController(true), so the login screen opens on index 0.
     */
    public void showAccountStep() {
        String username = "";
        String password = "";
        if (upgradeInfo != null && upgradeInfo.getCredentials() != null) {
            username = upgradeInfo.getCredentials().getUid();
            password = upgradeInfo.getCredentials().getSign();
        }
        BaiduLoginTipController controller = new BaiduLoginTipController(viewControllerManager, username, password);
        controller.setOkListener(new BaiduLoginTipController.OnOkListener() {
            @Override
            public void onOk() {
                showUpgradeController(true);
            }
        });
        viewControllerManager.showNextWithoutStack(controller, null);
    }

    /**
     * Both listener paths use MODE_MOBILE: a session from the controller is submitted directly,
     * and a fast-upgrade request first goes through requestSmsCode.
     */
    public void startSmsBind() {
        TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(12));
        smsController = new UserUpgradeController(viewControllerManager);
        smsController.setUpgradeListener(new UserUpgradeController.UpgradeListener() {
            @Override
            public void onSessionObtained(String bduss) {
                AccountUpgradeFlow.this.bduss = bduss;
                submitUpgrade(MODE_MOBILE);
            }

            @Override
            public void onFastUpgrade() {
                requestSmsCode(MODE_MOBILE);
            }
        });
        viewControllerManager.showNext(smsController, null);
    }

    /**
     * Same wiring as startSmsBind except that both paths use MODE_USERNAME, which makes
     * submitUpgrade call bindByMobile.
     */
    public void startMobileBind() {
        TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(12));
        smsController = new UserUpgradeController(viewControllerManager);
        smsController.setUpgradeListener(new UserUpgradeController.UpgradeListener() {
            @Override
            public void onSessionObtained(String bduss) {
                AccountUpgradeFlow.this.bduss = bduss;
                submitUpgrade(MODE_USERNAME);
            }

            @Override
            public void onFastUpgrade() {
                requestSmsCode(MODE_USERNAME);
            }
        });
        viewControllerManager.showNext(smsController, null);
    }

    /**
     * Shows the uid and sign returned by the bind; pressing OK ends the activity through
     * finishWithLoginResult.
     */
    private void showCredentialStep(String username, String password) {
        UpgradeDoneTipController controller = new UpgradeDoneTipController(viewControllerManager, username, password);
        controller.setOkListener(new UpgradeDoneTipController.OnOkListener() {
            @Override
            public void onOk() {
                finishWithLoginResult();
            }
        });
        viewControllerManager.showNextWithoutStack(controller, null);
    }

    /**
     * Picks the login controller from AccountActions.getLoginType: 1 gives RefreshableController,
     * 2 gives LoginTabController, and any other value gives LoginMethodController.
     * "bundle_key_index" = 0 is written only for types 1 and 2 when showBaiduDk is true. For
     * example, type 2 with true opens LoginTabController with index 0, while type 3 gets an empty
     * Bundle.
     */
    private void showUpgradeController(boolean showBaiduDk) {
        Bundle data = new Bundle();
        ViewController controller = null;
        switch (AccountActions.getLoginType(viewControllerManager.getActivity())) {
        case 1:
            controller = new RefreshableController(viewControllerManager);
            if (showBaiduDk) {
                data.putInt("bundle_key_index", 0);
            }
            break;
        case 2:
            controller = new LoginTabController(viewControllerManager);
            if (showBaiduDk) {
                data.putInt("bundle_key_index", 0);
            }
            break;
        default:
            controller = new LoginMethodController(viewControllerManager);
            break;
        }
        viewControllerManager.showNextWithoutStack(controller, data);
    }

    /**
     * Has three outcomes. With no bduss and a network, it shows loading and runs a
     * PassportInitAction whose execute calls fastRegister. With a bduss already held, it submits
     * at once whatever the network state. With no bduss and no network, it only shows a toast.
     */
    private void requestSmsCode(final int mode) {
        TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(13));
        if (TextUtils.isEmpty(bduss) && NetworkUtils.isNetworkAvailable(viewControllerManager.getActivity())) {
            smsController.loadStatusShow(ResourceHelper.getString(
                    viewControllerManager.getActivity(), "bdp_dialog_loading_upgrading"));
            PassportInitAction loginErrorHandler = new PassportInitAction(viewControllerManager.getActivity()) {
                @Override
                protected void onPreActionFail(Context context, int errCode, String errMsg) {
                    // Hides the loading shown above, since fastRegister will not run to hide it.
                    ToastUtils.show(context, errMsg);
                    smsController.loadStatusHide();
                }

                @Override
                protected void execute(Context context) {
                    fastRegister(mode);
                }
            };
            AccountActions.runAction(viewControllerManager.getActivity(), loginErrorHandler);
        } else if (!TextUtils.isEmpty(bduss)) {
            submitUpgrade(mode);
            LogUtils.info(getClass(), "bduss is not null.");
        } else {
            LogUtils.info(getClass(), "can't send sms.");
            ToastUtils.show(viewControllerManager.getActivity(), ResourceHelper.getString(
                    viewControllerManager.getActivity(), "bdp_account_upgrade_fast_can_not_send_sms"));
        }
    }

    /**
     * On success it reads the bduss from SapiAccountManager's current session rather than from the
     * result, and submits only if that session exists. onSuccess and onFailure cast the generic
     * SapiResult to FastRegResult and forward it to the typed handlers.
     */
    private void fastRegister(final int mode) {
        SapiAccountManager.getInstance().getAccountService().fastReg(new SapiCallback<FastRegResult>() {
            public void onRegSuccess(FastRegResult result) {
                LogUtils.debug("BaiduPlatformSDK", "pass fastReg success");
                TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(99));
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                if (account != null) {
                    bduss = account.bduss;
                    submitUpgrade(mode);
                } else {
                    ToastUtils.show(viewControllerManager.getActivity(), "bdp_error_fail_register");
                }
            }

            public void onRegFail(FastRegResult result) {
                LogUtils.debug("BaiduPlatformSDK", "pass fastReg fail");
                // A null result skips the toast, but the failure tag is still recorded.
                if (result != null) {
                    ToastUtils.show(viewControllerManager.getActivity(), result.getResultMsg());
                }
                TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(45));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading from requestSmsCode is hidden on
                // both outcomes.
                smsController.loadStatusHide();
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                onRegFail((FastRegResult) sapiResult);
            }

            @Override
            public void onSuccess(SapiResult sapiResult) {
                onRegSuccess((FastRegResult) sapiResult);
            }

        });
    }

    /**
     * A success needs errCode 0 and a SessionInfo in extraData. For example, errCode 0 with null
     * extraData takes the error branch and toasts errMsg. A success without credentials finishes
     * at once; one with credentials shows them first. Error codes of 1000 or more record an extra
     * tag.
     */
    private void submitUpgrade(int mode) {
        ICallback<Object> callback = new ICallback<Object>() {
            @Override
            public void onCallback(int errCode, String errMsg, Object extraData) {
                if (errCode == 0 && extraData instanceof SessionInfo) {
                    SessionInfo sessionInfo = (SessionInfo) extraData;
                    TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(14));
                    if (sessionInfo.getCredentials() == null) {
                        // 不返回用户名和密码，直接回调
                        finishWithLoginResult();
                    } else {
                        showCredentialStep(sessionInfo.getCredentials().getUid(),
                                sessionInfo.getCredentials().getSign());
                    }
                } else {
                    if ( errCode >= 1000) {
                        TagRecorder.onTag(viewControllerManager.getActivity(), Tag.create(15));
                    }
                    ToastUtils.show(viewControllerManager.getActivity(), errMsg);
                }
                // Runs on both branches, closing any loading still shown on smsController.
                smsController.loadStatusHide();
            }
        };
        if (mode == MODE_MOBILE) {
            AccountActions.bindBySms(viewControllerManager.getActivity(), upgradeInfo, bduss, callback);
        } else {
            AccountActions.bindByMobile(viewControllerManager.getActivity(), upgradeInfo, bduss, callback);
        }
    }

    /**
     * Sets finish code 0 on the manager, with the message resolved from the "bdp_passport_login"
     * resource and no data.
     */
    private void finishWithLoginResult() {
        Context context = viewControllerManager.getActivity();
        viewControllerManager.setFinishActivityCallbackResult(0, context.getString(
                ResourceHelper.getString(context, "bdp_passport_login")), null);
    }

}
