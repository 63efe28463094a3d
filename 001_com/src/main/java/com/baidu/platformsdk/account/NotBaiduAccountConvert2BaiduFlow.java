/*
 * Starts at convert2Baidu, which either finishes at once or shows the convert screen and wires its
 * two actions back into this object. Sending a code and submitting the conversion both go through
 * AccountActions with the logged-in user's access token. Their callbacks drive the same controller
 * instance kept in convertController. A successful conversion rewrites the activity's result text,
 * then either finishes the activity or swaps in a tip screen whose button leads to a login screen.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.coder.LoginContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.AccountUtils;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Not a view. Runs after a non-Baidu account (DK or 91) has logged in: it offers to convert the
 * account into a Baidu account through NotBaiduAccountConvert2BaiduViewController and serves that
 * screen's callbacks. Guests and third-party accounts have nothing to convert here, so for them the
 * login just finishes with code 0. The login itself was already stored by AccountActions, so
 * closing the convert screen keeps the user logged in.
 * The 002 twin of this flow is VisitorBindController2.
 */
public class NotBaiduAccountConvert2BaiduFlow {

    /**
     * Supplies the activity used as the context for toasts, strings and network calls.
     */
    private ViewControllerManager controllerManager;
    /**
     * Both callbacks read its access token. convert2Baidu returns before wiring them when the user
     * is null, so they never run with a null user.
     */
    private LoginUser loginUser;
    private NotBaiduAccountConvert2BaiduViewController convertController;

    public NotBaiduAccountConvert2BaiduFlow(ViewControllerManager controllerManager, LoginUser loginUser) {
        this.controllerManager = controllerManager;
        this.loginUser = loginUser;
    }

    public void convert2Baidu() {
        Context context = controllerManager.getActivity();
        // These three cases return before any controller is created, so convertController stays
        // null for them.
        if (loginUser == null || loginUser.isGuest() || loginUser.isThirdParty()) {
            controllerManager.setFinishActivityCallbackResult(0,
                    context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")), null);
            return;
        }

        // The result stays "logged in" however the convert screen is left.
        controllerManager.setActivityCallbackResult(0,
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")), null);

        // Assigned before the controller is shown, because both callbacks reach it through this
        // field.
        convertController = new NotBaiduAccountConvert2BaiduViewController(controllerManager);
        convertController.setOnConvert2BaiduActionListener(
                new NotBaiduAccountConvert2BaiduViewController.OnConvert2BaiduActionListener() {
                    @Override
                    public boolean onGetVerifyCode(String account) {
                        return sendVerifyCode(account);
                    }

                    @Override
                    public boolean onConvert(String account, String password, String verifyCode) {
                        return convert(account, password, verifyCode);
                    }
                });
        controllerManager.showNextWithoutStack(convertController, null);
    }

    private boolean sendVerifyCode(final String account) {
        // Final so the asynchronous callback can hand it to handleSendCodeCallback. Example: "abc"
        // is neither a phone number nor a mail address, so the user sees a toast and no request is
        // sent.
        final boolean isPhone = PhoneUtils.isPhoneNumber(account);
        boolean isMail = AccountUtils.isMailAccount(account);

        // Returning false keeps the get-code button enabled.
        if (!isPhone && !isMail) {
            ToastUtils.show(controllerManager.getActivity(), ResourceHelper.getStringId(controllerManager.getActivity(),
                    "bdp_account_visitor_bind_wrong_account"));
            return false;
        }

        // What sendBindCode returns at once is handed back to the screen; the server's answer
        // arrives later through the callback.
        return AccountActions.sendBindCode(controllerManager.getActivity(), account, loginUser.getAccessToken(),
                new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        convertController.handleSendCodeCallback(resultCode, resultDesc, isPhone, account);
                    }
                });
    }

    private boolean convert(String account, String password, String verifyCode) {
        // The callback hides the loading dialog on success and failure alike.
        convertController.loadStatusShow(null);
        // As in sendVerifyCode, the immediate return value comes from bindAccount, and the outcome
        // is known only in the callback.
        return AccountActions.bindAccount(controllerManager.getActivity(), account, verifyCode, password,
                loginUser.getAccessToken(), new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                        convertController.loadStatusHide();
                        if (resultCode == 0) {
                            handleConvertResult(extraData);
                        } else {
                            // Tag 18 is recorded on failure and tag 17 on success, so statistics
                            // can tell the two outcomes apart.
                            TagRecorder.onTag(controllerManager.getActivity(), Tag.create(18));
                            ToastUtils.show(controllerManager.getActivity(), resultDesc);
                        }
                    }
                });
    }

    /**
     * On success the server may send a guide (title and content) to show; without one the activity
     * just closes. The guide's OK button opens the login screen (whose pages include DK and Baidu
     * login), so the user can log in with the new Baidu account.
     */
    private void handleConvertResult(Object result) {
        TagRecorder.onTag(controllerManager.getActivity(), Tag.create(17));
        final Context context = controllerManager.getActivity();
        // Replaces the login text set in convert2Baidu, so from now on the activity reports the
        // conversion text.
        controllerManager.setActivityCallbackResult(0,
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_visitor_bind")), null);

        // An extra that is not a LoginContext, or one without a guide, ends here by finishing the
        // activity.
        if (!(result instanceof LoginContext) || ((LoginContext) result).getGuide() == null) {
            controllerManager.finishActivity();
            return;
        }
        LoginContext loginContext = (LoginContext) result;
        TipUpgradeDoneViewController tip = new TipUpgradeDoneViewController(controllerManager,
                loginContext.getGuide().getTitle(), loginContext.getGuide().getContent());
        tip.setOkButtonText(context.getString(ResourceHelper.getStringId(context,
                "bdp_account_visitor_bind_tip_ok_not_baidu")));
        tip.setOnOkClickListener(new TipUpgradeDoneViewController.OnOkClickListener() {
            @Override
            public void onClick() {
                // Tag 2 is recorded when the user accepts the guide, just before the login screen
                // replaces the tip.
                TagRecorder.onTag(context, Tag.create(2));
                controllerManager.showNextWithoutStack(new LoginBaiduViewNewControllerFt(controllerManager), null);
            }
        });
        controllerManager.showNextWithoutStack(tip, null);
    }
}
